package com.testin.agent.e;

import android.util.Log;

/**
 * 日志
 */
public class f {

    private static final String TAG = "TestinAgent";
    private static boolean a_2 = false;

    public static void a(boolean debug) {
        a_2 = debug;
    }

    public static void a(String message) {
        Log.i(TAG, message);
    }

    /**
     * Debug line, only when local debug is on.
     */
    public static void b(String message) {
        if (a_2) {
            Log.d(TAG, message);
        }
    }
}
