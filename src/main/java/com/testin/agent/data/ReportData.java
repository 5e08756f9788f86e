/*
 * Holds one message's kind and content and turns them into a JSON object with those two keys.
 */
package com.testin.agent.data;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 一条上报数据: its kind ("register", "submit", "exception") and content.
 */
public class ReportData {

    private String kind;
    private String content;

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public JSONObject toJson() {
        // content is itself JSON text, so it is sent as an escaped string value, not as a nested
        // object.
        Map<String, String> data = new HashMap<String, String>();
        data.put("kind", kind);
        data.put("content", content);
        return new JSONObject(data);
    }
}
