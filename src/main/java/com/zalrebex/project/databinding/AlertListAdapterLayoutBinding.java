/*
 * Binds a RelativeLayout list row made of a TextView item and an ImageView selectedIcon. inflate
 * builds the tree from R.layout.alert_list_adapter_layout and passes it to bind. bind finds item
 * first, then selected_icon, and throws with the first missing ID's resource name.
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

public final class AlertListAdapterLayoutBinding {
    public final TextView item;
    /**
     * Required like every other field here; bind never returns a holder in which this is null.
     */
    public final ImageView selectedIcon;
    private final RelativeLayout rootView;

    private AlertListAdapterLayoutBinding(
            RelativeLayout rootView,
            TextView item,
            ImageView selectedIcon) {
        this.rootView = rootView;
        this.item = item;
        this.selectedIcon = selectedIcon;
    }

    public View getRoot() {
        return getRoot_2();
    }

    public RelativeLayout getRoot_2() {
        return rootView;
    }

    public static AlertListAdapterLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AlertListAdapterLayoutBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // Inflating against parent without attaching lets the row take layout params suited to
        // parent. When attachToParent is true, parent must be non-null.
        View root = inflater.inflate(R.layout.alert_list_adapter_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AlertListAdapterLayoutBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.item;
            TextView item = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (item != null) {
                id = R.id.selected_icon;
                ImageView selectedIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                if (selectedIcon != null) {
                    // Reached only when both lookups succeed; if item is missing, selected_icon is
                    // never searched.
                    return new AlertListAdapterLayoutBinding((RelativeLayout) rootView, item, selectedIcon);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
