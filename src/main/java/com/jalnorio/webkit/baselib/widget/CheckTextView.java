/*
 * A text view that switches between a checked and an unchecked look by swapping its background
 * drawable and text colour, and that can tint its text and compound drawables from XML. The
 * three-argument constructor applies the tint attributes, then calls setChecked(false).
 * setChecked, toggle and isChecked share the single mChecked flag.
 */
package com.jalnorio.webkit.baselib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatTextView;

import com.jalnorio.webkit.baselib.R;

public class CheckTextView extends AppCompatTextView {

    public CheckTextView(Context context) {
        this(context, null);
    }

    public CheckTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Written only by setChecked, which also swaps the background and text colour to match.
     */
    private boolean mChecked;

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        if (isChecked()){
            setDrawableBackGround(R.drawable.custom_checked);
            setTextColor(getResources().getColor(R.color.white));
        } else {
            setDrawableBackGround(R.drawable.custom_unchecked);
            setTextColor(getResources().getColor(R.color.color_444444));
        }
    }

    public void setDrawableBackGround(@DrawableRes int id){
        setBackground(getResources().getDrawable(id));
    }

    public void setDrawableColor(int color){

        Drawable[] drawables = getCompoundDrawables();
        for (Drawable drawable : drawables){
            if (drawable != null) {
                // SRC_IN keeps each drawable's shape and alpha but replaces its colour; empty
                // sides of the four-slot array are skipped.
                drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    public void setTintColor(int color) {
        setTextColor(color);
        setDrawableColor(color);
    }

    public void toggle(){
        if (isChecked()){
            setChecked(false);
        } else {
            setChecked(true);
        }
    }

    public CheckTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int drawableColor = 0;
        int textColor = 0;
        // Uses the TabTextView styleable, so both views accept the same three attributes.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabTextView, defStyleAttr, 0);
        if (a != null) {
            int n = a.getIndexCount();
            for (int i = 0; i < n; i++) {
                int attr = a.getIndex(i);
                if (attr == R.styleable.TabTextView_tbTinColor) {
                    int tint = a.getColor(attr, 0);
                    setTintColor(tint);
                } else if (attr == R.styleable.TabTextView_tbTextColor) {
                    textColor = a.getColor(attr, textColor);
                    setTextColor(textColor);
                } else if (attr == R.styleable.TabTextView_tbDrawableColor) {
                    drawableColor = a.getColor(attr, drawableColor);
                    setDrawableColor(drawableColor);
                }
            }
            a.recycle();
        }
        // This runs after the attributes, so the unchecked text colour replaces any text colour
        // set by tbTextColor or tbTinColor; drawable tints stay.
        setChecked(false);
    }
}
