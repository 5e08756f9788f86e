/*
 * Robolectric tests for the APK download and install entry points on AppActivity, run against a
 * local JDK HttpServer. installer() confirms the prompt if asked, pumps the main looper until the
 * progress dialog closes, and then checks that the started installer intent can read back the
 * served bytes through its content Uri.
 */
package org.cocos2dx.cpp;

import android.app.Dialog;
import android.content.*;
import android.os.*;

import com.sun.net.httpserver.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.*;
import java.net.InetSocketAddress;
import java.util.Scanner;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApkUpdateTest {
    HttpServer srv;
    ActivityController<AppActivity> c;
    ShadowActivity s;

    @Before
    public void setUp() throws Exception {
        ImageJobsTest.newDevice();
        // Port 0 lets the operating system pick a free port, and url() reads it back.
        srv = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        srv.createContext("/g.apk", new HttpHandler() {
            public void handle(HttpExchange e) throws IOException {
                // The body is exactly 7 bytes, so getContentLength() is 7 and the progress runs
                // from 0 to 100 in a single read.
                e.sendResponseHeaders(200, 7);
                e.getResponseBody().write("apkdata".getBytes());
                e.close();
            }
        });
        srv.start();
        c = Robolectric.buildActivity(AppActivity.class).setup();
        s = shadowOf(c.get());
        while (s.getNextStartedActivity() != null) ;
        ShadowAppActivity.calls.clear();
    }

    @After
    public void stop() {
        srv.stop(0);
    }

    String url(String path) {
        return "http://127.0.0.1:" + srv.getAddress().getPort() + path;
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The user confirms; returns what was started once the download ends.
    Intent installer(boolean ask) throws Exception {
        idle();
        if (ask) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        Dialog d = ShadowDialog.getLatestDialog();
        // The download thread posts to the main looper, which only runs when idled here, so the
        // loop sleeps and idles up to 1000 times (about 10 s) until the dialog closes.
        for (int i = 0; i < 1000 && d.isShowing(); i++) {
            Thread.sleep(10);
            idle();
        }
        Intent i = s.getNextStartedActivity();
        if (i != null) {
            assertEquals("application/vnd.android.package-archive", i.getType());
            assertTrue((i.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            // The Uri is opened through the content resolver, which proves that the file was
            // written and that the provider can serve it.
            assertEquals("apkdata", new Scanner(c.get().getContentResolver().openInputStream(i.getData())).next());
        }
        return i;
    }

    @Test
    public void toDownLoadApkAndInstall() throws Exception {
        AppActivity.ToDownLoadApk(url("/g.apk"));
        Intent i = installer(true);
        // Installing the already-downloaded update.apk should produce the same content Uri as the
        // confirmed download did.
        AppActivity.InstallUpdateFile(Environment.getExternalStorageDirectory() + "/update.apk");
        assertEquals(i.getData(), installer(false).getData());
        // The server has no handler for this path and returns 404, so reading the body fails and
        // no installer is started.
        AppActivity.ToDownLoadApk(url("/none.apk"));
        assertNull(installer(true));
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadApkWithName() throws Exception {
        AppActivity.DownloadApkWithName("fish", url("/g.apk"));
        Intent i = installer(false);
        assertTrue(i.getData().getPath().endsWith("/fish.apk"));
        // The installer's result is delivered to the activity under the request code that was used
        // to start it.
        s.receiveResult(i, RESULT_OK, null);
        c.pause().resume();
        c.pause().resume();
        // Across the two resumes, the game is expected to get exactly one download-state change
        // for fish, followed by one foreground call.
        assertEquals("[changeDownloadState(fish), gameComesToForeground()]", ShadowAppActivity.calls.toString());
    }
}
