/*
 * Holds one status record for a message: its id, conversation jid, user id, an int status code and
 * a long time value. All are stored as given by the constructor and can be changed through
 * setters. No value is checked or converted.
 */
package com.zalrebex.project.core.model.sms.info;

public class MessageStatusInfo {
    private String msgId;
    private String convJid;
    private String userId;
    private int msgStatus;
    private long statusTime;

    public MessageStatusInfo(String msgId, String convJid, String userId, int msgStatus, long statusTime) {
        this.msgId = msgId;
        this.convJid = convJid;
        this.userId = userId;
        this.msgStatus = msgStatus;
        this.statusTime = statusTime;
    }

    public String getConvJid() {
        return convJid;
    }

    public String getMsgId() {
        return msgId;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public long getStatusTime() {
        return statusTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setConvJid(String convJid) {
        this.convJid = convJid;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public void setStatusTime(long statusTime) {
        this.statusTime = statusTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Quotes the three string fields and prints the status and time as plain numbers.
     */
    @Override
    public String toString() {
        return "MessageStatusInfo{" +
                "msgId='" + msgId + '\'' +
                ", convJid='" + convJid + '\'' +
                ", userId='" + userId + '\'' +
                ", msgStatus=" + msgStatus +
                ", statusTime=" + statusTime +
                '}';
    }
}
