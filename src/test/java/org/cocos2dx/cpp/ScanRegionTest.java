/*
 * Tests AppActivity's QR scan and region picker under Robolectric. Each static entry point starts
 * an activity for a result. open() checks which class was started and builds it from that intent,
 * and back() hands that activity's result code and intent back to AppActivity. The tests then
 * compare the game callbacks recorded in ShadowAppActivity.calls. Before each scan, the test
 * writes a 200×200 PNG named scan.png to external storage.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mrwujay.cascade.activity.RegionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

import zxing.android.scanner.CaptureActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanRegionTest {
    private AppActivity app;
    /**
     * The intent from the latest open(), kept so that back() answers the same request.
     */
    private Intent started;

    @Before
    public void setUp() {
        app = Robolectric.buildActivity(AppActivity.class).setup().get();
        ShadowAppActivity.calls.clear();
    }

    private Activity open(Class<? extends Activity> c) {
        started = shadowOf(app).getNextStartedActivityForResult().intent;
        assertEquals(c.getName(), started.getComponent().getClassName());
        // Built from the started intent, so any extras the caller set reach the new activity.
        return Robolectric.buildActivity(c, started).setup().get();
    }

    private void back(Activity a) {
        // If the activity never called setResult, the shadow reports Activity's default result
        // code, RESULT_CANCELED, with a null intent.
        shadowOf(app).receiveResult(started, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
    }

    private void picture(String text) throws Exception {
        // A null text leaves the matrix null, so every pixel below is white and no code can be
        // found.
        BitMatrix m = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++)
            for (int y = 0; y < 200; y++)
                img.setRGB(x, y, m == null || !m.get(x, y) ? 0xFFFFFF : 0);
        File f = new File(Environment.getExternalStorageDirectory(), "scan.png");
        // External storage may not exist yet, so its folder is created before writing.
        f.getParentFile().mkdirs();
        ImageIO.write(img, "png", f);
    }

    @Test
    public void scan() throws Exception {
        picture("http://127.0.0.1/room?id=42");
        AppActivity.StartScanQRCode();
        back(open(CaptureActivity.class));
        // The decoded text must be passed to the game unchanged.
        assertEquals(Arrays.asList("ScanQRCodeReturn(http://127.0.0.1/room?id=42)"), ShadowAppActivity.calls);
        ShadowAppActivity.calls.clear();
        picture(null);
        AppActivity.StartScanQRCode();
        back(open(CaptureActivity.class));
        // A blank picture must produce no callback at all.
        assertEquals(Collections.emptyList(), ShadowAppActivity.calls);
    }

    private void click(Activity a, String text) {
        ArrayList<View> found = new ArrayList<View>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the string, ignoring case; the
        // first match is clicked.
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void region() {
        AppActivity.ToSelectReegionalism();
        Activity a = open(RegionActivity.class);
        click(a, "广东省");
        click(a, "深圳市");
        click(a, "南山区");
        back(a);
        // The callback is expected to put the zip code first, then the province, city and
        // district.
        assertEquals(Arrays.asList("ReegionalismReturn(518052, 广东省, 深圳市, 南山区)"), ShadowAppActivity.calls);
    }
}
