/*
 * Stores the server-sent settings as typed getters and setters over one private preferences file.
 * Each value has its own short key and a default that applies until the matching setter is called.
 * The update time is kept beside the values so that isExpired() can decide when a refetch is due.
 */
package com.testin.agent.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 服务器下发的配置, kept in preferences
 */
public class ServerConfig {

    /**
     * The configuration is fetched again when it is older than this.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private static SharedPreferences preferences(Context context) {
        // Every getter and setter opens this same file by name, so all of them read and write one
        // shared store.
        return context.getSharedPreferences("testin_config", Context.MODE_PRIVATE);
    }

    /**
     * 配置版本
     */
    public static int version(Context context) {
        return preferences(context).getInt("cv", 0);
    }

    /**
     * 上报超时 (ms)
     */
    public static int timeout(Context context) {
        return preferences(context).getInt("to", 30000);
    }

    /**
     * 编辑策略: 0 reports at once, 1 only saves.
     */
    public static int editPolicy(Context context) {
        return preferences(context).getInt("rc", 0);
    }

    /**
     * 配置到期: never fetched, or fetched more than a day ago.
     */
    public static boolean isExpired(Context context) {
        // The default of 0 means an unfetched config is always expired: now − 0 is far more than
        // the 86,400,000 ms in a day.
        return System.currentTimeMillis() - preferences(context).getLong("ut", 0) > DAY;
    }

    /**
     * 允许上报
     */
    public static boolean isReportAllowed(Context context) {
        return preferences(context).getBoolean("up", true);
    }

    public static void setVersion(Context context, int version) {
        // apply() writes to disk in the background, but the in-memory value changes at once, so a
        // getter called right after a setter sees the new value.
        preferences(context).edit().putInt("cv", version).apply();
    }

    public static void setReportAllowed(Context context, boolean allowed) {
        preferences(context).edit().putBoolean("up", allowed).apply();
    }

    public static void setTimeout(Context context, int timeout) {
        preferences(context).edit().putInt("to", timeout).apply();
    }

    public static void setEditPolicy(Context context, int policy) {
        preferences(context).edit().putInt("rc", policy).apply();
    }

    public static void setUpdated(Context context, long updated) {
        preferences(context).edit().putLong("ut", updated).apply();
    }
}
