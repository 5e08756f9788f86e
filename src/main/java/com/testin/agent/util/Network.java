/*
 * Checks connectivity and builds server URLs from the application's meta-data, which url() reads
 * through the context kept in SharedConfig; configUrl() is url() with a fixed path.
 */
package com.testin.agent.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.testin.agent.core.SharedConfig;

/**
 * 网络与服务器地址
 */
public class Network {

    /**
     * 有网络
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo() returns null when there is no default network, so the null check
        // makes this return false rather than throw.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The server's address (the application's meta-data TESTIN_SERVER) followed by path.
     */
    public static String url(String path) {
        try {
            return SharedConfig.context.getPackageManager().getApplicationInfo(SharedConfig.context.getPackageName(),
                    PackageManager.GET_META_DATA)
                    .metaData.getString("TESTIN_SERVER") + path;
        } catch (PackageManager.NameNotFoundException ex) {
            // Our own package name should always resolve, so a lookup failure is rethrown
            // unchecked instead of returning a partial URL.
            throw new IllegalStateException(ex);
        }
    }

    /**
     * 取配置的地址
     */
    public static String configUrl() {
        return url("/cpi/config");
    }
}
