package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import com.jalnorio.univideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.univideoplayerkit.mediaplayer.OrientationHelper;
import com.jalnorio.univideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.univideoplayerkit.window.floatwindow.PIPWindowManager;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;

/**
 * 加载阿里sdk，竖屏播放器
 */
public class AliFragmentVertical extends BaseVerticalFragment implements View.OnLayoutChangeListener, View.OnClickListener, MCTimeInterface,
        SaveRecordInterface, OrientationHelper.OnOrientationChangeListener, TCInputTextMsgDialog.OnTextSendListener, Handler.Callback, SoftKeyboardStateHelper.SoftKeyboardStateListener {


    ChangeOri changeOri;
    public ClickPip clickPip;


    /**
     * 点击了画中画
     */
    public interface ClickPip {
        void clickPip();
    }

    /**
     * 画中画点击返回按钮
     */
    public interface ChangeOri {
        void changeOri();
    }

    /**
     * 窗口内播放视频时滑动的控制
     */
    private class FloatingOnTouchListener implements View.OnTouchListener {
        private int x;
        private int y;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    showPipcontrol();

                    // Raw screen coordinates are used because the view moves under the finger,
                    // which would skew view-local coordinates.
                    x = (int) motionEvent.getRawX();
                    y = (int) motionEvent.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) motionEvent.getRawX();
                    int nowY = (int) motionEvent.getRawY();
                    // This is the delta since the previous event, not since ACTION_DOWN, because x
                    // and y are updated on every move.
                    int movedX = nowX - x;
                    int movedY = nowY - y;
                    x = nowX;
                    y = nowY;

                    // Size is reset to 300x168.5dp on every move, so the bounds checks below
                    // always use the small window size.
                    layoutParams.width = DisplayUtils.dp2px(BaseConstants.mainActivity, 300);
                    layoutParams.height = DisplayUtils.dp2px(BaseConstants.mainActivity, 168.5f);


                    // Each coordinate shrinks as the finger moves right or down. The window
                    // follows the finger only if x and y are measured from the right and bottom
                    // edges. The close and return buttons shift by the same delta so they stay
                    // pinned to the window.
                    layoutParams.x = layoutParams.x - movedX;
                    layoutParams.y = layoutParams.y - movedY;
                    closeLayoutParams.x = closeLayoutParams.x - movedX;
                    closeLayoutParams.y = closeLayoutParams.y - movedY;
                    returnLayoutParams.x = returnLayoutParams.x - movedX;
                    returnLayoutParams.y = returnLayoutParams.y - movedY;

                    //拖动时最大范围判断判断
                    if (layoutParams.x + layoutParams.width > DisplayUtils.getDpiW(BaseConstants.mContext)) {
                        // The buttons keep their fixed offsets from the window: close at 12dp and
                        // return at 262dp across, both at 140dp down. The window itself gets an
                        // extra -1px here that the buttons do not.
                        layoutParams.x = DisplayUtils.getDpiW(BaseConstants.mContext) - layoutParams.width - 1;
                        closeLayoutParams.x = DisplayUtils.getDpiW(BaseConstants.mContext) - layoutParams.width + DisplayUtils.dp2px(BaseConstants.mainActivity, 12);
                        returnLayoutParams.x = DisplayUtils.getDpiW(BaseConstants.mContext) - layoutParams.width + DisplayUtils.dp2px(BaseConstants.mainActivity, 262);
                    } else if (layoutParams.x < 0) {
                        layoutParams.x = 0;
                        closeLayoutParams.x = DisplayUtils.dp2px(BaseConstants.mainActivity, 12);
                        returnLayoutParams.x = DisplayUtils.dp2px(BaseConstants.mainActivity, 262);
                    } else if (layoutParams.y + layoutParams.height > DisplayUtils.getDpiH(BaseConstants.mContext)) {
                        layoutParams.y = DisplayUtils.getDpiH(BaseConstants.mContext) - layoutParams.height - 1;
                        closeLayoutParams.y = DisplayUtils.getDpiH(BaseConstants.mContext) - layoutParams.height + DisplayUtils.dp2px(BaseConstants.mainActivity, 140);
                        returnLayoutParams.y = DisplayUtils.getDpiH(BaseConstants.mContext) - layoutParams.height + DisplayUtils.dp2px(BaseConstants.mainActivity, 140);
                    } else if (layoutParams.y < 0) {
                        layoutParams.y = 0;
                        closeLayoutParams.y = DisplayUtils.dp2px(BaseConstants.mainActivity, 140);
                        returnLayoutParams.y = DisplayUtils.dp2px(BaseConstants.mainActivity, 140);
                    } else {

                        PIPWindowManager.getInstance().updateViewLayout(view, layoutParams);
                        PIPWindowManager.getInstance().updateViewLayout(PIPWindowManager.getInstance().getIvReturn(), returnLayoutParams);
                        PIPWindowManager.getInstance().updateViewLayout(PIPWindowManager.getInstance().getIvClose(), closeLayoutParams);
                    }

                    break;
            }
            // Returning false leaves the event unconsumed, so other listeners on the view still
            // receive it.
            return false;
        }

    }


}
