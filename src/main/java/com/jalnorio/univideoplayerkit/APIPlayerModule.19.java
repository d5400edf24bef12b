package com.jalnorio.univideoplayerkit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import com.jalnorio.univideoplayerkit.audioplayer.OnMusicListener;
import com.jalnorio.univideoplayerkit.mediaplayer.AliBigVideoPlayView;
import com.jalnorio.univideoplayerkit.mediaplayer.BigVideoPlayView;
import com.jalnorio.univideoplayerkit.mediaplayer.videotitle.AliBigVideoPlayViewTitle;
import com.jalnorio.univideoplayerkit.mediaplayer.videotitle.BigVideoPlayViewTitle;
import com.jalnorio.univideoplayerkit.quantity.UZModuleListener;
import com.jalnorio.univideoplayerkit.utils.Tools;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import io.dcloud.feature.uniapp.common.UniDestroyableModule;

public class APIPlayerModule extends UniDestroyableModule implements UZModuleListener, Animation.AnimationListener,
                                                                     Handler.Callback {
  /**
   * This is static, so every instance of the module reads and writes the same value.
   */
  private static String type;
  private AliBigVideoPlayView mAliBigVideoPlayView;
  private AliBigVideoPlayViewTitle mAliBigVideoPlayViewTitle;
  private BigVideoPlayView mBigVideoPlayView;
  private BigVideoPlayViewTitle mBigVideoPlayViewTitle;

  /**
   * Routes player control messages (close, show, hide, pause, start) to the video and audio views.
   */
  class InfoReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      // Every broadcast is ignored while BaseConstants.ThreeVideoIsShow is true, and only the
      // "module_method_broadcast" action is handled.
      if (intent.getAction().equals("module_method_broadcast") && !BaseConstants.ThreeVideoIsShow) {
        String methodName = intent.getStringExtra("MODULE_METHOD");
        if (TextUtils.equals("closePlayerKit", methodName)) {// 关闭视频播放器
          removeVideoPlayView();
        } else if (TextUtils.equals("showPlayerKit", methodName)) {//打开视频窗口
          if (mBigVideoPlayView != null) {
            mBigVideoPlayView.setVisibility(View.VISIBLE);
          }
          if (mAliBigVideoPlayView != null) {
            mAliBigVideoPlayView.setVisibility(View.VISIBLE);
          }
        } else if (TextUtils.equals("hidePlayerKit", methodName)) {//隐藏视频窗口
          if (mBigVideoPlayView != null) {
            // INVISIBLE keeps the view's layout space, and the pause stops playback. A later
            // showPlayerKit only makes the view visible again and does not restart playback.
            mBigVideoPlayView.setVisibility(View.INVISIBLE);
            mBigVideoPlayView.pause();
          }
          if (mAliBigVideoPlayView != null) {
            mAliBigVideoPlayView.setVisibility(View.INVISIBLE);
            mAliBigVideoPlayView.pause();
          }
        } else if (TextUtils.equals("pause", methodName)) {
          if (mBigVideoPlayView != null) {
            mBigVideoPlayView.pause();
          }
          if (mBigVideoPlayViewTitle != null) {
            mBigVideoPlayViewTitle.pause();
          }
          if (mAliBigVideoPlayViewTitle != null) {
            mAliBigVideoPlayViewTitle.pause();
          }
          if (mAliBigVideoPlayView != null) {
            mAliBigVideoPlayView.pause();
          }
          // Paused is sent to the music listener only when type is "audio". The listener is not
          // null-checked here as it is in the start branch.
          if (type != null && type.equals("audio")) {
            Tools.getInstance()
                 .musicListener
                 .changedState(OnMusicListener.MusicPlayState.Paused, new Bundle());
          }
        } else if (TextUtils.equals("start", methodName)) {
          // Unlike the three views below, this view is restarted without checking
          // BaseConstants.isAppOnForeground, so it can resume while the app is in the background.
          if (mBigVideoPlayView != null && !BaseConstants.isPaused) {
            mBigVideoPlayView.startPlay();
          }
          if (mAliBigVideoPlayView != null && !BaseConstants.isPaused && BaseConstants.isAppOnForeground) {
            mAliBigVideoPlayView.startPlay();
          }
          if (mAliBigVideoPlayViewTitle != null && !BaseConstants.isPaused && BaseConstants.isAppOnForeground) {
            mAliBigVideoPlayViewTitle.startPlay();
          }
          if (mBigVideoPlayViewTitle != null && !BaseConstants.isPaused && BaseConstants.isAppOnForeground) {
            mBigVideoPlayViewTitle.startPlay();
          }
          // The music listener is told Playing whatever the value of type, but only when the
          // listener is not null.
          if (!BaseConstants.isPaused && Tools.getInstance().musicListener != null) {
            Tools.getInstance()
                 .musicListener
                 .changedState(OnMusicListener.MusicPlayState.Playing, new Bundle());
          }
        }
      }
    }
  }
}
