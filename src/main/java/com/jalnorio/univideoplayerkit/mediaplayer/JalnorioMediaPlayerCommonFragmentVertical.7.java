package com.jalnorio.univideoplayerkit.mediaplayer;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.expendable.RecyclerAdapter;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.SmThreeVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.srtnew.SubtitleView;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.univideoplayerkit.widget.JalnorioMediaPlayerView;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JalnorioMediaPlayerCommonFragmentVertical extends Fragment
        implements OrientationHelper.OnOrientationChangeListener, View.OnClickListener, Handler.Callback,
        SoftKeyboardStateHelper.SoftKeyboardStateListener {
    private JalnorioMediaPlayerView mPlayerView;
    private AudioManager mAudioManager;

    private View re_subtitle_ali_re;
    private SubtitleView sanfenping_subtitle_ali;


    private ProgressBar mProgress;        //进度条
    private int length;
    private int current_volume = -1;
    private float current_brightness = -1;
    private float volume_changed = 0;
    public SmThreeVideoPlayViewVertical smThreeVideoPlayViewVertical;

    private FrameLayout vol_frame;
    private FrameLayout light_frame;
    private ProgressBar vol_pb;
    private ProgressBar light_pb;
    private LinearLayout lin_vertical;
    private AnnProgress progressPaint;
    private double height;
    private int mMaxVolume;
    //窗口
    private PopupWindow menu_definition_window;
    private ListView listView;
    boolean isShowDefinition;
    boolean containBase;
    boolean baseBelongHD;
    List<String> listResult;
    private List<Map<String, String>> qualityListData;
    private String themeColor;

    private RecyclerAdapter adapter;
    private List<Map<String, String>> qualityListData1;
    int definePosition;//选中条目的位置
    boolean isShowDefinition_new;
    private boolean isFullScreen;

    private int mAutoQualityPosition;


    public void bringMediaControlToFront() {
        bringSubTitleViewToFont();
    }

    public void bringSubTitleViewToFont() {
        if (re_subtitle_ali_re != null) {
            if (sanfenping_subtitle_ali != null) {
                sanfenping_subtitle_ali.bringToFront();
            }
            re_subtitle_ali_re.bringToFront();
        }
    }

      /***  第三方阿里播放器与选课播放器  start  **/
    /**
     * 改变亮度slide
     *
     * @param percent slide百分比
     */
    public void changeBrightnessSlide(float percent) {
        Activity mAty = getActivity();
        current_brightness = mAty.getWindow().getAttributes().screenBrightness;
        // WindowManager reports -1 when the window has no brightness override and follows the
        // system setting, so the slide starts from 0.50 instead of adding the percent to -1.
        if (current_brightness == -1) {
            current_brightness = 0.50f;
        }
        WindowManager.LayoutParams lpa = mAty.getWindow().getAttributes();
        lpa.screenBrightness = current_brightness + percent;
        // Computed before clamping, so it is only used in the in-range branch. Example: 0.50 +
        // 0.23 = 0.73 gives progress 73.
        int i =  (int) (lpa.screenBrightness * 100);
        light_frame.setVisibility(View.VISIBLE);
        light_pb.setVisibility(View.VISIBLE);
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
            light_pb.setProgress(100);
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = (float) 0.01;
            light_pb.setProgress(1);
        }else {
            light_pb.setMax(100);
            light_pb.setProgress(i);
        }
        mAty.getWindow().setAttributes(lpa);
    }

    /**
     * 竖直显示与横屏显示与竖屏显示进度条不一样
     *
     * @param isVertical 是否竖直播放
     */
    public void changeLayout(final boolean isVertical){
        // This goes through the main activity's UI thread, so the method can be called from any
        // thread. The layout changes themselves must run on the UI thread.
        BaseConstants.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isVertical){
                    // Both bars get the same height and margin, so the custom progress drawing
                    // stays lined up with lin_vertical. The vertical layout uses 6dp tall and 13dp
                    // down; the other uses 3dp and 15dp.
                    FrameLayout.LayoutParams lp_lin_vertical = (FrameLayout.LayoutParams) lin_vertical.getLayoutParams();
                    lp_lin_vertical.height = DisplayUtils.dp2px(BaseConstants.mainActivity, 6);
                    lp_lin_vertical.topMargin = DisplayUtils.dp2px(BaseConstants.mainActivity, 13);
                    lin_vertical.setLayoutParams(lp_lin_vertical);

                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) progressPaint.getLayoutParams();
                    lp.height = DisplayUtils.dp2px(BaseConstants.mainActivity, 6);
                    lp.topMargin = DisplayUtils.dp2px(BaseConstants.mainActivity, 13);
                    progressPaint.setLayoutParams(lp);

                    mProgress.setScrollBarStyle(R.style.CustomSeekbarStyleVertical);
                }else {
                    FrameLayout.LayoutParams lp_lin_vertical = (FrameLayout.LayoutParams) lin_vertical.getLayoutParams();
                    lp_lin_vertical.height = DisplayUtils.dp2px(BaseConstants.mainActivity, 3);
                    lp_lin_vertical.topMargin = DisplayUtils.dp2px(BaseConstants.mainActivity, 15);
                    lin_vertical.setLayoutParams(lp_lin_vertical);

                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) progressPaint.getLayoutParams();
                    lp.height = DisplayUtils.dp2px(BaseConstants.mainActivity, 3);
                    lp.topMargin = DisplayUtils.dp2px(BaseConstants.mainActivity, 15);
                    progressPaint.setLayoutParams(lp);

                    mProgress.setScrollBarStyle(R.style.CustomSeekbarStyle);
                }
            }
        });
    }

    /**
     * 改变音量slide
     *
     * @param percent slide百分比
     */
    public void changeVolumeSlide(float percent) {
        //获取当前音量
        int streamVolume_current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        current_volume = streamVolume_current;
        // Slides smaller than one volume step are stored here and added up across calls until
        // their total passes 1. Example: with mMaxVolume 15, three slides of 0.03 add 0.45 each,
        // giving 1.35.
        volume_changed += (percent * mMaxVolume);

        // This is the percent the progress bar shows. Example: volume 7 plus 1.35 pending, with
        // maximum 15, gives (8.35 * 100 / 15) = 55.
        int current_volume_percent = (int) ((streamVolume_current + volume_changed) * 100f / mMaxVolume);
        if (current_volume_percent > 100) {
            current_volume_percent = 100;
        } else if (current_volume_percent < 0) {
            current_volume_percent = 0;
        }
        // The stream volume is only written once at least one whole step has built up. Smaller
        // changes stay in volume_changed until then.
        if (Math.abs(volume_changed) > 1) {
            // The cast truncates toward zero, so a pending 1.35 raises the volume by 1 step and
            // -1.35 lowers it by 1.
            int volume_target = (int) volume_changed + current_volume;
            //音量控件
            vol_frame.setVisibility(View.VISIBLE);
            vol_pb.setVisibility(View.VISIBLE);
            if (volume_target > mMaxVolume) {
                vol_pb.setProgress(100);
                volume_target = mMaxVolume;
            } else if (volume_target < 0) {
                // Progress shows 1 rather than 0 at the lower bound, matching the brightness bar's
                // floor.
                vol_pb.setProgress(1);
                volume_target = 0;
            } else {
                vol_pb.setProgress(current_volume_percent);
            }
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume_target, 0);
            // Any fraction left after truncation is dropped, so the next slide starts counting
            // from zero.
            volume_changed = 0;
        }
    }


    /***
     * 点击清晰度弹出popup窗口，选择清晰度后切换
     * 设置清晰度（单独显示一行，方便切换）
     * 阿里播放器
     */
    public void choiceDefinitionPopWindow() {
        // The flag is cleared only by the dismiss listener, so this prevents a second popup while
        // one is showing.
        if (!isShowDefinition) {
            final List<Map<String, String>> listData = new ArrayList<>();
            // listResult is kept parallel to the player's quality levels, one mapped label per
            // level and duplicates included. The click handler depends on these positions.
            listResult.clear();
            View contentView = View.inflate(getActivity(), R.layout.listview_menu, null);
            String[] definitions = null;
            if (mPlayerView != null) {
                definitions = mPlayerView.getQualityLevels();
            }
            // With fewer than two levels, no list of choices is built from the player.
            if (definitions != null && definitions.length >= 2) {
                for (int i = 0; i < definitions.length; i++) {
                    Map<String, String> map = new HashMap<>();
                    String result = matchResult(listResult, definitions[i]);
                    map.put("DEFINITION", result);
                    //不重复的清晰度才加入展示集合
                    if (!TextUtils.isEmpty(result) && !listData.contains(map)) {
                        listData.add(map);
                    }
                    listResult.add(result);
                    // containBase stays true once it is set. It is never reset in this method.
                    if (TextUtils.equals(definitions[i], "原画")) {
                        containBase = true;
                    }
                }
            }
            // When a "原画" level exists and no level maps to "高清", an extra "高清" row is added.
            // baseBelongHD records that choice.
            if (!listResult.contains("高清") && containBase) {
                Map<String, String> map = new HashMap<>();
                map.put("DEFINITION", "高清");
                listData.add(map);
                baseBelongHD = true;
            } else if (listResult.contains("高清") && !listResult.contains("超清") && containBase && !baseBelongHD) {
                Map<String, String> map = new HashMap<>();
                map.put("DEFINITION", "超清");
                listData.add(map);
                baseBelongHD = false;
            }


            SimpleAdapter adapter = new SimpleAdapter(getActivity(), listData, R.layout.item_text_view, new String[]{"DEFINITION"}, new int[]{R.id.onlytextview});
            listView = (ListView) contentView.findViewById(R.id.list_menu);
            listView.setAdapter(adapter);


            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                    //界面展现
                    TextView tv = (TextView) view.findViewById(R.id.onlytextview);
                    // Only a color in the 7-character "#RRGGBB" form is used. Any other value
                    // falls back to the theme color resource.
                    if ((themeColor.startsWith("#") && themeColor.length() == 7)) {
                        tv.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        tv.setTextColor(getResources().getColor(R.color.theme_color));
                    }
                    menu_definition_window.dismiss();
                    // The row's label is mapped back to an index in the player's quality levels
                    // before the quality is switched.
                    int qualityIndex = matchResult1(listResult, listData.get(position).get("DEFINITION"), mPlayerView.getQualityLevels());
                    setmQuality(qualityIndex, listData.get(position).get("DEFINITION"));

                }
            });
            // The post runs after the ListView has laid out its rows, so getChildAt can return
            // them. The row for the quality that is currently playing is then highlighted.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    String text = null;
                    if (mPlayerView != null) {
                        String[] definitions = mPlayerView.getQualityLevels();
                        int current_quality = mPlayerView.getCurrentQuality();
                        text = matchResult(listResult, definitions[current_quality]);
                    }
                    if (!TextUtils.isEmpty(text)) {
                        Map<String, String> map = new HashMap<>();
                        map.put("DEFINITION", text);
                        // indexOf returns -1 if the current label is not among the rows. Unlike
                        // the _Json variant, there is no check for that here.
                        int position = listData.indexOf(map);
                        TextView tv = (TextView) listView.getChildAt(position).findViewById(R.id.onlytextview);
                        if ((themeColor.startsWith("#") && themeColor.length() == 7)) {
                            tv.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                        } else {
                            tv.setTextColor(getResources().getColor(R.color.theme_color));
                        }
                    }
                }
            });
            int with = getActivity().getResources().getDimensionPixelSize(R.dimen.player_300_dp);
            menu_definition_window = new PopupWindow(contentView, with, ViewGroup.LayoutParams.MATCH_PARENT);
            menu_definition_window.setClippingEnabled(false);
            menu_definition_window.setOutsideTouchable(true);//设置触屏消失
            //使用style定义动画效果   从右侧划出
            menu_definition_window.setAnimationStyle(R.style.dialog_anim_from_right_to_left);

            // A background drawable is set together with outside-touchable so that tapping outside
            // the popup dismisses it.
            menu_definition_window.setBackgroundDrawable(getActivity().getResources().getDrawable(R.color.transparent));

            // A newly inflated, unattached view is passed only to supply a window token for
            // showAtLocation. The popup is placed at the top-right edge.
            menu_definition_window.showAtLocation(LayoutInflater.from(getActivity()).inflate(R.layout.listview_menu, null), Gravity.TOP | Gravity.END, 0, 0);
            menu_definition_window.setFocusable(true);
            isShowDefinition = true;
            // Resetting the flag on dismiss lets the popup be opened again.
            menu_definition_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isShowDefinition = false;
                }
            });
        }
    }


    /***
     * 选课  清晰度选择
     */
    public void choiceDefinitionPopWindow_Json() {
        if (!isShowDefinition_new) {
            qualityListData = new ArrayList<>();
            View contentView = View.inflate(getActivity(), R.layout.listview_menu, null);
            String[] definitions = null;
            if (mPlayerView != null) {
                // In lesson full screen, the quality levels are read from the bound video's player
                // instead of this one.
                if (smThreeVideoPlayViewVertical.isLessonFullScreen){
                    definitions = getBindVideo().mPlayerView.getQualityLevels();
                }else {
                    definitions = mPlayerView.getQualityLevels();
                }
                LogUtil.e("SDFG","清晰度数组的长度--->  "+definitions.length);
            }
            // initDefinatinos fills qualityListData with the rows under the "DEFINITION" key.
            initDefinatinos(definitions, qualityListData, "DEFINITION");


            // When there are 2 to 5 rows, definitions is rebuilt from the displayed rows, so
            // finalDefinitions1 indexes match list positions. Any other count keeps the player's
            // raw array.
            if (qualityListData.size() == 5) {
                definitions = new String[]{qualityListData.get(0).get("DEFINITION"), qualityListData.get(1).get("DEFINITION"), qualityListData.get(2).get("DEFINITION"), qualityListData.get(3).get("DEFINITION"),qualityListData.get(4).get("DEFINITION")};
            } else if (qualityListData.size() == 4) {
                definitions = new String[]{qualityListData.get(0).get("DEFINITION"), qualityListData.get(1).get("DEFINITION"), qualityListData.get(2).get("DEFINITION"), qualityListData.get(3).get("DEFINITION")};
            } else if (qualityListData.size() == 3) {
                definitions = new String[]{qualityListData.get(0).get("DEFINITION"), qualityListData.get(1).get("DEFINITION"), qualityListData.get(2).get("DEFINITION")};
            } else if (qualityListData.size() == 2) {
                definitions = new String[]{qualityListData.get(0).get("DEFINITION"), qualityListData.get(1).get("DEFINITION")};
            }

            final String[] finalDefinitions1 = definitions;
            SimpleAdapter adapter = new SimpleAdapter(getActivity(), qualityListData, R.layout.item_text_view, new String[]{"DEFINITION"}, new int[]{R.id.onlytextview});
            listView = (ListView) contentView.findViewById(R.id.list_menu);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // definePosition is kept in a field, so the highlight in the next popup marks
                    // the last chosen row.
                    definePosition = position;
                    //界面展现
                    TextView tv = (TextView) view.findViewById(R.id.onlytextview);
                    if ((themeColor.startsWith("#") && themeColor.length() == 7)) {
                        tv.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        tv.setTextColor(getResources().getColor(R.color.theme_color));
                    }

                    String currentDefination = qualityListData.get(definePosition).get("DEFINITION");
                    // The chosen label is saved under "json_currentDefination", so the choice is
                    // kept between sessions.
                    com.jalnorio.webkit.baselib.utils.SharedPreferencesUtil.saveStringData(getActivity(), "json_currentDefination", currentDefination);
                    //当前不是自动清晰度
                    if (!currentDefination.equals("自动")) {
                        // Choosing any label other than "自动" sets mAutoQualityPosition to -1.
                        mAutoQualityPosition = -1;
                    }

                    menu_definition_window.dismiss();
                    int qualityIndex = matchResult1(listResult, qualityListData.get(position).get("DEFINITION"), mPlayerView.getQualityLevels());
                    setmQuality_ali(qualityIndex, qualityListData.get(position).get("DEFINITION"), false);

                }
            });
            listView.post(new Runnable() {
                @Override
                public void run() {
                    String text = null;
                    if (mPlayerView != null) {
                        // Positions above 4 fall outside the at most five rebuilt labels. Instead,
                        // the second-to-last entry of qualityListData1 is highlighted, or "自动"
                        // when that list has two entries or fewer.
                        if (definePosition > 4){
                            if (qualityListData1.size() > 2) {
                                text = qualityListData1.get(qualityListData1.size() - 2).get("DEFINITION");
                            }else {
                                text = "自动";
                            }
                        }else {
                            text =finalDefinitions1[definePosition];
                        }
                    }
                    if (!TextUtils.isEmpty(text)) {
                        Map<String, String> map = new HashMap<>();
                        map.put("DEFINITION", text);
                        int position = qualityListData.indexOf(map);
                        // Guards against a label that is not among the rows, where indexOf returns
                        // -1.
                        if (position >= 0) {
                            TextView tv = (TextView) listView.getChildAt(position).findViewById(R.id.onlytextview);
                            if ((themeColor.startsWith("#") && themeColor.length() == 7)) {
                                tv.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                            } else {
                                tv.setTextColor(getResources().getColor(R.color.theme_color));
                            }
                        }
                    }
                }
            });
            int with = getActivity().getResources().getDimensionPixelSize(R.dimen.player_300_dp);
            // In full screen the popup slides in from the right at 300dp wide. Otherwise it rises
            // from the bottom at full width and 300dp tall.
            if (isFullScreen()) {
                menu_definition_window = new PopupWindow(contentView, with, ViewGroup.LayoutParams.MATCH_PARENT);
                menu_definition_window.setClippingEnabled(false);
                menu_definition_window.setOutsideTouchable(true);//设置触屏消失
                //使用style定义动画效果   从右侧划出
                menu_definition_window.setAnimationStyle(R.style.dialog_anim_from_right_to_left);
                menu_definition_window.setBackgroundDrawable(new BitmapDrawable());

                menu_definition_window.showAtLocation(LayoutInflater.from(getActivity()).inflate(R.layout.listview_menu, null), Gravity.TOP | Gravity.END, 0, 0);
            } else {
                menu_definition_window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, with);
                menu_definition_window.setClippingEnabled(false);
                menu_definition_window.setOutsideTouchable(true);//设置触屏消失
                //使用style定义动画效果
                menu_definition_window.setAnimationStyle(R.style.DialogShowStyle);
                menu_definition_window.setBackgroundDrawable(new BitmapDrawable());

                menu_definition_window.showAtLocation(LayoutInflater.from(getActivity()).inflate(R.layout.listview_menu, null), Gravity.BOTTOM, 0, 0);
            }
            // Focusable is set after the popup is shown. The flag below blocks a second popup
            // until dismiss resets it.
            menu_definition_window.setFocusable(true);
            isShowDefinition_new = true;
            menu_definition_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isShowDefinition_new = false;
                }
            });
        }
    }

}
