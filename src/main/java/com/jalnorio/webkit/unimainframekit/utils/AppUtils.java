/*
 * Static helpers that read the app's own package metadata (label, icon, process name, version),
 * probe the device and window (density, tablet size, orientation, navigation bar, keyboard
 * visibility) and report the soft keyboard's height. The main path is setGlobalLayoutListener,
 * which re-measures the visible window frame on every layout pass and decides whether a keyboard
 * is up. It then adjusts the height for each device and navigation-bar case and posts a bundle
 * with a dp value under "h" to Tools' listener on the UI handler. Two shared statics hold state
 * between reports: Current_Height suppresses repeated reports and BaseConstants.keyBroadHeight
 * keeps the last pixel height. Most helpers read BaseConstants.mainActivity, so it must be set
 * before they are called.
 */
package com.jalnorio.webkit.unimainframekit.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.unimainframekit.R;
import com.jalnorio.webkit.unimainframekit.config.ConstantConfig;
import com.jalnorio.univideoplayerkit.utils.Tools;

import java.util.Objects;

public class AppUtils {
    /**
     * Read once when the class initialises, so BaseConstants.mContext must already be non-null the
     * first time any AppUtils member is touched; otherwise class initialisation itself fails.
     */
    @SuppressLint("StaticFieldLeak")
    private static Application sApplication = BaseConstants.mContext
            .getApplication();
    /**
     * new Handler() binds to the looper of the thread that initialises AppUtils, so that thread
     * needs a Looper. onChange reads navigationbar_is_min from the same settings table (System
     * below API 21, Global from 21) that registerNavigationBarObserver watches.
     */
    public static ContentObserver mNavigationBarObserver = new ContentObserver(new Handler()) {
        public void onChange(boolean selfChange) {
            if (Build.VERSION.SDK_INT < 21)
                Settings.System.getInt(BaseConstants.mainActivity.getContentResolver(),
                        "navigationbar_is_min", 0);
            else {
                Settings.Global.getInt(BaseConstants.mainActivity.getContentResolver(),
                        "navigationbar_is_min", 0);
            }
        }};

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
     * density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5F);
    }

    /**
     * Throws NullPointerException with the given message instead of returning null when class
     * initialisation produced no Application.
     */
    public static Application getApp() {
        Application app = sApplication;
        Objects.requireNonNull(app, "u should init first");
        return app;
    }

    /**
     * Resolves the label through its resource id; if the label is a literal string, labelRes is 0,
     * getString throws, and the catch makes the method return null.
     */
    public static synchronized String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches the app's own launcher icon as a Bitmap.
     */
    public static synchronized Bitmap getBitmap(Context context) {
        PackageManager pm = null;
        ApplicationInfo appInfo = null;
        try {
            pm = context.getApplicationContext().getPackageManager();
            appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e1) {}
        Drawable appIcon = pm.getApplicationIcon(appInfo);
        // A BitmapDrawable icon is returned directly; adaptive or vector icons are drawn into a
        // new bitmap.
        if (appIcon instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) appIcon;
            return bd.getBitmap();
        }
        // Intrinsic sizes can be -1 for drawables without a fixed size, and createBitmap rejects
        // sizes below 1, so each side is clamped to at least 1 pixel.
        Bitmap bm = Bitmap.createBitmap(Math.max(1, appIcon.getIntrinsicWidth()),
                Math.max(1, appIcon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        appIcon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        appIcon.draw(canvas);
        return bm;
    }

    /**
     * The config_showNavigationBar bool's value is not read; a non-zero resource id alone leads to
     * returning the framework navigation_bar_height in pixels, and 0 is returned only when that
     * resource is absent.
     */
    public static int getBottomBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Returns the process name whose pid equals this process's pid, "" when no running process
     * matches, and null when any exception is thrown during the lookup.
     */
    public static synchronized String getCurPackageName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                    .getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    String processName = appProcess.processName;
                    return processName;
                }
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns this package's name from its PackageInfo, or null on failure.
     */
    public static synchronized String getPackageName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * Returns the installed versionCode, or 0 on failure.
     */
    public static synchronized int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the installed versionName, or null on failure.
     */
    public static synchronized String getVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * getRealMetrics covers the whole screen, while getMetrics excludes areas reserved by system
     * bars, so any positive gap on either axis means part of the screen is reserved: 1080x2400
     * real against 1080x2256 usable gives true.
     */
    @TargetApi(17)
    private static boolean hasSoftKeys(WindowManager windowManager) {
        Display d = windowManager.getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        d.getRealMetrics(realDisplayMetrics);

        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);

        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }

    /**
     * Only the main activity's orientation decides: landscape counts as full screen, and no window
     * flags are checked.
     */
    public static boolean isFullScreen() {
        return BaseConstants.mainActivity.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Each call also paints the given activity's navigation bar white, with the colour resolved
     * through BaseConstants.mainActivity. It then scans only the decor view's direct children for
     * one whose resource entry name equals NAVIGATION.
     */
    @SuppressLint("ResourceAsColor")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static boolean isNavigationBarExist(@NonNull Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setNavigationBarColor(ContextCompat.getColor(BaseConstants.mainActivity, R.color.white));
        }
        ViewGroup vp = (ViewGroup) activity.getWindow().getDecorView();
        if (vp != null) {
            for (int i = 0; i < vp.getChildCount(); i++) {
                vp.getChildAt(i).getContext().getPackageName();
                if (vp.getChildAt(i).getId() != View.NO_ID && NAVIGATION.equals(activity.getResources().getResourceEntryName(vp.getChildAt(i).getId()))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Integer arithmetic: with a decor height of 2400 the threshold is 1600, so a visible frame
     * bottom of 1500 counts as the keyboard showing. This reads ConstantConfig.mainActivity, not
     * BaseConstants.mainActivity.
     */
    public static boolean isSoftShowing() {
        int screenHeight = ConstantConfig.mainActivity.getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        ConstantConfig.mainActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return screenHeight * 2 / 3 > rect.bottom;
    }

    /**
     * 0xF masks the screen-size bits of screenLayout, so LARGE and XLARGE sizes both count as a
     * tablet.
     */
    public static boolean isTabletDevice(Context context) {
        return (context.getResources().getConfiguration().screenLayout & 0xF) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The true flag also delivers changes to descendant URIs; onChange then re-reads the same
     * setting.
     */
    public static void registerNavigationBarObserver() {
        if (Build.VERSION.SDK_INT < 21)
            BaseConstants.mainActivity.getContentResolver()
                    .registerContentObserver(Settings.System.getUriFor("navigationbar_is_min"),
                            true, mNavigationBarObserver);
        else {
            BaseConstants.mainActivity.getContentResolver()
                    .registerContentObserver(Settings.Global.getUriFor("navigationbar_is_min"),
                            true, mNavigationBarObserver);
        }
    }
    /**
     * Last keyboard height in pixels sent to Tools' listener (0 after a hide report), shared by
     * every listener this class installs; it prevents layout passes with an unchanged height from
     * sending duplicate events.
     */
    public static double Current_Height;

    /**
     * Watches layout changes of the content view and reports the soft keyboard height to the listener.
     */
    public static void setGlobalLayoutListener(final Context context) {
        // The context must be an Activity whose content view is already set; with no child, the
        // method returns without installing anything. Each call adds one more listener.
        FrameLayout content = (FrameLayout) ((Activity) context).findViewById(android.R.id.content);
        final View mChildOfContent = content.getChildAt(0);
        if (mChildOfContent == null) {
            return;
        }
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onGlobalLayout() {
                Rect r = new Rect();
                mChildOfContent.getWindowVisibleDisplayFrame(r);
                int usableHeightNow;
                // For the two listed model strings, the usable height is the visible frame's own
                // height; on other devices, the status bar height is subtracted from the frame
                // bottom instead.
                if (AndroidLiuHaiUtils.getSystemModel().contains("M2101K9C") || AndroidLiuHaiUtils.getSystemModel().contains("22021211RC")) {
                    usableHeightNow = (r.bottom - r.top);
                } else {
                    usableHeightNow = (r.bottom - AndroidLiuHaiUtils.getStatusBarHeight(BaseConstants.mainActivity));
                }
                // dpiH is the reference height for both the keyboard ratio test and the keyboard
                // height computed below.
                int dpiH = DisplayUtils.getDpiH(context);
                int bottomStatusHeight = 0;
                // Only when this vendor check passes, the screen has a notch and force_fsg_nav_bar
                // is non-zero is a bottom status height measured; otherwise it stays 0.
                if (AndroidLiuHaiUtils.isXiaomi()) {
                    if (AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity) && Settings.Global.getInt(BaseConstants.mainActivity.getContentResolver(), "force_fsg_nav_bar", 0) != 0) {
                        bottomStatusHeight = DisplayUtils.getBottomStatusHeight(BaseConstants.mainActivity);
                    }
                }
                // A one-element array so that the posted anonymous Runnable can read the value,
                // since it may only capture effectively final locals.
                int[] navigationBarIsMin = new int[]{0};
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    navigationBarIsMin[0] = Settings.System.getInt(BaseConstants.mainActivity.getContentResolver(),
                                    "navigationbar_is_min", 0);
                } else {
                    navigationBarIsMin[0] = Settings.Global.getInt(BaseConstants.mainActivity.getContentResolver(),
                                    "navigationbar_is_min", 0);
                }
                if (AndroidLiuHaiUtils.isHUAWEI()) {
                    int huaweiNavigationBarIsMin = navigationBarIsMin[0];
                }
                // From KitKat, the status bar height is added back when the package name contains
                // "WTLV" or when the window has FLAG_TRANSLUCENT_STATUS; if both hold, it is added
                // twice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (BaseConstants.mainActivity.getPackageName().contains("WTLV")) {
                        usableHeightNow += DisplayUtils.getStatusHeight(context);
                    }
                    if ((((Activity) context).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                        usableHeightNow += DisplayUtils.getStatusHeight(context);
                }
                boolean isKeyBoard;
                // Keyboard rule: usable height below 80% of dpiH. With dpiH 2400, a usable height
                // of 1500 gives 0.625 (keyboard up), while 2200 gives about 0.92 (no keyboard).
                if ((double) usableHeightNow / dpiH < 0.8) {
                    isKeyBoard = true;
                } else {
                    isKeyBoard = false;
                }
                double softInputHeight;
                // The keyboard height is the part of dpiH that is not usable, e.g. 2400 - 1500 =
                // 900 px. The bottom status height is added only outside this vendor branch.
                if (AndroidLiuHaiUtils.isXiaomi()) {
                    softInputHeight = DisplayUtils.getDpiH(context) - usableHeightNow;
                } else {
                    softInputHeight = DisplayUtils.getDpiH(context) - usableHeightNow + bottomStatusHeight;
                }
                boolean finalIsKeyBoard = isKeyBoard;
                // onGlobalLayout already runs on the UI thread, so posting defers the report to a
                // later UI message; every value it needs has been captured as an effective final.
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void run() {
                        // Each branch below stores a pixel height in BaseConstants.keyBroadHeight
                        // and puts the same height, converted to dp by the baselib px2dip, into
                        // the bundle under "h".
                        if (finalIsKeyBoard) {
                            Bundle bundle = new Bundle();
                            // This branch runs only when the vendor check passes and
                            // navigationbar_is_min is 0. With a navigation bar in portrait, the
                            // bar height is subtracted (900 - 126 = 774 px). In landscape, or with
                            // no bar, 30 is added: to the dp value in the bundle and to the pixel
                            // value stored.
                            if (AndroidLiuHaiUtils.isHUAWEI() && navigationBarIsMin[0] == 0) {
                                if (AppUtils.isNavigationBarExist(BaseConstants.mainActivity)) {
                                    int height = AppUtils.getBottomBarHeight(BaseConstants.mainActivity);
                                    if (AppUtils.isFullScreen()) {
                                        bundle.putDouble("h", (double) com.jalnorio.webkit.baselib.utils.AppUtils.px2dip(context, (float) (softInputHeight)) + 30);
                                        BaseConstants.keyBroadHeight = (float) softInputHeight + 30f;
                                    } else {
                                        bundle.putDouble("h", (double) (com.jalnorio.webkit.baselib.utils.AppUtils.px2dip(context, (float) (softInputHeight - height))));
                                        BaseConstants.keyBroadHeight = (float) (softInputHeight - height);
                                    }
                                } else {
                                    bundle.putDouble("h", (double) (com.jalnorio.webkit.baselib.utils.AppUtils.px2dip(context, (float) (softInputHeight)) + 30));
                                    BaseConstants.keyBroadHeight = (float) softInputHeight + 30f;
                                }
                            } else {
                                if (AndroidLiuHaiUtils.isXiaomi()) {
                                    AppUtils.isFullScreen();
                                    // A height of exactly 928 px skips navigation-bar handling.
                                    // Otherwise, bars shorter than 50 px are always subtracted,
                                    // and taller bars are subtracted only in portrait.
                                    if (softInputHeight != 928) {
                                        if (AppUtils.isNavigationBarExist(BaseConstants.mainActivity)) {
                                            int height = AppUtils.getBottomBarHeight(BaseConstants.mainActivity);
                                            if (height < 50) {
                                                bundle.putDouble("h", (double) (com.jalnorio.webkit.baselib.utils.AppUtils.px2dip(context, (float) (softInputHeight - height))));
                                                BaseConstants.keyBroadHeight = (float) (softInputHeight - height);
                                            } else {
                                                if (AppUtils.isFullScreen()) {
                                                    bundle.putDouble("h", (double) (com.jalnorio.webkit.baselib.utils.AppUtils.px2dip(context, (float) (softInputHeight))));
                                                    BaseConstants.keyBroadHeight = (float) (softInputHeight);
                                                } else {
                                                    bundle.putDouble("h", (double) (com.jalnorio.webkit.baselib.utils.AppUtils.px2dip(context, (float) (softInputHeight - height))));
                                                    BaseConstants.keyBroadHeight = (float) (softInputHeight - height);
                                                }
                                            }
                                        } else {
                                            bundle.putDouble("h", (double) (com.jalnorio.webkit.baselib.utils.AppUtils.px2dip(context, (float) (softInputHeight))));
                                            BaseConstants.keyBroadHeight = softInputHeight;
                                        }
                                    } else {
                                        bundle.putDouble("h", (double) (com.jalnorio.webkit.baselib.utils.AppUtils.px2dip(context, (float) (softInputHeight))));
                                        BaseConstants.keyBroadHeight = (float) (softInputHeight);
                                    }
                                } else {
                                    // For other devices with a navigation bar, a model containing
                                    // "SM-" subtracts half the bar height by integer division (126
                                    // / 2 = 63), and any other model subtracts the full height.
                                    if (AppUtils.isNavigationBarExist(BaseConstants.mainActivity)) {
                                        if (AppUtils.getSystemModel().contains("SM-")) {
                                            int height = AppUtils.getBottomBarHeight(BaseConstants.mainActivity);
                                            bundle.putDouble("h", (double) (com.jalnorio.webkit.baselib.utils.AppUtils.px2dip(context, (float) (softInputHeight - height / 2))));
                                            BaseConstants.keyBroadHeight = (float) (softInputHeight - height / 2);
                                        } else {
                                            int height = AppUtils.getBottomBarHeight(BaseConstants.mainActivity);
                                            bundle.putDouble("h", (double) (com.jalnorio.webkit.baselib.utils.AppUtils.px2dip(context, (float) (softInputHeight - height))));
                                            BaseConstants.keyBroadHeight = (float) (softInputHeight - height);
                                        }
                                    } else {
                                        bundle.putDouble("h", (double) (com.jalnorio.webkit.baselib.utils.AppUtils.px2dip(context, (float) (softInputHeight))));
                                        BaseConstants.keyBroadHeight = softInputHeight;
                                    }
                                }
                            }

                            // Event 10103 is sent only when a listener is set and the height
                            // differs from the last one sent. Current_Height changes only when a
                            // send happens, so a change made while no listener is set is still
                            // sent later.
                            if (Tools.getInstance().listener != null && Current_Height != softInputHeight) {
                                Tools.getInstance().listener.onController(10103, bundle);
                                Current_Height = softInputHeight;
                            }
                        } else {
                            // The no-keyboard path sends 10104 with h = 0 once per transition,
                            // then resets Current_Height to 0, so a later keyboard of the same
                            // height is reported again.
                            Bundle bundle = new Bundle();
                            bundle.putDouble("h", 0);
                            if (Tools.getInstance().listener != null && Current_Height != 0) {
                                Tools.getInstance().listener.onController(10104, bundle);
                                Current_Height = 0;
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Resource entry name that isNavigationBarExist looks for among the decor view's children.
     */
    private static final String NAVIGATION = "navigationBarBackground";
}
