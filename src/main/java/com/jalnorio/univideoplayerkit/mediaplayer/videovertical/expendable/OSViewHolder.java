/*
 * Header row for one section of the expandable video list: it shows the group title with a
 * 70-pixel trailing icon, and expand() and collapse() switch its background, text colour and icon
 * between two looks. Clicks are recorded in the shared BaseConstants.chapterGroupOpenList, keyed
 * by the displayed title, before the base class handles the click. The adapter reads that list
 * when it rebinds headers to choose which look to apply.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.videovertical.expendable;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.expandable.models.ExpandableGroup;
import com.jalnorio.univideoplayerkit.expandable.viewholders.GroupViewHolder;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.constant.ChapterGroupModel;

public class OSViewHolder extends GroupViewHolder {

    private final TextView osName;
    private final View view;

    public OSViewHolder(View itemView) {
        super(itemView);
        osName = itemView.findViewById(R.id.mobile_os);
        view = itemView.findViewById(R.id.view_header);
        Drawable drawable = BaseConstants.mainActivity.getResources().getDrawable(R.mipmap.collapse_section);
        // setCompoundDrawables draws nothing unless the drawable's bounds are set, so each icon
        // here gets explicit 70 by 70 bounds.
        drawable.setBounds(0, 0, 70, 70);
        osName.setCompoundDrawables(null, null, drawable, null);
    }

    public void setGroupName(ExpandableGroup group) {
        osName.setText(group.getTitle());

    }

    @Override
    public void expand() {
        view.setBackgroundResource(R.drawable.bg_item_white_half_top);
        osName.setBackgroundResource(R.drawable.bg_item_white_half_top);
        osName.setTextColor(Color.WHITE);

        Drawable drawable = BaseConstants.mainActivity.getResources().getDrawable(R.mipmap.collapse_section);
        drawable.setBounds(0, 0, 70, 70);
        osName.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    public void collapse() {
        // collapse() does not set a text colour, so text stays white after expand() unless
        // setTextColor changes it.
        view.setBackgroundResource(R.color.popwindowchapter);
        osName.setBackgroundResource(R.drawable.bg_item_half_all_new);
        Drawable drawable = BaseConstants.mainActivity.getResources().getDrawable(R.mipmap.expend_section);
        drawable.setBounds(0, 0, 70, 70);
        osName.setCompoundDrawables(null, null, drawable, null);

    }

    public void setTextColor() {
        osName.setTextColor(view.getContext().getResources().getColor(R.color.green));

    }

    /**
     * Toggles this title in the open list. An entry with the same title that is open is removed;
     * if none was removed, a new open entry is added. Matching uses the displayed text, so
     * setGroupName must have run first.
     */
    @Override
    public void onClick(View view) {
        boolean isHave = false;
        for (int i = 0; i < BaseConstants.chapterGroupOpenList.size(); i++) {
            ChapterGroupModel chapterGroupModel = BaseConstants.chapterGroupOpenList.get(i);
            if (chapterGroupModel.getTitle().equals(osName.getText().toString())) {
                if (chapterGroupModel.isOpen()) {
                    BaseConstants.chapterGroupOpenList.remove(i);
                    isHave = true;
                }
            }
        }
        if (!isHave) {
            BaseConstants.chapterGroupOpenList.add(new ChapterGroupModel(osName.getText().toString(), true, false));
        }
        super.onClick(view);
    }
}
