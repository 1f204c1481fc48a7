/*
 * Serializable signaling record with three String fields (from, lastActivity, status) and a
 * getter/setter pair for each. It extends SignalingBase. Every field, lastActivity included, is a
 * raw string that stays null until set.
 */
package com.zalrebex.project.core.Signaling;

import java.io.Serializable;

public final class SignalingUserStatus extends SignalingBase implements Serializable {
    private String from;
    private String lastActivity;
    private String status;

    public final String getFrom() {
        return this.from;
    }

    public final String getLastActivity() {
        return this.lastActivity;
    }

    public final String getStatus() {
        return this.status;
    }

    public final void setFrom(String from) {
        this.from = from;
    }

    public final void setLastActivity(String lastActivity) {
        this.lastActivity = lastActivity;
    }

    public final void setStatus(String status) {
        this.status = status;
    }
}
