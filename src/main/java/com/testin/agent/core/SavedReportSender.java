/*
 * Uploads messages that MessageStore kept when delivery failed; AgentInitializer calls it after
 * registering. sendAll checks the network, then takes the oldest stored message, posts it alone
 * and deletes it once the server takes it.
 */
package com.testin.agent.core;

import android.content.Context;

import com.testin.agent.data.ReportData;
import com.testin.agent.store.MessageStore;
import com.testin.agent.util.AgentUtil;
import com.testin.agent.util.Network;
import com.testin.agent.util.ServerConfig;

import org.json.JSONArray;

/**
 * 发送之前没发出去而存下的消息
 */
public class SavedReportSender {

    private Context context;

    private SavedReportSender(Context context) {
        this.context = context;
    }

    public static SavedReportSender create(Context context) {
        return new SavedReportSender(context);
    }

    /**
     * Sends the saved messages one by one, each as a "submore" batch, oldest first; stops at the
     * first one the server does not take.
     */
    public void sendAll() {
        if (!Network.isConnected(context) || (!AgentUtil.isWifi() && SharedConfig.config.isReportOnlyWifi())) {
            return;
        }
        MessageStore store = new MessageStore(context);
        int timeout = ServerConfig.timeout(context);
        // oldest() runs again on each pass, and remove(-1) and moveToEnd(-1) act on the key it
        // found last, so both must use this same store instance.
        for (ReportData saved = store.oldest(); saved != null; saved = store.oldest()) {
            String reports = new JSONArray().put(saved.toJson()).toString();
            if (!ServerConnection.postAccepted(Network.url("/cpi/crash"), reports, "submore", timeout)) {
                // A rejected message goes behind the others and the loop ends, which keeps it from
                // cycling through rejected messages again and again.
                store.moveToEnd(-1);
                return;
            }
            store.remove(-1);
        }
    }
}
