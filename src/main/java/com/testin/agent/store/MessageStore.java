package com.testin.agent.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.testin.agent.data.ReportData;

import org.json.JSONObject;

/**
 * 未发出消息的存储: each message (a ReportData as JSON) under the key "m" + its number, in order
 * of saving.
 */
public class MessageStore {

    private SharedPreferences preferences;
    /**
     * Number of the message oldest() returned last, -1 for none.
     */
    private int lastNumber = -1;

    public MessageStore(Context context) {
        preferences = context.getSharedPreferences("testin_store", Context.MODE_PRIVATE);
    }

    /**
     * 存一条消息
     */
    public void save(String message) {
        int n = preferences.getInt("n", 0);
        preferences.edit().putString("m" + n, message).putInt("n", n + 1).commit();
    }

    /**
     * The oldest saved message, null when there is none.
     */
    public ReportData oldest() {
        lastNumber = -1;
        for (String key : preferences.getAll().keySet()) {
            if (key.startsWith("m")) {
                int n = Integer.parseInt(key.substring(1));
                if (lastNumber < 0 || n < lastNumber) {
                    lastNumber = n;
                }
            }
        }
        if (lastNumber < 0) {
            return null;
        }
        JSONObject saved;
        try {
            saved = new JSONObject(preferences.getString("m" + lastNumber, ""));
        } catch (Exception ex) {
            remove(lastNumber);
            return oldest();
        }
        ReportData data = new ReportData();
        data.setKind(saved.optString("kind"));
        data.setContent(saved.optString("content"));
        return data;
    }

    /**
     * 已发出, 删掉. -1 is the message oldest() returned.
     */
    public void remove(int number) {
        preferences.edit().remove("m" + (number < 0 ? lastNumber : number)).commit();
    }

    /**
     * 没发出去: moves the message to the end, so the others are tried first next time. -1 is the
     * message oldest() returned.
     */
    public void moveToEnd(int number) {
        String key = "m" + (number < 0 ? lastNumber : number);
        String message = preferences.getString(key, null);
        if (message != null) {
            preferences.edit().remove(key).commit();
            save(message);
        }
    }
}
