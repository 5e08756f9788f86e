package com.testin.agent.a;

/**
 * 异步上报: the thread d.b starts, the counterpart of e with nobody waiting for it.
 */
class f extends e {

    f(d handler, int type, String message, String detail) {
        super(handler, type, message, detail);
    }

    @Override
    public void run() {
        // Builds the record with 11 (exception). Policy 0 reports it, policy 1 only saves it.
        com.testin.agent.b.a record = com.testin.agent.e.a.a(d_2.d_2, a_4, 11, "", b, c);
        try {
            int editPolicy = com.testin.agent.e.d.b(d_2.d_2);
            if (editPolicy == 0) {
                // d.a(record) sets e for a synchronous caller; nobody waits here, so e is put back
                // and a later crash is still reported.
                boolean waiting = d_2.e;
                d_2.a(record);
                d_2.e = waiting;
            } else if (editPolicy == 1) {
                com.testin.agent.e.a.a(d_2.d_2, record);
            }
        } catch (Exception ex) {
            d.a(ex);
        }
    }
}
