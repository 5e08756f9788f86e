/*
 * Robolectric tests that drive GameSDK's static entry points against a real AppActivity and read
 * the results from log tags, toasts, requested permissions and the calls recorded by
 * ShadowAppActivity. The tests cover init on activity start, the permission chain before login,
 * how recharge validates orders before passing them to the pay call, and exit. Static flags are
 * reset in start() so that each test begins logged out of phone-state access.
 */
package com.belvanix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.belvanix.host.ExitTrap;
import com.belvanix.host.GameHost;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.ShadowAppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameSDKTest {
    private AppActivity activity;

    @Before
    public void start() {
        // Static fields keep their values between tests, so the login flag and the phone-state
        // grant are cleared before the activity is built.
        GameSDK.isOpenLogin = false;
        AppActivity.READ_PHONE_STATE = false;
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Calls made during setup are dropped, so each test counts only the calls it causes.
        ShadowAppActivity.calls.clear();
    }

    private List<String> logs(String tag) {
        // Posted work runs first so that its log lines exist before they are read. The result
        // keeps log order and includes earlier messages with the same tag.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    @Test
    public void appStartInitialisesTheSdk() {
        // The first two messages under this tag are expected to be the init request followed by
        // its success.
        List<String> demo = logs("Demo");
        assertEquals("init", demo.get(0));
        assertEquals("Init success", demo.get(1));
    }

    @Test
    public void loginAsksForPhoneStateThenCameraThenLogsIn() {
        // Phone state was reset to not granted, so login must first request it, using the request
        // code named READ_CONTACTS.
        GameSDK.login("");
        PermissionsRequest phone = shadowOf(activity).getLastRequestedPermission();
        assertEquals(AppActivity.MY_PERMISSIONS_REQUEST_READ_CONTACTS, phone.requestCode);
        GameHost.answer(activity, phone, true);
        assertTrue(AppActivity.READ_PHONE_STATE);
        // Granting phone state is expected to trigger a camera request with its own code before
        // login can go ahead.
        PermissionsRequest camera = shadowOf(activity).getLastRequestedPermission();
        assertEquals(AppActivity.MY_PERMISSIONS_REQUEST_READ_CONTACTS_CAMERA, camera.requestCode);
        GameHost.answer(activity, camera, true);
        logs("MYSDK");
        assertEquals(1, ShadowAppActivity.calls.size());
        // Exactly one success call is expected, with three arguments: a non-empty value, a number
        // and a fixed channel tag.
        assertTrue(ShadowAppActivity.calls.get(0).matches("SDKLoginSuccess\\(.+, \\d+, mi\\)"));
        assertFalse(GameSDK.isLogin_ing);
    }

    @Test
    public void loginWithPhoneStateGrantedLogsInAtOnce() {
        // When the permission is already granted, no request is made and login is expected to
        // finish in the same call.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        GameSDK.login("");
        logs("MYSDK");
        assertTrue(AppActivity.READ_PHONE_STATE);
        assertTrue(ShadowAppActivity.calls.get(0).startsWith("SDKLoginSuccess("));
        assertFalse(GameSDK.isLogin_ing);
    }

    @Test
    public void rechargeSendsTheOrderAndIsPaidOnlyWhenTheSdkPays() throws Exception {
        GameSDK.recharge("{\"goodsName\":\"gold\",\"payType\":1,\"orderNumber\":\"A1\",\"price\":\"6\",\"zoneId\":\"7\"}");
        GameSDK.recharge("{\"goodsName\":\"gold\",\"payType\":1,\"orderNumber\":\"A2\",\"price\":\"12\"}");
        // zoneId becomes userInfo and price becomes amount. The second order has no zoneId and
        // goes out with userInfo=1.
        assertEquals("[miUniPay order=A1 userInfo=7 amount=6, miUniPay order=A2 userInfo=1 amount=12]",
                logs("MiCommplatform").toString());
        assertFalse(logs("MYSDK").contains("购买成功"));
        // Payment succeeds only while setPays(true) is in effect; the finally block switches it
        // off again for the rest of the run.
        MiCommplatform.setPays(true);
        try {
            GameSDK.recharge("{\"goodsName\":\"gold\",\"payType\":1,\"orderNumber\":\"A3\",\"price\":\"6\"}");
            assertTrue(logs("MYSDK").contains("购买成功"));
        } finally {
            MiCommplatform.setPays(false);
        }
        GameSDK.recharge("{\"orderNumber\":\"A4\",\"price\":\"6\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // A4 has no goodsName or payType, so it is rejected with a toast and never reaches the pay
        // call.
        assertEquals("no find key, goodsname, paytype or price!", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // An order without a price is not charged the earlier order's price.
        GameSDK.recharge("{\"goodsName\":\"gold\",\"payType\":1,\"orderNumber\":\"A5\"}");
        // The count stays 3 (A1, A2 and A3), showing that A5 was stopped before the pay call just
        // like A4.
        assertEquals(3, logs("MiCommplatform").size());
        assertEquals("no find key, goodsname, paytype or price!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitFinishesTheActivityAndEndsTheProcess() {
        ExitTrap.install();
        try {
            GameSDK.exit("");
            // exit() only posts its work, so the activity is not finishing until the main looper
            // runs.
            assertFalse(activity.isFinishing());
            shadowOf(Looper.getMainLooper()).idle();
            throw new AssertionError("System.exit was not called");
        } catch (SecurityException e) {
            // With ExitTrap installed, the exit is expected to surface as a SecurityException
            // carrying this text, which stops the test from passing through the AssertionError
            // above.
            assertEquals("System.exit(0)", e.getMessage());
        } finally {
            ExitTrap.remove();
        }
        assertTrue(activity.isFinishing());
    }
}
