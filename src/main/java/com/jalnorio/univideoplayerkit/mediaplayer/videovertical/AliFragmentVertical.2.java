package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.aliyun.player.AliPlayer;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.univideoplayerkit.mediaplayer.OrientationHelper;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.animator.SlideInOutLeftItemAnimator;
import com.jalnorio.univideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AliFragmentVertical extends BaseVerticalFragment implements View.OnLayoutChangeListener, View.OnClickListener, MCTimeInterface, SaveRecordInterface, OrientationHelper.OnOrientationChangeListener, TCInputTextMsgDialog.OnTextSendListener, Handler.Callback, SoftKeyboardStateHelper.SoftKeyboardStateListener {
    AliPlayComplete complete;
    public long mCurrentPosition;
    protected Handler mCompleteCircleProgressHandler;
    private WebView commentWebView;
    private View commentOutsideMaskView;
    protected SurfaceView mSurfaceView;
    private int currentPositation;
    private final AutomaticPipPlaybackState automaticPipPlaybackState = new AutomaticPipPlaybackState();
    protected PlayerHandler mHandler;
    protected AliPlayer mPlayer;
    public int mPlayerState = 0;

    private void hideCommentPanel() {
        if (commentWebView != null) {
            // Views are only removed, and references only cleared, when attached directly to
            // mRootView. Otherwise the field keeps its value.
            if (commentWebView.getParent() == mRootView) {
                mRootView.removeView(commentWebView);
                commentWebView = null;
            }
        }

        if (commentOutsideMaskView != null) {
            if (commentOutsideMaskView.getParent() == mRootView) {
                mRootView.removeView(commentOutsideMaskView);
                commentOutsideMaskView = null;
            }
        }
        // The global flag and likeStatus are reset even when no view was removed.
        BaseConstants.isShowCommentPopup = false;
        if (likeStatus != null) {
            likeStatus.closeComment();
        }
    }

    private void addDanmuContent(String danmuText) {
        long currentPosition = this.mCurrentPosition;
        // The barrage time is whole seconds, one past the truncated position. For example 2,500 ms
        // gives 2 + 1 = 3.
        addBarrage(danmuText, true, (int) (currentPosition / 1000 + 1));
        etBarrageRelease.setText("");
        danmakuView.start(this.mCurrentPosition);
        // 4: paused
        if (mPlayerState == 4) {
            mHandler.sendEmptyMessageDelayed(9, 100);
        }
    }

    private void capturePlaybackBeforeBackgroundPause() {
        // 3: started
        automaticPipPlaybackState.captureBeforeLifecyclePause(
                mPlayer != null && mPlayerState == 3 && !BaseConstants.isPaused);
    }

    boolean containBase = false;
    boolean baseBelongHD = false;

    private void initDefinatinos(String[] definations, List<Map<String, String>> listDefinations, String definition) {
        if (definations != null && definations.length >= 1) {
            for (int i = 0; i < definations.length; i++) {
                Map<String, String> mapProd = new HashMap<>();
                // matchResult sees every result added so far, including those from earlier calls,
                // since listResult is never cleared here.
                String result = matchResult(listResult, definations[i]);
                mapProd.put(definition, result);
                // Map equality stops duplicate entries. Empty results are skipped here but still
                // appended to listResult below.
                if (!TextUtils.isEmpty(result) && !listDefinations.contains(mapProd))
                    listDefinations.add(mapProd);
                listResult.add(result);
                if (TextUtils.equals(definations[i], "\u539f\u753b")) {
                    containBase = true;
                }
            }
        }
        //如果没有高清 但是有原画，则默认按高清计算
        if (!listResult.contains("\u9ad8\u6e05") && containBase) {
            Map<String, String> map1 = new HashMap<>();
            map1.put(definition, "\u9ad8\u6e05");
            listDefinations.add(map1);
            baseBelongHD = true;
        } else if (listResult.contains("\u9ad8\u6e05") && !listResult.contains("\u8d85\u6e05") && containBase && !baseBelongHD) {
            //如果有高清  没有超清，且有原画，则默认原画按超清计算
            Map<String, String> map2 = new HashMap<>();
            map2.put(definition, "\u8d85\u6e05");
            listDefinations.add(map2);
            baseBelongHD = false;
        }
        // Whatever branch ran above, baseBelongHD is always false when this method returns.
        baseBelongHD = false;
    }

    List<String> listResult = new ArrayList<>();

    public static String getSpeedStr(long trafficBps) {
        if (trafficBps > 1000000L) {
            // Truncates, not rounds, to two decimals. For example 2,345,678 B/s gives 234,567,800
            // / 1000 / 1000 = 234, then / 100.0, so "2.34MB/s". Exactly 1,000,000 falls to the KB
            // branch and shows "1000.0KB/s".
            return trafficBps * 100 / 1000 / 1000 / 100.0 + "MB/s";
        } else if (trafficBps > 1000L) {
            return trafficBps * 100 / 1000 / 100.0 + "KB/s";
        } else {
            return trafficBps + "B/s";
        }
    }

    private void initNoticesLayout() {
        videoNoticeAdapter = new VideoNoticeAdapter(BaseConstants.mainActivity);
        videoNoticeAdapter.setVideoCreditsListener(new VideoNoticeAdapter.VideoCreditsListener() {
            @Override
            public void skip(int haslt, int points) {
                // complete must be set before a notice item triggers skip, or this throws.
                complete.skip(haslt, points);
            }
        });
        rvNotices = (RecyclerView) mRootView.findViewById(R.id.rv_notices);
        rlNotices = (RelativeLayout) mRootView.findViewById(R.id.rl_notices);
        // Keeps the notices layer above the video surface and other siblings of mRootView.
        rlNotices.bringToFront();
        // 子项添加删除动画
        rvNotices.setItemAnimator(new SlideInOutLeftItemAnimator(rvNotices));
        rvNotices.setLayoutManager(new LinearLayoutManager(BaseConstants.mainActivity));
        rvNotices.setAdapter(videoNoticeAdapter);
    }

    private void initCircleProgress() {
        // Messages from this handler go to this fragment's handleMessage. The first one, 1, fires
        // after 50 ms.
        mCompleteCircleProgressHandler = new Handler(this);
        mCompleteCircleProgressHandler.sendEmptyMessageDelayed(1, 50);
    }

    private void initCallback(SurfaceHolder surfaceHolder) {
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder updatetime) {
                if (mSurfaceView == null) {
                    return;
                }
                // Above API 24 the surface stays below the window. On 24 and lower it is forced on
                // top.
                if (Build.VERSION.SDK_INT > 24) {
                    if (mSurfaceView != null) {
                        mSurfaceView.setZOrderOnTop(false);
                    }
                } else {
                    if (mSurfaceView != null) {
                        mSurfaceView.setZOrderOnTop(true);
                    }
                }
                mSurfaceView.setZOrderMediaOverlay(true);
                if (mPlayer != null) {
                    // A newly created surface must be handed to the player before redraw can show
                    // a frame.
                    mPlayer.setDisplay(updatetime);
                    mPlayer.redraw();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder updatetime, int i, int i1, int i2) {
                if (mPlayer != null) {
                    mPlayer.redraw();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder updatetime) {
                // The int cast keeps the last position across surface loss. Positions above
                // Integer.MAX_VALUE ms would wrap.
                currentPositation = (int) mCurrentPosition;
                if (mPlayer != null) {
                    // Detach the display so the player holds no reference to a destroyed surface.
                    mPlayer.setDisplay(null);
                }
            }
        });
    }
}
