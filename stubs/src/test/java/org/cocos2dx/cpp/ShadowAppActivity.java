/*
 * Stand-in for the game's native (C++) side: each native method of AppActivity prints one line and
 * records the same text in calls, where GameHost and the tests read what the game would have got.
 */
package org.cocos2dx.cpp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Replaces AppActivity's native methods, which in the app hand results to the C++ game, with
 * bodies that only log and append to calls; a recorded line reads like name(a, b), because record
 * strips the brackets that Arrays.toString adds.
 */
@Implements(value = AppActivity.class, isInAndroidSdk = false)
public class ShadowAppActivity extends ShadowActivity {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static void record(String name, Object... args) {
        String args_ = Arrays.toString(args);
        String line = name + "(" + args_.substring(1, args_.length() - 1) + ")";
        System.out.println("native: " + line);
        calls.add(line);
    }

    @Implementation
    protected static void changeDownloadState(String apkName) { record("changeDownloadState", apkName); }

    @Implementation
    protected static void IconSelectReturn(String newText) { record("IconSelectReturn", newText); }

    @Implementation
    protected static void ReegionalismReturn(String index, String cityName, String zZoneName, String xZoneName) {
        record("ReegionalismReturn", index, cityName, zZoneName, xZoneName);
    }

    @Implementation
    protected static void IconSelectReturn1(String newText) { record("IconSelectReturn1", newText); }

    @Implementation
    protected static void IconDelReturn(String value) { record("IconDelReturn", value); }

    @Implementation
    protected static void IconCompressReturn(String newText) { record("IconCompressReturn", newText); }

    @Implementation
    protected static void ScanQRCodeReturn(String qrcode) { record("ScanQRCodeReturn", qrcode); }

    @Implementation
    protected static void gameComesToForeground() { record("gameComesToForeground"); }

    @Implementation
    protected static void WeiXinLogin(String wxcode) { record("WeiXinLogin", wxcode); }

    @Implementation
    protected static void share2weixinBack(int shareTye) { record("share2weixinBack", shareTye); }

    @Implementation
    protected static void setSDKType(int sdkType) { record("setSDKType", sdkType); }

    @Implementation
    protected static void BatteryReturn(int batteryState) { record("BatteryReturn", batteryState); }

    @Implementation
    protected static void WifiStateReturn(int wifiState) { record("WifiStateReturn", wifiState); }

    @Implementation
    protected static void closeLoadLayer() { record("closeLoadLayer"); }
}
