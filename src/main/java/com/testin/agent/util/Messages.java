/*
 * Builds the agent's message texts and records. newRecord makes a Record stamped with
 * AgentUtil.time. save and CrashHandler.report turn a record into a ReportData whose content comes
 * from submitContent or exceptionContent, both built on commonContent. registerMessage and
 * configRequest read SharedConfig.appInfo, so loadAppInfo must run first.
 */
package com.testin.agent.util;

import android.content.Context;

import com.testin.agent.core.SharedConfig;
import com.testin.agent.data.ReportData;
import com.testin.agent.store.MessageStore;
import com.testin.agent.store.Record;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成记录与消息
 */
public class Messages {

    /**
     * 注册消息
     */
    public static String registerMessage(Context context) {
        ReportData data = new ReportData();
        data.setKind("register");
        data.setContent(SharedConfig.getInstance().appInfo.toString());
        return data.toJson().toString();
    }

    /**
     * 取配置的消息: the app's information and the configuration version it holds.
     */
    public static String configRequest(Context context) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("ai", SharedConfig.getInstance().appInfo);
        data.put("cv", ServerConfig.version(context));
        return new JSONObject(data).toString();
    }

    /**
     * A record stamped with the time AgentUtil.stamp took last.
     */
    public static Record newRecord(Context context, int type, int kind, String tag, String message,
                                   String detail) {
        // The time is whatever AgentUtil.stamp set last, 0 if it was never called.
        return new Record(type, String.valueOf(kind), tag, message, detail, AgentUtil.time);
    }

    /**
     * 存下记录, 下次启动时发送
     */
    public static void save(Context context, Record record) {
        ReportData data = new ReportData();
        // Kind "10" is saved as submit and every other kind, "11" included, as exception, whereas
        // CrashHandler.report fills nothing for kinds other than 10 and 11.
        if ("10".equals(record.getKind())) {
            data.setKind("submit");
            data.setContent(submitContent(record));
        } else {
            data.setKind("exception");
            data.setContent(exceptionContent(record));
        }
        // Each call opens a new MessageStore. The counter "n" lives in the preferences, so
        // separate instances still number messages in order.
        new MessageStore(context).save(data.toJson().toString());
        AgentLog.d("Report saved, it will be sent later.");
    }

    /**
     * Content of a submit (crash) record: its message is the stack trace.
     */
    public static String submitContent(Record record) {
        Map<String, Object> data = commonContent(record);
        data.put("et", record.message);
        return new JSONObject(data).toString();
    }

    /**
     * Content of an exception record: message and detail.
     */
    public static String exceptionContent(Record record) {
        Map<String, Object> data = commonContent(record);
        data.put("em", record.message);
        data.put("ed", record.detail);
        return new JSONObject(data).toString();
    }

    private static Map<String, Object> commonContent(Record record) {
        Map<String, Object> data = new HashMap<String, Object>();
        // appInfo goes in as a JSONObject and nests as an object inside the content text.
        data.put("ai", SharedConfig.getInstance().appInfo);
        data.put("tp", record.type);
        data.put("tg", record.tag);
        data.put("tm", record.time);
        return data;
    }
}
