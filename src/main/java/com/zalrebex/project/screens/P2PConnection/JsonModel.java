/*
 * Holds a transfer payload: lists of conversations and messages plus a message count. Both lists
 * start empty, and the setters replace them with the given list without copying. messageCount is
 * stored on its own rather than computed from the messages list.
 */
package com.zalrebex.project.screens.P2PConnection;

import java.util.ArrayList;
import java.util.List;

public class JsonModel {
    private List<ConversationP2P> conversations = new ArrayList<>();
    private int messageCount;
    private List<ZangiMessageP2P> messages = new ArrayList<>();

    public List<ConversationP2P> getConversations() {
        return conversations;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public List<ZangiMessageP2P> getMessages() {
        return messages;
    }

    public void setConversations(List<ConversationP2P> conversations) {
        this.conversations = conversations;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public void setMessages(List<ZangiMessageP2P> messages) {
        this.messages = messages;
    }
}
