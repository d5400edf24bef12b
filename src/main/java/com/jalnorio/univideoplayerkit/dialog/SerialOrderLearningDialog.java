/*
 * A two-button prompt whose buttons are styled from the theme colour, or the fixed default when
 * the theme string is not "#" plus six characters. The cancel button is a white pill with a thin
 * theme-coloured outline and theme-coloured text, and the go button is a solid theme-coloured
 * pill. Cancel calls OnNegativeBtnClick and go calls OnPositiveBtnClick. Neither button dismisses
 * the dialog, and touches outside do not cancel it.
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
 * 顺序学习 不可快进弹窗提示
 */
public class SerialOrderLearningDialog extends AlertDialog {

    private final OnTwoBtnOnClickListener mListener;

    public SerialOrderLearningDialog(Context context, OnTwoBtnOnClickListener listener) {
        super(context, R.style.mDialog);
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_serial_order_learning);
        setCanceledOnTouchOutside(false);

        TextView tvGo = (TextView) findViewById(R.id.tv_go);
        TextView tvCancel = (TextView) findViewById(R.id.tv_cancel);

        String bgColor;
        if (BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length() == 7) {
            bgColor = BaseConstants.THEMECOLOR_STRING;
        } else {
            bgColor = "#21C761";
        }

        GradientDrawable drawable = new GradientDrawable();
        // The stroke width of 1 is in pixels, so the outline is one physical pixel wide at every
        // screen density.
        drawable.setStroke(1, Color.parseColor(bgColor));
        drawable.setCornerRadius(100);
        drawable.setColor(Color.WHITE);
        tvCancel.setBackground(drawable);
        tvCancel.setTextColor(Color.parseColor(bgColor));

        GradientDrawable drawable1 = new GradientDrawable();
        drawable1.setCornerRadius(100);
        drawable1.setColor(Color.parseColor(bgColor));
        tvGo.setBackground(drawable1);

        // The listener owns the outcome of both buttons, including closing the dialog.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.OnNegativeBtnClick();
            }
        });

        tvGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.OnPositiveBtnClick();
            }
        });
    }
}
