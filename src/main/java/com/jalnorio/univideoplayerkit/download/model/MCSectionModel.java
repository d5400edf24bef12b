/*
 * Models one course section: its media type, title, playback address, progress and download sizes,
 * plus chapter and course context. It also builds instances from server JSON. modelWithData parses
 * a JSON object into a new instance and uses the package-private convert helpers to turn string
 * and int codes into the enums declared at the bottom. The media type must be read before the
 * link, because it decides whether the link is kept as a web address or resolved into a video file
 * address against a stored learn-space address. The remaining members are plain getters and
 * setters, and startTime, endTime and totalTime start at zero.
 */
package com.jalnorio.univideoplayerkit.download.model;

import android.text.TextUtils;

import com.jalnorio.webkit.unimainframekit.downloadresourse.download.define.MCBaseDefine;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.define.MCDate;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.define.MCTime;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VideoItemModel;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.univideoplayerkit.utils.StringUtils;
import com.jalnorio.webkit.unimainframekit.bean.MCDataModel;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 节的内容信息：类型、名称、播放地址；<br />
 * 所属课程及章信息；<br />
 * 下载大小及M3U8信息；<br />
 */
public class MCSectionModel extends MCDataModel implements Serializable{
	private String id;
	private String title;
	private String time;
	private String name;
	private String orgName;			//不带序号的名字
	private MCBaseDefine.MCMediaType mediaType;			//媒体节的类型
	private MCTime duration;		//视频时长
	private MCTime progress;		//播放进度
	private MCSectionStatus status;
	/**
	 * Snapshot of the status first parsed from JSON; modelWithData copies status into it, so later
	 * changes to status leave the parsed value here.
	 */
	private MCSectionStatus orgStatus;
	private MCCourseFocusStatus isFocused;	//是否关注
	private MCDate lastdate;
	private String courseId;
	private String chapterTitle;
	private  int chapterId;
	private long mediaSize;					//媒体素材的大小
	private long downloadMediaSize;			//已经下载媒体素材的大小

	private String sectionTitle;
	private int chapterSeq;
	private int seq;
	private String sectionName;
	private String sectionTimeTotal;
	private String videoJpg;//视频截图
	private String mediaUrl;//播放地址
	private String productTime;//时间

	private String type;

	/**
	 * These three times start at 0 and change only through their setters.
	 */
	private long startTime = 0L;
	private long endTime = 0L;
	private long totalTime = 0L;

	/**
	 * Maps the server's lowercase type word to a media type by exact, case-sensitive match. Any
	 * other word, including null, gives null, which modelWithData then treats as not-video. Note
	 * that "text" maps to the programme type and "test" to the evaluation type.
	 */
	MCBaseDefine.MCMediaType convertMediaTypeFromString(String type) {
		if ("video".equals(type)) {
			return MCBaseDefine.MCMediaType.MC_VIDEO_TYPE;
		} else if ("text".equals(type)) {
			return MCBaseDefine.MCMediaType.MC_PROGRAMME_TYPE;
		} else if ("doc".equals(type)) {
			return MCBaseDefine.MCMediaType.MC_DOC_TYPE;
		} else if ("resource".equals(type)) {
			return MCBaseDefine.MCMediaType.MC_RESOURCE_TYPE;
		} else if ("courseware".equals(type)) {
			return MCBaseDefine.MCMediaType.MC_COURSEWARE_TYPE;
		} else if ("homework".equals(type)) {
			return MCBaseDefine.MCMediaType.MC_HOMEWORK_TYPE;
		} else if ("topic".equals(type)) {
			return MCBaseDefine.MCMediaType.MC_TOPIC_TYPE;
		} else if ("test".equals(type)) {
			return MCBaseDefine.MCMediaType.MC_EVALUATION_TYPE;
		} else if ("link".equals(type)) {
			return MCBaseDefine.MCMediaType.MC_LINK_TYPE;
		} else if ("live".equals(type)) {
			return MCBaseDefine.MCMediaType.MC_LIVE_TYPE;
		}
		return null;
	}
	
	/**
	 * Any unknown word, an empty string or null falls back to UNPLAY, the same result as
	 * "untouch"; PLAYING is never produced here.
	 */
	MCSectionStatus convertStatusFromString(String status) {
		if ("untouch".equals(status)) {//章节未开始播放视频
			return MCSectionStatus.MC_SECTION_UNPLAY;
		} else if ("incomplete".equals(status)) {//视频播放未完成
			return MCSectionStatus.MC_SECTION_PLAYED;
		} else if ("completed".equals(status)) {//视频播放完成
			return MCSectionStatus.MC_SECTION_FINISH;
		}
		return MCSectionStatus.MC_SECTION_UNPLAY;
	}
	
	/**
	 * Only the exact value 1 counts as focused; 0, negatives and every other number give
	 * unfocused.
	 */
	MCCourseFocusStatus convertCourseFocusStatusFromInt(int status) {
		if (status == 1) {
			return MCCourseFocusStatus.MC_COURSE_FOCUSED;
		} else {
			return MCCourseFocusStatus.MC_COURSE_UNFOCUSED;
		}
	}
	
	/**
	 * Builds a new section from data.toString() parsed as a JSON object and returns it, leaving
	 * this instance untouched. Null data gives null, and text that is not a JSON object throws
	 * before the model is created, so it also gives null. A failure after that point, such as a
	 * non-numeric "time", is only printed, and the partly filled model is returned.
	 */
	@Override
	public MCSectionModel modelWithData(Object data) {
		MCSectionModel sectionModel = null;
		if (data != null) {
			try {
				JSONObject jsonObj = new JSONObject(data.toString());
				sectionModel = new MCSectionModel();
				// Each key is copied only when present, so absent keys leave their fields null or
				// zero.
				if (jsonObj.has("id")) {
					sectionModel.setId(jsonObj.getString("id"));
				}
				// The JSON title fills both name and orgName, not the title field, which stays
				// null after parsing.
				if (jsonObj.has("title")) {
					sectionModel.setName(jsonObj.getString("title"));
					sectionModel.setOrgName(jsonObj.getString("title"));
				}
				// Must run before the link block below, which branches on the type parsed here.
				if (jsonObj.has("mediaType")) {
					sectionModel.setMediaType(convertMediaTypeFromString(jsonObj.getString("mediaType")));
				}
				if (jsonObj.has("link")) {
					String link = jsonObj.getString("link");
					// Anything not a video, including an absent or unknown mediaType (null), keeps
					// the link as a web address and also stores it as the shared URL.
					if(sectionModel.getMediaType()!=MCBaseDefine.MCMediaType.MC_VIDEO_TYPE){
						// A link that fails the net-URL check is only logged; it is still stored
						// unchanged below.
						if (!StringUtils.isNetUrl(link)){
							LogUtil.e("错误的地址");
						}else if (link.contains("http://www.learnhost.example")&&!link.contains("/learning")){
							link = link.replace("http://www.learnhost.example","http://www.learnhost.example/learning");
						}

						sectionModel.setMediaUrl(link);
						//课程链接
						sectionModel.setSharedUrl(link);
					}else {
						// Drops one leading slash so the join below puts exactly one slash between
						// the base path and the link.
						if(link.startsWith("/")){
							link=link.substring(1,link.length());
						}
						// 相对路径的mp4拼接学习空间地址
						if (link.endsWith(".mp4") && !StringUtils.isNetUrl(link)) {
							// Relative .mp4 links are prefixed with the learn-space address saved
							// in shared preferences. The raw saved value, before any scheme is
							// added, is also published to VideoConfig.LEARNSPACEADRESS.
							String t = SharedPreferencesUtil.getStringData(VideoConfig.mContext, "learnspaceaddress", "");
							VideoConfig.LEARNSPACEADRESS = t;
							if (!TextUtils.isEmpty(t) && !t.startsWith("http://") && !t.startsWith("https://")) {
								t = "http://" + t;
							}
							link = t + VideoConfig.BASE_PATH + "/" + link;
						}
						sectionModel.setMediaUrl(link);
					}
				}
				// Keys present but holding JSON null are skipped, so these fields stay null rather
				// than holding a converted null.
				if (jsonObj.has("timeInHMS")&&!jsonObj.isNull("timeInHMS")) {
					sectionModel.setSectionTimeTotal(jsonObj.optString("timeInHMS"));
				}
				if (jsonObj.has("note")&&!jsonObj.isNull("note")) {
					sectionModel.setNote(jsonObj.getString("note"));
				}
				if(sectionModel.getMediaType() == MCBaseDefine.MCMediaType.MC_COURSEWARE_TYPE) {
					if (sectionModel.getName().contains("FLASH")) {
						
					}
				}
				// optString gives an empty string when "status" is absent, and that maps to
				// UNPLAY.
				sectionModel.setStatus(convertStatusFromString(jsonObj.optString("status")));
				sectionModel.setOrgStatus(sectionModel.getStatus());
				// Only videos get timing and size defaults; other types leave duration and
				// progress null and downloadMediaSize at 0.
				if (sectionModel.getMediaType() == MCBaseDefine.MCMediaType.MC_VIDEO_TYPE) {
					// "time" is read as whole seconds, 0 when absent; for example, 125 becomes
					// 125000 ms. The multiply is int arithmetic, so it stays exact only up to
					// 2147483 seconds.
					int durationInt = jsonObj.has("time") ? jsonObj.getInt("time") : 0;
					sectionModel.setDuration(MCTime.timeWithMilliseconds(durationInt * 1000));
					// Playback progress is set to zero for every parsed video.
					sectionModel.setProgress(MCTime.timeWithMilliseconds(0));
					// Downloaded size starts at 1 rather than 0 for parsed videos.
					sectionModel.setDownloadMediaSize(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sectionModel;
	}

	private String resourceSubtitle;
	private String seekTime;
	private String note;
	private String sharedUrl;
	private boolean hideBack;
	/**
	 * Stream info typed from VideoItemModel; modelWithData does not fill it.
	 */
	private VideoItemModel.M3U8Info m3U8Info;

	/**
	 * Serializable holder of four ints with plain accessors, each 0 until set.
	 */
	public static class RectBean implements Serializable {

		private int w;
		private int x;
		private int y;
		private int h;

		public int getW() {
			return w;
		}

		public void setW(int w) {
			this.w = w;
		}

		public int getX() {
			return x;
		}

		public void setX(int x) {
			this.x = x;
		}

		public int getY() {
			return y;
		}

		public void setY(int y) {
			this.y = y;
		}

		public int getH() {
			return h;
		}

		public void setH(int h) {
			this.h = h;
		}
	}

	private VideoItemModel.RectBean rect;

    /**
     * Overrides the MCDataModel id accessor and returns the id copied from the JSON "id" key.
     */
    @Override
    public String getId() {
        return id;
    }
    
    public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getOrgName() {
		return orgName;
	}

	public MCBaseDefine.MCMediaType getMediaType(){
		return mediaType;
	}
	
	public MCTime getDuration() {
		return duration;
	}

	public MCTime getProgress() {
		return progress;
	}

	public MCSectionStatus getStatus() {
		return status;
	}

	public MCSectionStatus getOrgStatus() {
		return orgStatus;
	}

	public long getDownloadMediaSize() {
		return downloadMediaSize;
	}
	
	public long getMediaSize() {
		return mediaSize;
	}
	
	public VideoItemModel.M3U8Info getM3U8Info() {
		return m3U8Info;
	}

	public String getName() {
		return name;
	}
	
	public MCCourseFocusStatus getIsFocused() {
		return isFocused;
	}
	
	public MCDate getLastdate() {
		return lastdate;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getChapterTitle() {
		return chapterTitle;
	}

	public int getChapterId() {
		return chapterId;
	}

	public String getSectionTitle() {
		return sectionTitle;
	}

	public int getChapterSeq() {
		return chapterSeq;
	}

	public int getSeq() {
		return seq;
	}

	public String getSectionName() {
		return sectionName;
	}

	public String getSectionTimeTotal() {
		return sectionTimeTotal;
	}

	public String getVideoJpg() {
		return videoJpg;
	}

	public String getMediaUrl() {
		return mediaUrl;
	}

	public String getProductTime() {
		return productTime;
	}

	public String getType() {
		return type;
	}

	public String getResourceSubtitle() {
		return resourceSubtitle;
	}

	public String getSeekTime() {
		return seekTime;
	}

	public String getNote() {
		return note;
	}

	public String getSharedUrl() {
		return sharedUrl;
	}

	public VideoItemModel.RectBean getRect() {
		return rect;
	}

	public boolean isHideBack() {
		return hideBack;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public long getTotalTime() {
		return totalTime;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	public void setHideBack(boolean hideBack) {
		this.hideBack = hideBack;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	
	public void setMediaType(MCBaseDefine.MCMediaType mediaType) {
		this.mediaType = mediaType;
	}
	
	public void setDuration(MCTime duration) {
		this.duration = duration;
	}
	
	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}
	
	public void setProgress(MCTime progress) {
		this.progress = progress;
	}
	
	public void setStatus(MCSectionStatus status) {
		this.status = status;
	}
	
	public void setOrgStatus(MCSectionStatus orgStatus) {
		this.orgStatus = orgStatus;
	}
	
	public void setDownloadMediaSize(long downloadMediaSize) {
		this.downloadMediaSize = downloadMediaSize;
	}
	
	public void setMediaSize(long mediaSize) {
		this.mediaSize = mediaSize;
	}
	
	public void setM3U8Info(VideoItemModel.M3U8Info m3U8Info) {
		this.m3U8Info = m3U8Info;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIsFocused(MCCourseFocusStatus isFocused) {
		this.isFocused = isFocused;
	}

	public void setLastdate(MCDate lastdate) {
		this.lastdate = lastdate;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setChapterTitle(String chapterTitle) {
		this.chapterTitle = chapterTitle;
	}

	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}

	public void setSectionTitle(String sectionTitle) {
		this.sectionTitle = sectionTitle;
	}

	public void setChapterSeq(int chapterSeq) {
		this.chapterSeq = chapterSeq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public void setSectionTimeTotal(String sectionTimeTotal) {
		this.sectionTimeTotal = sectionTimeTotal;
	}

	public void setVideoJpg(String videoJpg) {
		this.videoJpg = videoJpg;
	}

	public void setProductTime(String productTime) {
		this.productTime = productTime;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setResourceSubtitle(String resourceSubtitle) {
		this.resourceSubtitle = resourceSubtitle;
	}

	public void setSeekTime(String seekTime) {
		this.seekTime = seekTime;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setSharedUrl(String sharedUrl) {
		this.sharedUrl = sharedUrl;
	}

	public void setRect(VideoItemModel.RectBean rect) {
		this.rect = rect;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}
	
	/**
	 * Each status carries an int from 0 to 3, exposed by value(); the key string is stored but has
	 * no getter. The JSON parser produces only UNPLAY, PLAYED and FINISH.
	 */
	public enum MCSectionStatus {
		MC_SECTION_UNPLAY("MC_SECTION_UNPLAY", 0), MC_SECTION_PLAYING("MC_SECTION_PLAYING", 1), MC_SECTION_PLAYED(
				"MC_SECTION_PLAYED", 2), MC_SECTION_FINISH("MC_SECTION_FINISH", 3);
		
		private String key;
		private int value;
		
		private MCSectionStatus(String key, int value) {
			this.key = key;
			this.value = value;
		}

		public int value() {
			return value;
		}
	}
	
	/**
	 * The constructor keeps neither argument, so the constants differ only by identity;
	 * convertCourseFocusStatusFromInt picks FOCUSED only for 1.
	 */
	public enum MCCourseFocusStatus {
		MC_COURSE_FOCUSED("MC_COURSE_FOCUSED", 0), MC_COURSE_UNFOCUSED("MC_COURSE_UNFOCUSED", 1);
		
		private MCCourseFocusStatus(String key, int value) {

		}
	}
	
}
