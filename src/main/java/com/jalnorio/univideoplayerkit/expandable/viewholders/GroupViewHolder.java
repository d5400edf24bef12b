/*
 * Makes the whole header row clickable and sets the expand or collapse look from the listener's
 * answer.
 */
package com.jalnorio.univideoplayerkit.expandable.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnorio.univideoplayerkit.expandable.listeners.OnGroupClickListener;

/**
 * 分组标题行：点击时把平铺位置交给适配器切换展开状态
 */
public class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private OnGroupClickListener listener;

    public GroupViewHolder(View itemView) {
        super(itemView);
        // The holder is its own click listener, and clicks do nothing until
        // setOnGroupClickListener is called.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // getAdapterPosition gives the flat position that the adapter's toggle expects.
            if (listener.onGroupClick(getAdapterPosition())) {
                expand();
            } else {
                collapse();
            }
        }
    }

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        this.listener = listener;
    }

    /**
     * Empty hooks that subclasses override to change the header's look; they run after a click and
     * on every bind.
     */
    public void expand() {
    }

    public void collapse() {
    }
}
