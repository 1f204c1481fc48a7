/*
 * Describes one missed call by its call id, caller, alias and a long time value, as a plain
 * mutable bean.
 */
package com.zalrebex.project.core.model.http;

public class MissedCall {

    /**
     * A primitive long, so it reads 0 until setTime is called; this class does not fix its unit.
     */
    private long time;

    public long getTime() {
        return time;
    }

    private String alias;
    private String callId;
    private String from;

    public String getAlias() {
        return alias;
    }

    public String getCallId() {
        return callId;
    }

    public String getFrom() {
        return from;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
