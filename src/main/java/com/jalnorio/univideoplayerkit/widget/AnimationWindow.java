/*
 * A wrap-content PopupWindow with a transparent background that closes on outside touch; its
 * content slides down from above on show and back up on dismiss. dismiss() is overridden to start
 * the exit animation, and the real close happens in dis() once that animation ends. Default
 * animations are built lazily from the content's measured height and DURATION_TIME, so changing
 * the duration after they exist has no effect on them. Show and dismiss listeners fire as an
 * animation starts, not when it finishes.
 */
package com.jalnorio.univideoplayerkit.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class AnimationWindow extends PopupWindow{

    /**
     * Screen width in pixels, read once in init and used by the right-aligned show helpers.
     */
    private int width_sreen ;
    private Context context ;
    private View contentView ;
    private Animation enter_anima ;
    private Animation out_anima ;
    /**
     * Length of the default animations, in milliseconds.
     */
    private int  DURATION_TIME = 200 ;

    public interface OnWindowDisListener{
        public void onDis() ;
    }

    public interface OnWindowShowListener{
        public void onShow() ;
    }

    private OnWindowDisListener dislistener;
    private OnWindowShowListener showlistener ;

    public AnimationWindow(View contentView, Context context) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        this.contentView = contentView ;
        this.context = context ;
        init() ;
    }

    public void SetOnWindowDisListener(OnWindowDisListener dislistener){
        this.dislistener = dislistener ;
    }

    public void SetOnWindowShowListener(OnWindowShowListener showlistener){
        this.showlistener = showlistener ;
    }
    private void init(){
        LinearLayout.LayoutParams l_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Measuring before the window is shown makes the measured height and width available to
        // the default animations and to showAsRightDown.
        contentView.measure(View.MeasureSpec.UNSPECIFIED ,View.MeasureSpec.UNSPECIFIED);
        contentView.setLayoutParams(l_params);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        setOutsideTouchable(true);
        width_sreen = context.getResources().getDisplayMetrics().widthPixels;
    }

    public AnimationWindow setDurationTime(int time){
        DURATION_TIME = time ;
        return this ;
    }

    public void setEnter_anima(Animation enter_anima) {
        this.enter_anima = enter_anima;
    }

    public void setOut_anima(Animation out_anima) {
        this.out_anima = out_anima;
    }

    private void pre_star(){
        if(null == enter_anima){
            // Moves from one content height above the final position down to 0, so the content
            // slides into place.
            enter_anima = new TranslateAnimation(0, 0, -contentView.getMeasuredHeight(), 0) ;
            enter_anima.setDuration(DURATION_TIME);
        }
        contentView.startAnimation(enter_anima);

        if(null != showlistener)
            showlistener.onShow();
    }

    // 直接使用
    public void dis(){
        super.dismiss();
    }

    public void pre_disappear(){
        if(null == out_anima){
            // Moves from 0 up by one content height, the reverse of the default enter animation.
            out_anima  = new TranslateAnimation(0, 0, 0, -contentView.getMeasuredHeight()) ;
            out_anima.setDuration(DURATION_TIME);
        }
        // A fresh listener is set on every call, so the window closes only when this run of the
        // animation ends.
        out_anima.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dis();
            }
        });
        contentView.startAnimation(out_anima);

        // onDis runs as soon as the animation starts, while the window is still on screen.
        if(null != dislistener)
            dislistener.onDis();
    }

    public void showAsDropDown(View parent, int xoff, int yoff){
        super.showAsDropDown(parent, xoff, yoff);
        pre_star();
    }

    /**
     * The ints go straight to PopupWindow.showAtLocation, whose order is gravity, x, y, so the
     * first int here is treated as the gravity.
     */
    public  void showAtLocation(View parent, int xoff, int yoff, int yoff2){
        super.showAtLocation(parent, xoff, yoff, yoff2);
        pre_star();
    }

    @Override
    public void dismiss(){
        pre_disappear();
    }


    public void showAsRightDefDown(View parent){
        // A fixed offset from the left edge of the anchor, e.g. a 1080 px wide screen gives an x
        // offset of 500.
        showAsDropDown(parent , width_sreen-580, 0);
    }

    public void showAsRightDown(View parent){
        // Lines the content's right edge up 35 px short of the screen edge, e.g. width 1080 and
        // content 300 give an x offset of 745.
        showAsDropDown(parent , width_sreen - contentView.getMeasuredWidth() - 35, 0);
    }

}
