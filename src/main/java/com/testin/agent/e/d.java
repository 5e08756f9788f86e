package com.testin.agent.e;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 服务器下发的配置, kept in preferences
 */
public class d {

    /**
     * The configuration is fetched again when it is older than this.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private static SharedPreferences k(Context context) {
        return context.getSharedPreferences("testin_config", Context.MODE_PRIVATE);
    }

    /**
     * 配置版本
     */
    public static int a(Context context) {
        return k(context).getInt("cv", 0);
    }

    /**
     * 上报超时 (ms)
     */
    public static int j(Context context) {
        return k(context).getInt("to", 30000);
    }

    /**
     * 编辑策略: 0 reports at once, 1 only saves.
     */
    public static int b(Context context) {
        return k(context).getInt("rc", 0);
    }

    /**
     * 配置到期: never fetched, or fetched more than a day ago.
     */
    public static boolean f(Context context) {
        return System.currentTimeMillis() - k(context).getLong("ut", 0) > DAY;
    }

    /**
     * 允许上报
     */
    public static boolean c(Context context) {
        return k(context).getBoolean("up", true);
    }

    public static void a(Context context, int version) {
        k(context).edit().putInt("cv", version).apply();
    }

    public static void a(Context context, boolean allowed) {
        k(context).edit().putBoolean("up", allowed).apply();
    }

    public static void c(Context context, int timeout) {
        k(context).edit().putInt("to", timeout).apply();
    }

    public static void b(Context context, int policy) {
        k(context).edit().putInt("rc", policy).apply();
    }

    public static void a(Context context, long updated) {
        k(context).edit().putLong("ut", updated).apply();
    }
}
