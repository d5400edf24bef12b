/*
 * Builds toasts whose view is an inflated layout with a rounded, colored background. A Maker
 * creates one ColoredToast and inflates the layout once in its constructor. setColor and
 * setGravity change that shared view and toast and return the Maker for chaining. Either makeToast
 * sets the text, attaches the view and duration, and returns that same toast. A later call on the
 * same Maker therefore changes the toast it already returned.
 */
package com.jalnorio.webkit.baselib.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;

import com.jalnorio.webkit.baselib.R;

/**
 * Colored Toast is a Toast with custom color and rounded corner. <br/><br/><br/>
 * Usage:
 * <pre>
 * {@code
 * new ColoredToast.Maker(this)
 * .setColor(Color.WHITE,Color.BLUE)
 * .makeToast(R.string.hello, ColoredToast.LENGTH_SHORT)
 * .show();
 * //set gravity
 * new ColoredToast.Maker(this)
 * .setGravity(Gravity.TOP,0,0)
 * .makeToast("你好",ColoredToast.LENGTH_SHORT)
 * .show();
 * }
 * </pre>
 */
public class ColoredToast extends Toast {

    /**
     * Private, so instances come only from Maker.
     */
    private ColoredToast(Context context) {
        super(context);
    }

    /**
     * Limits duration arguments to the two Toast constants for annotation checks.
     */
    @IntDef({Toast.LENGTH_SHORT, Toast.LENGTH_LONG})
    @interface Duration {
    }

    public static class Maker {

        private ColoredToast mToast;
        private Context mContext;
        private View mToastView;
        private TextView mTextMessage;

        public Maker(Context context) {
            mContext = context;
            mToast = new ColoredToast(context);
            // Inflated once per Maker; a second makeToast call reuses this view and replaces the
            // text of the toast already returned.
            mToastView = LayoutInflater.from(mContext).inflate(R.layout.toast_colored, null);
            mTextMessage = (TextView) mToastView.findViewById(R.id.toast_message);
        }



        public ColoredToast makeToast(@StringRes int resId, @Duration int duration) {
            mTextMessage.setText(resId);
            mToast.setView(mToastView);
            mToast.setDuration(duration);
            return mToast;
        }


        /**
         * Both arguments go straight to GradientDrawable.setColor and setTextColor, which take
         * color ints, so callers pass resolved colors such as Color.WHITE, as in the class
         * example.
         */
        @RequiresApi(api = Build.VERSION_CODES.M)
        @SuppressLint("ResourceAsColor")
        public Maker setColor(@ColorRes int textColor, @ColorRes int backgroundColor) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(backgroundColor);
            // The corner radius is in pixels, so corners look smaller on denser screens.
            gradientDrawable.setCornerRadius(30);
            mToastView.setBackground(gradientDrawable);
            mTextMessage.setTextColor(textColor);
            return this;
        }

        /**
         * Applies directly to the shared toast, so it works before or after makeToast.
         */
        public Maker setGravity(int gravity, int xOffset, int yOffset) {
            mToast.setGravity(gravity, xOffset, yOffset);
            return this;
        }

        public ColoredToast makeToast(@NonNull String message, @Duration int duration) {
            mTextMessage.setText(message);
            mToast.setView(mToastView);
            mToast.setDuration(duration);
            return mToast;
        }
    }
}
