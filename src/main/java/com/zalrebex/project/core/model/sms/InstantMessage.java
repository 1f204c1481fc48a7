/*
 * Serializable carrier for one instant-message event: its type, message id, sender, status, alias,
 * E2E support flag and last-activity values. The two lastActivitiDate accessors are excluded from
 * Jackson mapping, while the other properties are not.
 */
package com.zalrebex.project.core.model.sms;

import com.zalrebex.project.core.InstMessageType;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

public class InstantMessage implements Serializable {

    private static final String TAG = "InstantMessage";

    private InstMessageType instMessageType;
    private String msgId;
    private String from;
    private int status;
    private String alias;
    private String lastActivitiDate;
    /**
     * Stays -1 until setLastActivity is called, so a caller can tell an unset value from 0.
     */
    private long lastActivity = -1;
    /**
     * Int flag, 0 by default, stored and returned unchanged.
     */
    private int isE2ESupport;

    public InstMessageType getInstMessageType() {
        return instMessageType;
    }

    public void setInstMessageType(InstMessageType instMessageType) {
        this.instMessageType = instMessageType;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsE2ESupport() {
        return isE2ESupport;
    }

    public void setIsE2ESupport(int isE2ESupport) {
        this.isE2ESupport = isE2ESupport;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public long getLastActivity() {
        return lastActivity;
    }

    public void setLastActivity(long lastActivity) {
        this.lastActivity = lastActivity;
    }

    @JsonIgnore
    public String getLastActivitiDate() {
        return lastActivitiDate;
    }

    @JsonIgnore
    public void setLastActivitiDate(String lastActivitiDate) {
        this.lastActivitiDate = lastActivitiDate;
    }
}
