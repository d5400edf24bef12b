/*
 * Shows a chapter list for a video player and keeps one entry highlighted as the current section.
 * The view inflates a layout holding a ListView of MCXmlSectionModel entries. A timer runnable
 * reads the playing video's position, finds the matching section, and stores it in a shared static
 * currentSectionModel, which the adapter reads to style rows. BaseConstants.isCache and
 * ThreeVideoConfig.SmThreeVideo choose which static player class supplies the position, the
 * current model and the handler. Tapping a row sets the shared section, sends it to that player's
 * handler and dismisses the popup passed to setPop.
 */
package com.jalnorio.univideoplayerkit.newthreevideomodule.play.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.newthreevideomodule.contants.ThreeVideoConfig;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.zaldevo.base.model.MCXmlSectionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 目录
 */
public class ChapterDirViewVertical extends RelativeLayout implements  android.view.View.OnClickListener,AdapterView.OnItemClickListener{
	public static final String TAG = "ChapterDirView";
	/**数据遍历的list*/
	private List<MCXmlSectionModel> list=new ArrayList<MCXmlSectionModel>();
	/**列表*/
	private ListView listView;
	/**列表适配器*/
	private QuickAdapter adapter;
	private Context mContext;
	/**载入器*/
	private LayoutInflater inflater;
	/**
	 * Popup hosting this view, set through setPop; the back button and item taps dismiss it when
	 * it is non-null.
	 */
	private PopupWindow pop;
	/**
	 * Title bar that setPop shows only in full-screen mode.
	 */
	private RelativeLayout chapter_title_layout;

	/**标题返回按钮*/
	private ImageView back;
	/**主体布局*/
	public View mRootView;
	/**
	 * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
	 * view, and the runnable runs on that thread.
	 */
	private Handler mhandle=new Handler();
	/**是否暂停*/
	private boolean isPause=false;
	/**定位的下标位置*/
	private int dirIndex=0;
	/**
	 * Polling task: it reads the player position and moves the highlight. It reposts itself after
	 * 1000 ms while isPause is false.
	 */
	private Runnable runnable=new Runnable() {
		
		@Override
		public void run() {
			// Compared against each section's getTime(), so both values must use the same unit.
			final int playSecond;
			if(BaseConstants.isCache)
			{
				if(ThreeVideoConfig.SmThreeVideo){
					playSecond=ThreeVideoBaseViewCache.fm_video_screen.getVideoView().getCurrentPosition();
				}else{
					playSecond=ThreeVideoBaseFragment.fm_video_screen.getVideoView().getCurrentPosition();
				}
			}else
			{
				if(ThreeVideoConfig.SmThreeVideo){
					playSecond=ThreeVideoBaseViewVertical.fm_video_screen.getVideoView().getCurrentPosition();
				}else{
					playSecond=ThreeVideoBaseFragment.fm_video_screen.getVideoView().getCurrentPosition();
				}
			}
			MCXmlSectionModel currentSectionModel = null;
			// Expects sections of one parent in ascending time order. It keeps the last section
			// whose time is at or before the position and stops at the first later one; sections
			// of other parents are skipped. Example: times 0, 30000, 60000 and position 45000 pick
			// index 1, then break at index 2.
			try {
				//进行对比，寻找出播放时间之前的对象
				for(int i=0;i<list.size();i++){
					if(BaseConstants.isCache){
						
						if(ThreeVideoConfig.SmThreeVideo){
							if(list.get(i).getParentModel().getId().equals(ThreeVideoBaseViewCache.currentModel.getParentModel().getId())){
								if(list.get(i).getTime()<=playSecond){
									currentSectionModel = list.get(i);
									dirIndex = i;
								}else{
									break;
								}
							}
						}else{
							if(list.get(i).getParentModel().getId().equals(ThreeVideoBaseFragment.currentModel.getParentModel().getId())){
								if(list.get(i).getTime()<=playSecond){
									currentSectionModel = list.get(i);
									dirIndex = i;
								}else{
									break;
								}
							}
						}
					}else{
						
						if(ThreeVideoConfig.SmThreeVideo){
							if(list.get(i).getParentModel().getId().equals(ThreeVideoBaseViewVertical.currentModel.getParentModel().getId())){
								if(list.get(i).getTime()<=playSecond){
									currentSectionModel = list.get(i);
									dirIndex = i;
								}else{
									break;
								}
							}
						}else{
							if(list.get(i).getParentModel().getId().equals(ThreeVideoBaseFragment.currentModel.getParentModel().getId())){
								if(list.get(i).getTime()<=playSecond){
									currentSectionModel = list.get(i);
									dirIndex = i;
								}else{
									break;
								}
							}
						}
						
					}
					
				}	
			} catch (Exception e) {
				// A failure here, such as a null parent model, is only logged; any section found
				// before it is still used below.
				e.printStackTrace();
			}
			// Updates, scrolls and redraws only when the found section differs by reference from
			// the shared one, so an unchanged position causes no redraw.
			if(BaseConstants.isCache){
				//本地播放的时候进行判断，进行对比修改
				if(currentSectionModel!=null&&(ThreeVideoConfig.SmThreeVideo?(ThreeVideoBaseViewCache.currentSectionModel != currentSectionModel):(ThreeVideoBaseFragment.currentSectionModel != currentSectionModel))){
					if(ThreeVideoConfig.SmThreeVideo){
						ThreeVideoBaseViewCache.currentSectionModel = currentSectionModel;
					}else{
						ThreeVideoBaseFragment.currentSectionModel = currentSectionModel;
					}
					setScrollTo();
					adapter.notifyDataSetChanged();
				}
			}else{ 
				//在线播放的时候进行判断，进行对比修改
				if(currentSectionModel!=null&&(ThreeVideoConfig.SmThreeVideo?(ThreeVideoBaseViewVertical.currentSectionModel != currentSectionModel):(ThreeVideoBaseFragment.currentSectionModel != currentSectionModel))){
					if(ThreeVideoConfig.SmThreeVideo){
						ThreeVideoBaseViewVertical.currentSectionModel = currentSectionModel;
					}else{
						ThreeVideoBaseFragment.currentSectionModel = currentSectionModel;
					}
					setScrollTo();	
					adapter.notifyDataSetChanged();
				}
			}
			
			// Reschedules itself; detaching the view removes the pending post.
			if (!isPause) {
				mhandle.postDelayed(this, 1000);	
			}
		}
	};
	/**
	 * Converts milliseconds to HH:MM:SS; hours are not wrapped. Example: 3725000 gives 3725 s, so
	 * 01:02:05.
	 */
	public static String getFormatHMS(long time) {
		time = time / 1000;

		int s = (int) (time % 60);
		int m = (int) (time / 60 % 60);
		int h = (int) (time / 3600);

		return String.format("%02d:%02d:%02d", h, m, s);

	}
	
	/**
	 * Constructors without a list build no layout; setData later inflates it because the adapter
	 * is still null.
	 */
	public ChapterDirViewVertical(Context context) {
		super(context);
		mContext = context;
	}

	public ChapterDirViewVertical(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public ChapterDirViewVertical(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Keeps the given list reference, builds the layout, and starts the position timer right away.
	 */
	public ChapterDirViewVertical(Context context, List list) {
		super(context);
		this.list = list;
		mContext = context;
		initAdapter();
		setPushStreamTime();
	}

	/**
	 * Theme color from shared preferences key THEMECOLOR. It is used only in the seven-character
	 * "#RRGGBB" form to tint the current row.
	 */
	private String themeColor;
	private void initAdapter() {
		inflater=LayoutInflater.from(mContext);
		themeColor = SharedPreferencesUtil.getStringData(mContext, "THEMECOLOR", null);

		// Inflated with no parent, then attached to this layout through addView below.
		mRootView = inflater.inflate(R.layout.mo_wtythreevideokit_vertical_chapter_dir_layout, null);
		chapter_title_layout=(RelativeLayout)mRootView.findViewById(R.id.chapter_title_layout);
		back=(ImageView)mRootView.findViewById(R.id.back);
		back.setOnClickListener(this);
		//初始化列表
		listView=(ListView)mRootView.findViewById(R.id.section_list);
		adapter=new QuickAdapter<MCXmlSectionModel>(mContext,R.layout.sfp_item_layout) {

			@Override
			protected void convert(BaseAdapterHelper helper, MCXmlSectionModel item) {
				TextView title= helper.getView(R.id.tv_node_name);
				ImageView logo= helper.getView(R.id.iv_node_image);
				title.setText(item.getTitle());
				if(ThreeVideoConfig.SmThreeVideo){
					// With SmThreeVideo set, the cache or vertical player holds the current
					// section depending on isCache.
					MCXmlSectionModel current = BaseConstants.isCache?ThreeVideoBaseViewCache.currentSectionModel:ThreeVideoBaseViewVertical.currentSectionModel;
					if(current!=null&&current.elementId.equals(item.elementId)){
						if(themeColor!=null&&themeColor.startsWith("#")&&themeColor.length()==7){
							logo.setImageDrawable(BaseTools.getInstance().getAlphaBitmap(mContext, R.drawable.sfp_node_current, themeColor));
							title.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
						}else{
							helper.setImageResource(R.id.iv_node_image, R.drawable.sfp_node_current);
							title.setTextAppearance(mContext, R.style.sfp_item_current_name);
							// Only the current-row fallback sets an explicit 15sp size on top of
							// its style.
							title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
						}
					}else{
						helper.setImageResource(R.id.iv_node_image, R.drawable.sfp_node_normal);
						title.setTextAppearance(mContext, R.style.sfp_item_name);
					}
				}else{
					if(ThreeVideoBaseFragment.currentSectionModel!=null&&ThreeVideoBaseFragment.currentSectionModel.elementId.equals(item.elementId)){
						if(themeColor!=null&&themeColor.startsWith("#")&&themeColor.length()==7){
							logo.setImageDrawable(BaseTools.getInstance().getAlphaBitmap(mContext, R.drawable.sfp_node_current, themeColor));
							title.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
						}else{
							helper.setImageResource(R.id.iv_node_image, R.drawable.sfp_node_current);
							title.setTextAppearance(mContext, R.style.sfp_item_current_name);
							title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
						}
					}else{
						helper.setImageResource(R.id.iv_node_image, R.drawable.sfp_node_normal);
						title.setTextAppearance(mContext, R.style.sfp_item_name);
					}
				}
					
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Replaces the adapter contents with the list given to the constructor or to setData.
		adapter.clear();
		adapter.addAll(list);
		addView(mRootView);
		adapter.notifyDataSetChanged();
		}

	
	/**
	 * 设定判断时间的定时器
	 */
	private void setPushStreamTime() {
		// Runs the first poll one second after scheduling.
		mhandle.postDelayed(runnable, 1000);
	}
	/**
	 * 暂停判断时间的定时器
	 */
	private void stopPushStreamTime() {
		// Removes every pending post of the runnable, which stops the polling loop.
		mhandle.removeCallbacks(runnable);
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts polling whenever the view is attached to a window again.
		setPushStreamTime();
	}
	@Override
	public void onClick(View v) {
		// Only the back button is handled; it makes the popup non-focusable before dismissing it.
		if(v.getId()==R.id.back){
			if(pop!=null){
				pop.setFocusable(false);
				pop.dismiss();
			}
		}
		
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopPushStreamTime();
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		
		// The row's section becomes the shared current section. dirIndex is set so later scrolling
		// centers on it.
		MCXmlSectionModel model = (MCXmlSectionModel) adapter.getItem(position);
		dirIndex = position;
		if(ThreeVideoConfig.SmThreeVideo){
			if(BaseConstants.isCache){
				//播放本地
				ThreeVideoBaseViewCache.currentSectionModel = model;
			}else{
				//播放在线
				ThreeVideoBaseViewVertical.currentSectionModel = model;
			}
		}else{
			ThreeVideoBaseFragment.currentSectionModel = model;
		}
		adapter.notifyDataSetChanged();
		//改变播放对象
		Message msg = new Message();
		msg.what = 1;
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", model);
		msg.setData(bundle);
		if(ThreeVideoConfig.SmThreeVideo){
			if(BaseConstants.isCache){
				ThreeVideoBaseViewCache.mHandler.sendMessage(msg);
			}else{
				ThreeVideoBaseViewVertical.mHandler.sendMessage(msg);
			}
		}else{
			ThreeVideoBaseFragment.mHandler.sendMessage(msg);
		}
		
		if(pop!=null){
			pop.dismiss();
		}
	}

	/**
	 * Reuses the adapter if one exists. Otherwise it inflates the layout, which does not start the
	 * timer; attaching the view starts it.
	 */
	public void setData(List data) {
		list=data;
		if(adapter!=null){
			adapter.clear();
			adapter.addAll(list);
			adapter.notifyDataSetChanged();
		}else{
			initAdapter();
		}
	}
	
	/**
	 * Needs the layout built first, through the list constructor or setData, because
	 * chapter_title_layout is read directly.
	 */
	public void setPop(PopupWindow pop,boolean fullScreen){
		this.pop=pop;
		if(chapter_title_layout.getVisibility()!=View.VISIBLE&&fullScreen){
			chapter_title_layout.setVisibility(View.VISIBLE);
		}else if(chapter_title_layout.getVisibility()==View.VISIBLE&&(!fullScreen)){
			chapter_title_layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A target outside the visible range is scrolled to with smoothScrollToPosition. A visible
	 * target is scrolled by its child's top offset so it moves to the top. Example: first visible
	 * 3, dirIndex 5, child 2 top 240 gives a 240 px scroll.
	 */
	public void setScrollTo(){
		int firstPosition = listView.getFirstVisiblePosition();
		int  lastPosition = listView.getLastVisiblePosition();
		if(dirIndex <firstPosition){//不在可视区域
			listView.smoothScrollToPosition(dirIndex);
		}else if(dirIndex <= lastPosition){//在可视区域
			int ph = 0;
			int index = dirIndex - firstPosition;
			if(index>=0&&index<listView.getChildCount()){
				ph = listView.getChildAt(index).getTop();
				listView.smoothScrollBy(ph, 0);
			}
		}else{//不在可视区域
			listView.smoothScrollToPosition(dirIndex);
		}
	}
}
