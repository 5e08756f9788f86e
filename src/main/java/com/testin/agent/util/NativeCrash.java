package com.testin.agent.util;

import android.content.Context;

/**
 * 收集native崩溃
 */
public class NativeCrash {

    /**
     * Native crashes are caught by the agent's native library, which this build does not ship, so
     * this only says so.
     */
    public static void collect(Context context) {
        AgentLog.i("Native crash collection is not available in this build.");
    }
}
