/*
 * Binds the data transfer layout, whose LinearLayout root doubles as dataTransferContainer,
 * together with an inner LinearLayout and a RecyclerView. inflate calls bind, which casts the root
 * first and then requires the two children, throwing on the first one missing.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class DataTransferLayoutBinding {
    /**
     * Same object as rootView; no child lookup produces it.
     */
    public final LinearLayout dataTransferContainer;
    public final LinearLayout linearLayoutTransfer;
    public final RecyclerView recyclerViewForSearch;
    private final LinearLayout rootView;

    private DataTransferLayoutBinding(LinearLayout rootView, LinearLayout dataTransferContainer, LinearLayout linearLayoutTransfer, RecyclerView recyclerViewForSearch) {
        this.rootView = rootView;
        this.dataTransferContainer = dataTransferContainer;
        this.linearLayoutTransfer = linearLayoutTransfer;
        this.recyclerViewForSearch = recyclerViewForSearch;
    }

    public View getRoot() {
        return getRoot_2();
    }

    public LinearLayout getRoot_2() {
        return rootView;
    }

    public static DataTransferLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * root must be non-null if attachToRoot is true, since the layout is added to it manually.
     */
    public static DataTransferLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        View rootView = inflater.inflate(R.layout.data_transfer_layout, root, false);
        if (attachToRoot) {
            root.addView(rootView);
        }
        return bind(rootView);
    }

    public static DataTransferLayoutBinding bind(View rootView) {
        // the root layout is the transfer container itself
        LinearLayout dataTransferContainer = (LinearLayout) rootView;
        // The root cast above runs before any lookup, so a root of the wrong type fails with
        // ClassCastException before any missing-view check.
        int id = R.id.linearLayoutTransfer;
        LinearLayout linearLayoutTransfer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (linearLayoutTransfer != null) {
            id = R.id.recyclerViewForSearch;
            RecyclerView recyclerViewForSearch = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerViewForSearch != null) {
                // The root is passed twice, once as rootView and once as dataTransferContainer.
                return new DataTransferLayoutBinding(dataTransferContainer, dataTransferContainer, linearLayoutTransfer, recyclerViewForSearch);
            }
        }
        // If linearLayoutTransfer exists but recyclerViewForSearch does not, id was already
        // reassigned and the message names recyclerViewForSearch.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
