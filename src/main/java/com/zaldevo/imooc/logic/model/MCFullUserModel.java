/*
 * A full user profile that extends the base user model with extra profile fields, plus a
 * modelWithData that fills one from a JSON string. Parsing writes into the instance returned by
 * getInit: the nested fullUserModel when one has been set, otherwise a new object. So
 * setFullUserModel must come first if an existing profile is to be updated in place. Only the
 * update flag, id, nickname, login type and token, photo URL and UC00OOIIll11 come from the JSON;
 * every other field keeps whatever value it already had.
 */
package com.zaldevo.imooc.logic.model;

import com.zaldevo.imooc.logic.contants.Contants;

import java.util.List;

import org.json.JSONObject;

public class MCFullUserModel extends MCUserModel {

    private static final long serialVersionUID = 1L;
    private String job;
    private List<MCJobModel> jobs;
    private String email;
    private String pwdLastUpdateTime;
    private int exist;
    private String about;
    private String baseInfoLastUpdateTime;
    private String city;
    private String UC00OOIIll11;
    private String mark;
    /**
     * Target that modelWithData fills in place when non-null; the parser itself never assigns it.
     */
    private MCFullUserModel fullUserModel;
    /**
     * Starts at DEFAULT_UPDATE for every new instance; modelWithData only ever moves it to
     * NO_UPDATE, never back.
     */
    private int updateFlag = Contants.DEFAULT_UPDATE;
    private String loginChannel;

    private boolean is_friend;

    public String getAbout() {
        return about;
    }

    public String getBaseInfoLastUpdateTime() {
        return baseInfoLastUpdateTime;
    }

    public String getCity() {
        return city;
    }

    public String getEmail() {
        return email;
    }

    public int getExist() {
        return exist;
    }

    public MCFullUserModel getFullUserModel() {
        return fullUserModel;
    }

    /**
     * The fresh instance created when fullUserModel is null is not stored, so two calls in that
     * state return two different objects.
     */
    public MCFullUserModel getInit() {
        if (fullUserModel == null) {
            return new MCFullUserModel();
        }
        return fullUserModel;
    }

    public boolean getIs_friend() {
        return is_friend;
    }

    public String getJob() {
        return job;
    }

    public List<MCJobModel> getJobs() {
        return jobs;
    }

    public String getLoginChannel() {
        return loginChannel;
    }

    public String getMark() {
        return mark;
    }

    public String getPwdLastUpdateTime() {
        return pwdLastUpdateTime;
    }

    public String getUC00OOIIll11() {
        return UC00OOIIll11;
    }

    public int getUpdateFlag() {
        return updateFlag;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public void setBaseInfoLastUpdateTime(String baseInfoLastUpdateTime) {
        this.baseInfoLastUpdateTime = baseInfoLastUpdateTime;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExist(int exist) {
        this.exist = exist;
    }

    public void setFullUserModel(MCFullUserModel fullUserModel) {
        this.fullUserModel = fullUserModel;
    }

    public void setIs_friend(boolean is_friend) {
        this.is_friend = is_friend;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setJobs(List<MCJobModel> jobs) {
        this.jobs = jobs;
    }

    public void setLoginChannel(String loginChannel) {
        this.loginChannel = loginChannel;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setPwdLastUpdateTime(String pwdLastUpdateTime) {
        this.pwdLastUpdateTime = pwdLastUpdateTime;
    }

    public void setUC00OOIIll11(String uC00OOIIll11) {
        UC00OOIIll11 = uC00OOIIll11;
    }

    public void setUpdateFlag(int updateFlag) {
        this.updateFlag = updateFlag;
    }

    @Override
    public MCFullUserModel modelWithData(Object arg) {

        String jsonStr = arg.toString();
        MCFullUserModel model = null;

        try {
            if (jsonStr != null && jsonStr.length() > 0) {

                model = getInit();
                JSONObject jsonObject = new JSONObject(jsonStr);
                // only an explicit has_update of 0 marks the model as not updated
                if (jsonObject.has("has_update") && jsonObject.getInt("has_update") != 0 || !jsonObject.has("has_update")) {

                } else {
                    // Example: {"has_update":0} lands here, while {"has_update":1} or no key at
                    // all leaves the flag as it was, which on a reused fullUserModel may already
                    // be NO_UPDATE.
                    model.setUpdateFlag(Contants.NO_UPDATE);
                }

                // isNull is true for a missing key as well as a JSON null, so either case keeps
                // the previous id instead of clearing it.
                if (!jsonObject.isNull("userID")) {
                    model.setId(jsonObject.getString("userID"));
                }

                if (!jsonObject.isNull("nickName")) {
                    model.setNickname(jsonObject.getString("nickName"));
                }
                // Unlike the guarded fields, optString yields an empty string for a missing key,
                // so these two are overwritten even when absent.
                model.setLoginType(jsonObject.optString("loginType"));
                model.setLoginToken(jsonObject.optString("loginToken"));
                if (!jsonObject.isNull("headphotoURL")) {
                    model.setImageUrl(jsonObject.getString("headphotoURL"));
                }

                if (!jsonObject.isNull("UC00OOIIll11")) {
                    model.setUC00OOIIll11(jsonObject.getString("UC00OOIIll11"));
                }

            }
        } catch (Exception e) {
            // A failure after getInit, such as a non-numeric has_update, still returns the partly
            // filled model rather than null.
            e.printStackTrace();
        }

        return model;
    }
}
