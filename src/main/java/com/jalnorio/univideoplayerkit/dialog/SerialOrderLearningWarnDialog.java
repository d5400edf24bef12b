/*
 * A one-button prompt whose single button is a solid pill in the theme colour, or the fixed
 * default when the theme string is not "#" plus six characters. Tapping it reports
 * OnNegativeBtnClick, not the positive callback, so a listener shared with
 * SerialOrderLearningDialog sees it as a cancel. Touches outside do not cancel the dialog, and the
 * button leaves dismissing to the listener.
 */
package com.jalnorio.univideoplayerkit.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.webkit.baselib.constant.BaseConstants;

/**
 * 顺序学习 不可快进弹窗提示（单按钮）
 */
public class SerialOrderLearningWarnDialog extends AlertDialog {

    private final OnTwoBtnOnClickListener mListener;

    public SerialOrderLearningWarnDialog(Context context, OnTwoBtnOnClickListener listener) {
        super(context, R.style.mDialog);
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_serial_order_learning_warn);
        setCanceledOnTouchOutside(false);

        TextView tvClick = (TextView) findViewById(R.id.tv_click);

        String bgColor;
        if (BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length() == 7) {
            bgColor = BaseConstants.THEMECOLOR_STRING;
        } else {
            bgColor = "#21C761";
        }

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(100);
        drawable.setColor(Color.parseColor(bgColor));
        tvClick.setBackground(drawable);

        tvClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OnPositiveBtnClick is never called by this dialog, so only the negative callback
                // needs handling here.
                mListener.OnNegativeBtnClick();
            }
        });
    }
}
