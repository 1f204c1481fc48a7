/*
 * Binds the chat list tab header, a RelativeLayout holding two text views, all_chats and
 * group_chats, and gives callers direct final references to them.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class ChatTabListHeaderBinding {
    public final TextView allChats;
    public final TextView groupChats;
    private final RelativeLayout rootView;

    private ChatTabListHeaderBinding(RelativeLayout rootView, TextView allChats, TextView groupChats) {
        this.rootView = rootView;
        this.allChats = allChats;
        this.groupChats = groupChats;
    }

    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static ChatTabListHeaderBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ChatTabListHeaderBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // attach is forced to false so inflate returns the header root for bind; the optional
        // addView afterwards needs a non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.chat_tab_list_header, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Checks all_chats before group_chats; if both are missing, only all_chats appears in the
     * exception, since i is not advanced past the first failed lookup.
     */
    public static ChatTabListHeaderBinding bind(View view) {
        int i = R.id.all_chats;
        TextView allChats = (TextView) ViewBindings.findChildViewById(view, i);
        if (allChats != null) {
            i = R.id.group_chats;
            TextView groupChats = (TextView) ViewBindings.findChildViewById(view, i);
            if (groupChats != null) {
                // A root that is not a RelativeLayout fails with ClassCastException here.
                return new ChatTabListHeaderBinding((RelativeLayout) view, allChats, groupChats);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
