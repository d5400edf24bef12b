/*
 * Holds one section's data as a plain mutable bean: text fields such as id, title, type and URLs,
 * two nested holders of LD, SD and HD strings, state flags, and a link to another instance of the
 * same class. Nothing is computed or checked, so each setter stores its argument as given and each
 * getter returns the stored value, which is null, false or zero until set.
 */
package com.zaldevo.base.model;

import java.io.Serializable;

/**
 * Serializable, so every field not marked transient, parentModel and both nested info objects
 * included, is written with it. The nested info classes implement Serializable as well,
 * so an instance that holds one can be serialized.
 */
public class MCXmlSectionModel implements Serializable {

	/**
	 * Kept apart from the int time field; setting one never updates the other, and nothing here
	 * keeps them in agreement.
	 */
	private String strTime;
	private String id;
	private String thumbImage;
	private String videoUrl;
	private String title;
	private String type;
	private String screenUrl;
	private VideoM3U8Info videom3U8Info;
	private boolean isPlaying;
	private ScreenM3U8Info screenm3U8Info;
	/**
	 * parentModel and the isParent flag are set separately, and nothing here ties one to the
	 * other.
	 */
	private MCXmlSectionModel parentModel;
	private boolean isParent;
	private int time;
	private boolean isLocal;
	/**
	 * The public fields from here on are read and written directly, except subtitlePath and
	 * xmlPath, which also have accessors; all start as false, zero or null.
	 */
	public boolean isVideo_Image = false;
	public boolean isChapter=false;
	public  int thumb_count = 0;
	public  String file = null;
	public  String thumbName = null;
	public  String filePicName = null;
	public  int file_count = 0;
	public  String elementId = null;
	public  String xmlPath = null;
	public int currnetCheck = 0;
	public String subtitlePath=null;

	public String getId() {
		return id;
	}

	public MCXmlSectionModel getParentModel() {
		return parentModel;
	}

	public ScreenM3U8Info getScreenM3U8Info() {
		return screenm3U8Info;
	}

	public String getScreenUrl() {
		return screenUrl;
	}

	public String getStrTime() {
		return strTime;
	}

	/**
	 * Reads the same public field that callers may also assign directly, so both routes see one
	 * value.
	 */
	public String getSubtitlePath() {
		return subtitlePath;
	}

	public String getThumbImage() {
		return thumbImage;
	}

	public int getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public VideoM3U8Info getVideoM3U8Info() {
		return videom3U8Info;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getXmlPath() {
		return xmlPath;
	}

	public boolean isLocal() {
		return isLocal;
	}

	public boolean isParent() {
		return isParent;
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	/**
	 * Sets only the flag; parentModel is left unchanged.
	 */
	public void setParent(boolean isParent) {
		this.isParent = isParent;
	}

	public void setParentModel(MCXmlSectionModel parentModel) {
		this.parentModel = parentModel;
	}

	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}

	public void setScreenM3U8Info(ScreenM3U8Info screenm3u8Info) {
		this.screenm3U8Info = screenm3u8Info;
	}

	public void setScreenUrl(String screenUrl) {
		this.screenUrl = screenUrl;
	}

	public void setStrTime(String strTime) {
		this.strTime = strTime;
	}

	public void setSubtitlePath(String subtitlePath) {
		this.subtitlePath = subtitlePath;
	}

	public void setThumbImage(String thumbImage) {
		this.thumbImage = thumbImage;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setVideoM3U8Info(VideoM3U8Info videom3U8Info) {
		this.videom3U8Info = videom3U8Info;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public void setXmlPath(String xmlPath) {
		this.xmlPath = xmlPath;
	}

	/**
	 * Three independent quality slots, any of which may stay null. It matches VideoM3U8Info field
	 * for field, but the two are distinct types and cannot be assigned to each other.
	 */
	public static class ScreenM3U8Info implements Serializable {
		private String LD;
		private String SD;
		private String HD;

		public String getHD() {
			return HD;
		}

		public String getLD() {
			return LD;
		}

		public String getSD() {
			return SD;
		}

		/**
		 * The parameter name differs from the field only in case, so the assignment needs no this
		 * qualifier.
		 */
		public void setHD(String hD) {
			HD = hD;
		}

		public void setLD(String lD) {
			LD = lD;
		}

		public void setSD(String sD) {
			SD = sD;
		}

	}

	/**
	 * Same LD, SD and HD layout as ScreenM3U8Info, used for the videom3U8Info field.
	 */
	public static class VideoM3U8Info implements Serializable {
		private String LD;
		private String SD;
		private String HD;

		public String getHD() {
			return HD;
		}

		public String getLD() {
			return LD;
		}

		public String getSD() {
			return SD;
		}

		public void setHD(String hD) {
			HD = hD;
		}

		public void setLD(String lD) {
			LD = lD;
		}

		public void setSD(String sD) {
			SD = sD;
		}

	}

}
