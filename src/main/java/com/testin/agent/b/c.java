package com.testin.agent.b;

import android.content.Context;
import android.content.SharedPreferences;

import com.testin.agent.c.m;

import org.json.JSONObject;

/**
 * 未发出消息的存储: each message (a c.m as JSON) under the key "m" + its number, in order of
 * saving.
 */
public class c {

    private SharedPreferences a_2;
    /**
     * Number of the message b() returned last, -1 for none.
     */
    private int b_2 = -1;

    public c(Context context) {
        a_2 = context.getSharedPreferences("testin_store", Context.MODE_PRIVATE);
    }

    /**
     * 存一条消息
     */
    public void a(String message) {
        int n = a_2.getInt("n", 0);
        a_2.edit().putString("m" + n, message).putInt("n", n + 1).commit();
    }

    /**
     * The oldest saved message, null when there is none.
     */
    public m b() {
        b_2 = -1;
        for (String key : a_2.getAll().keySet()) {
            if (key.startsWith("m")) {
                int n = Integer.parseInt(key.substring(1));
                if (b_2 < 0 || n < b_2) {
                    b_2 = n;
                }
            }
        }
        if (b_2 < 0) {
            return null;
        }
        JSONObject saved;
        try {
            saved = new JSONObject(a_2.getString("m" + b_2, ""));
        } catch (Exception ex) {
            a(b_2);
            return b();
        }
        m data = new m();
        data.a(saved.optString("kind"));
        data.b(saved.optString("content"));
        return data;
    }

    /**
     * 已发出, 删掉. -1 is the message b() returned.
     */
    public void a(int number) {
        a_2.edit().remove("m" + (number < 0 ? b_2 : number)).commit();
    }

    /**
     * 没发出去: moves the message to the end, so the others are tried first next time. -1 is the
     * message b() returned.
     */
    public void b(int number) {
        String key = "m" + (number < 0 ? b_2 : number);
        String message = a_2.getString(key, null);
        if (message != null) {
            a_2.edit().remove(key).commit();
            a(message);
        }
    }
}
