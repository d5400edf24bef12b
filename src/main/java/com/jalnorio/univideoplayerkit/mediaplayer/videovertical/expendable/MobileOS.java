/*
 * Groups vertical-video items under one title so the expandable adapter can show them as a single
 * collapsible section.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.videovertical.expendable;

import com.jalnorio.univideoplayerkit.expandable.models.ExpandableGroup;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;

import java.util.List;

public class MobileOS extends ExpandableGroup<VerticalVideoItemModel> {


    public MobileOS(String title, List<VerticalVideoItemModel> items) {
        super(title, items);
    }
}
