/*
 * Holds a named byte range and converts it to and from a JSON object with keys name, startPos and
 * endPos.
 */
package com.jalnorio.mediaplayer;

import org.json.JSONObject;

//片段信息，包括名字，开始位置，结束位置
class SegmentInfo {
    String name;
    long startPos;
    long endPos;

    //转换json
    JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();

            json.put("name", name);
            json.put("startPos", startPos);
            json.put("endPos", endPos);
            return json;
        } catch (Throwable e) {
            // A JSONException from put is rethrown unchecked, so callers get it without a throws
            // clause.
            throw rethrowUnchecked(e);
        }
    }

    //json转换
    void fromJson(JSONObject json) {
        try {
            name = json.getString("name");
            startPos = json.getLong("startPos");
            // A missing or non-numeric key throws out of fromJson and leaves set any fields that
            // were already read.
            endPos = json.getLong("endPos");
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable arg) throws T {
        throw (T)arg;
    }
}
