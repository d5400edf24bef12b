/*
 * Shows a chapter list inside a popup, highlights the section that matches the video's playback
 * position, and lets the user jump to a section. The constructor that takes a list (or setData)
 * builds the layout and adapter. A Handler then polls once a second, starting from that
 * constructor or from onAttachedToWindow and stopping in onDetachedFromWindow. Depending on
 * BaseConstants.isCache, each poll reads the position from ThreeVideoImageBaseView or
 * ThreeVideoImageBaseViewCache, stores the matching section in their static currentSectionModel,
 * scrolls and redraws. Clicking a row sets that same static field and sends the section to the
 * player's static mHandler.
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
 * Plays two roles for the list: it is the click listener for the back button and the item-click
 * listener for the rows.
 */
public class ChapterImageDirView extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context mContext;
    public static final String TAG = "ChapterDirView";
    private LayoutInflater inflater;
    /**
     * Sections of one parent must appear in ascending time order, because the poll stops at the
     * first matching section whose time is past the playback position.
     */
    private List<MCXmlSectionModel> list = new ArrayList();
    private ListView listView;
    private ImageView back;
    private QuickAdapter adapter;
    public View mRootView;
    private String themeColor;
    private PopupWindow pop;
    private RelativeLayout chapter_title_layout;
    /**
     * Created while the view is constructed, so the poll runs on the thread that built the view.
     */
    private Handler mhandle = new Handler();
    /**
     * The poll posts itself again only while this is false.
     */
    private boolean isPause = false;
    /**
     * Index of the highlighted row. Both the poll and a row click set it, and setScrollTo reads
     * it.
     */
    private int dirIndex = 0;

    /**
     * 添加一个 handler 来实现定时更新时间
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The position is compared directly with each section's getTime(), so both values must
            // use the same unit.
            int seek = 0;
            if (BaseConstants.isCache) {
                if (ThreeVideoConfig.SmThreeVideo) {
                    seek = ThreeVideoImageBaseViewCache.fm_video_screen.getVideoView().getCurrentPosition();
                } else {
                    seek = ThreeVideoImageBaseViewCache.fm_video_screen.getVideoView().getCurrentPosition();
                }
            } else {
                if (ThreeVideoConfig.SmThreeVideo) {
                    seek = ThreeVideoImageBaseView.fm_video_screen.getVideoView().getCurrentPosition();
                } else {
                    seek = ThreeVideoImageBaseView.fm_video_screen.getVideoView().getCurrentPosition();
                }
            }
            // The loop skips sections of other parents without stopping. Example: current-parent
            // sections at 0, 30000 and 90000 with seek 45000 keep index 1, then break at 90000.
            int i = 0;
            MCXmlSectionModel sectionModel = null;
            // Any exception, such as a null current model, is printed, and the section found so
            // far is kept. The poll still reschedules itself below.
            try {
                for (; i < list.size(); i++) {
                    boolean isTrue = false;
                    if (BaseConstants.isCache) {
                        if (ThreeVideoConfig.SmThreeVideo) {
                            isTrue = list.get(i).getParentModel().getId().equals(ThreeVideoImageBaseViewCache.currentModel.getParentModel().getId());
                        } else {
                            isTrue = list.get(i).getParentModel().getId().equals(ThreeVideoBaseFragment.currentModel.getParentModel().getId());
                        }
                    } else {
                        if (ThreeVideoConfig.SmThreeVideo) {
                            isTrue = list.get(i).getParentModel().getId().equals(ThreeVideoImageBaseView.currentModel.getParentModel().getId());
                        } else {
                            isTrue = list.get(i).getParentModel().getId().equals(ThreeVideoBaseFragment.currentModel.getParentModel().getId());
                        }
                    }
                    if (isTrue) {
                        if (BaseConstants.isCache) {
                            if (list.get(i).getTime() > seek) {
                                break;
                            } else {
                                sectionModel = list.get(i);
                                dirIndex = i;
                            }
                        } else {
                            if (list.get(i).getTime() > seek) {
                                break;
                            } else {
                                sectionModel = list.get(i);
                                dirIndex = i;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The found section is compared by reference with the shared current section.
            // Scrolling and redrawing happen only when that comparison detects a change.
            if (BaseConstants.isCache) {
                if (sectionModel != null && ThreeVideoConfig.SmThreeVideo ? ThreeVideoImageBaseViewCache.currentSectionModel != sectionModel : ThreeVideoImageBaseViewCache.currentSectionModel != sectionModel) {
                    if (ThreeVideoConfig.SmThreeVideo) {
                        if (BaseConstants.isCache) {
                            ThreeVideoImageBaseViewCache.currentSectionModel = sectionModel;
                        } else {
                            ThreeVideoImageBaseView.currentSectionModel = sectionModel;
                        }
                    } else {
                        ThreeVideoImageBaseView.currentSectionModel = sectionModel;
                    }
                    setScrollTo();
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (sectionModel != null && ThreeVideoConfig.SmThreeVideo ? ThreeVideoImageBaseView.currentSectionModel != sectionModel : ThreeVideoImageBaseView.currentSectionModel != sectionModel) {
                    if (ThreeVideoConfig.SmThreeVideo) {
                        ThreeVideoImageBaseView.currentSectionModel = sectionModel;
                    } else {
                        ThreeVideoImageBaseView.currentSectionModel = sectionModel;
                    }
                    setScrollTo();
                    adapter.notifyDataSetChanged();
                }
            }
            // Stopping the loop only requires removing the pending post, since run is the only
            // place that reposts it.
            if (!isPause)
                mhandle.postDelayed(this, 1000);
            // 1 seconds
        }
    };

    /**
     * Can run more than once through setData, and every run inflates a new root view and a new
     * adapter. The theme color comes from the "THEMECOLOR" preference and may be null.
     */
    private void initAdapter() {
        inflater = LayoutInflater.from(mContext);
        themeColor = SharedPreferencesUtil.getStringData(mContext, "THEMECOLOR", null);
        mRootView = inflater.inflate(R.layout.mo_wtythreevideokit_chapter_dir_layout, null);
        chapter_title_layout = (RelativeLayout) mRootView.findViewById(R.id.chapter_title_layout);
        back = (ImageView) mRootView.findViewById(R.id.back);
        back.setOnClickListener(this);

        listView = (ListView) mRootView.findViewById(R.id.section_list);
        // Every row binding decides whether that row is the shared current section, by comparing
        // elementId.
        adapter = new QuickAdapter<MCXmlSectionModel>(mContext, R.layout.sfp_item_layout) {
            @Override
            protected void convert(BaseAdapterHelper helper, final MCXmlSectionModel item) {
                TextView chapter_title = (TextView) helper.getView(R.id.tv_node_name);
                ImageView chapter_bg = (ImageView) helper.getView(R.id.iv_node_image);
                chapter_title.setText(item.getTitle());
                if (BaseConstants.isCache) {
                    // The non-SmThreeVideo branch null-checks both
                    // ThreeVideoBaseFragment.currentSectionModel and
                    // ThreeVideoImageBaseView.currentSectionModel before dereferencing the
                    // latter.
                    if (ThreeVideoConfig.SmThreeVideo ? ThreeVideoImageBaseViewCache.currentSectionModel != null && ThreeVideoImageBaseViewCache.currentSectionModel.elementId.equals(item.elementId) : ThreeVideoBaseFragment.currentSectionModel != null && ThreeVideoImageBaseView.currentSectionModel != null && ThreeVideoImageBaseView.currentSectionModel.elementId.equals(item.elementId)) {
                        // Only a seven-character "#RRGGBB" theme color tints the current-node
                        // drawable and the title. Any other value, including null, falls back to
                        // the default current style at 15sp.
                        if (themeColor != null && themeColor.startsWith("#") && themeColor.length() == 7) {
                            // #开头颜色值
                            chapter_bg.setImageDrawable(BaseTools.getInstance().getAlphaBitmap(mContext, R.drawable.sfp_node_current, themeColor));
                            chapter_title.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                        } else {
                            helper.setImageResource(R.id.iv_node_image, R.drawable.sfp_node_current);
                            chapter_title.setTextAppearance(mContext, R.style.sfp_item_current_name);
                            // 设置字体大小
                            chapter_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        }
                    } else {
                        // Rows are recycled, so non-current rows must reset their image and style
                        // explicitly. Otherwise a recycled row would keep an old highlight.
                        helper.setImageResource(R.id.iv_node_image, R.drawable.sfp_node_normal);
                        chapter_title.setTextAppearance(mContext, R.style.sfp_item_name);
                    }
                } else {
                    if (ThreeVideoConfig.SmThreeVideo ? ThreeVideoImageBaseView.currentSectionModel != null && ThreeVideoImageBaseView.currentSectionModel.elementId.equals(item.elementId) : ThreeVideoBaseFragment.currentSectionModel != null && ThreeVideoImageBaseView.currentSectionModel != null && ThreeVideoImageBaseView.currentSectionModel.elementId.equals(item.elementId)) {
                        if (themeColor != null && themeColor.startsWith("#") && themeColor.length() == 7) {
                            // #开头颜色值
                            chapter_bg.setImageDrawable(BaseTools.getInstance().getAlphaBitmap(mContext, R.drawable.sfp_node_current, themeColor));
                            chapter_title.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                        } else {
                            helper.setImageResource(R.id.iv_node_image, R.drawable.sfp_node_current);
                            chapter_title.setTextAppearance(mContext, R.style.sfp_item_current_name);
                            // 设置字体大小
                            chapter_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        }
                    } else {
                        helper.setImageResource(R.id.iv_node_image, R.drawable.sfp_node_normal);
                        chapter_title.setTextAppearance(mContext, R.style.sfp_item_name);
                    }
                }
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // 把所已数据加载
        adapter.clear();
        adapter.addAll(list);
        // The inflated layout becomes a child of this RelativeLayout, which is what makes the list
        // visible.
        addView(mRootView);
        adapter.notifyDataSetChanged();
    }

    /**
     * 开启推流时间
     */
    private void setPushStreamTime() {
        // Schedules the first poll tick one second from now.
        mhandle.postDelayed(runnable, 1000);
    }

    /**
     * 停止推流
     */
    private void stopPushStreamTime() {
        // Removes any pending tick from the queue.
        mhandle.removeCallbacks(runnable);
    }

    /**
     * Only this constructor builds the views and starts polling. The other constructors leave the
     * views null until setData is called, so setPop and setScrollTo must not run before that.
     */
    public ChapterImageDirView(Context context, List list) {
        super(context);
        this.list = list;
        this.mContext = context;
        initAdapter();
        setPushStreamTime();
    }

    public ChapterImageDirView(Context context) {
        super(context);
        this.mContext = context;
    }

    public ChapterImageDirView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public ChapterImageDirView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    //格式化显示
    public static String getFormatHMS(long time) {
        // Converts milliseconds to whole seconds first. Example: 3725000 becomes 3725 s, which
        // formats as 01:02:05. Hours are not wrapped, so 100 hours prints as 100:00:00.
        time = time / 1000;
        int s = (int) (time % 60);
        int m = (int) (time / 60 % 60);
        int h = (int) (time / 3600);
        return String.format("%02d:%02d:%02d", h, m, s);
    }

    @Override
    public void onClick(View v) {
        // The back button only closes the popup that setPop supplied, turning off focus before
        // dismissing it.
        if (v.getId() == R.id.back) {
            if (pop != null) {
                pop.setFocusable(false);
                pop.dismiss();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked row becomes the current section immediately, without waiting for the next
        // poll tick.
        MCXmlSectionModel info = (MCXmlSectionModel) adapter.getItem(position);
        dirIndex = position;
        if (ThreeVideoConfig.SmThreeVideo) {
            if (BaseConstants.isCache) {
                ThreeVideoImageBaseViewCache.currentSectionModel = info;
            } else {
                ThreeVideoImageBaseView.currentSectionModel = info;
            }
        } else {
            ThreeVideoImageBaseView.currentSectionModel = info;
        }
        adapter.notifyDataSetChanged();
        // The player's handler receives what=1 with the chosen section stored under the "info" key
        // of the message's bundle.
        Message message = new Message();
        message.what = 1;
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", info);
        message.setData(bundle);
        if (ThreeVideoConfig.SmThreeVideo) {
            if (BaseConstants.isCache) {
                ThreeVideoImageBaseViewCache.mHandler.sendMessage(message);
            } else {
                ThreeVideoImageBaseView.mHandler.sendMessage(message);
            }
        } else {
            ThreeVideoImageBaseView.mHandler.sendMessage(message);
        }
        // Dismisses the popup after the jump, when one has been set.
        if (pop != null) {
            pop.dismiss();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 启动计算时间
        setPushStreamTime();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the poll so that it no longer reads the player after the view leaves the window.
        stopPushStreamTime();
    }

    /**
     * Replaces the sections and rebuilds the layout and adapter, which must happen before setPop
     * or setScrollTo.
     */
    public void setData(List list) {
        this.list = list;
        initAdapter();
    }

    /**
     * Keeps the popup for later dismissal and shows the title bar only in vertical orientation,
     * hiding it otherwise.
     */
    public void setPop(PopupWindow pop, boolean isVertical) {
        this.pop = pop;
        if (chapter_title_layout.getVisibility() != View.VISIBLE && isVertical) {
            chapter_title_layout.setVisibility(View.VISIBLE);
        } else if (chapter_title_layout.getVisibility() == View.VISIBLE && !isVertical) {
            chapter_title_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Example: with rows 3 to 8 visible and index 5, child 2's top offset is scrolled by, which
     * moves row 5 to the top. An index of 1 or 12 uses smoothScrollToPosition instead.
     */
    public void setScrollTo() {
        int index = dirIndex;
        int beginInx = listView.getFirstVisiblePosition();
        int endInx = listView.getLastVisiblePosition();
        // 指定位置不在显示范围内，则快速滚动到指定位置
        if (index < beginInx) {
            listView.smoothScrollToPosition(index);
        }
        // 指定位置 在 显示范围内，则快速滚动到指定位置，使其显示在顶部
        else if (index <= endInx) {
            int top = index - beginInx;
            // Guards against the visible range being out of step with the child views before
            // getChildAt is called.
            if (top >= 0 && top < listView.getChildCount()) {
                int height = listView.getChildAt(top).getTop();
                listView.smoothScrollBy(0, height);
            }
        } else {
            listView.smoothScrollToPosition(index);
        }
    }
}
