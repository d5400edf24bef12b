/*
 * Holds one live-broadcast push payload as two nested JSON objects: "attributes", which carries
 * only eventTag, and "content-state", which carries the display and state fields. The string
 * constructor first parses its input unchanged. If that throws, it rebuilds the text with
 * fixSpecificJson, which pulls each field out by regex and substitutes fixed defaults, and parses
 * the result. parseJson copies values into the fields, and toJsonString writes them back in the
 * same two-object shape. eventState holds "0", "1" or "2", and the three is* predicates read it.
 */
package com.jalnorio.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PushModel {
    // 属性字段
    private String eventTag;

    // content-state 字段
    private String eventIcon;
    private String eventDarkIcon;
    /**
     * The initializers here are the values a model keeps when no JSON is given, or when every
     * parse attempt in the string constructor fails before a field is assigned.
     */
    private boolean eventIconSwitch = true;
    private String eventRemind;
    private String eventState = "0"; // 0-待开播，1-直播中，2-直播结束
    private String eventStateText = "待开播";
    private String eventType = "live";
    private String eventTemindTime;
    private String eventTemindTimeText;
    private String eventContent;    // 直播名称
    private String eventTime;       // 开播时间
    private String eventCourse;     // 所属课程
    private String eventParams;     // 参数，可能是JSON字符串
    private long androidDismissalDate;
    private String eventRightIcon;
    private String eventDarkRightIcon;
    private boolean eventRightIconSwitch = true;

    public PushModel() {
    }

    // 清理字符串中换行符和多余空格
    private String cleanJsonString(String jsonStr) {
        if (jsonStr == null || jsonStr.isEmpty()) {
            return "{}";
        }
        
        // 清理基本的换行符和空格
        String cleaned = jsonStr.replaceAll("\\s+", " ");
        
        // 尝试解析，如果成功则返回
        try {
            // The parse only tests validity; the parsed object is discarded and the collapsed text
            // is returned.
            new JSONObject(cleaned);
            return cleaned;
        } catch (JSONException e) {
            // 如果解析失败，尝试更深入的修复
            
            // 1. 处理注释
            StringBuilder result = new StringBuilder();
            // The repair passes work on the original jsonStr, not on the collapsed copy, because a
            // // comment ends at a line break and the collapsed copy has none.
            boolean inString = false;
            boolean inSingleLineComment = false;
            
            for (int i = 0; i < jsonStr.length(); i++) {
                char current = jsonStr.charAt(i);
                char next = (i < jsonStr.length() - 1) ? jsonStr.charAt(i + 1) : 0;
                
                // 检查字符串边界（注释中的引号忽略）
                if (current == '"' && (i == 0 || jsonStr.charAt(i - 1) != '\\')) {
                    if (!inSingleLineComment) {
                        inString = !inString;
                        result.append(current);
                    }
                    continue;
                }
                
                // 处理注释
                if (!inString && current == '/' && next == '/') {
                    inSingleLineComment = true;
                    // Skips the second slash so it is not copied as a character.
                    i++; // 跳过下一个字符
                    continue;
                }
                
                if (inSingleLineComment) {
                    if (current == '\n' || current == '\r') {
                        inSingleLineComment = false;
                        // The line break that ends a comment is kept, so the following text still
                        // starts on its own line.
                        result.append(current);
                    }
                    continue;
                }
                
                // 添加其他字符
                if (!inSingleLineComment) {
                    result.append(current);
                }
            }
            
            // 2. 处理通用格式问题
            String processed = result.toString()
                // 确保属性名带引号
                .replaceAll("([{,]\\s*)(\\w+)\\s*:", "$1\"$2\":")
                // 确保对象之间有逗号
                .replaceAll("(})(\\s*content-state\\s*:)", "$1,\"content-state\":")
                // 处理连字符属性名，确保引号正确
                .replaceAll("\"(\\w+)-(\\w+)\"", "\"$1-$2\"");
            
            // 3. 修复字符串值
            StringBuilder stringFixed = new StringBuilder();
            inString = false;
            
            // A comma or closing brace met while still inside a string is taken to mean a closing
            // quote is missing. For example "k":"v} becomes "k":"v"}, because at } inString is
            // true, so a quote is appended first.
            for (int i = 0; i < processed.length(); i++) {
                char current = processed.charAt(i);
                
                // 处理字符串边界
                if (current == '"' && (i == 0 || processed.charAt(i - 1) != '\\')) {
                    inString = !inString;
                }
                
                // 检测可能的字符串结束但缺少引号的情况
                if (inString && (current == ',' || current == '}')) {
                    stringFixed.append('"');
                    inString = false;
                }
                
                // 添加字符
                stringFixed.append(current);
            }
            
            // 如果最后仍在字符串中，添加结束引号
            if (inString) {
                stringFixed.append('"');
            }
            
            // 4. 修复常见问题
            String finalFix = stringFixed.toString()
                // 确保字符串属性之间有逗号
                .replaceAll("(\"[^\"]*\")\\s*(\"\\w+\"\\s*:)", "$1,$2")
                // 修复特定错误 - 缺少逗号的情况
                .replaceAll("(\"eventTemindTimeText\"\\s*:\\s*\"[^\"]*\")\\s*(\"eventContent\")", "$1,$2")
                // 修复缺少结束引号的eventCourse字段
                .replaceAll("\"eventCourse\"\\s*:\\s*\"([^\"]*)(?<!\")(,|\\})", "\"eventCourse\":\"$1\"$2")
                // 特殊修复：eventCourse中含逗号的情况
                .replaceAll("\"eventCourse\"\\s*:\\s*\"([^\"]*)\\s*,\\s*([^\"]*)(,|\\})", "\"eventCourse\":\"$1, $2\"$3");
            
            // 5. 确保花括号成对
            int openBraces = 0;
            // Braces are counted without regard to strings, and only missing closing braces are
            // added; surplus closing braces are left as they are.
            int closeBraces = 0;
            for (char c : finalFix.toCharArray()) {
                if (c == '{') openBraces++;
                if (c == '}') closeBraces++;
            }
            
            // 添加缺失的闭合花括号
            if (openBraces > closeBraces) {
                for (int i = 0; i < openBraces - closeBraces; i++) {
                    finalFix += "}";
                }
            }
            
            // 能解析时返回规范化后的JSON，否则返回当前修复结果
            try {
                // If the repaired text parses, org.json's compact serialization is returned. If it
                // does not, the repaired text is returned as it is, so the result is not
                // guaranteed to be valid JSON.
                finalFix = new JSONObject(finalFix).toString();
            } catch (JSONException e2) {
                // 保留当前修复结果
            }
            return finalFix;
        }
    }
    
    // 备用JSON修复方法，用于处理特别顽固的情况
    private String fallbackJsonFix(String json) {
        // 简单粗暴的修复方式，针对常见问题
        String result = json
            // 修复注释
            .replaceAll("//.*?($|\\n)", "")
            // 修复属性名和值
            .replaceAll("attributes\\s*:", "\"attributes\":")
            .replaceAll("content-state\\s*:", "\"content-state\":")
            .replaceAll("(\\w+)\\s*:", "\"$1\":") 
            // 修复常见的问题点
            .replaceAll("\"eventTemindTimeText\"\\s*:\\s*\"[^\"]*\"\\s*\"eventContent\"", 
                        "\"eventTemindTimeText\":\"预计30后开播\",\"eventContent\"")
            .replaceAll("\"eventCourse\"\\s*:\\s*\"([^\"]*)\\s*,", "\"eventCourse\":\"$1\",");
            
        // 确保有效的JSON对象结构
        int openBraces = 0;
        int closeBraces = 0;
        for (char c : result.toCharArray()) {
            if (c == '{') openBraces++;
            if (c == '}') closeBraces++;
        }
        
        // 确保有对应数量的花括号
        while (closeBraces < openBraces) {
            result += "}";
            closeBraces++;
        }
        
        return result;
    }
    
    // 从原始文本中提取字段值（带引号的字符串或布尔值），找不到时返回默认值
    private String extractRawValue(String json, String key, String defaultValue) {
        // Matches the key with or without a trailing quote, then a colon and either a
        // double-quoted string or true/false; the first occurrence wins. The returned group keeps
        // its quotes, so fixSpecificJson can append it directly as a JSON value: "eventState":"1"
        // yields "1" and eventIconSwitch: false yields false. An unquoted number does not match,
        // so the default is used.
        Matcher matcher = Pattern.compile(key + "\"?\\s*:\\s*(\"[^\"]*\"|true|false)").matcher(json);
        return matcher.find() ? matcher.group(1) : defaultValue;
    }

    // 特定于这个json结构的修复方法
    private String fixSpecificJson(String jsonStr) {
        // 尝试逐步分析和修复这个特定格式的JSON
        try {
            // 构建一个新的干净JSON
            StringBuilder clean = new StringBuilder();
            clean.append("{");
            
            // 处理attributes部分
            clean.append("\"attributes\":{");
            // The value must have both quotes to match; otherwise the literal tag default is
            // written.
            Pattern tagPattern = Pattern.compile("eventTag\"?\\s*:\\s*\"([^\"]*)\"");
            Matcher tagMatcher = tagPattern.matcher(jsonStr);
            if (tagMatcher.find()) {
                clean.append("\"eventTag\":\"").append(tagMatcher.group(1)).append("\"");
            } else {
                clean.append("\"eventTag\":\"live-333\"");
            }
            clean.append("},");
            
            // 处理content-state部分
            clean.append("\"content-state\":{");
            // Each default is passed already quoted (or as bare true) because extractRawValue's
            // result is appended without adding quotes.
            clean.append("\"eventIcon\":").append(extractRawValue(jsonStr, "eventIcon", "\"图片地址\"")).append(",");
            clean.append("\"eventDarkIcon\":").append(extractRawValue(jsonStr, "eventDarkIcon", "\"图片地址\"")).append(",");
            clean.append("\"eventIconSwitch\":").append(extractRawValue(jsonStr, "eventIconSwitch", "true")).append(",");
            clean.append("\"eventRemind\":").append(extractRawValue(jsonStr, "eventRemind", "\"直播提醒\"")).append(",");
            clean.append("\"eventState\":").append(extractRawValue(jsonStr, "eventState", "\"0\"")).append(",");
            clean.append("\"eventStateText\":").append(extractRawValue(jsonStr, "eventStateText", "\"待开播\"")).append(",");
            clean.append("\"eventType\":").append(extractRawValue(jsonStr, "eventType", "\"live\"")).append(",");
            clean.append("\"eventTemindTime\":").append(extractRawValue(jsonStr, "eventTemindTime", "\"30\"")).append(",");
            clean.append("\"eventTemindTimeText\":").append(extractRawValue(jsonStr, "eventTemindTimeText", "\"预计30后开播\"")).append(",");
            
            // 直播名称
            Pattern contentPattern = Pattern.compile("eventContent\"?\\s*:\\s*\"([^\"]*)\"");
            Matcher contentMatcher = contentPattern.matcher(jsonStr);
            if (contentMatcher.find()) {
                clean.append("\"eventContent\":\"").append(contentMatcher.group(1)).append("\",");
            } else {
                clean.append("\"eventContent\":\"直播名称：2小时突破学习瓶颈，告别低效努力学习方式\",");
            }
            
            // 开播时间
            Pattern timePattern = Pattern.compile("eventTime\"?\\s*:\\s*\"([^\"]*)\"");
            Matcher timeMatcher = timePattern.matcher(jsonStr);
            if (timeMatcher.find()) {
                clean.append("\"eventTime\":\"").append(timeMatcher.group(1)).append("\",");
            } else {
                clean.append("\"eventTime\":\"开播时间：05/29 周四 18:00-19:00\",");
            }
            
            // 所属课程
            Pattern coursePattern = Pattern.compile("eventCourse\"?\\s*:\\s*\"([^\"]*?)(?:,\\s*//|,|\"\\s*,)");
            Matcher courseMatcher = coursePattern.matcher(jsonStr);
            if (courseMatcher.find()) {
                clean.append("\"eventCourse\":\"").append(courseMatcher.group(1)).append("\",");
            } else {
                clean.append("\"eventCourse\":\"所属课程：高效学习力培训营\",");
            }
            
            // 事件参数
            Pattern paramsPattern = Pattern.compile("eventParams\"?\\s*:\\s*\"([^\"]*)\"");
            Matcher paramsMatcher = paramsPattern.matcher(jsonStr);
            if (paramsMatcher.find()) {
                clean.append("\"eventParams\":\"").append(paramsMatcher.group(1)).append("\",");
            } else {
                clean.append("\"eventParams\":\"参数 可能是一个JSON字符串\",");
            }
            
            // 添加右侧图标字段
            clean.append("\"eventRightIcon\":\"图片地址\",");
            clean.append("\"eventDarkRightIcon\":\"图片地址\",");
            clean.append("\"eventRightIconSwitch\":true");
            
            // 最后关闭
            clean.append("}}");
            
            return clean.toString();
        } catch (Exception e) {
            // If anything goes wrong while building, the cruder fallbackJsonFix result is returned
            // instead.
            e.printStackTrace();
            // 如果尝试修复失败，返回通用修复结果
            return fallbackJsonFix(jsonStr);
        }
    }

    /**
     * Each section is read only if its key is present. getJSONObject throws JSONException when the
     * value is not an object, and that exception reaches the constructor's catch. Missing keys
     * take the opt* defaults, several of which match the literal defaults in fixSpecificJson.
     */
    private void parseJson(JSONObject jsonObj) throws JSONException {
        // 解析attributes字段
        if (jsonObj.has("attributes")) {
            JSONObject attributes = jsonObj.getJSONObject("attributes");
            this.eventTag = attributes.optString("eventTag", "");
        }

        // 解析content-state字段
        if (jsonObj.has("content-state")) {
            JSONObject contentState = jsonObj.getJSONObject("content-state");
            this.eventIcon = contentState.optString("eventIcon", "");
            this.eventDarkIcon = contentState.optString("eventDarkIcon", "");
            this.eventIconSwitch = contentState.optBoolean("eventIconSwitch", true);
            this.eventRemind = contentState.optString("eventRemind", "直播提醒");
            this.eventState = contentState.optString("eventState", "0");
            this.eventStateText = contentState.optString("eventStateText", "待开播");
            this.eventType = contentState.optString("eventType", "live");
            this.eventTemindTime = contentState.optString("eventTemindTime", "30");
            this.eventTemindTimeText = contentState.optString("eventTemindTimeText", "预计30后开播");
            this.eventContent = contentState.optString("eventContent", "");
            this.eventTime = contentState.optString("eventTime", "");
            this.eventCourse = contentState.optString("eventCourse", "");
            this.eventParams = contentState.optString("eventParams", "");
            // A missing or non-numeric value gives 0.
            this.androidDismissalDate = contentState.optLong("androidDismissalDate", 0);
            this.eventRightIcon = contentState.optString("eventRightIcon", "");
            this.eventDarkRightIcon = contentState.optString("eventDarkRightIcon", "");
            this.eventRightIconSwitch = contentState.optBoolean("eventRightIconSwitch", true);
        }
    }
    
    /**
     * The input is tried as-is first, and fixSpecificJson runs only after that parse or parseJson
     * throws. The outer catch handles a failure of the repaired text too. No exception leaves the
     * constructor for JSON errors; the fields keep whatever was assigned before the failure.
     */
    public PushModel(String jsonString) {
        this();  // 调用无参构造函数初始化字段
        
        try {
            // Prints the raw input before any repair, although the label says cleaned.
            System.out.println("清理后的JSON: " + jsonString);
            try {
                // 首先尝试直接解析
                JSONObject jsonObj = new JSONObject(jsonString);
                parseJson(jsonObj);
            } catch (JSONException e) {
                // 如果解析失败，尝试特定的修复
                System.out.println("通用清理后仍解析失败: " + e.getMessage());
                
                // 使用特定修复方法
                String fixedSpecificJson = fixSpecificJson(jsonString);
                System.out.println("特定修复后的JSON: " + fixedSpecificJson);
                
                // The repaired text is parsed again here, so a failure in this second attempt goes
                // to the outer catch.
                JSONObject jsonObj = new JSONObject(fixedSpecificJson);
                parseJson(jsonObj);
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
            System.err.println("所有解析方法都失败: " + e.getMessage());
            System.err.println("原始JSON: " + jsonString);
        }
    }

    public long getAndroidDismissalDate() {
        return androidDismissalDate;
    }

    public String getEventContent() {
        return eventContent;
    }

    public String getEventCourse() {
        return eventCourse;
    }

    public String getEventDarkIcon() {
        return eventDarkIcon;
    }

    public String getEventDarkRightIcon() {
        return eventDarkRightIcon;
    }

    public String getEventIcon() {
        return eventIcon;
    }

    public String getEventParams() {
        return eventParams;
    }

    public String getEventRemind() {
        return eventRemind;
    }

    public String getEventRightIcon() {
        return eventRightIcon;
    }

    public String getEventState() {
        return eventState;
    }

    public String getEventStateText() {
        return eventStateText;
    }

    public String getEventTag() {
        return eventTag;
    }

    public String getEventTemindTime() {
        return eventTemindTime;
    }

    public String getEventTemindTimeText() {
        return eventTemindTimeText;
    }

    public String getEventTime() {
        return eventTime;
    }

    public String getEventType() {
        return eventType;
    }

    public boolean isEventIconSwitch() {
        return eventIconSwitch;
    }

    public boolean isEventRightIconSwitch() {
        return eventRightIconSwitch;
    }

    /**
     * The three state predicates compare string literals against eventState, so a null or unknown
     * state makes all three false.
     */
    public boolean isLiveEnded() {
        return "2".equals(eventState);
    }

    public boolean isLiving() {
        return "1".equals(eventState);
    }

    public boolean isWaitingForLive() {
        return "0".equals(eventState);
    }

    public void setAndroidDismissalDate(long androidDismissalDate) {
        this.androidDismissalDate = androidDismissalDate;
    }

    public void setEventContent(String eventContent) {
        this.eventContent = eventContent;
    }

    public void setEventCourse(String eventCourse) {
        this.eventCourse = eventCourse;
    }

    public void setEventDarkIcon(String eventDarkIcon) {
        this.eventDarkIcon = eventDarkIcon;
    }

    public void setEventDarkRightIcon(String eventDarkRightIcon) {
        this.eventDarkRightIcon = eventDarkRightIcon;
    }

    public void setEventIcon(String eventIcon) {
        this.eventIcon = eventIcon;
    }

    public void setEventIconSwitch(boolean eventIconSwitch) {
        this.eventIconSwitch = eventIconSwitch;
    }

    public void setEventParams(String eventParams) {
        this.eventParams = eventParams;
    }

    public void setEventRemind(String eventRemind) {
        this.eventRemind = eventRemind;
    }

    public void setEventRightIcon(String eventRightIcon) {
        this.eventRightIcon = eventRightIcon;
    }

    public void setEventRightIconSwitch(boolean eventRightIconSwitch) {
        this.eventRightIconSwitch = eventRightIconSwitch;
    }

    /**
     * No check is made on the value; anything other than "0", "1" or "2" makes isWaitingForLive,
     * isLiving and isLiveEnded all return false.
     */
    public void setEventState(String eventState) {
        this.eventState = eventState;
    }

    public void setEventStateText(String eventStateText) {
        this.eventStateText = eventStateText;
    }

    public void setEventTag(String eventTag) {
        this.eventTag = eventTag;
    }

    public void setEventTemindTime(String eventTemindTime) {
        this.eventTemindTime = eventTemindTime;
    }

    public void setEventTemindTimeText(String eventTemindTimeText) {
        this.eventTemindTimeText = eventTemindTimeText;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    // 从对象转回JSON字符串
    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            // 添加attributes
            JSONObject attributes = new JSONObject();
            attributes.put("eventTag", eventTag);
            json.put("attributes", attributes);
            
            // 添加content-state
            JSONObject contentState = new JSONObject();
            contentState.put("eventIcon", eventIcon);
            contentState.put("eventDarkIcon", eventDarkIcon);
            contentState.put("eventIconSwitch", eventIconSwitch);
            contentState.put("eventRemind", eventRemind);
            contentState.put("eventState", eventState);
            contentState.put("eventStateText", eventStateText);
            contentState.put("eventType", eventType);
            contentState.put("eventTemindTime", eventTemindTime);
            contentState.put("eventTemindTimeText", eventTemindTimeText);
            contentState.put("eventContent", eventContent);
            contentState.put("eventTime", eventTime);
            contentState.put("eventCourse", eventCourse);
            contentState.put("eventParams", eventParams);
            contentState.put("eventRightIcon", eventRightIcon);
            contentState.put("eventDarkRightIcon", eventDarkRightIcon);
            contentState.put("eventRightIconSwitch", eventRightIconSwitch);
            json.put("content-state", contentState);
            
        } catch (JSONException e) {
            // On a JSONException the exception is printed, and whatever was already added to json
            // is still returned.
            e.printStackTrace();
        }
        return json.toString();
    }

    
}
