package com.jalnorio.univideoplayerkit.mediaplayer;

import android.app.Fragment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One onClick, one handleMessage and the orientation and soft keyboard callbacks serve every
 * control, so each added view must be told apart by id in those handlers.
 */
public class JalnorioMediaPlayerCommonFragmentVertical extends Fragment implements OrientationHelper.OnOrientationChangeListener,
        View.OnClickListener, Handler.Callback, SoftKeyboardStateHelper.SoftKeyboardStateListener {
    private RelativeLayout rlFsTopControl;
    private ImageButton ibBack, ibFeedback, ibAirplay, ibShowchaper, ibLock, ibComment;
    protected ImageButton ib_back_study, ib_feedback_study, ibSignframe;
    public FrameLayout mRootView;
    private ImageButton mPlayPauseButton;
    private ImageButton mFullScreen;
    public Button button_buy;
    public RelativeLayout rl_tobuy;
    public RelativeLayout rl_replay_buy;
    public ImageButton ib_back_buy, ib_feedback_buy;
    protected TextView tv_buy, tv_try;
    private ImageButton mPlayPauseButtonFull;
    private ImageButton ibBigplay;
    private RelativeLayout rl_fullplay;
    private RelativeLayout rlCompletion;
    private ImageView ivFullReplay;
    private ImageView ivFullPrev;
    private FrameLayout flPlayNext;
    private RelativeLayout rl_cancel_playnext;
    private TextView mTvRatio, mTvResolution, mTvResolutionFull, mTvRatioFull, tvFold;
    private ImageButton ibSectionImage, ibSectionChapter;
    private ImageButton ibBarrage, ibBarrageFull;//弹幕按钮
    private ImageButton ivSendBarrage;
    private RelativeLayout rlBarrageInput;//全屏弹幕视图内容
    private EditText etBarrageFullscreen;//输入弹幕

    boolean containBase;
    boolean baseBelongHD;
    List<String> listResult;
    
    /**
     * The buy views are looked up here, but the other views must already be assigned before this
     * runs, or the setOnClickListener calls throw a NullPointerException.
     */
    private void initClickListener() {
        rl_tobuy = (RelativeLayout) mRootView.findViewById(R.id.rl_tobuy);
        ib_back_buy = (ImageButton) mRootView.findViewById(R.id.ib_back_buy);
        ib_feedback_buy = (ImageButton) mRootView.findViewById(R.id.ib_feedback_buy);
        button_buy = (Button) mRootView.findViewById(R.id.button_buy);
        rl_replay_buy = (RelativeLayout) mRootView.findViewById(R.id.rl_replay_buy);
        tv_buy = (TextView) mRootView.findViewById(R.id.tv_buy);
        tv_try = (TextView) mRootView.findViewById(R.id.tv_try);
        ib_back_buy.setOnClickListener(this);
        ib_feedback_buy.setOnClickListener(this);
        button_buy.setOnClickListener(this);
        rl_replay_buy.setOnClickListener(this);
        tv_buy.setOnClickListener(this);
        rlFsTopControl.setOnClickListener(this);
        ibBack.setOnClickListener(this);
        ibFeedback.setOnClickListener(this);
        ib_back_study.setOnClickListener(this);
        ib_feedback_study.setOnClickListener(this);
        ibAirplay.setOnClickListener(this);
        ibShowchaper.setOnClickListener(this);
        ibSignframe.setOnClickListener(this);
        ibLock.setOnClickListener(this);
        ibComment.setOnClickListener(this);
        mPlayPauseButton.setOnClickListener(this);
        mFullScreen.setOnClickListener(this);
        mPlayPauseButtonFull.setOnClickListener(this);
        ibBarrage.setOnClickListener(this);
        ibBarrageFull.setOnClickListener(this);
        rlBarrageInput.setOnClickListener(this);
        etBarrageFullscreen.setOnClickListener(this);
        ivSendBarrage.setOnClickListener(this);
        rl_fullplay.setOnClickListener(this);
        ibBigplay.setOnClickListener(this);
        rlCompletion.setOnClickListener(this);
        ivFullReplay.setOnClickListener(this);
        ivFullPrev.setOnClickListener(this);
        flPlayNext.setOnClickListener(this);
        rl_cancel_playnext.setOnClickListener(this);
        // Setting the same listener again replaces the earlier one, so these repeated calls change
        // nothing.
        rlFsTopControl.setOnClickListener(this);
        rlFsTopControl.setOnClickListener(this);
        mTvRatio.setOnClickListener(this);
        mTvResolution.setOnClickListener(this);
        tvFold.setOnClickListener(this);
        mTvResolutionFull.setOnClickListener(this);
        mTvRatioFull.setOnClickListener(this);
        ibSectionImage.setOnClickListener(this);
        ibSectionChapter.setOnClickListener(this);
    }

    private void initDefinatinos(String[] vtUrl, List<Map<String, String>> list, String resolutioin) {
        // With fewer than two entries no choices are built, and the list ends up holding only the
        // "自动" entry added below.
        if (null != vtUrl && vtUrl.length >= 2) {
            for (int i = 0; i < vtUrl.length; i++) {
                Map<String, String> map = new HashMap<>();
                // Each source entry is mapped against the results already collected, and its
                // result is appended to listResult even when empty or duplicated, so listResult
                // grows by one per entry in vtUrl.
                String res = matchResultJson(listResult, vtUrl[i]);
                map.put(resolutioin, res);
                // HashMap equality compares contents, so this skips a single-entry map whose key
                // and value match one already listed; an empty result is never offered as a
                // choice.
                if (!TextUtils.isEmpty(res) && !list.contains(map)) {
                    list.add(map);
                }
                listResult.add(res);
                // containBase is only ever set to true here and never cleared in this method, so a
                // value from an earlier call carries over.
                if (TextUtils.equals(vtUrl[i], "原画")) {
                    containBase = true;
                }
            }
        }
        // The "自动" entry is always appended last, once per call, even when it is already in the
        // list.
        Map<String, String> map = new HashMap<>();//自动
        map.put(resolutioin, "自动");
        list.add(map);
        // This is reset on every call, regardless of what the loop found.
        baseBelongHD = false;
    }
}
