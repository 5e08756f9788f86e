/*
 * Process-wide state for the agent. TestinAgent.init sets context and config, AgentInitializer's
 * thread calls loadAppInfo and later sets initialized, and Messages puts appInfo into every
 * message. appInfo stays null until loadAppInfo succeeds, so messages can be built only after it.
 */
package com.testin.agent.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.testin.agent.TestinAgentConfig;

import org.json.JSONObject;

/**
 * 共有配置
 */
public class SharedConfig {

    public static TestinAgentConfig config;
    public static Context context;
    /**
     * Set once initialization has finished.
     */
    public static volatile boolean initialized = false;

    private static SharedConfig instance;

    /**
     * 应用与设备信息, 每条消息都带上
     */
    public JSONObject appInfo;

    public static SharedConfig getInstance() {
        if (instance == null) {
            instance = new SharedConfig();
        }
        return instance;
    }

    /**
     * 初始化共有配置
     */
    public void loadAppInfo() throws Exception {
        // getPackageInfo throws when the package is not found; loadAppInfo passes that on and init
        // fails.
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        JSONObject app = new JSONObject();
        app.put("pn", context.getPackageName());
        app.put("vn", info.versionName);
        app.put("dm", Build.MODEL);
        app.put("ov", Build.VERSION.RELEASE);
        appInfo = app;
    }
}
