/*
 * Mutable Serializable record linking a message id to a status string, sender, receiver, int
 * subtype and an int isE2ESupport value.
 */
package com.zalrebex.project.core.Signaling;

import java.io.Serializable;

public final class SignalingStatus extends SignalingBase implements Serializable {
    private String from;
    /**
     * Starts at -1 rather than 0, so an object whose value was never set can be told apart from
     * one set to 0. This holds when the object comes from the implicit no-argument constructor,
     * which runs this initializer.
     */
    private int isE2ESupport = -1;
    private String msgId;
    private String status;
    private int subtype;
    private String to;

    public final String getMsgId() {
        return this.msgId;
    }

    public final void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public final String getStatus() {
        return this.status;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final String getFrom() {
        return this.from;
    }

    public final void setFrom(String from) {
        this.from = from;
    }

    public final String getTo() {
        return this.to;
    }

    public final void setTo(String to) {
        this.to = to;
    }

    public final int getSubtype() {
        return this.subtype;
    }

    public final void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    public final int isE2ESupport() {
        return this.isE2ESupport;
    }

    public final void setE2ESupport(int isE2ESupport) {
        this.isE2ESupport = isE2ESupport;
    }
}
