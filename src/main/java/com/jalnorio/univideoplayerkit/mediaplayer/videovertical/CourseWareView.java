/*
 * Shows course content in a player page, or covers it with a prompt overlay when the current item
 * is locked or is waiting on an unfinished challenge. The view inflates its layout into itself. It
 * then finds the CourseWareFragment already placed in the main activity under
 * R.id.courseware_fragment and registers as that fragment's full-screen listener.
 * setCourseWarePath stores the item model that the overlay's study button reads later, so the
 * button acts on the last item passed in. Orientation changes switch the view between full-screen
 * size and a 16:9 band below the status bar or notch; onDestroy cancels pending resizes and
 * removes the fragment.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.utils.Tools;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;

import org.json.JSONObject;

public class CourseWareView extends RelativeLayout implements CourseWareFragment.FullScreenListener {

    /**
     * Created lazily by configurationChangedFullScreen on the thread that calls it; onDestroy
     * clears its queue and sets it back to null.
     */
    protected Handler mHandler;
    private ImageButton ib_back;
    private Button bt_buy;
    private RelativeLayout rl_tobuy;
    protected RelativeLayout rl_tostudy;
    protected TextView tv1_study;
    protected TextView tv2_study;
    protected ImageButton ib_feedback_study;
    protected TextView button_study;
    protected ImageButton ib_back_study;
    /**
     * This is the same object as this view, because inflate with a non-null root attaches the
     * layout to that root and returns the root.
     */
    protected RelativeLayout mRootView;
    /**
     * Taken from BaseConstants.mainActivity, not from the constructor's context; both the fragment
     * lookup and its removal go through this activity's fragment manager.
     */
    protected Activity parentActivity;
    public buyStatus buy_status;
    public FixBtnCallBack fixBtnCallBack;
    /**
     * Set by the item constructor, or by setCourseWarePath when it gets a non-null item; the study
     * button's click handler makes all its decisions from this field.
     */
    private VerticalVideoItemModel verticalVideoItemModel;
    private CourseWareFragment courseWareFragment;
    /**
     * End index for a two-digit challenge number in the last prompt: a 12-character prefix plus
     * two digits gives 12 + 2 = 14.
     */
    private int length = 14;
    public CallPosition callPosition;

    public CourseWareView(Context context) {
        super(context);
        initView(context);
    }

    public CourseWareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CourseWareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * This is the only constructor that supplies an item up front; with the others the study
     * button does nothing until setCourseWarePath stores a model.
     */
    public CourseWareView(Context context, VerticalVideoItemModel verticalVideoItemModel) {
        super(context);
        this.verticalVideoItemModel = verticalVideoItemModel;
        initView(context);
    }

    /**
     * Posts to the UI handler, so callers may be on any thread. It sizes the view to the main
     * activity's display height and width as reported by DisplayUtils and sets every margin to
     * zero, which removes the top margin that setVerticalScreen adds.
     */
    private void setFullScreen() {
        ThreadManager.postTaskToUIHandler(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = mRootView.getLayoutParams();
                DisplayUtils.getInstance(BaseConstants.mainActivity);
                params.height = DisplayUtils.getDpiH(BaseConstants.mainActivity);
                DisplayUtils.getInstance(BaseConstants.mainActivity);
                params.width = DisplayUtils.getDpiW(BaseConstants.mainActivity);
                mRootView.setLayoutParams(params);
                // Margins only take effect through MarginLayoutParams; otherwise a copy with the
                // same width and height is made and set in their place.
                ViewGroup.MarginLayoutParams videoTopMargin = null;
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    videoTopMargin = (ViewGroup.MarginLayoutParams) params;
                } else {
                    videoTopMargin = new ViewGroup.MarginLayoutParams(params);
                }
                videoTopMargin.setMargins(0, 0, 0, 0);
                mRootView.setLayoutParams(videoTopMargin);
            }
        });
    }

    /**
     * Portrait layout: full width, a height of 9/16 of the current screen width, and a top margin
     * that places the view below the status bar or notch.
     */
    private void setVerticalScreen() {
        ThreadManager.postTaskToUIHandler(new Runnable() {
            @Override
            public void run() {
                // For example, a screen 1080 pixels wide gives 1080 * 9 / 16 = 607 after integer
                // division.
                int screenHeight = Resources.getSystem().getDisplayMetrics().widthPixels * 9 / 16;
                ViewGroup.LayoutParams params = mRootView.getLayoutParams();
                // Null while the view has no layout params yet; in that case size and margins stay
                // unchanged.
                if (params == null) {
                    return;
                }
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = screenHeight;
                mRootView.setLayoutParams(params);
                ViewGroup.MarginLayoutParams videoTopMargin = null;
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    videoTopMargin = (ViewGroup.MarginLayoutParams) params;
                } else {
                    videoTopMargin = new ViewGroup.MarginLayoutParams(params);
                }
                // On screens with a notch, the notch height replaces the status-bar height, so the
                // top edge starts just below whichever one the device has.
                int statusBarHeight = AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity) ?
                        AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity) :
                        AndroidLiuHaiUtils.getStatusBarHeight(BaseConstants.mainActivity);
                videoTopMargin.setMargins(0, statusBarHeight, 0, 0);
                mRootView.setLayoutParams(videoTopMargin);
            }
        });
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (BaseConstants.isVerticalFull) { //竖屏全屏状态下，不支持横竖屏自适应
            return;
        }
        // Orientation is read from the main activity's current resources rather than from
        // newConfig. Landscape goes full screen, and every other value takes the portrait layout.
        if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullScreen();
        } else {
            setVerticalScreen();
        }
    }

    /**
     * Called by CourseWareFragment to request full screen. The resize waits 1000 ms, and
     * setFullScreen then posts once more to the UI handler; nothing happens while vertical full
     * screen is active.
     */
    @Override
    public void configurationChangedFullScreen() {
        if (BaseConstants.isVerticalFull) {
            return;
        }
        //横屏
        if (mHandler == null) {
            // new Handler() binds to the looper of the calling thread, so the first caller must be
            // on a thread that has one.
            mHandler = new Handler();
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setFullScreen();
            }
        }, 1000);
    }

    /**
     * Runs from every constructor. The inflate guard stops a repeated call from adding a second
     * copy of the layout, but views are looked up and listeners attached again on each call.
     */
    public void initView(Context context) {
        this.parentActivity = BaseConstants.mainActivity;
        if (mRootView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            mRootView = (RelativeLayout) layoutInflater.inflate(R.layout.courseware_layout, this);
        }
        ImageView fixed_back = (ImageView) mRootView.findViewById(R.id.fixed_back_to);
        rl_tobuy = (RelativeLayout) mRootView.findViewById(R.id.rl_tobuy);
        bt_buy = (Button) mRootView.findViewById(R.id.button_buy);
        ib_back = (ImageButton) mRootView.findViewById(R.id.ib_back_buy);
        rl_tostudy = (RelativeLayout) mRootView.findViewById(R.id.rl_tostudy);
        ib_feedback_study = (ImageButton) mRootView.findViewById(R.id.ib_feedback_study);
        tv1_study = (TextView) mRootView.findViewById(R.id.tv1_study);
        tv2_study = (TextView) mRootView.findViewById(R.id.tv2_study);
        button_study = (TextView) mRootView.findViewById(R.id.button_study);
        ib_back_study = (ImageButton) mRootView.findViewById(R.id.ib_back_study);
        // Hides the overlay, then repeats the tests setCourseWarePath used to show it. Video and
        // audio targets ask CallPosition to move to the item's position. Any other type fires
        // sLevelToLearnEventListener with a JSON object holding the pushed item's id, forces
        // portrait orientation and sends controller code 20022 with an empty bundle.
        button_study.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (rl_tostudy != null && rl_tostudy.getVisibility() == View.VISIBLE) {
                    rl_tostudy.setVisibility(View.GONE);
                }
                if (verticalVideoItemModel != null) {
                    if (verticalVideoItemModel.isLockStatus()) {
                        if (verticalVideoItemModel.getPushItemType().equals("video") || verticalVideoItemModel.getPushItemType().equals("audio")) {
                            if (callPosition != null)
                                callPosition.call_positionRush(verticalVideoItemModel.getItemPosition());
                        } else {
                            if (VideoConfig.sLevelToLearnEventListener != null) {
                                JSONObject object = new JSONObject();
                                // If put throws, the exception is swallowed and the listener
                                // receives an object without an id.
                                try {
                                    if (verticalVideoItemModel != null) {
                                        object.put("id", verticalVideoItemModel.getPushItemId());
                                    }
                                } catch (Exception ex) {
                                }
                                VideoConfig.sLevelToLearnEventListener.invoke(object);
                                BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                Tools.getInstance().listener.onController(20022, new Bundle());
                            }
                        }
                    } else {
                        // Same three-part test as in setCourseWarePath's unlocked branch; when any
                        // part fails, the click only hides the overlay.
                        if (verticalVideoItemModel.isFlag() && verticalVideoItemModel.getCompleteStatus().equals("incomplete") && !verticalVideoItemModel.getItemId().equals(VideoConfig.placeMentModel.getItemId())) {
                            if (verticalVideoItemModel.getPushItemType().equals("video") || verticalVideoItemModel.getPushItemType().equals("audio")) {
                                if (callPosition != null)
                                    callPosition.call_positionRush(verticalVideoItemModel.getItemPosition());
                            } else {
                                if (VideoConfig.sLevelToLearnEventListener != null) {
                                    JSONObject object = new JSONObject();
                                    try {
                                        if (verticalVideoItemModel != null) {
                                            object.put("id", verticalVideoItemModel.getPushItemId());
                                        }
                                    } catch (Exception ex) {
                                    }
                                    VideoConfig.sLevelToLearnEventListener.invoke(object);
                                    BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                    Tools.getInstance().listener.onController(20022, new Bundle());
                                }
                            }
                        }
                    }
                }
            }
        });
        // Buying does nothing until setBuy_status supplies a callback.
        bt_buy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buy_status != null) {
                    buy_status.buy();
                }
            }
        });
        // This back control, the buy panel's back control and the fixed back image all route to
        // the same clickBack callback.
        ib_back_study.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fixBtnCallBack != null) {
                    fixBtnCallBack.clickBack();
                }
            }
        });
        ib_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fixBtnCallBack != null) {
                    fixBtnCallBack.clickBack();
                }
            }
        });
        // Expects the main activity's fragment manager to already hold a CourseWareFragment under
        // this id; both the cast and the listener call depend on it.
        courseWareFragment = (CourseWareFragment) this.parentActivity
                .getFragmentManager().findFragmentById(R.id.courseware_fragment);
        courseWareFragment.setFullScreenListener(this);//设置全屏通知父类
        fixed_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fixBtnCallBack != null) {
                    fixBtnCallBack.clickBack();
                }
            }
        });
    }

    /**
     * Nothing happens unless the fragment was found and both BaseConstants.userStatus and
     * BaseConstants.rushLevel are true; a null model also returns with no change. Locked items get
     * an overlay, and so do unlocked items that are flagged, incomplete and not
     * VideoConfig.placeMentModel's item. All other items have their status and url passed to the
     * fragment.
     */
    public void setCourseWarePath(VerticalVideoItemModel verticalVideoItemModel, String url) {
        if (courseWareFragment != null) {
            if (BaseConstants.userStatus && BaseConstants.rushLevel) {
                String themeColor = "";
                // The theme string is used only when it starts with '#' and is seven characters
                // long; otherwise a fixed fallback color goes to Color.parseColor.
                if (BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length() == 7) {
                    themeColor = BaseConstants.THEMECOLOR_STRING;
                } else {
                    themeColor = "#21C761";
                }
                if (verticalVideoItemModel == null) {
                    return;
                }
                this.verticalVideoItemModel = verticalVideoItemModel;
                if (verticalVideoItemModel.isLockStatus()) {
                    if (verticalVideoItemModel.getPushItemType().equals("video") || verticalVideoItemModel.getPushItemType().equals("audio")) {
                        // The challenge number is colored by index: one digit colors one
                        // character, and any longer number colors two. This prefix is 11
                        // characters, so challenge 7 colors [11, 12) and challenge 12 colors [11,
                        // 13).
                        int number_length = String.valueOf(this.verticalVideoItemModel.getPushItemChallengeNum()).length() == 1 ? 1 : 2;
                        rl_tostudy.setVisibility(View.VISIBLE);
                        SpannableStringBuilder style = new SpannableStringBuilder("内容未解锁，请先完成第" + this.verticalVideoItemModel.getPushItemChallengeNum() + "关");
                        if (number_length == 1) {
                            style.setSpan(new ForegroundColorSpan(Color.parseColor(themeColor)), 11, 12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        } else {
                            style.setSpan(new ForegroundColorSpan(Color.parseColor(themeColor)), 11, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                        tv1_study.setText(style);
                        tv2_study.setText(this.verticalVideoItemModel.getPushItemTitle());
                        button_study.setVisibility(View.VISIBLE);
                    } else {
                        // The prefix of this two-line prompt is 17 characters counting the
                        // newline, so the number spans [17, 18) or [17, 19).
                        int number_length = String.valueOf(this.verticalVideoItemModel.getPushItemChallengeNum()).length() == 1 ? 1 : 2;
                        rl_tostudy.setVisibility(View.VISIBLE);
                        SpannableStringBuilder style = new SpannableStringBuilder("内容未解锁\n请回到【目录】，先完成" + this.verticalVideoItemModel.getPushItemChallengeNum() + "关");
                        if (number_length == 1) {
                            style.setSpan(new ForegroundColorSpan(Color.parseColor(themeColor)), 17, 18, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        } else {
                            style.setSpan(new ForegroundColorSpan(Color.parseColor(themeColor)), 17, 19, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                        tv1_study.setText(style);
                        tv2_study.setText(this.verticalVideoItemModel.getPushItemTitle());
                        button_study.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (verticalVideoItemModel.isFlag() && verticalVideoItemModel.getCompleteStatus().equals("incomplete") && !verticalVideoItemModel.getItemId().equals(VideoConfig.placeMentModel.getItemId())) {
                        if (verticalVideoItemModel.getPushItemType().equals("video") || verticalVideoItemModel.getPushItemType().equals("audio")) {
                            int number_length = String.valueOf(this.verticalVideoItemModel.getPushItemChallengeNum()).length() == 1 ? 1 : 2;
                            rl_tostudy.setVisibility(View.VISIBLE);
                            // The prefix is 5 characters, so challenge 3 colors [5, 6) and
                            // challenge 10 colors [5, 7).
                            SpannableStringBuilder style = new SpannableStringBuilder("请先完成第" + this.verticalVideoItemModel.getPushItemChallengeNum() + "关");
                            if (number_length == 1) {
                                style.setSpan(new ForegroundColorSpan(Color.parseColor(themeColor)), 5, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            } else {
                                style.setSpan(new ForegroundColorSpan(Color.parseColor(themeColor)), 5, 7, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                            tv1_study.setText(style);
                            tv2_study.setText(this.verticalVideoItemModel.getPushItemTitle());
                            button_study.setVisibility(View.VISIBLE);
                        } else {
                            int number_length = String.valueOf(this.verticalVideoItemModel.getPushItemChallengeNum()).length() == 1 ? 1 : 2;
                            rl_tostudy.setVisibility(View.VISIBLE);
                            // The prefix is 12 characters; a two-digit number ends at the length
                            // field, 14.
                            SpannableStringBuilder style = new SpannableStringBuilder("请回到【目录】，先完成第" + this.verticalVideoItemModel.getPushItemChallengeNum() + "关");
                            if (number_length == 1) {
                                style.setSpan(new ForegroundColorSpan(Color.parseColor(themeColor)), 12, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            } else {
                                style.setSpan(new ForegroundColorSpan(Color.parseColor(themeColor)), 12, length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                            tv1_study.setText(style);
                            tv2_study.setText(this.verticalVideoItemModel.getPushItemTitle());
                            button_study.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // The only path that loads content: the fragment receives the item's
                        // status along with url.
                        courseWareFragment.setCourseWarePath(verticalVideoItemModel.getStatus(), url);
                    }
                }
            }
        }

    }

    public void setBuy_status(buyStatus buy_status) {
        this.buy_status = buy_status;
    }

    public interface buyStatus {
        void buy();
    }

    public void setFixBtnCallBack(FixBtnCallBack fixBtnCallBack) {
        this.fixBtnCallBack = fixBtnCallBack;
    }

    public interface FixBtnCallBack {
        void clickBack();
    }

    /**
     * Cancels any delayed full-screen resize before removing the fragment, so a queued runnable
     * cannot resize a view that is being torn down.
     */
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        removeFragment();
    }

    /**
     * Acts only on API 17 and above, where FragmentManager.isDestroyed exists; on older versions
     * the fragment stays in place. executePendingTransactions applies the removal before the
     * method returns.
     */
    public void removeFragment() {
        if (courseWareFragment != null) {
            FragmentManager manager = parentActivity.getFragmentManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (manager != null && !manager.isDestroyed()) {
                    FragmentTransaction transaction = manager.beginTransaction();
                    if (transaction != null) {
                        transaction.remove(courseWareFragment).commit();
                        manager.executePendingTransactions();
                    }
                }
            }
        }
    }

    /**
     * Delegates to the fragment, and does nothing when no fragment was found.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void screenShot() {
        if (courseWareFragment != null) {
            courseWareFragment.screenShot();
        }
    }

    public void setCallPosition(CallPosition callPosition) {
        this.callPosition = callPosition;
    }

    /**
     * Lets the host move to the item at a given position when the study button targets video or
     * audio.
     */
    public interface CallPosition {
        void call_positionRush(int position);
    }
}
