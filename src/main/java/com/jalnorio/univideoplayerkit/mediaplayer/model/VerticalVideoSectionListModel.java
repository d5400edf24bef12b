/*
 * Groups the entries of one section of the vertical video list. It holds the section's own id,
 * parent id, type, name, completion status and total time as strings, plus the list of
 * VerticalVideoItemModel entries under it. Accessors pass values through unchanged, and the class
 * is marked Serializable for Java serialization.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.model;

import java.io.Serializable;
import java.util.List;

public class VerticalVideoSectionListModel implements Serializable {

    private String completeStatus;
    private String itemId;
    private List<VerticalVideoItemModel> itemList;
    private String itemName;
    private String itemParentId;
    private String itemType;
    private String resTotalTime;

    public String getCompleteStatus() {
        return this.completeStatus;
    }

    public String getItemId() {
        return this.itemId;
    }

    /**
     * Returns the stored list itself, or null before setItemList runs. Changes to the returned
     * list change this section's items.
     */
    public List<VerticalVideoItemModel> getItemList() {
        return this.itemList;
    }

    public String getItemName() {
        return this.itemName;
    }

    public String getItemParentId() {
        return this.itemParentId;
    }

    public String getItemType() {
        return this.itemType;
    }

    public String getResTotalTime() {
        return this.resTotalTime;
    }

    public void setCompleteStatus(String completeStatus) {
        this.completeStatus = completeStatus;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * Keeps the caller's list reference as it is, so later additions or removals through that list
     * show up through getItemList.
     */
    public void setItemList(List<VerticalVideoItemModel> itemList) {
        this.itemList = itemList;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemParentId(String itemParentId) {
        this.itemParentId = itemParentId;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setResTotalTime(String resTotalTime) {
        this.resTotalTime = resTotalTime;
    }
}
