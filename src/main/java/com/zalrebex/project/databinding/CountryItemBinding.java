/*
 * Binds a checkable country row whose root is the app's CheckableRelativeLayout and which holds
 * two images and two texts. inflate leads to bind, which resolves the four children in order and
 * throws for the first one missing; the root cast then requires that custom layout type.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrebex.project.R;
import com.zalrebex.project.screens.widget.CheckableRelativeLayout;

import androidx.viewbinding.ViewBindings;

public final class CountryItemBinding {
    public final ImageView chakcBox;
    public final ImageView flagImageView;
    public final TextView itemCountry;
    public final TextView itemZipCode;
    private final CheckableRelativeLayout rootView;

    private CountryItemBinding(CheckableRelativeLayout rootView, ImageView chakcBox, ImageView flagImageView, TextView itemCountry, TextView itemZipCode) {
        this.rootView = rootView;
        this.chakcBox = chakcBox;
        this.flagImageView = flagImageView;
        this.itemCountry = itemCountry;
        this.itemZipCode = itemZipCode;
    }

    /**
     * Returns the same CheckableRelativeLayout as getRoot_2, typed as a plain View.
     */
    public View getRoot() {
        return getRoot_2();
    }

    public CheckableRelativeLayout getRoot_2() {
        return rootView;
    }

    public static CountryItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false and adds the row itself only when asked, so a null root
     * with attachToRoot true fails at addView.
     */
    public static CountryItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        View rootView = inflater.inflate(R.layout.country_item, root, false);
        if (attachToRoot) {
            root.addView(rootView);
        }
        return bind(rootView);
    }

    public static CountryItemBinding bind(View rootView) {
        // The checks are nested four deep and each success reassigns id before the next lookup, so
        // a failure leaves id at the missing child; for example, itemCountry is named when both
        // images resolve but it does not.
        int id = R.id.chakc_box;
        ImageView chakcBox = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (chakcBox != null) {
            id = R.id.flag_image_view;
            ImageView flagImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (flagImageView != null) {
                id = R.id.itemCountry;
                TextView itemCountry = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (itemCountry != null) {
                    id = R.id.itemZipCode;
                    TextView itemZipCode = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (itemZipCode != null) {
                        // The cast succeeds only if the inflated root is a CheckableRelativeLayout
                        // or a subclass of it.
                        return new CountryItemBinding((CheckableRelativeLayout) rootView, chakcBox, flagImageView, itemCountry, itemZipCode);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
