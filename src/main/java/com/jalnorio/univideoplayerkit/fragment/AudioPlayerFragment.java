/*
 * Hosts a web page that serves as the audio player screen and relays calls between that page's
 * JavaScript and the native playback listener held by Tools. Page actions arrive through the
 * bridge registered as "local". They update the shared playlist state (playBean, index, dataBean,
 * audioSwitchBean) and forward commands to Tools.getInstance().musicListener. Player events return
 * through changedState, which pushes duration, progress and end of track back to the page as
 * javascript: URLs. Listening time is tracked in mShouldPlaySection: addPreviousRecord saves a
 * segment before each seek or track change and again in onDestroy, where the records are
 * committed. getInstance hands out one shared fragment, which setAudioArguments and
 * setAudioPlayBean can prepare before its view is created.
 */
package com.jalnorio.univideoplayerkit.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.audioplayer.AudioPlayBean;
import com.jalnorio.univideoplayerkit.audioplayer.AudioPlayService;
import com.jalnorio.univideoplayerkit.audioplayer.MusicCallbackToView;
import com.jalnorio.univideoplayerkit.audioplayer.OnMusicListener;
import com.jalnorio.univideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.univideoplayerkit.download.model.ResDownloadBean;
import com.jalnorio.univideoplayerkit.download.network.MCNetwork;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.service_.MCAnalyzeBackBlock;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.service_.MCServiceResult;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.service_.ResDownloadManager;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.service_.ResDownloadService;
import com.jalnorio.univideoplayerkit.fragment.model.AudioSwitchBean;
import com.jalnorio.univideoplayerkit.fragment.model.NativeWebPageBean;
import com.jalnorio.univideoplayerkit.learnrecord.LearnRecordManager;
import com.jalnorio.univideoplayerkit.learnrecord.LearnRecordUtils;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.utils.DataFactory;
import com.jalnorio.univideoplayerkit.utils.Tools;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.fragment.SwipeBackFragment;
import com.jalnorio.webkit.baselib.manager.ScreenManager;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.baselib.manager.statusbar.StatusBarFontHelper;
import com.jalnorio.webkit.baselib.utils.AppUtils;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.baselib.utils.CookieUtil;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.webkit.baselib.widget.ShimmerLayout;
import com.jalnorio.webkit.baselib.widget.SwipeWebView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioPlayerFragment extends SwipeBackFragment implements MusicCallbackToView{
    private ShimmerLayout mShimmer_layout;
    private LinearLayout include_shimmer;
    /**
     * Position of the current item in playBean.getData(); resetDataBean copies it into
     * audioSwitchBean as a string for the page.
     */
    private int index = 0;
    private AudioPlayBean playBean = new AudioPlayBean();
    /**
     * Usually the same object as the playlist entry at index, so prepared and playEnd flags set
     * here are also set on that entry.
     */
    private AudioPlayBean.DataBean dataBean = new AudioPlayBean.DataBean();
    private AudioSwitchBean audioSwitchBean = new AudioSwitchBean();
    private String wb_url,resourceURL, courseId;
    private Activity mContext;
    /**
     * Static, so every method here writes to whichever view the most recent initView assigned.
     */
    public static SwipeWebView mWebView;
    private static AudioPlayerFragment fragment = null;
    /**
     * Works together with dataBean.isPlayEnd so that a Completed event reports only once; nextPlay
     * clears it 2000 ms after a skip.
     */
    private boolean isPlayEnd = false;
    /**
     * Set by showErrorPage and cleared by onPageStarted and hideErrorPage; hideAllView keeps the
     * error view while it is true.
     */
    boolean mIsErrorPage;
    private long mTotalTime;   //总时长
    private long mCurrentPosition;    //当前播放进度
    private String mUrl;   //获取到的URL
    /**
     * Learning-record segment for the current item; seek handlers set its start time, and
     * addPreviousRecord fills its end and total before saving it.
     */
    private MCSectionModel mShouldPlaySection;
    private View mErrorView;
    /**
     * When true, onViewCreated keeps the wb_url and courseId already set through setAudioArguments
     * instead of reading them from the fragment arguments.
     */
    public boolean refreshData = false;
    private NativeWebPageBean infoBean;

    /**
     * Used as the log tag in onDestroy.
     */
    public static final String TAG = "com.jalnorio.wtyvideoplayerkit.fragment.AudioPlayerFragment";

    @Override
    public int getContentLayout() {
        return R.layout.mo_video_test_fragment;
    }

    /**
     * The speed text from the page is passed on unchanged under the key "speed", with no parsing
     * here.
     */
    private void changePlaySpeed(String speed){
        Bundle bundle = new Bundle();
        bundle.putString("speed",speed);
        Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Speed,bundle);
    }

    /**
     * Creates the fragment on the first call and returns that same instance on every later call.
     */
    public static AudioPlayerFragment getInstance() {
        if (fragment == null) {
            fragment = new AudioPlayerFragment();
        }
        return fragment;
    }

    public class JsBridge1 {
        @JavascriptInterface
        public void webCustomMadeKit(String info){
            infoBean = DataFactory.getInstanceByJson(NativeWebPageBean.class, info);
            ThreadManager.postTaskToUIHandler(new Runnable() {
                @Override
                public void run() {
                    if(isFirst){
                        if(infoBean.isWebStatusStyle()){
                            StatusBarFontHelper.setStatusBarMode(getActivity(),false);
                        }else{
                            StatusBarFontHelper.setStatusBarMode(getActivity(),true);
                        }
                        isFirst = false;
                    }
                }
            });
        }
    }

    /**
     * Registered as "local" in initWebView; its methods are called off the UI thread, so the ones
     * that touch views post their work to the UI handler.
     */
    public class JsBridge {
        @JavascriptInterface
        public void audioPlayerStartKit(){
            startPlay();
        }

        @JavascriptInterface
        public void audioPlayerPauseKit(){
            Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Paused,new Bundle());
        }

        @JavascriptInterface
        public void audioPlayerNextKit(){
            // The segment is saved before nextPlay repoints mShouldPlaySection, so it closes with
            // the old item's position.
            addPreviousRecord();
            nextPlay();
        }

        @JavascriptInterface
        public void audioPlayerLastKit(){
            addPreviousRecord();
            previousPlay();
        }

        @JavascriptInterface
        public void audioPlayerFastKit(String mSecond){   //快进
            // Clearing playEnd lets a later Completed event for this item be reported again.
            dataBean.setPlayEnd(false);
            addPreviousRecord();
            // New start = current position + offset, e.g. 30000 with "15000" gives 45000; a
            // non-numeric offset makes Long.parseLong throw NumberFormatException.
            mShouldPlaySection.setStartTime(mCurrentPosition + Long.parseLong(mSecond));
            Bundle bundle = new Bundle();
            bundle.putString("time",mSecond);
            Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Forward,bundle);
        }

        @JavascriptInterface
        public void audioPlayerRecedeKit(String mSecond){   //快退
            dataBean.setPlayEnd(false);
            addPreviousRecord();
            // Clamps at zero: at 20000 with "15000" the start is 5000, and at 5000 with "15000" it
            // is 0. An offset equal to the position also gives 0.
            if(mCurrentPosition > Long.parseLong(mSecond))
                mShouldPlaySection.setStartTime(mCurrentPosition - Long.parseLong(mSecond));
            else
                mShouldPlaySection.setStartTime(0);
            Bundle bundle = new Bundle();
            bundle.putString("time",mSecond);
            Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Rewind,bundle);
        }

        @JavascriptInterface
        public void audioPlayerSwitchKit(String data){  //列表触发
            // With empty data nothing is parsed, and the Preparing bundle below reuses the
            // previous dataBean and audioSwitchBean.
            if(!TextUtils.isEmpty(data)){
                audioSwitchBean = DataFactory.getInstanceByJson(AudioSwitchBean.class,data);
                // A copy of the current item is filled, so the item stored in the playlist at
                // the old index keeps its own data.
                dataBean = DataFactory.getInstanceByJson(AudioPlayBean.DataBean.class, DataFactory.objToJson(dataBean));
                dataBean.setTitle(audioSwitchBean.getTitle());
                dataBean.setResourceURL(audioSwitchBean.getResourceURL());
                // A missing or non-numeric index makes Integer.parseInt throw, which ends the call
                // before Preparing is sent.
                index = Integer.parseInt(audioSwitchBean.getIndex());
                // setPlayBean writes the switch item's URL, title, image and id onto the copy and
                // resets its playEnd and prepared flags.
                dataBean = setPlayBean(audioSwitchBean);
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("INFO",dataBean);
            // Re-parsed from audioSwitchBean, which holds the same value as index whenever data
            // was non-empty.
            bundle.putInt("index",Integer.parseInt(audioSwitchBean.getIndex()));
            Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Preparing,bundle);
            // Bridge methods run on the bridge thread; the WebView is updated on the UI thread.
            ThreadManager.postTaskToUIHandler(new Runnable() {
                @Override
                public void run() {
                    updataPlayer();
                }
            });
        }

        @JavascriptInterface
        public void audioPlayerListKit(String data){
            // Replaces the playlist and current item first, so the Preparing event that praprePlay
            // sends carries the newly selected item.
            parseData(data);
            praprePlay();
        }

        @JavascriptInterface
        public void audioPlayerDragSliderKit(String value){ //滑动条
            dataBean.setPlayEnd(false);
            addPreviousRecord();
            // The slider value is a fraction of the total length: "0.25" with mTotalTime 200000
            // gives a start of 50000, and the cast drops any fraction.
            long duration = (long)(Float.parseFloat(value)*mTotalTime);
            mShouldPlaySection.setStartTime(duration);
            Bundle bundle = new Bundle();
            bundle.putString("progress",value);
            Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Seekbar,bundle);
        }

        @JavascriptInterface
        public void audioPlayerLoopKit(String loop){   //循环
        }

        @JavascriptInterface
        public void audioPlayerDoubleSpeedKit(String speed){ //倍速
            changePlaySpeed(speed);
        }

        @JavascriptInterface
        public void openNativeWebPageKit(String info){
            Bundle bundle = new Bundle();
            bundle.putString("WEB_INFO",info);
            // The page's raw info string is handed to DetailBrowserFragment under "WEB_INFO"
            // without parsing.
            ScreenManager.pushScreen(DetailBrowserFragment.class, bundle);
        }

        @JavascriptInterface
        public void goBackClick(){
            ThreadManager.postTaskToUIHandler(new Runnable() {
                @Override
                public void run() {
                    // Screen changes must run on the UI thread, so the pop is posted there.
                    ScreenManager.pullScreen();
                }
            });
        }

        @JavascriptInterface
        public void audioPlayerDestroyKit(String isStartFullScreen){
            // Only the exact string "0" sends controller code 20004; any other value, null
            // included, sends 20003.
            if(TextUtils.equals("0",isStartFullScreen)){
                Tools.getInstance().listener.onController(20004, new Bundle());
            }else{
                Tools.getInstance().listener.onController(20003, new Bundle());
            }
        }

        @JavascriptInterface
        public void audioPlayerMinimizeKit(String data){  //最小化
            Bundle bundle = new Bundle();
            // The current item and the page's configuration string travel with controller code
            // 20002.
            bundle.putSerializable("play_info",dataBean);
            bundle.putString("play_config",data);
            Tools.getInstance().listener.onController(20002,bundle);
        }

        @JavascriptInterface
        public void audioPlayerMaximizeKit(){ //全屏
            Tools.getInstance().listener.onController(20003,new Bundle());
        }

        @JavascriptInterface
        public void invokeAPICloud(String value){
            Bundle bundle = new Bundle();
            bundle.putString("param",value);
            // The page value is forwarded unchanged under "param" with controller code 20008.
            Tools.getInstance().listener.onController(20008,bundle);
        }

        //添加资源到下载队列
        @JavascriptInterface
        public void downloadResources(final String methodArgs) {
            // Queues the resource only if the manager does not already have these arguments
            // queued, then reports the download status back to the page.
            ResDownloadManager manager = ResDownloadManager.getInstanceManager(getActivity());
            if (!manager.isInDownloadQueue(methodArgs)) {
                ResDownloadService service = new ResDownloadService();
                service.addCheckToDownloadQueue(methodArgs, new MCAnalyzeBackBlock() {
                    @Override
                    public void OnAnalyzeBackBlock(MCServiceResult result, List wareModels) {
                    }
                }, getActivity());
            }

            // Parsed separately from queuing; if the JSON does not yield a bean, no status is sent
            // to the page.
            ResDownloadBean bean = DataFactory.getInstanceByJson(ResDownloadBean.class, methodArgs);

            if (null != bean) {
                manager = ResDownloadManager.getInstanceManager(getActivity());
                // The status is read right after queuing and sent to the page's
                // updatedDownloadStatuClick as a single-quoted string.
                final String downloadStuta = manager.getDownloadStuta(bean.getResourceURL());
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:updatedDownloadStatuClick('" + downloadStuta + "')");
                    }
                });
            }
        }
    }

    private void initView(View view){
        // Must run before initWebView, which configures and loads this view.
        mWebView = (SwipeWebView)view.findViewById(R.id.webview);
        mShimmer_layout = view.findViewById(R.id.shimmer_layout);
        include_shimmer = (LinearLayout)view.findViewById(R.id.inc_shimmer);
        mWebView.isRightSlideBack(false);
    }
    /**
     * 初始化webView
     */
    private void initWebView() {
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Duration is read from the service rather than waiting for Prepared, so a page
                // reloaded mid-track (as onHiddenChanged does) still gets the length.
                mTotalTime = AudioPlayService.getPlayDuration();
                mWebView.loadUrl("javascript:audioPlayerTotalTimeKit(" + mTotalTime + ")");
                // audioLoadingCompletedKit is sent only when the finished URL differs from the
                // last one, so reloads of the same page skip it.
                if(!TextUtils.equals(mUrl,url)){
                    mWebView.loadUrl("javascript:audioLoadingCompletedKit()");
                    mUrl = url;
                }
                // The page's button state is 1 while the service reports playing, 0 otherwise.
                if(AudioPlayService.getPlayStatus()){
                    mWebView.loadUrl("javascript:audioPlayerBtnStatusKit(1)");
                }else{
                    mWebView.loadUrl("javascript:audioPlayerBtnStatusKit(0)");
                }
                // Removes the loading shimmer and, unless this load failed, any error view, then
                // pushes the current item to the page.
                hideAllView();
                updataPlayer();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Reset at the start of each load so that a later successful finish can remove an
                // earlier error page.
                mIsErrorPage = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                showErrorPage();
            }

            @TargetApi(23)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame failures are forwarded to the older overload, so a failed image
                // or script does not replace the page with the error view.
                if (request.isForMainFrame()) {
                    onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
                }
            }
        });
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The page calls the JsBridge methods as window.local.<name>.
        mWebView.addJavascriptInterface(new JsBridge(), "local");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(false);

        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        String ua = webSettings.getUserAgentString();
        // The suffix lets the page recognise the app and the device model.
        webSettings.setUserAgentString(ua  + " jalnorioAppAndroid [" + AppUtils.getSystemModel() + "]");

        // Loaded last, after the client, the bridge and the settings are in place.
        mWebView.loadUrl(wb_url);
    }

    private void nextPlay(){
        // At the last item nothing advances and no Next event is sent, but the section below is
        // still reset to the current item.
        if(playBean != null && playBean.getData() != null && index < playBean.getData().size()-1){
            index++;
            resourceURL = playBean.getData().get(index).getResourceURL();
            dataBean = playBean.getData().get(index);
            dataBean.setPrepared(false);
            resetDataBean(index,dataBean);
            Bundle bundle = new Bundle();
            bundle.putSerializable("INFO",dataBean);
            bundle.putInt("index",index);
            Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Next,bundle);
            // The view callback, when set, is told Playing with the same bundle.
            if (Tools.getInstance().musicCallbackToView != null)
                Tools.getInstance().musicCallbackToView.changedState(MusicPlayState.Playing,bundle);
        }

        // Start time 0 restarts the record for the new (or unchanged) item; courseId and name are
        // kept from the existing section.
        if(mShouldPlaySection != null){
            mShouldPlaySection.setStartTime(0);
            mShouldPlaySection.setId(dataBean.getItemId());
            mShouldPlaySection.setMediaUrl(dataBean.getResourceURL());
        }
        // For 2000 ms after a skip, isPlayEnd stays as it was, so a Completed arriving in that
        // window is ignored if a track had just ended.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isPlayEnd = false;
            }
        },2000);

    }

    /**
     * Replaces the whole playlist from JSON; the index from the JSON must be inside the data list,
     * or get(index) throws.
     */
    private void parseData(String data){
        if(!TextUtils.isEmpty(data)){
            playBean = DataFactory.getInstanceByJson(AudioPlayBean.class,data);
            if(playBean != null){
                index = playBean.getIndex();
                dataBean = playBean.getData().get(index);
                resourceURL = playBean.getData().get(index).getResourceURL();
                // Builds a fresh record section for the item, replacing the previous one.
                setShouldPlayingSection(playBean.getData().get(index));
                dataBean.setPrepared(false);
                dataBean.setPlayEnd(false);
                isPlayEnd = false;
                resetDataBean(index,dataBean);
            }
        }
    }

    /**
     * Sends Preparing with the current item and index, without changing any state.
     */
    private void praprePlay(){
        Bundle bundle = new Bundle();
        bundle.putSerializable("INFO",dataBean);
        bundle.putInt("index",index);
        Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Preparing,bundle);
    }

    private void previousPlay(){
        // At index 0 the index stays put, so "previous" replays the first item from the start.
        if(index != 0)
            index--;
        if(playBean != null){
            resourceURL = playBean.getData().get(index).getResourceURL();
            dataBean = playBean.getData().get(index);
            dataBean.setPrepared(false);
            isPlayEnd = false;
            resetDataBean(index,dataBean);
        }

        // Uses dataBean even if playBean was null, in which case the current item is kept.
        if(mShouldPlaySection != null){
            mShouldPlaySection.setStartTime(0);
            mShouldPlaySection.setId(dataBean.getItemId());
            mShouldPlaySection.setMediaUrl(dataBean.getResourceURL());
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("INFO",dataBean);
        bundle.putInt("index",index);
        Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Previous,bundle);
        if (Tools.getInstance().musicCallbackToView != null)
            Tools.getInstance().musicCallbackToView.changedState(MusicPlayState.Playing,bundle);
    }

    /**
     * Copies the item into audioSwitchBean, which updataPlayer sends to the page.
     */
    private void resetDataBean(int index,AudioPlayBean.DataBean dataBean){
        audioSwitchBean.setIndex(String.valueOf(index));
        audioSwitchBean.setTitle(dataBean.getTitle());
        audioSwitchBean.setImageURL(dataBean.getImageURL());
        audioSwitchBean.setResourceURL(dataBean.getResourceURL());
    }

    /**
     * Mutates the dataBean field and returns it; with a null bean it returns the field unchanged.
     */
    private AudioPlayBean.DataBean setPlayBean(AudioSwitchBean bean){
        if(bean != null){
            dataBean.setResourceURL(bean.getResourceURL());
            dataBean.setTitle(bean.getTitle());
            dataBean.setImageURL(bean.getImageURL());
            dataBean.setItemId(bean.getItemID());
            dataBean.setPlayEnd(false);
            dataBean.setPrepared(false);
        }
        return dataBean;
    }

    /**
     * Sends Playing to the player listener and, when set, to the view callback.
     */
    private void startPlay(){
        Bundle bundle = new Bundle();
        bundle.putSerializable("INFO",dataBean);
        bundle.putInt("index",index);
        Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Playing,bundle);
        if (Tools.getInstance().musicCallbackToView != null)
            Tools.getInstance().musicCallbackToView.changedState(MusicPlayState.Playing,bundle);
    }

    private void updataPlayer(){
        // org.json drops a key whose value is null, so a null title or URL is left out of the
        // payload; imageURL is always sent empty.
        JSONObject map = new JSONObject();
        try {
            map.put("title",audioSwitchBean.getTitle());
            map.put("imageURL","");
            map.put("resourceURL",audioSwitchBean.getResourceURL());
            map.put("index",audioSwitchBean.getIndex());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // pass the JSON text as an escaped JS string literal so quotes in the data cannot break the script
        if(mWebView != null)
        mWebView.loadUrl("javascript:audioPlayerDetailUpdateKit("+JSONObject.quote(map.toString())+")");
    }

    @Override
    public void changedState(MusicPlayState state, Bundle bundle) {
        switch (state) {
            case Completed:
                // The index is read as a string and put into the script unquoted, so the page
                // receives it as a number literal.
                final String index = bundle.getString("index");
                // Either flag being set suppresses the end notification and the record save, so
                // one track end is reported once.
                if(!dataBean.isPlayEnd() && !isPlayEnd){
                    dataBean.setPlayEnd(true);
                    isPlayEnd = true;
                    mWebView.loadUrl("javascript:audioPlayerEndKit("+index+")");
                    addPreviousRecord();
                }
                break;
            case Prepared:
                // getLong returns 0 when the key is missing, so the page would then be sent a
                // total time of 0.
                Long duration = bundle.getLong("duration");
                mTotalTime = duration;
                mWebView.loadUrl("javascript:audioPlayerTotalTimeKit(" + duration + ")");
                // audioPlayerPrepareKit is sent once per item, because every track change resets
                // prepared; the total time is sent on each event.
                if (!dataBean.isPrepared()) {
                    mWebView.loadUrl("javascript:audioPlayerPrepareKit(" + duration + ")");
                    dataBean.setPrepared(true);
                }
                break;
            case UpdateSeekbar:
                final String currentStatus = bundle.getString("status");
                final Long currentPosition = bundle.getLong("currentPosition");
                // Stored at once, so the seek handlers and addPreviousRecord use the newest
                // position even before the page update runs.
                mCurrentPosition = currentPosition;
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if(mWebView != null) {
                            if(TextUtils.equals(currentStatus,"playing")){
                            }
                            // The position is sent as a quoted string.
                            mWebView.loadUrl("javascript:audioPlayerCurrentProgressKit('"+String.valueOf(currentPosition)+"')");
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Shows both the shimmer container and the shimmer itself.
     */
    public void showShimmerLayout(){
        include_shimmer.setVisibility(View.VISIBLE);
        mShimmer_layout.setVisibility(View.VISIBLE);
    }

    public void hideAllView(){
        mShimmer_layout.setVisibility(View.GONE);
        include_shimmer.setVisibility(View.GONE);
        if(!mIsErrorPage)
            hideErrorPage();
    }

    /**
     * 判断是否有网络
     */
    public void haveNetWork() {
        if (!MCNetwork.checkedNetwork(getActivity()))
            showNotnet();
        else showError();
    }

    /**
     * 无网络布局
     */
    public void showNotnet(){
        // The view is inflated once; later calls keep whichever layout was built first, and its
        // retry button reloads the page.
        if(null == mErrorView){
            mErrorView = View.inflate(getActivity(), R.layout.mo_wtybaselibkit_notnet_layout,null);
            TextView tv_real = (TextView)mErrorView.findViewById(R.id.notnet_restart);
            tv_real.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWebView.reload();
                }
            });
            mErrorView.setOnClickListener(null);
        }
    }
    /**
     * 无数据提示
     */
    public void showError(){
        // Same as showNotnet with the error layout; only the first inflation takes effect.
        if(null == mErrorView){
            mErrorView = View.inflate(getActivity(), R.layout.mo_wtybaselibkit_error_layout,null);
            TextView tv_real = (TextView)mErrorView.findViewById(R.id.error_restart);
            tv_real.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWebView.reload();
                }
            });
            mErrorView.setOnClickListener(null);
        }
    }

    protected void showErrorPage() {
        // The cast requires the web view's parent to be a LinearLayout.
        LinearLayout webParentView = (LinearLayout) mWebView.getParent();
        haveNetWork();
        if (webParentView != null) {
            // Removes every child except the last, which is expected to be the web view, then puts
            // the error view first so it fills the parent.
            while (webParentView.getChildCount() > 1){
                webParentView.removeViewAt(0);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            webParentView.addView(mErrorView, 0, layoutParams);
            mIsErrorPage = true;
        }
    }

    protected void hideErrorPage() {
        LinearLayout webParentView = (LinearLayout) mWebView.getParent();
        if (webParentView != null) {
            // Removes the same leading children without adding anything, leaving only the web
            // view.
            while (webParentView.getChildCount() > 1){
                webParentView.removeViewAt(0);
            }
            mIsErrorPage = false;
        }
    }

    //进入页面 onViewCreated
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When false, the page URL is read from "Play_info" and the course id from "courseId" in
        // the arguments, and the cookie is set before loading.
        if(!refreshData){
            Bundle bundle = getArguments();
            wb_url = bundle.getString("Play_info");
                CookieUtil.setCookie(getActivity(), wb_url);
            courseId = bundle.getString("courseId");
        }
        // The view must be bound before initWebView loads wb_url.
        initView(view);
        initWebView();
        Tools.getInstance().listener.onController(20003,new Bundle());
    }

    public void setAudioArguments(Bundle bundle){
        // Same values as the arguments path of onViewCreated, for use with refreshData set to
        // true.
        wb_url = bundle.getString("Play_info");
            CookieUtil.setCookie(getActivity(), wb_url);
        courseId = bundle.getString("courseId");
    }

    /**
     * Like parseData but takes an already built playlist; it does not send Preparing.
     */
    public void setAudioPlayBean(AudioPlayBean bundle){
        if(bundle!= null){
            playBean = bundle;
            // bundle.getIndex() must be inside the data list, or get throws.
            dataBean = playBean.getData().get(bundle.getIndex());
            dataBean.setPrepared(false);
            dataBean.setPlayEnd(false);
            isPlayEnd = false;
            resetDataBean(bundle.getIndex(),playBean.getData().get(bundle.getIndex()));
            setShouldPlayingSection(playBean.getData().get(bundle.getIndex()));
        }
    }

    //隐藏和显示时会调用
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The page is reloaded on both hide and show, and the cookie is set again before each
        // load.
        if (mWebView != null){
            CookieUtil.setCookie(getActivity(), wb_url);
            mWebView.loadUrl(wb_url);
        }

        if (null != BaseTools.getInstance().keyBackEventHandler)
            BaseTools.getInstance().keyBackEventHandler.setOnKeyDown();

        // Both hidden flags are kept in step; onDestroyView reads the BaseConstants one.
        if (hidden) {
            BaseConstants.audioFragmentIsHidden = true;
            VideoConfig.audioFragmentIsHidden = true;
            Tools.getInstance().listener.onController(20002, new Bundle());
        } else {
            if(null != mWebView)
                mWebView.loadUrl("javascript:audioPlayerTotalTimeKit(" + mTotalTime + ")");
            BaseConstants.audioFragmentIsHidden = false;
            VideoConfig.audioFragmentIsHidden = false;
            Tools.getInstance().listener.onController(20003, new Bundle());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mContext is used by addPreviousRecord and onDestroy; registering here is what routes
        // player events to changedState.
        mContext = getActivity();
        Tools.getInstance().setMusicCallFragmentListener(this);
    }

    /**
     * With a null item, the previous section is returned unchanged; empty courseId and itemId
     * become "".
     */
    public MCSectionModel setShouldPlayingSection(AudioPlayBean.DataBean dataBean) {
        MCSectionModel model = new MCSectionModel();
        if (null != dataBean) {
            model.setCourseId(TextUtils.isEmpty(courseId) ? "" : courseId);
            model.setId(!TextUtils.isEmpty(dataBean.getItemId()) ? dataBean.getItemId() : "");
            model.setMediaUrl(dataBean.getResourceURL());
            model.setName(dataBean.getTitle());
            mShouldPlaySection = model;
        }
        return mShouldPlaySection;
    }
    /**
     * Closes the current segment at the live position, e.g. a section started at 45000 and saved
     * at 60000 records 45000 to 60000 with the current total time.
     */
    public void addPreviousRecord() {
        if (null != mShouldPlaySection) {
            mShouldPlaySection.setEndTime(mCurrentPosition);
            mShouldPlaySection.setTotalTime(mTotalTime);
            LearnRecordManager.addLearnRecord(mContext, mShouldPlaySection);
        }
    }

    @Override
    public void onDestroy() {
        // Stops playback first, then saves the last segment and commits all records for the
        // section's course under VideoConfig.loginId.
        Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Stop,new Bundle());
        if(null != mWebView)
            mWebView.destroy();
        addPreviousRecord();
        if (null != mShouldPlaySection) {
            LearnRecordUtils recordUtils = LearnRecordUtils.getInstance(mContext);
            recordUtils.commitLearnRecords(VideoConfig.loginId, mShouldPlaySection.getCourseId());
        }

        super.onDestroy();
        LogUtil.w(TAG,"onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sends 20002 only if the fragment was not already marked hidden, so a hide followed by
        // destruction does not send it twice.
        if (!BaseConstants.audioFragmentIsHidden) {
            Tools.getInstance().listener.onController(20002, new Bundle());
            BaseConstants.audioFragmentIsHidden = true;
        }
        FragmentManager fm = BaseConstants.fragmentManager;
        // Reads the top back-stack entry; when ThreeVideoIsShow is set and that entry has the
        // given name, a "showPlayerKit" module broadcast is sent.
        FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1);
        String name = entry.getName();
        if(BaseConstants.ThreeVideoIsShow && TextUtils.equals("com.jalnorio.wtyvideoplayerkit.fragment.MediaAndWebFragment",name)){
            Intent brodcastIntent = new Intent();
            brodcastIntent.putExtra("MODULE_METHOD","showPlayerKit");
            brodcastIntent.setAction("module_method_broadcast");
            mContext.sendBroadcast(brodcastIntent);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    boolean isFirst = true;

}
