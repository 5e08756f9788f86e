package com.testin.agent.e;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 工具
 */
public class g {

    /**
     * Time stamped last by a(Long), in ms; records take it as their time.
     */
    public static long a_2;

    /**
     * 在Wi-Fi上
     */
    public static boolean h() {
        ConnectivityManager cm = (ConnectivityManager) com.testin.agent.a.h.b.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 异常的堆栈
     */
    public static String a(Throwable throwable) {
        StringWriter text = new StringWriter();
        throwable.printStackTrace(new PrintWriter(text));
        return text.toString();
    }

    /**
     * 应用持有这个权限
     */
    public static boolean a(Context context, String permission) {
        return context.getPackageManager().checkPermission(permission, context.getPackageName())
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stamps the time, now when null.
     */
    public static long a(Long time) {
        a_2 = time == null ? System.currentTimeMillis() : time;
        return a_2;
    }
}
