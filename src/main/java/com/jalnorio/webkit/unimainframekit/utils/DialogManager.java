/*
 * Shows an update prompt for an UpdateApkBean whose button opens the APK link with an outside app;
 * a forced update gets no dismiss button and cannot be cancelled.
 */
package com.jalnorio.webkit.unimainframekit.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jalnorio.webkit.unimainframekit.bean.UpdateApkBean;

/**
 * 版本更新提示：强制更新时不能取消
 */
public class DialogManager {

    private static DialogManager instance;
    private Context mContext;

    private DialogManager(Context context) {
        this.mContext = context;
    }

    public static DialogManager getInstance(Context context) {
        // Every call with a non-null context replaces the shared instance; a null context reuses
        // the last one, or creates one with no context, whose dialogs never show.
        if (instance == null || context != null) {
            instance = new DialogManager(context);
        }
        return instance;
    }

    public void showUpDateDialog(final UpdateApkBean updateApkBean, boolean isMustUpdate) {
        if (mContext == null || updateApkBean == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle("发现新版本 " + (updateApkBean.getCurAppVersion() == null ? "" : updateApkBean.getCurAppVersion()))
                .setMessage(TextUtils.isEmpty(updateApkBean.getDesc()) ? "是否更新到最新版本？" : updateApkBean.getDesc())
                .setCancelable(!isMustUpdate)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!TextUtils.isEmpty(updateApkBean.getApkUrl())) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateApkBean.getApkUrl()));
                            // NEW_TASK is added because mContext need not be an activity, and
                            // starting an activity from another context requires it.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    }
                });
        // Only optional updates get the negative button, which just dismisses the dialog.
        if (!isMustUpdate) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }
}
