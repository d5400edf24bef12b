/*
 * Lets a group header report its clicks to the code that holds the expansion state.
 */
package com.jalnorio.univideoplayerkit.expandable.listeners;

/**
 * 分组标题点击回调，flatPos 为列表中的平铺位置；返回 true 表示该组点击后为展开状态
 */
public interface OnGroupClickListener {
    boolean onGroupClick(int flatPos);
}
