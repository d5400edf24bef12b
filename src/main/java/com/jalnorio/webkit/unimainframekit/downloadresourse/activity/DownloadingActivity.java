/*
 * Shows the resources still being cached, lets the user select and delete them, and keeps a
 * storage-usage bar current. onCreate sets up the views and asks DownloadingListModel for the
 * list, passing this activity as the ControllerInterface whose updateView or emptyUpdateView push
 * model.downLoadingList into the adapter. The static mHandler drives refreshes: message 0 reloads
 * the list, 1 redraws the storage space and re-posts itself every 2 seconds while not editing, and
 * 2 syncs the delete and select-all labels with the adapter's selection. Leaving edit mode
 * restarts that loop and sends messages 0 and 1 to DownLoadCenterActivity's handler.
 */
package com.jalnorio.webkit.unimainframekit.downloadresourse.activity;

import android.graphics.Color;
import android.os.Environment;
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

import com.jalnorio.webkit.baselib.activity.BaseActivity;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.i.ControllerInterface;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.AppUtils;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.unimainframekit.R;
import com.jalnorio.webkit.unimainframekit.downloadresourse.activity.adapter.DownloadingListAdapter;
import com.jalnorio.webkit.unimainframekit.downloadresourse.activity.model.DownloadingListModel;
import com.jalnorio.webkit.unimainframekit.downloadresourse.quantity.VideoConfig;
import com.jalnorio.webkit.unimainframekit.downloadresourse.util.FileUtil;
import com.jalnorio.univideoplayerkit.utils.MCResolution;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;

import java.lang.ref.WeakReference;

//正在缓存页面
public class DownloadingActivity extends BaseActivity implements ControllerInterface,View.OnClickListener{
    private ImageView mToolBar_back;
    private ImageView mToolBar_finish;
    private TextView mToolBar_title;
    private TextView mToolBar_edit;
    private ImageView mToolBar_more;
    private Toolbar mToolBar;
    private RecyclerView mRecyclerView;
    private DownloadingListAdapter mAdapter;
    /**
     * Built at field initialisation with this activity; its downLoadingList is the single source
     * the adapter is refilled from after loads and deletes.
     */
    private DownloadingListModel model = new DownloadingListModel(this);
    private TextView mTv_allcheck;
    private TextView mTv_delete;
    private TextView tv_loading;

    private RelativeLayout mRl_downloading;
    private RelativeLayout mRl_empty;
    private RelativeLayout mSpace_layout;
    private LinearLayout mll_bottom;
    private ImageView used_img;
    private TextView sdcard_space;
    /**
     * Static and public so other classes can post to it; each onCreate replaces it, so messages
     * reach the most recently created instance.
     */
    public static Handler mHandler;
    private View mToolBar_Top;
    /**
     * True while checkboxes are shown; message 1 stops re-posting itself while this is set, which
     * pauses the storage refresh during editing.
     */
    private boolean isShowAllCheckBox = false;

    @Override
    public int setRootLayoutId() {
        return R.layout.mo_wtymainframekit_download_activity_layout;
    }

    @Override
    public void onCreate() {
        // Created first so the handler exists before onResume or any list callback posts to it.
        mHandler = new MyHandler(this);
        // Defaults to an empty string; initEvent applies it only when it looks like "#RRGGBB".
        VideoConfig.THEMECOLOR_STRING = SharedPreferencesUtil.getStringData(this,"THEMECOLOR","");//主题颜色
        initView();
        initEvent();
        // The first argument is null; the result comes back through the ControllerInterface
        // methods below.
        model.getDownloadingList(null,this);
    }

    private void initView() {
        mToolBar = findViewById(R.id.toolbar);
        mToolBar_back =findViewById(R.id.iv_back);
        mToolBar_finish =findViewById(R.id.iv_finish);
        mToolBar_title =findViewById(R.id.toolbar_title);
        mToolBar_more =findViewById(R.id.iv_more);
        mToolBar_edit =findViewById(R.id.edit_more);
        mToolBar_Top = findViewById(R.id.top);
        mTv_allcheck = findViewById(R.id.tv_allCheck);
        mTv_delete = findViewById(R.id.tv_delete);
        tv_loading = findViewById(R.id.tv_loading);

        mRl_downloading = findViewById(R.id.rl_downloading);
        mRl_empty = findViewById(R.id.rl_empty);
        mSpace_layout = findViewById(R.id.space_layout);
        mll_bottom = findViewById(R.id.ll_download_bottom);
        used_img = findViewById(R.id.used_img);
        sdcard_space=findViewById(R.id.sdcard_space);

        mRecyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new DownloadingListAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

    }

    private void initEvent() {
        showSdCardSpace();
        mToolBar_title.setText("正在缓存");
        mToolBar_finish.setVisibility(View.GONE);
        mToolBar_more.setVisibility(View.GONE);
        mToolBar_edit.setVisibility(View.GONE);
        // The downloading row starts hidden; toolbar extras are hidden too, and updateView later
        // shows the edit button only when data exists.
        mRl_downloading.setVisibility(View.GONE);

        // Only a 7-character value starting with '#', such as "#21C761", is parsed; an empty
        // preference skips theming and leaves used_img with its layout visibility.
        if (VideoConfig.THEMECOLOR_STRING.startsWith("#") && VideoConfig.THEMECOLOR_STRING.length() == 7) {
            mToolBar.setBackgroundColor(Color.parseColor(VideoConfig.THEMECOLOR_STRING));
            used_img.setBackgroundColor(Color.parseColor(VideoConfig.THEMECOLOR_STRING));
            used_img.setVisibility(View.VISIBLE);

        }

        // The navigation colour tints the title, the edit label and the back arrow, which is
        // rebuilt from the "mo_new_back" drawable in that colour.
        if (!TextUtils.isEmpty(BaseConstants.NAVATTRIBUTE_COLOR_STRING) &&  BaseConstants.NAVATTRIBUTE_COLOR_STRING.startsWith("#") && BaseConstants.NAVATTRIBUTE_COLOR_STRING.length() == 7) {
            mToolBar_title.setTextColor(Color.parseColor(BaseConstants.NAVATTRIBUTE_COLOR_STRING));
            mToolBar_edit.setTextColor(Color.parseColor(BaseConstants.NAVATTRIBUTE_COLOR_STRING));
            mToolBar_back.setImageDrawable(BaseTools.getInstance().getAlphaBitmap(this,"mo_new_back", BaseConstants.NAVATTRIBUTE_COLOR_STRING));
        }

        ViewGroup.LayoutParams msg = mToolBar.getLayoutParams();
        // Height is 44dp converted to pixels plus the notch height, both measured against
        // BaseConstants.mainActivity rather than this activity.
        msg.height = AppUtils.dp2px(BaseConstants.mainActivity, 44) + AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity);
        mToolBar.setLayoutParams(msg);

        ViewGroup.LayoutParams top = mToolBar_Top.getLayoutParams();
        // The spacer at the top gets exactly the notch height, so the toolbar's content sits below
        // the cutout.
        top.height = AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity);
        mToolBar_Top.setLayoutParams(top);


        mToolBar_back.setOnClickListener(this);
        mToolBar_edit.setOnClickListener(this);
        mTv_allcheck.setOnClickListener(this);
        mTv_delete.setOnClickListener(this);
    }

    //退出编辑状态，隐藏底部布局
    private void hideEdite() {
        // The 1-second delayed message 1 restarts the storage refresh loop that stopped re-posting
        // during editing; DownLoadCenterActivity.mHandler is used directly, so that activity must
        // already have created it.
        mll_bottom.setVisibility(View.GONE);
        mAdapter.isShowAllCheckBox(false);
        isShowAllCheckBox = false;
        mToolBar_edit.setText("编辑");
        mHandler.sendEmptyMessageDelayed(1,1000);
        DownLoadCenterActivity.mHandler.sendEmptyMessage(0);
        DownLoadCenterActivity.mHandler.sendEmptyMessage(1);
    }

    @Override
    public void onClick(View v) {
        // Separate ifs rather than else-if; since a view has one id, at most one branch runs.
        int id = v.getId();
        if(id == R.id.iv_back){
            finish();
        }
        if(id == R.id.edit_more){
            // The edit state is read back from the button's text, so the "编辑"/"取消" labels are the
            // state itself; changing either string changes which branch runs.
            if(mToolBar_edit.getText().equals("编辑")){
                mAdapter.isShowAllCheckBox(true);
                mll_bottom.setVisibility(View.VISIBLE);
                mToolBar_edit.setText("取消");
                isShowAllCheckBox = true;
            }else {
                hideEdite();
            }
        }
        if(id == R.id.tv_allCheck){
            // Same text-as-state pattern for select-all; message 2 also rewrites this label when
            // the selection changes.
            if(mTv_allcheck.getText().equals("全选")){
                mAdapter.checkAllCheckBox(true);
                mTv_allcheck.setText("取消全选");
            }else{
                mAdapter.checkAllCheckBox(false);
                mTv_allcheck.setText("全选");
            }

        }
        if(id == R.id.tv_delete){
            // Deletes only when the adapter reports a selection; the adapter is refilled from the
            // model's list before edit mode is left.
            if(mAdapter.getDeleteSize()>0){
              model.deleteAll();
              mAdapter.setData(model.downLoadingList);
              hideEdite();
            }else {
                Toast.makeText(this, "请先选择要删除的资源", Toast.LENGTH_LONG).show();
            }

        }
    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key, not only back, is consumed while the bottom bar is visible: the selection is
        // cleared and edit mode is left instead of closing the page.
        if(mll_bottom.getVisibility() == View.VISIBLE){
            mAdapter.checkAllCheckBox(false);
            hideEdite();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void emptyUpdateView() {
        // The emptied list is still pushed to the adapter so stale rows disappear before the empty
        // view shows.
        mAdapter.setData(model.downLoadingList);
        mRl_empty.setVisibility(View.VISIBLE);
        mToolBar_edit.setVisibility(View.GONE);
        mll_bottom.setVisibility(View.GONE);
    }

    @Override
    public void netErrorUpdateView() {
    }

    @Override
    public void updateView() {
        mAdapter.setData(model.downLoadingList);
        mRl_empty.setVisibility(View.GONE);
        mToolBar_edit.setVisibility(View.VISIBLE);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts the storage loop one second later; each message 1 then re-posts
        // itself 2 seconds after it runs.
        mHandler.sendEmptyMessageDelayed(1,1000);
    }

    private void showSdCardSpace() {
        long AndroidSdcard;
        long AndroidSdcardavailable;

        // With two storage volumes the download path is measured; otherwise the primary external
        // storage directory is used.
        if (FileUtil.isTwoSdcard(this)) {
            AndroidSdcard = FileUtil.getAllSDSize(FileUtil.getDownloadSDcardPath(this));
            AndroidSdcardavailable = FileUtil.getAvailaleSDSize(FileUtil.getDownloadSDcardPath(this));
        } else {
            AndroidSdcard = FileUtil.getAllSDSize(Environment.getExternalStorageDirectory().getPath());
            AndroidSdcardavailable = FileUtil.getAvailaleSDSize(Environment.getExternalStorageDirectory().getPath());
        }
        try {
            // The space check picks the normal background, or red with a "空间容量不足" prefix; both
            // show the downloaded size and the free space.
            if (FileUtil.isAvaiableSpace()) {

                sdcard_space.setText(getString(R.string.space_format, FileUtil.FormetFileSize(model.getDownLoadedSize()), FileUtil.FormetFileSize(AndroidSdcardavailable)));
                mSpace_layout.setBackgroundColor(getResources().getColor(R.color.sdcard_space_bg_color));
            } else {
                sdcard_space.setText("空间容量不足,   " + getString(R.string.space_format, FileUtil.FormetFileSize(model.getDownLoadedSize()), FileUtil.FormetFileSize(AndroidSdcardavailable)));
                mSpace_layout.setBackgroundColor(getResources().getColor(R.color.colorRed));
            }

            ViewGroup.LayoutParams layoutParams = used_img.getLayoutParams();
            long devWidth = MCResolution.getInstance(this).getDevWidth(this);
            // Example: screen 1080 px wide, 64 GB total, 16 GB free gives used 48 GB and width
            // 1080 × 48 / 64 = 810 px; multiplying before dividing keeps integer precision, and a
            // total of zero throws ArithmeticException, which the catch absorbs, leaving the width
            // unchanged.
            long usedSize = AndroidSdcard - AndroidSdcardavailable;
            long width = devWidth * usedSize / AndroidSdcard;
            layoutParams.width = (int) width;
            used_img.setLayoutParams(layoutParams);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * An inner class, so handleMessage reads the outer fields through DownloadingActivity.this;
     * the stored weak reference is not used in the handling.
     */
    class MyHandler extends Handler{
        WeakReference<DownloadingActivity> mActivity;
        public MyHandler(DownloadingActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Checked separately from the chain below, so a message 0 runs only this reload.
            if(msg.what==0){//数据改变  更新界面
                model.getDownloadingList(null,DownloadingActivity.this);
            }
           if(msg.what == 1){
                showSdCardSpace();
               if(!isShowAllCheckBox){
                       mHandler.sendEmptyMessageDelayed(1,2000);
               }
           }else if(msg.what == 2){
                // With a selection the label shows the count, e.g. three items gives "删除(3)",
                // turns red and becomes clickable; with none it resets and its listener is
                // removed, so taps do nothing.
                if(mAdapter.getDeleteSize()>0){
                    mTv_delete.setText("删除("+mAdapter.getDeleteSize()+")");
                    mTv_delete.setTextColor(getResources().getColor(R.color.colorRed));
                    mTv_delete.setOnClickListener(DownloadingActivity.this);
                    // The select-all label follows the adapter's all-checked state, so manual
                    // ticking of every row also flips it to "取消全选".
                    if(mAdapter.isAllCheckBox()){
                        mTv_allcheck.setText("取消全选");
                    }else{
                        mTv_allcheck.setText("全选");
                    }
                }else {
                    mTv_delete.setText("删除");
                    mTv_delete.setTextColor(getResources().getColor(R.color.colorDefult));
                    mTv_delete.setOnClickListener(null);
                }
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending 0 and 1 ends the refresh loop; message 2 is not removed here.
        mHandler.removeMessages(0);
        mHandler.removeMessages(1);
    }
}
