package com.testin.agent.e;

import android.content.Context;

/**
 * 收集native崩溃
 */
public class b {

    /**
     * Native crashes are caught by the agent's native library, which this build does not ship, so
     * this only says so.
     */
    public static void a(Context context) {
        f.a("Native crash collection is not available in this build.");
    }
}
