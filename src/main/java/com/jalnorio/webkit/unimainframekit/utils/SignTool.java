/*
 * Checks the app's own signing certificate. CheckSign takes the package name from the context and
 * loads that package's signatures. It hashes the first non-null one to a lowercase MD5 hex string
 * and, if that differs from the expected string, finishes the activity and exits the process.
 */
package com.jalnorio.webkit.unimainframekit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class SignTool {

    //校验程序完整性
    public static void CheckSign(Activity activity, String sign) {
        String _trueSign = getSignature(activity);
        // The comparison is exact and case-sensitive, so the expected value must be written as the
        // 32 lowercase hex digits that MD5(byte[]) produces.
        if (!_trueSign.equals(sign)) {
            activity.finish();
            System.exit(0);
        }
    }

    // 计算字符串的MD5值
    public static String MD5(String s) {
        try {
            return MD5(s.getBytes());
        } catch (Exception e) {
            return null;
        }
    }

    // 获取APK程序包名
    public static String getPackageName(Context context) {
        return context.getApplicationInfo().packageName;
    }

    // 获得应用签名
    public static String getSign(Context context, String pkgName) {
        byte[] signStr = null;
        String tmp = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            // Returns on the first non-null signature; if none qualifies, the loop falls through
            // and MD5 receives null, which fails inside the digest and yields null.
            for (int i = 0; i < packageInfo.signatures.length; i++) {
                signStr = packageInfo.signatures[i].toByteArray();
                if (signStr == null) {
                    continue;
                }
                return MD5(signStr);
            }
            return MD5(signStr);
        } catch (Exception e) {
            return tmp;
        }
    }

    public static String getSignature(Context context) {
        return getSign(context, getPackageName(context));
    }

    public static String MD5(byte[] b) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(b);
            byte[] md = md5.digest();
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < md.length; i++) {
                // Masking with 0xFF turns the signed byte into 0..255, and single-digit results
                // get a leading zero, so 0x0A becomes 0a and every digest is 32 characters.
                int v = md[i] & 0xFF;
                String tmp = Integer.toHexString(v);
                if (tmp.length() < 2)
                    buf.append(0);
                buf.append(tmp);
            }
            return buf.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
