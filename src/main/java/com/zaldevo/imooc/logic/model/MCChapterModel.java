/*
 * Parses a chapter from JSON into a display name and a list of section models. modelWithData
 * builds a new chapter from the argument's string form, prefixes sectionTitle with
 * Contants.SPACENOP, and turns each entry of the resources array into an MCSectionModel numbered
 * from 1, with any type label placed before its name. The instance it is called on is left
 * unchanged, and the new chapter is returned.
 */
package com.zaldevo.imooc.logic.model;

import com.jalnorio.webkit.unimainframekit.bean.MCDataModel;
import com.zaldevo.imooc.logic.contants.Contants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 章节数据
 */
public class MCChapterModel extends MCDataModel {

	private String id;

	private boolean first;// 是否是该课程的第一个章节
	private String name; // 章节名,列表的显示名
	private int seq; // 章节次序
	private int courseId; // 所属课程
	private List<MCSectionModel> sections; // 小节

	public int getCourseId() {
		return courseId;
	}

	@Override
	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * The list is returned untyped, but its elements are MCSectionModel.
	 */
	public List getSections() {
		return sections;
	}

	public int getSeq() {
		return seq;
	}

	public boolean isFirst() {
		return first;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public void setFirst(boolean first) {
		this.first = first;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSections(List<MCSectionModel> sections) {
		this.sections = sections;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	/**
	 * Only name and sections are filled here, while id, seq, courseId and first keep their
	 * defaults.
	 */
	@Override
	public MCChapterModel modelWithData(Object json) {
		// Stays null when json is null, so null input gives a null result.
		MCChapterModel chapter = null;
		if (json != null) {

			chapter = new MCChapterModel();
			// Any parse error is printed and swallowed, and the partly built chapter is still
			// returned: for example, if resources is missing, the name is set but sections stay
			// null.
			try {
				JSONObject detailJSON = new JSONObject(json.toString());

				List<MCSectionModel> list = new ArrayList<MCSectionModel>();
				chapter.setName(Contants.SPACENOP + detailJSON.getString("sectionTitle"));
                
				JSONArray test = detailJSON.getJSONArray("resources");
				for (int u = 0; u < test.length(); u++) {
					MCSectionModel sectionModel = new MCSectionModel();
					sectionModel = sectionModel
							.modelWithData(test.getJSONObject(u));
					// seq is the 1-based position in the resources array, so the third entry gets
					// 3.
					sectionModel.setSeq(u + 1);
					String surfix = "";
					if (sectionModel.getType() == null) {
						surfix += "";
					} else {
						// The label goes in front with no space after it, so type info T and name
						// N give " (T)N".
						surfix += (" (" + sectionModel.getType().typeInfo() + ")");
					}

					sectionModel.setName(surfix + sectionModel.getName());
					list.add(sectionModel);
				}
				chapter.setSections(list);

			} catch (Exception e) {
				e.printStackTrace();

			}
		}
		return chapter;

	}
}
