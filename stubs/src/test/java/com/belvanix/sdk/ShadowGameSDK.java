/*
 * Stand-in for the game's native (C++) side of GameSDK: each native method prints one line and
 * records it in ShadowAppActivity.calls.
 */
package com.belvanix.sdk;

import static org.cocos2dx.cpp.ShadowAppActivity.record;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = GameSDK.class, isInAndroidSdk = false)
public class ShadowGameSDK {
    @Implementation
    protected static void rechargeCallBack(String userName) { record("rechargeCallBack", userName); }

    @Implementation
    protected static void SDKLoginSuccess(String token, String userName, String accountType) {
        record("SDKLoginSuccess", token, userName, accountType);
    }

    @Implementation
    protected static void SDKLogoutSuccess() { record("SDKLogoutSuccess"); }

    @Implementation
    protected static void SDKSwitchAccount(String token, String userName) { record("SDKSwitchAccount", token, userName); }
}
