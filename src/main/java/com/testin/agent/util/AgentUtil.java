/*
 * Helpers shared by the agent: connection type, stack trace text, permission check and a clock
 * stamp that later records carry. isWifi reads SharedConfig.context, so it works only after
 * TestinAgent.init has set it.
 */
package com.testin.agent.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.testin.agent.core.SharedConfig;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 工具
 */
public class AgentUtil {

    /**
     * Time stamped last by stamp(Long), in ms; records take it as their time.
     */
    public static long time;

    /**
     * 在Wi-Fi上
     */
    public static boolean isWifi() {
        ConnectivityManager cm = (ConnectivityManager) SharedConfig.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network the result is false, the same as on mobile data.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 异常的堆栈
     */
    public static String stackTrace(Throwable throwable) {
        StringWriter text = new StringWriter();
        throwable.printStackTrace(new PrintWriter(text));
        return text.toString();
    }

    /**
     * 应用持有这个权限
     */
    public static boolean hasPermission(Context context, String permission) {
        return context.getPackageManager().checkPermission(permission, context.getPackageName())
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stamps the time, now when null.
     */
    public static long stamp(Long time) {
        // Callers stamp with null before starting a report thread, so the record that thread
        // builds carries the time of the call, not of the thread's run.
        AgentUtil.time = time == null ? System.currentTimeMillis() : time;
        return AgentUtil.time;
    }
}
