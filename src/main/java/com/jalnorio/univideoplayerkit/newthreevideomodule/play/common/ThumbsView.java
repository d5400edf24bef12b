/*
 * Shows a scrollable list of timed section entries for the video being played and keeps the
 * highlighted entry in step with playback. The list constructor or setData builds the RecyclerView
 * through initAdapter. A Handler runnable then fires every second: it reads the player position
 * from the host class that the static flags BaseConstants.isCache and
 * ThreeVideoConfig.SmThreeVideo select, picks the matching entry, writes it to that host's static
 * currentThumbModel and scrolls it into view. Tapping an entry writes the same static field and
 * sends the entry and its index to the host's handler. The repeating tick starts when the view is
 * attached and is removed when it is detached.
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

public class ThumbsView extends RelativeLayout implements View.OnClickListener, ThumbListAdapter.OnItemClickListener {
    public static final String TAG = "ChapterDirView";

    /**
     * Formats milliseconds as zero-padded hours:minutes:seconds, dropping any sub-second part.
     * Hours are not wrapped: 3725000 ms gives 01:02:05 and 90000000 ms gives 25:00:00.
     */
    public static String getFormatHMS(long time) {
        // 总秒数
        long totalSeconds = time / 1000;
        return String.format("%02d:%02d:%02d", (int) (totalSeconds / 3600), (int) (totalSeconds / 60 % 60), (int) (totalSeconds % 60));
    }

    private Context mContext;
    /**
     * Section entries shown by the list. The tick and onItemClick index into this list directly,
     * so its positions match adapter positions.
     */
    private List<MCXmlSectionModel> list = new ArrayList<>();
    private RecyclerView recyclerView;
    public View mRootView;
    private LayoutInflater inflater;
    private ThumbListAdapter thumbListAdapter;
    private String themeColor;
    private PopupWindow pop;
    private Handler mhandle = new Handler();
    /**
     * True only while the user drags the list, so the per-second tick doesn't move the highlight
     * or scroll under the user's finger.
     */
    private boolean isPause = false;
    /**
     * Index in list of the current entry. The tick and a tap write it; setScrollTo reads it, and
     * the click message carries it.
     */
    private int dirIndex = 0;

    /**
     * The inflation constructors only keep the context; nothing is shown until setData is called.
     */
    public ThumbsView(Context context) {
        super(context);
        this.mContext = context;
    }

    public ThumbsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public ThumbsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    /**
     * Builds the list at once and schedules the first tick one second later.
     */
    public ThumbsView(Context context, List list) {
        super(context);
        this.list = list;
        this.mContext = context;
        initAdapter();
        setPushStreamTime();
    }

    /**
     * Inflates the list layout and wires a vertical LinearLayoutManager. It sets this view as the
     * adapter's click listener and adds the inflated root as this layout's child. The adapter gets
     * the same list reference the tick reads.
     */
    private void initAdapter() {
        inflater = LayoutInflater.from(mContext);
        themeColor = SharedPreferencesUtil.getStringData(mContext, "THEMECOLOR", null);
        mRootView = inflater.inflate(R.layout.mo_wtythreevideokit_thumb_dir_layout, null);
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        thumbListAdapter = new ThumbListAdapter(mContext);

        thumbListAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(thumbListAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any state other than dragging, such as settling after a fling or idle, lets the
                // tick run again.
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
     * Once a second, unless dragging, reads the player position in ms and finds the entry for it.
     * If that entry changed, it stores it and scrolls to it. It always reposts itself, so it keeps
     * running until removed.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!isPause && thumbListAdapter != null) {
                int currentTime = 0;
                MCXmlSectionModel newModel = null;
                // isCache and SmThreeVideo choose which host's static player is read; whenever
                // SmThreeVideo is false, the fragment's player is used.
                if (!BaseConstants.isCache) {
                    if (ThreeVideoConfig.SmThreeVideo) {
                        currentTime = ThreeVideoBaseView.fm_video_screen.getVideoView().getCurrentPosition();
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
                    // Keeps the last entry of the current parent whose time is at or before the
                    // position, and stops at the first later one. This relies on each parent's
                    // entries being in ascending time. Example: times 0, 30000, 60000 with
                    // position 45000 pick index 1. Entries of other parents are skipped.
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
                                if (!list.get(i).getParentModel().getId().equals(ThreeVideoBaseView.currentModel.getParentModel().getId())) {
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
                    // Updates only when the chosen entry differs by reference from the stored one,
                    // so an unchanged highlight causes no scroll or rebind. When newModel is null,
                    // the comparison uses ThreeVideoBaseFragment.currentThumbModel in either mode.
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
                            ? ThreeVideoBaseView.currentThumbModel != newModel
                            : ThreeVideoBaseFragment.currentThumbModel != newModel) {
                        if (ThreeVideoConfig.SmThreeVideo) {
                            ThreeVideoBaseView.currentThumbModel = newModel;
                        } else {
                            ThreeVideoBaseFragment.currentThumbModel = newModel;
                        }
                        setScrollTo();
                        thumbListAdapter.notifyDataSetChanged();
                    }
                }
            }
            // Reposted even while paused, so the tick resumes by itself once a drag ends.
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
     * Starts the tick on each attach; onDetachedFromWindow removes pending posts of it.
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
        // Dismisses the hosting popup when the back control is clicked, turning focusable off
        // first.
        if (v.getId() == R.id.back) {
            if (pop != null) {
                pop.setFocusable(false);
                pop.dismiss();
            }
        }
    }

    /**
     * A tap makes the entry current and refreshes the highlight. It then sends message what=1 with
     * the entry under "info" and its index under "index" to the host's handler.
     */
    @Override
    public void onItemClick(View view, int position) {
        MCXmlSectionModel model = list.get(position);
        dirIndex = position;
        if (ThreeVideoConfig.SmThreeVideo) {
            //将选中的目录赋值给当前目录
            ThreeVideoBaseView.currentThumbModel = model;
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
                if (ThreeVideoBaseView.mHandler == null) {
                    // With no handler in this mode, the method returns before the popup is
                    // dismissed.
                    return;
                }
                ThreeVideoBaseView.mHandler.sendMessage(message);
            }
        } else {
            ThreeVideoBaseFragment.mHandler.sendMessage(message);
        }

        if (pop != null) {
            pop.dismiss();
        }
    }

    /**
     * Replaces the list and rebuilds the RecyclerView and adapter through initAdapter. Unlike the
     * list constructor, it posts no tick itself and relies on attachment.
     */
    public void setData(List list) {
        this.list = list;
        initAdapter();
    }

    /**
     * Scrolls the current entry into view by comparing dirIndex with the layout positions of the
     * first and last attached children. If the entry is above or below that range, it uses
     * smoothScrollToPosition. If it is inside, it scrolls by the entry's top offset so the entry
     * lines up with the list's top. Example: first visible 3 and dirIndex 5 give changeIndex 2, so
     * the list scrolls by the third child's top.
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
     * Popup hosting this view; it is dismissed after a tap on an entry or on the back control.
     */
    public void setPop(PopupWindow pop) {
        this.pop = pop;
    }
}
