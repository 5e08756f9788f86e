/*
 * Stand-in for the Xiaomi game-center SDK (sign-in and billing service), which no registry here
 * serves. It answers as the service would, on the main looper: init finishes, login succeeds once
 * the user has agreed, with an account made here, and a payment is not made (unpaid) unless a
 * test's own call sets setPays(true); exit answers MI_XIAOMI_EXIT.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.UUID;

public class MiCommplatform {
    private static final String TAG = "MiCommplatform";
    private static MiCommplatform instance;
    private static boolean pays = false;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String uid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 100000000L));
    private boolean userAgreed = false;

    public static void Init(Context context, MiAppInfo appInfo, final OnInitProcessListener listener) {
        instance = new MiCommplatform();
        instance.handler.post(new Runnable() {
            public void run() {
                listener.finishInitProcess(new ArrayList<String>(), MiErrorCode.MI_XIAOMI_GAMECENTER_SUCCESS);
            }
        });
    }

    public static MiCommplatform getInstance() {
        return instance;
    }

    /** For tests only: whether the next payments are paid. */
    public static void setPays(boolean paid) {
        pays = paid;
    }

    public void onUserAgreed(Activity activity) {
        userAgreed = true;
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        final MiAccountInfo account = userAgreed ? new MiAccountInfo(uid, UUID.randomUUID().toString()) : null;
        handler.post(new Runnable() {
            public void run() {
                listener.finishLoginProcess(account != null ? MiErrorCode.MI_XIAOMI_PAYMENT_SUCCESS
                        : MiErrorCode.MI_XIAOMI_PAYMENT_ERROR_LOGIN_FAIL, account);
            }
        });
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        Log.d(TAG, "miUniPay order=" + buyInfo.getCpOrderId() + " userInfo=" + buyInfo.getCpUserInfo()
                + " amount=" + buyInfo.getAmount());
        final int code = pays ? MiErrorCode.MI_XIAOMI_GAMECENTER_SUCCESS : MiErrorCode.MI_XIAOMI_PAYMENT_ERROR_CANCEL;
        handler.post(new Runnable() {
            public void run() {
                listener.finishPayProcess(code);
            }
        });
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        handler.post(new Runnable() {
            public void run() {
                listener.onExit(MiErrorCode.MI_XIAOMI_EXIT);
            }
        });
    }

    public void onMainActivityDestory() {
    }
}
