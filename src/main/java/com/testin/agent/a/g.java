package com.testin.agent.a;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.testin.agent.TestinAgentConfig;

import org.json.JSONObject;

public class g {

    /**
     * 初始化共有配置和自身功能配置
     *
     * @param context
     */
    public void a(Context context) {
        // All initialization runs on a separate thread, so this returns before any step completes.
        a initThread = new a(context);
        initThread.start();
    }


    @SuppressLint("NewApi")
    private class a extends Thread {

        private Context b_3;

        private a(Context context) {
            this.b_3 = context;
        }

        @Override

        public void run() {
            try {
                // Stops at the first permission from TestinAgentConfig.permissions that is not
                // held. Nothing below runs.
                if(!e(b_3)){
                    com.testin.agent.e.f.a("TestinAgent Init Failed.");
                    return;
                }
                
                h.a().b();

                if (com.testin.agent.e.d.f(b_3)) {
                    c(b_3);
                    com.testin.agent.e.f.b("Get server configuration finished.");
                }
                // When this check fails, init stops before any crash handler is installed.
                if (com.testin.agent.e.d.c(b_3)) {
                    b(b_3);
                    com.testin.agent.e.f.b("Regist finished.");
                } else {
                    com.testin.agent.e.f.a("Your MAU over limit.");
                    return;
                }

                if (h.a.isOpenCrash()) {
                    com.testin.agent.e.f.b("Monitor java code crash.");
                    // d.a is evaluated before the default handler is replaced, so the new handler
                    // captures and chains to the old one.
                    Thread.setDefaultUncaughtExceptionHandler(d.a(b_3));
                }
                if (h.a.isCollectNDKCrash()) {
                    com.testin.agent.e.f.b("Monitor native code crash.");
                    com.testin.agent.e.b.a(b_3);
                }
                d(b_3);
                // registerActivityLifecycleCallbacks exists only from API level 14.
                if (Build.VERSION.SDK_INT >= 14) {
                    Application application = (Application) h.b;
                    application.registerActivityLifecycleCallbacks(new c());
                } else {
                    com.testin.agent.e.f.a("API Level is less than 14. App on background don't report data function can not be used!!!");
                }
                // Reached only when every step above succeeds. Any exception leaves h.e_2
                // unchanged.
                h.e_2 = true;
                com.testin.agent.e.f.a("TestinAgent Init Successed");
            } catch (Exception ex) {
                com.testin.agent.e.f.a("TestinAgent Init Failed. " + ex.toString());
                d.a(ex);
            }
            super.run();
        }
    }

    private void d(Context context) {
        j.a(context).a();
    }

    private boolean e(Context ctx) {
        // Returns false on the first permission not held and logs only that one.
        for (int i = 0, l = TestinAgentConfig.permissions.length; i < l; i++) {
            if (!com.testin.agent.e.g.a(ctx, TestinAgentConfig.permissions[i])) {
                com.testin.agent.e.f.a(TestinAgentConfig.permissions[i] + " is missing!!!");
                return false;
            }
        }
        return true;
    }

    /**
     * 注册应用
     *
     * @param context
     */
    public void b(Context context) {
        String message = com.testin.agent.e.a.a(context);
        com.testin.agent.b.c store = new com.testin.agent.b.c(context);
        // The registration message goes to store.a both when this check fails and when k.b returns
        // false.
        if (!com.testin.agent.e.c.a(context)) {
            store.a(message);
            return;
        }
        if (!k.b(com.testin.agent.e.c.a("/cpi/crash"), message, "register", 30000)) {
            store.a(message);
        }
    }

    /**
     * 更新应用配置
     */
    public void c(Context context) {
        String message = com.testin.agent.e.a.b(context);

        if (!com.testin.agent.e.c.a(context)) {
            return;
        }
        try {
            String responseMessage = k.a(com.testin.agent.e.c.a(), message, "config", 30 * 1000);
            if (!TextUtils.isEmpty(responseMessage)) {
                JSONObject content = new JSONObject(responseMessage);
                String logMessage;
                // optInt yields 0 for absent keys, so a reply without "en" counts as success. A
                // missing "up" stores true and a missing "to" stores 0. A "to" of 30 is stored as
                // 30000.
                if (content.optInt("en") == 0) {
                    com.testin.agent.e.d.a(context, content.optInt("cv"));
                    com.testin.agent.e.d.a(context, content.optInt("up") != -1);
                    com.testin.agent.e.d.c(context, content.optInt("to") * 1000);
                    com.testin.agent.e.d.b(context, content.optInt("rc"));
                    com.testin.agent.e.d.a(context, System.currentTimeMillis());
                    logMessage = "Update configuration successed!";
                } else {
                    // On a non-zero "en", the stored configuration is left as it was. An empty
                    // reply logs nothing.
                    logMessage = "Update configuration failed!";
                }
                com.testin.agent.e.f.a(logMessage);
            }
        } catch (Exception ex) {
            d.a(ex);
        }
    }
}
