/*
 * Plain holder for one entry of a section list, mixing private fields behind accessors with public
 * fields that callers set directly. parentModel links an entry to another MCXmlSectionModel, so
 * entries can form a parent-child tree, with isParent marking the upper level.
 */
package com.jalnorio.webkit.unimainframekit.downloadresourse.download.model;

public class MCXmlSectionModel {
	private String id;
	private String title;
	/**
	 * time is an int and strTime is a separate text field; neither setter keeps the two in step.
	 */
	private int time;
	private String videoUrl;
	private String screenUrl;
	private String thumbImage;
	private String type;
	private boolean isPlaying;
	private MCXmlSectionModel parentModel;
	private boolean isLocal;
	private boolean isParent;
	private String strTime;
	
	/**
	 * These public fields have no accessors; they are read and written directly and default to
	 * null or false.
	 */
	public String elementId;
	public String taskId;
	public String file;
	public boolean isChapter;
	
	public boolean isVideo_Image;
	public String thumbName;
	public String filePicName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isParent() {
		return isParent;
	}

	public void setParent(boolean isParent) {
		this.isParent = isParent;
	}

	public String getStrTime() {
		return strTime;
	}

	public void setStrTime(String strTime) {
		this.strTime = strTime;
	}

	public boolean isLocal() {
		return isLocal;
	}

	public void setLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	public MCXmlSectionModel getParentModel() {
		return parentModel;
	}

	public void setParentModel(MCXmlSectionModel parentModel) {
		this.parentModel = parentModel;
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getScreenUrl() {
		return screenUrl;
	}

	public void setScreenUrl(String screenUrl) {
		this.screenUrl = screenUrl;
	}

	public String getThumbImage() {
		return thumbImage;
	}

	public void setThumbImage(String thumbImage) {
		this.thumbImage = thumbImage;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	
	
}
