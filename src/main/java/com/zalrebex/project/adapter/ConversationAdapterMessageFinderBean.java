/*
 * Carries the result of finding a message in the conversation list: the message and its position,
 * plus a combined message and its combined position. Both positions start at -1 and stay there
 * until a setter stores a found index.
 */
package com.zalrebex.project.adapter;

import com.zalrebex.project.core.model.sms.ZangiMessage;

public final class ConversationAdapterMessageFinderBean {
    private ZangiMessage message;

    private ZangiMessage combinedMessage;

    private int positionInList;
    private int combinedPosition;

    {
        // The instance initializer runs before any constructor body, so a new bean always reports
        // -1, meaning not found, for both positions.
        positionInList = -1;
        combinedPosition = -1;
    }

    public final int getPositionInList() {
        return positionInList;
    }

    public final void setPositionInList(int i) {
        positionInList = i;
    }

    public final int getCombinedPosition() {
        return combinedPosition;
    }

    public final void setCombinedPosition(int i) {
        combinedPosition = i;
    }

    public final ZangiMessage getMessage() {
        return message;
    }

    public final void setMessage(ZangiMessage zangiMessage) {
        message = zangiMessage;
    }

    public final ZangiMessage getCombinedMessage() {
        return combinedMessage;
    }

    public final void setCombinedMessage(ZangiMessage zangiMessage) {
        combinedMessage = zangiMessage;
    }

}
