/*
 * Shows a list of groups as one flat RecyclerView list: each group adds a header row, followed by
 * its child rows when its flag in expanded is set. unflatten maps a flat position to a group index
 * and a child index by walking the groups, and the item count, view type and binding all follow
 * from that mapping. Header holders report clicks back to this adapter, which tells an optional
 * outside listener and then toggles the group, with matching insert or remove notifications.
 * Subclasses create and bind the holders.
 */
package com.jalnorio.univideoplayerkit.expandable;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnorio.univideoplayerkit.expandable.listeners.OnGroupClickListener;
import com.jalnorio.univideoplayerkit.expandable.models.ExpandableGroup;
import com.jalnorio.univideoplayerkit.expandable.viewholders.ChildViewHolder;
import com.jalnorio.univideoplayerkit.expandable.viewholders.GroupViewHolder;

import java.util.List;

/**
 * 可展开分组列表的适配器：分组标题行之后跟随已展开组的子项行，点击标题展开或收起
 */
public abstract class ExpandableRecyclerViewAdapter<GVH extends GroupViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnGroupClickListener {

    /**
     * onCreateViewHolder only tests for GROUP, so any other view type value produces a child
     * holder.
     */
    public static final int CHILD = 1;
    public static final int GROUP = 2;

    /**
     * Kept by reference; a null list gives zero rows, because expanded then has length 0 and no
     * group is ever read.
     */
    private final List<? extends ExpandableGroup> groups;
    /**
     * One flag per group, sized once in the constructor, so the groups list must not change size
     * afterwards or the indexes fall out of step.
     */
    private final boolean[] expanded;
    private OnGroupClickListener groupClickListener;

    public ExpandableRecyclerViewAdapter(List<? extends ExpandableGroup> groups) {
        this.groups = groups;
        this.expanded = new boolean[groups == null ? 0 : groups.size()];
    }

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindChildViewHolder(CVH holder, int flatPosition, ExpandableGroup group, int childIndex);

    public abstract void onBindGroupViewHolder(GVH holder, int flatPosition, ExpandableGroup group);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == GROUP) {
            GVH gvh = onCreateGroupViewHolder(parent, viewType);
            // Routes the header's clicks to this adapter, so toggling and notifications stay in
            // one place.
            gvh.setOnGroupClickListener(this);
            return gvh;
        }
        return onCreateChildViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Example: group 0 expanded with 2 children and group 1 collapsed gives position 0 as
        // header 0, positions 1 and 2 as children 0 and 1, and position 3 as header 1.
        int[] pos = unflatten(position);
        ExpandableGroup group = groups.get(pos[0]);
        if (pos[1] < 0) {
            GVH gvh = (GVH) holder;
            onBindGroupViewHolder(gvh, position, group);
            // The expand or collapse look is applied again on every bind, because a recycled
            // holder may still show another group's state.
            if (expanded[pos[0]]) {
                gvh.expand();
            } else {
                gvh.collapse();
            }
        } else {
            onBindChildViewHolder((CVH) holder, position, group, pos[1]);
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Every group adds its header, and expanded groups add their children too; the cost grows
        // with the number of groups.
        for (int i = 0; i < expanded.length; i++) {
            count++;
            if (expanded[i]) {
                count += groups.get(i).getItemCount();
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Walks the groups on every call, as binding does.
        return unflatten(position)[1] < 0 ? GROUP : CHILD;
    }

    /**
     * 切换该位置分组的展开状态，返回切换后是否展开
     */
    @Override
    public boolean onGroupClick(int flatPos) {
        // The outside listener is told first and its return value is ignored; the toggle result is
        // what the clicked header receives.
        if (groupClickListener != null) {
            groupClickListener.onGroupClick(flatPos);
        }
        return toggleGroup(flatPos);
    }

    public boolean toggleGroup(int flatPos) {
        int[] pos = unflatten(flatPos);
        // Positions past the end (group -1) and child rows are left unchanged, and the call
        // returns false.
        if (pos[0] < 0 || pos[1] >= 0) {
            return false;
        }
        int groupIndex = pos[0];
        // The child count is the number of rows inserted or removed right after the header; a
        // header at 3 with 4 children inserts rows 4 to 7.
        int childCount = groups.get(groupIndex).getItemCount();
        expanded[groupIndex] = !expanded[groupIndex];
        // The header is refreshed as well, which binds it again through onBindViewHolder.
        notifyItemChanged(flatPos);
        if (expanded[groupIndex]) {
            notifyItemRangeInserted(flatPos + 1, childCount);
        } else {
            notifyItemRangeRemoved(flatPos + 1, childCount);
        }
        return expanded[groupIndex];
    }

    public boolean isGroupExpanded(ExpandableGroup group) {
        // Uses indexOf, so the match follows the group's equals, and a group not in the list gives
        // false.
        int index = groups.indexOf(group);
        return index >= 0 && expanded[index];
    }

    public void setOnGroupClickListener(OnGroupClickListener onGroupClickListener) {
        this.groupClickListener = onGroupClickListener;
    }

    public List<? extends ExpandableGroup> getGroups() {
        return groups;
    }

    /**
     * 平铺位置 -> {分组下标, 子项下标}，标题行的子项下标为 -1；越界时分组下标为 -1
     */
    private int[] unflatten(int flatPos) {
        int pos = flatPos;
        for (int i = 0; i < expanded.length; i++) {
            // Each header takes one position before its children; once pos runs past the last
            // group, the result is {-1, -1}.
            if (pos == 0) {
                return new int[]{i, -1};
            }
            pos--;
            if (expanded[i]) {
                int count = groups.get(i).getItemCount();
                if (pos < count) {
                    return new int[]{i, pos};
                }
                pos -= count;
            }
        }
        return new int[]{-1, -1};
    }
}
