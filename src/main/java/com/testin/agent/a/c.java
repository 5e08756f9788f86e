package com.testin.agent.a;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 前后台监听: while no activity is started the app is in the background, d's flag f is set and
 * d.b reports nothing.
 */
class c implements Application.ActivityLifecycleCallbacks {

    private int a;

    @Override
    public void onActivityStarted(Activity activity) {
        a++;
        d.a(h.b).f = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Registered after the first activity started, so the count may miss that start.
        if (a > 0) {
            a--;
        }
        d.a(h.b).f = a == 0;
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
