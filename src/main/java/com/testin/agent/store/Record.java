package com.testin.agent.store;

/**
 * 一条记录
 */
public class Record {

    /**
     * Type given by the caller (0 for a crash).
     */
    public final int type;
    /**
     * Kind: "10" submit, "11" exception.
     */
    private final String kind;
    public final String tag;
    public final String message;
    public final String detail;
    /**
     * Time, in ms.
     */
    public final long time;

    public Record(int type, String kind, String tag, String message, String detail, long time) {
        this.type = type;
        this.kind = kind;
        this.tag = tag;
        this.message = message;
        this.detail = detail;
        this.time = time;
    }

    public String getKind() {
        return kind;
    }
}
