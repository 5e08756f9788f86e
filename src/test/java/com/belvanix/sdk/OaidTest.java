/*
 * Robolectric tests for the device identifiers in DevicesUtil and AppActivity.GetSysInfo, plus
 * getUUID and MD5Encode. They check the order in which values are tried (OAID, the phone's device
 * id, then Settings.Secure.ANDROID_ID) and how that order depends on OAID support and the static
 * phone-state flag.
 */
package com.belvanix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.bun.miitmdid.core.MdidSdkHelper;

import java.util.UUID;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class OaidTest {
    private Context app;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        AppActivity.READ_PHONE_STATE = false;
        // A known ANDROID_ID lets the tests tell when a reader has fallen back to it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1d");
    }

    @After
    public void restore() {
        // setSupported changes static state on the helper, so support is switched back on after
        // each test.
        MdidSdkHelper.setSupported(true);
    }

    @Test
    public void startKeepsTheDevicesOaid() {
        Robolectric.buildActivity(AppActivity.class).setup();
        assertTrue(DevicesUtil.isSupportOaid);
        assertFalse(DevicesUtil._oaid.isEmpty());
        // Index 7 of GetSysInfo is expected to return the stored OAID unchanged.
        assertEquals(DevicesUtil._oaid, AppActivity.GetSysInfo(7));
    }

    @Test
    public void withoutOaidSupportTheUniqueIdStandsIn() {
        MdidSdkHelper.setSupported(false);
        Robolectric.buildActivity(AppActivity.class).setup();
        assertFalse(DevicesUtil.isSupportOaid);
        // Without OAID support and without the phone-state flag, getOAID returns an empty string.
        assertEquals("", DevicesUtil.getOAID(app));
        AppActivity.READ_PHONE_STATE = true;
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setReadPhoneStatePermission(false);
        // With the flag set but the permission denied, the device id cannot be read, so the
        // Android id is used instead.
        assertEquals("a1d", DevicesUtil.getOAID(app));
        phone.setReadPhoneStatePermission(true);
        phone.setDeviceId("861234567890123");
        // Once the permission is granted and a device id exists, the device id is preferred over
        // the Android id.
        assertEquals("861234567890123", DevicesUtil.getOAID(app));
    }

    @Test
    public void deviceIdsWaitForPhoneStateAndFallBackToOaid() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // Indexes 1 and 3 stay empty until the phone-state flag is set.
        assertEquals("", AppActivity.GetSysInfo(1));
        assertEquals("", AppActivity.GetSysInfo(3));
        AppActivity.READ_PHONE_STATE = true;
        assertEquals("a1d", AppActivity.GetSysInfo(1));
        assertEquals("a1d", AppActivity.GetSysInfo(3));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        // With ANDROID_ID empty, index 3 falls back to the OAID stored at start-up.
        assertEquals(DevicesUtil._oaid, AppActivity.GetSysInfo(3));
    }

    @Test
    public void uuidAndMd5() {
        UUID uuid = UUID.fromString(DevicesUtil.getUUID());
        // The int hashCode is widened to long by assertEquals(long, long), so the expected low 64
        // bits are the sign-extended serial hash.
        assertEquals(Build.SERIAL.hashCode(), uuid.getLeastSignificantBits());
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.MD5Encode("abc", "UTF-8"));
        // A null charset is expected to give the same digest as UTF-8 for this ASCII input.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.MD5Encode("abc", null));
        // The two charsets encode these Chinese characters as different bytes, so the digests must
        // differ.
        assertFalse(MD5Util.MD5Encode("捕鱼", "GBK").equals(MD5Util.MD5Encode("捕鱼", "UTF-8")));
    }
}
