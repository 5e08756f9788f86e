package com.testin.agent.e;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.testin.agent.a.h;

/**
 * 网络与服务器地址
 */
public class c {

    /**
     * 有网络
     */
    public static boolean a(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The server's address (the application's meta-data TESTIN_SERVER) followed by path.
     */
    public static String a(String path) {
        try {
            return h.b.getPackageManager().getApplicationInfo(h.b.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("TESTIN_SERVER") + path;
        } catch (PackageManager.NameNotFoundException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * 取配置的地址
     */
    public static String a() {
        return a("/cpi/config");
    }
}
