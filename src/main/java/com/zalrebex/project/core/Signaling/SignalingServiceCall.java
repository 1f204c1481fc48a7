/*
 * Mutable Serializable bean pairing an int command with a message id and a message info string.
 * The command reads 0 until setCommand runs, and no value is checked.
 */
package com.zalrebex.project.core.Signaling;

import java.io.Serializable;

public final class SignalingServiceCall extends SignalingBase implements Serializable {
    private int command;
    private String msgId;
    private String msgInfo;

    public final String getMsgId() {
        return this.msgId;
    }

    public final void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public final int getCommand() {
        return this.command;
    }

    public final void setCommand(int command) {
        this.command = command;
    }

    public final String getMsgInfo() {
        return this.msgInfo;
    }

    public final void setMsgInfo(String msgInfo) {
        this.msgInfo = msgInfo;
    }
}
