package com.zalrebex.project.screens.viewholders;

import com.zalrebex.project.items.ConversationListItem;

/**
 * Holds a ConversationListItem row of the chat search.
 */
public class ChatHistoryViewHolder extends BaseChatHistoryViewHolder {
    public ChatHistoryViewHolder(ConversationListItem itemView) {
        super(itemView);
    }
}
