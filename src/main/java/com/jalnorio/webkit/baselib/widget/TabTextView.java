/*
 * A text view that tints its text and compound drawables from three XML attributes in the
 * TabTextView styleable. The three-argument constructor applies tbTinColor to both text and
 * drawables, tbTextColor to text only and tbDrawableColor to drawables only. It handles them in
 * the order the TypedArray reports them, so a later attribute overrides an earlier one for the
 * same target.
 */
package com.jalnorio.webkit.baselib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalnorio.webkit.baselib.R;

public class TabTextView extends AppCompatTextView {

    public TabTextView(Context context) {
        this(context, null);
    }

    public TabTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setDrawableColor(int color){
        Drawable[] drawables = getCompoundDrawables();
        for (Drawable drawable : drawables){
            if (drawable != null) {
                // SRC_IN keeps each drawable's shape and alpha and replaces its colour; null sides
                // are skipped.
                drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    public void setTintColor(int color) {
        setTextColor(color);
        setDrawableColor(color);
    }

    public TabTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int drawableColor = 0;
        int textColor = 0;
        // A defStyleRes of 0 means only the XML attributes and defStyleAttr supply values.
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
            // Recycling returns the array to the framework; it must not be read afterward.
            a.recycle();
        }
    }
}
