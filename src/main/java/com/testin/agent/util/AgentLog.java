/*
 * Writes the agent's log lines under one tag. i always logs, while d logs only after
 * setDebug(true), which TestinAgent.setLocalDebug calls.
 */
package com.testin.agent.util;

import android.util.Log;

/**
 * 日志
 */
public class AgentLog {

    private static final String TAG = "TestinAgent";
    private static boolean debug = false;

    public static void setDebug(boolean debug) {
        AgentLog.debug = debug;
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }

    /**
     * Debug line, only when local debug is on.
     */
    public static void d(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }
}
