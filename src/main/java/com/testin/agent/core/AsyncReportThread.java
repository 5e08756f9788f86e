package com.testin.agent.core;

import com.testin.agent.store.Record;
import com.testin.agent.util.Messages;
import com.testin.agent.util.ServerConfig;

/**
 * 异步上报: the thread CrashHandler.reportAsync starts, the counterpart of SyncReportThread with
 * nobody waiting for it.
 */
class AsyncReportThread extends SyncReportThread {

    AsyncReportThread(CrashHandler handler, int type, String message, String detail) {
        super(handler, type, message, detail);
    }

    @Override
    public void run() {
        // Builds the record with 11 (exception). Policy 0 reports it, policy 1 only saves it.
        Record record = Messages.newRecord(handler.context, type, 11, "", message, detail);
        try {
            int editPolicy = ServerConfig.editPolicy(handler.context);
            if (editPolicy == 0) {
                // report(record) sets reported for a synchronous caller; nobody waits here, so
                // reported is put back and a later crash is still reported.
                boolean waiting = handler.reported;
                handler.report(record);
                handler.reported = waiting;
            } else if (editPolicy == 1) {
                Messages.save(handler.context, record);
            }
        } catch (Exception ex) {
            CrashHandler.reportInternal(ex);
        }
    }
}
