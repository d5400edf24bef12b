/*
 * Builds and shows the player's dialogs: a homework dialog fragment shown through
 * VideoConfig.fragmentManager, a network prompt tied to a MediaSimpleActivity, and a download
 * prompt built on the kept Context. The homework dialog and the video view to resume are held
 * between calls, so hideHomeworkDialog acts on the dialog from the latest showHomeworkDialog and
 * the view from the latest getInstance1. The two AlertDialog prompts store the user's choice in
 * SharedPreferences, and DownloadManager reads the download choice back to decide whether caching
 * runs off Wi-Fi.
 */
package com.jalnorio.univideoplayerkit.maneger;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.activity.MediaSimpleActivity;
import com.jalnorio.univideoplayerkit.fragment.HomeworkDialog;
import com.jalnorio.univideoplayerkit.mediaplayer.JalnorioVideoView;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;

/**
 * Process-wide singleton; each getInstance call replaces the kept Context with the caller's, so
 * dialogs are built on the newest caller's Context.
 */
public class DialogManager {

    private static DialogManager instance;
    private Context mContext;
    /**
     * Holds the last dialog created by showHomeworkDialog so hideHomeworkDialog can dismiss it; it
     * is never cleared.
     */
    private HomeworkDialog homeworkDialog;
    /**
     * Static and assigned only by getInstance1; hideHomeworkDialog resumes playback on it, so
     * getInstance1 must have run before a hide.
     */
    private static JalnorioVideoView jalnorioVideoView1;

    private DialogManager(Context context) {
        mContext = context;
    }

    public static DialogManager getInstance(Context context){
        if (instance == null) {
            instance =new DialogManager(context);
        }
        instance.mContext = context;
        return instance;
    }
    public static DialogManager getInstance1(Context context, JalnorioVideoView jalnorioVideoView){
        if (instance == null) {
            instance =new DialogManager(context);
        }
        instance.mContext = context;
        jalnorioVideoView1 = jalnorioVideoView;
        return instance;
    }

    public void showHomeworkDialog(String info) {
        Bundle bundle = new Bundle();
        // The text reaches HomeworkDialog only through this bundle, under the INFO key.
        bundle.putString("INFO", info);
        homeworkDialog = HomeworkDialog.newInstance(bundle);
        homeworkDialog.show(VideoConfig.fragmentManager, homeworkDialog.getTag());
    }
    /**
     * 隐藏习题对话框，并继续播放
     *
     * @param webView 未使用
     */
    public void hideHomeworkDialog(WebView webView) {
        if (homeworkDialog != null) {
            // Playback resumes before the dialog is dismissed, and both happen only once some
            // homework dialog has been shown.
            jalnorioVideoView1.startPlay();
            homeworkDialog.dismiss();
        }
    }
    public void showNetWorkDialog(final MediaSimpleActivity mediaSimpleActivity){
        AlertDialog.Builder builder = new AlertDialog.Builder(mediaSimpleActivity);
        final View v = LayoutInflater.from(mediaSimpleActivity).inflate(R.layout.mo_wtyvideoplayerkit_network_dialog_layout, null);
        final AlertDialog alertDialog = builder.setView(v).create();
        // Neither back nor an outside touch closes this prompt, so the user must pick one of the
        // two buttons.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        TextView  setting = v.findViewById(R.id.dialog_setting);
        TextView  cancel = v.findViewById(R.id.dialog_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // Declining closes the whole player activity, not just the prompt.
                mediaSimpleActivity.finish();
            }
        });
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Remembers that playback is allowed off Wi-Fi and shows the activity's
                // not-on-Wi-Fi notice instead of closing.
                SharedPreferencesUtil.saveBooleanData(mediaSimpleActivity, MediaSimpleActivity.WIFISWITCH, true);
                mediaSimpleActivity.mLl_notWifiStatu.setVisibility(View.VISIBLE);
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }
    public void showDownloadDialog(){

        // Built on the Context from the latest getInstance call, so that caller must still be able
        // to host a dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final View v = LayoutInflater.from(mContext).inflate(R.layout.mo_wtyvideoplayerkit_download_dialog_layout, null);
        final AlertDialog alertDialog = builder.setView(v).create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setCancelable(false);
        TextView title = v.findViewById(R.id.dialog_title);
        TextView  cancel = v.findViewById(R.id.dialog_cancel);
        TextView  confirm = v.findViewById(R.id.dialog_confirm);

        title.setText("添加成功，为保护您的流量已为您自动暂停，是否继续缓存");
        cancel.setText("取消");
        confirm.setText("继续缓存");

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Value 2 is what DownloadManager.changeDownloadStatus treats as continue caching,
                // and checkWifiAndPromptDownload shows this prompt only while the value is 0, so
                // once confirmed it is not offered again.
                SharedPreferencesUtil.saveIntData(mContext, VideoConfig.CONTINUE_SWITCH, 2);
                Intent intent = new Intent("com.jalnorio.wtyvideoplayerkit.MY_BROADCAST");
                // The extra carries the preference key itself, not the stored value.
                intent.putExtra("ACTION_STATUS", VideoConfig.CONTINUE_SWITCH);
                mContext.sendBroadcast(intent);
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

}
