/*
 * Binds the list fragment layout and exposes its ListView and its FrameLayout root; inflate
 * delegates to bind, which requires the list child and otherwise throws naming its ID.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class ConversationListFragmentBinding {
    public final ListView list;
    private final FrameLayout rootView;

    private ConversationListFragmentBinding(FrameLayout rootView, ListView list) {
        this.rootView = rootView;
        this.list = list;
    }

    public View getRoot() {
        return getRoot_2();
    }

    public FrameLayout getRoot_2() {
        return rootView;
    }

    public static ConversationListFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates without attaching and adds the view itself only when attachToRoot is true, which
     * needs a non-null root.
     */
    public static ConversationListFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        View rootView = inflater.inflate(R.layout.conversation_list_fragment, root, false);
        if (attachToRoot) {
            root.addView(rootView);
        }
        return bind(rootView);
    }

    public static ConversationListFragmentBinding bind(View rootView) {
        // The list uses the platform ID android.R.id.list rather than one from the app's own
        // resources, so the layout must declare that ID.
        int id = android.R.id.list;
        ListView list = (ListView) ViewBindings.findChildViewById(rootView, id);
        if (list != null) {
            // The cast assumes the layout's root is a FrameLayout; any other root type throws
            // ClassCastException here.
            return new ConversationListFragmentBinding((FrameLayout) rootView, list);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
