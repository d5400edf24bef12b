/*
 * Base class for child rows; it adds nothing to the RecyclerView holder, so subclasses keep their
 * own views.
 */
package com.jalnorio.univideoplayerkit.expandable.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 分组内的子项行
 */
public class ChildViewHolder extends RecyclerView.ViewHolder {

    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}
