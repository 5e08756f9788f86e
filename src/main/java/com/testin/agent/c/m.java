package com.testin.agent.c;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 一条上报数据: its kind ("register", "submit", "exception") and content.
 */
public class m {

    private String a_2;
    private String b_2;

    public void a(String kind) {
        a_2 = kind;
    }

    public void b(String content) {
        b_2 = content;
    }

    public JSONObject a() {
        Map<String, String> data = new HashMap<String, String>();
        data.put("kind", a_2);
        data.put("content", b_2);
        return new JSONObject(data);
    }
}
