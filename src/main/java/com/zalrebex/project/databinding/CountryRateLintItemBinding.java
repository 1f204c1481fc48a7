/*
 * Binds a country rate list item, exposing a name, a flag image and a geo code text under a
 * RelativeLayout root. inflate reaches bind, which requires all three children and throws naming
 * the first one it cannot find.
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

public final class CountryRateLintItemBinding {
    public final TextView countryName;
    public final ImageView flagImage;
    public final TextView geoCodeText;
    private final RelativeLayout rootView;

    private CountryRateLintItemBinding(RelativeLayout rootView, TextView countryName, ImageView flagImage, TextView geoCodeText) {
        this.rootView = rootView;
        this.countryName = countryName;
        this.flagImage = flagImage;
        this.geoCodeText = geoCodeText;
    }

    /**
     * Returns the same RelativeLayout as getRoot_2, typed as a plain View.
     */
    public View getRoot() {
        return getRoot_2();
    }

    public RelativeLayout getRoot_2() {
        return rootView;
    }

    public static CountryRateLintItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater never attaches the view itself; it is added to root by hand only when
     * attachToRoot is true, and a null root then fails.
     */
    public static CountryRateLintItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        View rootView = inflater.inflate(R.layout.country_rate_lint_item, root, false);
        if (attachToRoot) {
            root.addView(rootView);
        }
        return bind(rootView);
    }

    public static CountryRateLintItemBinding bind(View rootView) {
        // Lookups run country_name, flag_image, geo_code_text; if country_name is absent the later
        // two are never searched and the message names country_name.
        int id = R.id.country_name;
        TextView countryName = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (countryName != null) {
            id = R.id.flag_image;
            ImageView flagImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (flagImage != null) {
                id = R.id.geo_code_text;
                TextView geoCodeText = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (geoCodeText != null) {
                    // The cast requires the layout's root to be a RelativeLayout, otherwise
                    // ClassCastException is thrown after all three children were found.
                    return new CountryRateLintItemBinding((RelativeLayout) rootView, countryName, flagImage, geoCodeText);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
