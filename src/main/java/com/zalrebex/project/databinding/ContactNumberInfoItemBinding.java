/*
 * Binds one contact_number_info_item entry: a LinearLayout root holding seven required views,
 * namely four TextViews, an ImageView and two LinearLayouts. inflate creates the tree and hands
 * the root to bind, which resolves the seven IDs in a fixed order and throws a
 * NullPointerException naming the first absent one. The binding only stores references and sets no
 * content on them. The constructor is private, so bind is the only place an instance is built.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class ContactNumberInfoItemBinding {
    @NonNull
    public final TextView contactNumber;
    @NonNull
    public final TextView contactNumberLabel;
    /**
     * Declared as a LinearLayout, so the view with this ID must be a LinearLayout, or the
     * assignment in bind throws ClassCastException.
     */
    @NonNull
    public final LinearLayout ithemMakeZangiCall;
    @NonNull
    public final TextView numberIsZangi;
    @NonNull
    public final TextView onlineStatus;
    @NonNull
    public final LinearLayout ratesInfoActivity;
    @NonNull
    public final ImageView recentIsFavorite;
    @NonNull
    private final LinearLayout rootView;

    private ContactNumberInfoItemBinding(@NonNull LinearLayout rootView, @NonNull TextView contactNumber,
            @NonNull TextView contactNumberLabel, @NonNull LinearLayout ithemMakeZangiCall,
            @NonNull TextView numberIsZangi, @NonNull TextView onlineStatus,
            @NonNull LinearLayout ratesInfoActivity, @NonNull ImageView recentIsFavorite) {
        this.rootView = rootView;
        this.contactNumber = contactNumber;
        this.contactNumberLabel = contactNumberLabel;
        this.ithemMakeZangiCall = ithemMakeZangiCall;
        this.numberIsZangi = numberIsZangi;
        this.onlineStatus = onlineStatus;
        this.ratesInfoActivity = ratesInfoActivity;
        this.recentIsFavorite = recentIsFavorite;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContactNumberInfoItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent, so no layout params come from a parent and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContactNumberInfoItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached, so the returned view is this layout's root; when attachToParent is
        // true the root is added to parent below, and parent must then be non-null.
        View root = inflater.inflate(R.layout.contact_number_info_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContactNumberInfoItemBinding bind(@NonNull View rootView) {
        // Each lookup sets id first so a missing view can be named in the exception.
        int id;
        // The seven lookups run in declaration order; for example, if only online_status is
        // missing, four lookups succeed and then the block is left with id equal to
        // R.id.online_status.
        missingId: {
            id = R.id.contact_number;
            TextView contactNumber = ViewBindings.findChildViewById(rootView, id);
            if (contactNumber == null) {
                break missingId;
            }

            id = R.id.contact_number_label;
            TextView contactNumberLabel = ViewBindings.findChildViewById(rootView, id);
            if (contactNumberLabel == null) {
                break missingId;
            }

            id = R.id.ithem_make_zangi_call;
            LinearLayout ithemMakeZangiCall = ViewBindings.findChildViewById(rootView, id);
            if (ithemMakeZangiCall == null) {
                break missingId;
            }

            id = R.id.number_is_zangi;
            TextView numberIsZangi = ViewBindings.findChildViewById(rootView, id);
            if (numberIsZangi == null) {
                break missingId;
            }

            id = R.id.online_status;
            TextView onlineStatus = ViewBindings.findChildViewById(rootView, id);
            if (onlineStatus == null) {
                break missingId;
            }

            id = R.id.rates_info_activity;
            LinearLayout ratesInfoActivity = ViewBindings.findChildViewById(rootView, id);
            if (ratesInfoActivity == null) {
                break missingId;
            }

            id = R.id.recent_is_favorite;
            // This is the last lookup; reaching the return below means all seven views were found.
            ImageView recentIsFavorite = ViewBindings.findChildViewById(rootView, id);
            if (recentIsFavorite == null) {
                break missingId;
            }

            // The root must be a LinearLayout for this cast.
            return new ContactNumberInfoItemBinding((LinearLayout) rootView, contactNumber, contactNumberLabel,
                    ithemMakeZangiCall, numberIsZangi, onlineStatus, ratesInfoActivity, recentIsFavorite);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
