/*
 * Holds one quiz question with its options and parses it from either of two JSON layouts. One is a
 * plain question as served for answering. The other is a submitted-exam record that also carries
 * the marked correct options, the user's answer and an explanation. The model is an Android
 * Parcelable, so writeToParcel and the Parcel constructor must keep the same field order for it to
 * pass between components.
 */
package com.zaldevo.imooc.logic.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jalnorio.webkit.unimainframekit.bean.MCDataModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MCTestQuesModel extends MCDataModel implements Parcelable{
    private String id;
	public int index;
	public String questionId;
	public String type;//单选，多选
	
	public String title;
	public ArrayList<AnsOption> options = new ArrayList<AnsOption>();
	
	public String correctOption;//正确选项
	private String userAnswer;//用户选项
	
	public int correctness; 
	public String solution;//题目解析
	
	public static final Parcelable.Creator<MCTestQuesModel> CREATOR = new Parcelable.Creator<MCTestQuesModel>(){  
	  
	    @Override  
	    public MCTestQuesModel createFromParcel(Parcel parcel) {  
	       return new MCTestQuesModel(parcel);  
	    }  
	  
	    @Override  
	    public MCTestQuesModel[] newArray(int size) {  
	        return new MCTestQuesModel[size];  
	    }  
	};  
	
	
	public MCTestQuesModel(){
		
	}
	@Override
	public int describeContents() {
		// No special content such as file descriptors is parcelled.
		return 0;
	}

	@Override
	public String getId() {
		return this.id;
	}

	public String getUserAnswer() {
		return userAnswer;
	}
	
	@Override
	public MCDataModel modelWithData(Object data){
		// The one-argument form always reads the plain question layout.
		return modelWithData(data, false);
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}


	/**
	 * The write order, ending with the option list, must match the Parcel constructor read for
	 * read. Adding a field means adding it to both in the same position.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeInt(index);
		dest.writeString(title);
		dest.writeString(type);
		dest.writeString(questionId);
		
		dest.writeString(correctOption);
		dest.writeString(solution);
		dest.writeInt(correctness);
		
		dest.writeString(userAnswer);
		dest.writeTypedList(options);
	}
	
	/**
	 * Returns null when data's text is empty, and data.toString() throws a NullPointerException
	 * when data is null. A JSON error partway through leaves a partly filled model rather than
	 * null.
	 */
	public MCDataModel modelWithData(Object data,boolean isSubmitExam){
		MCTestQuesModel quesModel = null;
		if(isSubmitExam){
			if (!TextUtils.isEmpty(data.toString())) {
				quesModel = new MCTestQuesModel();
				try {
					JSONObject json = new JSONObject(data.toString());
					quesModel.title = json.optString("body");
					quesModel.type = json.optString("type");
					quesModel.solution = json.optString("note");
					
					String userAnswer = json.optString("uanswer");
					// Correct ids are concatenated in list order, e.g. options A, B, C with A and
					// C marked gives "AC".
					StringBuffer correctOption = new StringBuffer();
					JSONArray array = json.getJSONArray("itemList");
					for (int i = 0; i < array.length(); i++) {
						JSONObject jb = (JSONObject) array.get(i);
						AnsOption option = new AnsOption();
						option.content = jb.getString("content");
						option.id = jb.getString("index");
						boolean isAnswer = jb.getBoolean("isAnswer");
						if(isAnswer){
							option.isCheck = true;
							correctOption.append(option.id);
						}
						quesModel.options.add(option);
					}
					
					// Exact string match: a uanswer of "AC" scores 1, while "CA" or "ac" scores 0.
					quesModel.correctness = userAnswer.equals(correctOption.toString())?1:0;
					quesModel.correctOption = correctOption.toString();
					quesModel.setUserAnswer(userAnswer);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else{
			// This layout leaves correctOption, solution and userAnswer null and correctness 0.
			if (!TextUtils.isEmpty(data.toString())) {
				quesModel = new MCTestQuesModel();
				try {
					JSONObject json = new JSONObject(data.toString());
					quesModel.index = json.optInt("index");
					quesModel.questionId = json.optString("questionId");
					quesModel.title = json.optString("title");
					quesModel.type = json.optString("type");

					// A missing options array throws and is caught, returning the model with only
					// the scalar fields filled.
					JSONArray array = json.getJSONArray("options");
					for (int i = 0; i < array.length(); i++) {
						JSONObject jb = (JSONObject) array.get(i);
						AnsOption option = new AnsOption();
						option.content = jb.getString("content");
						option.id = jb.getString("id");
						quesModel.options.add(option);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return quesModel;
	}
	
	public MCTestQuesModel(Parcel dest){
		index = dest.readInt();
		title = dest.readString();
		type = dest.readString();
		questionId = dest.readString();
		
		correctOption = dest.readString();
		solution = dest.readString();
		correctness = dest.readInt();
		
		userAnswer = dest.readString();
		// readTypedList fills the list created by the field initializer, which runs before this
		// constructor body.
		dest.readTypedList(options, AnsOption.CREATOR);
	}
}
