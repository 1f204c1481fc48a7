/*
 * Signaling event that adds an int command and a sender decoded from UTF-8 bytes, mapping the int
 * event id to SignalingEventType through its companion lookup.
 */
package com.zalrebex.project.core;

import kotlin.text.Charsets;

public final class ConferenceCommandCallBack extends RtmpEvent {
    private String sender;
    private int command = -1;

    public ConferenceCommandCallBack(byte[] from, int command, int eventTypeId) {
        // A null array leaves sender null.
        if (from != null) {
            sender = new String(from, Charsets.UTF_8);
        }
        this.command = command;
        this.eventType = SignalingEventType.Companion.valueOf(eventTypeId);
    }

    public final int getCommand() {
        return command;
    }

    public final String getSender() {
        return sender;
    }

    public final void setCommand(int command) {
        this.command = command;
    }

    public final void setSender(String sender) {
        this.sender = sender;
    }
}
