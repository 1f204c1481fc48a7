package com.zalrebex.project.screens.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources2.ResourceIds;

/**
 * A chat row of the chat search; its name view is highlighted with the search key.
 */
public class BaseChatHistoryViewHolder extends RecyclerView.ViewHolder {
    public final TextView conversation_history_item_name;

    public BaseChatHistoryViewHolder(View itemView) {
        super(itemView);
        conversation_history_item_name = itemView.findViewById(ResourceIds.display_name);
    }
}
