/*
 * Enums for user gender, user role and the three levels of upgrade prompt, from none through
 * optional to required.
 */
package com.zaldevo.base.define;

/**
 * 用户和升级的类型定义（下载节点、媒体类型见 com.jalnorio.webkit.unimainframekit.downloadresourse.download.define.MCBaseDefine）
 */
public class MCBaseDefine {

	public enum MCGender {
		MC_GENDER_UNKNOWN, MC_GENDER_MALE, MC_GENDER_FEMALE
	}

	public enum MCUserType {
		MC_USER_TYPE_NORMAL, MC_USER_TYPE_TEACHER
	}

	/**
	 * 新版本提示：无需升级、可选升级、必须升级
	 */
	public enum MCUpgradeType {
		MC_UPGRADE_TYPE_NO_UPGRADE, MC_UPGRADE_TYPE_NEED_UPGRADE, MC_UPGRADE_TYPE_MUST_UPGRADE
	}
}
