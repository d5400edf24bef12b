/*
 * Makes a test Parcelable so it can be passed between Android components. The Parcel constructor
 * must read the fields in exactly the order writeToParcel writes them, so adding or reordering a
 * field means changing both. testInfo goes through writeSerializable, so MCTestInfo and everything
 * it holds must stay Serializable.
 */
package com.zaldevo.imooc.logic.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一次单元自测：编号、标题、所属课程、题数、限时（毫秒，0 为不限时）、题型统计和已交的答案
 */
public class MCTestModel implements Parcelable {
	private String id;
	private String title;
	private String openCourseID;
	private int questionCount;
	private long txtLimitTime;
	private String answer;
	private MCTestInfo testInfo;

	public MCTestModel() {
	}

	/**
	 * Read order: id, title, openCourseID, questionCount, txtLimitTime, answer, testInfo. It must
	 * match the write order.
	 */
	protected MCTestModel(Parcel in) {
		id = in.readString();
		title = in.readString();
		openCourseID = in.readString();
		questionCount = in.readInt();
		txtLimitTime = in.readLong();
		answer = in.readString();
		// Comes back null when null was written, so testInfo may be null after unparcelling.
		testInfo = (MCTestInfo) in.readSerializable();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(openCourseID);
		dest.writeInt(questionCount);
		dest.writeLong(txtLimitTime);
		dest.writeString(answer);
		dest.writeSerializable(testInfo);
	}

	@Override
	public int describeContents() {
		// The parcel holds no file descriptors, so no content flags are reported.
		return 0;
	}

	/**
	 * Android rebuilds instances through this static CREATOR field, which Parcelable requires.
	 */
	public static final Creator<MCTestModel> CREATOR = new Creator<MCTestModel>() {
		@Override
		public MCTestModel createFromParcel(Parcel in) {
			return new MCTestModel(in);
		}

		@Override
		public MCTestModel[] newArray(int size) {
			return new MCTestModel[size];
		}
	};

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

	public String getOpenCourseID() {
		return openCourseID;
	}

	public void setOpenCourseID(String openCourseID) {
		this.openCourseID = openCourseID;
	}

	public int getQuestionCount() {
		return questionCount;
	}

	public void setQuestionCount(int questionCount) {
		this.questionCount = questionCount;
	}

	public long getTxtLimitTime() {
		return txtLimitTime;
	}

	public void setTxtLimitTime(long txtLimitTime) {
		this.txtLimitTime = txtLimitTime;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public MCTestInfo getTestInfo() {
		return testInfo;
	}

	public void setTestInfo(MCTestInfo testInfo) {
		this.testInfo = testInfo;
	}
}
