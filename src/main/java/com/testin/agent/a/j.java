package com.testin.agent.a;

import android.content.Context;

import org.json.JSONArray;

/**
 * 发送之前没发出去而存下的消息
 */
public class j {

    private Context a_2;

    private j(Context context) {
        a_2 = context;
    }

    public static j a(Context context) {
        return new j(context);
    }

    /**
     * Sends the saved messages one by one, each as a "submore" batch, oldest first; stops at the
     * first one the server does not take.
     */
    public void a() {
        if (!com.testin.agent.e.c.a(a_2) || (!com.testin.agent.e.g.h() && h.a.isReportOnlyWifi())) {
            return;
        }
        com.testin.agent.b.c store = new com.testin.agent.b.c(a_2);
        int timeout = com.testin.agent.e.d.j(a_2);
        for (com.testin.agent.c.m saved = store.b(); saved != null; saved = store.b()) {
            String reports = new JSONArray().put(saved.a()).toString();
            if (!k.b(com.testin.agent.e.c.a("/cpi/crash"), reports, "submore", timeout)) {
                store.b(-1);
                return;
            }
            store.a(-1);
        }
    }
}
