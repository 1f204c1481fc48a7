/*
 * Groups a list of SignalingMessage objects with a list of SignalingStatus objects. Both stay null
 * until set and are returned by reference, so callers share the stored lists and can change them.
 */
package com.zalrebex.project.core.Signaling;

import java.io.Serializable;
import java.util.ArrayList;

public final class SignalingBatch extends SignalingBase implements Serializable {
    private ArrayList<SignalingMessage> messages;
    private ArrayList<SignalingStatus> statuses;

    public final ArrayList<SignalingMessage> getMessages() {
        return this.messages;
    }

    public final void setMessages(ArrayList<SignalingMessage> messages) {
        this.messages = messages;
    }

    public final ArrayList<SignalingStatus> getStatuses() {
        return this.statuses;
    }

    public final void setStatuses(ArrayList<SignalingStatus> statuses) {
        this.statuses = statuses;
    }
}
