/*
 * Builds AppActivity and checks that its application is a MyApplication. It also checks that the
 * log file in external storage records both the start and the OAID step. Finally it checks that
 * the game received setSDKType(22) and then gameComesToForeground, in that order and nothing else.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.belvanix.sdk.MyApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startBuildsTheActivityWritesTheLogAndTellsTheGame() throws Exception {
        // The calls are cleared before the activity is built, so the calls made during setup are
        // the ones compared below.
        ShadowAppActivity.calls.clear();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertTrue(activity.getApplication() instanceof MyApplication);
        File log = new File(Environment.getExternalStorageDirectory(), "com.belvanix.buyu.mi_log.txt");
        String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(text.contains("=start=") && text.contains("init oaid end"));
        assertEquals(Arrays.asList("setSDKType(22)", "gameComesToForeground()"), ShadowAppActivity.calls);
    }
}
