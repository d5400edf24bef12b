/*
 * Shows a still image in a supplied ImageView while passing playback control to a second player
 * view given at construction. setVideoPath(path, subtitle) loads the image by URI. Pause, resume,
 * stop, release, suspend, seekTo, position, duration, playing state and both z-order calls forward
 * to that wrapped view, so any timing reported here is the wrapped view's timing. Most other
 * setters do nothing, and the quality and size getters return 0.
 */
package com.jalnorio.univideoplayerkit.widget;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorio.mediaplayer.JalnorioSegDownloadTaskRunner;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;
import com.jalnorio.univideoplayerkit.srtnew.SubtitleView;
import com.jalnorio.univideoplayerkit.utils.LogUtil;

public class JalnorioImageViewPlayerView extends JalnorioMediaPlayerView {


    /**
     * Target of setVideoPath; it gets a white background once in the constructor.
     */
    private ImageView mImageView;
    /**
     * Wrapped player view that receives the forwarded playback and timing calls; it is assigned
     * only in the constructor.
     */
    private JalnorioMediaPlayerView mp4_surface_view;

    public JalnorioImageViewPlayerView(Activity activity, JalnorioMediaPlayerView mp4_surface_view, ImageView imageView) {
        super(activity);
        this.mImageView = imageView;
        this.mp4_surface_view = mp4_surface_view;
        // Runs after both fields are set because it dereferences mImageView.
        initVideoViewListener();
    }


    private void initVideoViewListener() {
        // Only sets a white background; nothing else is configured here.
        mImageView.setBackgroundColor(Color.WHITE);
    }

    @Override
    public String[] getQualityLevels() {
        return new String[0];
    }

    @Override
    public void setCurrentQuality(int targetQuality, boolean smooth) {

    }

    @Override
    public void start() {

    }

    @Override
    public void pause() {
        mp4_surface_view.pause();
    }

    @Override
    public void resume() {
        mp4_surface_view.resume();
    }

    @Override
    public void setAli_Subtitle(SubtitleView subtitleView) {

    }

    @Override
    public void stop() {
        // Gives the wrapped view a null runner, a fixed path and an empty subtitle, then releases
        // it; release() below releases without this source change.
        mp4_surface_view.setVideoPath(null, "CLEAR_URL", "");
        mp4_surface_view.release();
    }

    @Override
    public void setFormat(int wxModuleFormat) {

    }

    @Override
    public void setZOrderMediaOverlay(boolean overlay) {
        mp4_surface_view.setZOrderMediaOverlay(overlay);
    }

    @Override
    public void setZOrderOnTop(boolean overlay) {
        mp4_surface_view.setZOrderOnTop(overlay);
    }

    @Override
    public void setVerticalModel(VerticalVideoItemModel model) {

    }

    @Override
    public void setVerticalItemModel(VerticalVideoItemModel model) {

    }

    @Override
    public void setType(String msg) {

    }

    @Override
    public void release() {
        mp4_surface_view.release();
    }

    @Override
    public void snapShot() {

    }

    @Override
    public boolean isVideoType() {
        // Returns false because this view shows an image, even though its timing calls still reach
        // the wrapped player.
        return false;
    }

    @Override
    public void seekTo(int msec) {
        mp4_surface_view.seekTo(msec);
    }

    @Override
    public int getCurrentPosition() {
        return mp4_surface_view.getCurrentPosition();
    }

    @Override
    public void seekImageTime(int time) {

    }

    @Override
    public SurfaceView getCurrentView() {
        // Has no surface of its own, so callers get null rather than the wrapped view's surface.
        return null;
    }

    @Override
    public int getCurrentQuality() {
        return 0;
    }

    @Override
    public int getDuration() {
        return mp4_surface_view.getDuration();
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public boolean isPlaying() {
        return mp4_surface_view.isPlaying();
    }

    @Override
    public void setSurfaceViewSize(boolean needChange, int width, int height) {
        // Only logs; the image view's size is left to its layout.
        LogUtil.e(":SSD", "-----");
    }

    @Override
    public void setSeekTime(String message) {

    }

    @Override
    public void setPlayState(int state) {

    }

    public void setVideoPath(String path, String ali_subtitle) {
        // Uri.parse throws on a null path, so path must be non-null; the subtitle argument is
        // ignored.
        mImageView.setImageURI(Uri.parse(path));
    }

    @Override
    public void setVideoPath(JalnorioSegDownloadTaskRunner downloadTaskRunner, String path, String ali_subtitle) {

    }

    @Override
    public void setTV_Sub(TextView textView) {

    }

    @Override
    public void setAliCurrentQuality(String title, int currentQuality) {

    }

    @Override
    public void setServers(String[] servers) {

    }

    @Override
    public void setPlayBackRate(double arg0) {

    }

    /**
     * Suspends the wrapped player view.
     */
    @Override
    public void suspend() {
        mp4_surface_view.suspend();
    }
}
