/*
 * Wraps the view tree of the heartbeat layout and holds typed references to its ten views,
 * including the root. Callers get an instance either from inflate, which builds the layout and
 * then calls bind, or by calling bind on a view tree that already exists. bind looks up each child
 * id in a fixed order and stops at the first one it cannot find. It then throws with that id's
 * resource name, so the instance is only ever built with every reference non-null.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class HeartbeatLayoutBinding {
    /**
     * Private, and returned only through getRoot and getRoot_2. It is the same object as the
     * public containerView field.
     */
    private final RelativeLayout rootView;
    public final ImageView accept;
    public final ImageView backgroundColour;
    public final RelativeLayout containerView;
    public final ImageView decline;
    public final RelativeLayout heartBeat;
    /**
     * heartBeat1 and heartBeat2 are stored as plain View with no cast, so any view type carrying
     * these ids is accepted.
     */
    public final View heartBeat1;
    public final View heartBeat2;
    public final ImageView message;
    public final ImageView translateBtn1;
    public final ImageView translateBtn2;

    private HeartbeatLayoutBinding(RelativeLayout rootView, ImageView accept, ImageView backgroundColour, RelativeLayout containerView, ImageView decline, RelativeLayout heartBeat, View heartBeat1, View heartBeat2, ImageView message, ImageView translateBtn1, ImageView translateBtn2) {
        this.rootView = rootView;
        this.accept = accept;
        this.backgroundColour = backgroundColour;
        this.containerView = containerView;
        this.decline = decline;
        this.heartBeat = heartBeat;
        this.heartBeat1 = heartBeat1;
        this.heartBeat2 = heartBeat2;
        this.message = message;
        this.translateBtn1 = translateBtn1;
        this.translateBtn2 = translateBtn2;
    }

    /**
     * Looks up the nine children one at a time, each nested inside the previous non-null check.
     * Any missing child ends the chain, and control falls through to the throw at the end.
     */
    public static HeartbeatLayoutBinding bind(View view) {
        // id is updated just before each lookup, so when the chain breaks it still holds the id
        // that failed, and the exception names that view.
        int id = R.id.accept;
        ImageView accept = (ImageView) ViewBindings.findChildViewById(view, R.id.accept);
        if (accept != null) {
            id = R.id.background_colour;
            ImageView backgroundColour = (ImageView) ViewBindings.findChildViewById(view, R.id.background_colour);
            if (backgroundColour != null) {
                // The root itself is cast to RelativeLayout here, after the first two lookups. A
                // root of another type throws ClassCastException only if accept and
                // background_colour were found.
                RelativeLayout containerView = (RelativeLayout) view;
                id = R.id.decline;
                ImageView decline = (ImageView) ViewBindings.findChildViewById(view, R.id.decline);
                if (decline != null) {
                    id = R.id.heart_beat;
                    RelativeLayout heartBeat = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.heart_beat);
                    if (heartBeat != null) {
                        id = R.id.heart_beat_1;
                        View heartBeat1 = ViewBindings.findChildViewById(view, R.id.heart_beat_1);
                        if (heartBeat1 != null) {
                            id = R.id.heart_beat_2;
                            View heartBeat2 = ViewBindings.findChildViewById(view, R.id.heart_beat_2);
                            if (heartBeat2 != null) {
                                id = R.id.message;
                                ImageView message = (ImageView) ViewBindings.findChildViewById(view, R.id.message);
                                if (message != null) {
                                    id = R.id.translate_btn_1;
                                    ImageView translateBtn1 = (ImageView) ViewBindings.findChildViewById(view, R.id.translate_btn_1);
                                    if (translateBtn1 != null) {
                                        id = R.id.translate_btn_2;
                                        ImageView translateBtn2 = (ImageView) ViewBindings.findChildViewById(view, R.id.translate_btn_2);
                                        if (translateBtn2 != null) {
                                            // containerView goes in twice, once as the private
                                            // rootView and once as the public containerView field.
                                            return new HeartbeatLayoutBinding(containerView, accept, backgroundColour, containerView, decline, heartBeat, heartBeat1, heartBeat2, message, translateBtn1, translateBtn2);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if decline is absent, id was last set to R.id.decline, so the message ends
        // with decline's full resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static HeartbeatLayoutBinding inflate(LayoutInflater layoutInflater) {
        // Passes no parent, so the view is not attached, and its layout params come from the
        // layout's own root rather than from a parent.
        return inflate(layoutInflater, null, false);
    }

    public static HeartbeatLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // attachToRoot is always false here, so the parent is only used to build layout params,
        // and attaching is done by hand below.
        View inflate = layoutInflater.inflate(R.layout.heartbeat_layout, viewGroup, false);
        // When z is true, viewGroup must be non-null, or addView throws NullPointerException.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Returns the same object as getRoot_2, typed as View.
     */
    public View getRoot() {
        return getRoot_2();
    }

    public RelativeLayout getRoot_2() {
        return this.rootView;
    }
}
