package com.zalrebex.project.screens.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources2.ResourceIds;

/**
 * A row of a group message's status list: the member's avatar and name, and when the status
 * (delivered, seen) was reached.
 */
public class MsgStatusInfoViewHolder extends RecyclerView.ViewHolder {
    private final ImageView avatar;
    private final TextView userName;
    private final TextView date;

    public MsgStatusInfoViewHolder(View itemView) {
        super(itemView);
        avatar = itemView.findViewById(ResourceIds.avatar_icon);
        userName = itemView.findViewById(ResourceIds.name);
        date = itemView.findViewById(ResourceIds.date);
    }

    public ImageView getAvatar() {
        return avatar;
    }

    public void setUserName(String name) {
        userName.setText(name);
    }

    public void setDate(String text) {
        date.setText(text);
    }
}
