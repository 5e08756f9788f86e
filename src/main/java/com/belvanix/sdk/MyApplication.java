/*
 * Initializes MiCommplatform when the process's Application is created, before any activity
 * starts, passing the app ID and key in a MiAppInfo.
 */
package com.belvanix.sdk;

import android.app.Application;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.List;

public class MyApplication extends Application {

    private static String TAG = "MyApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        
        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId("YOUR_APP_ID");
        appInfo.setAppKey("YOUR_APP_KEY");
        
        MiCommplatform.Init(this, appInfo, new OnInitProcessListener() {

            @Override
            public void finishInitProcess(List<String> loginMethod, int code) {
                // Runs for every init result because code is not checked; it logs success and then
                // calls onMainActivityDestory.
                Log.i("Demo", "Init success");

                MiCommplatform.getInstance().onMainActivityDestory();
                Log.d("GameSDK", "onMainActivityDestory");
            }

			// The end of the splash needs no handling here.
			@Override
			public void onMiSplashEnd() {
			}
        });
        Log.i("Demo", "init");

    }

}
