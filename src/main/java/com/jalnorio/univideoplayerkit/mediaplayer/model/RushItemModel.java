/*
 * Serializable bean for one list item. It holds an id, name, type and completion status, a second
 * id and type pair prefixed rush_, three booleans and an int number.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.model;

import java.io.Serializable;

public class RushItemModel implements Serializable {

    private String itemId;
    /**
     * The completion status is a free string; this class does no checking of its value.
     */
    private String completeStatus;
    private String itemName;
    private String itemType;
    private String rush_itemId;
    private String rush_itemType;
    /**
     * The booleans default to false and the number defaults to 0 until their setters are called,
     * so an item that was never filled in reads as unlocked and not prohibited.
     */
    private boolean lockStatus;
    private boolean prohibitLearn;
    private boolean flag;
    private int number;


    public String getCompleteStatus() {
        return completeStatus;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemType() {
        return itemType;
    }

    public int getNumber() {
        return number;
    }

    public String getRush_itemId() {
        return rush_itemId;
    }

    public String getRush_itemType() {
        return rush_itemType;
    }

    public boolean isFlag() {
        return flag;
    }

    public boolean isLockStatus() {
        return lockStatus;
    }

    public boolean isProhibitLearn() {
        return prohibitLearn;
    }

    public void setCompleteStatus(String completeStatus) {
        this.completeStatus = completeStatus;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setLockStatus(boolean lockStatus) {
        this.lockStatus = lockStatus;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setProhibitLearn(boolean prohibitLearn) {
        this.prohibitLearn = prohibitLearn;
    }

    public void setRush_itemId(String rush_itemId) {
        this.rush_itemId = rush_itemId;
    }

    public void setRush_itemType(String rush_itemType) {
        this.rush_itemType = rush_itemType;
    }
}
