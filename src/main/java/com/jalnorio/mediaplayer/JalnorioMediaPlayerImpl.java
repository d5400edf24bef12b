/*
 * Drives an Android video player from a JSON manifest, fetched from a URL or read through a
 * JalnorioSegDownloadTaskRunner for offline playback. prepareAsync starts a loader thread; its
 * result comes back through onFetched, which parses the manifest on the main thread and moves the
 * state to Prepared or PrepareError. start then builds the sample source and renderers (video,
 * media and optional subtitle) and starts the player. Seeks, rate changes, quality changes,
 * subtitle changes and new surfaces all rebuild the renderers from startPosition. Listener
 * callbacks are always posted to the main looper.
 */
package com.jalnorio.mediaplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

class JalnorioMediaPlayerImpl implements com.a.a.a.c.f_2, JalnorioMediaPlayer, FetchThread.FetchCallback {
    Context context;
    int currentQualityIndex;
    String dataSourceUrl;
    JalnorioSegDownloadTaskRunner downloadTaskRunner;
    int bufferSize;
    FetchThread loaderThread;
    MediaInfo manifest;
    com.a.a.a.t mediaSource;
    SegmentCache memoryCache;
    com.a.a.a.f_2 player;
    MediaPlayerConfig cacheManager;
    Handler handler;
    ServerSelector searchServers;
    JalnorioMediaPlayer.PlayerState playerState;
    /**
     * Position of the last seek or start; the sample source begins here and reported positions are
     * scaled from it.
     */
    long startPosition;
    SurfaceHolder surfaceHolder;
    com.a.a.a.m videoRenderer;
    ServerList servers;
    SampleSource segmentLoader;
    String subtitleUrl;
    /**
     * Last state sent to listeners, used to drop repeat notifications; null forces the next one
     * through.
     */
    JalnorioMediaPlayer.PlayerState lastNotifiedState = null;
    Surface surface = null;
    com.a.a.a.j mediaRenderer = null;
    com.a.a.a.c.g_2 subtitleRenderer = null;
    /**
     * Copy-on-write so the notify loops can iterate while listeners are added or removed; adding
     * the same listener twice has no effect.
     */
    private final CopyOnWriteArraySet<JalnorioMediaPlayer.Listener> listeners = new CopyOnWriteArraySet<>();
    /**
     * -1 for both sizes means unknown; updateScreenOn then keeps the screen from staying on.
     */
    int videoWidth = -1;
    int videoHeight = -1;
    boolean screenOnWhilePlaying = true;
    double playbackRate = 1.0;
    boolean allowNetworkLoading = true;
    /**
     * Returned as is by getCustomHttpArgsMap, so callers change this map directly; the concurrent
     * map allows that from any thread.
     */
    Map<String, String> customHttpArgs = new ConcurrentHashMap();

    public JalnorioMediaPlayerImpl(Context context, int minBufferMs, int minRebufferMs) {
        this.dataSourceUrl = null;
        this.subtitleUrl = null;
        this.playerState = JalnorioMediaPlayer.PlayerState.Idle;
        this.startPosition = 0L;
        this.videoRenderer = null;
        // Only the application context is kept, so the player holds no reference to the caller's
        // activity.
        this.context = context.getApplicationContext();
        this.cacheManager = MediaPlayerConfig.getInstance(this.context);
        // Bound to the main looper; listener callbacks, onFetched work and the renderer callbacks
        // all run there.
        this.handler = new Handler(context.getMainLooper());
        this.searchServers = this.cacheManager.getServerList();
        // Half the heap, capped at 52428800 (50 × 1024 × 1024): with a 64 MiB heap this gives
        // 33554432; with 512 MiB it gives the cap.
        this.bufferSize = Math.min(52428800, (int) (Runtime.getRuntime().maxMemory() / 2));
        this.memoryCache = new SegmentCache(this.bufferSize);
        this.player = com.a.a.a.f_2.b_2.a(3, minBufferMs, minRebufferMs);
        // Each player callback of the first kind rechecks the derived state; notifyStateChanged
        // filters out the ones that change nothing.
        this.player.a(new com.a.a.a.f_2.c_2() {
            @Override
            public void a(boolean playWhenReady, int playbackState) {
                JalnorioMediaPlayerImpl.this.notifyStateChanged();
            }

            @Override
            public void a() {
            }

            @Override
            public void a(com.a.a.a.e_2 e2) {
            }
        });
    }

    /**
     * Compares the derived state from getPlaybackState, not the stored one, so a player event that
     * leaves the visible state unchanged reaches no listener. The keep-screen-on flag is refreshed
     * before listeners are told.
     */
    protected void notifyStateChanged() {
        if (this.lastNotifiedState == getPlaybackState()) {
            return;
        }
        this.lastNotifiedState = getPlaybackState();
        updateScreenOn();
        for (final JalnorioMediaPlayer.Listener l : this.listeners) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    l.onPlaybackStateChange(JalnorioMediaPlayerImpl.this);
                }
            });
        }
    }

    @Override
    public void addListener(JalnorioMediaPlayer.Listener listener) {
        this.listeners.add(listener);
    }

    void updateScreenOn() {
        if (this.surfaceHolder != null) {
            // All four conditions must hold: the flag is set, the state is PLAYING, and the video
            // size is known and positive.
            this.surfaceHolder.setKeepScreenOn(this.screenOnWhilePlaying && getPlaybackState() == JalnorioMediaPlayer.PlayerState.PLAYING && getVideoHeight() > 0 && getVideoWidth() > 0);
        }
    }

    /**
     * Does nothing while a sample source exists, so start can call it on every resume. Otherwise
     * it builds a SampleSource from startPosition, then passes the player two renderers, or three
     * when a subtitle URL is set.
     */
    void prepareRenderers() {
        if (this.segmentLoader != null) {
            return;
        }
        this.segmentLoader = new SampleSource(this.startPosition, this);
        this.videoRenderer = new com.a.a.a.m(this.context, this.segmentLoader, 1, -1L, this.handler, new com.a.a.a.m.a_2() {
            @Override
            public void a(int i, long j) {
            }

            @Override
            public void a(Surface surface) {
            }

            @Override
            public void a(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                // Only the size callback is used; it forwards width and height so listeners and
                // the screen-on flag follow the decoded video.
                JalnorioMediaPlayerImpl.this.updateVideoSize(width, height);
            }

            @Override
            public void a(String s, long j, long j2) {
            }

            @Override
            public void a(com.a.a.a.k.a_2 a2) {
            }

            @Override
            public void a(MediaCodec.CryptoException e) {
            }
        }, 50);
        this.mediaRenderer = new com.a.a.a.j(this.segmentLoader);
        if (this.subtitleUrl == null) {
            this.player.a(new com.a.a.a.v[]{this.videoRenderer, this.mediaRenderer});
        } else {
            // The subtitle source is built once per subtitle URL and reused on later rebuilds;
            // setSubtitle and stop clear it.
            if (this.mediaSource == null) {
                this.mediaSource = new com.a.a.a.t(Uri.parse(this.subtitleUrl), new com.a.a.a.d.f_2(this.context, "android_"), com.a.a.a.n.a(null, "application/x-subrip", -1, -2L, null));
            }
            TimeMappedSource subtitleSource = new TimeMappedSource(this, this.mediaSource, this, null);
            this.subtitleRenderer = subtitleSource;
            this.player.a(new com.a.a.a.v[]{this.videoRenderer, this.mediaRenderer, subtitleSource});
        }
        // Hands the current surface, which may be null, to the player together with the new video
        // renderer, so a rebuilt renderer picks up the surface that setSurface stored.
        this.player.a(this.videoRenderer, 1, this.surface);
    }

    /**
     * Drops the current renderers and builds new ones that start at startPosition. Before the
     * first start there is nothing to rebuild, and start builds them later.
     */
    void resetRenderers() {
        if (this.segmentLoader == null) {
            return;
        }
        this.segmentLoader = null;
        this.videoRenderer = null;
        this.mediaRenderer = null;
        this.subtitleRenderer = null;
        prepareRenderers();
    }

    FetchThread createLoader() {
        if (this.downloadTaskRunner == null) {
            // The last flag is the inverse of allowNetworkLoading, so a loader created while
            // loading is off starts out paused.
            return new FetchThread(this.searchServers, this.servers, this.cacheManager.getBlackList(), this.allowNetworkLoading ? false : true, this.dataSourceUrl, this);
        }
        return new SegmentDownloadThread(this.downloadTaskRunner, this);
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    public ServerSelector getSearchServers() {
        return this.searchServers;
    }

    public String getSubtitleUrl() {
        return this.dataSourceUrl;
    }

    @Override
    public int getBufferPercentage() {
        // Example: 30000 ms buffered of a 120000 ms duration gives 25; an unknown duration (-1)
        // gives 0.
        long pos = getBufferedPosition();
        long duration = getDuration();
        return duration > 0 ? (int) ((100 * pos) / duration) : 0;
    }

    @Override
    public long getBufferedPosition() {
        // Online playback takes the buffered time from the player and maps it to media time like
        // getCurrentPosition. Offline playback uses the runner's download position instead.
        if (this.downloadTaskRunner == null) {
            long pos = this.player.f();
            long startPos = this.startPosition;
            // player time after the last seek runs scaled by the playback rate
            return (long) ((this.playbackRate * (pos - startPos)) + startPos);
        }
        return this.downloadTaskRunner.getDownloadPosition();
    }

    @Override
    public long getCurrentPosition() {
        long pos = this.player.e();
        long startPos = this.startPosition;
        // Example: startPosition 10000, player time 14000, rate 2.0 gives 2.0 × 4000 + 10000 =
        // 18000, capped at the duration when it is known.
        return clampPosition((long) ((this.playbackRate * (pos - startPos)) + startPos));
    }

    @Override
    public int getCurrentQuality() {
        return this.currentQualityIndex;
    }

    @Override
    public Map<String, String> getCustomHttpArgsMap() {
        return this.customHttpArgs;
    }

    @Override
    public Object getDataSource() {
        // A download runner takes precedence over a URL when both are set.
        if (this.downloadTaskRunner != null) {
            return this.downloadTaskRunner;
        }
        return this.dataSourceUrl;
    }

    @Override
    public long getDownloadSpeed() {
        // Runner speed first, then the sample source's bitrate, else 0 before anything is loaded.
        if (this.downloadTaskRunner != null) {
            return this.downloadTaskRunner.getDownloadSpeed();
        }
        if (this.segmentLoader != null) {
            return this.segmentLoader.getBitrate();
        }
        return 0L;
    }

    @Override
    public long getDuration() {
        double duration;
        // The manifest gives seconds: 12.3456 becomes 12346 ms. A missing manifest or a negative
        // duration reports -1.
        if (this.manifest != null && !((duration = this.manifest.duration) < 0.0d)) {
            return Math.round(1000.0d * duration);
        }
        return -1L;
    }

    @Override
    public double getPlayBackRate() {
        return this.playbackRate;
    }

    @Override
    public JalnorioMediaPlayer.PlayerState getPlaybackState() {
        // While preparing with network loading off, a URL source reports PreparingPaused. Offline
        // sources are never shown as paused this way, since they need no network.
        if (this.playerState == JalnorioMediaPlayer.PlayerState.Preparing) {
            if (!istAllowNetworkLoading() && !(getDataSource() instanceof JalnorioSegDownloadTaskRunner)) {
                return JalnorioMediaPlayer.PlayerState.PreparingPaused;
            }
            return JalnorioMediaPlayer.PlayerState.Preparing;
        }
        // Only the Prepared state looks at the player; Idle, errors and the other stored states
        // are returned as they are.
        if (this.playerState != JalnorioMediaPlayer.PlayerState.Prepared) {
            return this.playerState;
        }
        int state = this.player.a();
        // Player codes 2 and 3 become Buffering (or BufferingPaused while loading is off) when
        // player.b() is true, and Paused otherwise.
        if (state == 2 || state == 3) {
            if (this.player.b()) {
                if (!istAllowNetworkLoading() && !(getDataSource() instanceof JalnorioSegDownloadTaskRunner)) {
                    return JalnorioMediaPlayer.PlayerState.BufferingPaused;
                }
                return JalnorioMediaPlayer.PlayerState.Buffering;
            }
            return JalnorioMediaPlayer.PlayerState.Paused;
        }
        // Code 4 becomes PLAYING or Paused by the same player.b() check; code 5 becomes
        // PlaybackCompleted; any other code falls back to Prepared.
        if (state == 4) {
            if (this.player.b()) {
                return JalnorioMediaPlayer.PlayerState.PLAYING;
            }
            return JalnorioMediaPlayer.PlayerState.Paused;
        }
        if (state == 5) {
            return JalnorioMediaPlayer.PlayerState.PlaybackCompleted;
        }
        return this.playerState;
    }

    @Override
    public String[] getQualityLevels() {
        // Names are returned in level order, so an index into this array is a valid argument for
        // setCurrentQuality.
        if (this.manifest == null || this.manifest.levels == null) {
            return null;
        }
        int size = this.manifest.levels.length;
        String[] retVal = new String[size];
        for (int i = 0; i < size; i++) {
            retVal[i] = this.manifest.levels[i].localizedName();
        }
        return retVal;
    }

    @Override
    public int getVideoHeight() {
        return this.videoHeight;
    }

    @Override
    public int getVideoWidth() {
        return this.videoWidth;
    }

    public SegmentIndex[] getCurrentSegments() {
        // An index at or past the level count gives no segments.
        if (this.manifest == null || this.manifest.levels.length <= this.currentQualityIndex) {
            return null;
        }
        return this.manifest.levels[this.currentQualityIndex].segments;
    }

    public SegmentCache getMemoryCache() {
        return this.memoryCache;
    }

    @Override
    public boolean isPlaying() {
        // Buffering in both variants counts as playing; Paused, PreparingPaused and
        // PlaybackCompleted do not.
        return getPlaybackState() == JalnorioMediaPlayer.PlayerState.PLAYING || getPlaybackState() == JalnorioMediaPlayer.PlayerState.Buffering || getPlaybackState() == JalnorioMediaPlayer.PlayerState.BufferingPaused;
    }

    @Override
    public boolean istAllowNetworkLoading() {
        return this.allowNetworkLoading;
    }

    @Override
    public void pause() {
        this.player.a(false);
    }

    @Override
    public void prepareAsync() {
        // A second call while the loader thread is alive is ignored. A URL source with a null or
        // empty URL leaves the state unchanged.
        if (this.loaderThread != null && this.loaderThread.isAlive()) {
            return;
        }
        if (this.downloadTaskRunner != null) {
            this.loaderThread = createLoader();
        } else if (this.dataSourceUrl == null || this.dataSourceUrl.equals("")) {
            return;
        } else {
            this.loaderThread = createLoader();
        }
        // The state is set to Preparing before the thread starts, so a fast onFetched cannot be
        // overwritten by it.
        setPlaybackState(JalnorioMediaPlayer.PlayerState.Preparing);
        this.loaderThread.start();
    }

    @Override
    public void release() {
        // Stops and resets everything first unless already Idle, then releases the player; the
        // instance is not meant for reuse after this.
        if (this.playerState != JalnorioMediaPlayer.PlayerState.Idle) {
            stop();
        }
        this.player.d();
    }

    @Override
    public void removeListener(JalnorioMediaPlayer.Listener listener) {
        this.listeners.remove(listener);
    }

    @Override
    public void seekTo(long i) {
        long pos;
        // Offline seeks cannot pass the downloaded position; online seeks are capped at the
        // duration. Example: a seek to 90000 with 60000 downloaded lands at 60000.
        if (this.downloadTaskRunner != null) {
            pos = Math.min(i, this.downloadTaskRunner.getDownloadPosition());
        } else {
            pos = clampPosition(i);
        }
        // startPosition must be updated before the renderers are rebuilt, because the new
        // SampleSource and the position mapping both read it.
        this.startPosition = pos;
        this.player.c();
        this.player.a(pos);
        resetRenderers();
    }

    @Override
    public void setAllowNetworkLoading(boolean allowNetworkLoading) {
        // Acts only on a change. It pauses or resumes both the manifest loader and the segment
        // loader. It then notifies listeners, because the derived state turns into its Paused
        // variant or back.
        if (this.allowNetworkLoading != allowNetworkLoading) {
            this.allowNetworkLoading = allowNetworkLoading;
            if (this.loaderThread != null) {
                this.loaderThread.setPaused(!allowNetworkLoading);
            }
            if (this.segmentLoader != null && this.segmentLoader.loader != null) {
                this.segmentLoader.loader.setPaused(!allowNetworkLoading);
            }
            notifyStateChanged();
        }
    }

    @Override
    public void setCurrentQuality(int quality) {
        setCurrentQuality(quality, false);
    }

    @Override
    public void setDataSource(String dataSource) {
        this.dataSourceUrl = dataSource;
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
        // A surface that is already valid is used at once; the callback then follows later create
        // and destroy events.
        if (surfaceHolder.getSurface().isValid()) {
            setSurface(surfaceHolder.getSurface());
        }
        this.surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                JalnorioMediaPlayerImpl.this.setSurface(holder.getSurface());
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                JalnorioMediaPlayerImpl.this.setSurface(null);
            }
        });
        updateScreenOn();
    }

    @Override
    public void setPlayBackRate(double rate) {
        // Values outside (0.1, 10) are ignored without error. The position is read before the rate
        // changes, because getCurrentPosition scales by the rate. The seek then rebases
        // startPosition so the new rate takes effect from that point.
        if (rate > 0.1d && rate < 10.0d) {
            long pos = getCurrentPosition();
            this.playbackRate = rate;
            seekTo(pos);
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOnWhilePlaying) {
        this.screenOnWhilePlaying = screenOnWhilePlaying;
        updateScreenOn();
    }

    @Override
    public void setSearchServers(String[] searchServers) {
        this.searchServers = new ServerSelector(this.cacheManager.getPrefs(), searchServers);
    }

    @Override
    public void setServers(String[] servers) {
        // A null or empty array clears the list, so createLoader gets null for it.
        if (servers == null || servers.length <= 0) {
            this.servers = null;
        } else {
            this.servers = new ServerList(this.cacheManager.getBlackList(), servers);
        }
    }

    @Override
    public void setSubtitle(String subtitleUrl) {
        // Acts only on a real change, including null to a URL or a URL to null. Clearing
        // mediaSource and seeking in place rebuilds the renderers with or without the subtitle
        // track.
        if ((this.subtitleUrl == null && subtitleUrl != null) || (this.subtitleUrl != null && !this.subtitleUrl.equals(subtitleUrl))) {
            this.subtitleUrl = subtitleUrl;
            this.mediaSource = null;
            seekTo(getCurrentPosition());
        }
    }

    @Override
    public void start() {
        // Ignored unless the manifest is parsed; start called during Preparing does not queue a
        // later start.
        if (this.playerState != JalnorioMediaPlayer.PlayerState.Prepared) {
            return;
        }
        // After completion, start plays again from the beginning.
        if (getPlaybackState() == JalnorioMediaPlayer.PlayerState.PlaybackCompleted) {
            seekTo(0L);
        }
        prepareRenderers();
        this.player.a(true);
    }

    @Override
    public void stop() {
        // Cancels a running loader, so a result it still delivers fails the thread check in
        // onFetched. The method then resets the player position and clears all source, manifest
        // and renderer state.
        if (this.loaderThread != null && this.loaderThread.isAlive()) {
            this.loaderThread.cancel();
            this.loaderThread = null;
        }
        this.player.c();
        this.player.a(0L);
        this.dataSourceUrl = null;
        this.subtitleUrl = null;
        if (this.downloadTaskRunner != null) {
            try {
                this.downloadTaskRunner.closeReadFile();
                this.downloadTaskRunner = null;
            } catch (IOException e) {
                Log.e("JalnorioMediaPlayer", Log.getStackTraceString(e));
            }
        }
        this.manifest = null;
        this.startPosition = 0L;
        updateVideoSize(-1, -1);
        this.segmentLoader = null;
        this.mediaSource = null;
        this.videoRenderer = null;
        this.mediaRenderer = null;
        this.subtitleRenderer = null;
        // Server choices return to the stored defaults, so a new source does not inherit the
        // previous one's overrides.
        this.searchServers = this.cacheManager.getServerList();
        this.servers = null;
        // Clearing this makes sure the Idle notification below reaches listeners even if Idle was
        // the last state sent.
        this.lastNotifiedState = null;
        this.allowNetworkLoading = true;
        setPlaybackState(JalnorioMediaPlayer.PlayerState.Idle);
    }

    @Override
    public void setCurrentQuality(int quality, boolean recordAsPreference) {
        // Ignored without a manifest, for an index at or past the level count, or when the level
        // is already selected.
        if (this.manifest != null && this.manifest.levels != null && quality < this.manifest.levels.length && quality != this.currentQualityIndex) {
            this.currentQualityIndex = quality;
            // For a level whose startIndex is zero or less, the size is reset to unknown until the
            // renderer reports a new size.
            if (this.manifest.levels[quality].startIndex <= 0) {
                updateVideoSize(-1, -1);
            }
            // Seeking to the current position rebuilds the renderers, so playback continues at the
            // same point on the new level.
            seekTo(getCurrentPosition());
            // The level's name is saved, not its index; parseManifest matches it by name against
            // later manifests.
            if (recordAsPreference) {
                SharedPreferences.Editor edit = this.cacheManager.getPrefs().edit();
                edit.putString("qualityLabel", this.manifest.levels[quality].localizedName());
                edit.apply();
            }
        }
    }

    @Override
    public void setDataSource(JalnorioSegDownloadTaskRunner runner) {
        this.downloadTaskRunner = runner;
    }

    protected void setPlaybackState(JalnorioMediaPlayer.PlayerState state) {
        this.playerState = state;
        notifyStateChanged();
    }

    public void setSurface(Surface surface) {
        // Setting the same surface again is a no-op. A new surface causes an in-place seek, whose
        // rebuild passes it to the new video renderer. A null surface is passed straight to the
        // existing renderer.
        if (this.surface == surface) {
            return;
        }
        this.surface = surface;
        if (this.surface != null) {
            seekTo(getCurrentPosition());
        } else if (this.videoRenderer != null) {
            this.player.b(this.videoRenderer, 1, null);
        }
    }

    long clampPosition(long position) {
        // Only caps from above: with a duration of 60000, 75000 becomes 60000; with an unknown
        // duration positions pass through unchanged.
        if (getDuration() > 0) {
            return Math.min(getDuration(), position);
        }
        return position;
    }

    /**
     * Also used with -1, -1 to mark the size unknown; listeners are notified in both cases.
     */
    void updateVideoSize(int width, int height) {
        this.videoHeight = height;
        this.videoWidth = width;
        updateScreenOn();
        for (final JalnorioMediaPlayer.Listener l : this.listeners) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    l.onVideoSizeChanged(JalnorioMediaPlayerImpl.this);
                }
            });
        }
    }

    public void parseManifest(byte[] data) {
        // A null body, such as a failed fetch, ends preparation with PrepareError.
        if (data == null) {
            setPlaybackState(JalnorioMediaPlayer.PlayerState.PrepareError);
            return;
        }
        try {
            this.manifest = new MediaInfo(new JSONObject(new String(data)));
            // A manifest with no levels cannot be played and is treated as a preparation error.
            if (this.manifest.levels.length == 0) {
                setPlaybackState(JalnorioMediaPlayer.PlayerState.PrepareError);
                return;
            }
            if (this.downloadTaskRunner != null) {
                int currentQuality = this.downloadTaskRunner.progress.currentQuality;
                // Offline playback keeps only the level that was downloaded; a currentQuality at or
                // past the length is reported as a preparation error.
                if (currentQuality >= this.manifest.levels.length) {
                    setPlaybackState(JalnorioMediaPlayer.PlayerState.PrepareError);
                    return;
                } else {
                    // The manifest's level array is replaced by a one-element array, so index 0
                    // always refers to the downloaded level from here on.
                    MediaInfo mediaInfo = this.manifest;
                    Representation[] representationArr = new Representation[1];
                    representationArr[0] = this.manifest.levels[currentQuality];
                    mediaInfo.levels = representationArr;
                }
            }
            // default to 360P, then prefer the quality the user saved
            this.currentQualityIndex = 0;
            for (int i = 0; i < this.manifest.levels.length; i++) {
                if (this.manifest.levels[i].localizedName().equals("360P")) {
                    this.currentQualityIndex = i;
                    break;
                }
            }
            // Example: levels 240P, 360P, 720P select index 1, or index 2 if 720P was saved; an
            // empty or unmatched preference keeps the 360P choice.
            String qualityPref = this.cacheManager.getPrefs().getString("qualityLabel", "");
            for (int i2 = 0; i2 < this.manifest.levels.length; i2++) {
                if (qualityPref.equals(this.manifest.levels[i2].localizedName())) {
                    this.currentQualityIndex = i2;
                    break;
                }
            }
            setPlaybackState(JalnorioMediaPlayer.PlayerState.Prepared);
        } catch (JSONException e) {
            // Malformed JSON is logged and reported the same way as a missing body.
            Log.d("JalnorioMediaPlayer", Log.getStackTraceString(e));
            setPlaybackState(JalnorioMediaPlayer.PlayerState.PrepareError);
        }
    }

    @Override
    public void onFetched(final FetchThread thread, final SegmentLoader.LoadResult result) {
        // Loader threads call this from their own thread; parsing is moved to the main thread so
        // it does not race with the player's other state changes.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // Results from a thread that stop or a later prepareAsync replaced are dropped, as
                // are cancelled loads.
                if (JalnorioMediaPlayerImpl.this.loaderThread == thread && result.status != SegmentLoader.LoadState.LoadCancel) {
                    JalnorioMediaPlayerImpl.this.parseManifest(result.body);
                }
            }
        });
    }

    void notifySubtitle(final String text) {
        // Each listener gets the text on the main thread; an empty string means no subtitle is
        // showing.
        for (final JalnorioMediaPlayer.Listener l : this.listeners) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    l.onSubtitle(JalnorioMediaPlayerImpl.this, text);
                }
            });
        }
    }

    @Override
    public void a(List<com.a.a.a.c.a_2> cues) {
        // Only the first cue is shown. Brace tags are removed with a non-greedy match: "{b}Hi{/b}"
        // becomes "Hi". An empty list clears the subtitle.
        if (cues.size() > 0) {
            notifySubtitle(cues.get(0).a.toString().replaceAll("\\{.*?\\}", ""));
        } else {
            notifySubtitle("");
        }
    }
}
