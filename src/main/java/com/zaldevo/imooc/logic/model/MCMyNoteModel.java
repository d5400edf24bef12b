/*
 * A course-note model whose modelWithData builds a new instance from a JSON string, turning the
 * HTML title and note body into plain text through StringUtils.htmlStrToTextStr. Two JSON keys are
 * renamed on the way in: note becomes content and loginId becomes userId. lastPerateDate is
 * derived from updateDate with a fallback to createDate, and the two boolean flags are set only by
 * a "1" string. A null or empty argument, or any exception during parsing, yields null rather than
 * a partial model.
 */
package com.zaldevo.imooc.logic.model;

import com.jalnorio.webkit.unimainframekit.bean.MCDataModel;
import com.zaldevo.imooc.logic.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

@SuppressWarnings("serial")
public class MCMyNoteModel extends MCDataModel implements Serializable {

    /**
     * Holds the class's simple name; it is unrelated to the per-note tag field despite the similar
     * getter names.
     */
    private static final String TAG = MCMyNoteModel.class.getSimpleName();
    /**
     * 标题
     */
    private String title;
    /**
     * 笔记内容
     */
    private String content;

    /**
     * 课程id
     */
    private String courseId;
    /**
     * 用户id
     */
    private String userId;

    /**
     * 创建日期
     */
    private String createDate;

    /**
     * 编辑日期
     */
    private String lastPerateDate;
    /**
     * 更新时间
     */
    private String updateDate;

    /**
     * 自增id
     */
    private String id;

    /**
     * 笔记标签
     */
    private String tag;

    /**
     * 用户ssuId
     */
    private String ssuUserId;

    /**
     * ssoUserTrueName
     */
    private String ssoUserTrueName;

    /**
     * 头像
     */
    private String photo;

    /**
     * 是否公开笔记
     */
    private boolean isPublic;

    /**
     * 老师是否推荐
     */
    private boolean isTRecommend;

    /**
     * Returns the class-name constant, not a note's tag; the tag field is read through getMTag.
     */
    public static String getTag() {
        return TAG;
    }

    public String getContent() {
        return content;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCreateDate() {
        return createDate;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getLastPerateDate() {
        return lastPerateDate;
    }

    public String getMTag() {
        return tag;
    }

    public String getPhoto() {
        return photo;
    }

    public String getSsoUserTrueName() {
        return ssoUserTrueName;
    }


    public String getSsuUserId() {
        return ssuUserId;
    }

    public String getTitle() {
        return title;
    }


    public String getUpdateDate() {
        return updateDate;
    }

    public String getUserId() {
        return userId;
    }


    public boolean isPublic() {
        return isPublic;
    }

    public boolean isTRecommend() {
        return isTRecommend;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastPerateDate(String lastPerateDate) {
        this.lastPerateDate = lastPerateDate;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public void setSsoUserTrueName(String ssoUserTrueName) {
        this.ssoUserTrueName = ssoUserTrueName;
    }

    public void setSsuUserId(String ssuUserId) {
        this.ssuUserId = ssuUserId;
    }

    public void setTRecommend(boolean isTRecommend) {
        this.isTRecommend = isTRecommend;
    }

    /**
     * Writes the tag field that getMTag returns; the static getTag is not affected.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public MCMyNoteModel modelWithData(Object arg) {
        if (arg == null) {
            return null;
        }
        String jsonStr = arg.toString();
        MCMyNoteModel model = null;
        try {
            if (jsonStr != null && jsonStr.length() > 0) {
                model = new MCMyNoteModel();
                JSONObject jsonObject = new JSONObject(jsonStr);
                // optString returns an empty string for missing keys, so these string fields are
                // never null after parsing, unlike photo.
                model.setId(jsonObject.optString("id"));
                model.setTitle(StringUtils.htmlStrToTextStr(jsonObject.optString("title")));
                model.setContent(StringUtils.htmlStrToTextStr(jsonObject.optString("note")));
                model.setTag(jsonObject.optString("tag"));
                model.setCourseId(jsonObject.optString("courseId"));
                model.setUserId(jsonObject.optString("loginId"));
                model.setSsuUserId(jsonObject.optString("ssuUserId"));
                model.setSsoUserTrueName(jsonObject.optString("ssoUserTrueName"));

                // For a JSON null, optString returns the text "null", which the next check
                // catches; a missing key gives an empty string and no fallback.
                String lastDate = jsonObject.optString("updateDate");

                if (lastDate.equals("null")) {
                    // Example: updateDate null and createDate "c1" give lastPerateDate "c1", while
                    // updateDate itself is still stored as the text "null" below.
                    lastDate = jsonObject.optString("createDate");
                }

                model.setLastPerateDate(lastDate);
                model.setCreateDate(jsonObject.optString("createDate"));
                model.setUpdateDate(jsonObject.optString("updateDate"));
                // Guarded so that a missing or null photo leaves the field null rather than
                // setting an empty string.
                if (!jsonObject.isNull("photo")) {
                    model.setPhoto(jsonObject.optString("photo"));
                }
                {
                    if (jsonObject.has("isPublic")) {
                        // Only the exact string "1" sets the flag; any other value leaves the
                        // default false.
                        if ("1".equals(jsonObject.getString("isPublic"))) {
                            model.setPublic(true);
                        }
                    }
                }

                if (jsonObject.has("isTRecommend")) {
                    if ("1".equals(jsonObject.getString("isTRecommend"))) {
                        model.setTRecommend(true);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Discards the partly built model so any failure, including one in the flag lookups,
            // reaches the caller as null.
            model = null;
        }
        return model;
    }

}
