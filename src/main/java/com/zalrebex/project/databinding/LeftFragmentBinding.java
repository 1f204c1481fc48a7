/*
 * Inflates or wraps the left_fragment tree, whose LinearLayout root must contain a RelativeLayout
 * with id msg_history_list_holder. inflate always ends in bind, which checks for that single child
 * before building the binding.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

// View binding for the left_fragment layout
public final class LeftFragmentBinding {
    /**
     * Same instance bind received; the cast in bind requires it to be a LinearLayout.
     */
    private final LinearLayout rootView;

    public final RelativeLayout msgHistoryListHolder;

    private LeftFragmentBinding(LinearLayout rootView, RelativeLayout msgHistoryListHolder) {
        this.rootView = rootView;
        this.msgHistoryListHolder = msgHistoryListHolder;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static LeftFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LeftFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.left_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws NullPointerException if msg_history_list_holder is absent, or ClassCastException if
     * it or the root has an unexpected type.
     */
    public static LeftFragmentBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.msg_history_list_holder;
            RelativeLayout msgHistoryListHolder = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (msgHistoryListHolder == null) {
                break missingId;
            }

            // The root is cast, not looked up, so a layout whose root is not a LinearLayout fails
            // here with ClassCastException.
            return new LeftFragmentBinding((LinearLayout) rootView, msgHistoryListHolder);
        }
        // With only one lookup, id here is always R.id.msg_history_list_holder.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
