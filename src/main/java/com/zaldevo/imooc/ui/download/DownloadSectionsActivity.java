/*
 * Shows one course's cached sections in a list and lets the user pause, resume or play each one,
 * or switch to edit mode to select and delete sections. Section data comes back asynchronously
 * from MCDownloadService into OnAnalyzeBackBlock, which filters it, sorts it by chapter and
 * section sequence and fills the adapter. While binding a row, the adapter sets a download
 * listener on that section's queue task. The listener's callbacks post messages to mHandler, which
 * finds the row's views by tags built from the section id and updates them. The flags isEditing
 * and checkeNodes are shared by the title-bar toggle, row clicks, the bottom bar buttons and row
 * binding.
 */
package com.zaldevo.imooc.ui.download;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.base.adaper.BaseAdapterHelper;
import com.zaldevo.base.adaper.QuickAdapter;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.define.MCBaseDefine;
import com.zaldevo.base.dialog.MCCreateDialog;
import com.zaldevo.base.download.MCDownloadListener;
import com.zaldevo.base.download.MCDownloadNode;
import com.zaldevo.base.download.MCDownloadQueue;
import com.zaldevo.base.download.MCDownloadTask;
import com.zaldevo.base.download.MCDownloadVideoNode;
import com.zaldevo.base.log.MCLog;
import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.imooc.logic.contants.Contants;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.logic.service_.MCDownloadService;
import com.zaldevo.imooc.logic.service_.MCDownloadServiceInterface;
import com.zaldevo.imooc.logic.utils.FileUtils;
import com.zaldevo.imooc.ui.SFPscreen.MCSFPScreenActivity;
import com.zaldevo.imooc.ui.SFPscreen.MCSFPScreenNoThumbActivity;
import com.zaldevo.imooc.ui.base.MCBaseActivity;
import com.zaldevo.imooc.ui.view.BaseTitleView;
import com.zaldevo.uikit.dialog.MCCommonDialog;
import com.zaldevo.uikit.toast.MCToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click listener for the bottom bar, as the list's item listener and as the
 * callback that receives section data from the download service.
 */
public class DownloadSectionsActivity extends MCBaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, MCAnalyzeBackBlock {

    /**
     * Log tag used by the broadcast receiver and the finish callback.
     */
    private static String TAG = DownloadSectionsActivity.class.getSimpleName();
    private QuickAdapter adapter;
    private MCDownloadQueue queue;
    private BaseTitleView titleView;
    private ListView mListView;
    private TextView checkedAll_tv, delete_tv;
    private LinearLayout bottom_layout;
    private String courseId;
    private String courseName;
    private MCCreateDialog creatDialog = new MCCreateDialog();
    private Dialog dialog;
    /**
     * When true, each row shows its check box instead of the download control, and the bottom bar
     * with select-all and delete is visible.
     */
    private boolean isEditing = false;
    /**
     * Nodes selected in edit mode. Row binding, row taps, select-all and delete all read it, and
     * it is emptied whenever edit mode ends.
     */
    private List<MCDownloadVideoNode> checkeNodes = new ArrayList<MCDownloadVideoNode>();
    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Created in onCreate and reused by the receiver to reload the list when storage status
     * changes.
     */
    private MCDownloadServiceInterface mDownloadService;

    /**
     * Clearing the list first means a second select-all cannot add the same node twice. Afterwards
     * the selection holds every node currently in the adapter.
     */
    private void checkedAllSectiones() {
        checkeNodes.clear();
        checkeNodes.addAll(adapter.getAdapterList());
    }

    /**
     * Handler() with no arguments binds to the looper of the thread that builds the activity, so
     * download callbacks from any thread end up running these view updates there. Message codes: 0
     * start, 1 progress, 2 finished, 3 error, 4 rebind all rows.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            ImageView downloadState = null;
            MCDownloadNode node = null;
            TextView mediaSizeTextView = null;
            SeekBar seekBarView = null;
            // Code 4 is sent as an empty message, so obj is null and the view lookups below are
            // skipped.
            MCDownloadVideoNode downloadNode = (MCDownloadVideoNode) msg.obj;
            if (downloadNode != null) {
                // A row is found only while it is bound to a visible item, because convert re-tags
                // recycled rows. Off-screen sections get null views here and show their state the
                // next time convert runs.
                downloadState = (ImageView) mListView
                        .findViewWithTag("download_controll_"
                                + downloadNode.getSectionId());
                mediaSizeTextView = (TextView) mListView
                        .findViewWithTag("media_size_"
                                + downloadNode.getSectionId());
                seekBarView = (SeekBar) mListView.findViewWithTag("mSeekbar_" + downloadNode.getSectionId());
                node = getItemBySectionId(downloadNode.getSectionId());
            }
            // Copies the sizes onto the adapter's item with the same section id, so a later rebind
            // of that row shows current progress instead of stale values.
            if (node != null) {
                node.downloadSize = downloadNode.downloadSize;
                node.fileSize = downloadNode.fileSize;
            }
            switch (msg.what) {
            // Level 2 is the same icon level convert uses for a task the queue reports as
            // downloading.
            case 0:
                if (downloadState != null) {
                    downloadState.getBackground().setLevel(2);
                }
                break;
            // arg1 and arg2 carry the downloaded and total byte counts set by updateProcess.
            case 1:
                if (seekBarView != null) {
                    seekBarView
                            .setProgress(downloadNode.getDownloadProgress());
                }
                if (mediaSizeTextView != null) {
                    mediaSizeTextView.setText(FileUtils.FormetFileSize(msg.arg1) + "/"
                            + FileUtils.FormetFileSize(msg.arg2));
                }
                break;
            // Finished: the progress bar and control are hidden, and only the total size (arg2) is
            // shown, as convert does for a completed node.
            case 2:
                if (seekBarView != null) {
                    seekBarView.setVisibility(View.GONE);
                }
                if (downloadState != null) {
                    downloadState.setVisibility(View.GONE);
                }
                if (mediaSizeTextView != null) {
                    mediaSizeTextView.setText(FileUtils.FormetFileSize(msg.arg2));
                }
                break;
            // The error text travels in the message Bundle. When it is present, the node is
            // wrapped in a new task and added to the queue's failed list, and the icon is set to
            // level 1, the level convert uses for a paused or absent task.
            case 3:
                if (msg.getData().getString("error") != null) {
                    System.out.println(msg.getData().getString("error"));
                    queue.addToFailedList(new MCDownloadTask(downloadNode));
                }
                if (downloadState != null) {
                    downloadState.getBackground().setLevel(1);
                }
                break;
            // Sent 300 ms after a row tap changes the queue, so every icon is redrawn from the
            // queue's current state.
            case 4:
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_section_layout);
        // The launching intent must carry extras. courseId is read as a Serializable and cast to
        // String.
        courseId = (String) getIntent().getExtras().getSerializable("courseId");
        courseName = getIntent().getExtras().getString("courseName");
        // initView reads courseName for the title, so both extras must be read before this call.
        initView();
        initEvent();
        // A shared singleton queue, whose mDownloadTasks map is keyed by section id.
        queue = MCDownloadQueue.getInstance();
        adapter = new QuickAdapter<MCDownloadVideoNode>(this,
                R.layout.download_sections_item_layout) {

            // Rebinds a recycled row, so every tag, visibility and level is set again on each
            // call; otherwise values from the row's previous item would remain.
            @Override
            protected void convert(BaseAdapterHelper helper,
                    MCDownloadVideoNode item) {
                try {
                    helper.setText(R.id.name, item.getSectionName());
                    // A null task means the queue holds no task for this section.
                    MCDownloadTask downloadTask = queue.mDownloadTasks
                            .get(item.getSectionId());
                    helper.getView(R.id.download_controll).setTag(
                            "download_controll_" + item.getSectionId());
                    helper.getView(R.id.media_size).setTag(
                            "media_size_" + item.getSectionId());
                    helper.getView(R.id.mSeekbar).setTag(
                            "mSeekbar_" + item.getSectionId());
                    // Icon level mapping: no task or a paused task gives 1, waiting gives 0,
                    // downloading gives 2. onItemClick reads these levels back to decide what a
                    // tap does.
                    if (downloadTask == null) {
                        helper.getView(R.id.download_controll)
                                .getBackground().setLevel(1);
                    } else {
                        if (queue.isTaskDownloading(downloadTask)) {
                            helper.getView(R.id.download_controll)
                                    .getBackground().setLevel(2);
                        } else if (queue.isTaskWaiting(downloadTask)) {
                            helper.getView(R.id.download_controll)
                                    .getBackground().setLevel(0);
                        } else {
                            helper.getView(R.id.download_controll)
                                    .getBackground().setLevel(1);
                        }
                    }
                    // Completed nodes show only the total size. Others show downloaded/total and
                    // the progress bar.
                    if (item.isDownloadOver()) {
                        helper.getView(R.id.mSeekbar).setVisibility(
                                View.INVISIBLE);
                        helper.getView(R.id.download_controll).setVisibility(
                                View.INVISIBLE);
                        helper.setText(R.id.media_size,
                                FileUtils.FormetFileSize(item.getFileSize()));
                    } else {
                        helper.getView(R.id.mSeekbar).setVisibility(
                                View.VISIBLE);
                        helper.getView(R.id.download_controll).setVisibility(
                                View.VISIBLE);
                        helper.setText(R.id.media_size,
                                FileUtils.FormetFileSize(item.getDownloadSize()) + "/"
                                        + FileUtils.FormetFileSize(item.getFileSize()));
                        helper.setProgress(R.id.mSeekbar,
                                item.getDownloadProgress());
                    }
                    // Edit mode overrides the control visibility set above. Check level 1 marks a
                    // selected node and level 0 an unselected one.
                    if (isEditing) {
                        helper.getView(R.id.download_controll).setVisibility(
                                View.GONE);
                        helper.getView(R.id.check).setVisibility(View.VISIBLE);
                        if (checkeNodes.contains(item)) {
                            helper.getView(R.id.check).getBackground()
                                    .setLevel(1);
                        } else {
                            helper.getView(R.id.check).getBackground()
                                    .setLevel(0);
                        }

                    } else {
                        if (item.isDownloadOver()) {
                            helper.getView(R.id.download_controll)
                                    .setVisibility(View.INVISIBLE);
                        } else {
                            helper.getView(R.id.download_controll)
                                    .setVisibility(View.VISIBLE);
                        }
                        helper.getView(R.id.check).setVisibility(View.GONE);
                    }
                    // A listener is set on the task each time its row is bound. Its callbacks only
                    // build messages for mHandler, so they do not touch views directly.
                    if (downloadTask != null) {
                        downloadTask.setListener(new MCDownloadListener() {

                            @Override
                            public void preDownload(MCDownloadNode download) {
                                Message msg = new Message();
                                msg.what = 0;
                                msg.obj = download;
                                mHandler.sendMessage(msg);
                            }

                            @Override
                            public void finishDownload(MCDownloadNode download) {
                                MCLog.e(TAG, "finishDownload");
                                Message msg = new Message();
                                msg.what = 2;
                                msg.obj = download;
                                msg.arg1 = (int) download.getDownloadSize();
                                msg.arg2 = (int) download.fileSize;
                                mHandler.sendMessage(msg);
                            }

                            @Override
                            public void errorDownload(
                                    MCDownloadNode download, String msg) {
                                Message message = new Message();
                                message.what = 3;
                                message.obj = download;
                                Bundle data = new Bundle();
                                data.putString("error", msg);
                                message.setData(data);
                                mHandler.sendMessage(message);
                            }

                            @Override
                            public void updateProcess(MCDownloadNode download) {
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = download;
                                msg.arg1 = (int) download.getDownloadSize();
                                msg.arg2 = (int) download.fileSize;
                                mHandler.sendMessage(msg);
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }

        };
        // The adapter starts empty. Rows appear once the service calls OnAnalyzeBackBlock.
        mListView.setAdapter(adapter);
        mDownloadService = new MCDownloadService();
        // Passes this activity as the result callback. Both videos and SFP nodes are requested for
        // the course.
        mDownloadService.getAllDownloadSectionByCourseId(MCBaseDefine.MCDownloadNodeType.MC_SFP_AND_VIDEO_TYPE, courseId, this, this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Contants.NETWORK_CHANGED_ACTION);
        intentFilter.addAction(Contants.RELOAD_CHANGED_ACTION);
        intentFilter.addAction(Contants.SDCARD_STATUS_CHANGED);
        // The receiver is registered with the local broadcast manager only, so it sees only
        // broadcasts sent inside the app, and it is unregistered in onDestroy.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        mLocalBroadcastManager.registerReceiver(receiver, intentFilter);

    }



    /**
     * Linear scan of the adapter's items that skips null entries and returns the first item whose
     * section id equals the given one, or null when none does. sectionId must not be null, because
     * equals is called on it.
     */
    public MCDownloadVideoNode getItemBySectionId(String sectionId) {
        for (MCDownloadVideoNode item : (List<MCDownloadVideoNode>)adapter.getAdapterList()) {
            if (item != null) {
                if (sectionId.equals(item.getSectionId())) {
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the activity is torn down, so broadcasts stop reaching this activity.
        if (mLocalBroadcastManager != null) {
            mLocalBroadcastManager.unregisterReceiver(receiver);
            mLocalBroadcastManager = null;
        }
        if (receiver != null) {
            receiver = null;
        }
        super.onDestroy();
    }

    /**
     * A reload broadcast only rebinds rows. A storage-status broadcast queries the service again,
     * so completed sections whose files are no longer found drop out of the list.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            MCLog.e(TAG, "DownloadSectionsActivity action:" + action);
            if (action.equals(Contants.RELOAD_CHANGED_ACTION)) {
                adapter.notifyDataSetChanged();
            } else if (action.equals(Contants.SDCARD_STATUS_CHANGED)) {
                mDownloadService.getAllDownloadSectionByCourseId(MCBaseDefine.MCDownloadNodeType.MC_SFP_AND_VIDEO_TYPE, courseId, DownloadSectionsActivity.this, context);
            }
        }
    };

    /**
     * The title's right text works as an edit toggle. Leaving edit mode also empties the selection
     * and resets the select-all label, so the next edit session starts clean.
     */
    private void initEvent() {
        titleView.setRightText(getString(R.string.download_edit_label));
        titleView.setRigTextListener(new BaseTitleView.RightClickListener() {

            @Override
            public void onRightViewClick() {
                int clickTextResId = R.string.chapter_download_checkedall;
                if (isEditing) {
                    isEditing = false;
                    bottom_layout.setVisibility(View.GONE);
                    titleView.setRightText(getString(R.string.download_edit_label));
                    checkedAll_tv.setText(getResources().getString(
                            clickTextResId));
                    checkeNodes.clear();
                } else {
                    isEditing = true;
                    bottom_layout.setVisibility(View.VISIBLE);
                    titleView.setRightText(getString(R.string.cancel));

                }
                // Rebinds every row so it switches between the check box and the download control.
                adapter.notifyDataSetChanged();
            }
        });

        checkedAll_tv.setOnClickListener(this);
        delete_tv.setOnClickListener(this);
    }

    /**
     * Called from onCreate before the adapter exists, so it only looks up views and sets
     * listeners. The course name, followed by a space, becomes the title only when it is
     * non-empty.
     */
    public void initView() {
        titleView = (BaseTitleView) findViewById(R.id.rl_titile);
        mListView = (ListView) findViewById(R.id.mListView);
        mListView.setOnItemClickListener(this);
        bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
        checkedAll_tv = (TextView) findViewById(R.id.checkedAll_tv);
        delete_tv = (TextView) findViewById(R.id.delete_tv);
        if ((courseName != null) && !"".equals(courseName)) {
            titleView.setTitle(courseName + " ");
        }
        this.titleView.findViewById(R.id.left_img).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The back arrow and the hardware back key both finish with RESULT_OK.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
    }
    /**
     * The select-all button decides what to do from its own label. If it shows the "uncheck all"
     * text, the selection is cleared; otherwise every item is selected. onItemClick also updates
     * this label.
     */
    @Override
    public void onClick(View v) {
        int clickTextResId;
        int clickTextResId1;
        clickTextResId = R.string.chapter_download_uncheckedall;
        clickTextResId1 = R.string.chapter_download_checkedall;
        int id = v.getId();
        if (id == R.id.checkedAll_tv) {
            String clickText = getResources().getString(clickTextResId);
            if (checkedAll_tv.getText().equals(clickText)) {
                checkeNodes.clear();
                adapter.notifyDataSetChanged();
                checkedAll_tv.setText(getResources().getString(clickTextResId1));
            } else {
                checkedAllSectiones();
                adapter.notifyDataSetChanged();
                checkedAll_tv.setText(getResources().getString(clickTextResId));
            }
        } else if (id == R.id.delete_tv) {
            // The confirmation dialog is shown at once, but its commit listener is attached only
            // 200 ms later through the handler.
            if (checkeNodes.size() > 0) {
                final MCCommonDialog dialogView = new MCCommonDialog(getString(R.string.download_network_title), getString(R.string.delete_download_label, checkeNodes.size()), R.layout.network_dialog_layout);
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        dialogView.setCommitListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v1) {
                                HashMap<String, Object> downloadCacheFile;
                                downloadCacheFile = new HashMap<String, Object>();
                                // Each selected section's task is removed from the shared queue by
                                // section id before its row leaves the adapter.
                                for (MCDownloadNode node : checkeNodes) {
                                    queue.deleteTaskBySectionId(node
                                            .getSectionId());

                                }
                                // Must run before clear, since removeAll takes checkeNodes as the
                                // set of rows to drop.
                                adapter.removeAll(checkeNodes);
                                checkeNodes.clear();
                                isEditing = false;
                                bottom_layout.setVisibility(View.GONE);
                                titleView.setRightText(getString(R.string.download_edit_label));
                                dialogView.dismiss();
                            }
                        });
                    }
                }, 200);
                dialogView.show(MCCreateDialog.getFragmentTransaction(DownloadSectionsActivity.this), "删除");
            } else {
                // With nothing selected, pressing delete just leaves edit mode.
                isEditing = false;
                titleView.setRightText(getString(R.string.download_edit_label));
                bottom_layout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key code 4 is KeyEvent.KEYCODE_BACK, handled like the title's back arrow.
        if (keyCode == 4) {
            setResult(Activity.RESULT_OK);
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * In edit mode a tap toggles selection. Otherwise a completed section is opened for playback,
     * and an unfinished one has its queue state changed according to its icon level.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        MCDownloadVideoNode item = (MCDownloadVideoNode) parent.getAdapter()
                .getItem(position);
        if (isEditing) {
            if (checkeNodes.contains(item)) {
                checkeNodes.remove(item);
                // Updates the tapped row's check icon directly instead of rebinding the whole
                // list.
                view.findViewById(R.id.check).getBackground().setLevel(0);
            } else {
                checkeNodes.add(item);
                view.findViewById(R.id.check).getBackground().setLevel(1);
            }
            // Example: with 3 rows, selecting the third makes the size 3 equal to 3, so the label
            // switches to "uncheck all"; deselecting one switches it back.
            if (checkeNodes.size() == adapter.getAdapterList().size()) {
                checkedAll_tv.setText(getResources().getString(
                        R.string.chapter_download_uncheckedall));
            } else {
                checkedAll_tv.setText(getResources().getString(
                        R.string.chapter_download_checkedall));
            }
        } else {
            MCDownloadTask downloadTask = queue.mDownloadTasks.get(item
                    .getSectionId());
            // Playback happens only when the queue holds a task whose node reports completion. The
            // node type is taken from the task's node, not from the list item.
            if (downloadTask != null && downloadTask.getNode().isDownloadOver()) {
                if (downloadTask.getNode().nodeType == MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE) {
                    Intent intent;
                    // SFP sections whose name contains "FLASH" open the screen without thumbnails.
                    if (item.getSectionName().contains("FLASH")) {
                        intent = new Intent(this,
                                MCSFPScreenNoThumbActivity.class);
                    } else {
                        intent = new Intent(this, MCSFPScreenActivity.class);
                    }
                    intent.putExtra("courseId", item.getCourseId());
                    intent.putExtra("isLocal", true);
                    // The sectionId extra carries the item's resource section, not its section id.
                    intent.putExtra("sectionId", item.getResourceSection());
                    startActivity(intent);

                } else if (downloadTask.getNode().nodeType == MCBaseDefine.MCDownloadNodeType.MC_VIDEO_TYPE) {
                    Intent intent = new Intent(this, OfflinePlayerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("filename", item.getFilename());
                    bundle.putString("sectionName", item.getSectionName());
                    intent.putExtras(bundle);
                    intent.putExtra("userid", Contants.USERID);
                    intent.putExtra("courseid", item.getCourseId());
                    intent.putExtra("sectionseq", item.getSection_seq());
                    intent.putExtra("sectionid", item.getSectionId());
                    intent.putExtra("chapterseq", item.getChapter_seq());
                    startActivityForResult(intent, 11);
                } else {
                    MCToast.show(this, "暂未支持的离线缓存播放类型……");
                }
            } else {
                // Refreshes the item's downloaded size from the queue task's node before the queue
                // state changes.
                if (downloadTask != null && downloadTask.getNode() != null) {
                    item.downloadSize = downloadTask.getNode().downloadSize;
                }
                // The level set by convert or mHandler reflects the task state. Tapping a waiting
                // row (0) moves its task to downloading, a paused row (1) resumes it, and a
                // downloading row (2) pauses it.
                int level = view.findViewById(R.id.download_controll)
                        .getBackground().getLevel();
                String sectionId = item.getSectionId();
                switch (level) {
                case 0:
                    queue.insertTaskFromWaitingToDownloading(sectionId);
                    break;
                case 1:
                    queue.insertTaskFromPauseToDownloading(sectionId);
                    break;
                case 2:
                    queue.insertTaskFromDownloadingToPause(sectionId);
                    break;
                default:
                    break;
                }
                mHandler.sendEmptyMessageDelayed(4, 300);
            }
        }
    }

    /**
     * Receives the service's section list. The adapter is cleared first whatever the result, so a
     * failed query leaves the list empty. data is a raw List and is treated as MCDownloadVideoNode
     * items.
     */
    @Override
    public void OnAnalyzeBackBlock(int action, MCServiceResult result,
            List data) {
        adapter.clear();
        List<MCDownloadVideoNode> inputNodes = data;
        List<MCDownloadVideoNode> displayNodes = new ArrayList<MCDownloadVideoNode>();
        if (result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS) {
            // 根据课程ID获取所有缓存记录
            for (MCDownloadVideoNode inputNode : inputNodes) {
                // For SFP nodes only parent entries are listed.
                if (inputNode.nodeType == MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE) {
                    if (inputNode.isParent()) {
                        displayNodes.add(inputNode);
                    }
                } else {
                    // 已下载完成的只在文件仍存在时显示
                    if (inputNode.isDownloadOver()) {
                        if (FileUtils.isFileExistsInPhoneOrSdcard(
                                inputNode.getFilename(), this)) {
                            displayNodes.add(inputNode);
                        }
                    } else {
                        displayNodes.add(inputNode);
                    }
                }
            }
            // 排序
            Collections.sort(displayNodes,
                    new Comparator<MCDownloadVideoNode>() {

                        @Override
                        public int compare(MCDownloadVideoNode lhs,
                                MCDownloadVideoNode rhs) {
                            if (lhs.getChapter_seq() > rhs.getChapter_seq()) {
                                return 1;
                            } else if (lhs.getChapter_seq() < rhs
                                    .getChapter_seq()) {
                                return -1;
                            } else {
                                if (lhs.getSection_seq() > rhs
                                        .getSection_seq()) {
                                    return 1;
                                } else if (lhs.getSection_seq() < rhs
                                        .getSection_seq()) {
                                    return -1;
                                } else {
                                    return 0;
                                }
                            }
                        }
                    });
            // Adding to the adapter is what makes the rows appear.
            adapter.addAll(displayNodes);
        }
    }
}
