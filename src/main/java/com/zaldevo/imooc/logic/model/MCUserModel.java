/*
 * Holds one user's profile and builds a new user from a JSON payload through modelWithData, which
 * reads each known key only when it is present and maps a few wire formats onto fields. The
 * converters map integer codes onto the gender and user-type enums, and any unrecognised code
 * falls back to a default. The remaining members are plain accessors, and toString lists most
 * fields for logging.
 */
package com.zaldevo.imooc.logic.model;

import com.zaldevo.base.define.MCBaseDefine.MCGender;
import com.zaldevo.base.define.MCBaseDefine.MCUserType;
import com.jalnorio.webkit.unimainframekit.bean.MCDataModel;

import java.io.Serializable;

import org.json.JSONObject;

public class MCUserModel extends MCDataModel implements Serializable {

	private int companyId;
	private String desc;
	private String id;
	private String imageUrl;
	private String loginToken;
	private String mobile;
	private String nickname;
	private String qq;
	private String sex;
	private String trueName;
	private MCUserType type;
	private MCGender gender; // 用户性别
	private String loginType;
	private String emile;

	/**
	 * Codes 1 and 2 give male and female; 0, 3 and every other value, negatives included, give
	 * unknown, so 7 maps to MC_GENDER_UNKNOWN.
	 */
	MCGender convertIntToGender(int i) {

		if (i == 0) {
			return MCGender.MC_GENDER_UNKNOWN;
		} else if (i == 1) {
			return MCGender.MC_GENDER_MALE;
		} else if (i == 2) {
			return MCGender.MC_GENDER_FEMALE;
		} else if (i == 3) {
			return MCGender.MC_GENDER_UNKNOWN;
		} else {
			return MCGender.MC_GENDER_UNKNOWN;
		}
	}

	MCUserType convertIntToType(int i) {

		if (i == 0) {
			return MCUserType.MC_USER_TYPE_NORMAL;
		} else if (i == 1) {
			return MCUserType.MC_USER_TYPE_TEACHER;
		} else {
			return MCUserType.MC_USER_TYPE_NORMAL;
		}
	}

	public int getCompanyId() {
		return companyId;
	}

	public String getDesc() {
		return desc;
	}

	public String getEmile() {
		return emile;
	}

	public MCGender getGender() {
		return gender;
	}

	@Override
	public String getId() {
		return id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getLoginToken() {
		return loginToken;
	}

	public String getLoginType() {
		return loginType;
	}

	public String getMobile() {
		return mobile;
	}

	public String getNickname() {
		return nickname;
	}

	public String getQq() {
		return qq;
	}

	public String getSex() {
		return sex;
	}

	public String getTrueName() {
		return trueName;
	}

	public MCUserType getType() {
		return type;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setEmile(String emile) {
		this.emile = emile;
	}

	public void setGender(MCGender gender) {
		this.gender = gender;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setLoginToken(String loginToken) {
		this.loginToken = loginToken;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public void setType(MCUserType type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "MCUserModel [companyId=" + companyId + ", desc=" + desc
				+ ", gender=" + gender + ", id=" + id + ", imageUrl="
				+ imageUrl + ", nickname=" + nickname + ", loginType="
				+ loginType + ", emile=" + emile + ", sex=" + sex
				+ ", loginToken=" + loginToken + ", type=" + type + "]";
	}
	/**
	 * 根据json数据填充用户对象
	 */
	@Override
	public MCUserModel modelWithData(Object json) {
		MCUserModel user = null;
		String jsonString = json.toString();
		// Empty payload text yields null rather than an empty user.
		if(jsonString == null || jsonString.length() <= 0){
			return user;
		}
		user = new MCUserModel();
		try {

			// A parse error, or a key whose value has the wrong type, jumps to the catch block, so
			// the caller gets a user holding only the fields set before that key; a non-numeric
			// "company_id" leaves sex and type unset.
			JSONObject data = new JSONObject(jsonString);

			if (data.has("uId")) {
				user.setId( data.getString("uId"));
			}
			if (data.has("trueName")) {
				user.setTrueName(data.getString("trueName"));
			}
			if (data.has("mobile")) {
				// The literal text "null" becomes an empty string, and other values are stored
				// unchanged.
				user.setMobile(data.getString("mobile").equals("null") ? "" : data.getString("mobile"));
			}
			if (data.has("qq")) {
				user.setQq(data.getString("qq"));
			}
			if (data.has("nickName")) {

				// Only the check trims the value, so " Ann " is stored with its spaces while "
				// null " becomes "".
				user.setNickname(data.getString("nickName").trim().equals("null") ? "": data.getString("nickName"));
			}
			if (data.has("email")) {
				// A "null" email becomes the fixed placeholder "未绑定邮箱" rather than an empty
				// string.
				user.setEmile(data.getString("email").trim().equals("null") ? "未绑定邮箱" : data.getString("email"));
			}
			// This key has no presence check, and org.json's optString yields an empty string when
			// "photo" is missing.
			user.setImageUrl(data.optString("photo"));
			if (data.has("company_id")) {
				user.setCompanyId(data.getInt("company_id"));
			}
			if (data.has("gender")) {
				// The text goes into sex, not the gender enum field, and "null" defaults to "男".
				user.setSex(data.getString("gender").trim().equals("null") ? "男"
						: data.getString("gender"));
			}
			if (data.has("is_v")) {
				// An absent "is_v" still sets a type, so a fully parsed user never has a null
				// type.
				user.setType(convertIntToType(data.getInt("is_v")));
			} else {
				user.setType(MCUserType.MC_USER_TYPE_NORMAL);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}

}
