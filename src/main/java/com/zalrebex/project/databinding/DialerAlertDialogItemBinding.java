/*
 * Binds a dialer dialog list item: a number text, an icon and an underline view inside a
 * RelativeLayout root. inflate calls bind, which requires the three children in order and throws
 * naming the first one absent.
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

public final class DialerAlertDialogItemBinding {
    public final TextView contactNumber;
    public final ImageView iconId;
    private final RelativeLayout rootView;
    /**
     * Held as a plain View, so a view of any type carrying this ID satisfies bind.
     */
    public final View underlineView;

    private DialerAlertDialogItemBinding(RelativeLayout rootView, TextView contactNumber, ImageView iconId, View underlineView) {
        this.rootView = rootView;
        this.contactNumber = contactNumber;
        this.iconId = iconId;
        this.underlineView = underlineView;
    }

    public View getRoot() {
        return getRoot_2();
    }

    public RelativeLayout getRoot_2() {
        return rootView;
    }

    public static DialerAlertDialogItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToRoot is true the item is added to root by hand, which then must be non-null.
     */
    public static DialerAlertDialogItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        View rootView = inflater.inflate(R.layout.dialer_alert_dialog_item, root, false);
        if (attachToRoot) {
            root.addView(rootView);
        }
        return bind(rootView);
    }

    public static DialerAlertDialogItemBinding bind(View rootView) {
        // Order is contact_number, icon_id, underline_view; a missing contact_number stops the
        // chain at once and is the ID reported.
        int id = R.id.contact_number;
        TextView contactNumber = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (contactNumber != null) {
            id = R.id.icon_id;
            ImageView iconId = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (iconId != null) {
                id = R.id.underline_view;
                // Unlike the other lookups there is no cast here, so only absence can make this
                // step fail.
                View underlineView = ViewBindings.findChildViewById(rootView, id);
                if (underlineView != null) {
                    return new DialerAlertDialogItemBinding((RelativeLayout) rootView, contactNumber, iconId, underlineView);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
