/*
 * Shows the download status of one resource and lets the user start, pause, resume or preview it.
 * The resource arrives as a JSON string in the "download_info" intent extra. It is parsed into a
 * ResDownloadBean, whose id is the key into the shared MCDownloadQueue.mDownloadTasks map.
 * onCreate looks up the task, builds the toolbar and panels, and queues the resource through
 * ResDownloadService if nothing holds it yet. setDownloadLister then attaches a listener whose
 * callbacks update the panels. initViewStatus re-derives the whole panel state from the queue
 * after each click or download event. A message with what 0 sent to the static mHandler re-runs
 * setDownloadLister.
 */
package com.jalnorio.webkit.wtymainframekit.downloadresourse.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorio.download.DownloadTask;
import com.jalnorio.webkit.baselib.activity.BaseActivity;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.AppUtils;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.wtymainframekit.R;
import com.jalnorio.webkit.unimainframekit.config.ConstantConfig;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadHelper;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadListener;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadQueue;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadTask;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadVideoNode;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.define.MCBaseDefine;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.model.ResDownloadBean;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.network.MCNetwork;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.service_.MCAnalyzeBackBlock;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.service_.MCServiceResult;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.service_.ResDownloadManager;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.service_.ResDownloadService;
import com.jalnorio.webkit.unimainframekit.downloadresourse.maneger.DialogManager;
import com.jalnorio.webkit.unimainframekit.downloadresourse.maneger.DownloadManager;
import com.jalnorio.webkit.unimainframekit.downloadresourse.quantity.VideoConfig;
import com.jalnorio.webkit.unimainframekit.downloadresourse.util.FileUtil;
import com.jalnorio.univideoplayerkit.utils.DataFactory;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.univideoplayerkit.utils.ToastUtils;
import com.jalnorio.univideoplayerkit.utils.Tools;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * A single onClick serves the back icon, the function button and the delete icon, telling them
 * apart by view id.
 */
public class DownloadDetailActivityNew extends BaseActivity implements View.OnClickListener {
    private Toolbar mToolBar;
    private ImageView mToolBar_back, mToolBar_finish;
    private TextView mToolBar_title;
    private ImageView mToolBar_more;
    private TextView mToolBar_edit;
    private View mToolBar_Top;
    private ImageView mIv_type;
    private ImageView mIv_download_delete;
    private TextView mTv_download_title;
    private ImageButton mIb_function;
    private TextView mTv_function;
    private FrameLayout mFl_button;
    private RelativeLayout mRl_downloading;
    private TextView mTv_download_size;
    private ProgressBar mProgressbar;
    private Context mContext;
    private ResDownloadBean downloadBean;
    /**
     * Set once a finished resource that is neither video nor audio has been sent to preview. Later
     * calls to initViewStatus then do not preview and finish again.
     */
    private boolean isJump;

    /**
     * The queue's task for downloadBeanId, or null while the queue has none. setDownloadLister
     * reads it again because the task can appear after onCreate, once the service callback has
     * queued it.
     */
    private MCDownloadTask task;
    private MCDownloadQueue queue;
    private List<MCDownloadTask> taskList;
    /**
     * Kept as the raw JSON string because ResDownloadManager, ResDownloadService and
     * offlineOfCheck all take the string form rather than the parsed bean.
     */
    private String videoParam;    //视频参数
    private String downloadBeanId;
    private String resourceURL, title;

    /**
     * Static and replaced on every onCreate, so it refers to the handler of the most recently
     * created screen. MyHandler holds the screen only weakly.
     */
    public static Handler mHandler;

    @Override
    public int setRootLayoutId() {
        return R.layout.mo_wtymainframekit_download_detail_activity_layout;
    }

    @Override
    public void onCreate() {
        mContext = this;
        // Stored into a static field that initEvent tests. The "" default fails the
        // "#"-and-seven-characters test there, so the toolbar keeps the color from its layout.
        VideoConfig.THEMECOLOR_STRING = SharedPreferencesUtil.getStringData(this, "THEMECOLOR", "");
        videoParam = getIntent().getStringExtra("download_info");
        // If parsing yields null, the id, title and URL below stay null, and the title views show
        // nothing.
        downloadBean = (ResDownloadBean) DataFactory.getInstanceByJson(ResDownloadBean.class, videoParam);
        queue = MCDownloadQueue.getInstance();
        if (downloadBean != null) {
            this.downloadBeanId = downloadBean.getId();
            this.title = downloadBean.getTitle();
            this.resourceURL = downloadBean.getResourceURL();
        }
        // Looked up before the views are built so initEvent can choose between the queue-driven
        // panels and the plain download button.
        task = MCDownloadQueue.mDownloadTasks.get(downloadBeanId);
        mHandler = new MyHandler(this);
        initView();
        initEvent();
        // Only a resource that is neither in the map nor in ResDownloadManager's queue is
        // enqueued. The callback re-runs setDownloadLister once the service has created the task.
        if (task == null && !ResDownloadManager.getInstanceManager(this).isInDownloadQueue(videoParam)) {
            ResDownloadService service = new ResDownloadService();
            service.addCheckToDownloadQueue(videoParam, new MCAnalyzeBackBlock() {
                @Override
                public void OnAnalyzeBackBlock(MCServiceResult result, List resultList) {
                    setDownloadLister();
                }
            }, this);
        }
        // Called right away as well. It attaches the listener when the task already exists and
        // does nothing while the task is still null.
        setDownloadLister();
    }

    private void initView() {
        // The casts assume the layout's view types; the toolbar here is android.widget.Toolbar.
        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        mToolBar_back = (ImageView) findViewById(R.id.iv_back);
        mToolBar_finish = (ImageView) findViewById(R.id.iv_finish);
        mToolBar_title = (TextView) findViewById(R.id.toolbar_title);
        mToolBar_more = (ImageView) findViewById(R.id.iv_more);
        mToolBar_edit = (TextView) findViewById(R.id.edit_more);
        mToolBar_Top = findViewById(R.id.top);
        mIv_type = (ImageView) findViewById(R.id.iv_type);
        mIv_download_delete = (ImageView) findViewById(R.id.iv_download_delete);
        mTv_download_title = (TextView) findViewById(R.id.tv_download_title);
        mIb_function = (ImageButton) findViewById(R.id.ib_function);
        mTv_function = (TextView) findViewById(R.id.tv_function);
        mFl_button = (FrameLayout) findViewById(R.id.fl_button);
        mRl_downloading = (RelativeLayout) findViewById(R.id.rl_downloading);
        mTv_download_size = (TextView) findViewById(R.id.tv_download_size);
        mProgressbar = (ProgressBar) findViewById(R.id.progressbar);
    }

    private void initEvent() {
        mToolBar_title.setText(title);
        mToolBar_finish.setVisibility(View.GONE);
        mToolBar_edit.setVisibility(View.GONE);
        mToolBar_more.setVisibility(View.GONE);
        // The color is applied only when the string is "#" plus six characters, e.g. "#1E90FF". A
        // nine-character "#AARRGGBB" value is ignored. The function button's background must be a
        // GradientDrawable for the cast to succeed.
        if (VideoConfig.THEMECOLOR_STRING.startsWith("#") && VideoConfig.THEMECOLOR_STRING.length() == 7) {
            mToolBar.setBackgroundColor(Tools.getInstance().getColorResource(VideoConfig.THEMECOLOR_STRING));
            GradientDrawable background = (GradientDrawable) mIb_function.getBackground();
            background.setColor(Tools.getInstance().getColorResource(VideoConfig.THEMECOLOR_STRING));
        }
        // The navigation text color follows the same seven-character rule. It also tints the
        // "mo_new_back" icon, so the title and the back arrow match.
        if (!TextUtils.isEmpty(BaseConstants.NAVATTRIBUTE_COLOR_STRING) && BaseConstants.NAVATTRIBUTE_COLOR_STRING.startsWith("#") && BaseConstants.NAVATTRIBUTE_COLOR_STRING.length() == 7) {
            mToolBar_title.setTextColor(Color.parseColor(BaseConstants.NAVATTRIBUTE_COLOR_STRING));
            mToolBar_back.setImageDrawable(BaseTools.getInstance().getAlphaBitmap(this, "mo_new_back", BaseConstants.NAVATTRIBUTE_COLOR_STRING));
        }
        ViewGroup.LayoutParams params = mToolBar.getLayoutParams();
        // The toolbar height is 44 dp plus the notch height, both measured against
        // BaseConstants.mainActivity. For example, if dp2px gives 132 px and the notch is 30 px,
        // the toolbar is 162 px tall.
        params.height = AppUtils.dp2px(BaseConstants.mainActivity, 44.0F) + AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity);
        mToolBar.setLayoutParams(params);
        ViewGroup.LayoutParams layoutParams = mToolBar_Top.getLayoutParams();
        // The top spacer takes only the notch height, so the toolbar's own 44 dp stays below the
        // notch.
        layoutParams.height = AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity);
        mToolBar_Top.setLayoutParams(layoutParams);

        mTv_download_title.setText(title);
        // The type icon comes from the URL's extension; see setImg.
        mIv_type.setImageResource(setImg(resourceURL));
        // Without a task there is no queue state to read, so only the "下   载" (download) button is
        // shown.
        if (task != null) {
            initViewStatus();
        } else {
            mRl_downloading.setVisibility(View.GONE);
            mFl_button.setVisibility(View.VISIBLE);
            mTv_function.setText("下   载");
        }
        // The edit view gets the listener even though it was hidden above; onClick has no branch
        // for its id.
        mToolBar_back.setOnClickListener(this);
        mToolBar_edit.setOnClickListener(this);
        mIb_function.setOnClickListener(this);
        mIv_download_delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        }
        // The ifs are separate rather than chained, but each id matches at most one of them.
        if (id == R.id.ib_function) {
            // With no task, a click uses the same enqueue path as onCreate. If the resource is
            // already queued, the click does nothing.
            if (task == null) {
                if (!ResDownloadManager.getInstanceManager(this).isInDownloadQueue(videoParam)) {
                    ResDownloadService service = new ResDownloadService();
                    service.addCheckToDownloadQueue(videoParam, new MCAnalyzeBackBlock() {
                        @Override
                        public void OnAnalyzeBackBlock(MCServiceResult result, List resultList) {
                            setDownloadLister();
                        }
                    }, this);
                }
            } else {
                // The order of checks matters. Finished goes to preview, waiting starts, paused
                // resumes, and anything else is treated as downloading and paused. The panels are
                // then redrawn from the new queue state.
                if (queue.isTaskDownloaded(task) || task.getNode().isDownloadOver()) {
                    //已下载,进行预览
                    offlineOfCheck(videoParam);
                } else {
                    if (queue.isTaskWaiting(task)) {
                        //等待中...进行下载
                        insertTaskFromWaitingToDownloading(downloadBeanId);
                    } else {
                        if (queue.isTaskPause(task)) {
                            //暂停中,继续下载
                            insertTaskFromPauseToDownloading(downloadBeanId);
                        } else {
                            queue.insertTaskFromDownloadingToPause(downloadBeanId);
                        }
                    }
                }
                initViewStatus();
            }
        }
        // The delete icon pauses the task and leaves it in the queue.
        if (id == R.id.iv_download_delete) {   //停止下载
            queue.insertTaskFromDownloadingToPause(downloadBeanId);
            initViewStatus();
        }
    }

    /**
     * The queue and the task are fetched again on every call, because this runs from onCreate,
     * from the service callback and from MyHandler. Nothing happens until the map holds a task for
     * downloadBeanId.
     */
    private void setDownloadLister() {
        queue = MCDownloadQueue.getInstance();
        task = MCDownloadQueue.mDownloadTasks.get(downloadBeanId);
        if (task != null) {
            MCDownloadQueue.getInstance().addTask(task);
            MCDownloadListener listener = new MCDownloadListener() {
                @Override
                public void updateProcess(MCDownloadVideoNode videoNode) {
                    // The progress text becomes "下载中...(downloaded/total)", with both sizes
                    // formatted by FileUtil, and the bar takes the node's progress value.
                    String downloadSize = FileUtil.FormetFileSizeSmall(videoNode.getDownloadSize());
                    String fileSize = FileUtil.FormetFileSizeSmall(videoNode.getFileSize());
                    StringBuffer append = new StringBuffer("下载中...(").append(downloadSize).append("/").append(fileSize).append(")");
                    mTv_download_size.setText(append);
                    mProgressbar.setProgress(videoNode.getDownloadProgress());
                }

                @Override
                public void preDownload(MCDownloadVideoNode videoNode) {
                    // When a download begins, the button panel is swapped for the progress panel,
                    // but only if the button panel is showing.
                    if (mFl_button.getVisibility() == View.VISIBLE) {
                        mRl_downloading.setVisibility(View.VISIBLE);
                        mFl_button.setVisibility(View.GONE);
                    }
                    MCDownloadQueue.getInstance();
                    // The callbacks look the task up by the node's section id. This is the same
                    // key the activity uses for downloadBeanId, which the insert helpers receive
                    // as sectionId.
                    MCDownloadTask downloadTask = MCDownloadQueue.mDownloadTasks.get(videoNode.getSectionId());
                    MCDownloadQueue.getInstance().addTask(downloadTask);
                }

                @Override
                public void finishDownload(MCDownloadVideoNode videoNode) {
                    MCDownloadQueue.getInstance();
                    MCDownloadTask downloadTask = MCDownloadQueue.mDownloadTasks.get(videoNode.getSectionId());
                    MCDownloadQueue.getInstance().completeTask(downloadTask);
                    DownloadManager.getInstance(DownloadDetailActivityNew.this).noticeIsDownloaded();
                    // The queue is kept up to date after the screen is left, but a left screen
                    // opens and closes nothing.
                    if (isDestroyed()) {
                        return;
                    }
                    // For a finished resource that is neither video nor audio, this call previews
                    // it and closes the screen.
                    initViewStatus();
                    openSupportedType(videoNode);
                }

                @Override
                public void stopDownload(MCDownloadVideoNode videoNode) {
                    // Stops that arrive after the screen is destroyed only change the queue; the
                    // panels are not touched.
                    if (!isDestroyed()) {
                        initViewStatus();
                    }
                }

                @Override
                public void errorDownload(MCDownloadVideoNode videoNode, String errorCode) {
                    MCDownloadQueue.getInstance();
                    MCDownloadTask downloadTask = MCDownloadQueue.mDownloadTasks.get(videoNode.getSectionId());
                    // The task is marked failed in the queue, and the failure text replaces the
                    // size line in the progress panel.
                    MCDownloadQueue.getInstance().failedTask(downloadTask);
                    mTv_download_size.setText("文件下载失败，请稍后重试");
                }
            };
            // setListener is called again on each call, so only the listener from the latest call
            // is attached to the task.
            task.setListener(listener);
            // The task is executed unless its node status is MC_DOWNLOADED, so a finished file is
            // not fetched again.
            if (task.getNode().getDownload_status() != MCBaseDefine.MCDownloadStatus.initWithType(MCBaseDefine.MCDownloadStatus.MC_DOWNLOADED)) {
                task.execute();
            }
            initViewStatus();
        }
    }

    /**
     * Reads the task from the map again and dereferences it, so an entry for downloadBeanId must
     * exist. The checks then combine the map entry with the field task and the queue's state
     * lists.
     */
    private void initViewStatus() {
        MCDownloadQueue.getInstance();
        MCDownloadTask downloadTask = MCDownloadQueue.mDownloadTasks.get(downloadBeanId);
        if (queue.isTaskDownloaded(task) || downloadTask.getNode().isDownloadOver()) {
            mRl_downloading.setVisibility(View.GONE);
            mFl_button.setVisibility(View.VISIBLE);
            // Video and audio stay on this screen behind a "预   览" (preview) button. Any other
            // type is opened through FileUtil.resPreview at once, and the screen finishes.
            if (downloadTask.getNode().getNodeType().equals(MCBaseDefine.MCDownloadNodeType.MC_VIDEO_TYPE) || downloadTask.getNode().getNodeType().equals(MCBaseDefine.MCDownloadNodeType.MC_AUDIO_TYPE)) {
                mTv_function.setText("预   览");
            } else {
                // The isJump guard stops a second preview when a later event reaches this branch
                // again before the screen is gone.
                if (!isJump) {
                    mFl_button.setVisibility(View.GONE);
                    String taskId = task.getNode().getTaskId();
                    task.getNode().getDownloadUrl();
                    FileUtil.resPreview(this, taskId);
                    finish();
                    isJump = true;
                }
            }
        } else {
            // A waiting task shows the download button. Pressing it runs
            // insertTaskFromWaitingToDownloading.
            if (queue.isTaskWaiting(task)) {
                mRl_downloading.setVisibility(View.GONE);
                mFl_button.setVisibility(View.VISIBLE);
                mTv_function.setText("下   载");
            } else {
                if (queue.isTaskPause(task)) {
                    mRl_downloading.setVisibility(View.GONE);
                    mFl_button.setVisibility(View.VISIBLE);
                    // The "继续下载" (resume) label carries the task's total file size, read from
                    // getFileSize, even though the local name says downloadSize.
                    if (task != null) {
                        String downloadSize = FileUtil.FormetFileSizeSmall(task.getNode().getFileSize());
                        mTv_function.setText(new StringBuffer("继续下载(").append(downloadSize).append(")"));
                    }
                } else {
                    // All other states count as in progress. Which message the progress panel
                    // shows depends on stored settings and on the network.
                    mRl_downloading.setVisibility(View.VISIBLE);
                    mFl_button.setVisibility(View.GONE);
                    Boolean isMemory = false;
                    //    network type
                    Boolean isCellularContained = false;
                    Boolean isWifiContainedSwitch = false;
                    isWifiContainedSwitch = SharedPreferencesUtil.getBooleanData(mContext, ConstantConfig.WIFISWITCH, false);
                    // This flag is true only when the stored CONTINUE_SWITCH integer equals 2; the
                    // default is 0.
                    isCellularContained = (SharedPreferencesUtil.getIntData(mContext, VideoConfig.CONTINUE_SWITCH, 0) == 2);
                    // MEMORY defaults to true. Only a stored false shows the out-of-space text and
                    // the red bar.
                    isMemory = SharedPreferencesUtil.getBooleanData(mContext, VideoConfig.MEMORY, true);
                    if (!isMemory) {
                        mTv_download_size.setText("空间内存不足");
                        mProgressbar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.download_seekbar_red_drawable));
                    } else {
                        // This reads ConstantConfig.WIFISWITCH, while the insert helpers read
                        // VideoConfig.WIFISWITCH. The paused text and gray bar appear only when
                        // neither setting allows downloading and MCNetwork reports no Wi-Fi.
                        if (!isWifiContainedSwitch && !isCellularContained && !MCNetwork.isWifiContected(mContext)) {
                            mTv_download_size.setText("非WIFI环境，已自动为您暂停");
                            mProgressbar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.download_seekbar_gray_drawable));
                        } else {
                            if (task != null) {
                                String downloadSize = FileUtil.FormetFileSizeSmall(task.getNode().getDownloadSize());
                                String fileSize = FileUtil.FormetFileSizeSmall(task.getNode().getFileSize());
                                // Sizes are shown only when the queue reports the task as
                                // downloading and its file size is above 0. With a file size of 0,
                                // the text reads "等待中..." (waiting) even while the task is
                                // downloading.
                                if (MCDownloadQueue.getInstance().isTaskDownloading(task) && task.getNode().getFileSize() > 0) {
                                    StringBuffer append = new StringBuffer("下载中...(").append(downloadSize).append("/").append(fileSize).append(")");
                                    mTv_download_size.setText(append);
                                } else {
                                    mTv_download_size.setText("等待中...");
                                }
                                mProgressbar.setProgress(task.getNode().getDownloadProgress());
                                mProgressbar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.download_seekbar_drawable));
                            }
                        }
                    }

                }
            }

        }
    }

    /**
     * 控制文件打开类型
     *
     * @param videoParam
     */
    private void offlineOfCheck(String videoParam) {
        // The node is fetched from ResDownloadManager by the JSON parameter, with "" as the second
        // argument. The node's type decides between the player route and the file preview.
        MCDownloadVideoNode videoNode = ResDownloadManager.getInstanceManager(this).getTaskNode(videoParam, "");
        if (videoNode.getNodeType().equals(MCBaseDefine.MCDownloadNodeType.MC_VIDEO_TYPE)) {
            DownloadTask downloadTask = MCDownloadHelper.getInstance().getDownloadTaskById(videoNode.getTaskId());
            // Each value is escaped because it is placed inside single quotes in the script. A
            // null value becomes the text null through string concatenation.
            String msg = "(function (p){var o=api.require(\"WTYVideoPlayerKit\");if(!o){return}o.downloadResourcesKit(p)}).call(this, {" +
                    "\"task_info\":'" + escapeJs(videoNode.getTaskId()) + "',\"courseId_info\":'" + escapeJs(videoNode.getCourseId()) +
                    "',\"sectionId_info\":'" + escapeJs(videoNode.getSectionId()) + "',\"title_info\":'" + escapeJs(videoNode.getCourseName()) + "'});";
            Bundle bundle = new Bundle();
            bundle.putString("param", msg);
            // The matching DownloadTask is placed in a static field before the script is passed on
            // in a Bundle under "param" to the Tools listener.
            BaseConstants.downloadTask = downloadTask;
            Tools.getInstance().listener.onController(10100, bundle);
        } else {
            task.getNode().getDownloadUrl();
            final String taskId = task.getNode().getTaskId();
            // Non-video resources are previewed by the field task's id, not by the looked-up
            // node's id.
            FileUtil.resPreview(this, taskId);
        }
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        // Null is passed through unchanged. Concatenated into the script in offlineOfCheck, it
        // then appears as the word null.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added for quotes are not doubled
        // again. For example, a'b\c becomes a\'b\\c. In the other order, the quote's escape would
        // itself be escaped and the quote would end the literal.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    private void openSupportedType(MCDownloadVideoNode videoParam) {
        if (videoParam.getNodeType().equals(MCBaseDefine.MCDownloadNodeType.MC_VIDEO_TYPE)) {

        }
    }

    /**
     * Off Wi-Fi, the outcome depends on the settings. If the Wi-Fi-only switch is false, a
     * centered toast is shown. If the switch is true and CONTINUE_SWITCH is not 2, a confirmation
     * dialog is shown. If CONTINUE_SWITCH is 2, the task moves from waiting to downloading.
     */
    private void insertTaskFromWaitingToDownloading(String sectionId) {
        try {
            // A dialog or toast is shown only when there is no Wi-Fi. With Wi-Fi, the download
            // starts directly.
            if (!MCNetwork.isWifiContected(this)) {
                if (!SharedPreferencesUtil.getBooleanData(this, VideoConfig.WIFISWITCH, false)) {
                    //当前设置仅在WIFI下缓存，如需更改请至“设置”
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort("当前设置仅在WIFI下缓存，如需更改请至“设置”");
                } else {
                    if (SharedPreferencesUtil.getIntData(this, VideoConfig.CONTINUE_SWITCH, 0) != 2) {
                        DialogManager.getInstance(this).showDownloadDialog();
                    } else {
                        queue.insertTaskFromWaitingToDownloading(sectionId);
                    }
                }
            } else {
                //正常下载
                queue.insertTaskFromWaitingToDownloading(sectionId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Uses the same network and setting checks as the waiting case, but moves the task out of the
     * paused state.
     */
    private void insertTaskFromPauseToDownloading(String sectionId) {
        try {
            if (!MCNetwork.isWifiContected(this)) {
                //当前设置仅在WIFI下缓存，如需更改请至“设置”
                if (!SharedPreferencesUtil.getBooleanData(this, VideoConfig.WIFISWITCH, false)) {
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort("当前设置仅在WIFI下缓存，如需更改请至“设置”");
                } else {
                    if (SharedPreferencesUtil.getIntData(this, VideoConfig.CONTINUE_SWITCH, 0) != 2) {
                        DialogManager.getInstance(this).showDownloadDialog();
                    } else {
                        queue.insertTaskFromPauseToDownloading(sectionId);
                    }
                }
            } else {
                //正常下载
                queue.insertTaskFromPauseToDownloading(sectionId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only the text after the last dot counts, and matching is case-sensitive. So "notes.txt"
     * gives type_txt, while "a.JPG" or "a.mp4?t=1" gives type_unknown. A URL without a dot
     * compares the whole string and also gives type_unknown.
     */
    public int setImg(String resourceurl) {
        int imgId = R.mipmap.type_unknown;
        if (TextUtils.isEmpty(resourceurl)) {
            imgId = R.mipmap.type_unknown;
        } else {
            try {
                String[] split = resourceurl.split("\\.");
                if (TextUtils.equals(split[split.length - 1], "doc")) {
                    imgId = R.mipmap.type_doc;
                } else {
                    if (TextUtils.equals(split[split.length - 1], "dpf")) {
                        imgId = R.mipmap.type_pdf;
                    } else {
                        if (TextUtils.equals(split[split.length - 1], "ppt")) {
                            imgId = R.mipmap.type_ppt;
                        } else {
                            if (TextUtils.equals(split[split.length - 1], "jpeg") || TextUtils.equals(split[split.length - 1], "jpg") || TextUtils.equals(split[split.length - 1], "png")) {
                                imgId = R.mipmap.type_jpeg;
                            } else {
                                if (TextUtils.equals(split[split.length - 1], "zip") || TextUtils.equals(split[split.length - 1], "rar")) {
                                    imgId = R.mipmap.type_zip;
                                } else {
                                    if (TextUtils.equals(split[split.length - 1], "xmind")) {
                                        imgId = R.mipmap.type_xmind;
                                    } else {
                                        if (TextUtils.equals(split[split.length - 1], "mp4") || TextUtils.equals(split[split.length - 1], "json") || TextUtils.equals(split[split.length - 1], "flv")) {
                                            imgId = R.mipmap.type_video;
                                        } else {
                                            if (TextUtils.equals(split[split.length - 1], "txt")) {
                                                imgId = R.mipmap.type_txt;
                                            } else {
                                                if (TextUtils.equals(split[split.length - 1], "xls") || TextUtils.equals(split[split.length - 1], "xlsx")) {
                                                    imgId = R.mipmap.type_xls;
                                                } else {
                                                    imgId = R.mipmap.type_unknown;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Reached when the split leaves no segments, as for "...", where indexing the last
                // element throws; the icon falls back to type_unknown.
                imgId = R.mipmap.type_unknown;
            }
        }
        return imgId;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending listener re-attach messages so none run for a screen that is going away.
        mHandler.removeMessages(0);
    }

    /**
     * Holds the activity only weakly, so queued messages do not keep a destroyed screen in memory.
     * Only what 0 with a live activity re-runs setDownloadLister; other messages are ignored.
     */
    static class MyHandler extends Handler {
        WeakReference<DownloadDetailActivityNew> mActivity;

        public MyHandler(DownloadDetailActivityNew mDownloadDetailActivityNew) {
            mActivity = new WeakReference<DownloadDetailActivityNew>(mDownloadDetailActivityNew);
        }

        @Override
        public void handleMessage(Message msg) {
            DownloadDetailActivityNew activity = mActivity.get();
            if (msg.what == 0 && activity != null) {
                activity.setDownloadLister();
            }
        }
    }
}
