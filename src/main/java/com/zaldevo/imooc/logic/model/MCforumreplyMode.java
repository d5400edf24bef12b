/*
 * Holds one discussion entry under a reply. modelWithData reads only the server fields, with
 * optString, which gives an empty string for missing keys and never throws. A null json throws
 * NullPointerException. onlyReply and temp_draft are never parsed and change only through their
 * setters.
 */
package com.zaldevo.imooc.logic.model;

import org.json.JSONObject;

/**
 * 回复下的一条讨论：谁回复了谁、内容、时间、头像，以及输入框里未发出的草稿
 */
public class MCforumreplyMode {
	private String id;
	private String parentId;
	private String nickName;
	private String replyNickname;
	private String picFileUrl;
	private String postTime;
	private String detail;
	/**
	 * False until setOnlyReply is called, since parsing never sets it.
	 */
	private boolean onlyReply;
	private String temp_draft;

	public static MCforumreplyMode modelWithData(JSONObject json) {
		MCforumreplyMode mode = new MCforumreplyMode();
		mode.id = json.optString("id");
		mode.parentId = json.optString("parentId");
		mode.nickName = json.optString("nickName");
		mode.replyNickname = json.optString("replyNickname");
		mode.picFileUrl = json.optString("picFileUrl");
		mode.postTime = json.optString("postTime");
		mode.detail = json.optString("detail");
		return mode;
	}

	public String getId() {
		return id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getReplyNickname() {
		return replyNickname;
	}

	public void setReplyNickname(String replyNickname) {
		this.replyNickname = replyNickname;
	}

	public String getPicFileUrl() {
		return picFileUrl;
	}

	public void setPicFileUrl(String picFileUrl) {
		this.picFileUrl = picFileUrl;
	}

	public String getPostTime() {
		return postTime;
	}

	public void setPostTime(String postTime) {
		this.postTime = postTime;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public boolean isOnlyReply() {
		return onlyReply;
	}

	public void setOnlyReply(boolean onlyReply) {
		this.onlyReply = onlyReply;
	}

	public String getTemp_draft() {
		return temp_draft;
	}

	public void setTemp_draft(String temp_draft) {
		this.temp_draft = temp_draft;
	}
}
