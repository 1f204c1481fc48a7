/*
 * Binds a RelativeLayout row that holds two required TextViews, contactNumber and zangiIcon.
 * inflate creates the tree from R.layout.alert_dialog_item and hands it to bind. bind resolves
 * contact_number first and zangi_icon second, and throws naming whichever is absent first.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class AlertDialogItemBinding {
    public final TextView contactNumber;
    /**
     * Typed as TextView, not ImageView, so callers work with it through TextView methods.
     */
    public final TextView zangiIcon;
    private final RelativeLayout rootView;

    private AlertDialogItemBinding(
            RelativeLayout rootView,
            TextView contactNumber,
            TextView zangiIcon) {
        this.rootView = rootView;
        this.contactNumber = contactNumber;
        this.zangiIcon = zangiIcon;
    }

    public View getRoot() {
        return getRoot_2();
    }

    public RelativeLayout getRoot_2() {
        return rootView;
    }

    public static AlertDialogItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, and addView appends the new root as
     * parent's last child.
     */
    public static AlertDialogItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.alert_dialog_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AlertDialogItemBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.contact_number;
            TextView contactNumber = (TextView) ViewBindings.findChildViewById(rootView, id);
            // If contact_number is missing, zangi_icon is never searched and the message names
            // contact_number, even when both are absent.
            if (contactNumber != null) {
                id = R.id.zangi_icon;
                TextView zangiIcon = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (zangiIcon != null) {
                    return new AlertDialogItemBinding((RelativeLayout) rootView, contactNumber, zangiIcon);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
