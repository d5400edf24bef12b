/*
 * Pairs a title with a child list that never change after construction; getItemCount treats a null
 * list as empty, so adapters can count rows without null checks.
 */
package com.jalnorio.univideoplayerkit.expandable.models;

import java.util.List;

/**
 * 可展开的分组：标题和组内子项
 */
public class ExpandableGroup<T> {
    private final String title;
    private final List<T> items;

    public ExpandableGroup(String title, List<T> items) {
        this.title = title;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public List<T> getItems() {
        return items;
    }

    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
