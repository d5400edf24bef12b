/*
 * A dialog that shows how many minutes of continuous study have passed and offers one pill-shaped
 * button in the theme colour. Touches outside do not cancel it, and the button only calls the
 * listener's OnPositiveBtnClick, so dismissing the dialog is left to the caller.
 */
package com.jalnorio.univideoplayerkit.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.webkit.baselib.constant.BaseConstants;

/**
 * 继续学习弹窗
 */
public class ContinueStudyDialog extends AlertDialog {
    private RelativeLayout rl_continue;
    private final DialogOnClickListener mListener;
    public String mTime;

    public ContinueStudyDialog(Context context, DialogOnClickListener listener, String time) {
        super(context, R.style.mDialog);
        this.mListener = listener;
        this.mTime = time;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_continue_study);
        setCanceledOnTouchOutside(false);

        TextView tvContent = (TextView) findViewById(R.id.tv_content);
        TextView tvContinue = (TextView) findViewById(R.id.tv_continue);

        rl_continue = (RelativeLayout) findViewById(R.id.rl_continue);
        // A null or empty time keeps the content text from the layout. Otherwise the minutes
        // string is inserted as given, e.g. "30".
        if (!TextUtils.isEmpty(mTime)) {
            tvContent.setText("当前已经持续学习了" + mTime + "分钟了");
        }

        //按钮的背景色
        String bgColor;
        // Only a leading "#" and a total length of 7 are checked, which matches the #RRGGBB form.
        // Anything else falls back to the fixed default.
        if (BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length() == 7) {
            bgColor = BaseConstants.THEMECOLOR_STRING;
        } else {
            bgColor = "#21C761";
        }
        //按钮
        GradientDrawable drawable = new GradientDrawable();
        // A 100 px radius turns the corners of a button up to 200 px tall into fully round ends.
        drawable.setCornerRadius(100);
        drawable.setColor(Color.parseColor(bgColor));
        rl_continue.setBackground(drawable);

        rl_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.OnPositiveBtnClick();
            }
        });
    }
}
