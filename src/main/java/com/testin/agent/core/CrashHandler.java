/*
 * Catches uncaught Java exceptions and reports them. On a crash, uncaughtException calls
 * reportSync, which starts a SyncReportThread and polls the shared volatile flag reported until
 * report() or the thread sets it. It then passes control to userHandler or to the previously
 * installed handler. The report method uploads the new record together with the oldest stored
 * message in one JSON array, and the server's answer decides whether that stored message is
 * deleted or moved back. Any failure sends the record to Messages.save. Non-fatal reports go
 * through reportAsync and AsyncReportThread. The SDK's own errors are posted by reportInternal.
 */
package com.testin.agent.core;

import android.content.Context;
import android.text.TextUtils;

import com.testin.agent.TestinUncaughtExceptionHandler;
import com.testin.agent.data.ReportData;
import com.testin.agent.store.MessageStore;
import com.testin.agent.store.Record;
import com.testin.agent.util.AgentUtil;
import com.testin.agent.util.Messages;
import com.testin.agent.util.Network;
import com.testin.agent.util.ServerConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜集运行时异常信息
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created once by getInstance; later calls ignore the context they pass.
     */
    private static CrashHandler instance;

    Context context;
    /**
     * Written by the report thread and read by the thread that is polling, hence volatile.
     */
    volatile boolean reported = false;
    /**
     * Only reportAsync reads it; crashes are still reported while the app is in the background.
     */
    boolean inBackground = false;
    /**
     * When set, it is called after a crash and previousHandler is not.
     */
    public static TestinUncaughtExceptionHandler userHandler;

    private Thread.UncaughtExceptionHandler previousHandler;

    private CrashHandler(Context ctx) {
        context = ctx;
        // Holds whatever default handler was set when the singleton was first made.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public static CrashHandler getInstance(Context ctx) {
        if (instance == null) {
            instance = new CrashHandler(ctx);
        }
        return instance;
    }

    /**
     * 生成crash数据, 存储并上报
     */
    void report(Record record) {
        ReportData crashData = new ReportData();
        MessageStore store = new MessageStore(context);
        // oldest() also records which message it returned inside this store object, and the later
        // remove(-1) and moveToEnd(-1) act on that message, so the same object must be used.
        ReportData storedData = store.oldest();

        // When either check fails, the record goes only to Messages.save with no upload.
        // reported is set so a waiting synchronous caller returns.
        if (!Network.isConnected(context) || (!AgentUtil.isWifi() && SharedConfig.config.isReportOnlyWifi())) {
            Messages.save(context, record);
            reported = true;
            return;
        }

        // Kind "10" comes from SyncReportThread and "11" from AsyncReportThread; the kind string
        // is parsed as an integer.
        switch (Integer.valueOf(record.getKind())) {
            case 10:
                crashData.setKind("submit");
                crashData.setContent(Messages.submitContent(record));
                break;
            case 11:
                crashData.setKind("exception");
                crashData.setContent(Messages.exceptionContent(record));
                break;
        }

        // The new report comes first, and at most one stored message goes with it, so a backlog of
        // three saved messages takes three successful reports to clear.
        JSONArray reports = new JSONArray();
        reports.put(crashData.toJson());
        if (storedData != null) {
            reports.put(storedData.toJson());
        }

        try {
            AgentUtil.stamp(null);
            int timeout = ServerConfig.timeout(context);
            String response = ServerConnection.post(Network.url("/cpi/crash"), reports.toString(), "submore", timeout);

            if (!TextUtils.isEmpty(response)) {
                // getInt throws when "en" is missing, which lands in the catch and saves the
                // record.
                int result = new JSONObject(response).getInt("en");

                // A non-zero "en" passes the record to Messages.save and calls store.moveToEnd(-1).
                // Zero calls store.remove(-1).
                if (!TextUtils.isEmpty(response) && result != 0) {
                    Messages.save(context, record);
                    if (storedData != null) {
                        store.moveToEnd(-1);
                    }
                } else {
                    if (storedData != null) {
                        store.remove(-1);
                    }
                }
            } else {
                // An empty response saves the record and leaves the stored message where it was.
                Messages.save(context, record);
            }
        } catch (Exception ex) {
            Messages.save(context, record);
            reportInternal(ex);
        } finally {
            // Always set here, which releases the busy wait in reportSync.
            reported = true;
        }
    }

    /**
     * 内部异常上报(即SDK代码崩溃情况)
     */
    public static void reportInternal(Exception ex) {
        try {
            // With Wi-Fi-only reporting and no Wi-Fi, the exception is dropped, not stored.
            if (!AgentUtil.isWifi() && SharedConfig.config.isReportOnlyWifi())
                return;

            JSONObject packet = new JSONObject();
            packet.put("et", AgentUtil.stackTrace(ex));
            String message = packet.toString();

            if (Network.isConnected(SharedConfig.context)) {
                ServerConnection.post(Network.url("/cpi/crash"), message, "sdkcatch", 30000);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 同步上报数据
     */
    public void reportSync(int type, String message, String detail) {
        // Reports the null context in place of the crash.
        if (context == null) {
            reportInternal(new Exception("mContext is null"));
            return;
        }
        AgentUtil.stamp(null);

        Thread t = new SyncReportThread(this, type, message, detail);
        t.start();

        // Polls every 1 ms until the worker thread sets reported.
        while (!reported) {
            try {
                Thread.sleep(1);
            } catch (Exception ex) {
                reportInternal(ex);
            }
        }
    }

    /**
     * 异步上报数据
     */
    public void reportAsync(int type, String message, String detail) {
        // With no context, or while the app is in the background, a non-fatal report is dropped
        // and nothing is saved for later.
        if (context == null) {
            return;
        }
        if (inBackground) return;

        AgentUtil.stamp(null);
        new AsyncReportThread(this, type, message, detail).start();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // If reported is already true, an earlier crash is still being handled. The process is
        // then killed at once instead of reporting again.
        if (reported) {
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            // Reports as type 0, with the stack trace as message and empty detail; returns only
            // after reported is set.
            reportSync(0, AgentUtil.stackTrace(throwable), "");
        }

        // With userHandler set, waits 2 s before calling it. Otherwise the previous default
        // handler receives the throwable.
        if (userHandler != null) {
            try {
                Thread.sleep(2000l);
            } catch (Exception ex) {
                reportInternal(ex);
            }
            userHandler.testinUncaughtException();
        } else if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
        // Handled: a later crash is reported again.
        reported = false;
    }
}
