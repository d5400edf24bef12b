/*
 * Mutable holder for the position of the current challenge item, with setters to fill it and
 * getters to read it back. No value is checked or derived. Strings start as null and ints as zero,
 * so a reader cannot tell an unset sequence or challenge number from a real zero.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.model;

/**
 * 闯关定位信息：updateFlagPlacementPosition 传入的当前关卡小节
 */
public class PlaceMentModel {
    private int challengeNumber;
    private String itemId;
    /**
     * learnStatus, type and wareType are free strings, and no set of allowed values is enforced
     * here.
     */
    private String learnStatus;
    private String title;
    private String type;
    private String wareType;
    private int sequence;

    public int getChallengeNumber() {
        return challengeNumber;
    }

    public void setChallengeNumber(int challengeNumber) {
        this.challengeNumber = challengeNumber;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getLearnStatus() {
        return learnStatus;
    }

    public void setLearnStatus(String learnStatus) {
        this.learnStatus = learnStatus;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWareType() {
        return wareType;
    }

    public void setWareType(String wareType) {
        this.wareType = wareType;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
