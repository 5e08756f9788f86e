/*
 * Sets the crash agent up off the caller's thread. InitThread checks the permissions in
 * TestinAgentConfig, loads app info, fetches server configuration when the stored one has expired,
 * and registers the app. Only if reporting is allowed does it install the Java crash handler,
 * start native collection, send saved reports, register foreground tracking and set
 * SharedConfig.initialized. The register method stores its message in MessageStore when it cannot
 * be delivered. The updateConfig method writes the server's answer into ServerConfig, and later
 * steps read it from there.
 */
package com.testin.agent.core;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.testin.agent.TestinAgentConfig;
import com.testin.agent.store.MessageStore;
import com.testin.agent.util.AgentLog;
import com.testin.agent.util.AgentUtil;
import com.testin.agent.util.Messages;
import com.testin.agent.util.NativeCrash;
import com.testin.agent.util.Network;
import com.testin.agent.util.ServerConfig;

import org.json.JSONObject;

public class AgentInitializer {

    /**
     * 初始化共有配置和自身功能配置
     *
     * @param context
     */
    public void init(Context context) {
        // Returns at once, so the caller's thread does none of the network or storage work.
        new InitThread(context).start();
    }


    @SuppressLint("NewApi")
    private class InitThread extends Thread {

        private Context context;

        private InitThread(Context context) {
            this.context = context;
        }

        @Override

        public void run() {
            try {
                // Stops at the first missing permission, before any handler is installed or any
                // configuration is read.
                if(!hasPermissions(context)){
                    AgentLog.i("TestinAgent Init Failed.");
                    return;
                }
                
                SharedConfig.getInstance().loadAppInfo();

                // Configuration is fetched only when the stored one has expired; otherwise the
                // values saved by an earlier updateConfig are used as they are.
                if (ServerConfig.isExpired(context)) {
                    updateConfig(context);
                    AgentLog.d("Get server configuration finished.");
                }
                // When reporting is not allowed, setup ends here: no crash handler, no sending of
                // saved reports, and initialized stays false.
                if (ServerConfig.isReportAllowed(context)) {
                    register(context);
                    AgentLog.d("Regist finished.");
                } else {
                    AgentLog.i("Your MAU over limit.");
                    return;
                }

                if (SharedConfig.config.isOpenCrash()) {
                    AgentLog.d("Monitor java code crash.");
                    // getInstance is evaluated before the default handler is replaced, so the new
                    // handler captures and chains to the old one.
                    Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance(context));
                }
                if (SharedConfig.config.isCollectNDKCrash()) {
                    AgentLog.d("Monitor native code crash.");
                    NativeCrash.collect(context);
                }
                // Runs after the handlers are installed, so a crash while sending can already
                // reach CrashHandler when isOpenCrash is on.
                sendSaved(context);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    // Casts the context kept by TestinAgent.init, which is what
                    // ForegroundCallbacks needs in order to keep CrashHandler.inBackground up to
                    // date.
                    Application application = (Application) SharedConfig.context;
                    application.registerActivityLifecycleCallbacks(new ForegroundCallbacks());
                } else {
                    AgentLog.i("API Level is less than 14. App on background don't report data function can not be used!!!");
                }
                // Reached only when every step above succeeds. Any exception leaves
                // SharedConfig.initialized unchanged.
                SharedConfig.initialized = true;
                AgentLog.i("TestinAgent Init Successed");
            } catch (Exception ex) {
                AgentLog.i("TestinAgent Init Failed. " + ex.toString());
                CrashHandler.reportInternal(ex);
            }
            super.run();
        }
    }

    private void sendSaved(Context context) {
        SavedReportSender.create(context).sendAll();
    }

    private boolean hasPermissions(Context ctx) {
        // Checks the permissions in array order; an empty array passes.
        for (int i = 0, l = TestinAgentConfig.permissions.length; i < l; i++) {
            if (!AgentUtil.hasPermission(ctx, TestinAgentConfig.permissions[i])) {
                AgentLog.i(TestinAgentConfig.permissions[i] + " is missing!!!");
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
    public void register(Context context) {
        // Built before the connectivity check, so the same text is either posted or stored.
        String message = Messages.registerMessage(context);
        MessageStore store = new MessageStore(context);
        // The registration message goes to store.save both when this check fails and when
        // ServerConnection.postAccepted returns false.
        if (!Network.isConnected(context)) {
            store.save(message);
            return;
        }
        if (!ServerConnection.postAccepted(Network.url("/cpi/crash"), message, "register", 30000)) {
            store.save(message);
        }
    }

    /**
     * 更新应用配置
     */
    public void updateConfig(Context context) {
        // With no connection, nothing is written, ServerConfig.setUpdated is not called, and the
        // stored values stay as they were.
        String message = Messages.configRequest(context);

        if (!Network.isConnected(context)) {
            return;
        }
        try {
            String responseMessage = ServerConnection.post(Network.configUrl(), message, "config", 30 * 1000);
            // TextUtils.isEmpty also covers null, so an empty or null response changes no
            // ServerConfig value.
            if (!TextUtils.isEmpty(responseMessage)) {
                JSONObject content = new JSONObject(responseMessage);
                String logMessage;
                // optInt gives 0 for a missing key, so a response without "en" counts as success.
                if (content.optInt("en") == 0) {
                    ServerConfig.setVersion(context, content.optInt("cv"));
                    // Only an "up" of -1 turns reporting off; any other value, including a missing
                    // key (0), allows it.
                    ServerConfig.setReportAllowed(context, content.optInt("up") != -1);
                    // "to" is in seconds and is stored in ms: a "to" of 15 gives 15000, and a
                    // missing "to" gives 0.
                    ServerConfig.setTimeout(context, content.optInt("to") * 1000);
                    ServerConfig.setEditPolicy(context, content.optInt("rc"));
                    ServerConfig.setUpdated(context, System.currentTimeMillis());
                    logMessage = "Update configuration successed!";
                } else {
                    logMessage = "Update configuration failed!";
                }
                AgentLog.i(logMessage);
            }
        } catch (Exception ex) {
            // Parse and network errors are reported and swallowed, and setup goes on with the
            // stored configuration.
            CrashHandler.reportInternal(ex);
        }
    }
}
