/*
 * Holds one group-chat row's views and its image Uri as public fields with no logic.
 */
package com.zalrebex.project.screens.utils;

import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

public class GroupChatViewHolder {
    public ImageView avatar;
    public TextView icon;
    public ImageView avatarIcon;
    public TextView name;
    public TextView number;
    public TextView group;
    public Uri imageUri;
}
