/*
 * Holds an integer result parsed from a JSON reply, plus an id.
 */
package com.zaldevo.imooc.logic.model;

import com.jalnorio.webkit.unimainframekit.bean.MCDataModel;

import org.json.JSONObject;

public class MCResultModel extends MCDataModel{
	
	private int result;

	private String id;
	
	public MCResultModel() {
	}
	
	

	@Override
	public String getId() {
		return id;
	}
	
	public int getResult() {
		return result;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public void setResult(int result) {
		this.result = result;
	}
	
	/**
	 * Reads only "result"; id is never set here. If the key is missing or not an int, the
	 * exception is caught and result stays 0. Empty text returns null.
	 */
	@Override
	public MCResultModel modelWithData(Object data) {
		String jsonString = data.toString();
		if(jsonString != null && jsonString.length() > 0){
			MCResultModel model = new MCResultModel();
			try {
				JSONObject obj = new JSONObject(jsonString);
				
				model.setResult(obj.getInt("result"));
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return model;
		}
		return null;
		
	}
	
}
