/*
 * Looks up a downloaded three-screen resource by the section id passed in the INFO bundle, builds
 * an SFPItemModel for it, and hosts one of two player views filling a FrameLayout.
 * BaseConstants.isCache is set to true for the activity's lifetime and reset in onDestroy;
 * ChapterDirView reads it to choose the cache-player fields. Pause and destroy are forwarded to
 * whichever player was created.
 */
package com.jalnorio.univideoplayerkit.newthreevideomodule.offlineplay;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.newthreevideomodule.model.SFPItemModel;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.SmThreeImagePlayerView;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.SmThreeVideoPlayView;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.db.DBOpenHelper;
import com.zaldevo.uikit.toast.MCToast;

/**
 * 三分屏离线播放：按 INFO 中的 sectionId_info 找到已下载的三分屏资源，从本地播放
 */
public class SFPMediaOffLineActivity extends Activity {

    private FrameLayout mPlayerLayout;
    private SmThreeVideoPlayView mVideoPlayView;
    private SmThreeImagePlayerView mImagePlayView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sfp_media_offline_activity);
        mPlayerLayout = (FrameLayout) findViewById(R.id.sfp_offline_player_layout);
        // Set before the early-exit checks; those paths call finish(), and onDestroy resets the
        // flag to false.
        BaseConstants.isCache = true;

        String sectionId = null;
        Bundle bundle = getIntent().getBundleExtra("INFO");
        if (bundle != null && bundle.getSerializable("sectionId_info") != null) {
            // toString() accepts any Serializable stored under the key, not only a String.
            sectionId = bundle.getSerializable("sectionId_info").toString();
        }
        // A missing or empty id ends the activity after a toast, and the return keeps onCreate
        // from going on after finish().
        if (TextUtils.isEmpty(sectionId)) {
            MCToast.show(this, "没有节点信息");
            finish();
            return;
        }

        // 下载时每个三分屏资源在 sfpdownloadinfo 里存一行，parentid 是下载节点的 sectionId
        String childSectionId = null;
        String courseId = null;
        String courseName = null;
        String filePic = null;
        // Only the first matching row is read, so if several rows share one parentid, the others
        // are ignored.
        SQLiteDatabase db = new DBOpenHelper(this).getReadableDatabase();
        Cursor cursor = db.rawQuery("select sectionId,courseId,courseName,file_pic from sfpdownloadinfo where parentid=?", new String[]{sectionId});
        try {
            if (cursor.moveToFirst()) {
                childSectionId = cursor.getString(0);
                courseId = cursor.getString(1);
                courseName = cursor.getString(2);
                filePic = cursor.getString(3);
            }
        } finally {
            cursor.close();
        }
        // A null here means no row matched, or the row's sectionId column was null; both end the
        // activity.
        if (childSectionId == null) {
            MCToast.show(this, "节点信息不存在！");
            finish();
            return;
        }

        // 离线时 id 是下载节点的 sectionId，播放器用它和资源的 sectionId 查出本地 xml 与视频
        SFPItemModel model = new SFPItemModel();
        model.setId(sectionId);
        model.setCourseID(courseId);
        model.setTitle(courseName);
        model.setAutoplay(true);
        // Both player views fill the FrameLayout completely.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (!TextUtils.isEmpty(filePic)) {
            // 有幻灯片图片的是视频+图片
            mImagePlayView = new SmThreeImagePlayerView(this);
            mPlayerLayout.addView(mImagePlayView, params);
            // Both players receive the same arguments, so the choice between them rests only on
            // whether file_pic is empty.
            mImagePlayView.setData(true, model, childSectionId);
        } else {
            mVideoPlayView = new SmThreeVideoPlayView(this);
            mPlayerLayout.addView(mVideoPlayView, params);
            mVideoPlayView.setData(true, model, childSectionId);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onCreate creates at most one of the two players, so at most one of these calls runs.
        if (mVideoPlayView != null) {
            mVideoPlayView.pause();
        }
        if (mImagePlayView != null) {
            mImagePlayView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (mVideoPlayView != null) {
            mVideoPlayView.onDestroy();
        }
        if (mImagePlayView != null) {
            mImagePlayView.onDestroy();
        }
        // Reset after both players are destroyed and before super.onDestroy().
        BaseConstants.isCache = false;
        super.onDestroy();
    }
}
