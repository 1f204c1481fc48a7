/*
 * Inflates or wraps the map_location_picer tree and holds typed references to its app bar, toolbar
 * and shadow, map container, marker, two floating action buttons, bottom sheet, and location
 * texts. inflate always funnels into bind, which checks each required child by id in a fixed
 * order. bind then builds the instance through the private constructor. The root must be a
 * RelativeLayout; the first missing child raises a NullPointerException naming its id.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zalrebex.project.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.viewbinding.ViewBindings;

// View binding for the map_location_picer layout
public final class MapLocationPicerBinding {
    private final RelativeLayout rootView;

    /**
     * A Material Components AppBarLayout; the layout must declare that class or a subclass for the
     * cast in bind to pass.
     */
    public final AppBarLayout layoutTop;

    public final RelativeLayout locationBottomSheet;

    public final RelativeLayout mapContainnerId;

    public final ImageView markerImage;

    public final FloatingActionButton myLocationId;

    public final FloatingActionButton sendLocationId;

    public final TextView sendLocationText;

    public final TextView targetLocation;

    /**
     * This is the androidx.appcompat Toolbar. A layout that uses the framework
     * android.widget.Toolbar under this id would fail the cast in bind with ClassCastException.
     */
    public final Toolbar toolbar;

    /**
     * Kept as a plain View, so the layout may use any view type for toolbar_shadow.
     */
    public final View toolbarShadow;

    /**
     * Private, so instances exist only after bind has confirmed every reference is non-null. The
     * final fields keep those references fixed.
     */
    private MapLocationPicerBinding(RelativeLayout rootView, AppBarLayout layoutTop,
            RelativeLayout locationBottomSheet, RelativeLayout mapContainnerId,
            ImageView markerImage, FloatingActionButton myLocationId,
            FloatingActionButton sendLocationId, TextView sendLocationText, TextView targetLocation,
            Toolbar toolbar, View toolbarShadow) {
        this.rootView = rootView;
        this.layoutTop = layoutTop;
        this.locationBottomSheet = locationBottomSheet;
        this.mapContainnerId = mapContainnerId;
        this.markerImage = markerImage;
        this.myLocationId = myLocationId;
        this.sendLocationId = sendLocationId;
        this.sendLocationText = sendLocationText;
        this.targetLocation = targetLocation;
        this.toolbar = toolbar;
        this.toolbarShadow = toolbarShadow;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root is detached and has no container-derived layout params.
     */
    public static MapLocationPicerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MapLocationPicerBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // parent is used only for layout params. Attaching is deferred to the explicit addView
        // below, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.map_location_picer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in declaration order, so the exception names the earliest missing id in that
     * order. The casts also enforce each child's class: a wrong type throws ClassCastException
     * rather than the missing-id error.
     */
    public static MapLocationPicerBinding bind(View rootView) {
        // Assigned before every lookup so that, after a break, it still identifies the child that
        // was not found.
        int id;
        // Every failed lookup breaks out of this labeled block, skipping the return and reaching
        // the throw below.
        missingId: {
            id = R.id.layout_top;
            AppBarLayout layoutTop = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutTop == null) {
                break missingId;
            }

            id = R.id.location_bottom_sheet;
            RelativeLayout locationBottomSheet = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (locationBottomSheet == null) {
                break missingId;
            }

            id = R.id.map_containner_id;
            RelativeLayout mapContainnerId = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (mapContainnerId == null) {
                break missingId;
            }

            id = R.id.marker_image;
            ImageView markerImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (markerImage == null) {
                break missingId;
            }

            id = R.id.my_location_id;
            FloatingActionButton myLocationId = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
            if (myLocationId == null) {
                break missingId;
            }

            id = R.id.send_location_id;
            FloatingActionButton sendLocationId = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
            if (sendLocationId == null) {
                break missingId;
            }

            id = R.id.send_location_text;
            TextView sendLocationText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (sendLocationText == null) {
                break missingId;
            }

            id = R.id.target_location;
            TextView targetLocation = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (targetLocation == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.toolbar_shadow;
            // Unlike the other lookups this has no cast, so only absence can fail it.
            View toolbarShadow = ViewBindings.findChildViewById(rootView, id);
            if (toolbarShadow == null) {
                break missingId;
            }

            // The root is cast rather than looked up; a non-RelativeLayout root throws
            // ClassCastException here even after every child was found.
            return new MapLocationPicerBinding((RelativeLayout) rootView, layoutTop,
                locationBottomSheet, mapContainnerId, markerImage, myLocationId, sendLocationId,
                sendLocationText, targetLocation, toolbar, toolbarShadow);
        }
        // Example: if every lookup through target_location succeeds but toolbar is missing, id
        // holds R.id.toolbar. The message then ends with a name of the form package:id/toolbar.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
