/*
 * Shows timed section entries for the playing video in a list and moves the highlight as playback
 * advances, using the vertical list layout and ThreeVideoBaseViewVertical as the non-cache host.
 * initAdapter, run from the list constructor or setData, builds the RecyclerView. A one-second
 * Handler tick reads the player position from the host chosen by BaseConstants.isCache and
 * ThreeVideoConfig.SmThreeVideo, picks the entry for it, stores it in that host's static
 * currentThumbModel and scrolls to it. A tap stores the tapped entry the same way and posts it
 * with its index to the host's handler. Attaching the view starts the tick and detaching removes
 * it.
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

public class ThumbsViewVertical extends RelativeLayout implements View.OnClickListener, ThumbListAdapterVertical.OnItemClickListener {
    public static final String TAG = "ChapterDirView";

    /**
     * Turns a millisecond count into HH:MM:SS with two-digit fields. Hours keep growing past 99
     * minutes' worth: 7265000 ms gives 02:01:05.
     */
    public static String getFormatHMS(long time) {
        // 总秒数
        long totalSeconds = time / 1000;
        return String.format("%02d:%02d:%02d", (int) (totalSeconds / 3600), (int) (totalSeconds / 60 % 60), (int) (totalSeconds % 60));
    }

    private Context mContext;
    /**
     * Entries backing the adapter. Tick results and tap positions are indices into this same list.
     */
    private List<MCXmlSectionModel> list = new ArrayList<>();
    private RecyclerView recyclerView;
    public View mRootView;
    private LayoutInflater inflater;
    private ThumbListAdapterVertical thumbListAdapter;
    private String themeColor;
    private PopupWindow pop;
    private Handler mhandle = new Handler();
    /**
     * Set while a finger drags the list, so the highlight and auto-scroll stay still until the
     * drag stops.
     */
    private boolean isPause = false;
    /**
     * Position of the current entry, shared by the tick, onItemClick and setScrollTo.
     */
    private int dirIndex = 0;

    /**
     * Constructors used from inflation keep only the context; the list appears once setData runs.
     */
    public ThumbsViewVertical(Context context) {
        super(context);
        this.mContext = context;
    }

    public ThumbsViewVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public ThumbsViewVertical(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    /**
     * Shows the list immediately and queues the first tick for one second later.
     */
    public ThumbsViewVertical(Context context, List list) {
        super(context);
        this.list = list;
        this.mContext = context;
        initAdapter();
        setPushStreamTime();
    }

    /**
     * Inflates the vertical-layout list, attaches a vertical LinearLayoutManager and the adapter
     * with this view as its click listener, then adds the inflated root as a child. The adapter
     * holds the same list the tick scans.
     */
    private void initAdapter() {
        inflater = LayoutInflater.from(mContext);
        themeColor = SharedPreferencesUtil.getStringData(mContext, "THEMECOLOR", null);
        mRootView = inflater.inflate(R.layout.mo_wtythreevideokit_vertical_thumb_dir_layout, null);
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        thumbListAdapter = new ThumbListAdapterVertical(mContext);

        thumbListAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(thumbListAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only SCROLL_STATE_DRAGGING pauses; settling and idle both resume the tick.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isPause = true;
                } else {
                    isPause = false;
                }
            }
        });
        thumbListAdapter.setData(list);
        addView(mRootView);

        thumbListAdapter.notifyDataSetChanged();
    }

    /**
     * Every second it skips the work while the list is dragged; otherwise it reads the playback
     * position in ms and picks the current entry. A new entry is stored, scrolled to and rebound.
     * Unlike the other view, this tick checks only isPause, not the adapter.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!isPause) {
                int currentTime = 0;
                MCXmlSectionModel newModel = null;
                // The flags pick the player: in cache mode ThreeVideoBaseViewCache, otherwise
                // ThreeVideoBaseViewVertical, and ThreeVideoBaseFragment whenever SmThreeVideo is
                // false.
                if (!BaseConstants.isCache) {
                    if (ThreeVideoConfig.SmThreeVideo) {
                        currentTime = ThreeVideoBaseViewVertical.fm_video_screen.getVideoView().getCurrentPosition();
                    } else {
                        currentTime = ThreeVideoBaseFragment.fm_video_screen.getVideoView().getCurrentPosition();
                    }
                } else {
                    if (ThreeVideoConfig.SmThreeVideo) {
                        currentTime = ThreeVideoBaseViewCache.fm_video_screen.getVideoView().getCurrentPosition();
                    } else {
                        currentTime = ThreeVideoBaseFragment.fm_video_screen.getVideoView().getCurrentPosition();
                    }
                }
                try {
                    // Scans entries of the same parent as the host's current model and keeps the
                    // last one whose time is not after the position. It breaks at the first later
                    // one, so entries must rise in time within a parent. Example: times 0, 20000,
                    // 50000 at position 20000 pick index 1, because equal times count.
                    for (int i = 0; i < list.size(); i++) {
                        if (BaseConstants.isCache) {
                            if (ThreeVideoConfig.SmThreeVideo) {
                                if (!list.get(i).getParentModel().getId().equals(ThreeVideoBaseViewCache.currentModel.getParentModel().getId())) {
                                    continue;
                                }
                            } else {
                                if (!list.get(i).getParentModel().getId().equals(ThreeVideoBaseFragment.currentModel.getParentModel().getId())) {
                                    continue;
                                }
                            }
                            if (list.get(i).getTime() <= currentTime) {
                                newModel = list.get(i);
                                dirIndex = i;
                            } else {
                                break;
                            }
                        } else {
                            if (ThreeVideoConfig.SmThreeVideo) {
                                if (!list.get(i).getParentModel().getId().equals(ThreeVideoBaseViewVertical.currentModel.getParentModel().getId())) {
                                    continue;
                                }
                            } else {
                                if (!list.get(i).getParentModel().getId().equals(ThreeVideoBaseFragment.currentModel.getParentModel().getId())) {
                                    continue;
                                }
                            }
                            if (list.get(i).getTime() <= currentTime) {
                                newModel = list.get(i);
                                dirIndex = i;
                            } else {
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (BaseConstants.isCache) {
                    // Store, scroll and rebind happen only when the picked entry is a different
                    // object from the stored one. A null result is compared against
                    // ThreeVideoBaseFragment.currentThumbModel whatever the mode.
                    if ((newModel != null && ThreeVideoConfig.SmThreeVideo)
                            ? ThreeVideoBaseViewCache.currentThumbModel != newModel
                            : ThreeVideoBaseFragment.currentThumbModel != newModel) {
                        if (ThreeVideoConfig.SmThreeVideo) {
                            ThreeVideoBaseViewCache.currentThumbModel = newModel;
                        } else {
                            ThreeVideoBaseFragment.currentThumbModel = newModel;
                        }
                        setScrollTo();
                        thumbListAdapter.notifyDataSetChanged();
                    }
                } else {
                    if ((newModel != null && ThreeVideoConfig.SmThreeVideo)
                            ? ThreeVideoBaseViewVertical.currentThumbModel != newModel
                            : ThreeVideoBaseFragment.currentThumbModel != newModel) {
                        if (ThreeVideoConfig.SmThreeVideo) {
                            ThreeVideoBaseViewVertical.currentThumbModel = newModel;
                        } else {
                            ThreeVideoBaseFragment.currentThumbModel = newModel;
                        }
                        setScrollTo();
                        thumbListAdapter.notifyDataSetChanged();
                    }
                }
            }
            // Always rescheduled, including during a drag, so one post keeps the cycle alive.
            mhandle.postDelayed(this, 1000);
        }
    };

    private void setPushStreamTime() {
        mhandle.postDelayed(runnable, 1000);
    }

    private void stopPushStreamTime() {
        mhandle.removeCallbacks(runnable);
    }

    /**
     * Each attach queues the tick, and each detach cancels all queued runs of it.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setPushStreamTime();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopPushStreamTime();
    }

    @Override
    public void onClick(View v) {
        // The back control closes the popup, clearing its focusability before dismissing.
        if (v.getId() == R.id.back) {
            if (pop != null) {
                pop.setFocusable(false);
                pop.dismiss();
            }
        }
    }

    /**
     * Marks the tapped entry current in the host chosen by SmThreeVideo, rebinds the rows, then
     * sends message what=1 carrying the entry as "info" and its position as "index". In cache mode
     * with SmThreeVideo, the message goes to ThreeVideoBaseViewCache's handler while the highlight
     * is stored on ThreeVideoBaseViewVertical.
     */
    @Override
    public void onItemClick(View view, int position) {
        MCXmlSectionModel model = list.get(position);
        dirIndex = position;
        if (ThreeVideoConfig.SmThreeVideo) {
            //将选中的目录赋值给当前目录
            ThreeVideoBaseViewVertical.currentThumbModel = model;
        } else {
            //将选中的目录赋值给当前目录
            ThreeVideoBaseFragment.currentThumbModel = model;
        }
        thumbListAdapter.notifyDataSetChanged();

        Message message = new Message();
        message.what = 1;
        Bundle b = new Bundle();
        b.putSerializable("info", model);
        b.putInt("index", dirIndex);
        message.setData(b);
        if (ThreeVideoConfig.SmThreeVideo) {
            if (BaseConstants.isCache) {
                ThreeVideoBaseViewCache.mHandler.sendMessage(message);
            } else {
                //发送信息
                if (ThreeVideoBaseViewVertical.mHandler == null) {
                    // A missing vertical host handler ends the method here, so the popup stays
                    // open.
                    return;
                }
                ThreeVideoBaseViewVertical.mHandler.sendMessage(message);
            }
        } else {
            ThreeVideoBaseFragment.mHandler.sendMessage(message);
        }

        if (pop != null) {
            pop.dismiss();
        }
    }

    /**
     * Swaps in a new list and rebuilds the list UI through initAdapter; ticking depends on
     * onAttachedToWindow.
     */
    public void setData(List list) {
        this.list = list;
        initAdapter();
    }

    /**
     * Brings dirIndex into view. Outside the span of attached children it uses
     * smoothScrollToPosition. Inside it, it scrolls by the matching child's top so that row moves
     * to the top edge. Example: first visible 10, last 15, dirIndex 12 give changeIndex 2.
     */
    public void setScrollTo() {
        int firstVisibleItemPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        //獲取可視區域最後一個view的位置
        int lastVisibleItemPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        if (dirIndex < firstVisibleItemPosition) {
            recyclerView.smoothScrollToPosition(dirIndex);
        } else if (dirIndex <= lastVisibleItemPosition) {
            int changeIndex = dirIndex - firstVisibleItemPosition;
            if (changeIndex >= 0 && changeIndex < recyclerView.getChildCount()) {
                int top = recyclerView.getChildAt(changeIndex).getTop();
                recyclerView.smoothScrollBy(0, top);
            }
        } else {
            recyclerView.smoothScrollToPosition(dirIndex);
        }
    }

    /**
     * Stores the popup that the back control and entry taps dismiss.
     */
    public void setPop(PopupWindow pop) {
        this.pop = pop;
    }
}
