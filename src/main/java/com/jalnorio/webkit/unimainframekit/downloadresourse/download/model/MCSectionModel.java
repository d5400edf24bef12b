/*
 * Holds one course section and builds it from a server JSON object. modelWithData parses the
 * data's text and copies the id and title. It maps the mediaType and status strings through the
 * converter methods, then rewrites the link: video .mp4 paths are joined to a base address read
 * from shared preferences, while other links are checked and stored as both the shared and the
 * media URL. For video sections it also derives a duration from the seconds in time and starts
 * progress at zero. The other fields are plain accessors filled by callers.
 */
package com.jalnorio.webkit.unimainframekit.downloadresourse.download.model;

import android.text.TextUtils;

import com.jalnorio.webkit.unimainframekit.bean.MCDataModel;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.define.MCBaseDefine;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.define.MCDate;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.define.MCTime;
import com.jalnorio.webkit.unimainframekit.downloadresourse.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.univideoplayerkit.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class MCSectionModel extends MCDataModel implements Serializable{

	private String id;
	/**
	 * modelWithData never sets this field; the JSON title key goes to name and orgName instead.
	 */
	private String title;
	private String name; //小节的名字
	private String orgName;
	/**
	 * Typed as VideoItemModel's RectBean rather than the nested RectBean below, so getRect and
	 * setRect exchange that type.
	 */
	private VideoItemModel.RectBean rect;
	/**
	 * Four position and size ints with plain accessors; they default to 0 and nothing limits their
	 * range.
	 */
	public static class RectBean implements Serializable{
		private int w;
		private int h;
		private int x;
		private int y;

		public int getW() {
			return w;
		}

		public void setW(int w) {
			this.w = w;
		}

		public int getH() {
			return h;
		}

		public void setH(int h) {
			this.h = h;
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
	}

	public String getSectionTimeTotal() {
		return sectionTimeTotal;
	}

	public void setSectionTimeTotal(String sectionTimeTotal) {
		this.sectionTimeTotal = sectionTimeTotal;
	}

	public VideoItemModel.RectBean getRect() {
		return rect;
	}

	public void setRect(VideoItemModel.RectBean rect) {
		this.rect = rect;
	}

	/**
	 * Filled from timeInHMS only when that key exists and is not JSON null; otherwise it stays
	 * null.
	 */
	private String sectionTimeTotal;//总的时间
	/**
	 * Produced by convertCourseFocusStatusFromInt, where only the value 1 means focused.
	 */
	public static enum MCCourseFocusStatus{
	   MC_COURSE_FOCUSED,   //"已关注"
	   MC_COURSE_UNFOCUSED; //"未关注"
	}
	
	/**
	 * Each constant carries its own name as key and a number from 0 to 3 that value() returns; the
	 * parser in this class never yields MC_SECTION_PLAYING.
	 */
	public static enum MCSectionStatus{
	     MC_SECTION_UNPLAY("MC_SECTION_UNPLAY", 0),
	     MC_SECTION_PLAYING("MC_SECTION_PLAYING", 1),
	     MC_SECTION_PLAYED("MC_SECTION_PLAYED", 2),
	     MC_SECTION_FINISH("MC_SECTION_FINISH", 3);

       private String key;
       private int value;
       MCSectionStatus(String key,int value){
    	   this.key=key;
    	   this.value=value;
       }
		public int value(){
			return value;
		};
	};
	
	private String type;       
	private MCBaseDefine.MCMediaType mediaType;
	private String note;
	private String mediaUrl;
	private String sharedUrl;
	private long mediaSize;
	private long downloadMediaSize;
	private MCTime duration;
	private MCDate lastdate;
	private MCTime progress;
	private String time;
	private MCCourseFocusStatus isFocused;
	private MCSectionStatus status;
	/**
	 * Copy of status taken right after parsing, so status can change later while this keeps the
	 * value that came from the server.
	 */
	private MCSectionStatus orgStatus;
	private int chapterId;
	private int chapterSeq;
	private String courseId;
	/**
	 * Start, end and total time begin at 0 and are only set by callers; modelWithData leaves them
	 * untouched.
	 */
	private long startTime=0;
	private long endTime=0;
	private long totalTime=0;
	private String seekTime;
	private int seq;
	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}
	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	public String getSeekTime() {
		return seekTime;
	}

	public void setSeekTime(String seekTime) {
		this.seekTime = seekTime;
	}
	public long getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}
	public long getStartTime() {
		return startTime;
	}
	
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	
	public long getEndTime() {
		return endTime;
	}
	
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	
	public MCSectionStatus getOrgStatus() {
		return orgStatus;
	}
	
	public void setOrgStatus(MCSectionStatus orgStatus) {
		this.orgStatus = orgStatus;
	}
	
	@Override
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public MCBaseDefine.MCMediaType getMediaType() {
		return mediaType;
	}
	
	public void setMediaType(MCBaseDefine.MCMediaType mediaType) {
		this.mediaType = mediaType;
	}
	
	public String getNote() {
		return note;
	}
	
	public void setNote(String note) {
		this.note = note;
	}
	
	public String getMediaUrl() {
		return mediaUrl;
	}
	
	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}
	
	public long getMediaSize() {
		return mediaSize;
	}
	
	public void setMediaSize(long mediaSize) {
		this.mediaSize = mediaSize;
	}
	
	public long getDownloadMediaSize() {
		return downloadMediaSize;
	}
	
	public void setDownloadMediaSize(long downloadMediaSize) {
		this.downloadMediaSize = downloadMediaSize;
	}
	
	public MCTime getDuration() {
		return duration;
	}
	
	public void setDuration(MCTime duration) {
		this.duration = duration;
	}
	
	public MCDate getLastdate() {
		return lastdate;
	}
	
	public void setLastdate(MCDate lastdate) {
		this.lastdate = lastdate;
	}
	
	public MCTime getProgress() {
		return progress;
	}
	
	public void setProgress(MCTime progress) {
		this.progress = progress;
	}
	
	public String getTime() {
		return time;
	}
	
	public void setTime(String time) {
		this.time = time;
	}
	
	public MCCourseFocusStatus getIsFocused() {
		return isFocused;
	}
	
	public void setIsFocused(MCCourseFocusStatus isFocused) {
		this.isFocused = isFocused;
	}
	
	public MCSectionStatus getStatus() {
		return status;
	}
	
	public void setStatus(MCSectionStatus status) {
		this.status = status;
	}
	
	public int getChapterId() {
		return chapterId;
	}

	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}

	public int getChapterSeq() {
		return chapterSeq;
	}

	public void setChapterSeq(int chapterSeq) {
		this.chapterSeq = chapterSeq;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	
	public String getSharedUrl() {
		return sharedUrl;
	}

	public void setSharedUrl(String sharedUrl) {
		this.sharedUrl = sharedUrl;
	}
	
	  // 服务端的媒体类型字符串转换为MCMediaType，未知类型返回null
	  MCBaseDefine.MCMediaType convertMediaTypeFromString(String nsMediaType){
		  // Matching is exact and case-sensitive, and equals is called on the literal, so a null
		  // argument falls through every branch; for example "Video" returns null.
		  MCBaseDefine.MCMediaType mediaType = null;
		  if("video".equals(nsMediaType)){
			  mediaType = MCBaseDefine.MCMediaType.MC_VIDEO_TYPE;
		  }else if("text".equals(nsMediaType)){
			  mediaType = MCBaseDefine.MCMediaType.MC_PROGRAMME_TYPE;
		  }else if("doc".equals(nsMediaType)){
			  mediaType = MCBaseDefine.MCMediaType.MC_DOC_TYPE;
		  }else if("resource".equals(nsMediaType)){
			  mediaType = MCBaseDefine.MCMediaType.MC_RESOURCE_TYPE;
		  }else if("courseware".equals(nsMediaType)){
			  mediaType = MCBaseDefine.MCMediaType.MC_COURSEWARE_TYPE;
		  }else if("homework".equals(nsMediaType)){
			  mediaType = MCBaseDefine.MCMediaType.MC_HOMEWORK_TYPE;
		  }else if("topic".equals(nsMediaType)){
			  mediaType = MCBaseDefine.MCMediaType.MC_TOPIC_TYPE;
		  }else if("test".equals(nsMediaType)){
			  mediaType = MCBaseDefine.MCMediaType.MC_EVALUATION_TYPE;
		  }else if("link".equals(nsMediaType)){
			  mediaType = MCBaseDefine.MCMediaType.MC_LINK_TYPE;
		  }else if("live".equals(nsMediaType)){
			  mediaType = MCBaseDefine.MCMediaType.MC_LIVE_TYPE;
		  }
		  return mediaType;
	  }

	  /**
	   * Maps untouch to UNPLAY, incomplete to PLAYED and completed to FINISH; any other value
	   * keeps the UNPLAY default, including the empty string optString gives for a missing key.
	   */
	  MCSectionStatus convertStatusFromString(String nsStatus){
		  MCSectionStatus mediaType = MCSectionStatus.MC_SECTION_UNPLAY;
		  if("untouch".equals(nsStatus)){
			  mediaType = MCSectionStatus.MC_SECTION_UNPLAY;
		  }else if("incomplete".equals(nsStatus)){
			  mediaType = MCSectionStatus.MC_SECTION_PLAYED;
		  }else if("completed".equals(nsStatus)){
			  mediaType = MCSectionStatus.MC_SECTION_FINISH;
		  } 
		  return mediaType;
	  }
	  
	  /**
	   * Only exactly 1 counts as focused; 0, 2 or negative values all give MC_COURSE_UNFOCUSED.
	   */
	  MCCourseFocusStatus convertCourseFocusStatusFromInt(int nIsFocused){
		  return nIsFocused==1 ? MCCourseFocusStatus.MC_COURSE_FOCUSED : MCCourseFocusStatus.MC_COURSE_UNFOCUSED ;
	  }
	
	
	@Override
	public MCSectionModel modelWithData(Object data) {
		MCSectionModel sectionModel = null;
		// An exception after the model is created leaves it partly filled, and that partial model
		// is returned instead of null.
		try {
			if (data != null) {
				JSONObject jsonObject = new JSONObject(data.toString());
				sectionModel = new MCSectionModel();
				if (jsonObject.has("id")) {
					sectionModel.setId(jsonObject.getString("id"));
				}
				if (jsonObject.has("title")) { 
					sectionModel.setName(jsonObject.getString("title"));
					sectionModel.setOrgName(jsonObject.getString("title")); 
				}
				if (jsonObject.has("mediaType")) {// 试配MediaType
                    sectionModel.setMediaType(convertMediaTypeFromString(jsonObject.getString("mediaType")));
				}
				// Runs after mediaType is set because the branch below depends on it; a section
				// with no mediaType key takes the non-video path.
				if (jsonObject.has("link")) {
					String urlLink = jsonObject.getString("link");

					if (sectionModel.getMediaType() == MCBaseDefine.MCMediaType.MC_VIDEO_TYPE)
					{
						// Strips one leading slash so the join below does not double it; for
						// example /v/1.mp4 becomes v/1.mp4.
						if(urlLink.startsWith("/")){
							urlLink = urlLink.substring(1,urlLink.length());
						}
						//视频的链接处理
						if(urlLink.endsWith(".mp4") && !StringUtils.isNetUrl(urlLink)) {
							// Reads the stored base address on every call and publishes the raw
							// value to VideoConfig.LEARNSPACEADRESS before any scheme is added.
							String bucket = SharedPreferencesUtil.getStringData(VideoConfig.mContext, "learnspaceaddress", "");
							VideoConfig.LEARNSPACEADRESS = bucket;
							if (!TextUtils.isEmpty(bucket)) {
								if (!bucket.startsWith("http://") && !bucket.startsWith("https://")) {
									bucket = "http://" + bucket;
								}
							}
							urlLink = bucket + VideoConfig.BASE_PATH + "/" + urlLink;
						}
					}
					//文档等网络请求的拼接
					else{
						// A link that is not a network URL is only logged; it is still stored
						// below as both the shared and the media URL.
						if (!StringUtils.isNetUrl(urlLink)){
							LogUtil.e("错误的地址");
						}else{
							// For one fixed platform host, inserts /learning after the host when
							// the link contains no /learning; replace rewrites every occurrence of
							// the host.
							if(urlLink.contains("http://www.platform.example") && !urlLink.contains("/learning")){
								urlLink = urlLink.replace("http://www.platform.example", "http://www.platform.example/learning");
							}
						}
						sectionModel.setSharedUrl(urlLink);
					}

					// Reached from both branches, so mediaUrl holds the processed link whenever
					// link is present.
					sectionModel.setMediaUrl(urlLink);
				}
				if (jsonObject.has("timeInHMS") && !jsonObject.isNull("timeInHMS")) {
					sectionModel.setSectionTimeTotal(jsonObject.optString("timeInHMS"));
				}

				if (jsonObject.has("note") && !jsonObject.isNull("note")) {
					sectionModel.setNote(jsonObject.getString("note"));
				}
				// FLASH课件站位处理TODO
				if (sectionModel.getMediaType() == MCBaseDefine.MCMediaType.MC_COURSEWARE_TYPE && sectionModel.getName().contains("FLASH")) {
				}
				// Status is set for every parsed section, whether or not the key exists, and
				// orgStatus copies it immediately.
				sectionModel.setStatus(convertStatusFromString(jsonObject
						.optString("status")));
				sectionModel.setOrgStatus(sectionModel.getStatus());
				if (sectionModel.getMediaType()==MCBaseDefine.MCMediaType.MC_VIDEO_TYPE) {
					// time is in seconds; for example 90 becomes 90000 ms, and a missing key gives
					// a zero duration.
					sectionModel
							.setDuration(MCTime
									.timeWithMilliseconds(jsonObject.has("time")?jsonObject.getInt("time")*1000:0));
					sectionModel.setProgress(MCTime.timeWithMilliseconds(0));
					sectionModel.setDownloadMediaSize(1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sectionModel;
	}

}
