package com.testin.agent.a;

class e extends Thread {

    final int a_4;
    final d d_2;
    final String b;
    final String c;

    e(d handler, int type, String message, String detail) {
        this.d_2 = handler;
        this.a_4 = type;
        this.b = message;
        this.c = detail;
    }

    @Override
    public void run() {
        // Builds the record with 10 as its third argument. Policy 0 reports through d.a(record);
        // policy 1 only passes it to e.a.a.
        com.testin.agent.b.a record = com.testin.agent.e.a.a(d_2.d_2, a_4, 10, "", b, c);
        int editPolicy = com.testin.agent.e.d.b(d_2.d_2);
        if (editPolicy == 0) {
            d_2.a(record);
        } else if (editPolicy == 1) {
            try {
                com.testin.agent.e.a.a(d_2.d_2, record);
            } catch (Exception ex) {
                d.a(ex);
            } finally {
                // Set in finally so the thread waiting in d.a(int, String, String) is released
                // even if that call throws.
                d_2.e = true;
            }
        }
        super.run();
    }
}
