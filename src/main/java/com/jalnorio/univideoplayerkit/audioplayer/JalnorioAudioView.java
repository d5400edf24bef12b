/*
 * A compact audio bar that inflates its own layout, registers itself with the Tools singleton as
 * the music callback view, and shows player events received in changedState as the title, cover,
 * duration text, play-button image level and circular progress. User actions go the other way.
 * Tapping the right area asks Tools.musicListener to pause or play and tells the page in
 * AudioPlayerFragment.mWebView through JavaScript, while the delete button and the media area send
 * numeric controller codes to Tools.listener. The isPlaying flag, written by both the callback and
 * click paths, decides which way a tap toggles. View changes from callbacks are posted through
 * ThreadManager.postTaskToUIHandler rather than applied inline.
 */
package com.jalnorio.univideoplayerkit.audioplayer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.fragment.AudioPlayerFragment;
import com.jalnorio.univideoplayerkit.utils.ImageLoaderUtil;
import com.jalnorio.univideoplayerkit.utils.StringUtils;
import com.jalnorio.univideoplayerkit.utils.Tools;
import com.jalnorio.univideoplayerkit.widget.CircleProgressBar;
import com.jalnorio.webkit.baselib.manager.ThreadManager;

public class JalnorioAudioView extends RelativeLayout implements View.OnClickListener, MusicCallbackToView {

    private static final String TAG = "JalnorioAudioView";
    private RelativeLayout mRootView;
    private ImageView mIv_delete;
    private RelativeLayout relativeLayout;
    private ImageView mIv_pic;
    private TextView mTv_title;
    private TextView mTv_time;
    private RelativeLayout mRl_right;
    private ImageView mIv_play;
    private CircleProgressBar mPb_duration;
    private Context mContext;

    /**
     * Starts true, so a tap on the right area before any Paused, Stoped or UpdateSeekbar callback
     * is treated as a pause request.
     */
    private boolean isPlaying = true;           // 播放状态
    private int playState;
    /**
     * Last bean received from a Playing callback or setBundleInfo. Posted runnables read this
     * field only when they run, so a newer bean stored in between is the one that gets shown.
     */
    private AudioPlayBean.DataBean info;

    public JalnorioAudioView(Context context) {
        super(context);
        initView(context);
    }

    public JalnorioAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public JalnorioAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        this.mContext = context;
        // Inflating with this as root attaches the layout to this view and returns this view, so
        // mRootView ends up as the view itself. The null check keeps a repeated initView call from
        // inflating the layout a second time.
        if (mRootView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            mRootView = (RelativeLayout) inflater.inflate(R.layout
                    .mo_wtyvideoplayerkit_audio_view_layout, this);
        }

        mIv_delete = (ImageView) mRootView.findViewById(R.id.iv_audio_delete);
        relativeLayout = (RelativeLayout) mRootView.findViewById(R.id.rl_media_view);
        mIv_pic = (ImageView) mRootView.findViewById(R.id.iv_audio_pic);

        mTv_title = (TextView) mRootView.findViewById(R.id.tv_audio_title);
        mTv_time = (TextView) mRootView.findViewById(R.id.tv_audio_time);
        mRl_right = (RelativeLayout) mRootView.findViewById(R.id.rl_audio_right);
        mIv_play = (ImageView) mRootView.findViewById(R.id.iv_audio_play);
        mPb_duration = (CircleProgressBar) mRootView.findViewById(R.id.pb_audio_duration);
        // Both listeners route to onClick below, which tells them apart by view id.
        mIv_delete.setOnClickListener(this);
        mRl_right.setOnClickListener(this);

        relativeLayout.setEnabled(true);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                // Taps on the media area forward code 20006 with an empty Bundle to the controller
                // listener held by Tools, which decides what the code means.
                Tools.getInstance().listener.onController(20006, data);
            }
        });


        /**
         * 注册该view，接收变量
         */
        Tools.getInstance().setMusicCallViewListener(this);
    }

    /**
     * 接收音频数据
     * @param status
     * @param data
     */
    @Override
    public void changedState(MusicPlayState status, final Bundle data) {
        // Extras are read on the calling thread, and for Playing, Paused and Stoped isPlaying is
        // set there too. Every view change is wrapped in a Runnable posted through ThreadManager,
        // and in UpdateSeekbar isPlaying is set inside that Runnable instead.
        switch (status) {
            case Prepared:
                // Bundle.getLong returns 0 when the key is missing, so a Prepared event without
                // "duration" shows a zero time and sends 0 to the page.
                final Long totalTime = data.getLong("duration");
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        /**
                         * 隐藏
                         */
                        mIv_delete.setVisibility(GONE);
                        // A newly prepared track starts with its total length shown and the ring
                        // empty, and UpdateSeekbar then fills the ring.
                        mTv_time.setText(StringUtils.secondForTime(totalTime));
                        mPb_duration.setProgress(0);

                        /**
                         * 将播放的整个时间，传递到h5
                         */
                        if (AudioPlayerFragment.mWebView != null) {
                            // The total is spliced into the script as a plain number, e.g. 180
                            // becomes audioPlayerTotalTimeKit(180).
                            AudioPlayerFragment.mWebView.loadUrl("javascript:audioPlayerTotalTimeKit(" + totalTime + ")");
                        }
                    }
                });
                break;
            case Playing:
                isPlaying = true;
                // If "INFO" is absent or null, the runnable below leaves the current title and
                // cover as they are.
                info = (AudioPlayBean.DataBean) data.getSerializable("INFO");
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        mIv_delete.setVisibility(GONE);
                        // Throughout this class, image level 0 is the playing look of the button
                        // and level 1 the paused or stopped look.
                        mIv_play.setImageLevel(0);

                        /**
                         * 更新音视频标题、图片
                         */
                        if (info != null) {
                            mTv_title.setText(info.getTitle());
                            // The context is cast to Activity, so the view must be created with an
                            // Activity context or this task throws ClassCastException when it
                            // runs.
                            ImageLoaderUtil.showImage((Activity) mContext, mIv_pic, info.getImageURL(), R.mipmap
                                .default_bg);

                        }
                    }
                });

                break;
            // Paused and Stoped produce the same display: the delete button is shown and the
            // button goes to level 1.
            case Paused:
                isPlaying = false;
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        mIv_delete.setVisibility(View.VISIBLE);
                        mIv_play.setImageLevel(1);
                    }
                });
                break;
            case Stoped:
                isPlaying = false;
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        mIv_delete.setVisibility(View.VISIBLE);
                        mIv_play.setImageLevel(1);
                    }
                });
                break;
            case UpdateSeekbar:
                try {
                    final String title = data.getString("title");
                    final Long duration = data.getLong("duration");
                    final Long currentPosition = data.getLong("currentPosition");

                    /** 百分比  */
                    int temp = 0;
                    // A zero duration skips the division and leaves progress at 0. The product
                    // uses long arithmetic, so for currentPosition 45 and duration 180 it computes
                    // 4500 / 180 = 25 before the cast to int.
                    if (duration != 0) {
                        temp = (int) (currentPosition * 100 / duration);
                    }
                    final int progress = temp;
                    final String status2 = data.getString("status");
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            // The "status" extra overrides local state. "playing" and "paused" set
                            // both the icon and isPlaying, while any other value, including a
                            // missing one, asks musicListener to play with an empty Bundle and
                            // leaves isPlaying untouched.
                            if (TextUtils.equals(status2, "playing")) {
                                mIv_play.setImageLevel(0);
                                isPlaying = true;
                            } else if (TextUtils.equals(status2, "paused")) {
                                mIv_play.setImageLevel(1);
                                isPlaying = false;
                            } else {
                                if (Tools.getInstance().musicListener != null) {
                                    Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState
                                        .Playing, new Bundle());
                                }
                            }
                            // Title and duration come from the update itself, so they replace
                            // whatever Prepared or Playing showed.
                            mTv_title.setText(title);
                            mTv_time.setText(StringUtils.secondForTime(duration));
                            mPb_duration.setProgress(progress);
                        }
                    });
                } catch (ArithmeticException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // The delete button sends controller code 20003 with an empty Bundle, and the right area
        // toggles playback.
        int id = v.getId();
        if (id == R.id.iv_audio_delete) {
            Bundle data = new Bundle();
            Tools.getInstance().listener.onController(20003, data);
        } else if (id == R.id.rl_audio_right) {
            // The delete button and icon change at once, without waiting for a callback. isPlaying
            // is not changed here; it flips only when a Playing, Paused, Stoped or UpdateSeekbar
            // callback arrives.
            if (isPlaying) {
                Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Paused, new Bundle());
                mIv_delete.setVisibility(View.VISIBLE);
                mIv_play.setImageLevel(1);

                /**
                 * 调用h5，暂停状态
                 */
                if (AudioPlayerFragment.mWebView != null) {
                    // The page is told 0 for paused and 1 for playing. With no web view set, the
                    // page is simply not informed.
                    AudioPlayerFragment.mWebView.loadUrl("javascript:audioPlayerBtnStatusKit(0)");
                }

            } else {
                Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Playing, new Bundle());
                mIv_delete.setVisibility(GONE);
                mIv_play.setImageLevel(0);

                /**
                 * 调用h5，播放状态
                 */
                if (AudioPlayerFragment.mWebView != null) {
                    AudioPlayerFragment.mWebView.loadUrl("javascript:audioPlayerBtnStatusKit(1)");
                }


            }
        }
    }

    /**
     * The value is passed on as a decimal string under "progress", e.g. 25 becomes "25". Its range
     * is whatever musicListener expects for the Seekbar state.
     */
    public void seekTo(int progress) {
        Bundle bundle = new Bundle();
        bundle.putString("progress", String.valueOf(progress));
        // 设置进度条
        Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Seekbar, bundle);
    }

    /**
     * Makes the same display change as the pause branch of onClick, but does not notify the page
     * and leaves isPlaying for the callback to set.
     */
    public void pauseAudio() {
        Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Paused, new Bundle());
        mIv_delete.setVisibility(View.VISIBLE);
        mIv_play.setImageLevel(1);
    }

    /**
     * Counterpart of pauseAudio for playing: hides the delete button and shows level 0, again
     * without notifying the page or touching isPlaying.
     */
    public void startAudio() {
        Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Playing, new Bundle());
        mIv_delete.setVisibility(GONE);
        mIv_play.setImageLevel(0);
    }

    /**
     * 播放音频，接收到的数据处理
     *
     * @param data
     */
    public void setBundleInfo(Bundle data) {
        try {
            // Reads "play_info", a different key from the "INFO" extra used by the Playing
            // callback. A stored value of another type throws ClassCastException, which the catch
            // below prints and swallows.
            info = (AudioPlayBean.DataBean) data.getSerializable("play_info");
            if (info != null) {
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        // info is checked again because a later Playing callback without "INFO"
                        // can overwrite the field with null before this task runs.
                        if (mTv_title != null && info != null) {
                            mTv_title.setText(info.getTitle());
                            ImageLoaderUtil.showImage((Activity) mContext, mIv_pic, info.getImageURL(), R.mipmap.default_bg);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {

    }


}
