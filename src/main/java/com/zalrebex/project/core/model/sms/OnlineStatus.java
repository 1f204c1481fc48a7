package com.zalrebex.project.core.model.sms;

/**
 * The user's own online-status setting, sent as JSON ({"status":true}) when it changes.
 */
public class OnlineStatus {

    private boolean status;

    public OnlineStatus(boolean status) {
        this.status = status;
    }

    public boolean getStatus() {
        return status;
    }
}
