/*
 * Shows a vertical list of thumbnails and keeps the highlighted one in step with video playback. A
 * Handler reruns a Runnable every second that reads the playback position from the static video
 * screen of ThreeVideoImageBaseView or ThreeVideoImageBaseViewCache, picked by
 * BaseConstants.isCache. It then finds the latest thumbnail of the current section not later than
 * that position, stores it as that class's static currentThumbModel, scrolls to it and refreshes
 * the list. A tap sets currentThumbModel directly and sends a message to the same class's static
 * mHandler. Sync starts on attach, stops on detach and is paused while the list is dragged.
 */
package com.jalnorio.univideoplayerkit.newthreevideomodule.play.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.newthreevideomodule.contants.ThreeVideoConfig;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.zaldevo.base.model.MCXmlSectionModel;

import java.util.ArrayList;
import java.util.List;

public class ThumbsImageView extends RelativeLayout implements View.OnClickListener, ThumbImageListAdapter.OnItemClickListener {
    public View mRootView;
    public static final String TAG = "ChapterDirView";
    /**
     * Entries in scan order. The sync scan stops at the first matching entry later than the
     * position, so entries of one parent must be in ascending time order.
     */
    private List<MCXmlSectionModel> list = new ArrayList<>();
    private ThumbImageListAdapter thumbListAdapter;
    private RecyclerView recyclerView;
    private LayoutInflater inflater;
    private PopupWindow pop;
    private Context mContext;
    private String themeColor;
    
    /**
     * 实现ppt缩略图与视频进度同步
     */
    private Handler mhandle = new Handler();
    /**
     * True while the user drags the list, so the timer does not move the list under their finger.
     */
    private boolean isPause = false;

    /**
     * Index in list of the current thumbnail; the timer scan and taps write it, and setScrollTo
     * reads it.
     */
    private int dirIndex = 0;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // While paused the whole lookup is skipped, but the repost at the end still runs, so
            // sync resumes on the first tick after dragging stops.
            if (!isPause) {
                int currentPosition = 0;
                // Inside each cache branch both SmThreeVideo cases read the same player; only the
                // cache flag changes the source.
                if(BaseConstants.isCache){
                    if (ThreeVideoConfig.SmThreeVideo) {
                        currentPosition = ThreeVideoImageBaseViewCache.fm_video_screen.getVideoView().getCurrentPosition();
                    } else {
                        currentPosition = ThreeVideoImageBaseViewCache.fm_video_screen.getVideoView().getCurrentPosition();
                    }
                }else{
                    if (ThreeVideoConfig.SmThreeVideo) {
                        currentPosition = ThreeVideoImageBaseView.fm_video_screen.getVideoView().getCurrentPosition();
                    } else {
                        currentPosition = ThreeVideoImageBaseView.fm_video_screen.getVideoView().getCurrentPosition();
                    }
                }
                
                MCXmlSectionModel indexModel = null;
                try {
                    // Walks the entries in order and skips those whose parent id differs from the
                    // playing model's parent. It keeps the last matching entry whose time is at or
                    // before the position. For example, matching times 0, 30000 and 60000 with
                    // position 45000 select index 1, and the 60000 entry ends the loop.
                    for (int i = 0; i < list.size(); i++) {
                        boolean contain = false;
                        if(BaseConstants.isCache){
                            if (ThreeVideoConfig.SmThreeVideo) {
                                if (list.get(i).getParentModel().getId().equals(
                                        ThreeVideoImageBaseViewCache.currentModel.getParentModel().getId())) {
                                    contain = true;
                                }
                            } else {
                                if (list.get(i).getParentModel().getId().equals(
                                        ThreeVideoImageBaseViewCache.currentModel.getParentModel().getId())) {
                                    contain = true;
                                }
                            }
                            if (contain) {
                                MCXmlSectionModel mcXmlThumbImageModel = list.get(i);
                                if (mcXmlThumbImageModel.getTime() <= currentPosition) {
                                    indexModel = list.get(i);
                                    dirIndex = i;
                                } else {
                                    // 第一个晚于当前进度的缩略图，停止查找
                                    break;
                                }
                            } else {
                                continue;
                            }
                        }else{
                            if (ThreeVideoConfig.SmThreeVideo) {
                                if (list.get(i).getParentModel().getId().equals(
                                        ThreeVideoImageBaseView.currentModel.getParentModel().getId())) {
                                    contain = true;
                                }
                            } else {
                                if (list.get(i).getParentModel().getId().equals(
                                        ThreeVideoImageBaseView.currentModel.getParentModel().getId())) {
                                    contain = true;
                                }
                            }
                            if (contain) {
                                MCXmlSectionModel mcXmlThumbImageModel = list.get(i);
                                if (mcXmlThumbImageModel.getTime() <= currentPosition) {
                                    indexModel = list.get(i);
                                    dirIndex = i;
                                } else {
                                    // 第一个晚于当前进度的缩略图，停止查找
                                    break;
                                }
                            } else {
                                continue;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The comparison is by reference, so the scroll and full refresh run only when the
                // chosen entry object changes, not on every tick. A null result, when the position
                // is before the first thumbnail, also counts as a change.
                if(BaseConstants.isCache){
                    if (ThreeVideoConfig.SmThreeVideo) {
                        if (ThreeVideoImageBaseViewCache.currentThumbModel != indexModel) {
                            ThreeVideoImageBaseViewCache.currentThumbModel = indexModel;
                            setScrollTo();
                            thumbListAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (ThreeVideoImageBaseViewCache.currentThumbModel != indexModel) {
                            ThreeVideoImageBaseViewCache.currentThumbModel = indexModel;
                            setScrollTo();
                            thumbListAdapter.notifyDataSetChanged();
                        }
                    }
                }else{
                    if (ThreeVideoConfig.SmThreeVideo) {
                        if (ThreeVideoImageBaseView.currentThumbModel != indexModel) {
                            ThreeVideoImageBaseView.currentThumbModel = indexModel;
                            setScrollTo();
                            thumbListAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (ThreeVideoImageBaseView.currentThumbModel != indexModel) {
                            ThreeVideoImageBaseView.currentThumbModel = indexModel;
                            setScrollTo();
                            thumbListAdapter.notifyDataSetChanged();
                        }
                    }
                }
               
            }
            // Reschedules itself one second later on every run, paused or not; only
            // stopPushStreamTime ends the chain.
            mhandle.postDelayed(this, 1000);
        }
    };

    /**
     * Converts milliseconds to zero-padded hours, minutes and seconds, dropping partial seconds:
     * 3725000 gives "01:02:05". Hours do not wrap, so 90000000 gives "25:00:00".
     */
    public static String getFormatHMS(long time) {
        time = time / 1000;// 总秒数
        int s = (int) (time % 60);// 秒
        int m = (int) (time / 60 % 60);// 分
        int h = (int) (time / 3600);// 时
        return String.format("%02d:%02d:%02d", h, m, s);
    }

    /**
     * Inflates the list layout, registers this view as the adapter's click listener and adds the
     * layout as a child; each call adds another child.
     */
    private void initAdapter() {
        inflater = LayoutInflater.from(mContext);
        themeColor = SharedPreferencesUtil.getStringData(mContext, "THEMECOLOR", null);
        mRootView = inflater.inflate(R.layout.mo_wtythreevideokit_thumb_dir_layout, null);
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        thumbListAdapter = new ThumbImageListAdapter(mContext);
        thumbListAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(thumbListAdapter);
        // Only SCROLL_STATE_DRAGGING pauses sync. Idle and settling both resume it, so a fling
        // that keeps moving after release does not hold the pause.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //newState的值
                //SCROLL_STATE_IDLE(空闲的) ，SCROLL_STATE_DRAGGING(拖拽滚动) ，SCROLL_STATE_SETTLING(自动滚动)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {//拖动中 暂停PPT 与视频同步
                    isPause = true;
                } else {
                    isPause = false;
                }
            }
        });
        // The adapter receives the same list object that the timer scans, so both agree on
        // indices.
        thumbListAdapter.setData(list);
        addView(mRootView);
        thumbListAdapter.notifyDataSetChanged();
    }

    //启动PPT与视屏同步
    private void setPushStreamTime() {
        // The first tick runs one second after this call.
        mhandle.postDelayed(runnable, 1 * 1000);
    }

    //取消PPT与视屏同步
    private void stopPushStreamTime() {
        // Removes every pending post of the runnable from this handler, which ends the
        // self-rescheduling chain.
        mhandle.removeCallbacks(runnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching starts the timer; the constructor that takes a list also starts it.
        setPushStreamTime();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back view dismisses the popup given to setPop; with no popup nothing happens.
        if (id == R.id.back) {
            if (pop != null) {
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

    //点击PPT跳转视频播放
    @Override
    public void onItemClick(View v, int position) {
        // Stores the tapped entry as the current thumbnail in the player class chosen by the cache
        // flag, so the highlight moves before playback reports a new position.
        MCXmlSectionModel model = list.get(position);
        dirIndex = position;
        if (ThreeVideoConfig.SmThreeVideo) {
            if(BaseConstants.isCache){
                ThreeVideoImageBaseViewCache.currentThumbModel = model;
            }else{
                ThreeVideoImageBaseView.currentThumbModel = model;
            }
        } else {
            if(BaseConstants.isCache){
                ThreeVideoImageBaseViewCache.currentThumbModel = model;
            }else{
                ThreeVideoImageBaseView.currentThumbModel = model;
            }
        }

        thumbListAdapter.notifyDataSetChanged();
        // Message what 1 carries the entry under "info" and its position under "index";
        // putSerializable needs MCXmlSectionModel to be Serializable.
        Message message = new Message();
        message.what = 1;
        Bundle bd = new Bundle();
        bd.putSerializable("info", model);
        bd.putInt("index", dirIndex);
        message.setData(bd);
        if (ThreeVideoConfig.SmThreeVideo) {

            if(BaseConstants.isCache){
                ThreeVideoImageBaseViewCache.mHandler.sendMessage(message);
            }else{
                // With no handler, the tap only updates the highlight and returns before the popup
                // is dismissed.
                if (ThreeVideoImageBaseView.mHandler == null) {
                    return;
                }
                ThreeVideoImageBaseView.mHandler.sendMessage(message);
            }

        } else {
            if(BaseConstants.isCache){
                ThreeVideoImageBaseViewCache.mHandler.sendMessage(message);
            }else{
                ThreeVideoImageBaseView.mHandler.sendMessage(message);
            }
        }
        // Closes the popup once the message has been sent.
        if (pop != null) {
            pop.dismiss();

        }
    }

    /**
     * Replaces the scanned list and builds the list UI. The constructors without a list leave the
     * adapter and RecyclerView unset until this is called.
     */
    public void setData(List data) {
        list = data;
        initAdapter();
    }

    public void setPop(PopupWindow pop) {
        this.pop = pop;
    }

    /**
     * Brings row dirIndex into view and aligns it with the top when it is already on screen. The
     * first and last visible positions come from the first and last attached children.
     */
    public void setScrollTo() {

        int firstVisiblePosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastVisiblePosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        // If the row is off screen above or below, smoothScrollToPosition brings it into view. If
        // it is on screen, for example first visible 3 and dirIndex 5, child 2 is taken and the
        // list scrolls by that child's top so the row lands at the top.
        if (dirIndex < firstVisiblePosition) {
            recyclerView.smoothScrollToPosition(dirIndex);
        } else if (dirIndex <= lastVisiblePosition) {
            int childIndex = dirIndex - firstVisiblePosition;
            if (childIndex >= 0 && childIndex < recyclerView.getChildCount()) {
                int top = recyclerView.getChildAt(childIndex).getTop();
                recyclerView.smoothScrollBy(0, top);
            }
        } else {
            recyclerView.smoothScrollToPosition(dirIndex);
        }
    }

    public ThumbsImageView(Context context) {
        super(context);
        mContext = context;
    }

    public ThumbsImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ThumbsImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Builds the UI from the given list straight away and starts sync; the raw list is cast
     * unchecked to MCXmlSectionModel entries.
     */
    public ThumbsImageView(Context context, List dirAttrInfos) {
        super(context);
        list = (List<MCXmlSectionModel>) dirAttrInfos;
        mContext = context;
        initAdapter();
        setPushStreamTime();
    }
}
