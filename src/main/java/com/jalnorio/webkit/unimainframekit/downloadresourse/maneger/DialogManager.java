/*
 * Shows the prompt asking whether to keep caching without Wi-Fi, and records a yes by writing
 * CONTINUE_SWITCH and broadcasting that key.
 */
package com.jalnorio.webkit.unimainframekit.downloadresourse.maneger;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalnorio.webkit.unimainframekit.R;
import com.jalnorio.webkit.unimainframekit.downloadresourse.quantity.VideoConfig;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;

/***
 * 下载弹窗管理类
 */

public class DialogManager {
    private static DialogManager instance;
    private Context mContext;

    private DialogManager(Context context) {
        this.mContext = context;
    }

    /**
     * Lazily created singleton; the context of the latest call is the one kept.
     */
    public static DialogManager getInstance(Context context) {
        if (instance == null) {
            instance = new DialogManager(context);
        }
        instance.mContext = context;
        return instance;
    }

    public void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.mo_wtymainframekit_download_download_dialog_layout, null);
        final AlertDialog dialog = builder.setView(view).create();
        dialog.setCanceledOnTouchOutside(true);
        // This runs after setCanceledOnTouchOutside(true) and turns cancelling off again. A Dialog
        // cancels on an outside touch only while it is cancelable, so neither the back key nor an
        // outside tap closes it; only the two buttons do.
        dialog.setCancelable(false);
        TextView tv_title = view.findViewById(R.id.dialog_title);
        TextView tv_conceal = view.findViewById(R.id.dialog_cancel);
        TextView tv_show = view.findViewById(R.id.dialog_confirm);
        tv_title.setText("添加成功，为保护您的流量已为您自动暂停，是否继续缓存");
        tv_conceal.setText("取消");
        tv_show.setText("继续缓存");

        tv_conceal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves CONTINUE_SWITCH unchanged, so the dialog can appear again next
                // time.
                dialog.dismiss();
            }
        });
        tv_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The value 2 is what DownloadManager.changeDownloadStatus reads as permission to
                // keep downloading without Wi-Fi. DownloadManager.adb shows this dialog only while
                // the value is 0, so once the user confirms it is not offered again.
                SharedPreferencesUtil.saveIntData(mContext, VideoConfig.CONTINUE_SWITCH, 2);
                Intent intent = new Intent("com.jalnorio.wtyvideoplayerkit.MY_BROADCAST");
                intent.putExtra("ACTION_STATUS", VideoConfig.CONTINUE_SWITCH);
                mContext.sendBroadcast(intent);
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
