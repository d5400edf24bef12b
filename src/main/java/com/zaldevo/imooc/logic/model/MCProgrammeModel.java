/*
 * A section model with an extra description field, filled from JSON by its own modelWithData.
 */
package com.zaldevo.imooc.logic.model;

import java.io.Serializable;

import org.json.JSONObject;

public class MCProgrammeModel extends MCSectionModel implements Serializable {

	private String desc;
    public MCProgrammeModel(){
    	
    }
    
    public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
    
    /**
     * Missing keys are read with optString and optInt, so they become "" or 0. An unknown type
     * string becomes a null type. An empty string returns null, and a parse failure returns a
     * blank model.
     */
    @Override
	public MCProgrammeModel modelWithData(Object data) {
		
		String jsonString = data.toString();
		
		if(jsonString != null && jsonString.length() > 0){
			
			MCProgrammeModel model = new MCProgrammeModel();
			try {
				JSONObject obj = new JSONObject(jsonString);
				
				model.setId(obj.optString("id"));
				model.setDesc(obj.optString("desc"));
				model.setName(obj.optString("name"));
				model.setSeq(obj.optInt("media_seq"));
		        model.setType(model.convertMediaTypeFromString(obj.optString("type")));
		        model.setChapterSeq(obj.optInt("chapter_seq"));
		        model.setChapterId(obj.optInt("chapter_id"));
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return model;
		}
		return null;
	}
}
