/*
 * Holds direct references to the image, the text and the root of one inflated grid row, so callers
 * reach these views without repeated lookups. Both inflate overloads end in bind, and a caller can
 * also pass an already inflated view straight to bind; bind checks each required child and throws
 * naming the first missing ID.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class ConversationFuncGridRowBinding {
    private final RelativeLayout rootView;
    public final ImageView itemImage;
    public final TextView itemText;
    /**
     * Same object as rootView, because bind passes the root for both constructor arguments.
     */
    public final RelativeLayout mainGridLayout;

    private ConversationFuncGridRowBinding(RelativeLayout rootView, ImageView itemImage, TextView itemText, RelativeLayout mainGridLayout) {
        this.rootView = rootView;
        this.itemImage = itemImage;
        this.itemText = itemText;
        this.mainGridLayout = mainGridLayout;
    }

    /**
     * Returns the same object as getRoot_2, typed as a plain View.
     */
    public View getRoot() {
        return getRoot_2();
    }

    public RelativeLayout getRoot_2() {
        return rootView;
    }

    public static ConversationFuncGridRowBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is always inflated with attachToRoot false and added by hand afterwards, so root
     * only supplies layout parameters unless attachToRoot is true; root must be non-null in that
     * case or addView throws.
     */
    public static ConversationFuncGridRowBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        View rootView = inflater.inflate(R.layout.conversation_func_grid_row, root, false);
        if (attachToRoot) {
            root.addView(rootView);
        }
        return bind(rootView);
    }

    public static ConversationFuncGridRowBinding bind(View rootView) {
        // id tracks the lookup in progress, so on failure it names the first missing view: with
        // item_image found but item_text absent, the message names item_text.
        int id = R.id.item_image;
        ImageView itemImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (itemImage != null) {
            id = R.id.item_text;
            TextView itemText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (itemText != null) {
                // the root layout doubles as the grid layout
                RelativeLayout mainGridLayout = (RelativeLayout) rootView;
                return new ConversationFuncGridRowBinding(mainGridLayout, itemImage, itemText, mainGridLayout);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
