/*
 * Drives AppActivity under Robolectric with a shadow accelerometer. It feeds readings through the
 * shadow SensorManager and checks that the shake listener fires only on a large jump, and that
 * GetRecordByPhone reports the last reading. It checks that GetSysInfo(6) returns one 36-character
 * id, matches it against the INSTALLATION file, and checks that destroying the activity
 * unregisters the shaker.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.hardware.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.Scanner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    /**
     * Shadow of the application's SensorManager, so events sent through it reach whatever
     * listeners AppActivity registered with the real manager.
     */
    ShadowSensorManager sm = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
    Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    int shakes;

    void move(float x, float y, float z) {
        sm.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[]{x, y, z}).build());
    }

    @Test
    public void recordSysInfoDestroy() throws Exception {
        // The accelerometer is added before the activity is built, so it already exists when
        // setup() runs the activity's lifecycle.
        sm.addSensor(acc);
        ActivityController<AppActivity> c = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity a = c.get();
        a.mShaker.registerOnShakeListener(new ShakeDetector.OnShakeListener() {
            public void onShake() { shakes++; }
        });
        // The first two readings differ by at most 1 on each axis, so no shake is expected.
        move(1, 2, 9);
        move(1.5f, 1, 9.5f);
        assertEquals(0, shakes);
        // Against (1.5, 1, 9.5) this reading jumps by 10.5, 9 and 6.5, which is expected to count
        // exactly one shake.
        move(12, -8, 3);
        assertEquals(1, shakes);

        // Whole-number floats are expected to be written as 12, -8 and 3, with no decimal part.
        assertTrue(AppActivity.GetRecordByPhone().startsWith("{\"x\":12,\"y\":-8,\"z\":3,"));

        AppActivity.READ_PHONE_STATE = true;
        String id = AppActivity.GetSysInfo(6);
        assertTrue(id.matches("[0-9a-f-]{36}"));
        // A second call must give the same id, and that id must also be the first token of
        // files/INSTALLATION.
        assertEquals(id, AppActivity.GetSysInfo(6));
        assertEquals(id, new Scanner(new File(a.getFilesDir(), "INSTALLATION")).next());

        assertTrue(sm.hasListener(a.mShaker));
        // The lifecycle is run to destroy, and after that the shaker must no longer be a listener.
        c.pause().stop().destroy();
        assertFalse(sm.hasListener(a.mShaker));
    }
}
