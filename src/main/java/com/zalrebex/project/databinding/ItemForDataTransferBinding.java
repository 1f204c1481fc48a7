/*
 * Binds a data transfer item layout with a LinearLayout root, two TextViews for the item text and
 * the user status, and a container field. The container is not looked up by id: it is the root
 * itself, so getRoot and linearLayoutContainer return the same view. The inflate overloads inflate
 * the layout detached, attach it when asked, and then call bind. bind finds the two TextViews in
 * order and throws naming the first missing id.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class ItemForDataTransferBinding {
    @NonNull
    private final LinearLayout rootView;
    /**
     * Holds the same object as rootView, taken from the root in bind.
     */
    @NonNull
    public final LinearLayout linearLayoutContainer;
    @NonNull
    public final TextView textViewItem;
    @NonNull
    public final TextView userStatus;

    private ItemForDataTransferBinding(@NonNull LinearLayout rootView,
        @NonNull LinearLayout linearLayoutContainer, @NonNull TextView textViewItem,
        @NonNull TextView userStatus) {
        this.rootView = rootView;
        this.linearLayoutContainer = linearLayoutContainer;
        this.textViewItem = textViewItem;
        this.userStatus = userStatus;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemForDataTransferBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemForDataTransferBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_for_data_transfer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemForDataTransferBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The root is used directly, so this step cannot fail with a missing id; a root of
            // another type fails the cast with ClassCastException instead.
            LinearLayout linearLayoutContainer = (LinearLayout) rootView;

            // Plain assignments before each lookup keep id in step with the view being searched
            // for.
            id = R.id.textViewItem;
            TextView textViewItem = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textViewItem == null) {
                break missingId;
            }

            id = R.id.userStatus;
            TextView userStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (userStatus == null) {
                break missingId;
            }

            // The root is passed twice, once as the root and once as the container.
            return new ItemForDataTransferBinding((LinearLayout) rootView, linearLayoutContainer,
                textViewItem, userStatus);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
