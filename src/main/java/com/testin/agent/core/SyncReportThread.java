package com.testin.agent.core;

import com.testin.agent.store.Record;
import com.testin.agent.util.Messages;
import com.testin.agent.util.ServerConfig;

class SyncReportThread extends Thread {

    final int type;
    final CrashHandler handler;
    final String message;
    final String detail;

    SyncReportThread(CrashHandler handler, int type, String message, String detail) {
        this.handler = handler;
        this.type = type;
        this.message = message;
        this.detail = detail;
    }

    @Override
    public void run() {
        // Builds the record with 10 as its third argument. Policy 0 reports through
        // CrashHandler.report(record); policy 1 only passes it to Messages.save.
        Record record = Messages.newRecord(handler.context, type, 10, "", message, detail);
        int editPolicy = ServerConfig.editPolicy(handler.context);
        if (editPolicy == 0) {
            handler.report(record);
        } else if (editPolicy == 1) {
            try {
                Messages.save(handler.context, record);
            } catch (Exception ex) {
                CrashHandler.reportInternal(ex);
            } finally {
                // Set in finally so the thread waiting in CrashHandler.reportSync is released
                // even if that call throws.
                handler.reported = true;
            }
        }
        super.run();
    }
}
