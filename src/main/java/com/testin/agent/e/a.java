package com.testin.agent.e;

import android.content.Context;

import com.testin.agent.a.h;
import com.testin.agent.c.m;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成记录与消息
 */
public class a {

    /**
     * 注册消息
     */
    public static String a(Context context) {
        m data = new m();
        data.a("register");
        data.b(h.a().d.toString());
        return data.a().toString();
    }

    /**
     * 取配置的消息: the app's information and the configuration version it holds.
     */
    public static String b(Context context) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("ai", h.a().d);
        data.put("cv", d.a(context));
        return new JSONObject(data).toString();
    }

    /**
     * A record stamped with the time g.a(Long) took last.
     */
    public static com.testin.agent.b.a a(Context context, int type, int kind, String tag, String message,
                                         String detail) {
        return new com.testin.agent.b.a(type, String.valueOf(kind), tag, message, detail, g.a_2);
    }

    /**
     * 存下记录, 下次启动时发送
     */
    public static void a(Context context, com.testin.agent.b.a record) {
        m data = new m();
        if ("10".equals(record.c())) {
            data.a("submit");
            data.b(a(record));
        } else {
            data.a("exception");
            data.b(b(record));
        }
        new com.testin.agent.b.c(context).a(data.a().toString());
        f.b("Report saved, it will be sent later.");
    }

    /**
     * Content of a submit (crash) record: its message is the stack trace.
     */
    public static String a(com.testin.agent.b.a record) {
        Map<String, Object> data = c(record);
        data.put("et", record.e);
        return new JSONObject(data).toString();
    }

    /**
     * Content of an exception record: message and detail.
     */
    public static String b(com.testin.agent.b.a record) {
        Map<String, Object> data = c(record);
        data.put("em", record.e);
        data.put("ed", record.f);
        return new JSONObject(data).toString();
    }

    private static Map<String, Object> c(com.testin.agent.b.a record) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("ai", h.a().d);
        data.put("tp", record.a);
        data.put("tg", record.d);
        data.put("tm", record.g);
        return data;
    }
}
