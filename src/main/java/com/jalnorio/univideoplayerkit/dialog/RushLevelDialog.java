/*
 * A dialog that recolours one or two characters of the given title in the theme colour, at a fixed
 * offset chosen by mode, and shows a pill-shaped button in the same colour. All settings come
 * through the constructor and are applied once in onCreate. Tapping the button calls the
 * listener's OnPositiveBtnClick without dismissing the dialog, and touches outside do not cancel
 * it.
 */
package com.jalnorio.univideoplayerkit.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.webkit.baselib.constant.BaseConstants;

/**
 * 连学弹窗
 */
public class RushLevelDialog extends AlertDialog {

    private RelativeLayout rl_continue;
    private final DialogOnClickListener mListener;
    public String title;
    /**
     * Picks where the coloured characters in title start: mode 0 starts at index 11, mode 1 at 18,
     * mode 2 at 5 and mode 3 at 12. Any other value leaves the text from the layout.
     */
    public int mode;
    /**
     * A value of 1 colours one character, and any other value colours two.
     */
    public int rushNumLength;

    public RushLevelDialog(Context context, DialogOnClickListener listener, String title, int mode, int rushNumLength) {
        super(context, R.style.mDialog);
        this.mListener = listener;
        this.title = title;
        this.mode = mode;
        this.rushNumLength = rushNumLength;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rush_study);
        setCanceledOnTouchOutside(false);

        TextView tvContent = (TextView) findViewById(R.id.tv_content);
        TextView tvContinue = (TextView) findViewById(R.id.tv_continue);
        rl_continue = (RelativeLayout) findViewById(R.id.rl_continue);

        //按钮的背景色
        String bgColor;
        // Uses the same theme-colour check as the other dialogs: only "#" plus six more characters
        // is accepted, otherwise the fixed default applies. The result colours both the
        // highlighted characters and the button.
        if (BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length() == 7) {
            bgColor = BaseConstants.THEMECOLOR_STRING;
        } else {
            bgColor = "#21C761";
        }

        // A null or empty title keeps the layout's text. Span offsets are start-inclusive and
        // end-exclusive, so mode 1 with rushNumLength 2 gives the span 18 to 20 and colours
        // characters 18 and 19. title must be at least as long as the span's end, or setSpan
        // throws IndexOutOfBoundsException.
        if (!TextUtils.isEmpty(title)) {
            if (mode == 0) {
                if (rushNumLength == 1) {
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder(title);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(bgColor));
                    // SPAN_EXCLUSIVE_INCLUSIVE only affects text inserted later at the span's end.
                    // Each builder here is filled once and never edited, so the flag does not
                    // change what is shown.
                    stringBuilder.setSpan(colorSpan, 11, 12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    tvContent.setText(stringBuilder);
                } else {
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder(title);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(bgColor));
                    stringBuilder.setSpan(colorSpan, 11, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    tvContent.setText(stringBuilder);
                }
            } else if (mode == 1) {
                if (rushNumLength == 1) {
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder(title);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(bgColor));
                    stringBuilder.setSpan(colorSpan, 18, 19, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    tvContent.setText(stringBuilder);
                } else {
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder(title);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(bgColor));
                    stringBuilder.setSpan(colorSpan, 18, 20, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    tvContent.setText(stringBuilder);
                }
            } else if (mode == 2) {
                if (rushNumLength == 1) {
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder(title);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(bgColor));
                    stringBuilder.setSpan(colorSpan, 5, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    tvContent.setText(stringBuilder);
                } else {
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder(title);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(bgColor));
                    stringBuilder.setSpan(colorSpan, 5, 7, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    tvContent.setText(stringBuilder);
                }
            } else if (mode == 3) {
                if (rushNumLength == 1) {
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder(title);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(bgColor));
                    stringBuilder.setSpan(colorSpan, 12, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    tvContent.setText(stringBuilder);
                } else {
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder(title);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(bgColor));
                    stringBuilder.setSpan(colorSpan, 12, 14, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    tvContent.setText(stringBuilder);
                }
            }
        }

        //按钮
        GradientDrawable drawable = new GradientDrawable();
        // As in ContinueStudyDialog, the 100 px radius gives the button round ends as long as it
        // is no taller than 200 px.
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
