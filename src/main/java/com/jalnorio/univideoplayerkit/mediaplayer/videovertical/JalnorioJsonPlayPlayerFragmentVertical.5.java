package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import com.jalnorio.mediaplayer.JalnorioMediaPlayer;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.univideoplayerkit.mediaplayer.OrientationHelper;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.univideoplayerkit.widget.VerticalProgressBar;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JalnorioJsonPlayPlayerFragmentVertical extends BaseVerticalFragment
	implements
	View.OnLayoutChangeListener,
	JalnorioMediaPlayer.Listener,
	View.OnClickListener,
	MCTimeInterface,
	SaveRecordInterface,
	OrientationHelper.OnOrientationChangeListener,
	Handler.Callback,
	SoftKeyboardStateHelper.SoftKeyboardStateListener {

	public static boolean isShowSpeed_vertical = false;

	protected ControllerViewHideShowListener mControllerViewHideShowHandler;
	/**
	 * 是否允许使用蜂窝网络
	 */
	protected boolean allowsCellularAccess;
	private Handler mCompleteCircleProgressHandler;
	private int mCompleteCircleProgress = 0;// 完成圆形进度条进度
	private PopupWindow menu_window_new;// 倍速弹出菜单

	public String[] doubleSpeed;
	private ListView speed_list_view;

	private String themeColor;

	protected JalnorioMediaPlayer mPlayer;

	public ClickPip clickPip;
	JsonPlayComplete complete;
	private PopupWindow menu_definition_window_new;
	private ListView listView;
	private ImageView iv_vol_min;// 音量变化框
	private ImageView iv_vol_max;// 音量变化框
	private ImageView iv_vol_change;// 音量变化框
	private VerticalProgressBar verProgress;

	private TextView tv_vol;


	public interface ClickPip {
		public void clickPip();
	}

	public interface JsonPlayComplete {
		// 进度条播放完成后回调（播放完成）
		public void complete(long BeginTime, long endTime, boolean isload);

		//全部遍历播放完成后回调
		public void allComplete(long BeginTime, long endTime);

		//自动结束
		public void completeStatusOnly();

		// 根据本地video，跳过，做标记
		public void skip(int type, int position);

		//上报播放时长
		public void play();

		//上报暂停时长
		public void pause();

		//是否可以点击
		public void prepared(boolean status);

	}

	public interface ControllerViewHideShowListener {
		public void onHideMediaController();

		public void onShowMediaController();
	}

	private int mAutoQualityPosition;// 自动切换流标

	private List<Map<String, String>> qualityListData;// 清晰度list数据

	/**
	 * Opens the definition menu unless one is already showing. The flag is set after the window is
	 * shown and cleared only by its dismiss listener.
	 */
	public void choiceDefinitionPopWindow_new() {
		if (!isShowDefinition_new) {
			qualityListData = new ArrayList<Map<String, String>>();
			View v = View
					.inflate(getActivity(), R.layout.listview_menu, null);
			String[] definitions = null;
			if (mPlayer != null) {
				definitions = mPlayer.getQualityLevels();
			}

			// qualityListData is filled from the player's quality levels and becomes the row order
			// of the list.
			initDefinatinos(definitions, qualityListData, "DEFINITION");
			// For 2 to 5 entries the array is rebuilt from the list, so definePosition indexes the
			// same labels the rows show. For any other count the player's own levels, or null, are
			// kept.
			if (qualityListData.size() == 5) {
				definitions = new String[5];
				definitions[0] = qualityListData.get(0).get("DEFINITION");
				definitions[1] = qualityListData.get(1).get("DEFINITION");
				definitions[2] = qualityListData.get(2).get("DEFINITION");
				definitions[3] = qualityListData.get(3).get("DEFINITION");
				definitions[4] = qualityListData.get(4).get("DEFINITION");
			} else if (qualityListData.size() == 4) {
				definitions = new String[4];
				definitions[0] = qualityListData.get(0).get("DEFINITION");
				definitions[1] = qualityListData.get(1).get("DEFINITION");
				definitions[2] = qualityListData.get(2).get("DEFINITION");
				definitions[3] = qualityListData.get(3).get("DEFINITION");
			} else if (qualityListData.size() == 3) {
				definitions = new String[3];
				definitions[0] = qualityListData.get(0).get("DEFINITION");
				definitions[1] = qualityListData.get(1).get("DEFINITION");
				definitions[2] = qualityListData.get(2).get("DEFINITION");
			} else if (qualityListData.size() == 2) {
				definitions = new String[2];
				definitions[0] = qualityListData.get(0).get("DEFINITION");
				definitions[1] = qualityListData.get(1).get("DEFINITION");
			}
			SimpleAdapter adapter = new SimpleAdapter(getActivity(),
					qualityListData, R.layout.item_text_view,
					new String[]{"DEFINITION"}, new int[]{
					R.id.onlytextview
			});
			listView = (ListView) v.findViewById(R.id.list_menu);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long arg3) {
					definePosition = position;
					TextView tv = (TextView) view
							.findViewById(R.id.onlytextview);
					// themeColor is used only as a "#RRGGBB" string of exactly 7 characters. Any
					// other value falls back to the theme color resource.
					if (themeColor.startsWith("#") && themeColor.length() == 7) {
						tv.setTextColor(BaseTools.getInstance()
								.getColorResource(themeColor));
					} else {
						tv.setTextColor(getResources().getColor(R.color.theme_color));
					}
					String definition = qualityListData.get(position).get(
							"DEFINITION");
					// The chosen label is saved under "json_currentDefination" so the choice can
					// be restored later.
					com.jalnorio.webkit.baselib.utils.SharedPreferencesUtil.saveStringData(getActivity(),
							"json_currentDefination", definition);
					// Any manual choice other than "自动" clears the auto-switch position. -1 marks
					// that auto mode is off.
					if (!definition.equals("自动")) {
						mAutoQualityPosition = -1;
					}
					menu_definition_window_new.dismiss();
					setmQuality(
							matchResult1(
									listResult,
									qualityListData.get(position).get(
											"DEFINITION"), mPlayer.getQualityLevels()), qualityListData.get(position).get(
											"DEFINITION"), false);
				}

			});
			final String[] finalDefinitions = definitions;
			// Posted so it runs after the list has laid out its rows. getChildAt returns nothing
			// before that.
			listView.post(new Runnable() {
				@Override
				public void run() {
					String defaultDefinition = null;
					if (mPlayer != null) {
						// Positions above 4 are outside any rebuilt array, so "流畅" is highlighted
						// instead.
						if (definePosition > 4) {
							defaultDefinition = "流畅";
						} else {
							defaultDefinition = finalDefinitions[definePosition];
						}
					}
					if (!TextUtils.isEmpty(defaultDefinition)) {
						// 清晰度定义
						Map<String, String> map = new HashMap<>();
						map.put("DEFINITION", defaultDefinition);
						// indexOf compares maps by content, so a new one-entry map finds the row
						// with the same label. -1 means no row matches, and nothing is
						// highlighted.
						int defaultPosition = qualityListData.indexOf(map);
						if (defaultPosition >= 0) {
							TextView tv = (TextView) listView
									.getChildAt(defaultPosition).findViewById(
											R.id.onlytextview);
							if (themeColor.startsWith("#") && themeColor.length() == 7) {
								tv.setTextColor(BaseTools.getInstance()
										.getColorResource(themeColor));
							} else {
								tv.setTextColor(getResources().getColor(R.color.theme_color));
							}
						}
					}
				}
			});

			// In full screen the menu is a 300 dp wide panel on the right at full height.
			// Otherwise it spans the width, 300 dp high, along the bottom.
			int width = getActivity().getResources().getDimensionPixelSize(
					R.dimen.player_300_dp);
			if (isFullScreen()) {

				menu_definition_window_new = new PopupWindow(v, width,
						ViewGroup.LayoutParams.MATCH_PARENT);
				menu_definition_window_new.setClippingEnabled(false);
				menu_definition_window_new.setOutsideTouchable(true);
				menu_definition_window_new
						.setAnimationStyle(R.style.dialog_anim_from_right_to_left);
				// A non-null background lets an outside touch dismiss the popup.
				menu_definition_window_new.setBackgroundDrawable(new BitmapDrawable());
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				View menuLayout = inflater
						.inflate(R.layout.listview_menu, null);
				menu_definition_window_new.showAtLocation(menuLayout, Gravity.TOP | Gravity.END, 0, 0);
			} else {
				menu_definition_window_new = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, width);
				menu_definition_window_new.setClippingEnabled(false);
				menu_definition_window_new.setOutsideTouchable(true);
				menu_definition_window_new.setAnimationStyle(R.style.DialogShowStyle);
				menu_definition_window_new.setBackgroundDrawable(new BitmapDrawable());
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				View menuLayout = inflater.inflate(R.layout.listview_menu, null);
				menu_definition_window_new.showAtLocation(menuLayout, Gravity.BOTTOM, 0, 0);

			}
			menu_definition_window_new.setFocusable(true);
			isShowDefinition_new = true;
			menu_definition_window_new.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					isShowDefinition_new = false;
				}
			});
		}
	}

	boolean isShowDefinition_new;

	int definePosition;

	List<String> listResult;

	/**
	 * Opens the speed menu unless one is already showing. It uses the same show flag and dismiss
	 * pattern as the definition menu.
	 */
	public void choicePlaySpeedPopwindow_new() {
		if (isShowSpeed_new == false) {
			// With no configured speeds, four default rates are offered when isShowSpeed_vertical
			// is set, and otherwise only normal speed.
			if (doubleSpeed == null || doubleSpeed.length < 1) {// 倍率没数据的时候
				if(isShowSpeed_vertical){
					doubleSpeed = new String[]{"1.0", "1.25", "1.5", "2.0"};
				}else{
					doubleSpeed = new String[]{"1.0"};
				}
			}
			int length = doubleSpeed.length;
			final Double[] speeds = new Double[length];
			for (int i = 0; i < doubleSpeed.length; i++) {
				// Each entry must parse as a number. A non-numeric string makes Double.valueOf
				// throw NumberFormatException.
				speeds[i] = Double.valueOf(doubleSpeed[i]);
			}
			final List<Map<String, Double>> listData = new ArrayList<Map<String, Double>>();
			View vSpeed = View.inflate(getActivity(),
					R.layout.speed_list_menu, null);

			for (int i = 0; i < length; i++) {
				Map<String, Double> mapSpeed = new HashMap<String, Double>();
				mapSpeed.put("SPEED", speeds[i]);
				listData.add(mapSpeed);
			}

			SimpleAdapter adapterSpeed = new SimpleAdapter(getActivity(),
					listData, R.layout.item_speed_textview, new String[]{"SPEED"},
					new int[]{R.id.onlytextview_speed});
			speed_list_view = (ListView) vSpeed.findViewById(R.id.list_menu_speed);
			speed_list_view.setAdapter(adapterSpeed);
			speed_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// speedPosition is kept as an index into speeds, so the highlight in the
					// posted runnable points at the last chosen rate.
					speedPosition = position;
					TextView tv = (TextView) view
							.findViewById(R.id.onlytextview_speed);
					TextView tvX = (TextView) view
							.findViewById(R.id.tv_x);
					if (themeColor.startsWith("#") && themeColor.length() == 7) {
						tv.setTextColor(BaseTools.getInstance()
								.getColorResource(themeColor));
						tvX.setTextColor(BaseTools.getInstance()
								.getColorResource(themeColor));
					} else {
						tv.setTextColor(getResources().getColor(R.color.theme_color));
						tvX.setTextColor(getResources().getColor(R.color.theme_color));
					}
					menu_window_new.dismiss();

					// The label is the rate followed by "X", for example 1.25 gives "1.25X".
					setPlayBackRate(
							listData.get(position).get("SPEED"),
							listData.get(position).get("SPEED")
									+ "X");

				}

			});

			speed_list_view.post(new Runnable() {
				@Override
				public void run() {
					// speedPosition must be below the current speeds length, or this lookup is out
					// of bounds.
					double oldSpeed = speeds[speedPosition];
					Map<String, Double> map = new HashMap<>();
					map.put("SPEED", oldSpeed);
					// Matches by value, so the highlighted row is the first one whose rate equals
					// the remembered one.
					int defaultPosition = listData.indexOf(map);
					TextView tvColor = (TextView) speed_list_view
							.getChildAt(defaultPosition).findViewById(
									R.id.onlytextview_speed);
					TextView tvX = (TextView) speed_list_view
							.getChildAt(defaultPosition).findViewById(
									R.id.tv_x);
					if (themeColor.startsWith("#") && themeColor.length() == 7) {
						tvColor.setTextColor(BaseTools.getInstance()
								.getColorResource(themeColor));
						tvX.setTextColor(BaseTools.getInstance()
								.getColorResource(themeColor));
					} else {
						tvColor.setTextColor(getResources().getColor(R.color.theme_color));
						tvX.setTextColor(getResources().getColor(R.color.theme_color));
					}
				}
			});


			int width = getActivity().getResources().getDimensionPixelSize(
					R.dimen.player_300_dp);
			if (isFullScreen()) {
				menu_window_new = new PopupWindow(vSpeed, width,
						ViewGroup.LayoutParams.MATCH_PARENT);
				menu_window_new.setClippingEnabled(false);
				menu_window_new.setOutsideTouchable(true);
				menu_window_new.setAnimationStyle(R.style.dialog_anim_from_right_to_left);
				menu_window_new.setBackgroundDrawable(new BitmapDrawable());
				LayoutInflater inflaterSpeed = LayoutInflater
						.from(getActivity());
				View menuSpeedLayout = inflaterSpeed.inflate(
						R.layout.speed_list_menu, null);
				menu_window_new.showAtLocation(menuSpeedLayout, Gravity.TOP | Gravity.END, 0, 0);
				menu_window_new.setFocusable(true);
			} else {
				menu_window_new = new PopupWindow(vSpeed, ViewGroup.LayoutParams.MATCH_PARENT, width);
				menu_window_new.setClippingEnabled(false);
				menu_window_new.setOutsideTouchable(true);
				menu_window_new.setAnimationStyle(R.style.DialogShowStyle);
				menu_window_new.setBackgroundDrawable(new BitmapDrawable());
				LayoutInflater inflaterSpeed = LayoutInflater.from(getActivity());
				View menuSpeedLayout = inflaterSpeed.inflate(R.layout.speed_list_menu, null);
				menu_window_new.showAtLocation(menuSpeedLayout, Gravity.BOTTOM, 0, 0);
				menu_window_new.setFocusable(true);

			}
			isShowSpeed_new = true;
			menu_window_new.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					isShowSpeed_new = false;
				}
			});
		}
	}

	boolean isShowSpeed_new;
	int speedPosition;

	/**
	 * Used when the screen is locked. It hides the full-screen bars directly, because
	 * hideMediaController returns early while the lock flag is set.
	 */
	public void clickLockHideController(){
		rlFsTopControl.setVisibility(View.GONE);
		llFsRightLikeControl.setVisibility(View.INVISIBLE);
		rlFsBottomControl.setVisibility(View.GONE);
		rl_fullplay.setVisibility(View.GONE);
		hideMediaController();

		if (mControllerViewHideShowHandler != null) {
			mControllerViewHideShowHandler.onHideMediaController();
		}
	}

	// 关闭倍速和清晰度弹窗
	public void dismissPopWindow() {
		if (menu_window_new != null) {
			menu_window_new.dismiss();
		}

		if (menu_definition_window_new != null) {
			menu_definition_window_new.dismiss();
		}

	}

	public boolean getAllowsCellularAccess() {
		return allowsCellularAccess;
	}

	public JalnorioMediaPlayer getMediaPlayer() {
		return mPlayer;
	}

	public boolean getRL_ToBuyVisibility() {
		if (rl_tobuy != null) {
			return rl_tobuy.getVisibility() == View.VISIBLE;
		}
		return false;
	}

	// 获取Player的视频高度
	public int getVideoHeight() {
		// A cached size of 0 or -1 counts as unknown and is read again from the player. With no
		// player the result is 0 and nothing is cached.
		if (mPlayer != null) {
			if (mVideoHeight == 0 || mVideoHeight == -1) {
				mVideoHeight = mPlayer.getVideoHeight();
			}
			return mVideoHeight;
		}
		return 0;
	}

	// 获取Player的视频宽度
	public int getVideoWidth() {
		if (mPlayer != null) {
			if (mVideoWidth == 0 || mVideoWidth == -1) {
				mVideoWidth = mPlayer.getVideoWidth();
			}
			return mVideoWidth;
		}
		return 0;
	}

	public void gone_pip() {
		if (rl_pip_control != null) {
			rl_pip_control.setVisibility(View.GONE);
		}
	}

	/**
	 * Drives the completion countdown: each tick re-posts itself after 50 ms and adds 2, so going
	 * from 0 to 98 takes 49 ticks, about 2.45 seconds. Returning false lets other callbacks see
	 * the message too.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 1:// 圆形进度条
				// Only the first tick, while progress is still 0, reports the automatic end, so
				// completeStatusOnly fires once per countdown.
				if (mCompleteCircleProgress < 2 && complete != null) {
					complete.completeStatusOnly();
				}
				if (mCompleteCircleProgress < 98) {
					// A null handler means the countdown has been torn down, so the tick is
					// dropped without advancing.
					if (mCompleteCircleProgressHandler == null) {
						return false;
					}
					// While the continue-study dialog is shown, pending ticks are cleared and
					// progress keeps its value, so the countdown freezes until something posts
					// message 1 again.
					if (BaseConstants.continueStudyDialogIsShow) {
						if (mCompleteCircleProgressHandler != null) {
							mCompleteCircleProgressHandler.removeMessages(1);
						}
						return false;
					} else {
						// The next tick is posted before the progress update, so the 50 ms
						// interval does not include the drawing time.
						mCompleteCircleProgressHandler.sendEmptyMessageDelayed(1,
								50);
						mCompleteCircleProgress += 2;
						progressBarView.setProgress(mCompleteCircleProgress);
						progressBarView.invalidate();
						// Reaching 98 ends the countdown: the completion overlay is hidden, the
						// barrage list is cleared and allComplete receives the full span from 0 to
						// the player duration. A later tick lands in the else branch and resets
						// progress to 0.
						if (mCompleteCircleProgress >= 98) {
							if (complete != null) {
								BaseConstants.isShowCompletionProgress = false;
								VideoConfig.barrageList.clear();
								rlCompletion.setVisibility(View.GONE);
								complete.allComplete(0,
										mPlayer.getDuration());
							}
						}
					}
				} else {
					// Progress is already at 98 or more, so pending ticks are cleared and the
					// counter goes back to 0 for the next countdown.
					if (mCompleteCircleProgressHandler != null) {
						mCompleteCircleProgressHandler.removeMessages(1);
					}
					BaseConstants.isShowCompletionProgress = false;
					mCompleteCircleProgress = 0;
				}
				break;
		}
		return false;
	}

	public void hideAutoImage() {// 隐藏音量和亮度提示
		iv_vol_max.setVisibility(View.INVISIBLE);
		iv_vol_change.setVisibility(View.INVISIBLE);
		iv_vol_min.setVisibility(View.INVISIBLE);
		tv_vol.setVisibility(View.INVISIBLE);
		verProgress.setVisibility(View.INVISIBLE);

		light_frame.setVisibility(View.INVISIBLE);
		light_pb.setVisibility(View.INVISIBLE);
		vol_frame.setVisibility(View.INVISIBLE);
		vol_pb.setVisibility(View.INVISIBLE);

	}

	// 隐藏Control面板
	public void hideMediaController() {
		// The pip callback runs on every hide, before the lock check.
		if (clickPip != null) {
			clickPip.clickPip();
		}

		if (rlControl != null) {
			rlControl.setVisibility(View.GONE);
			rlControl.setBackgroundResource(R.color.video_rl_control_normel);
		}

		// While the vertical video lock is on, only rlControl is hidden and the full-screen
		// controls stay as they are.
		if(BaseConstants.isVerticalVideoLock){//锁屏时，不隐藏操作view
			return;
		}
		if (rlFsTopControl != null && rlFsTopControl.getVisibility() != View.GONE) {
			rlFsTopControl.setVisibility(View.GONE);
		}
		if (rlFsBottomControl != null && rlFsBottomControl.getVisibility() != View.GONE) {
			rlFsBottomControl.setVisibility(View.GONE);
		}
		if (rl_fs_rightcontrol != null && rl_fs_rightcontrol.getVisibility() != View.GONE) {
			rl_fs_rightcontrol.setVisibility(View.GONE);
		}

		rl_fullplay.setVisibility(View.GONE);
	}
}
