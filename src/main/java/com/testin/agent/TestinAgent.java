package com.testin.agent;

import android.content.Context;

import com.testin.agent.core.AgentInitializer;
import com.testin.agent.core.SharedConfig;
import com.testin.agent.util.AgentLog;

/**
 * 崩溃收集SDK入口
 */
public class TestinAgent {

    /**
     * Keeps the application context and the default configuration, then starts the agent on its
     * own thread.
     */
    public static void init(Context context) {
        SharedConfig.context = context.getApplicationContext();
        SharedConfig.config = new TestinAgentConfig();
        new AgentInitializer().init(SharedConfig.context);
    }

    /**
     * Switches the agent's debug log lines on or off.
     */
    public static void setLocalDebug(boolean debug) {
        AgentLog.setDebug(debug);
    }
}
