/* Stand-in for the Xiaomi game-center SDK's result codes (see MiCommplatform). */
package com.xiaomi.gamecenter.sdk;

public class MiErrorCode {
    public static final int MI_XIAOMI_PAYMENT_SUCCESS = 0;
    public static final int MI_XIAOMI_GAMECENTER_SUCCESS = 0;
    public static final int MI_XIAOMI_PAYMENT_ERROR_CANCEL = -1;
    public static final int MI_XIAOMI_PAYMENT_ERROR_LOGIN_FAIL = -2;
    public static final int MI_XIAOMI_PAYMENT_ERROR_ACTION_EXECUTED = -3;
    public static final int MI_XIAOMI_EXIT = 10001;
}
