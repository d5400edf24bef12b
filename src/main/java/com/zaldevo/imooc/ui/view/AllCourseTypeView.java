/*
 * Shows a list of course categories loaded through a course service, and reloads that list when
 * the network comes back. The constructor inflates the layout, reads the stored user id, asks the
 * service for categories with this view as the callback, and registers a local broadcast receiver
 * for network changes. The callback fills courseTypeList and the inner adapter, or shows the
 * guidance view on failure. Item clicks pass the tapped model to the registered listener and move
 * the selection mark held in currentIndex. unRegisterReceiver undoes the registration made in
 * init.
 */
package com.zaldevo.imooc.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.base.asyncimage.MCAsyncImageDefine;
import com.zaldevo.base.asyncimage.MCCacheManager;
import com.zaldevo.base.asyncimage.MCImageView;
import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.base.network.MCNetwork;
import com.zaldevo.base.network.MCNetworkDefine;
import com.zaldevo.imooc.logic.contants.Contants;
import com.zaldevo.imooc.logic.model.MCCourseTypeModel;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.save.MCSaveData;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackMapBlock;
import com.zaldevo.imooc.logic.service_.MCCourseService;
import com.zaldevo.imooc.logic.service_.MCCourseServiceInterface;
import com.jalnorio.univideoplayerkit.utils.MCResolution;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AllCourseTypeView extends LinearLayout implements
		MCAnalyzeBackMapBlock {
	private Context context;
	private ListView listView;
	private MCCourseServiceInterface mCourseService; // 接口
	private String uid = Contants.DEFAULT_UID;
	private MCGuidanceView guideView; // 无网络时现实的默认图
	/**
	 * Keys read from the callback map; index 0 is also passed to the click listener as the
	 * category key.
	 */
	private String[] types_keys = { "categories" };
	private AllCourseTypeAdapter adapter;
	/**
	 * Raw list taken from the callback map and shared by the adapter, the click handler and
	 * getCourseTypeListSize; it stays null until the callback runs.
	 */
	private List courseTypeList;
	private IOnCourseTypeItemClick listener; // item点击回掉
	private int currentIndex = 0; // 默认选中第一个

	private LocalBroadcastManager mLocalBroadcastManager; // 本地广播，主要用于监听网络变化
	private boolean isRegister = false; // 是否注册过广播

	public AllCourseTypeView(Context context) {
		super(context);
		this.context = context;
		init(context);

	}

	/**
	 * The layout is inflated before queryCourseType because the callback uses guideView and
	 * listView.
	 */
	private void init(Context context) {

		mCourseService = new MCCourseService();
		View view = LayoutInflater.from(context).inflate(
				R.layout.all_course_type_layout, null);
		guideView = (MCGuidanceView) view.findViewById(R.id.no_network);
		listView = (ListView) view.findViewById(R.id.course_type_listview);
		if (Build.VERSION.SDK_INT >= 9) { // 关闭拉到边缘后的回弹效果
			listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		listView.setOnItemClickListener(onItemClickListener);
		addView(view);
		// Any exception while reading the stored uid is swallowed, and uid keeps
		// Contants.DEFAULT_UID.
		try {
			uid = MCSaveData.getUserInfo(Contants.UID, context).toString();
		} catch (Exception e) {

		}
		queryCourseType();

		// isRegister stops the same receiver from being registered twice; unRegisterReceiver
		// resets it.
		if (!isRegister) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Contants.NETWORK_CHANGED_ACTION);
			mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
			mLocalBroadcastManager.registerReceiver(mNetworkListener,
					intentFilter);
			isRegister = true;
		}

	}

	@Override
	public void OnAnalyzeBackBlock(MCServiceResult result, Map map) {
		// Builds three course type models with fixed names, ids, counts and image addresses, puts
		// them under the categories key and sets the result code to success before the code is
		// checked.
		MCCourseTypeModel ct = new MCCourseTypeModel();
		ct.setName("体育类");
		ct.setId("1");
		ct.setCourseNum(12);
		ct.setImgUrl("http://pic22.nipic.com/20120715/4442934_200235184103_2.jpg");

		MCCourseTypeModel ct1 = new MCCourseTypeModel();
		ct1.setName("金融类");
		ct1.setId("2");
		ct1.setImgUrl("http://img1.imgtn.bdimg.com/it/u=3058495989,3952572650&fm=21&gp=0.jpg");
		ct1.setCourseNum(3);

		MCCourseTypeModel ct2 = new MCCourseTypeModel();
		ct2.setName("理工类");
		ct2.setId("3");
		ct2.setImgUrl("http://img0.imgtn.bdimg.com/it/u=3180799282,1501306968&fm=21&gp=0.jpg");
		ct2.setCourseNum(15);

		List fuck = new ArrayList();
		fuck.add(ct);
		fuck.add(ct1);
		fuck.add(ct2);

		map.put("categories", fuck);
		result.setResultCode(MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS);

		if (result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS) {
			guideView.setVisibility(View.GONE);
			for (String key : types_keys) {

				courseTypeList = (List) map.get(key);
				// A missing or empty list leaves the current adapter and rows in place, although
				// courseTypeList is still replaced by it.
				if (courseTypeList != null && courseTypeList.size() > 0) {
					adapter = new AllCourseTypeAdapter(context,
							courseTypeList);
					listView.setAdapter(adapter);
				}

			}
		} else {
			// An empty result returns without changing any view.
			if (result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_EMPTY) {

				return;
			} else if (result.isExposedToUser()) {// 失败提示

				// When the failure is exposed to the user, the rows are cleared and the guidance
				// view is left as it is.
				adapter.clear();
				adapter.notifyDataSetChanged();
				return;

			} else if (result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_NETWORK_FAILURE) {
				// A network failure and any other failure both show the no-network image and text,
				// pushed down by the mooc_110_dp margin.
				guideView.setVisibility(View.VISIBLE);
				guideView.setGuidanceBitmap(R.drawable.no_network_icon);
				guideView.setGuidanceText(R.string.no_network_label);
				guideView.setLayoutMarginTop(getResources()
						.getDimensionPixelSize(R.dimen.mooc_110_dp));

			} else {
				guideView.setVisibility(View.VISIBLE);
				guideView.setGuidanceBitmap(R.drawable.no_network_icon);
				guideView.setGuidanceText(R.string.no_network_label);
				guideView.setLayoutMarginTop(getResources()
						.getDimensionPixelSize(R.dimen.mooc_110_dp));
			}
		}

	}

	/**
	 * Caches a row's child views in the row's tag, so getView looks them up only when a row is
	 * first inflated.
	 */
	class ViewHolder {
		MCImageView imageView;
		TextView courseName;
		TextView courseNum;
		ImageView selectedImg;
	}

	/**
	 * Wraps the same list object as courseTypeList, so the row count and items follow that list;
	 * each row id is its position.
	 */
	class AllCourseTypeAdapter extends ArrayAdapter {
		private Context context;
		private List list;

		public AllCourseTypeAdapter(Context context, List list) {
			super(context, 0, list);
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public MCCourseTypeModel getItem(int position) {
			return (MCCourseTypeModel) list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			View viewRowShow = null;
			// A new row is inflated and its holder stored only when no recycled row is offered;
			// otherwise the recycled row's holder is reused.
			if (convertView == null) {
				viewRowShow = LayoutInflater.from(context).inflate(
						R.layout.all_course_type_item, null);
				holder = new ViewHolder();
				holder.imageView = (MCImageView) viewRowShow
						.findViewById(R.id.course_type_image);
				holder.courseName = (TextView) viewRowShow
						.findViewById(R.id.course_name);
				holder.courseNum = (TextView) viewRowShow
						.findViewById(R.id.course_num);
				holder.selectedImg = (ImageView) viewRowShow
						.findViewById(R.id.course_type_selected);
				viewRowShow.setTag(holder);
			} else {
				viewRowShow = convertView;
				holder = (ViewHolder) viewRowShow.getTag();
			}

			MCCourseTypeModel data = (MCCourseTypeModel) list.get(position);
			// Makes the image square, with the side equal to Contants.COURSE_TYPE_IMAGE_WIDTH
			// scaled by MCResolution; the same size is passed to the image loader.
			ViewGroup.LayoutParams layParams = holder.imageView.getLayoutParams();
			layParams.height = layParams.width = MCResolution.getInstance(
					context).scaleWidth(Contants.COURSE_TYPE_IMAGE_WIDTH);
			// Without a network, the first row gets the default background and a null URL instead
			// of loading its image; every other row still requests its URL.
			if (!MCNetwork.checkedNetwork(context) && position == 0) {
				holder.imageView
						.setDefaultImageResId(R.drawable.allcourse_default_bg);
				holder.imageView.setImageUrl((String) null, MCCacheManager
						.getInstance().getImageLoader(), layParams.width,
						layParams.height, false, MCAsyncImageDefine.ImageType.CICLE_IMAGE, null);

			} else {
				holder.imageView.setImageUrl(data.getImgUrl(), MCCacheManager
						.getInstance().getImageLoader(), layParams.width,
						layParams.height, false, MCAsyncImageDefine.ImageType.CICLE_IMAGE, null);
			}
			holder.courseName.setText(data.getName());
			// The course count is formatted into the talk_detail_replynum string resource.
			holder.courseNum.setText(getResources().getString(
					R.string.talk_detail_replynum, data.getCourseNum()));
			// Both branches are needed because recycled rows may still show the mark from a row
			// they displayed earlier.
			if (position == currentIndex) {
				holder.selectedImg.setVisibility(View.VISIBLE);
			} else {

				holder.selectedImg.setVisibility(View.GONE);
			}
			return viewRowShow;
		}
	}

	/**
	 * 获取课程分类数量
	 */
	public int getCourseTypeListSize() {
		// Returns 0 until the callback has stored a list.
		if (null != courseTypeList) {
			return courseTypeList.size();
		}
		return 0;
	}

	/**
	 * 查询课程分类
	 */
	public void queryCourseType() {
		// Results come back through OnAnalyzeBackBlock, since this view is passed as the callback.
		if (mCourseService != null) {
			mCourseService.getCourseType(uid, this, context);
		}
	}

	// item 点击回掉
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {
			// Clicks do nothing while the list is null or empty, and with no listener set the
			// selection mark does not move either.
			if (courseTypeList != null && courseTypeList.size() > 0) {
				if (null != listener) {
					listener.onCourseTypeItemClick(types_keys[0],
							(MCCourseTypeModel) courseTypeList.get(position));
					// Invalidating the data set redraws every row, so the mark moves to the new
					// currentIndex.
					currentIndex = position;
					if (adapter != null)
						adapter.notifyDataSetInvalidated();
				}

			}

		}

	};

	public interface IOnCourseTypeItemClick {

		void onCourseTypeItemClick(String key, MCCourseTypeModel emuk);

	}

	/**
	 * 课程分类点击回掉
	 * 
	 * @param listener
	 */
	public void setOnCourseTypeItemClick(IOnCourseTypeItemClick listener) {
		this.listener = listener;
	}

	/**
	 * 注销广播
	 */
	public void unRegisterReceiver() {
		// Returns early when nothing is registered, so calling this again does nothing.
		if (!isRegister || context == null) {
			return;
		}
		if (mLocalBroadcastManager != null)
			mLocalBroadcastManager.unregisterReceiver(mNetworkListener);
		mLocalBroadcastManager = null;
		isRegister = false;
	}

	/**
	 * 网络状态变化监听器
	 */
	private BroadcastReceiver mNetworkListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads only on a change from no network to any connection; previous_network holds
			// the earlier status as an int, compared with MC_NETWORK_STATUS_NONE.value().
			int status = intent.getExtras().getInt(
					"previous_network");
			MCNetworkDefine.MCNetworkStatus mCurrent = MCNetwork.currentNetwork(context);
			if (mCurrent != MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_NONE
					&& status == MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_NONE.value()) {
				mCourseService.getCourseType(uid, AllCourseTypeView.this,
						context);
			}

		}
	};
}
