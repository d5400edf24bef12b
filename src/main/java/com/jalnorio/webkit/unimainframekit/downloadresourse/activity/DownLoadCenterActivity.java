/*
 * Shows the offline center, a RecyclerView of downloaded items that DownLoadListModel loads and
 * DownLoadCenterAdapter lays out as sections of sfp videos, videos, documents and other files,
 * each offset by the adapter's per-section title count. Refreshes go through the static mHandler:
 * message 0 updates the in-progress banner, message 1 reloads the list through listModel, and
 * message 2 syncs the delete button with the adapter's selection. onResume posts 0 and 1, and
 * onPause drops all three. An edit mode toggled from the toolbar shows checkboxes and the bottom
 * select-all/delete bar, and leaving it schedules a reload one second later. Tapping a video row
 * hands a script to the host controller, while document and other rows open a file preview.
 */
package com.jalnorio.webkit.unimainframekit.downloadresourse.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.smtt.sdk.QbSdk;
import com.jalnorio.download.DownloadTask;
import com.jalnorio.webkit.baselib.activity.BaseActivity;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.i.ControllerInterface;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.AppUtils;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.unimainframekit.R;
import com.jalnorio.webkit.unimainframekit.downloadresourse.activity.adapter.DownLoadCenterAdapter;
import com.jalnorio.webkit.unimainframekit.downloadresourse.activity.model.DownLoadListModel;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadHelper;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadVideoNode;
import com.jalnorio.webkit.unimainframekit.downloadresourse.quantity.VideoConfig;
import com.jalnorio.webkit.unimainframekit.downloadresourse.util.FileUtil;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.unimainframekit.utils.Tools;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * 下载中心
 */


public class DownLoadCenterActivity extends BaseActivity implements View.OnClickListener, ControllerInterface {
    private Toolbar mToolBar;
    private ImageView mToolBar_back;
    private ImageView mToolBar_finish;
    private TextView mToolBar_title;
    private ImageView mToolBar_more;
    private TextView mToolBar_edit;
    private View mToolBar_Top;
    private RelativeLayout mRl_empty;
    private RecyclerView mRecyclerView;
    private DownLoadCenterAdapter mAdapter;
    private TextView mTv_allcheck;
    private TextView mTv_delete;
    private LinearLayout mll_bottom;
    private boolean isShowAllCheckBox;
    private TextView tv_loading;
    private RelativeLayout mRl_downloading;
    private RelativeLayout space_layout;
    private ImageView used_img;
    //在下载的任务数
    private int downloadingSize;
    private Context mContext;

    /**
     * Static and assigned only in onCreate, so hideEdite, onResume and onPause rely on onCreate
     * having run first; whatever instance last ran onCreate owns it.
     */
    public static Handler mHandler;
    /**
     * Built at field initialization with this activity as its ControllerInterface, and given this
     * again when asked to load, so its results land in updateView or emptyUpdateView.
     */
    DownLoadListModel listModel = new DownLoadListModel(this);

    @Override
    public int setRootLayoutId() {
        return R.layout.mo_wtymainframekit_download_activity_layout;
    }


    /**
     * Callback for a non-empty result: pushes listModel.downLoadedList into the adapter, hides the
     * empty placeholder and reveals the edit button.
     */
    @Override
    public void updateView() {
        mAdapter.setData(listModel.downLoadedList);
        mRl_empty.setVisibility(View.GONE);
        mToolBar_edit.setVisibility(View.VISIBLE);

    }

    /**
     * Callback for an empty result: besides hiding the edit button, it hides the bottom bar, so an
     * open edit mode is closed visually when nothing is left to select.
     */
    @Override
    public void emptyUpdateView() {
        mAdapter.setData(listModel.downLoadedList);
        mRl_empty.setVisibility(View.VISIBLE);
        mToolBar_edit.setVisibility(View.GONE);
        mll_bottom.setVisibility(View.GONE);
    }

    @Override
    public void netErrorUpdateView() {

    }


    /**
     * Order matters: the theme color must be read before initEvent applies it, and initView must
     * create the views and mAdapter before initEvent attaches listeners to them, or initEvent
     * would hit null fields. The list is loaded only after both.
     */
    @Override
    public void onCreate() {
        this.mContext = this;
        mHandler = new MyHandler(this);
        VideoConfig.THEMECOLOR_STRING = SharedPreferencesUtil.getStringData(this, "THEMECOLOR", null);
        initTbs();
        initView();
        initEvent();

        //加载列表数据
        listModel.getAllDownloadCourse(null, this);
    }

    private void initEvent() {

        mToolBar_title.setText("离线中心");
        mToolBar_finish.setVisibility(View.GONE);
        mToolBar_edit.setVisibility(View.GONE);
        mToolBar_more.setVisibility(View.GONE);
        space_layout.setVisibility(View.GONE);
        mRl_downloading.setVisibility(View.GONE);
        tv_loading.setVisibility(View.GONE);

        // Applies only a "#RRGGBB" value such as "#1A2B3C"; null, short forms like "#FFF" or other
        // lengths are skipped and the layout's default color stays, which keeps Color.parseColor
        // away from formats it rejects.
        if (VideoConfig.THEMECOLOR_STRING != null && VideoConfig.THEMECOLOR_STRING.startsWith("#") && VideoConfig.THEMECOLOR_STRING.length() == 7) {
            mToolBar.setBackgroundColor(Color.parseColor(VideoConfig.THEMECOLOR_STRING));
        }
        if (!TextUtils.isEmpty(BaseConstants.NAVATTRIBUTE_COLOR_STRING) && BaseConstants.NAVATTRIBUTE_COLOR_STRING.startsWith("#") && BaseConstants.NAVATTRIBUTE_COLOR_STRING.length() == 7) {
            mToolBar_title.setTextColor(Color.parseColor(BaseConstants.NAVATTRIBUTE_COLOR_STRING));
            mToolBar_edit.setTextColor(Color.parseColor(BaseConstants.NAVATTRIBUTE_COLOR_STRING));
            mToolBar_back.setImageDrawable(BaseTools.getInstance().getAlphaBitmap(this, "mo_new_back", BaseConstants.NAVATTRIBUTE_COLOR_STRING));
        }
        // The toolbar height is 44dp plus the notch height, and the top spacer gets exactly the
        // notch height, so the toolbar content sits below the cutout; both sizes are measured
        // against BaseConstants.mainActivity rather than this activity.
        ViewGroup.LayoutParams mToolBar_pm = mToolBar.getLayoutParams();
        mToolBar_pm.height = (int) (AppUtils.dp2px(BaseConstants.mainActivity, 44) + AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity));
        mToolBar.setLayoutParams(mToolBar_pm);
        ViewGroup.LayoutParams pm = mToolBar_Top.getLayoutParams();
        pm.height = (int) AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity);
        mToolBar_Top.setLayoutParams(pm);

        // Delete starts grey with no click listener, so taps do nothing until message 2 reports a
        // selection and attaches this activity as its listener.
        mTv_delete.setTextColor(getResources().getColor(R.color.colorDefult));
        mToolBar_back.setOnClickListener(this);
        mToolBar_edit.setOnClickListener(this);
        mTv_allcheck.setOnClickListener(this);
        mTv_delete.setOnClickListener(null);
        tv_loading.setOnClickListener(this);

        //各个视图点击事件
        mAdapter.setOnItemClickListener(new DownLoadCenterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Set for every tap, whichever branch below handles it.
                BaseConstants.watchFromCache = true;
                // Position 0 is the sfp title row, so item i sits at position i + 1. With 2 sfp
                // videos and sfpvideotitle 1, positions 1 and 2 match here and map to indexes 0
                // and 1.
                if (mAdapter.sfpvideoList.size() > 0 && position > 0 && position < mAdapter.sfpvideoList.size() + mAdapter.sfpvideotitle) {
                    // The task, course and title fields are sent as empty single-quoted strings;
                    // only the section id is filled in, and JSONObject.quote escapes quotes and
                    // backslashes so the value cannot break the script literal.
                    String param = "(function (p){var o=api.require(\"WTYThreeVideoKit\");if(!o){return}o.downloadResourcesKit(p)}).call(this, {\"task_info\":'" + "" + "',\"courseId_info\":'" + ""
                            + "',\"sectionId_info\":" + JSONObject.quote(String.valueOf(mAdapter.sfpvideoList.get(position - 1).getSectionId())) + ",\"title_info\":'" + "" + "'});";
                    Bundle data = new Bundle();
                    data.putString("param", param);
                    // Code 10100 hands the script to the controller listener held by Tools; this
                    // activity does not run it itself.
                    Tools.getInstance().listener.onController(10100, data);
                } else if (mAdapter.videoList.size() > 0 && position > mAdapter.sfpvideoList.size()
                        && position < mAdapter.videoList.size()
                        + mAdapter.videotitle + mAdapter.sfpvideoList.size() + mAdapter.sfpvideotitle) {
                    // The index subtracts the sfp block and the video title. With 2 sfp videos,
                    // sfpvideotitle 1 and videotitle 1, position 4 maps to video 0 and position 6
                    // to video 2 when there are 3 videos.
                    DownloadTask task = MCDownloadHelper.getInstance().getDownloadTaskById(mAdapter.videoList.get(position - (mAdapter.sfpvideoList.size() + mAdapter.sfpvideotitle
                            + mAdapter.videotitle)).getTaskId());
                    // The looked-up DownloadTask and this origin flag are left in BaseConstants,
                    // and the task id, course id, section id and course name are each quoted so
                    // the script stays well formed.
                    BaseConstants.downloadFromActivityID = 1;
                    String param = "(function (p){var o=api.require(\"WTYVideoPlayerKit\");if(!o){return}o.downloadResourcesKit(p)}).call(this, {\"task_info\":" + JSONObject.quote(String.valueOf(mAdapter.videoList.get(position - (mAdapter.sfpvideoList.size() + mAdapter.sfpvideotitle
                            + mAdapter.videotitle)).getTaskId())) + ",\"courseId_info\":" + JSONObject.quote(String.valueOf(mAdapter.videoList.get(position - (mAdapter.sfpvideoList.size() + mAdapter.sfpvideotitle
                            + mAdapter.videotitle)).getCourseId()))
                            + ",\"sectionId_info\":" + JSONObject.quote(String.valueOf(mAdapter.videoList.get(position - (mAdapter.sfpvideoList.size() + mAdapter.sfpvideotitle
                            + mAdapter.videotitle)).getSectionId())) + ",\"title_info\":" + JSONObject.quote(String.valueOf(mAdapter.videoList.get(position - (mAdapter.sfpvideoList.size() + mAdapter.sfpvideotitle
                            + mAdapter.videotitle)).getCourseName())) + "});";
                    Bundle data = new Bundle();
                    data.putString("param", param);
                    BaseConstants.downloadTask = task;
                    Tools.getInstance().listener.onController(10100, data);
                } else if (mAdapter.docList.size() > 0 && position > mAdapter.videoList.size() + mAdapter.videotitle + mAdapter.sfpvideoList.size() + mAdapter.sfpvideotitle && position < mAdapter.videoList.size() + mAdapter.docList.size() + mAdapter.videotitle + mAdapter.doctitle
                        + mAdapter.sfpvideoList.size() + mAdapter.sfpvideotitle) {
                    // Continuing the example with doctitle 1 and 2 documents, the doc title sits
                    // at 7, positions 8 and 9 match, and both map to indexes 0 and 1 by
                    // subtracting 8. The node's task id is passed to FileUtil.resPreview as the
                    // file to open.
                    String localPath = mAdapter.docList.get(position - (mAdapter.sfpvideoList.size() + mAdapter.sfpvideotitle + mAdapter.videoList.size() + mAdapter.videotitle + mAdapter.doctitle)).getTaskId();
                    FileUtil.resPreview(mContext, localPath);
                } else {
                    // Every position not matched above ends up here, with the index offset by all
                    // three earlier sections, their titles and the other-files title.
                    MCDownloadVideoNode node = mAdapter.otherList.get(position - (mAdapter.videoList.size() + mAdapter.docList.size() + mAdapter.sfpvideoList.size() + mAdapter.sfpvideotitle + mAdapter.videotitle + mAdapter.doctitle + mAdapter.othertitle));
                    String localPath = mAdapter.otherList.get(position - (mAdapter.videoList.size() + mAdapter.docList.size() + mAdapter.sfpvideoList.size() + mAdapter.sfpvideotitle + mAdapter.videotitle + mAdapter.doctitle + mAdapter.othertitle)).getTaskId();
                    FileUtil.resPreview(mContext, localPath);
                }
            }
        });

    }

    private void initView() {
        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        mToolBar_back = (ImageView) findViewById(R.id.iv_back);
        mToolBar_finish = (ImageView) findViewById(R.id.iv_finish);
        mToolBar_title = (TextView) findViewById(R.id.toolbar_title);
        mToolBar_more = (ImageView) findViewById(R.id.iv_more);
        mToolBar_edit = (TextView) findViewById(R.id.edit_more);
        mToolBar_Top = findViewById(R.id.top);
        mTv_allcheck = (TextView) findViewById(R.id.tv_allCheck);
        mTv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_loading = (TextView) findViewById(R.id.tv_loading);
        mRl_downloading = (RelativeLayout) findViewById(R.id.rl_downloading);
        mRl_empty = (RelativeLayout) findViewById(R.id.rl_empty);
        mll_bottom = (LinearLayout) findViewById(R.id.ll_download_bottom);
        space_layout = (RelativeLayout) findViewById(R.id.space_layout);
        used_img = (ImageView) findViewById(R.id.used_img);

        //下载后各个视图
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // A vertical, non-reversed list; the adapter is created here, so anything touching
        // mAdapter must run after initView.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new DownLoadCenterAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
    }


    @Override
    public void onClick(View v) {
        // The checks are separate ifs on the view id, and each toggle reads its state from the
        // button's current text, so renaming those labels changes the behavior.
        if (v.getId() == R.id.iv_back) {
            finish();
        }
        if (v.getId() == R.id.edit_more) {
            // Entering edit mode turns on the adapter's checkboxes and shows the bottom bar; any
            // other label closes edit mode through hideEdite.
            if (mToolBar_edit.getText().equals("编辑")) {
                mAdapter.isShowAllCheckBox(true);
                isShowAllCheckBox = true;
                mll_bottom.setVisibility(View.VISIBLE);
                mToolBar_edit.setText("取消");
            } else {
                hideEdite();
            }
        }
        if (v.getId() == R.id.tv_loading) {
            Intent intent = new Intent(this, DownloadingActivity.class);
            startActivity(intent);
        }
        if (v.getId() == R.id.tv_allCheck) {
            // Select-all flips the adapter's checkboxes and swaps the label between "全选" and
            // "取消全选".
            if (mTv_allcheck.getText().equals("全选")) {
                mAdapter.checkAllCheckBox(true);
                mTv_allcheck.setText("取消全选");
            } else {
                mAdapter.checkAllCheckBox(false);
                mTv_allcheck.setText("全选");
            }
        }
        //删除
        if (v.getId() == R.id.tv_delete) {
            // Deletes only when the adapter reports at least one checked item, then shows the
            // model's updated list and leaves edit mode, which also schedules a reload. With
            // nothing checked, a toast asks the user to select first.
            if (mAdapter.getDeleteSize() > 0) {
                listModel.deleteAll();
                mAdapter.setData(listModel.downLoadedList);
                hideEdite();
            } else {
                Toast.makeText(this, "请先选择要删除的资源", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Leaves edit mode by hiding the bar, clearing and hiding every checkbox and restoring the
     * "编辑" label.
     */
    private void hideEdite() {
        mll_bottom.setVisibility(View.GONE);
        mAdapter.isShowAllCheckBox(false);
        mAdapter.checkAllCheckBox(false);
        isShowAllCheckBox = false;
        mToolBar_edit.setText("编辑");
        // Posts message 1 after 1000 ms, so the list is reloaded from the model a second after
        // edit mode closes.
        mHandler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the bottom bar is visible, any key leaves edit mode and is consumed, because
        // keyCode is not checked; otherwise the key falls through to the default handling, so back
        // only closes the activity once edit mode is off.
        if (mll_bottom.getVisibility() == View.VISIBLE) {
            mAdapter.checkAllCheckBox(false);
            hideEdite();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Inner class, so its cases read listModel, mAdapter and the views of the enclosing activity
     * directly.
     */
    class MyHandler extends Handler {
        WeakReference<DownLoadCenterActivity> mActivity;

        public MyHandler(DownLoadCenterActivity context) {
            mActivity = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    // Shows the banner with the model's in-progress count, for example "3个文件正在下载",
                    // and hides it when the count is zero.
                    if (listModel.getInDownLoadList() > 0) {
                        mRl_downloading.setVisibility(View.VISIBLE);
                        tv_loading.setVisibility(View.VISIBLE);
                        tv_loading.setText(listModel.getInDownLoadList() + "个文件正在下载");
                    } else {
                        mRl_downloading.setVisibility(View.GONE);
                        tv_loading.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    listModel.getAllDownloadCourse(null, DownLoadCenterActivity.this);
                    break;
                case 2:
                    // With 3 checked items the button reads "删除(3)" in red, gets its listener
                    // back, and select-all mirrors whether the adapter has all items checked. With
                    // none checked it returns to grey with no listener.
                    if (mAdapter.getDeleteSize() > 0) {
                        mTv_delete.setText("删除(" + mAdapter.getDeleteSize() + ")");
                        mTv_delete.setTextColor(getResources().getColor(R.color.colorRed));
                        mTv_delete.setOnClickListener(DownLoadCenterActivity.this);
                        if (mAdapter.isAllCheckBox()) {
                            mTv_allcheck.setText("取消全选");
                        } else {
                            mTv_allcheck.setText("全选");
                        }
                    } else {
                        mTv_delete.setText("删除");
                        mTv_delete.setTextColor(getResources().getColor(R.color.colorDefult));
                        mTv_delete.setOnClickListener(null);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops pending messages 0, 1 and 2, including the delayed reload from hideEdite, so no
        // view updates run while the activity is paused.
        mHandler.removeMessages(0);
        mHandler.removeMessages(1);
        mHandler.removeMessages(2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Zero-delay posts refresh the banner and reload the list each time the activity returns
        // to the foreground, including the first start.
        mHandler.sendEmptyMessageDelayed(0, 0);
        mHandler.sendEmptyMessageDelayed(1, 0);

    }

    /**
     * Both callbacks are empty, so nothing here waits for or reacts to the X5 result, and the
     * environment is started with BaseConstants.mainActivity as context.
     */
    public void initTbs() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isSuccess) {
            }

            @Override
            public void onCoreInitFinished() {

            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(BaseConstants.mainActivity, cb);
        // Lets the X5 core download without a Wi-Fi connection.
        QbSdk.setDownloadWithoutWifi(true);
    }
}
