/*
 * A live-session model that parses its fields from JSON and turns them into display text.
 * modelWithData always builds a fresh instance from optString/optInt lookups, so missing keys
 * become empty strings and status 0. itemId is never filled there, and getId always returns null.
 * getButtonText picks a label from status, while showTime combines oneY and oneDate to choose how
 * much of the start and end times to show through DateUtil.
 */
package com.zaldevo.imooc.logic.model;

import com.zaldevo.base.log.MCLog;
import com.jalnorio.webkit.unimainframekit.bean.MCDataModel;
import com.zaldevo.base.utils.DateUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播model
 *
 */
public class MCLiveOnLineModel extends MCDataModel {
    /**
     * startTime : 2014-10-20 00:00:00.0
     * endTime : 2014-10-31 00:00:00.0
     * status : 1
     * liveLink : http://www.baidu.com
     * note : 直播
     */

    private String startTime;
    private String endTime;
    private int status;// 0为直播未开始
    // 1为可以进入直播室
    // 2查看回放
    private String liveLink;// 直播地址
    private String note;
    private String itemId;
    private String title;

    /**
     * Statuses 0, 1 and 2 each map to a fixed label and any other value to a fallback; a status
     * key missing from the JSON parses as 0 and so shows the not-started label.
     */
    public String getButtonText() {
        if (getStatus() == 0) {
            return "直播未开始哦~";
        } else if (getStatus() == 1) {
            return "进入直播室";
        } else if (getStatus() == 2) {
            return "查看回放回放";
        } else {
            return "暂无的状态";
        }
    }

    /**
     * @return the endTime
     */
    public String getEndTime() {
        return endTime;
    }

    /**
     * @return the itemId
     */
    public String getItemId() {
        return itemId;
    }

    /**
     * @return the liveLink
     */
    public String getLiveLink() {
        return liveLink;
    }

    /**
     * @return the note
     */
    public String getNote() {
        return note;
    }

    /**
     * @return the startTime
     */
    public String getStartTime() {
        return startTime;
    }

    /**
     * @return the status
     */
    public int getStatus() {
        return status;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public MCDataModel modelWithData(Object arg) {
        // A JSONException from the constructor leaves this instance with null strings and status
        // 0, and it is still returned, so callers never get null here.
        MCLiveOnLineModel liveOnLine = new MCLiveOnLineModel();
        JSONObject jo;
        try {
            MCLog.e("arg1=== ", arg.toString());
            jo = new JSONObject(arg.toString());
            liveOnLine.setStartTime(jo.optString("startTime"));
            liveOnLine.setEndTime(jo.optString("endTime"));
            liveOnLine.setStatus(jo.optInt("status"));
            liveOnLine.setLiveLink(jo.optString("liveLink"));
            liveOnLine.setTitle(jo.optString("title"));
            liveOnLine.setNote(jo.optString("note"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return liveOnLine;
    }

    /**
     * @param endTime the endTime to set
     */
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * @param itemId the itemId to set
     */
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * @param liveLink the liveLink to set
     */
    public void setLiveLink(String liveLink) {
        this.liveLink = liveLink;
    }

    /**
     * @param note the note to set
     */
    public void setNote(String note) {
        this.note = note;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public boolean oneDate() {// endTime startTime日期是否相同
        // Strips a trailing space plus hh:mm:ss and one fractional digit, the shape shown in the
        // field notes, leaving only the date part; a value without that exact suffix is compared
        // whole, so a missing fraction makes two same-day times differ.
        String s = startTime.replaceAll("\\s([\\d]{2}:){2}\\d{2}\\.\\d$", "");
        String e = endTime.replaceAll("\\s([\\d]{2}:){2}\\d{2}\\.\\d$", "");

        return s.equals(e);
    }

    public boolean oneY() {// startTime与当前时间年份是否相同
        // A plain substring test: it is true if the year text from DateUtil.getYear appears
        // anywhere in startTime.
        return startTime.contains(DateUtil.getYear(new Date()));
    }

    public String showTime() {
        // Same-year sessions drop the year from the start text; others keep it.
        return showTime(oneY() ? DateUtil.FORMAT_MM_DD_CN
                : DateUtil.FORMAT_yyyy_MM_DD_CN);
    }

    public String showTime(String format) {
        String start = DateUtil.getFormatfromTimeStr(startTime, DateUtil.FORMAT_FULL,
                format);
        // The end is appended only as "-" plus its hour and minute, and only when oneDate holds; a
        // session spanning several days shows just the formatted start.
        String end = oneDate() ? "-"
                + DateUtil.getFormatfromTimeStr(endTime, DateUtil.FORMAT_FULL,
                DateUtil.FORMAT_HH_MM_CN) : "";
        return start + end;
    }
}
