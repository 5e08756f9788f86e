package org.cocos2dx.cpp;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;

/**
 * Listens to the accelerometer while started. getposes() gives the last x, y and z, and a strong
 * change of acceleration between two readings calls every registered OnShakeListener.
 */
public class ShakeDetector implements SensorEventListener {
    // Sum of the changes on the three axes, in m/s², that counts as a shake.
    private static final float SHAKE_THRESHOLD = 15f;

    public interface OnShakeListener {
        void onShake();
    }

    private SensorManager mSensorManager;
    private ArrayList<OnShakeListener> mListeners = new ArrayList<OnShakeListener>();
    private float[] mPoses = new float[3];
    private boolean mHasPoses = false;

    public ShakeDetector(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void registerOnShakeListener(OnShakeListener listener) {
        if (!mListeners.contains(listener))
            mListeners.add(listener);
    }

    public void start() {
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null)
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        mSensorManager.unregisterListener(this);
    }

    public float[] getposes() {
        return mPoses.clone();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // The first reading has nothing to compare with.
        float delta = Math.abs(x - mPoses[0]) + Math.abs(y - mPoses[1]) + Math.abs(z - mPoses[2]);
        boolean shake = mHasPoses && delta > SHAKE_THRESHOLD;
        mPoses = new float[]{x, y, z};
        mHasPoses = true;
        if (shake) {
            for (OnShakeListener listener : mListeners)
                listener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
