/*
 * Scales a view tree so layouts designed for a 720x1280 screen fill the current display in
 * proportion. getInstance keeps one instance whose scale factors come from the first Context's
 * display metrics. scaleView collects the given view and all its descendants and resizes each one:
 * text sizes, padding, fixed width and height, and margins. Horizontal values use the width factor
 * and vertical values use the height factor.
 */
package com.jalnorio.univideoplayerkit.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 分辨率适配, 思路为按照一个定宽度为标准,进行长宽等比例缩放，同样字体也等比例缩放 , 然后对于字体参数用sp,其他参数用dp来设置。
 *
 */
public class ResolutionUtil {
    /**
     * 默认
     */
    public static final double DEFAULTSCALE = 0.56D;
    /**
     * 开博尔
     */
    public static final double KAIBOER_SCALE = 1.9D;
    /**
     * 优酷
     */
    public static final double YOUKU_SCALE = 1.86D;
    private static final String TAG = "ResolutionUtil";
    private static ResolutionUtil resolutionUtil;
    private final int WINDOWS_STANDARD_SIZE_HIGH = 1280;
    private final int WINDOWS_STANDARD_SIZE_WIDTH = 720;
    private final int KAIBOER_WINDOWS_STANDARD_SIZE_HIGH = 1008;
    private final int YOUKU_WINDOWS_STANDARD_SIZE_HIGH = 1032;
    private int deviceHeight;
    private int deviceWidth;
    private float fontDensity;
    private float scaleHeight;
    private float scaleWidth;

    @Deprecated
    public ResolutionUtil(Context context) {
        // Width always scales against 720. Height scales against 1280, 1008 or 1032, depending on
        // the rounded width-to-height ratio.
        DisplayMetrics localDisplayMetrics = context.getResources()
                .getDisplayMetrics();

        deviceWidth = localDisplayMetrics.widthPixels;
        deviceHeight = localDisplayMetrics.heightPixels;
        fontDensity = localDisplayMetrics.scaledDensity;
        BigDecimal localBigDecimal = new BigDecimal((double) deviceWidth
                / deviceHeight);
        // Rounds the ratio to two decimals with half-up rounding (mode 4). For 720x1280, 0.5625
        // becomes 0.56, so scaleHeight = 1280/1280 = 1.0.
        double d = localBigDecimal.setScale(2, 4).doubleValue();

        scaleWidth = (deviceWidth / 720.0F);
        if (0.56D == d) {
            Log.d(TAG, "0.56--->1");
            scaleHeight = (deviceHeight / 1280.0F);
        } else if (1.9D == d) {
            scaleHeight = (deviceHeight / 1008.0F);
        } else if (1.86D == d) {
            scaleHeight = (deviceHeight / 1032.0F);
        } else {
            scaleHeight = (deviceHeight / 1280.0F);
        }
    }

    /**
     * Depth-first, pre-order walk that appends every descendant of a ViewGroup to ret, each parent
     * before its children; a plain View adds nothing.
     */
    private List<View> getAllChildViews(View paramView,
                                        List<View> ret) {
        View localView;
        if (!(paramView instanceof ViewGroup)) {
            return ret;
        }
        ViewGroup localViewGroup = (ViewGroup) paramView;
        for (int i = 0; i < localViewGroup.getChildCount(); ++i) {
            localView = localViewGroup.getChildAt(i);
            ret.add(localView);
            getAllChildViews(localView, ret);
        }
        return ret;
    }

    /**
     * Only the first call's Context is used; later Contexts are ignored once the instance exists.
     */
    public static ResolutionUtil getInstance(Context paramContext) {
        if (resolutionUtil == null) {
            resolutionUtil = new ResolutionUtil(paramContext);
        }
        return resolutionUtil;
    }

    private void scaleViewSize(View paramView) {
        if (paramView == null) {
            return;
        }

        // Turns the current pixel text size into sp and scales it by the width factor. For 36 px
        // at scaledDensity 3 on a 1080-wide screen: 36/3 = 12, times 1.5 gives 18 sp.
        if (paramView instanceof TextView) {
            ((TextView) paramView)
                    .setTextSize(px2sp2px(((TextView) paramView)
                            .getTextSize()));
        }

        int leftSpace = px2dp2pxWidth(paramView.getPaddingLeft());
        int rightSpace = px2dp2pxWidth(paramView.getPaddingRight());
        int topSpace = px2dp2pxHeight(paramView.getPaddingTop());
        int buttomSpace = px2dp2pxHeight(paramView.getPaddingBottom());

        // Padding is replaced only when at least one scaled side is non-zero. Each call scales the
        // current values again, so scaling a view twice compounds.
        if ((leftSpace != 0) || (buttomSpace != 0) || (rightSpace != 0)
                || (topSpace != 0)) {
            paramView
                    .setPadding(leftSpace, topSpace, rightSpace, buttomSpace);
        }

        ViewGroup.LayoutParams viewLayout = paramView.getLayoutParams();
        if (viewLayout == null) {
            return;
        }
        int width = viewLayout.width;
        int height = viewLayout.height;
        // Only positive sizes are scaled, so MATCH_PARENT and WRAP_CONTENT, which are negative
        // constants, pass through unchanged.
        if (width > 0) {
            viewLayout.width = px2dp2pxWidth(width);
        }
        if (height > 0) {
            viewLayout.height = px2dp2pxHeight(height);
        }

        if ((viewLayout instanceof ViewGroup.MarginLayoutParams)) {
            ViewGroup.MarginLayoutParams marginLayout = (ViewGroup.MarginLayoutParams) viewLayout;

            marginLayout.leftMargin = px2dp2pxWidth(marginLayout.leftMargin);
            marginLayout.rightMargin = px2dp2pxWidth(marginLayout.rightMargin);
            marginLayout.topMargin = px2dp2pxHeight(marginLayout.topMargin);
            marginLayout.bottomMargin = px2dp2pxHeight(marginLayout.bottomMargin);
        }
        Log.d(TAG, "0.56--->1");
        paramView.setLayoutParams(viewLayout);
    }

    public int getHeight() {
        return deviceHeight;
    }

    public int getWidth() {
        return deviceWidth;
    }

    /**
     * Truncates toward zero, so small values can shrink to 0 when the factor is below 1.
     */
    public int px2dp2pxHeight(float paramFloat) {
        return (int) (paramFloat * scaleHeight);
    }

    public int px2dp2pxWidth(float paramFloat) {
        return (int) (paramFloat * scaleWidth);
    }

    public int px2sp2px(float paramFloat) {
        return (int) (paramFloat / fontDensity * scaleWidth);
    }

    /**
     * The root is scaled first, then its descendants in walk order; scaleView should run once per
     * view tree to avoid scaling the same values twice.
     */
    public void scaleView(View paramView) {
        List<View> viewList = new ArrayList<View>();
        viewList.add(paramView);

        viewList = getAllChildViews(paramView, viewList);

        Iterator<View> iterator = viewList.iterator();
        while (iterator.hasNext()) {
            View localView = iterator.next();
            scaleViewSize(localView);
        }
    }
}
