/*
 * Robolectric tests that call AppActivity's static bridge methods one at a time and check their
 * effects on the activity, its shadows, system services, dialogs and toasts, and on the game-side
 * calls recorded by ShadowAppActivity. Many bridges post to the main looper, so the tests idle it
 * before looking. Some tests compare against the host machine's own files, because Robolectric
 * runs on the JVM of the test machine.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.belvanix.host.ExitTrap;
import com.belvanix.host.GameHost;
import com.belvanix.sdk.GameSDK;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class AppActivityJobsTest {
    private AppActivity activity;

    @Before
    public void start() {
        // The phone-state flag is static and survives between tests, so it is cleared before
        // setup; readers that depend on it start out returning empty.
        AppActivity.READ_PHONE_STATE = false;
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Calls made while the activity starts are cleared so that only the calls a test causes
        // are asserted.
        ShadowAppActivity.calls.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowAlertDialog dialog() {
        idle();
        // The latest dialog is fetched only after posted work has run, so a dialog shown by a
        // bridge call is already present.
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void orientationClipboardToastAndShake() {
        AppActivity.setOrientation(0);
        // 0 requests sensor portrait and 1 requests sensor landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        AppActivity.setOrientation(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

        // An empty clipboard returns an empty string, and after idling the bridge has shown the
        // toast text empty().
        assertEquals("", AppActivity.getClipText());
        idle();
        assertEquals("empty()", ShadowToast.getTextOfLatestToast());
        ClipData clip = ClipData.newPlainText("a", "fish");
        clip.addItem(new ClipData.Item("gold"));
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(clip);
        // The text of every clip item is joined with no separator: fish and gold give fishgold.
        assertEquals("fishgold", AppActivity.getClipText());

        AppActivity.ToShowToast("hello");
        idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        AppActivity.StartShake("1");
        // "1" starts the vibration pattern 300, 500 with repeat index 0, so it loops from the
        // start until cancelled.
        assertArrayEquals(new long[] {300, 500}, shadowOf(vibrator).getPattern());
        assertEquals(0, shadowOf(vibrator).getRepeat());
        AppActivity.StartShake("0");
        // "0" cancels the vibration.
        assertTrue(shadowOf(vibrator).isCancelled());
    }

    @Test
    public void versionPackageAndInstalledApps() {
        AppActivity.ToShowVersion("2.1");
        assertEquals("提示", dialog().getTitle());
        // dialog() idles and fetches the latest dialog again, which is still the version prompt
        // with the version appended to its text.
        assertEquals("当前版本号2.1", dialog().getMessage());
        assertEquals("1.0.0", AppActivity.GetAppVersion());
        assertEquals(1, AppActivity.getVersionCode(activity));
        assertEquals("com.belvanix.buyu.mi", AppActivity.getPakName());

        // A package that is not installed returns 0 and starts nothing.
        assertEquals(0, AppActivity.GetAppInstalled("com.example.none"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, AppActivity.GetAppInstalled("com.belvanix.buyu.mi"));
        // For an installed package, 1 is returned and its launch activity is started, which for
        // our own package is AppActivity.
        assertEquals(AppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        AppActivity.useBrownStartUrl("https://example.com/a");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The URL is handed to an ACTION_VIEW intent unchanged.
        assertEquals("https://example.com/a", browser.getDataString());
    }

    @Test
    public void webViewOpensAndCloses() {
        AppActivity.openWebView("https://example.com/");
        idle();
        ShadowWebView web = shadowOf(activity.m_webView);
        assertEquals("https://example.com/", web.getLastLoadedUrl());
        // The web layout is expected to hold two children while the page is open.
        assertEquals(2, activity.m_webLayout.getChildCount());
        web.getWebViewClient().shouldOverrideUrlLoading(activity.m_webView, "https://example.com/b");
        // An ordinary link is loaded in the same WebView.
        assertEquals("https://example.com/b", web.getLastLoadedUrl());
        web.setCanGoBack(true);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        // With history available, back navigates inside the page instead of closing it.
        assertEquals(1, web.getGoBackInvocations());
        web.getWebViewClient().shouldOverrideUrlLoading(activity.m_webView, "close:done");
        assertNull(activity.m_webView);
        // A URL with the close: scheme tears the view down: the field is cleared and the layout
        // emptied.
        assertEquals(0, activity.m_webLayout.getChildCount());

        AppActivity.openWebView("https://example.com/");
        idle();
        // Clicking the first child of the top layout also closes the web view.
        activity.topLayout.getChildAt(0).performClick();
        assertNull(activity.m_webView);
        AppActivity.openWebView("https://example.com/");
        idle();
        // With no history to go back to, the back key closes the web view.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertNull(activity.m_webView);
    }

    @Test
    public void batteryAndWifiReachTheGame() throws Exception {
        AppActivity.ToMonitorBattery();
        // level 45 of scale 50 is expected to reach the game as 45 * 100 / 50 = 90.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50).putExtra("status", 2));
        idle();
        assertTrue(ShadowAppActivity.calls.contains("BatteryReturn(90)"));
        JSONObject record = new JSONObject(AppActivity.GetRecordByPhone());
        assertEquals(90, record.getInt("powerlev"));
        // The recorded status is the raw status extra, 2.
        assertEquals(2, record.getInt("powerstate"));

        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setRssi(-55);
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        AppActivity.ToMonitorWifi();
        // The expected level is the RSSI of −55 mapped onto 100 levels by the platform's own
        // method.
        String wifi = "WifiStateReturn(" + WifiManager.calculateSignalLevel(-55, 100) + ")";
        // The wifi value may be reported after ToMonitorWifi returns, so this polls every 50 ms
        // for up to 5 s.
        for (long end = System.currentTimeMillis() + 5000; !ShadowAppActivity.calls.contains(wifi) && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        assertTrue(ShadowAppActivity.calls.contains(wifi));
    }

    @Test
    public void channelOperatorAndSystemInfo() throws Exception {
        assertEquals(1, AppActivity.CheckNetWork("http://127.0.0.1/"));
        assertEquals("byxiaomi", AppActivity.GetChannel());
        // The SDK channel is expected to be empty.
        assertEquals("", AppActivity.GetSDKChannel());
        assertEquals(22, AppActivity.GetOperatorsID());

        File apk = File.createTempFile("app", ".apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("classes.dex"));
        zip.close();
        // getChannel reads the APK at sourceDir as a zip, so a temporary zip stands in here.
        activity.getApplicationInfo().sourceDir = apk.getPath();
        // The static channel field is cleared so the value is read from the zip rather than taken
        // from the field.
        AppActivity._channel = null;
        // With no channel entry in the zip, an empty string is returned.
        assertEquals("", AppActivity.getChannel(activity));
        zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("META-INF/channel_mi01"));
        zip.close();
        // The channel is the part of the entry name after META-INF/channel_. The new entry is
        // found even though the previous call returned empty.
        assertEquals("mi01", AppActivity.getChannel(activity));

        // Index 0 stays empty until the phone-state flag is set; after that it returns the wifi
        // MAC.
        assertEquals("", AppActivity.GetSysInfo(0));
        AppActivity.READ_PHONE_STATE = true;
        assertEquals(((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress(), AppActivity.GetSysInfo(0));
        // Index 4 is only the major version: a release such as 9.0 gives 9.
        assertEquals(Build.VERSION.RELEASE.split("\\.")[0], AppActivity.GetSysInfo(4));
        assertEquals(Build.MODEL, AppActivity.GetSysInfo(5));
        assertTrue(AppActivity.isNumberString("-3") && AppActivity.isNumberString("2.5"));
        // A sign and a single decimal point are accepted; a second point or an empty string is
        // rejected.
        assertFalse(AppActivity.isNumberString("1.2.3") || AppActivity.isNumberString(""));
    }

    @Test
    public void pathLogImagesAndErrors() throws Exception {
        AppActivity.savepath("/sdcard/fish");
        // The path is stored under the key path in the private preferences file named path.
        assertEquals("/sdcard/fish", activity.getSharedPreferences("path", Context.MODE_PRIVATE).getString("path", null));

        byte[] png = activity.getBytesOfImage();
        // The image bytes start with the PNG signature, which begins 0x89 followed by P.
        assertEquals((byte) 0x89, png[0]);
        assertEquals('P', png[1]);
        byte[] jpeg = AppActivity.bmpToByteArray(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), true);
        assertEquals((byte) 0xFF, jpeg[0]);
        // Passing true compresses to JPEG, whose data starts with the 0xFF 0xD8 marker.
        assertEquals((byte) 0xD8, jpeg[1]);

        String trace = AppActivity.getErrorInfoFromException(new IllegalStateException("net down"));
        // The stack trace is wrapped in CRLF: it starts with \r\n and the exception line, and ends
        // with \r\n.
        assertTrue(trace.startsWith("\r\njava.lang.IllegalStateException: net down") && trace.endsWith("\r\n"));
    }

    @Test
    public void restartSetsTheAlarmAndEndsTheProcess() {
        // While the trap is installed, System.exit(0) is expected to surface as a
        // SecurityException with this text. Removing the trap in finally keeps later tests from
        // inheriting it.
        ExitTrap.install();
        try {
            AppActivity.restartApp();
            throw new AssertionError("System.exit was not called");
        } catch (SecurityException e) {
            assertEquals("System.exit(0)", e.getMessage());
        } finally {
            ExitTrap.remove();
        }
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Before exiting, the restart is expected to schedule an alarm whose PendingIntent starts
        // AppActivity.
        assertEquals(AppActivity.class.getName(), shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionAnswers() {
        GameSDK.isLogin_ing = false;
        AppActivity.getPermissions();
        GameHost.answer(activity, shadowOf(activity).getLastRequestedPermission(), true);
        // Granting the requested permission sets the static phone-state flag.
        assertTrue(AppActivity.READ_PHONE_STATE);

        AppActivity.checkOpenCameraPermission();
        GameHost.answer(activity, shadowOf(activity).getLastRequestedPermission(), false);
        // A denied camera request brings up a dialog that points the user to the settings.
        assertEquals("拍照功能需设置拍照权限\n前往设置开启拍照权限", dialog().getMessage());
        AppActivity.checkOpenCameraPermission();
        GameHost.answer(activity, shadowOf(activity).getLastRequestedPermission(), true);
        // A granted camera request opens the image-picker dialog instead.
        assertEquals("选择图片", dialog().getTitle());
    }

    @Test
    public void deviceReaders() throws Exception {
        // /proc/cpuinfo on the host is read directly, so these checks only hold on a host that has
        // that file.
        String cpuinfo = new String(Files.readAllBytes(Paths.get("/proc/cpuinfo")), "UTF-8");
        String first = cpuinfo.split("\n")[0];
        assertEquals(first.trim(), activity.getCupId());
        // The CPU name is the part of the first line after the colon and the spaces that follow
        // it.
        assertEquals(first.split(":\\s+", 2)[1], AppActivity.getCpuName());
        assertTrue(AppActivity.getCPUSerial().length() > 0);
        String ip = activity.getLocalIpAddress();
        // The IP may be null. Otherwise it must not be loopback, and any %zone suffix of an IPv6
        // address is removed before parsing.
        assertTrue(ip == null || !java.net.InetAddress.getByName(ip.replaceAll("%.*", "")).isLoopbackAddress());
        File wlan = new File("/sys/class/net/wlan0/address");
        // The MAC is the first line of wlan0's address file, or null when the host has no such
        // file.
        assertEquals(wlan.exists() ? new BufferedReader(new FileReader(wlan)).readLine().trim() : null, activity.getMac());
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), activity.getSysProperty("ro.build.version.sdk"));
        assertEquals(Build.SERIAL, activity.getSerialNumber());
        // A CPU model is expected exactly when cpuinfo contains a Hardware line.
        assertEquals(cpuinfo.contains("Hardware"), AppActivity.getCpuModel() != null);
    }
}
