/*
 * Parses a course-outline JSON string into a three-level tree of its own type and also holds
 * per-node study fields as text. modelWithData builds a checkpoint node from the top-level keys
 * and one section node from the "sections" object. It then builds one leaf node per entry of the
 * "scos" array, links the levels through childRecordModels and attaches the checkpoint under the
 * receiving instance. The course id is copied from the top level down to the section and every
 * leaf. Parsing fills start_time, total_time, total_study_time and status only on leaves, and
 * click_num and percent only on the section; the other timing fields change only through setters.
 */
package com.jalnorio.univideoplayerkit.learnrecord.model;

import com.jalnorio.webkit.unimainframekit.bean.MCDataModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MCScormScoModel extends MCDataModel implements Serializable {
    private String title;// 名称
    private String id;
    private String level;
    private String seq;// 排序号
    private String type;
    private String cid;// 课程id

    /**
     * These timing values are all kept as strings. modelWithData fills only start_time,
     * total_study_time and total_time here, and leaves the rest null.
     */
    private String start_study_time;
    private String start_time;
    private String total_study_time;
    private String recordTime;
    private String status;
    private String study_time;
    private String total_time;
    private String endTime;

    private String click_num;
    private String percent;
    private String create_time;
    private String update_time;

    /**
     * Null until set. A leaf's list stays null, and so does the list of a section whose "scos"
     * array is empty.
     */
    private List<MCScormScoModel> childRecordModels;

    public List<MCScormScoModel> getChildRecordModels() {
        return childRecordModels;
    }

    public String getCid() {
        return cid;
    }

    public String getClick_num() {
        return click_num;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * Overrides the parent's getter to return this class's own id field, which modelWithData sets
     * on each node it builds.
     */
    @Override
    public String getId() {
        return id;
    }

    public String getLevel() {
        return level;
    }

    public String getPercent() {
        return percent;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public String getSeq() {
        return seq;
    }

    public String getStart_study_time() {
        return start_study_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getStatus() {
        return status;
    }

    public String getStudy_time() {
        return study_time;
    }

    public String getTitle() {
        return title;
    }

    public String getTotal_study_time() {
        return total_study_time;
    }

    public String getTotal_time() {
        return total_time;
    }

    public String getType() {
        return type;
    }

    public String getUpdate_time() {
        return update_time;
    }

    /**
     * Starts false, and parsing never sets it; only setLastSco changes it.
     */
    private boolean isLastSco = false;
    public boolean isLastSco() {
        return isLastSco;
    }

    /**
     * Returns this whenever it does not throw. The checkpoint, section and leaf nodes are new
     * instances, so this object's own fields are untouched. Only its childRecordModels is
     * replaced, as the last step, so a parse failure leaves this object as it was.
     */
    @Override
    public MCDataModel modelWithData(Object data) {
        // toString runs before the try block, so null data throws NullPointerException out of the
        // method instead of being caught.
        String JSONStr = data.toString();
        try {
            if (JSONStr != null && JSONStr.length() > 0) {
                JSONObject objName = new JSONObject(JSONStr);
                MCScormScoModel mcScormScoModel = new MCScormScoModel();
                mcScormScoModel.setCid(objName.getString("cid"));
                mcScormScoModel.setId(objName.getString("id"));
                mcScormScoModel.setLevel(objName.getString("level"));
                mcScormScoModel.setSeq(objName.getString("seq"));
                mcScormScoModel.setTitle(objName.getString("title"));
                mcScormScoModel.setType(objName.getString("type"));

                // getJSONObject and getString throw JSONException when a key is missing. The catch
                // below prints the exception, and the partly built tree is discarded.
                JSONObject sections = objName.getJSONObject("sections");

                MCScormScoModel sectionModel = new MCScormScoModel();

                sectionModel.setClick_num(sections.getString("click_num"));
                sectionModel.setId(sections.getString("id"));
                sectionModel.setCid(mcScormScoModel.getCid());
                sectionModel.setLevel(sections.getString("level"));
                // The section's title comes from the "sectionTitle" key, not from "title".
                sectionModel.setTitle(sections.getString("sectionTitle"));
                sectionModel.setSeq(sections.getString("seq"));
                sectionModel.setType(sections.getString("type"));
                // percent is the only optional section key; a missing one leaves the field null.
                if(sections.has("percent")){
                    sectionModel.setPercent(sections.getString("percent"));
                }
                List<MCScormScoModel> sectionList = new ArrayList<>();
                sectionList.add(sectionModel);
                mcScormScoModel.setChildRecordModels(sectionList);
                List<MCScormScoModel> scos = new ArrayList<>();
                JSONArray jsonArray = sections.getJSONArray("scos");
                int scoCount = jsonArray.length();
                for (int i = 0; i < scoCount; i++) {
                    MCScormScoModel scoModel = new MCScormScoModel();
                    // Each array element is turned back into text and parsed again as its own
                    // JSONObject.
                    JSONObject jsonObjectSco = new JSONObject(jsonArray.get(i).toString());
                    scoModel.setId(jsonObjectSco.getString("id"));
                    scoModel.setCid(mcScormScoModel.getCid());
                    scoModel.setLevel(jsonObjectSco.getString("level"));
                    scoModel.setSeq(jsonObjectSco.getString("seq"));
                    scoModel.setStart_time(jsonObjectSco.getString("start_time"));
                    scoModel.setTitle(jsonObjectSco.getString("title"));


                    String total_study_time = jsonObjectSco.getString("total_study_time");
                    // An empty total_study_time is stored as "0".
                    if (total_study_time == null || "".equals(total_study_time)) {
                        total_study_time = "0";
                    }
                    scoModel.setTotal_study_time(total_study_time);
                    String total_time = jsonObjectSco.getString("total_time");
                    // When a dot appears after the first character, everything from the first dot
                    // on is dropped. For example, "00:10:30.5" becomes "00:10:30".
                    if( total_time!=null && total_time.indexOf(".")>0){
                        total_time = total_time.substring(0,total_time.indexOf("."));
                    }
                    // The literal text "null" is replaced by "00:00:01".
                    if(total_time ==null || "null".equals(total_time)){
                        total_time = "00:00:01";
                    }
                    scoModel.setTotal_time(total_time);
                    scoModel.setType(jsonObjectSco.getString("type"));
                    scoModel.setStatus(jsonObjectSco.getString("status"));

                    scos.add(scoModel);
                    // Sets the same list object on every pass, so the section sees every sco added
                    // so far. With zero scos this line never runs.
                    sectionModel.setChildRecordModels(scos);
                }
                List<MCScormScoModel> checkPoints = new ArrayList<>();
                checkPoints.add(mcScormScoModel);
                // The checkpoint is attached only here, after every key has parsed.
                this.setChildRecordModels(checkPoints);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return this;
    }

    public void setChildRecordModels(List<MCScormScoModel> childRecordModels) {
        this.childRecordModels = childRecordModels;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setClick_num(String click_num) {
        this.click_num = click_num;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastSco(boolean lastSco) {
        isLastSco = lastSco;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public void setStart_study_time(String start_study_time) {
        this.start_study_time = start_study_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStudy_time(String study_time) {
        this.study_time = study_time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal_study_time(String total_study_time) {
        this.total_study_time = total_study_time;
    }

    public void setTotal_time(String total_time) {
        this.total_time = total_time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

}
