/*
 * Tests AppActivity's static image entry points under Robolectric. A permission request and a
 * choice dialog lead to gallery, camera and crop intents, which the tests answer through
 * receiveResult. Results are checked by decoding saved files in the files dir, the latest toast,
 * and the game callbacks recorded in ShadowAppActivity.calls. setUp gives each test a fresh
 * activity, an empty FileProvider cache, an empty queue of started intents and an empty call list.
 */
package org.cocos2dx.cpp;

import android.content.*;
import android.graphics.*;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.belvanix.sdk.GameSDK;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.lang.reflect.Field;
import java.util.Map;

import static android.Manifest.permission.*;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageJobsTest {
    AppActivity a;
    ShadowActivity s;
    /**
     * ext is the emulated external storage root; dir is set per test in setUp to the new
     * activity's files dir.
     */
    File ext = Environment.getExternalStorageDirectory(), dir;

    // FileProvider keeps the roots of the first test's folders in a static cache.
    static void newDevice() throws Exception {
        // sCache is private and static, so it is read by reflection with a null target; emptying
        // it makes FileProvider resolve this test's folders afresh.
        Field f = FileProvider.class.getDeclaredField("sCache");
        f.setAccessible(true);
        ((Map<?, ?>) f.get(null)).clear();
    }

    @Before
    public void setUp() throws Exception {
        newDevice();
        a = Robolectric.buildActivity(AppActivity.class).setup().get();
        s = shadowOf(a);
        dir = a.getFilesDir();
        while (s.getNextStartedActivityForResult() != null) ;
        // The queue of started-for-result intents drained above and the recorded calls are both
        // emptied, so assertions see only what the test itself triggers.
        ShadowAppActivity.calls.clear();
    }

    /**
     * Runs everything posted to the main looper, so a dialog, toast or callback queued by an entry
     * point exists before the test looks for it.
     */
    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks item 'item' of the latest dialog and returns the intent that click started for a
     * result. In chooseImage, item 0 is answered with an image Uri and item 1 by writing temp.jpg.
     */
    Intent pick(int item) {
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return s.getNextStartedActivityForResult().intent;
    }

    /**
     * Writes a blank JPEG of width w and height 900 at quality 90.
     */
    void jpg(File f, int w) throws Exception {
        OutputStream o = new FileOutputStream(f);
        Bitmap.createBitmap(w, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        o.close();
    }

    /**
     * Gives the decoded pixel width of a file in the files dir; a file that fails to decode throws
     * a NullPointerException here.
     */
    int width(String name) {
        return BitmapFactory.decodeFile(dir + "/" + name).getWidth();
    }

    @Test
    public void chooseImage() throws Exception {
        GameSDK.isLogin_ing = false;
        String[] p = {WRITE_EXTERNAL_STORAGE, CAMERA};
        AppActivity.ToSelectIcon();
        idle();
        // The permission request is expected under request code 321; the grant results of 0 below
        // equal PERMISSION_GRANTED.
        assertEquals(321, s.getLastRequestedPermission().requestCode);
        shadowOf(a.getApplication()).grantPermissions(p);
        a.onRequestPermissionsResult(321, p, new int[]{0, 0});
        Intent i = pick(0);
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, "g.jpg");
        // Inserting a row into MediaStore yields a real content Uri to return as the picked image.
        Uri u = a.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        s.receiveResult(i, RESULT_OK, new Intent().setData(u));
        // Answering the pick must start a second intent, for cropping, that carries the same Uri.
        i = s.getNextStartedActivityForResult().intent;
        assertEquals(u, i.getData());
        // The crop result arrives as a 240-pixel bitmap in the "data" extra and must be saved
        // unchanged as MyIcon.png.
        s.receiveResult(i, RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888)));
        assertEquals(240, width("MyIcon.png"));

        AppActivity.AdChooseImage("2");
        i = pick(1);
        // temp.jpg must exist before the camera result is delivered, which here carries no intent;
        // the 1500-pixel image is expected to come out 1024 wide.
        jpg(new File(ext, "temp.jpg"), 1500);
        s.receiveResult(i, RESULT_OK, null);
        assertEquals(1024, width("MyIcon_2.jpg"));

        AppActivity.AdChooseImage("3");
        i = pick(0);
        // A result with no data and a 5 MiB file (5 << 20 bytes) must each produce no callback;
        // the oversize file instead shows the toast checked below.
        s.receiveResult(i, RESULT_OK, new Intent());
        new RandomAccessFile(ext + "/big.jpg", "rw").setLength(5 << 20);
        s.receiveResult(i, RESULT_OK, new Intent().setData(Uri.parse("file://" + ext + "/big.jpg")));
        idle();
        assertEquals("图片文件过大", ShadowToast.getTextOfLatestToast());
        assertEquals("[IconSelectReturn(MyIcon.png), IconSelectReturn1(MyIcon_2.jpg)]", ShadowAppActivity.calls.toString());
    }

    @Test
    public void delAndCompress() throws Exception {
        jpg(new File(dir, "MyIcon_3.jpg"), 30);
        jpg(new File(dir, "MyIcon_4.jpg"), 40);
        // After the call, MyIcon_3.jpg holds the 40-pixel image that was MyIcon_4.jpg.
        AppActivity.AdDelImage("2", "4");
        idle();
        assertEquals(40, width("MyIcon_3.jpg"));
        jpg(new File(dir, "ScreenShot.jpg"), 1600);
        AppActivity.AdCompressImage("t");
        idle();
        // The 1600-pixel screenshot must be saved 1024 wide as ScreenShot1.jpg, with exactly one
        // file left in ext/ScreenPic.
        assertEquals(1024, width("ScreenShot1.jpg"));
        assertEquals(1, new File(ext, "ScreenPic").list().length);
        assertEquals("[IconDelReturn(), IconCompressReturn(t)]", ShadowAppActivity.calls.toString());
    }
}
