package com.zalrebex.project.screens.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources2.ResourceIds;

/**
 * The header row of the chat list search, with the "all chats" and "group chats" switches.
 */
public class ChatHeaderViewHolder extends RecyclerView.ViewHolder {
    private final TextView allChats;
    private final TextView groupChats;

    public ChatHeaderViewHolder(View itemView) {
        super(itemView);
        allChats = itemView.findViewById(ResourceIds.all_chats);
        groupChats = itemView.findViewById(ResourceIds.group_chats);
    }

    public TextView getAllChats() {
        return allChats;
    }

    public TextView getGroupChats() {
        return groupChats;
    }
}
