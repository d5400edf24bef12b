// Part of the Aliyun player SDK stand-in (see AliPlayerFactory): the player whose state and position follow the
// calls and the clock; nothing is decoded or shown. A selected external subtitle file (SRT) gives its cues at their times.
package com.aliyun.player;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;

import java.io.File;

/**
 * Position is held as a base value plus the uptime since anchorTime times speed, and anchor()
 * folds that elapsed time into position before a pause, stop or speed change. Calls change state
 * at once, while callbacks are queued on the main looper through post(), which drops them once
 * release() has run. The tick runnable reports position and cue changes while started and ends
 * play at the duration. A seek made before prepare is kept in pendingSeek and applied after the
 * prepared callback.
 */
class ClockPlayer implements AliPlayer {
    static final String DURATION_PROPERTY = "aliplayer.duration.ms";
    private static final long TICK_MS = 500;
    private static final int VIDEO_WIDTH = 1280;
    private static final int VIDEO_HEIGHT = 720;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayerConfig config = new PlayerConfig();
    private UrlSource source;
    private int state = idle;
    private boolean released;
    private boolean rendered;
    private long duration;
    private long position;
    private long anchorTime;
    private long pendingSeek = -1;
    private float speed = 1f;
    private int subtitleTracks;
    private final java.util.Map<Integer, String> subtitleUrls = new java.util.HashMap<>();
    private final java.util.List<Cue> cues = new java.util.ArrayList<>();

    // one cue of a selected external subtitle file (SRT): shown while the position is in [start, end)
    private static class Cue {
        int track;
        long id;
        long start;
        long end;
        String text;
        boolean shown;
    }

    private OnPreparedListener preparedListener;
    private OnInfoListener infoListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnStateChangedListener stateListener;
    private OnLoadingStatusListener loadingListener;
    private OnSeekCompleteListener seekListener;
    private OnRenderingStartListener renderingListener;
    private OnSnapShotListener snapShotListener;
    private OnSubtitleDisplayListener subtitleListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (released || state != started) {
                return;
            }
            long now = currentPosition();
            if (now >= duration) {
                position = duration;
                reportPosition();
                setState(completion);
                if (completionListener != null) {
                    completionListener.onCompletion();
                }
                return;
            }
            // the next report is timed before the listeners run: what they do on screen leaves the period alone
            handler.postDelayed(this, TICK_MS);
            reportPosition();
            showCues();
        }
    };

    private long currentPosition() {
        if (state != started) {
            return position;
        }
        long p = position + (long) ((SystemClock.uptimeMillis() - anchorTime) * speed);
        return Math.min(p, duration);
    }

    private void anchor() {
        position = currentPosition();
        anchorTime = SystemClock.uptimeMillis();
    }

    private void setState(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        if (stateListener != null) {
            stateListener.onStateChanged(newState);
        }
    }

    private void reportPosition() {
        if (infoListener != null) {
            InfoBean bean = new InfoBean();
            bean.setCode(InfoCode.CurrentPosition);
            bean.setExtraValue(currentPosition());
            infoListener.onInfo(bean);
        }
    }

    private void fail(String msg) {
        setState(error);
        if (errorListener != null) {
            ErrorInfo info = new ErrorInfo();
            info.setMsg(msg);
            errorListener.onError(info);
        }
    }

    private void post(Runnable r) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released) {
                    r.run();
                }
            }
        });
    }

    @Override
    public void setDataSource(UrlSource source) {
        this.source = source;
        setState(initalized);
    }

    @Override
    public void prepare() {
        final String uri = source == null ? null : source.getUri();
        post(() -> {
            if (uri == null || uri.isEmpty()) {
                fail("no data source");
                return;
            }
            if (!uri.contains("://") || uri.startsWith("file://")) {
                File f = new File(uri.startsWith("file://") ? uri.substring(7) : uri);
                if (!f.exists()) {
                    fail("file not found: " + uri);
                    return;
                }
            }
            if (loadingListener != null) {
                loadingListener.onLoadingBegin();
            }
            duration = Long.getLong(DURATION_PROPERTY, 60000L);
            position = 0;
            rendered = false;
            setState(prepared);
            if (preparedListener != null) {
                preparedListener.onPrepared();
            }
            if (released) {
                return;
            }
            if (loadingListener != null) {
                loadingListener.onLoadingEnd();
            }
            if (pendingSeek >= 0) {
                long p = pendingSeek;
                pendingSeek = -1;
                seekTo(p);
            }
        });
    }

    @Override
    public void start() {
        if (released || (state != prepared && state != paused && state != completion && state != started)) {
            return;
        }
        if (state == started) {
            return;
        }
        if (state == completion) {
            position = 0;
        }
        anchorTime = SystemClock.uptimeMillis();
        setState(started);
        if (!rendered) {
            rendered = true;
            post(() -> {
                if (renderingListener != null) {
                    renderingListener.onRenderingStart();
                }
            });
        }
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK_MS);
    }

    @Override
    public void pause() {
        if (state != started) {
            return;
        }
        anchor();
        handler.removeCallbacks(tick);
        setState(paused);
    }

    @Override
    public void stop() {
        if (state == idle || state == stopped) {
            return;
        }
        anchor();
        handler.removeCallbacks(tick);
        setState(stopped);
    }

    @Override
    public void reset() {
        handler.removeCallbacksAndMessages(null);
        source = null;
        duration = 0;
        position = 0;
        pendingSeek = -1;
        setState(idle);
    }

    @Override
    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void seekTo(long position) {
        seekTo(position, SeekMode.Inaccurate);
    }

    @Override
    public void seekTo(long target, SeekMode mode) {
        if (released) {
            return;
        }
        if (state == idle || state == initalized) {
            pendingSeek = target;
            return;
        }
        long p = Math.max(0, Math.min(target, duration));
        position = p;
        anchorTime = SystemClock.uptimeMillis();
        if (state == completion && p < duration) {
            setState(paused);
        }
        post(() -> {
            if (seekListener != null) {
                seekListener.onSeekComplete();
            }
            reportPosition();
            showCues();
            if (state == started && currentPosition() >= duration) {
                handler.removeCallbacks(tick);
                tick.run();
            }
        });
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public int getVideoWidth() {
        // This is a fixed 1280 by 720 whenever a duration is set, whatever the source; the SDK
        // reports the size of the decoded video.
        return duration > 0 ? VIDEO_WIDTH : 0;
    }

    @Override
    public int getVideoHeight() {
        return duration > 0 ? VIDEO_HEIGHT : 0;
    }

    /**
     * The surface is ignored here, so nothing is ever drawn; in the SDK this is where the video
     * frames are rendered.
     */
    @Override
    public void setDisplay(SurfaceHolder holder) {
    }

    /**
     * This does nothing here, as there is no frame to draw again.
     */
    @Override
    public void redraw() {
    }

    @Override
    public void setSpeed(float speed) {
        anchor();
        this.speed = speed;
        // the reports count 500 ms of play from the change, as from a start
        if (state == started) {
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, TICK_MS);
        }
    }

    @Override
    public void setMute(boolean on) {
    }

    @Override
    public void snapshot() {
        final boolean ready = duration > 0;
        post(() -> {
            if (snapShotListener != null) {
                if (ready) {
                    // This is a blank bitmap of the fixed size, not a picture of the current frame
                    // as the SDK's snapshot gives.
                    snapShotListener.onSnapShot(Bitmap.createBitmap(VIDEO_WIDTH, VIDEO_HEIGHT, Bitmap.Config.ARGB_8888), VIDEO_WIDTH, VIDEO_HEIGHT);
                } else {
                    snapShotListener.onSnapShot(null, 0, 0);
                }
            }
        });
    }

    @Override
    public PlayerConfig getConfig() {
        return config;
    }

    @Override
    public void setConfig(PlayerConfig config) {
        this.config = config;
    }

    @Override
    public void addExtSubtitle(final String url) {
        final int track = subtitleTracks++;
        subtitleUrls.put(track, url);
        post(() -> {
            if (subtitleListener != null) {
                subtitleListener.onSubtitleExtAdded(track, url);
            }
        });
    }

    @Override
    public void selectExtSubtitle(final int trackIndex, boolean select) {
        final String url = subtitleUrls.get(trackIndex);
        if (!select || url == null) {
            return;
        }
        // the player reads the subtitle file (SRT) off the main thread, then shows its cues at their times
        new Thread(() -> {
            final java.util.List<Cue> read = new java.util.ArrayList<>();
            try (java.io.InputStream in = url.contains("://") ? new java.net.URL(url).openStream() : new java.io.FileInputStream(url)) {
                String text = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).replace("\r", "");
                long id = 0;
                for (String block : text.split("\n\\s*\n")) {
                    String[] lines = block.trim().split("\n");
                    for (int i = 0; i < lines.length; i++) {
                        if (lines[i].contains("-->")) {
                            String[] t = lines[i].split("-->");
                            Cue c = new Cue();
                            c.track = trackIndex;
                            c.id = id++;
                            c.start = srtTime(t[0]);
                            c.end = srtTime(t[1]);
                            c.text = String.join("\n", java.util.Arrays.copyOfRange(lines, i + 1, lines.length));
                            read.add(c);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                return;
            }
            post(() -> {
                cues.addAll(read);
                showCues();
            });
        }).start();
    }

    private static long srtTime(String s) {
        String[] p = s.trim().replace(',', '.').split(":");
        return (long) ((Long.parseLong(p[0]) * 3600 + Long.parseLong(p[1]) * 60 + Double.parseDouble(p[2])) * 1000);
    }

    private void showCues() {
        if (subtitleListener == null) {
            return;
        }
        long now = currentPosition();
        for (Cue c : cues) {
            boolean in = now >= c.start && now < c.end;
            if (in && !c.shown) {
                c.shown = true;
                subtitleListener.onSubtitleShow(c.track, c.id, c.text);
            } else if (!in && c.shown) {
                c.shown = false;
                subtitleListener.onSubtitleHide(c.track, c.id);
            }
        }
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener l) {
        preparedListener = l;
    }

    @Override
    public void setOnInfoListener(OnInfoListener l) {
        infoListener = l;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    @Override
    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    @Override
    public void setOnStateChangedListener(OnStateChangedListener l) {
        stateListener = l;
    }

    @Override
    public void setOnLoadingStatusListener(OnLoadingStatusListener l) {
        loadingListener = l;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        seekListener = l;
    }

    @Override
    public void setOnRenderingStartListener(OnRenderingStartListener l) {
        renderingListener = l;
    }

    @Override
    public void setOnSnapShotListener(OnSnapShotListener l) {
        snapShotListener = l;
    }

    @Override
    public void setOnSubtitleDisplayListener(OnSubtitleDisplayListener l) {
        subtitleListener = l;
    }
}
