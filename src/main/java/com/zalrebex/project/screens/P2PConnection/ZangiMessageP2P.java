/*
 * Holds one message record as a serializable bean of private fields with public getters and
 * setters, and no logic beyond defaults and toString. Every field is set independently, so no
 * combination is enforced. Unset references stay null, except msg and msgType.
 */
package com.zalrebex.project.screens.P2PConnection;

import java.io.Serializable;

public class ZangiMessageP2P implements Serializable {

    private String msgId;
    /**
     * Boxed, so it reads null until set, unlike fileSize, which defaults to 0.
     */
    private Long time;
    private String from;
    private String to;
    /**
     * Starts as an empty string, so getMsg returns non-null unless a caller sets null.
     */
    private String msg = "";
    private String msgInfo;
    /**
     * Defaults to "txt" when no type is set.
     */
    private String msgType = "txt";
    private long fileSize;
    private String chat;
    /**
     * Plain int with no value checks; it defaults to 0.
     */
    private int isRecived;
    private String seen;
    private String delivery;
    /**
     * toString prints every field except this one.
     */
    private String data;

    public String getChat() {
        return chat;
    }

    public void setChat(String chat) {
        this.chat = chat;
    }

    public String getDelivery() {
        return delivery;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    public String getSeen() {
        return seen;
    }

    public void setSeen(String seen) {
        this.seen = seen;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMsgInfo(String msgInfo) {
        this.msgInfo = msgInfo;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getMsgId() {
        return msgId;
    }

    public Long getTime() {
        return time;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsgInfo() {
        return msgInfo;
    }

    public String getMsgType() {
        return msgType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getIsRecived() {
        return isRecived;
    }

    public void setIsRecived(int isRecived) {
        this.isRecived = isRecived;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * seen and delivery are printed unquoted, unlike the other strings, and isRecived appears
     * under the label isReceived.
     */
    @Override
    public String toString() {
        return "ZangiMessageP2P{" +
                "msgId='" + msgId + '\'' +
                ", time=" + time +
                ", from='" + from + '\'' +
                ", to='" + to + '\'' +
                ", msg='" + msg + '\'' +
                ", msgInfo='" + msgInfo + '\'' +
                ", msgType='" + msgType + '\'' +
                ", fileSize=" + fileSize +
                ", chat='" + chat + '\'' +
                ", isReceived=" + isRecived +
                ", seen=" + seen +
                ", delivery=" + delivery +
                '}';
    }
}
