/*
 * Caches the views of one contact row, found by resource id in the constructor, so binding code
 * can reuse them without repeated lookups.
 */
package com.zalrebex.project.screens.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources2.ResourceIds;

public class ContactViewHolder extends RecyclerView.ViewHolder {
    public TextView icon;
    public ImageView avatarIcon;
    public TextView name;
    public TextView number;
    public View divider;
    public LinearLayout laterLayout;

    public ContactViewHolder(View v) {
        super(v);
        // The generic findViewById infers TextView here, so no cast is needed.
        name = v.findViewById(ResourceIds.contact_name);
        number = (TextView) v.findViewById(ResourceIds.number);
        icon = (TextView) v.findViewById(ResourceIds.zangi_icon);
        avatarIcon = (ImageView) v.findViewById(ResourceIds.avatar_icon);
        divider = v.findViewById(ResourceIds.contact_item_divider);
        laterLayout = (LinearLayout) v.findViewById(ResourceIds.later_layout);

        // Applied once at creation, so every name bound into this holder gets the configured text
        // direction.
        UiUtilKt.setUITextDirection(name);
    }
}
