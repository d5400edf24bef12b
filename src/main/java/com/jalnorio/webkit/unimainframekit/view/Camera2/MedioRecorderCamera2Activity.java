/*
 * Records video from a Camera2 camera into an MP4 file through MediaRecorder, then lets the user
 * replay the clip and add it to the media store or discard it. When the preview TextureView's
 * surface becomes available, the code gets the CameraManager and opens the camera on a background
 * handler thread, and onOpened builds a preview-only capture session. Pressing record rebuilds the
 * session with both the preview and recorder surfaces (config), starts the recorder and starts a
 * once-per-second tick that stops recording on its own after a limit. Stopping switches to review
 * controls, and playback runs a MediaPlayer on a second TextureView with a seek bar refreshed by
 * ActivityHandler messages. mVideoPathCount ties recording, playback and saving to one file, and
 * mMediaRecorder is nulled after every stop and created again before the next recording.
 */
package com.jalnorio.webkit.unimainframekit.view.Camera2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.webkit.unimainframekit.R;
import com.jalnorio.univideoplayerkit.utils.ToastUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Formatter;
import java.util.Locale;

public class MedioRecorderCamera2Activity extends Activity implements View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    private final static String TAG = MedioRecorderCamera2Activity.class.getSimpleName();
    private final static int SENSOR_ORIENTATION_DEFAULT_DEGREES = 90;
    private final static int SENSOR_ORIENTATION_INVERSE_DEGREES = 270;
    private final static SparseIntArray DEFAULT_ORIENTATIONS = new SparseIntArray();
    private final static SparseIntArray INVERSE_ORIENTATIONS = new SparseIntArray();

    /**
     * Static, so the value is shared by every instance of this activity. It is true from a
     * successful record start until a stop by button, tick limit or onPause.
     */
    private static boolean isRecord = false;
    /**
     * Counts record ticks since the last reset; mRecordTickRunnable compares it with mRecordTime +
     * 2, and most clicks set it back to 0.
     */
    private static int timeCount = 0;

    /**
     * Camera id passed to CameraManager. The code treats "0" with orientation hint 90 and a
     * visible flash button, and "1" with hint 270 and the flash button hidden.
     */
    private String mCurrentSelectCamera = "0";

    private CameraManager mCameraManager;
    private CameraDevice mCameraDevice;

    /**
     * Handler on the HandlerThread from initChildHandler; camera device, session and capture
     * callbacks are delivered on it rather than on the UI thread.
     */
    private Handler mChildHandler;
    /**
     * A single builder is rebuilt by onOpened and by config, and flash mode and crop region are
     * written into it before each setRepeatingRequest. A rebuild drops the earlier crop region,
     * which is why zoom is applied again after config.
     */
    private CaptureRequest.Builder mPreviewCaptureRequest;
    private CaptureRequest.Builder mRecorderCaptureRequest;
    private CameraCaptureSession mCameraCaptureSession;

    private CameraCaptureSession.CaptureCallback mSessionCaptureCallback;

    /**
     * Created in initView, configured and prepared by config, and set to null by stopRecorder or a
     * failed prepare. A record click then creates a new instance.
     */
    private MediaRecorder mMediaRecorder;
    private TextureView previewView;
    private TextureView playerView;

    private ImageView iv_back;
    private ImageView iv_play;
    private ImageView iv_switch;
    private ImageView iv_ok;
    private ImageView iv_cancel;
    private ImageView iv_light;
    private ImageView iv_record;
    private TextView tv_record_time;
    private TextView tv_screen;
    private ProgressBar seekBar;
    /**
     * Drives the seek bar refresh (message 2) and the delayed controller hide (message 3).
     */
    protected ActivityHandler mHandler;
    /**
     * True while the user drags the seek bar. setProgress_ then returns 0 without touching the
     * views, and ActivityHandler stops rescheduling.
     */
    protected boolean mDragging;
    /**
     * Backing buffer for mFormatter; stringForTime clears it before each format call.
     */
    protected StringBuilder mFormatBuilder;
    protected Formatter mFormatter;
    public long mCurrentPosition;
    /**
     * Duration cached in onPrepared; setProgress_ falls back to it when the player reports a
     * duration of 0.
     */
    public long mDuration;
    private float mLastMotionX;
    private float mLastMotionY;
    private RelativeLayout rl_sss;
    private RelativeLayout rl_bbb;
    private RelativeLayout rl_record_time;
    private TextView tv_current;
    private TextView tv_durition;
    private RelativeLayout seek_relative;
    private MediaPlayer mediaPlayer;
    private ImageButton ib_play_pause;
    private ImageView iv_play1;
    private ImageView iv_back1;
    /**
     * Millisecond timestamp taken when recording starts. The file name "<timestamp>.mp4" under
     * external storage is built from it by configMediaRecorder, startPlayer and the save branch,
     * so all three refer to the same file.
     */
    private long mVideoPathCount;
    private RelativeLayout rl_focal_1;
    private RelativeLayout rl_focal_2;
    private TextView tv_focal_1;
    private TextView tv_focal_2;
    private RelativeLayout rl_switch_focal;
    /**
     * Wall-clock start of recording; the elapsed-time label is computed from it rather than from
     * the tick count.
     */
    private long mRecordingBegin;
    /**
     * Tick limit for one recording, default 600; onCreate replaces it with the "timeStr" extra and
     * maps 0 back to 600.
     */
    private int mRecordTime = 600;
    private boolean hasSurface;

    /**
     * Selected zoom step, 1 or 2. At record start it becomes applyZoom(0f) or applyZoom(0.2f),
     * because config creates a request without a crop region.
     */
    private int mFocalNum = 1;

    private boolean isfirst = true;

    /**
     * Remembers the torch state so config can set FLASH_MODE_TORCH again on the new recording
     * request. Switching cameras clears it.
     */
    private boolean flashLightOpen = false;

    /**
     * Runs on the UI thread through tv_record_time.post. The first tick is posted right at record
     * start and each later one about 1000 ms after the previous. With mRecordTime 600, ticks 1 to
     * 602 update the label and reschedule, and tick 603, about 602 s in, stops the recorder and
     * shows the review controls exactly as a manual stop does.
     */
    private Runnable mRecordTickRunnable = new Runnable() {
        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public void run() {
            // Elapsed whole seconds from the start timestamp, so a late tick does not make the
            // label drift.
            long time = (System.currentTimeMillis() - mRecordingBegin) / 1000;
            timeCount++;
            if (timeCount <= mRecordTime + 2) {
                // Splits seconds into h:m:s; 3725 s gives hour 1, minute 2, second 5 and the label
                // "01:02:05".
                long hour = time / 3600;
                long minute = (time / 60) % 60;
                long second = time % 60;
                tv_record_time.setText(String.format("%02d:%02d:%02d", hour, minute, second));
                // Removing before re-posting keeps at most one pending copy of this runnable, even
                // if record was clicked while a tick was queued.
                tv_record_time.removeCallbacks(this);
                tv_record_time.postDelayed(this, 1000);
            } else {
                tv_record_time.removeCallbacks(mRecordTickRunnable);
                setRecordImageResource(false);
                stopRecorder();
                if (judgeNull()) {
                    tv_record_time.setVisibility(View.GONE);
                    rl_record_time.setVisibility(View.GONE);
                    iv_cancel.setVisibility(View.VISIBLE);
                    iv_ok.setVisibility(View.VISIBLE);
                    iv_light.setVisibility(View.GONE);
                    iv_play.setVisibility(View.VISIBLE);
                    iv_record.setVisibility(View.GONE);
                    iv_back.setVisibility(View.GONE);
                    iv_switch.setVisibility(View.GONE);
                }
                isRecord = false;
            }
        }
    };

    /**
     * Closes the session before the device and nulls both, so a second call does nothing and later
     * null checks see the camera as closed.
     */
    private void closeCamera() {
        if (mCameraCaptureSession != null) {
            mCameraCaptureSession.close();
            mCameraCaptureSession = null;
        }
        if (mCameraDevice != null) {
            mCameraDevice.close();
            mCameraDevice = null;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private CameraDevice.StateCallback mCameraDeviceStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull CameraDevice camera) {
            try {
                mCameraDevice = camera;
                Size matchingSize2 = getMatchingSize2();
                SurfaceTexture previewTexture = previewView.getSurfaceTexture();
                SurfaceTexture surfaceTexture = playerView.getSurfaceTexture();
                // The buffer size is set before the Surface is created so the camera delivers
                // frames at the chosen output size instead of the view size.
                previewTexture.setDefaultBufferSize(matchingSize2.getWidth(), matchingSize2.getHeight());
                Surface surface = new Surface(previewTexture);
                mPreviewCaptureRequest = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
                mPreviewCaptureRequest.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
                mPreviewCaptureRequest.addTarget(surface);
                mCameraDevice.createCaptureSession(Arrays.asList(surface), mSessionStateCallback, mChildHandler);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int i) {
        }
    };


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private CameraCaptureSession.StateCallback mSessionStateCallback = new CameraCaptureSession.StateCallback() {
        @Override
        public void onConfigured(@NonNull CameraCaptureSession session) {
            mCameraCaptureSession = session;
            try {
                mCameraCaptureSession.setRepeatingRequest(mPreviewCaptureRequest.build(), mSessionCaptureCallback,
                        mChildHandler);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onConfigureFailed(@NonNull CameraCaptureSession session) {

        }
    };

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void config() {

        try {
            // Repeating is stopped before close so no further preview frames are requested from
            // the session being torn down.
            mCameraCaptureSession.stopRepeating();
            mCameraCaptureSession.close();
            mCameraCaptureSession = null;
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        // Uses mVideoPathCount for the output name, so onClick sets the timestamp before calling
        // config.
        configMediaRecorder();
        if (mMediaRecorder == null) {
            closeCamera();
            openCamera();
            return;
        }

        Size matchingSize2 = getMatchingSize2();
        SurfaceTexture previewTexture = previewView.getSurfaceTexture();
        SurfaceTexture surfaceTexture = playerView.getSurfaceTexture();
        previewTexture.setDefaultBufferSize(matchingSize2.getWidth(), matchingSize2.getHeight());
        Surface surface = new Surface(previewTexture);
        // The recorder's input surface is only available after prepare, which configMediaRecorder
        // has just run.
        Surface surface1 = mMediaRecorder.getSurface();

        try {
            mPreviewCaptureRequest = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            mPreviewCaptureRequest.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
            // The new builder starts from the template, so the torch is set again from the
            // remembered flag.
            if (flashLightOpen) {
                mPreviewCaptureRequest.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
            }
            mPreviewCaptureRequest.addTarget(surface);
            mPreviewCaptureRequest.addTarget(surface1);
            mCameraDevice.createCaptureSession(Arrays.asList(surface, surface1), mSessionStateCallback, mChildHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    @RequiresApi(api = 21)
    @Override
    public void onClick(View view) {
        // Toggles the torch by reading FLASH_MODE back from the current builder. If it is OFF it
        // sets TORCH, otherwise OFF, then reissues the repeating request so the change reaches the
        // camera.
        if (view.getId() == R.id.iv_splashLight) {
            if (mPreviewCaptureRequest != null) {
                if (mPreviewCaptureRequest.get(CaptureRequest.FLASH_MODE) == CaptureRequest.FLASH_MODE_OFF) {
                    flashLightOpen = true;
                    mPreviewCaptureRequest.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                    try {
                        mCameraCaptureSession.setRepeatingRequest(mPreviewCaptureRequest.build(), mSessionCaptureCallback, mChildHandler);
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                    iv_light.setImageResource(R.mipmap.tp_flash);
                    if (!flashLightOpen) {
                        mPreviewCaptureRequest.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                    }
                } else {
                    flashLightOpen = false;
                    mPreviewCaptureRequest.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                    try {
                        mCameraCaptureSession.setRepeatingRequest(mPreviewCaptureRequest.build(), mSessionCaptureCallback, mChildHandler);
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                    iv_light.setImageResource(R.mipmap.tp_flash_off);
                }
            }

        } else if (view.getId() == R.id.iv_back) {//返回事件
            // Leaving the screen closes the camera before finish so the device is released by this
            // activity itself.
            timeCount = 0;
            closeCamera();
            finish();
        } else if (view.getId() == R.id.iv_record) {//录制事件
            timeCount = 0;
            if (!isRecord) {
                // The same timestamp names the output file and anchors the elapsed-time label.
                mVideoPathCount = System.currentTimeMillis();
                mRecordingBegin = System.currentTimeMillis();
                // The tick starts before the recorder is configured; if config leaves the recorder
                // null, the tick is removed again below and recording does not start.
                tv_record_time.removeCallbacks(mRecordTickRunnable);
                tv_record_time.post(mRecordTickRunnable);
                // A previous stop nulls the recorder, so a new one is made with the orientation
                // hint for the current camera.
                if (mMediaRecorder == null) {
                    mMediaRecorder = new MediaRecorder();
                    if (mCurrentSelectCamera.equals("0")) {
                        mMediaRecorder.setOrientationHint(90);
                    } else {
                        mMediaRecorder.setOrientationHint(270);
                    }
                }
                config();
                if (mMediaRecorder == null) {
                    tv_record_time.removeCallbacks(mRecordTickRunnable);
                    return;
                }
                // The crop region is reapplied because config built a fresh request without it;
                // mFocalNum 2 maps to the zoom fraction 0.2.
                if (mFocalNum == 1) {
                    applyZoom(0f);
                } else {
                    applyZoom(0.2f);
                }
                startRecorder();
                setRecordImageResource(true);
                isRecord = true;
                if (judgeNull()) {
                    tv_record_time.setVisibility(View.VISIBLE);
                    rl_record_time.setVisibility(View.VISIBLE);
                    iv_record.setVisibility(View.VISIBLE);
                    rl_switch_focal.setVisibility(View.VISIBLE);
                    iv_back.setVisibility(View.GONE);
                    iv_switch.setVisibility(View.GONE);
                    iv_cancel.setVisibility(View.GONE);
                    iv_ok.setVisibility(View.GONE);
                    tv_screen.setVisibility(View.GONE);
                    iv_play.setVisibility(View.GONE);
                    iv_light.setVisibility(View.GONE);
                }
            } else {
                // Manual stop: ends the tick, restores the record icon, finalizes the file through
                // stopRecorder and shows the review controls.
                tv_record_time.removeCallbacks(mRecordTickRunnable);
                setRecordImageResource(false);
                stopRecorder();

                if (judgeNull()) {
                    tv_record_time.setVisibility(View.GONE);
                    rl_record_time.setVisibility(View.GONE);
                    rl_switch_focal.setVisibility(View.GONE);
                    iv_cancel.setVisibility(View.VISIBLE);
                    iv_ok.setVisibility(View.VISIBLE);
                    iv_light.setVisibility(View.GONE);
                    iv_play.setVisibility(View.VISIBLE);
                    iv_record.setVisibility(View.GONE);
                    iv_back.setVisibility(View.GONE);
                    iv_switch.setVisibility(View.GONE);
                }
                isRecord = false;
            }

        } else if (view.getId() == R.id.iv_switch_camera) {//相机界面的切换事件
            // Toggles between ids "0" and "1", resets the torch flag and sets the matching
            // orientation hint, creating a recorder first if a stop had nulled it. Close then open
            // makes onOpened build a new preview for the other camera with that camera's own
            // output size.
            timeCount = 0;
            if (mMediaRecorder == null) {
                mMediaRecorder = new MediaRecorder();
            }
            if (mCurrentSelectCamera.equals("0")) {
                flashLightOpen = false;
                iv_light.setVisibility(View.GONE);
                mCurrentSelectCamera = "1";
                mMediaRecorder.setOrientationHint(270);
            } else {
                flashLightOpen = false;
                iv_light.setVisibility(View.VISIBLE);
                iv_light.setImageResource(R.mipmap.tp_flash_off);
                mCurrentSelectCamera = "0";
                mMediaRecorder.setOrientationHint(90);
            }
            closeCamera();
            openCamera();

        } else if (view.getId() == R.id.iv_play) {//最终给校验界面（播放开始播放事件）第一次
            // Hides the camera layout rl_sss, shows the playback layout rl_bbb and starts a player
            // on the recorded file.
            timeCount = 0;
            rl_sss.setVisibility(View.GONE);
            rl_bbb.setVisibility(View.VISIBLE);
            iv_play1.setVisibility(View.GONE);
            ib_play_pause.setImageResource(R.mipmap.verticalvideo_pause);
            startPlayer();
        } else if (view.getId() == R.id.iv_play1) {//(播放事件)
            // Resumes from the large play overlay; startPlayer either creates a player or restarts
            // the paused one.
            startPlayer();
            iv_play1.setVisibility(View.GONE);
            ib_play_pause.setImageResource(R.mipmap.verticalvideo_pause);
        } else if (view.getId() == R.id.iv_ok) {//保存视频事件
            timeCount = 0;
            // Asks the media scanner to index the recorded file. A non-null Uri in the callback
            // means it was indexed, so the screen shows a saved message and finishes; otherwise it
            // shows a failure message and stays.
            MediaScannerConnection.scanFile(this, new String[]{Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + mVideoPathCount + ".mp4"}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            if (uri != null) {
                                ToastUtils.showShort("视频已保存");
                                finish();

                            } else {
                                ToastUtils.showLong("保存失败");
                            }

                        }
                    });

        } else if (view.getId() == R.id.iv_cancel) {//摄像视频时界面的取消事件
            // Discards the clip by clearing the timestamp and restoring the preview controls. It
            // reconfigures an existing recorder through configMediaRecorderCancel and opens the
            // camera again.
            mVideoPathCount = 0;
            timeCount = 0;
            if (judgeNull()) {
                tv_screen.setVisibility(View.GONE);
                rl_switch_focal.setVisibility(View.VISIBLE);
                iv_back.setVisibility(View.VISIBLE);
                iv_cancel.setVisibility(View.GONE);
                iv_ok.setVisibility(View.GONE);
                iv_play.setVisibility(View.GONE);

                iv_light.setVisibility(View.VISIBLE);
                iv_light.setImageResource(R.mipmap.tp_flash_off);
                iv_record.setVisibility(View.VISIBLE);
                iv_back.setVisibility(View.VISIBLE);
                iv_switch.setVisibility(View.VISIBLE);
                tv_record_time.setVisibility(View.GONE);
                rl_record_time.setVisibility(View.GONE);
            }
            if (mMediaRecorder != null) {
                configMediaRecorderCancel();
            }
            openCamera();
        } else if (view.getId() == R.id.rl_focal_1) {   //用户点击焦距1
            // Zoom fraction 0 gives factor 1 and a crop of the whole active array. The rest swaps
            // label text, colors, backgrounds and margins so step 1 appears selected.
            mFocalNum = 1;
            applyZoom(0f);
            tv_focal_1.setText("1x");
            tv_focal_2.setText("2");
            tv_focal_1.setTextColor(getResources().getColor(R.color.color_focal));
            rl_focal_1.setBackground(getResources().getDrawable(R.drawable.focal_shape_30));
            tv_focal_2.setTextColor(getResources().getColor(R.color.white));
            rl_focal_2.setBackground(getResources().getDrawable(R.drawable.focal_shape));
            RelativeLayout.LayoutParams layoutParams_2 = (RelativeLayout.LayoutParams) rl_focal_2.getLayoutParams();
            layoutParams_2.rightMargin = 15;
            rl_focal_2.setLayoutParams(layoutParams_2);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_focal_1.getLayoutParams();
            layoutParams.leftMargin = 10;
            rl_focal_1.setLayoutParams(layoutParams);

        } else if (view.getId() == R.id.rl_focal_2) { //用户点击焦距2
            // Zoom fraction 0.2, then the same styling swap as step 1 with the roles reversed.
            mFocalNum = 2;
            applyZoom(0.2f);
            tv_focal_1.setText("1");
            tv_focal_2.setText("2x");
            tv_focal_1.setTextColor(getResources().getColor(R.color.white));
            rl_focal_1.setBackground(getResources().getDrawable(R.drawable.focal_shape));
            tv_focal_2.setTextColor(getResources().getColor(R.color.color_focal));
            rl_focal_2.setBackground(getResources().getDrawable(R.drawable.focal_shape_30));
            RelativeLayout.LayoutParams layoutParams_2 = (RelativeLayout.LayoutParams) rl_focal_2.getLayoutParams();
            layoutParams_2.rightMargin = 10;
            rl_focal_2.setLayoutParams(layoutParams_2);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_focal_1.getLayoutParams();
            layoutParams.leftMargin = 15;
            rl_focal_1.setLayoutParams(layoutParams);

        } else if (view.getId() == R.id.mediacontroller_play_pause) {//播放(播放事件)
            // Pauses or resumes the existing player and keeps the overlay and button icon in step
            // with the new state.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    iv_play1.setVisibility(View.VISIBLE);
                    mediaPlayer.pause();
                    ib_play_pause.setImageResource(R.mipmap.verticalvideo_play);
                } else {
                    iv_play1.setVisibility(View.GONE);
                    mediaPlayer.start();
                    ib_play_pause.setImageResource(R.mipmap.verticalvideo_pause);
                }

            }
        } else if (view.getId() == R.id.iv_back1) {//返回事件
            // Releases the player so a later play creates a new one from the file, then returns to
            // the review layout.
            stopPlayer();
            rl_bbb.setVisibility(View.GONE);
            iv_back1.setVisibility(View.GONE);
            rl_sss.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        isfirst = false;
        stopPlayer();
        rl_bbb.setVisibility(View.GONE);
        rl_sss.setVisibility(View.VISIBLE);
        iv_play1.setVisibility(View.GONE);
        iv_back1.setVisibility(View.GONE);
    }


    /**
     * Seek bar progress runs from 0 to 1000 (setMax in initView) and maps to position = duration *
     * progress / 1000. With a 30000 ms clip, progress 250 gives 7500 ms, shown as "00:00:07".
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
            if (mediaPlayer == null)
                return;

            long newposition = (mediaPlayer.getDuration() * seekBar.getProgress()) / 1000;
            if (fromuser) {
                showMediaController();
            }
            if (tv_current != null) {
                tv_current.setText(stringForTime((int) newposition));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // While dragging, pending progress refreshes are dropped so they do not overwrite the
            // thumb.
            mDragging = true;
            showMediaController();
            mHandler.removeMessages(2);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The seek happens only on release, so the player jumps once to the final thumb
            // position.
            mDragging = false;
            mHandler.removeMessages(2);
            if (mediaPlayer != null) {
                long duration = mediaPlayer.getDuration();
                long newposition = (duration * seekBar.getProgress()) / 1000L;
                if (mediaPlayer != null)
                    mediaPlayer.seekTo((int) newposition);
            }
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void configMediaRecorderCancel() {
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);//设置音频源
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);//设置视频源
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);//设置输出格式
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);//设置音频编码器
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);//设置视频编码器
        mMediaRecorder.setVideoEncodingBitRate(2 * 1024 * 1024);//设置视频编码比特率
        mMediaRecorder.setVideoFrameRate(30);//设置视频帧率
        Size matchingSize2 = getMatchingSize2();
        mMediaRecorder.setVideoSize(matchingSize2.getWidth(), matchingSize2.getHeight());//设置视频大小
        Surface surface = new Surface(previewView.getSurfaceTexture());
        mMediaRecorder.setPreviewDisplay(surface);
        mMediaRecorder.setOutputFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "push123.mp4");
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void configMediaRecorder() {
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);//设置音频源
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);//设置视频源
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);//设置输出格式
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);//设置音频编码器
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);//设置视频编码器
        // 2 * 1024 * 1024 = 2,097,152 bits per second.
        mMediaRecorder.setVideoEncodingBitRate(2 * 1024 * 1024);//设置视频编码比特率
        mMediaRecorder.setVideoFrameRate(30);//设置视频帧率
        Size matchingSize2 = getMatchingSize2();
        mMediaRecorder.setVideoSize(matchingSize2.getWidth(), matchingSize2.getHeight());//设置视频大小
        Surface surface = new Surface(previewView.getSurfaceTexture());
        mMediaRecorder.setPreviewDisplay(surface);
        // Output path: external storage root + "/" + mVideoPathCount + ".mp4"; startPlayer and the
        // save branch build the same string.
        mMediaRecorder.setOutputFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + mVideoPathCount + ".mp4");

        try {
            mMediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void applyZoom(float zoomNum) {
        try {
            if (mCameraManager.getCameraCharacteristics(mCurrentSelectCamera) != null) {
                float maxZoom = mCameraManager.getCameraCharacteristics(mCurrentSelectCamera).
                        get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
                float zoomfactor = zoomNum * (maxZoom - 1) + 1;
                Rect zoomRect = getZoomRect(zoomfactor, maxZoom);
                mPreviewCaptureRequest.set(CaptureRequest.SCALER_CROP_REGION, zoomRect);
                // Without a live session the crop region stays only in the builder until the next
                // repeating request is issued.
                if (mCameraCaptureSession != null) {
                    mCameraCaptureSession.setRepeatingRequest(mPreviewCaptureRequest.build(), null, null);
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private Rect getZoomRect(float zoomfactor, float maxZoom) {
        Rect m = new Rect();
        try {
            m = mCameraManager.getCameraCharacteristics(mCurrentSelectCamera).
                    get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        //获得缩放后的宽和高
        int zoomWidth = (int) (m.width() / maxZoom);
        int zoomHeight = (int) (m.height() / maxZoom);
        int x1 = m.width() - zoomWidth;
        int y1 = m.height() - zoomHeight;

        // Each offset grows linearly from 0 at factor 1 to half the spare margin at maxZoom;
        // halving keeps the crop centered.
        int left = (int) ((x1 * (zoomfactor - 1)) / (maxZoom - 1) / 2);
        int top = (int) ((y1 * (zoomfactor - 1)) / (maxZoom - 1) / 2);
        // Right and bottom mirror left and top, so the rectangle is symmetric about the array
        // center.
        int right = m.width() - left;
        int bottom = m.height() - top;
        Rect mRect = new Rect(left, top, right, bottom);
        return mRect;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the content first so initView can bind widgets. Portrait is locked to match the
        // orientation hints and the size matching in getMatchingSize2. The camera itself opens
        // only after the preview surface becomes available through the listener installed here.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_physical_booth);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (getIntent() != null && getIntent().getExtras() != null) {
            // The "timeStr" extra is read as the tick limit for one recording, and a value of 0
            // falls back to 600.
            mRecordTime = getIntent().getExtras().getInt("timeStr", 600);
            if (mRecordTime == 0) {
                mRecordTime = 600;
            }
        }
        // get a stringbuilder and a formatter for the videocontroller progress time
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        // Global flag set for as long as this activity lives; onDestroy clears it.
        BaseConstants.pushIsRecording = true;//将推流设置为正在录制
        initView();
        mHandler = new ActivityHandler(this);
        initChildHandler();
        initTextureViewStateListener();
        initSessionCaptureCallback();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initView() {
        rl_focal_1 = (RelativeLayout) findViewById(R.id.rl_focal_1);
        rl_focal_1.setOnClickListener(this);
        rl_focal_2 = (RelativeLayout) findViewById(R.id.rl_focal_2);
        rl_focal_2.setOnClickListener(this);
        tv_focal_1 = (TextView) findViewById(R.id.focal_1);
        tv_focal_2 = (TextView) findViewById(R.id.focal_2);
        rl_switch_focal = (RelativeLayout) findViewById(R.id.rl_switch_focal);
        rl_sss = (RelativeLayout) findViewById(R.id.rl_sss);
        rl_bbb = (RelativeLayout) findViewById(R.id.rl_bbb);
        previewView = (TextureView) findViewById(R.id.preview_view);
        playerView = (TextureView) findViewById(R.id.player_view);
        ib_play_pause = (ImageButton) findViewById(R.id.mediacontroller_play_pause);
        ib_play_pause.setImageResource(R.mipmap.verticalvideo_pause);
        ib_play_pause.setOnClickListener(this);
        // The player view takes no touches until startPlayer installs
        // MediaControllerTouchListener.
        playerView.setOnTouchListener(null);
        rl_record_time = (RelativeLayout) findViewById(R.id.rl_record_time);

        iv_back1 = (ImageView) findViewById(R.id.iv_back1);
        iv_back1.setVisibility(View.GONE);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_back1.setOnClickListener(this);
        tv_record_time = (TextView) findViewById(R.id.tv_record_time);
        seek_relative = (RelativeLayout) findViewById(R.id.seek_relative1);
        seek_relative.setVisibility(View.GONE);
        seekBar = (SeekBar) findViewById(R.id.mediacontroller_seekbar);
        // The field is typed ProgressBar, so the listener is attached only after checking that the
        // view really is a SeekBar.
        if (seekBar != null) {
            if (seekBar instanceof SeekBar) {
                SeekBar seeker = (SeekBar) seekBar;
                seeker.setOnSeekBarChangeListener(mSeekListener);
            }
            seekBar.setMax(1000);
        }
        tv_current = (TextView) findViewById(R.id.mediacontroller_time_current);
        tv_durition = (TextView) findViewById(R.id.mediacontroller_time_total);
        iv_record = (ImageView) findViewById(R.id.iv_record);
        iv_record.setOnClickListener(this);
        iv_switch = (ImageView) findViewById(R.id.iv_switch_camera);
        iv_switch.setOnClickListener(this);
        iv_play = (ImageView) findViewById(R.id.iv_play);
        iv_play1 = (ImageView) findViewById(R.id.iv_play1);
        iv_play1.setVisibility(View.GONE);
        iv_play.setOnClickListener(this);
        iv_play1.setOnClickListener(this);
        tv_screen = (TextView) findViewById(R.id.tv_screen);
        iv_ok = (ImageView) findViewById(R.id.iv_ok);
        iv_ok.setOnClickListener(this);
        iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
        iv_cancel.setOnClickListener(this);
        iv_light = (ImageView) findViewById(R.id.iv_splashLight);
        iv_light.setOnClickListener(this);
        previewView.setOnClickListener(this);
        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.setOrientationHint(SENSOR_ORIENTATION_DEFAULT_DEGREES);//设置成竖屏
    }


    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void openCamera() {
        try {
            mCameraManager.openCamera(mCurrentSelectCamera, mCameraDeviceStateCallback, mChildHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void selectCamera() {
        if (mCameraManager == null) {
            Log.e(TAG, "selectCamera: CameraManager is null");
        }
        try {
            String[] cameraIdList = mCameraManager.getCameraIdList();
            if (cameraIdList.length == 0) {
                Log.e(TAG, "selectCamera: cameraIdList length is 0");
            }
            for (String cameraId : cameraIdList) {
                Integer facing = mCameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.LENS_FACING);
                if (facing == CameraCharacteristics.LENS_FACING_BACK) {
                    mCurrentSelectCamera = String.valueOf(0);
                } else if (facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    mCurrentSelectCamera = String.valueOf(1);
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }


    private void initTextureViewStateListener() {
        // The preview listener creates the camera manager and opens the camera once its surface
        // exists. Returning false from onSurfaceTextureDestroyed tells TextureView not to release
        // the texture itself.
        previewView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                try {
                    initCameraManager();
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }
                openCamera();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });

        //下面是跟播放器设置同样的形式
        playerView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initCameraManager() throws CameraAccessException {
        mCameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
    }

    private void initChildHandler() {
        // Starts a dedicated looper thread so camera callbacks and session setup do not block the
        // UI thread.
        HandlerThread handlerThread = new HandlerThread("Camera2Demo");
        handlerThread.start();
        mChildHandler = new Handler(handlerThread.getLooper());
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initSessionCaptureCallback() {
        mSessionCaptureCallback = new CameraCaptureSession.CaptureCallback() {
            @Override
            public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
                super.onCaptureCompleted(session, request, result);
            }

            @Override
            public void onCaptureFailed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull CaptureFailure failure) {
                super.onCaptureFailed(session, request, failure);
            }

            @Override
            public void onCaptureProgressed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull CaptureResult partialResult) {
                super.onCaptureProgressed(session, request, partialResult);
            }

            @Override
            public void onCaptureStarted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, long timestamp, long frameNumber) {
                super.onCaptureStarted(session, request, timestamp, frameNumber);
            }
        };
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private Size getMatchingSize2() {
        Size matchingSize = null;
        try {
            //获取指定摄像头的特性
            CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics(mCurrentSelectCamera);
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Size[] sizes = map.getOutputSizes(ImageFormat.JPEG);

            DisplayMetrics display = getResources().getDisplayMetrics();
            int windowWidth = display.widthPixels;
            int windowHeight = display.heightPixels;

            Log.e(TAG, "getMatchingSize2: 屏幕密度宽度=" + windowWidth);
            Log.e(TAG, "getMatchingSize2: 屏幕密度高度=" + windowHeight);
            for (int i = 1; i < 41; ++i) {
                for (int m = 0; m < sizes.length; ++m) {
                    Size itemSize = sizes[m];
                    Log.e(TAG, "当前itemSize 宽=" + itemSize.getWidth() + "高=" + itemSize.getHeight());
                    // For a screen 1080 pixels wide, pass 1 accepts heights 1076 to 1084. On a
                    // 2340-pixel-tall screen, 2340x1080 beats 1920x1080 because its width
                    // difference is 0.
                    if (itemSize.getHeight() < windowWidth + i * 5 && itemSize.getHeight() > windowWidth - i * 5) {
                        //如果matchingSize=null或者当前的itemSize与屏幕高度差值小于已选择的matchingSize的与屏幕的高度差值，替换
                        if (null == matchingSize || (Math.abs(windowHeight - itemSize.getWidth()) < Math.abs(windowHeight - matchingSize.getWidth()))) {
                            matchingSize = itemSize;
                        }
                    }
                }
                // Stopping at the first pass that matched keeps the tightest tolerance that found
                // any size.
                if (matchingSize != null) {
                    break;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "getMatchingSize2: 选择的分辨率宽度=" + matchingSize.getWidth());
        Log.e(TAG, "getMatchingSize2: 选择的分辨率高度=" + matchingSize.getHeight());
        return matchingSize;
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        mediaPlayer.start();
        mDuration = mediaPlayer.getDuration();
        mCurrentPosition = mediaPlayer.getCurrentPosition();
    }

    private void startRecorder() {
        // Must follow a config that prepared the recorder and left it non-null.
        mMediaRecorder.start();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void stopRecorder() {

        if (mMediaRecorder != null) {
            mMediaRecorder.stop();
            mMediaRecorder.reset();
            mMediaRecorder = null;
        }
    }

    private void stopPlayer() {
        // Stops and releases the player and drops the reference, so the next startPlayer builds a
        // new one from the file.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void startPlayer() {
        // Enables tap-to-toggle controls on the player view. With no player, it creates one on the
        // recorded file, attaches it to the player texture when that exists and prepares
        // synchronously. Otherwise it resumes the existing, paused player.
        playerView.setOnTouchListener(new MediaControllerTouchListener());
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setLooping(false);
            try {
                mediaPlayer.setDataSource(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + mVideoPathCount + ".mp4");
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (playerView != null && playerView.getSurfaceTexture() != null) {
                Surface surface1 = new Surface(playerView.getSurfaceTexture());
                mediaPlayer.setSurface(surface1);
            }
            try {
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            mediaPlayer.start();
        }
    }

    private boolean judgeNull() {
        // True only when all eight core buttons and labels are bound; it guards each block that
        // switches control visibility.
        return iv_back != null && tv_record_time != null && iv_light != null && iv_cancel != null
                && iv_ok != null && iv_play != null && iv_record != null && iv_switch != null;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onPause() {
        super.onPause();
        if (isRecord) {
            tv_record_time.removeCallbacks(mRecordTickRunnable);
            setRecordImageResource(false);
            stopRecorder();
            if (judgeNull()) {
                tv_record_time.setVisibility(View.GONE);
                rl_record_time.setVisibility(View.GONE);
                iv_cancel.setVisibility(View.VISIBLE);
                iv_ok.setVisibility(View.VISIBLE);
                iv_light.setVisibility(View.GONE);
                iv_play.setVisibility(View.VISIBLE);
                iv_record.setVisibility(View.GONE);
                iv_back.setVisibility(View.GONE);
                iv_switch.setVisibility(View.GONE);
            }
        }
        isRecord = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the camera and player, clears the file timestamp and resets the global
        // recording flag.
        super.onDestroy();
        closeCamera();
        mVideoPathCount = 0;
        BaseConstants.pushIsRecording = false;//将推流设置为未在录制
        stopPlayer();
    }


    /**
     * 播放器的状态
     */
    private static class ActivityHandler extends Handler {
        /**
         * A weak reference lets the activity be collected while messages are still queued;
         * handleMessage returns when the reference is cleared.
         */
        private final WeakReference activityRef;

        ActivityHandler(MedioRecorderCamera2Activity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MedioRecorderCamera2Activity dialog = ((MedioRecorderCamera2Activity) activityRef.get());
            if ((activityRef.get()) == null) {
                return;
            }
            long pos;
            switch (msg.what) {
                case 2: {//进度条
                    pos = dialog.setProgress_();
                    if (!dialog.mDragging && dialog.seek_relative != null &&
                            dialog.seek_relative.getVisibility() == View.VISIBLE) {
                        // 重新定时
                        msg = obtainMessage(2);
                        // The delay lands the next refresh on the next whole second of playback;
                        // at position 7350 ms it waits 650 ms, and when setProgress_ returns 0 it
                        // waits 1000 ms.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
                }


                case 3: //隐藏播放的窗口
                    if (dialog != null)
                        dialog.hideMediaController_();
                    break;

            }
        }
    }


    /**
     * Updates the seek bar and time labels from the player, with progress = 1000 * position /
     * duration. At position 7500 ms of a 30000 ms clip the progress is 250. Returns the position
     * in ms, or 0 when there is no player or a drag is in progress.
     */
    public long setProgress_() {
        if (mediaPlayer == null || mDragging) {
            return 0;
        }
        long position = mediaPlayer.getCurrentPosition();
        LogUtil.e("XCNM", "---当前的position---" + position);
        long duration = 0;
        // A reported duration of 0 falls back to the value cached in onPrepared.
        if (mediaPlayer.getDuration() == 0) {
            duration = mDuration;
        } else {
            duration = mediaPlayer.getDuration();
        }
        if (seekBar != null) {
            // A zero duration leaves the bar unchanged instead of dividing by zero.
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                LogUtil.e("XCNM", "---当前的progress---" + pos);
                seekBar.setProgress((int) pos);
            }
        }

        if (tv_durition != null) {
            tv_durition.setVisibility(View.VISIBLE);
            tv_durition.setText(stringForTime((int) duration));
        }
        if (tv_current != null) {
            tv_current.setText(stringForTime((int) position));
        }
        return position;

    }


    /**
     * set "record/stop" button resource according to running status
     */
    public void setRecordImageResource(boolean isRunning) {

        if (isRunning) {
            if (iv_record != null) {
                iv_record.setImageResource(R.mipmap.tp_stop_record);
            }
        } else {
            if (iv_record != null) {
                iv_record.setImageResource(R.mipmap.tp_record);
            }
        }
    }


    /**
     * Hide Media Controller and pop back over
     */
    private void hideMediaController_() {
        // Hiding the seek row also ends the message-2 refresh loop, since that loop reschedules
        // only while the row is visible.
        if (seek_relative != null && seek_relative.getVisibility() != View.GONE) {
            seek_relative.setVisibility(View.GONE);
        }
        if (iv_back1 != null && iv_back1.getVisibility() != View.GONE) {
            iv_back1.setVisibility(View.GONE);
        }
    }

    /**
     * show the media controller
     */
    private void showMediaController() {
        // Shows the seek row and back button, refreshes once, starts the message-2 refresh loop
        // and queues a hide (message 3) after 7000 ms.
        if (seek_relative != null && seek_relative.getVisibility() != View.VISIBLE) {
            seek_relative.setVisibility(View.VISIBLE);
        }
        if (iv_back1 != null && iv_back1.getVisibility() != View.VISIBLE) {
            iv_back1.setVisibility(View.VISIBLE);
        }
        if (mediaPlayer != null) {
            boolean isPlaying = mediaPlayer.isPlaying();
        }
        setProgress_();
        mHandler.sendEmptyMessage(2);
        mHandler.sendEmptyMessageDelayed(3, 7000);//几秒后隐藏窗口
    }

    /**
     * Convert milliseconds to 00:00:00
     */
    public String stringForTime(long timeMs) {
        // The input is cast to int and then divided; 3725000 ms gives 3725 s and the result
        // "01:02:05".
        int totalSeconds = (int) timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // The formatter appends to mFormatBuilder, so it is emptied first; otherwise each result
        // would contain all earlier ones.
        mFormatBuilder.setLength(0);
        return mFormatter.format("%02d:%02d:%02d",
                hours, minutes, seconds).toString();
    }


    // Touch到播放画面之后，显示或隐藏工作条
    class MediaControllerTouchListener implements View.OnTouchListener {
        @SuppressLint("ResourceType")
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float x = event.getX();
            float y = event.getY();

            if (mediaPlayer == null) {
                return true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    int x1 = (int) event.getX();
                    int y1 = (int) event.getY();
                    LogUtil.d("====onTouch====X + Y", x1 + "---------" + y1);
                    if (seek_relative != null && mediaPlayer != null) {
                        if ((seek_relative.getVisibility() == View.VISIBLE)) {
                            hideMediaController_();
                        } else {
                            showMediaController();
                        }
                    }
                    break;
                }

                case MotionEvent.ACTION_MOVE:
                    mLastMotionX = x;
                    mLastMotionY = y;
                    break;

                default:
                    break;
            }
            return true;
        }
    }
}
