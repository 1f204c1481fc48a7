package com.zalrebex.project.screens.viewholders;

import android.view.View;

/**
 * The list item behind the chat search header row: what its two switches do.
 */
public class ChatHeaderView {
    private final View.OnClickListener allChatsListener;
    private final View.OnClickListener groupChatsListener;

    public ChatHeaderView(View.OnClickListener allChatsListener, View.OnClickListener groupChatsListener) {
        this.allChatsListener = allChatsListener;
        this.groupChatsListener = groupChatsListener;
    }

    public View.OnClickListener getAllChatsListener() {
        return allChatsListener;
    }

    public View.OnClickListener getGroupChatsListener() {
        return groupChatsListener;
    }
}
