/*
 * Shows a learning-space web page in a WebView and lets the page's scripts call back into the
 * activity to close it. onCreate finds the WebView, configures it and loads the page, and after
 * each load it calls the page's initFinished function. Section models built from a
 * MediaPlayerInfoModel, together with a record listener on a JalnorioVideoView, turn seek bar
 * positions into start and end times and pass them to LearnRecordManager. The static fields are
 * shared by every instance of the activity.
 */
package com.jalnorio.univideoplayerkit.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.SeekBar;

import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.univideoplayerkit.learnrecord.LearnRecordManager;
import com.jalnorio.univideoplayerkit.mediaplayer.JalnorioVideoView;
import com.jalnorio.univideoplayerkit.mediaplayer.model.MediaPlayerInfoModel;
import com.jalnorio.univideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.univideoplayerkit.utils.DataFactory;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.webkit.baselib.activity.BaseActivity;

public class CompositeActivity extends BaseActivity implements View.OnClickListener, JalnorioVideoView.FullScreenCallBack {

    /**
     * Static, so it outlives this instance; formartData writes the URL-decoded resource URL here.
     */
    public static String play_URL = "";

    //最近一次 onResume 的时间
    private long OtherAppBackTime = 0;
    public static int clickCount = 0;
    public static boolean isFullByClick = false;

    private int CurrentPosition;
    private Context mContext;

    private int REFRESH = 0;
    //记录当前播放的节点对象
    private MCSectionModel mCurrentPlaySection;
    private MCSectionModel mShouldPlaySection;
    private MediaPlayerInfoModel playInfo;

    private WebView mWebView;
    private String wb_url;

    /**
     * Created with no Looper argument, so it binds to the thread building the activity, normally
     * the main thread; a message whose what equals REFRESH (0) runs preparePlay.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REFRESH) {
                preparePlay();
            }
        }
    };

    @Override
    public int setRootLayoutId() {
        return R.layout.mo_wtyvideoplayerkit_composite_activity_layout;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Returns a fresh section when the model is non-null; on null input it returns the previous
     * mShouldPlaySection unchanged, which may itself be null. TextUtils.isEmpty is true for null
     * as well as "", so a missing id is stored as "".
     */
    public MCSectionModel setShouldPlayingSection(MediaPlayerInfoModel mMediaPlayerInfoModel) {
        MCSectionModel mSectionModel = new MCSectionModel();
        if (mMediaPlayerInfoModel != null) {
            //给节点摄制信息，用于添加学习轨迹
            mSectionModel.setId(TextUtils.isEmpty(mMediaPlayerInfoModel.getId()) ? "" : mMediaPlayerInfoModel.getId());
            mSectionModel.setCourseId(mMediaPlayerInfoModel.getCourseID());
            mSectionModel.setMediaUrl(mMediaPlayerInfoModel.getResourceURL());
            mSectionModel.setName(mMediaPlayerInfoModel.getTitle());
            mShouldPlaySection = mSectionModel;
        }
        return mShouldPlaySection;

    }

    private void preparePlay() {
    }


    @Override
    public void onCreate() {
        // initView must run before initWebView, which dereferences mWebView.
        mContext = CompositeActivity.this;
        wb_url = "http://courses.example/learnspace-mobile/mobile.html#/Learn-space?groupId=4028a77884645bde01852902adf20074&theme=blue";
        initView();
        initWebView();
    }


    private void initView() {
        mWebView = (WebView) findViewById(R.id.webview);
    }


    private void initWebView() {
        // onPageFinished fires after every completed load, so initFinished is called again after
        // each navigation inside the WebView.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mWebView.loadUrl("javascript:initFinished(111222333)");
                super.onPageFinished(view, url);
            }
        });

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 支持JS
        // Page scripts reach JsBridge as the global object local; only methods marked
        // @JavascriptInterface are callable from the page.
        mWebView.addJavascriptInterface(new JsBridge(), "local");

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持JS打开新窗口

        webSettings.setAllowContentAccess(true); // 启用或禁止WebView访问内容URL
        webSettings.setAllowFileAccess(true);// 启用禁止WebView的文件系统访问

        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);// 应用可以有缓存

        webSettings.setSavePassword(false);// 避免密码泄露
        webSettings.setSaveFormData(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);


        // Loaded last so the client and settings above already apply to the first page.
        mWebView.loadUrl(wb_url);
    }

    private void parseHtmlContent(String exectuteContent) {
    }

    /**
     * An inner class, so its methods can call the activity's finish().
     */
    public class JsBridge {
        @JavascriptInterface
        public String h5diaoyongApp() {
            // Closes the activity first, then returns the string to the calling script as the
            // result of its call.
            finish();
            return "H5调用App成功";
        }

        @JavascriptInterface
        public void switchNode(String URL) {

        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Activity handles the back key in its key-up path, so returning true for the back key
        // keeps that default handling from running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * A null or empty string leaves playInfo and play_URL unchanged, and a parse that yields null
     * leaves play_URL unchanged.
     */
    private void formartData(String course_info_json) {
        if (!TextUtils.isEmpty(course_info_json)) {

            playInfo = (MediaPlayerInfoModel) DataFactory.getInstanceByJson(MediaPlayerInfoModel.class, course_info_json);
            if (playInfo != null) {
                play_URL = DataFactory.toURLDecoded(playInfo.getResourceURL());

            }
        }
    }

    @Override
    public void adjustVideoView() {
    }

    @Override
    public void onClick(View v) {
    }

    public void play() {
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // This timestamp is what isOtherAppBack measures against.
        OtherAppBackTime = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    public void setBackGroup() {

    }

    /**
     * True when fewer than millis milliseconds have passed since the last onResume; resumed at
     * 10000, checked at 10400 with millis 500 gives 400 < 500, so true.
     */
    private boolean isOtherAppBack(int millis) {
        return (System.currentTimeMillis() - OtherAppBackTime) < millis;
    }

    /**
     * progressChanged handles automatic progress, trackSeekBar the start of a user drag,
     * afterTrackSeekbar its end; all do nothing until mCurrentPlaySection is set.
     */
    private void setRecordListener(JalnorioVideoView player) {
        player.setRecordListener(new SaveRecordInterface() {
            @Override
            public void progressChanged(final SeekBar seekBar, final long mediaDuration, final boolean fromuser) {
                LogUtil.i("==========progressChanged=======", String.valueOf(mediaDuration));
                // Only progress from playback itself moves the end time here; user drags go
                // through the other two callbacks.
                if (!fromuser) {
                    //非人为拖动了进度条

                    if (mCurrentPlaySection == null) {
                        return;
                    }

                    // Scales a per-thousand progress to the media duration; progress 250 with
                    // duration 600000 gives 150000. mediaDuration is a long, so the product is
                    // computed as a long.
                    mCurrentPlaySection.setEndTime((seekBar.getProgress() * mediaDuration) / 1000);


                }
            }

            @Override
            public void trackSeekBar(final SeekBar seekBar, final long mediaDuration) {
                LogUtil.i("==========trackSeekBar=======", String.valueOf(mediaDuration));

                if (mCurrentPlaySection == null) {
                    return;
                }
                //记录播放节点信息的播放的末尾播放

                mCurrentPlaySection.setEndTime((seekBar.getProgress() * mediaDuration) / 1000);
                mCurrentPlaySection.setCourseId(mCurrentPlaySection.getCourseId());
                // Saves the segment ending where the user started dragging, before the position
                // jumps.
                LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);

            }

            @Override
            public void afterTrackSeekbar(final SeekBar seekBar, final long mediaDuration) {
                LogUtil.i("==========afterTrackSeekbar=======", String.valueOf(mediaDuration));

                if (mCurrentPlaySection == null) {
                    return;
                }
                // Start and end both take the drop position, so the next segment begins where the
                // user landed.
                mCurrentPlaySection.setStartTime((seekBar.getProgress() * mediaDuration) / 1000);
                mCurrentPlaySection.setEndTime((seekBar.getProgress() * mediaDuration) / 1000);
            }
        });
    }
}
