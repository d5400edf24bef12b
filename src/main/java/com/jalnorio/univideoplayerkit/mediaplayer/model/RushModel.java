/*
 * Serializable wrapper holding a list of item models together with one boolean.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.model;

import java.io.Serializable;
import java.util.List;

public class RushModel implements Serializable {

    /**
     * The list is stored and returned by reference and is null until setItemList is called.
     */
    private List<RushItemModel> itemList;
    private boolean rushLevel;

    public List<RushItemModel> getItemList() {
        return itemList;
    }

    public boolean isRushLevel() {
        return rushLevel;
    }

    public void setItemList(List<RushItemModel> itemList) {
        this.itemList = itemList;
    }

    public void setRushLevel(boolean rushLevel) {
        this.rushLevel = rushLevel;
    }
}
