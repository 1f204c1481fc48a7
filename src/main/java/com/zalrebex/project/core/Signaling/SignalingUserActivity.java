/*
 * Mutable Serializable bean for one user's activity: a number string, a status string and an int
 * lastActivity that reads 0 until set. No value is checked.
 */
package com.zalrebex.project.core.Signaling;

import java.io.Serializable;

public final class SignalingUserActivity extends SignalingBase implements Serializable {
    private int lastActivity;
    private String number;
    private String status;

    public final String getNumber() {
        return this.number;
    }

    public final void setNumber(String number) {
        this.number = number;
    }

    public final String getStatus() {
        return this.status;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final int getLastActivity() {
        return this.lastActivity;
    }

    public final void setLastActivity(int lastActivity) {
        this.lastActivity = lastActivity;
    }
}
