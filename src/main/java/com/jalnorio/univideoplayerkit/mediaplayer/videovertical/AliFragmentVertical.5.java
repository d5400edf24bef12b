package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import com.aliyun.player.AliPlayer;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.learnrecord.TimeFormatUtils;
import com.jalnorio.univideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.univideoplayerkit.mediaplayer.OrientationHelper;
import com.jalnorio.univideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.univideoplayerkit.utils.SystemUtils;
import com.jalnorio.univideoplayerkit.utils.ToastUtils;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.baselib.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AliFragmentVertical extends BaseVerticalFragment implements View.OnLayoutChangeListener,
        View.OnClickListener, MCTimeInterface, SaveRecordInterface,
        OrientationHelper.OnOrientationChangeListener,TCInputTextMsgDialog.OnTextSendListener,
        Handler.Callback,
        SoftKeyboardStateHelper.SoftKeyboardStateListener{


    private List<Map<String, String>> qualityListData;
    private List<Map<String, Double>> speedListData;
    private PopupWindow menu_window_new;
    private boolean checkResolution;
    private PopupWindow menu_definition_window_new;
    private int cachedVideoWidth = -1;
    private int cachedVideoHeight = -1;
    private int cachedViewWidth = -1;
    private int cachedViewHeight = -1;
    private AudioManager mAudioManager;
    private int current_volume = -1;
    private float current_brightness = (float) -1.0;
    private float volume_changed = 0.0F;
    private int mMaxVolume;
    public long mCurrentPosition;
    private String seekTime;
    private String themeColor;
    public static boolean isShowSpeed_Vertical;//是否显示播放速度可选速度
    private int mAutoQualityPosition = -1;


    Map<String, String> defition = new HashMap();
    boolean isShowSpeed_new = false;
    boolean isShowDefinition_new = false;
    boolean isShowDialog_delay = false;
    List<String> listResult = new ArrayList<>();
    int speedPosition = 0;
    int definePosition = 5;
    protected AliPlayer mPlayer;//视频播放器
    protected SurfaceView mSurfaceView;//视频播放视图
    protected PlayerHandler mHandler;
    String[] qingxidu;
    protected ControllerViewHideShowListener mControllerViewHideShowHandler;//视频播放器控制器显示隐藏监听
    public  String[] doubleSpeed;
    private ListView listView;
    public ListView speed_list_view;



    /**
     * 播放器控制页面显示、隐藏监听
     */
    public interface ControllerViewHideShowListener {
        void onHideMediaController();

        void onShowMediaController();

    }

    /**
     * 获取视频宽
     */

    public int getVideoWidth() {
        if (mPlayer != null) {
            // A width of 0 means it is not yet known, so the player is asked again. Once a nonzero
            // value is cached it is never refreshed here.
            if (mVideoWidth == 0) {
                mVideoWidth = mPlayer.getVideoWidth();
            }
            return mVideoWidth;
        } else {
            return 0;
        }
    }

    /**
     * 获取视频高
     */
    public int getVideoHeight() {
        if (mPlayer != null) {
            if (mVideoHeight == 0) {
                mVideoHeight = mPlayer.getVideoHeight();
            }
            return mVideoHeight;
        } else {
            return 0;
        }
    }

    public boolean getRL_ToBuyVisibility() {
        if (rl_tobuy != null && rl_tobuy.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    // 按视频宽高比缩放播放视图，使其适配根布局
    public void adjustVideoSize() {
        if (mRootView != null && mPlayer != null && mSurfaceView != null) {
            // Layout params are recomputed only when the video size or the root view size differs
            // from the cached values. Repeated layout callbacks with the same sizes do nothing.
            if (cachedVideoHeight != mPlayer.getVideoHeight() || cachedVideoWidth != mPlayer.getVideoWidth() || cachedViewHeight != mRootView.getHeight() || cachedViewWidth != mRootView.getWidth()) {
                cachedViewWidth = mRootView.getWidth();
                cachedViewHeight =mRootView.getHeight();
                cachedVideoWidth = mPlayer.getVideoWidth();
                cachedVideoHeight = mPlayer.getVideoHeight();
                // A zero or unknown video size (before the player reports dimensions) is cached
                // but leaves the layout untouched. The cache still updates, so a later real size
                // triggers a resize.
                if (cachedVideoWidth > 0 && cachedVideoHeight > 0) {
                    ViewGroup.LayoutParams layoutParams = mSurfaceView.getLayoutParams();
                    // The aspect ratios are compared by cross-multiplying so integer division does
                    // not lose precision before the comparison.
                    if (cachedViewWidth * cachedVideoHeight > cachedViewHeight * cachedVideoWidth)             {
                        // Fit inside the view while keeping the aspect ratio. The view is
                        // relatively wider than the video, so height fills and width shrinks.
                        // Example: view 1080x600, video 1280x720 gives 1080*720 > 600*1280, so
                        // width = 600*1280/720 = 1066 and height = 600.
                        layoutParams.width = cachedViewHeight * cachedVideoWidth / cachedVideoHeight;
                        layoutParams.height = cachedViewHeight;
                    } else {
                        // The view is relatively taller (or the ratios are equal), so width fills
                        // and height is derived. Example: view 1080x1920, video 1280x720 gives
                        // height = 1080*720/1280 = 607.
                        layoutParams.width = cachedViewWidth;
                        layoutParams.height = cachedViewWidth * cachedVideoHeight / cachedVideoWidth;
                    }
                    mSurfaceView.setLayoutParams(layoutParams);
                }
            }

        }
    }


    public void addPlayedHeadVideoNotice() {
        if (verticalVideoItemModel != null && verticalVideoItemModel.getFileVideoStatus().equals("1")) {
            if (BaseConstants.hasVideoHead) {
                ToastUtils.showLong("已为您自动跳过片头，正文视频解冻后开始播放正文~");
            }
        }else if(verticalVideoItemModel != null && verticalVideoItemModel.getHeadVideoStatus().equals("1")){
            ToastUtils.showLong("片头长时间未打开，已为您自动跳过。");
        }else{
            // The generic skipped-intro notice appears only at position 0, after checks that the
            // model's file and head status are not "1".
            if (getCurrentPosition() == 0) {
                addNotice("已为您自动跳过片头, ", true);
            }
        }
        // seekTime is a whole-second string. A history notice is shown only when it is non-empty
        // and nonzero.
        if (!TextUtils.isEmpty(seekTime) && Integer.parseInt(seekTime)!=0) {
            addNotice(getString(R.string.notices_history_location) + TimeFormatUtils.convertSecToTimeString(Integer.parseInt(seekTime)), false);
        }
        if ( SystemUtils.isOpenStreamVolume(BaseConstants.mainActivity)) {
            addNotice("当前处于静音状态", false);
        }
    }

    public void changeBrightnessSlide(float percent) {
        Activity activity = getActivity();
        current_brightness = activity.getWindow().getAttributes().screenBrightness;
        // -1 means the window follows the system brightness. It is treated as 50% so the relative
        // slide has a starting point.
        if (current_brightness == -1.0f) {
            current_brightness = 0.50f;
        }
        WindowManager.LayoutParams lpa = activity.getWindow().getAttributes();
        lpa.screenBrightness = current_brightness + percent ;

        // The progress percent is taken before clamping. The clamped branches below override it
        // with 100 or 1.
        int i = (int) (lpa.screenBrightness * 100);
        light_frame.setVisibility(View.VISIBLE);
        light_pb.setVisibility(View.VISIBLE);
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
            light_pb.setProgress(100);
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = 0.01f;
            light_pb.setProgress(1);
        } else {
            light_pb.setMax(100);
            light_pb.setProgress(i);
        }
        activity.getWindow().setAttributes(lpa);
    }

    public void changeVolumeSlide(float percent) {
        current_volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Sub-step changes accumulate across calls, because the stream volume is an integer index.
        // Example: mMaxVolume 15 and percent 0.05 adds 0.75, so nothing is applied until the total
        // exceeds 1.
        volume_changed += percent * mMaxVolume; //设置变化的音量值
        // The percent shown on the bar is (current + pending change) relative to max. Example:
        // current 7, change 1.5, max 15 gives 56.
        float result = (current_volume + volume_changed) * 100 / mMaxVolume;
        int i = (int) result;

        if (i > 100) {
            i = 100;
        } else if (i < 0) {
            i = 0;
        }
        // The volume is applied only once the accumulated change exceeds one step. The accumulator
        // is then reset, so any fractional remainder is dropped.
        if (Math.abs(volume_changed) > 1) {
            int index = (int) volume_changed + current_volume;
            vol_frame.setVisibility(View.VISIBLE);
            vol_pb.setVisibility(View.VISIBLE);
            if (index > mMaxVolume) {
                index = mMaxVolume;
                vol_pb.setProgress(100);
            } else if (index < 0) {
                index = 0;
                // At the lower bound the bar shows 1 rather than 0, matching the brightness bar's
                // minimum.
                vol_pb.setProgress(1);
            } else {
                vol_pb.setProgress(i);
            }

            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
            volume_changed = 0.0f;
        }
    }

    public void choicePlaySpeedPopwindow_new() {

        // This guard stops a second speed popup from opening while one is already showing. The
        // flag is reset only by the dismiss listener.
        if (isShowSpeed_new == false) {


            // When no speed list has been supplied, four rates are offered only if
            // isShowSpeed_Vertical is set. Otherwise only normal speed is offered.
            if (doubleSpeed == null || doubleSpeed.length < 1) {
                if (isShowSpeed_Vertical) {
                    doubleSpeed = new String[]{"1.0", "1.25", "1.5", "2.0"};
                }else {
                    doubleSpeed = new String[]{"1.0"};
                }
            }
            int length = doubleSpeed.length;
            final Double[]speeds = new Double[length];
            for (int i = 0;i<doubleSpeed.length ;i++){
                speeds[i] = Double.valueOf(doubleSpeed[i]);
            }
            speedListData = new ArrayList<Map<String, Double>>();
            View view = View.inflate(getActivity(), R.layout.speed_list_menu, null);
            view.setBackgroundColor(Color.parseColor("#B3000000"));

            for (int i = 0; i < length; i++) {
                Map<String, Double> map = new HashMap<String, Double>();
                map.put("SPEED", speeds[i]);
                speedListData.add(map);
            }
            SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), speedListData, R.layout.item_speed_textview, new String[]{"SPEED"},
                    new int[]{R.id.onlytextview_speed});
            speed_list_view = (ListView) view.findViewById(R.id.list_menu_speed);
            speed_list_view.setAdapter(simpleAdapter);
            //ListView定义点击事件
            speed_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        final int position, long id) {
                    speedPosition = position;
                    TextView tv_speed = (TextView) view.findViewById(R.id.onlytextview_speed);
                    TextView tv_speed_X = (TextView) view.findViewById(R.id.tv_x);
                    // themeColor is used only when it has the form "#RRGGBB". Anything else falls
                    // back to the theme_color resource.
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        tv_speed.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                        tv_speed_X.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        tv_speed.setTextColor(getResources().getColor(R.color.theme_color));
                        tv_speed_X.setTextColor(getResources().getColor(R.color.theme_color));

                    }
                    // The popup is dismissed before the rate changes. Its dismiss listener clears
                    // isShowSpeed_new and posts message 13 after 2 seconds.
                    menu_window_new.dismiss();
                    setPlayBackRate(speedListData.get(position).get("SPEED"), speedListData.get(position).get("SPEED")+"X");
                }
            });
            speed_list_view.post(new Runnable() {
                @Override
                public void run() {
                    // After the list is laid out, the row for the last chosen speed is
                    // highlighted. The row is found by equality of a single-entry map, which
                    // depends on speedListData holding exactly one "SPEED" key per row.
                    double doubleValue = speeds[speedPosition];
                    Map<String, Double> map = new HashMap<String, Double>();
                    map.put("SPEED", doubleValue);
                    int indexOf = speedListData.indexOf(map);
                    // getChildAt indexes visible rows only, so this relies on the chosen row being
                    // on screen when the list first lays out.
                    TextView tv_speed = (TextView) speed_list_view.getChildAt(indexOf).findViewById(R.id.onlytextview_speed);
                    TextView tv_speed_X = (TextView) speed_list_view.getChildAt(indexOf).findViewById(R.id.tv_x);
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        tv_speed.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                        tv_speed_X.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        tv_speed.setTextColor(getResources().getColor(R.color.theme_color));
                        tv_speed_X.setTextColor(getResources().getColor(R.color.theme_color));
                    }
                }
            });

            int width1 = getActivity().getResources().getDimensionPixelSize(R.dimen.player_300_dp);
            // In full screen the menu is a right-side panel of width1. Otherwise it is a bottom
            // sheet whose height is width1.
            if (isFullScreen_()) {
                menu_window_new = new PopupWindow(view, width1, ViewGroup.LayoutParams.MATCH_PARENT);
                menu_window_new.setClippingEnabled(false);
                menu_window_new.setOutsideTouchable(true);
                menu_window_new.setAnimationStyle(R.style.dialog_anim_from_right_to_left);
                menu_window_new.setBackgroundDrawable(new BitmapDrawable());
                // The anchor is a freshly inflated, unattached view. showAtLocation uses only its
                // window token, and placement comes from the gravity.
                menu_window_new.showAtLocation(LayoutInflater.from(getActivity())
                        .inflate(R.layout.speed_list_menu, null), Gravity.TOP | Gravity.END, 0, 0);
            } else {
                menu_window_new = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, width1);
                menu_window_new.setClippingEnabled(false);
                menu_window_new.setOutsideTouchable(true);
                menu_window_new.setAnimationStyle(R.style.DialogShowStyle);
                menu_window_new.setBackgroundDrawable(new BitmapDrawable());
                menu_window_new.showAtLocation(LayoutInflater.from(getActivity())
                        .inflate(R.layout.speed_list_menu, null), Gravity.BOTTOM, 0, 0);
            }
            menu_window_new.setFocusable(true);
            isShowSpeed_new = true;
            isShowDialog_delay = true;
            menu_window_new.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isShowSpeed_new = false;
                    if (mHandler != null) {
                        mHandler.sendEmptyMessageDelayed(13, 2000);
                    }

                }
            });
        }
    }


    /**
     * 清晰度弹窗
     */
    public void choiceDefinitionPopWindow_new() {

        /*如果已经显示，就不再显示*/
        if (isShowDefinition_new == false) {

            // This is an empty array sized to the defition map. It is replaced by qingxidu only
            // when a player exists.
            String[] definitions = new String[defition.size()];

            qualityListData = new ArrayList<Map<String, String>>();
            View view = View.inflate(getActivity(), R.layout.listview_menu, null);
            view.setBackgroundColor(Color.parseColor("#B3000000"));
            if (mPlayer != null) {
                definitions = qingxidu;
            }
            initDefinatinos(definitions, qualityListData, "DEFINITION");
            SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), qualityListData, R.layout.item_text_view, new String[]{"DEFINITION"},
                    new int[]{R.id.onlytextview});
            listView = (ListView) view.findViewById(R.id.list_menu);
            listView.setAdapter(simpleAdapter);
            final String[] str = definitions;
            //ListView定义点击事件
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view,
                                        final int position, long id) {
                    checkResolution = true;
                    definePosition = position;
                    final TextView tv = (TextView) view.findViewById(R.id.onlytextview);
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        tv.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        tv.setTextColor(getResources().getColor(R.color.theme_color));
                    }
                    String result = qualityListData.get(position).get("DEFINITION");

                    // The chosen label is persisted, so later playback can restore the same
                    // quality.
                    SharedPreferencesUtil.saveStringData(getActivity(), "currentDefination",result);
                    // Picking any explicit quality clears the auto-quality position. Picking "自动"
                    // keeps it.
                    if (!result.equals("自动")){
                        mAutoQualityPosition = -1;
                    }
                    menu_definition_window_new.dismiss();
                    setmQuality(matchResult1(listResult, result, str), result,false);
                }
            });
            listView.post(new Runnable() {
                @Override
                public void run() {
                    final String result;
                    if (mPlayer != null){
                        // definePosition starts at 5, which is out of range for the visible
                        // highlight. Any position above 4 is treated as the default "流畅" entry.
                        if(definePosition > 4){
                            result = matchResult(listResult,"流畅");
                        }
                        else {
                            result = matchResult(listResult, str[definePosition]);
                        }
                    }
                    else {
                        result = null;
                    }
                    if (!TextUtils.isEmpty(result)) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("DEFINITION",result);
                        // The row is highlighted only if the matched label is actually present in
                        // the list. A negative index is skipped.
                        int i = qualityListData.indexOf(map);
                        if(i>=0) {
                            final TextView tv = (TextView) listView.getChildAt(i).findViewById(R.id.onlytextview);
                            if (themeColor.startsWith("#") && themeColor.length() == 7) {
                                tv.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                            } else {
                                tv.setTextColor(getResources().getColor(R.color.theme_color));
                            }
                        }
                    }
                }
            });
            int width1 = getActivity().getResources().getDimensionPixelSize(R.dimen.player_300_dp);

            if (isFullScreen_()) {
                menu_definition_window_new = new PopupWindow(view, width1, ViewGroup.LayoutParams.MATCH_PARENT);
                menu_definition_window_new.setClippingEnabled(false);
                menu_definition_window_new.setOutsideTouchable(true);
                menu_definition_window_new.setAnimationStyle(R.style.dialog_anim_from_right_to_left);
                menu_definition_window_new.setBackgroundDrawable(new BitmapDrawable());
                menu_definition_window_new.showAtLocation(LayoutInflater.from(getActivity())
                        .inflate(R.layout.listview_menu, null), Gravity.TOP | Gravity.END, 0, 0);
            } else {
                menu_definition_window_new = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, width1);
                menu_definition_window_new.setClippingEnabled(false);
                menu_definition_window_new.setOutsideTouchable(true);
                menu_definition_window_new.setAnimationStyle(R.style.DialogShowStyle);
                menu_definition_window_new.setBackgroundDrawable(new BitmapDrawable());
                menu_definition_window_new.showAtLocation(LayoutInflater.from(getActivity())
                        .inflate(R.layout.listview_menu, null), Gravity.BOTTOM, 0, 0);
            }
            menu_definition_window_new.setFocusable(true);
            isShowDefinition_new = true;
            // Unlike the speed menu, dismissing this popup only resets the open flag and schedules
            // no delayed message.
            menu_definition_window_new.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isShowDefinition_new = false;

                }
            });
        }

    }

    public void clickLockHideController() {
        // The right-side like controls are set INVISIBLE rather than GONE, so they keep their
        // layout space while the other bars collapse.
        rlFsTopControl.setVisibility(View.GONE);
        llFsRightLikeControl.setVisibility(View.INVISIBLE);
        rlFsBottomControl.setVisibility(View.GONE);
        rl_fullplay.setVisibility(View.GONE);
        if (mControllerViewHideShowHandler != null) {
            mControllerViewHideShowHandler.onHideMediaController();
        }
    }

    public AliPlayer getMediaPlayer() {
        return mPlayer;
    }

    //隐藏PiP控制按钮
    public void gone_pip() {
        if (rl_pip_control != null) {
            rl_pip_control.setVisibility(View.GONE);
        }
    }

    public void dismissPopWindow() {
        if (menu_window_new != null) {
            menu_window_new.dismiss();
        }

        if (menu_definition_window_new != null) {
            menu_definition_window_new.dismiss();
        }
    }
    public long getCurrentPosition() {
        return mCurrentPosition;
    }

    /**
     * 将图片以PNG保存到相册的Camera目录，返回传入的路径
     */
    public String bitmap2Path1(Bitmap bitmap, String quality) {
        // The returned value is the quality argument unchanged, not the path of the saved file.
        // The write result does not affect it.
        String filePath = quality;
        try {
            // The file is written to DCIM/Camera/image.png under external storage, and each call
            // overwrites the same file name.
            String sdcardPath = Environment.getExternalStorageDirectory()+File.separator+ Environment.DIRECTORY_DCIM+File.separator+"Camera"+File.separator;
            File file = new File(sdcardPath);
            if (!file.exists()) {
                file.mkdirs();
            }

                File picture = new File(file, "image.png");
                try {
                    FileOutputStream fos = new FileOutputStream(picture);
                    // PNG is lossless, so the quality argument of 100 is ignored by the encoder.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }catch(Exception e) {
                e.printStackTrace();
            }
        return filePath;
    }

}
