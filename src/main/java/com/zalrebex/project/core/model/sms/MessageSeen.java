/*
 * Records that one message was seen: its id, the sender and the recipient.
 */
package com.zalrebex.project.core.model.sms;

public class MessageSeen {
    private String msgId;
    private String from;
    private String to;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFrom() {
        return from;
    }

    /**
     * Also overwrites to with the same value, so setTo must be called after setFrom to keep a
     * different recipient.
     */
    public void setFrom(String from) {
        this.from = from;
        this.to = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }
}
