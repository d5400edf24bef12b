/*
 * Holds one notice record as a data model that can be built from a JSON object, stored through the
 * table and column annotations, and passed between Android components as a Parcel. modelWithData
 * reads the JSON and returns a new instance; it does not change the one it is called on. The
 * Parcel constructor and writeToParcel must handle the fields in the same order, and CREATOR joins
 * the two. Two notices count as equal by update date and note, while sorting goes by id.
 */
package com.zaldevo.imooc.logic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalnorio.webkit.unimainframekit.bean.MCDataModel;
import com.zaldevo.base.utils.DateUtil;
import com.zaldevo.imooc.logic.whatydb.annotation.Column;
import com.zaldevo.imooc.logic.whatydb.annotation.TableName;

import org.json.JSONException;
import org.json.JSONObject;

@TableName(value = "notic")
public class MCNotice extends MCDataModel implements Parcelable,Comparable<MCNotice> {


    @Column("id")
    private String id;
    @Column("title")
    private String title;
    @Column("note")
    private String note;
    @Column("courseId")
    private String courseId;
    @Column("userId")
    private String userId;
    @Column("userName")
    private String userName;
    @Column("userLoginId")
    private String userLoginId;
    /**
     * isTop and isValid keep the raw text from the JSON rather than a boolean.
     */
    @Column("isTop")
    private String isTop;
    @Column("isValid")
    private String isValid;
    @Column("publishDate")
    private String publishDate;
    @Column("updateDate")
    private String  updateDate;
    @Column("readCount")
    private int readCount;

    public MCNotice(){}
    /**
     * Reads the fields in exactly the order writeToParcel writes them: eleven strings, then
     * readCount as an int. Changing one side without the other shifts every later value.
     */
    public MCNotice(Parcel parcel){
        this.id = parcel.readString();
        this.title = parcel.readString();
        this.note = parcel.readString();
        this.courseId = parcel.readString();
        this.userId = parcel.readString();
        this.userName = parcel.readString();
        this.userLoginId = parcel.readString();
        this.isTop = parcel.readString();
        this.isValid = parcel.readString();
        this.publishDate = parcel.readString();
        this.updateDate = parcel.readString();
        this.readCount = parcel.readInt();
    }
    /**
     * Two notices are equal when updateDate and note match; id and title are ignored. Two null
     * values count as matching.
     */
    @Override
    public boolean equals(Object o) {
        if(this == o)
            return true;
        if(o == null)
            return false;
        if (o instanceof MCNotice) {
            MCNotice oNotice = (MCNotice)o;
            if (same(oNotice.getUpdateDate(), getUpdateDate()) && same(oNotice.getNote(), getNote())){
                return true;
            }else{
                return false;
            }
        }
        return false;
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }



    public String getCourseId() {
        return this.courseId;
    }

    public String getId() {
        return this.id;
    }

    public String getIsTop() {
        return this.isTop;
    }

    public String getIsValid() {
        return this.isValid;
    }

    public String getNote() {
        return this.note;
    }

    public String getPublishDate() {
        return this.publishDate;
    }

    public int getReadCount() {
        return this.readCount;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUpdateDate() {
        return this.updateDate;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getUserLoginId() {
        return this.userLoginId;
    }

    public String getUserName() {
        return this.userName;
    }

    @Override
    public int hashCode() {

        // Must stay consistent with equals, so it uses only updateDate and note. A value that was
        // never set counts as 0.
        return (this.updateDate == null ? 0 : this.updateDate.hashCode()) + (this.note == null ? 0 : this.note.hashCode())*4 ;
    }

    /**
     * Parses data.toString() as JSON, so data must not be null. getString throws JSONException
     * when a key is missing; the catch then returns the model with only the fields set before that
     * key. Only note uses optString, so a missing note becomes an empty string instead of ending
     * the parse.
     */
    @Override
    public MCDataModel modelWithData(Object data) {
        MCNotice noticeModel=new MCNotice();
        try {
            JSONObject obj = new JSONObject(data.toString());
            noticeModel.setId(obj.getString("id"));
            noticeModel.setTitle(obj.getString("title"));
            // readCount is read as text and then parsed. "12" gives 12, while "" or "abc" throws
            // NumberFormatException, which is ignored, so the count stays 0.
            int count = 0;
            try {
                count = Integer.valueOf(obj.getString("readCount"));
            } catch (NumberFormatException ex) {
            }
            noticeModel.setReadCount(count);
            noticeModel.setUserId(obj.getString("userId"));
            noticeModel.setUserName(obj.getString("userName"));
            noticeModel.setUserLoginId(obj.getString("userLoginId"));
            noticeModel.setCourseId(obj.getString("courseId"));
            noticeModel.setIsTop(obj.getString("isTop"));
            noticeModel.setIsValid(obj.getString("isValid"));
            noticeModel.setNote(obj.optString("note"));
            // Both dates are reformatted by DateUtil from the FORMAT_LONG pattern to
            // FORMAT_NEW_MINUTE before they are stored. That means publishDate and updateDate hold
            // display text, not the raw JSON value.
            noticeModel.setUpdateDate(DateUtil.getFormatfromTimeStr(obj.getString("updateDate"), DateUtil.FORMAT_LONG, DateUtil.FORMAT_NEW_MINUTE));
            noticeModel.setPublishDate(DateUtil.getFormatfromTimeStr(obj.getString("publishDate"), DateUtil.FORMAT_LONG, DateUtil.FORMAT_NEW_MINUTE));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return noticeModel;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setId(String id) {
        this.id = id;
    }
    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }

    public void setIsValid(String isValid) {
        this.isValid = isValid;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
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

    public void setUserLoginId(String userLoginId) {
        this.userLoginId = userLoginId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public int describeContents() {
        // Returning 0 means the parcel carries no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.id);
        parcel.writeString(this.title);
        parcel.writeString(this.note);
        parcel.writeString(this.courseId);
        parcel.writeString(this.userId);
        parcel.writeString(this.userName);
        parcel.writeString(this.userLoginId);
        parcel.writeString(this.isTop);
        parcel.writeString(this.isValid);
        parcel.writeString(this.publishDate);
        parcel.writeString(this.updateDate);
        parcel.writeInt(this.readCount);
    }

    /**
     * Typed as a Creator of MCDataModel, so createFromParcel and newArray give the base type even
     * though each element is built as an MCNotice.
     */
    public static final Parcelable.Creator<MCDataModel> CREATOR = new Parcelable.Creator<MCDataModel>() {
        public MCDataModel createFromParcel(Parcel p) {
            return new MCNotice(p);
        }

        public MCDataModel[] newArray(int size) {
            return new MCDataModel[size];
        }
    };

    /**
     * Compares ids as strings, so the order is lexicographic. For example, "10" sorts before "9".
     */
    @Override
    public int compareTo(MCNotice another) {
        return this.getId().compareTo(another.getId());
    }
}
