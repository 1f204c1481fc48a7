/*
 * Mutable holder for a message id, a playback time and a success flag; it is the type carried by
 * every MediaAutoPlayNextDelegate callback.
 */
package com.zalrebex.project.voice;

public final class MediaAutoPlayNextModel {
    /**
     * Boxed types let currentTime and isSuccess stay null until a setter or one of the longer
     * constructors fills them.
     */
    private Long currentTime;
    private String msgId;
    private Boolean isSuccess;

    public MediaAutoPlayNextModel(String msgId) {
        this.msgId = msgId;
    }

    public final Long getCurrentTime() {
        return this.currentTime;
    }

    public final String getMsgId() {
        return this.msgId;
    }

    /**
     * Returns the boxed Boolean, so callers that unbox it must handle null, as left by the
     * one-argument constructor.
     */
    public final Boolean isSuccess() {
        return this.isSuccess;
    }

    public final void setCurrentTime(Long currentTime) {
        this.currentTime = currentTime;
    }

    public final void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public final void setSuccess(Boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public MediaAutoPlayNextModel(String msgId, Long currentTime) {
        this.msgId = msgId;
        this.currentTime = currentTime;
    }

    public MediaAutoPlayNextModel(String msgId, Long currentTime, Boolean isSuccess) {
        this.msgId = msgId;
        this.currentTime = currentTime;
        this.isSuccess = isSuccess;
    }
}
