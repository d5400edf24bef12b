/*
 * Parses one reply in a forum thread, including its nested discussion list, into a new model. Two
 * flags are derived from the parsed data rather than read from it. Setters let callers change the
 * like state, the discussion flag and the draft after parsing.
 */
package com.zaldevo.imooc.logic.model;

import com.jalnorio.webkit.unimainframekit.bean.MCDataModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题帖的一条回复：内容、回复人、时间、头像、是否精华、赞（自己是否赞过、点赞人名单）和其下的讨论
 */
public class MCThemeForumreply extends MCDataModel {
	private String id;
	private String parentId;
	private String curNum;
	private String body;
	private String nickName;
	private String time;
	private String handIamgeUrl;
	private boolean digest;
	private boolean zambia;
	private boolean otherUserZambia;
	private String otherZambiaNames;
	private boolean comment;
	/**
	 * Initialised to an empty list, so getList never returns null, even when parsing fails.
	 */
	private List<MCforumreplyMode> list = new ArrayList<MCforumreplyMode>();
	private String tempDraft;

	/**
	 * 点赞人名单不为空即有人赞过；讨论不为空即有讨论
	 */
	@Override
	public MCDataModel modelWithData(Object data) {
		MCThemeForumreply model = new MCThemeForumreply();
		try {
			JSONObject json = new JSONObject(data.toString());
			// A missing id throws before any other field is read. The result then has null
			// strings, false flags and an empty list.
			model.id = json.getString("id");
			model.parentId = json.optString("parentId");
			model.curNum = json.optString("curNum");
			model.body = json.optString("body");
			model.nickName = json.optString("nickName");
			model.time = json.optString("time");
			// The JSON key is "handImageUrl", read into a field spelled handIamgeUrl.
			model.handIamgeUrl = json.optString("handImageUrl");
			model.digest = json.optBoolean("isDigest");
			model.zambia = json.optBoolean("zambia");
			model.otherZambiaNames = json.optString("zambiaNames");
			// optString returns an empty string for a missing key, so the flag is false then; any
			// non-empty name string makes it true.
			model.otherUserZambia = model.otherZambiaNames.length() > 0;
			JSONArray replies = json.optJSONArray("replies");
			if (replies != null) {
				for (int i = 0; i < replies.length(); i++) {
					// getJSONObject throws when an element is not an object. The catch then keeps
					// the replies read so far, and comment stays false.
					model.list.add(MCforumreplyMode.modelWithData(replies.getJSONObject(i)));
				}
			}
			// Set after the loop, so it is true only when at least one reply was parsed.
			model.comment = model.list.size() > 0;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return model;
	}

	@Override
	public String getId() {
		return id;
	}

	public String getParentId() {
		return parentId;
	}

	public String getCurNum() {
		return curNum;
	}

	public String getBody() {
		return body;
	}

	public String getNickName() {
		return nickName;
	}

	public String getTime() {
		return time;
	}

	public String getHandIamgeUrl() {
		return handIamgeUrl;
	}

	public boolean isDigest() {
		return digest;
	}

	/**
	 * Returns a boxed Boolean from the primitive field.
	 */
	public Boolean getZambia() {
		return zambia;
	}

	public void setZambia(boolean zambia) {
		this.zambia = zambia;
	}

	public boolean isOtherUserZambia() {
		return otherUserZambia;
	}

	public void setOtherUserZambia(boolean otherUserZambia) {
		this.otherUserZambia = otherUserZambia;
	}

	public String getOtherZambiaNames() {
		return otherZambiaNames;
	}

	public void setOtherZambiaNames(String otherZambiaNames) {
		this.otherZambiaNames = otherZambiaNames;
	}

	public boolean isComment() {
		return comment;
	}

	public void setComment(boolean comment) {
		this.comment = comment;
	}

	public List<MCforumreplyMode> getList() {
		return list;
	}

	public String getTempDraft() {
		return tempDraft;
	}

	public void setTempDraft(String tempDraft) {
		this.tempDraft = tempDraft;
	}
}
