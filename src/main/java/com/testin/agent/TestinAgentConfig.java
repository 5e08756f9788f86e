/*
 * Holds the agent's defaults: the permissions AgentInitializer checks before starting, and three
 * flags read through SharedConfig.config, with no setters shown.
 */
package com.testin.agent;

import android.Manifest;

/**
 * 默认配置
 */
public class TestinAgentConfig {

    /**
     * 上报数据所需的权限
     */
    public static String[] permissions = {Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE};

    /**
     * When true, CrashHandler and SavedReportSender send only over Wi-Fi.
     */
    private boolean reportOnlyWifi = false;
    private boolean openCrash = true;
    private boolean collectNDKCrash = false;

    public boolean isReportOnlyWifi() {
        return reportOnlyWifi;
    }

    public boolean isOpenCrash() {
        return openCrash;
    }

    public boolean isCollectNDKCrash() {
        return collectNDKCrash;
    }
}
