package com.testin.agent;

import android.content.Context;

import com.testin.agent.a.g;
import com.testin.agent.a.h;

/**
 * 崩溃收集SDK入口
 */
public class TestinAgent {

    /**
     * Keeps the application context and the default configuration, then starts the agent on its
     * own thread.
     */
    public static void init(Context context) {
        h.b = context.getApplicationContext();
        h.a = new TestinAgentConfig();
        new g().a(h.b);
    }

    /**
     * Switches the agent's debug log lines on or off.
     */
    public static void setLocalDebug(boolean debug) {
        com.testin.agent.e.f.a(debug);
    }
}
