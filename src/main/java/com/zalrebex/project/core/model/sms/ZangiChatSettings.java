/*
 * Serializable per-chat settings keyed by a jid: a notification switch and a background string.
 */
package com.zalrebex.project.core.model.sms;

import java.io.Serializable;

public class ZangiChatSettings implements Serializable {
    /**
     * Notifications start on; jid and background stay null until set. The fields are
     * package-private.
     */
    boolean notification=true;
    String background;
    String jid;

    public boolean isNotification() {
        return notification;
    }

    public void setNotification(boolean notification) {
        this.notification = notification;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }
}
