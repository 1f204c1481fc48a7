/*
 * Holds typed references to the free-minutes text and the button of the rate_get_fragment layout.
 * inflate builds the layout and passes its root to bind. bind looks up both children in order and
 * throws, naming the first missing id, if either is absent. The root must be a LinearLayout.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class RateGetFragmentBinding {
    public final TextView freeMinutesTextId;
    public final Button rateGetButton;
    private final LinearLayout rootView;

    private RateGetFragmentBinding(LinearLayout rootView, TextView free_minutes_text_id, Button rate_get_button) {
        this.rootView = rootView;
        this.freeMinutesTextId = free_minutes_text_id;
        this.rateGetButton = rate_get_button;
    }

    public View getRoot() {
        return getRootView();
    }

    public LinearLayout getRootView() {
        return this.rootView;
    }

    /**
     * id holds whichever lookup is current, so if free_minutes_text_id is missing the message
     * names it, and rate_get_button is never searched.
     */
    public static RateGetFragmentBinding bind(View rootView) {
        int id = R.id.free_minutes_text_id;
        TextView free_minutes_text_id = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (free_minutes_text_id != null) {
            id = R.id.rate_get_button;
            Button rate_get_button = (Button) ViewBindings.findChildViewById(rootView, id);
            if (rate_get_button != null) {
                return new RateGetFragmentBinding((LinearLayout) rootView, free_minutes_text_id, rate_get_button);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static RateGetFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RateGetFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent is used only to build the root's layout params; attaching, when requested, is
        // done by addView below, before bind runs.
        View root = inflater.inflate(R.layout.rate_get_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
