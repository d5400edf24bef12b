/*
 * Adapts a list of titled video groups to an expandable RecyclerView, with OSViewHolder for group
 * rows and PhoneViewHolder for child rows. Header looks are chosen from
 * BaseConstants.chapterGroupOpenList, which OSViewHolder updates on click. A child click writes
 * the chosen item id and adapter position into BaseConstants, refreshes the list, restyles the row
 * from the theme colour, and reports the item's index across all groups to the registered
 * CallBackPosition. Every header holder created is also kept in a list for callers.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.videovertical.expendable;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.RequiresApi;

import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.expandable.ExpandableRecyclerViewAdapter;
import com.jalnorio.univideoplayerkit.expandable.listeners.OnGroupClickListener;
import com.jalnorio.univideoplayerkit.expandable.models.ExpandableGroup;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;
import com.jalnorio.webkit.baselib.constant.BaseConstants;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdapter extends ExpandableRecyclerViewAdapter<OSViewHolder, PhoneViewHolder> {
    private static final String TAG = "RecyclerAdapter";
    /**
     * Static, so the last click time is shared by all adapters.
     */
    private static long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private final Activity activity;
    /**
     * Filled by onCreateGroupViewHolder with every header holder it creates; nothing here removes
     * entries.
     */
    private final List<OSViewHolder> osViewHolders;
    public CallBackPosition callBackPosition;
    /**
     * Scratch sum of the item counts of the groups before the clicked one; it is reset to 0 after
     * each use.
     */
    private int clickPrevChildSize = 0;

    /**
     * Returns true when less than MIN_CLICK_DELAY_TIME (1000 ms) has passed since the previous
     * call, and records the time of every call either way. Calls at 5000 and 5400 ms give true for
     * the second; a third call at 6500 ms gives false.
     */
    public static boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = false;
        }
        lastClickTime = currentClickTime;
        return flag;
    }

    public RecyclerAdapter(Activity activity, List<? extends ExpandableGroup> groups) {
        super(groups);
        this.activity = activity;
        osViewHolders = new ArrayList<>();

    }

    public List<OSViewHolder> getOsViewHolders() {
        return osViewHolders;
    }

    @Override
    public List<? extends ExpandableGroup> getGroups() {
        return super.getGroups();
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onBindChildViewHolder(final PhoneViewHolder holder, int flatPosition, ExpandableGroup group,
                                      final int childIndex) {
        // The model is read through a MobileOS cast, so every group passed in must be a MobileOS.
        final VerticalVideoItemModel verticalVideoItemModel = ((MobileOS) group).getItems().get(childIndex);
        // Cuts the learn percent at its first dot and stores it back on the model, so "45.7"
        // becomes "45"; rebinding the same row leaves it unchanged.
        if (!TextUtils.isEmpty(verticalVideoItemModel.getLearnPercent())) {
            verticalVideoItemModel.setLearnPercent(verticalVideoItemModel.getLearnPercent().split("\\.")[0]);
        }
        // The last child of a group gets a different background from the others.
        if (childIndex == group.getItems().size() - 1) {
            holder.itemView.setBackground(BaseConstants.mainActivity.getResources().getDrawable(R.drawable.bg_item_white_half_bottom));
        } else {
            holder.itemView.setBackground(BaseConstants.mainActivity.getResources().getDrawable(R.drawable.bg_item__half_bottom_new));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen item id is written to shared state before the refresh calls below.
                BaseConstants.isClickChapter = true;
                BaseConstants.currentItemId = verticalVideoItemModel.getItemId();
                // Refreshes the previously clicked row and then the whole list, and only then
                // records this row's position as the new clickPosition.
                if (BaseConstants.clickPosition != holder.getAdapterPosition()) {
                    notifyItemChanged(BaseConstants.clickPosition);
                }
                notifyDataSetChanged();
                BaseConstants.clickPosition = holder.getAdapterPosition();
                // A status of 0 with userStatus false shows the lock icon instead of the
                // study-status icon.
                if (verticalVideoItemModel.getStatus() == 0 && !BaseConstants.userStatus) {
                    holder.iv_study_status.setVisibility(View.GONE);
                    holder.iv_buy_lock.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_study_status.setVisibility(View.VISIBLE);
                    holder.iv_buy_lock.setVisibility(View.GONE);
                }
                holder.iv_study_status.setImageAssetsFolder("images");

                //根据主题色设置可学文字时候颜色
                String color = "#21C761";
                // The theme colour is used only in #RRGGBB form, a "#" followed by six characters
                // for a length of 7; anything else falls back to the default green.
                if (!BaseConstants.THEMECOLOR_STRING.startsWith("#") || BaseConstants.THEMECOLOR_STRING.length() != 7) {
                    color = "#21C761";
                } else {
                    color = BaseConstants.THEMECOLOR_STRING;
                }
                holder.section_name.setTextColor(Color.parseColor(color));
                holder.section_time.setTextColor(Color.parseColor(color));
                // Prefixing two hex digits turns #RRGGBB into #AARRGGBB with that alpha, so
                // #21C761 becomes #5021C761. This call replaces the full-strength colour set on
                // section_time just above.
                String s2 = color.replace("#", "");
                s2 = "50" + s2;
                holder.section_time.setTextColor(Color.parseColor("#" + s2));

                String s3 = color.replace("#", "");
                s3 = "70" + s3;
                holder.tv_try_lesson.setTextColor(Color.parseColor("#" + s3));

                // The pill background is picked by substring of the hex value. String.contains is
                // case-sensitive, so these lowercase keys only match lowercase hex, and when none
                // matches the background is left as it was.
                String theme_color = color.replace("#", "");
                if (theme_color.contains("0e9")) {
                    holder.tv_try_lesson.setBackground(BaseConstants.mainActivity.getResources().getDrawable(R.drawable.shape_tye_0e90ec));
                } else if (theme_color.contains("12a")) {
                    holder.tv_try_lesson.setBackground(BaseConstants.mainActivity.getResources().getDrawable(R.drawable.shape_tye_12a197));
                } else if (theme_color.contains("21c")) {
                    holder.tv_try_lesson.setBackground(BaseConstants.mainActivity.getResources().getDrawable(R.drawable.shape_tye_21c716));
                } else if (theme_color.contains("509")) {
                    holder.tv_try_lesson.setBackground(BaseConstants.mainActivity.getResources().getDrawable(R.drawable.shape_tye_509bfb));
                } else if (theme_color.contains("bd1")) {
                    holder.tv_try_lesson.setBackground(BaseConstants.mainActivity.getResources().getDrawable(R.drawable.shape_tye_bd1a2d));
                } else if (theme_color.contains("f01")) {
                    holder.tv_try_lesson.setBackground(BaseConstants.mainActivity.getResources().getDrawable(R.drawable.shape_tye_f01400));
                }
                holder.progressBarView.setVisibility(View.GONE);
                if (callBackPosition != null) {
                    // Reports the child's index across all groups. For group position 1, a first
                    // group of 3 items and childIndex 2, the sum is 3 and 5 is reported. The group
                    // position comes from the model, not from the adapter's group argument.
                    if (verticalVideoItemModel.getGroupPosition() == 0) {
                        callBackPosition.position(childIndex);
                        BaseConstants.clickPosition_chuangguan = childIndex;
                    } else {
                        for (int i = 0; i < verticalVideoItemModel.getGroupPosition(); i++) {
                            clickPrevChildSize = clickPrevChildSize + getGroups().get(i).getItems().size();
                        }
                        callBackPosition.position(childIndex + clickPrevChildSize);
                        BaseConstants.clickPosition_chuangguan = childIndex + clickPrevChildSize;
                        clickPrevChildSize = 0;
                    }
                }
            }
        });
        // The holder's own onBind fills the row content after the background and click listener
        // are set.
        holder.onBind(holder, verticalVideoItemModel, group, childIndex);
    }

    public void setCallBackPosition(CallBackPosition callBackPosition) {
        this.callBackPosition = callBackPosition;
    }

    @Override
    public void setOnGroupClickListener(OnGroupClickListener onGroupClickListener) {
        super.setOnGroupClickListener(onGroupClickListener);
    }

    @Override
    public void onBindGroupViewHolder(OSViewHolder holder, int flatPosition, ExpandableGroup group) {
        // With no open list, the holder keeps whatever it showed when last bound, including its
        // title.
        if (BaseConstants.chapterGroupOpenList == null) {
            return;
        }
        // A title found in the open list gets the collapse() look and any other title gets the
        // expand() look; only titles are compared, not isOpen.
        boolean isOpenIndex = false;
        for (int i = 0; i < BaseConstants.chapterGroupOpenList.size(); i++) {
            if (BaseConstants.chapterGroupOpenList.get(i).getTitle().equals(group.getTitle())) {
                isOpenIndex = true;
            }
        }
        if (isOpenIndex) {
            holder.collapse();
        } else {
            holder.expand();
        }
        holder.setGroupName(group);
    }


    @Override
    public PhoneViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated against the parent without attaching it, because RecyclerView adds
        // the view itself.
        LayoutInflater inflater =
                (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.child_view_holder, parent, false);
        return new PhoneViewHolder(view);
    }


    @Override
    public OSViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater =
                (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.group_view_holder, parent, false);
        OSViewHolder osViewHolder = new OSViewHolder(view);
        osViewHolders.add(osViewHolder);
        return osViewHolder;
    }


    /**
     * Receives the index of a clicked child counted across all groups.
     */
    public interface CallBackPosition {
        void position(int position);
    }


}
