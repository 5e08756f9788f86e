package com.testin.agent.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 前后台监听: while no activity is started the app is in the background, CrashHandler's flag
 * inBackground is set and reportAsync reports nothing.
 */
class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

    private int started;

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
        CrashHandler.getInstance(SharedConfig.context).inBackground = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Registered after the first activity started, so the count may miss that start.
        if (started > 0) {
            started--;
        }
        CrashHandler.getInstance(SharedConfig.context).inBackground = started == 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
