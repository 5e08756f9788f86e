package com.testin.agent.b;

/**
 * 一条记录
 */
public class a {

    /**
     * Type given by the caller (0 for a crash).
     */
    public final int a;
    /**
     * Kind: "10" submit, "11" exception.
     */
    private final String b;
    public final String d;
    public final String e;
    public final String f;
    /**
     * Time, in ms.
     */
    public final long g;

    public a(int type, String kind, String tag, String message, String detail, long time) {
        a = type;
        b = kind;
        d = tag;
        e = message;
        f = detail;
        g = time;
    }

    public String c() {
        return b;
    }
}
