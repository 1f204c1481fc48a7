/*
 * Contract for a message as carried over signaling: id, time, status, sender, recipient, body,
 * extra fields, conversation and direction, plus a key-value map form.
 */
package com.zalrebex.project.core.model.sms;

import com.zalrebex.project.core.fileWorker.MessageStatus;

import java.util.HashMap;

public interface BaseMessage {

    String getSignalingMsgId();

    /**
     * The only mutator in the contract; every other member is read-only.
     */
    void setSignalingTime(long time);

    long getSignalingTime();

    MessageStatus getSignalingStatus();

    String getSignalingFrom();

    String getSignalingTo();

    String getSignalingMessage();

    String getSignalingExt();

    String getSignalingRel();

    Conversation getSignalingConversation();

    boolean isInternalMessage();

    boolean isIncomingSignalingMessage();

    HashMap<String, Object> toSignalingMap();
}
