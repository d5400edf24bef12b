/*
 * Runs an update check and shows an update dialog when the server reports a newer version.
 * Building an instance starts UpgradeModle.checkedUpgrade with the instance as its
 * ControllerInterface, and UpgradeModle later calls back into updateView. updateView compares the
 * installed versionName with updateApkBean's version part by part and passes the enforce flag to
 * DialogManager. The network-error and empty callbacks do nothing.
 */
package com.jalnorio.webkit.unimainframekit.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.jalnorio.webkit.baselib.i.ControllerInterface;
import com.jalnorio.webkit.unimainframekit.controller.UpgradeModle;

public class CheckedUpgrade implements ControllerInterface {

    private static CheckedUpgrade instance;
    private Context mContext;
    private UpgradeModle upgradeModle;
    private static boolean isMustUpdate;

    /**
     * Each call with a non-null context replaces the static instance and starts another check; a
     * null context returns the previous instance, which is null if none was built.
     */
    public static CheckedUpgrade getInstance(Context context) {
        if (context != null){
            instance = new CheckedUpgrade(context);
        }
        return instance;
    }

    private CheckedUpgrade(Context context) {
        this.mContext = context;
        upgradeModle = new UpgradeModle(this);
        upgradeModle.checkedUpgrade();
    }

    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;

        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageInfo.versionName;
    }

    /**
     * Splits on dots, pads the shorter list with "0" and compares each part as a Long: "1.2" vs
     * "1.2.1" compares 0 with 1 and returns a negative value. A part that is not numeric falls
     * back to string order, so "0-beta" sorts after "0".
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            String x = i < pa.length ? pa[i].trim() : "0";
            String y = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                c = Long.valueOf(x).compareTo(Long.valueOf(y));
            } catch (NumberFormatException e) {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    @Override
    public void updateView() {
        // Identical strings skip the comparison; unequal strings that compare as equal, such as
        // "1.0" and "1.0.0", show no dialog either.
        if (!TextUtils.equals(getVersionName(mContext), upgradeModle.updateApkBean.getCurAppVersion())) {
            // Numeric comparison of each dot-separated part: "1.10" compares higher than "1.9".
            if (compareVersions(getVersionName(mContext), upgradeModle.updateApkBean.getCurAppVersion()) < 0){
                // Only the exact string "0" makes the update optional; any other value, including
                // null, makes it mandatory.
                if (TextUtils.equals(upgradeModle.updateApkBean.getEnforeUpdate(), "0")){
                    isMustUpdate = false;
                }else {
                    isMustUpdate = true;
                }
                DialogManager.getInstance(mContext).showUpDateDialog(upgradeModle.updateApkBean, isMustUpdate);
            }
        }
    }

    @Override
    public void netErrorUpdateView() {

    }

    @Override
    public void emptyUpdateView() {

    }
}
