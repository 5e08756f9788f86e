/*
 * Robolectric tests for the crash agent started by AppActivity, using an in-process CrashServer
 * that records each request as a pair of type and body. Each test first resets the CrashHandler
 * singleton and SharedConfig.initialized. It then waits on a background init by polling, and makes
 * crashes by throwing on a fresh thread so that the default uncaught handler runs. Together the
 * tests cover init, a missing permission, reports sent at once or kept for the next start,
 * foreground-only async reports, and internal errors.
 */
package com.testin.agent;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageInfo;

import com.testin.agent.core.CrashHandler;
import com.testin.agent.core.SharedConfig;
import com.testin.agent.util.ServerConfig;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TestinAgentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects every throwable that reaches the handler installed below. fresh() does not clear
     * it, so its indexes keep counting across a restart inside one test.
     */
    private final List<Throwable> before = new ArrayList<Throwable>();

    @Before
    public void fresh() throws Exception {
        Field f = CrashHandler.class.getDeclaredField("instance");
        f.setAccessible(true);
        // The singleton field is cleared by reflection so that getInstance builds a new handler
        // for each test instead of reusing one that holds the previous default handler.
        f.set(null, null);
        // This handler is installed before the agent starts, so a crash that the agent passes on
        // lands in the before list.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                before.add(e);
            }
        });
        SharedConfig.initialized = false;
        CrashServer.start();
        CrashServer.got.clear();
    }

    private ActivityController<AppActivity> start() throws Exception {
        ActivityController<AppActivity> c = Robolectric.buildActivity(AppActivity.class).setup();
        // Init finishes on another thread, so this polls every 20 ms for up to 20 s until the flag
        // is set. The flag is then cleared so that a later start() waits for its own init.
        for (long t = end(); !SharedConfig.initialized && tick(t); ) ;
        SharedConfig.initialized = false;
        return c;
    }

    private static long end() {
        return System.currentTimeMillis() + 20000;
    }

    private static boolean tick(long end) throws Exception {
        Thread.sleep(20);
        return System.currentTimeMillis() < end;
    }

    private static String got(String type, String text) {
        // The list is locked while it is scanned. m[0] is the request type and m[1] its body, and
        // the first body with that type containing the text is returned.
        synchronized (CrashServer.got) {
            for (String[] m : CrashServer.got)
                if (m[0].equals(type) && m[1].contains(text)) return m[1];
        }
        return null;
    }

    private static boolean logged(String msg) {
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("TestinAgent"))
            if (i.msg.equals(msg)) return true;
        return false;
    }

    private static void crash(final String msg) throws Exception {
        Thread t = new Thread() {
            public void run() {
                // The exception is thrown on its own thread so that it reaches the default
                // uncaught handler, as a real crash would.
                throw new IllegalStateException(msg);
            }
        };
        t.start();
        // The join is limited to 20 s so that a stalled handler cannot hang the test.
        t.join(20000);
    }

    @Test
    public void initRegistersFetchesConfigAndInstallsHandler() throws Exception {
        start();
        assertNotNull(got("register", "com.belvanix.buyu.mi"));
        // The stored config version defaults to 0, so the first config request is expected to
        // carry "cv":0.
        assertNotNull(got("config", "\"cv\":0"));
        // A successful fetch should record the update time, so the config is no longer expired.
        assertFalse(ServerConfig.isExpired(app));
        assertSame(CrashHandler.getInstance(app), Thread.getDefaultUncaughtExceptionHandler());
        assertTrue(logged("TestinAgent Init Successed"));
    }

    @Test
    public void missingPermissionStopsInit() throws Exception {
        PackageInfo p = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        List<String> l = new ArrayList<String>(Arrays.asList(p.requestedPermissions));
        l.remove(Manifest.permission.ACCESS_WIFI_STATE);
        // Removing one permission from the requested list should make init log the missing
        // permission and stop before any request reaches the server.
        p.requestedPermissions = l.toArray(new String[0]);
        Robolectric.buildActivity(AppActivity.class).setup();
        // Failure is also reported asynchronously, so the test polls for the failure log rather
        // than for the initialized flag.
        for (long t = end(); !logged("TestinAgent Init Failed.") && tick(t); ) ;
        assertTrue(logged(Manifest.permission.ACCESS_WIFI_STATE + " is missing!!!"));
        assertTrue(CrashServer.got.isEmpty());
        assertFalse(SharedConfig.initialized);
    }

    @Test
    public void crashIsReportedOrSavedForNextStart() throws Exception {
        start();
        crash("boom");
        String r = got("submore", "boom");
        assertTrue(r.contains("\"kind\":\"submit\"") && r.contains("TestinAgentTest"));
        // The crash is still expected to reach the handler that was in place before the agent
        // started.
        assertEquals("boom", before.get(0).getMessage());
        crash("again");
        assertNotNull(got("submore", "again"));
        assertEquals("again", before.get(1).getMessage());

        fresh();
        CrashServer.stop();
        start();
        // The server is stopped, so this report cannot be sent when the crash happens.
        crash("bang");
        assertEquals("bang", before.get(2).getMessage());
        CrashServer.start();
        start();
        // On the next start with the server back up, the saved crash is expected to be sent.
        assertNotNull(got("submore", "bang"));
    }

    @Test
    public void asyncReportOnlyInForeground() throws Exception {
        ActivityController<AppActivity> c = start();
        // While the activity is stopped, the async report should be held back or dropped, never
        // sent.
        c.pause().stop();
        CrashHandler.getInstance(app).reportAsync(1, "hidden", "");
        c.start().resume();
        CrashHandler.getInstance(app).reportAsync(1, "shown", "");
        String r = null;
        // The shown report is sent from another thread, so the test polls for it.
        for (long t = end(); (r = got("submore", "shown")) == null && tick(t); ) ;
        assertTrue(r.contains("\"kind\":\"exception\""));
        // By the time the shown report arrives, the hidden one is still expected to be absent.
        assertNull(got("submore", "hidden"));
    }

    @Test
    public void internalErrorIsReported() throws Exception {
        start();
        CrashHandler.reportInternal(new Exception("oops"));
        assertNotNull(got("sdkcatch", "oops"));
    }
}
