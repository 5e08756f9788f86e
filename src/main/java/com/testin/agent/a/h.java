package com.testin.agent.a;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.testin.agent.TestinAgentConfig;

import org.json.JSONObject;

/**
 * 共有配置
 */
public class h {

    public static TestinAgentConfig a;
    public static Context b;
    /**
     * Set once initialization has finished.
     */
    public static volatile boolean e_2 = false;

    private static h c;

    /**
     * 应用与设备信息, 每条消息都带上
     */
    public JSONObject d;

    public static h a() {
        if (c == null) {
            c = new h();
        }
        return c;
    }

    /**
     * 初始化共有配置
     */
    public void b() throws Exception {
        PackageInfo info = b.getPackageManager().getPackageInfo(b.getPackageName(), 0);
        JSONObject app = new JSONObject();
        app.put("pn", b.getPackageName());
        app.put("vn", info.versionName);
        app.put("dm", Build.MODEL);
        app.put("ov", Build.VERSION.RELEASE);
        d = app;
    }
}
