/*
 * Checks through the application context whether runtime permissions are granted, and asks an
 * activity to request them. lacksPermissions returns true as soon as any one permission is denied,
 * and false for an empty argument list.
 */
package com.dorrobex.arcfacepublic.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionsChecker {
    // 判断权限集合
    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA};
    private final Context mContext;

    public PermissionsChecker(Context context) {
        // Keeps the application context, so the checker holds no reference to an activity.
        mContext = context.getApplicationContext();
    }

    // 请求权限兼容低版本
    public void requestPermissions(Activity activity, String... permissions) {
        // Request code 0 is what the activity's permission-result callback receives for these
        // requests.
        ActivityCompat.requestPermissions(activity, permissions, 0);
    }

    // 判断权限集合
    public boolean lacksPermissions(String... permissions) {
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    // 判断是否缺少权限
    private boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED;
    }
}
