package com.testin.agent.a;

import android.content.Context;
import android.text.TextUtils;

import com.testin.agent.TestinUncaughtExceptionHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜集运行时异常信息
 */
public class d implements Thread.UncaughtExceptionHandler {

    private static d b;

    Context d_2;
    volatile boolean e = false;
    boolean f = false;
    public static TestinUncaughtExceptionHandler a_4;

    private Thread.UncaughtExceptionHandler c_2;

    private d(Context ctx) {
        d_2 = ctx;
        // Captured when the singleton is first built, so the handler that was default before can
        // still be chained to.
        c_2 = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * Not synchronized. The first context passed is kept, and later ones are ignored.
     */
    public static d a(Context ctx) {
        if (b == null) {
            b = new d(ctx);
        }
        return b;
    }

    /**
     * 生成crash数据, 存储并上报
     */
    void a(com.testin.agent.b.a record) {
        com.testin.agent.c.m crashData = new com.testin.agent.c.m();
        com.testin.agent.b.c store = new com.testin.agent.b.c(d_2);
        com.testin.agent.c.m storedData = store.b();

        // When either check fails, the record goes only to com.testin.agent.e.a.a with no upload.
        // e is set so a waiting synchronous caller returns.
        if (!com.testin.agent.e.c.a(d_2) || (!com.testin.agent.e.g.h() && h.a.isReportOnlyWifi())) {
            com.testin.agent.e.a.a(d_2, record);
            e = true;
            return;
        }

        // Only types 10 and 11 fill crashData. Any other value sends it with neither field set.
        switch (Integer.valueOf(record.c())) {
            case 10:
                crashData.a("submit");
                crashData.b(com.testin.agent.e.a.a(record));
                break;
            case 11:
                crashData.a("exception");
                crashData.b(com.testin.agent.e.a.b(record));
                break;
        }

        JSONArray reports = new JSONArray();
        reports.put(crashData.a());
        // Data held by the store, when present, is sent in the same batch as the new record.
        if (storedData != null) {
            reports.put(storedData.a());
        }

        try {
            com.testin.agent.e.g.a((Long) null);
            int timeout = com.testin.agent.e.d.j(d_2);
            String response = k.a(com.testin.agent.e.c.a("/cpi/crash"), reports.toString(), "submore", timeout);

            if (!TextUtils.isEmpty(response)) {
                int result = new JSONObject(response).getInt("en");

                // A non-zero "en" passes the record to e.a.a and calls store.b(-1). Zero calls
                // store.a(-1).
                if (!TextUtils.isEmpty(response) && result != 0) {
                    com.testin.agent.e.a.a(d_2, record);
                    if (storedData != null) {
                        store.b(-1);
                    }
                } else {
                    if (storedData != null) {
                        store.a(-1);
                    }
                }
            } else {
                com.testin.agent.e.a.a(d_2, record);
            }
        } catch (Exception ex) {
            com.testin.agent.e.a.a(d_2, record);
            a(ex);
        } finally {
            // Always set here, which releases the busy wait in the synchronous a(int, String,
            // String).
            e = true;
        }
    }

    /**
     * 内部异常上报(即SDK代码崩溃情况)
     */
    public static void a(Exception ex) {
        // Swallows every exception so reporting an internal failure never throws back into the
        // crash path.
        try {
            if (!com.testin.agent.e.g.h() && h.a.isReportOnlyWifi())
                return;

            JSONObject packet = new JSONObject();
            packet.put("et", com.testin.agent.e.g.a(ex));
            String message = packet.toString();

            if (com.testin.agent.e.c.a(h.b)) {
                k.a(com.testin.agent.e.c.a("/cpi/crash"), message, "sdkcatch", 30000);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 同步上报数据
     */
    public void a(int type, String message, String detail) {
        if (d_2 == null) {
            a(new Exception("mContext is null"));
            return;
        }
        com.testin.agent.e.g.a((Long) null);

        Thread t = new e(this, type, message, detail);
        t.start();

        // Polls every 1 ms until the worker thread sets e.
        while (!e) {
            try {
                Thread.sleep(1);
            } catch (Exception ex) {
                a(ex);
            }
        }
    }

    /**
     * 异步上报数据
     */
    public void b(int type, String message, String detail) {
        if (d_2 == null) {
            return;
        }
        if (f) return;

        com.testin.agent.e.g.a((Long) null);
        new f(this, type, message, detail).start();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // If e is already true, an earlier crash is still being handled. The process is then
        // killed at once instead of reporting again.
        if (e) {
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            a(0, com.testin.agent.e.g.a(throwable), "");
        }

        // With a_4 set, waits 2 s before calling it. Otherwise the previous default handler
        // receives the throwable.
        if (a_4 != null) {
            try {
                Thread.sleep(2000l);
            } catch (Exception ex) {
                a(ex);
            }
            a_4.testinUncaughtException();
        } else if (c_2 != null) {
            c_2.uncaughtException(thread, throwable);
        }
        // Handled: a later crash is reported again.
        e = false;
    }
}
