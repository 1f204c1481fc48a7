/*
 * Wraps the screen_country layout so callers reach its list and frame views through typed fields
 * instead of repeated lookups. Callers either inflate the layout, which ends in bind, or pass an
 * already inflated root straight to bind. bind checks each required child and then either builds
 * the holder or throws an exception that names the first id it could not find.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class ScreenCountryBinding {
    @NonNull
    private final RelativeLayout rootView;
    /**
     * This is the same object as the root, because bind casts the root itself for it instead of
     * searching for a child.
     */
    @NonNull
    public final RelativeLayout contactTabMainLayout;
    @NonNull
    public final RecyclerView countrylistview;
    @NonNull
    public final FrameLayout secondaryLayoutId;

    private ScreenCountryBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout contactTabMainLayout,
            @NonNull RecyclerView countrylistview, @NonNull FrameLayout secondaryLayoutId) {
        this.rootView = rootView;
        this.contactTabMainLayout = contactTabMainLayout;
        this.countrylistview = countrylistview;
        this.secondaryLayoutId = secondaryLayoutId;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ScreenCountryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ScreenCountryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only so its layout params apply, and the false argument keeps the
        // view unattached. Attaching is done separately below, so a non-null parent is required
        // whenever attachToParent is true.
        View root = inflater.inflate(R.layout.screen_country, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScreenCountryBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // A failed lookup breaks out of this block with id still holding the id that was not
        // found. The code after the block uses it for the error. Reaching the return means every
        // lookup succeeded.
        missingId: {
            RelativeLayout contactTabMainLayout = (RelativeLayout) rootView;
            id = R.id.countrylistview;
            RecyclerView countrylistview = ViewBindings.findChildViewById(rootView, id);
            if (countrylistview == null) {
                break missingId;
            }
            id = R.id.secondary_layout_id;
            FrameLayout secondaryLayoutId = ViewBindings.findChildViewById(rootView, id);
            if (secondaryLayoutId == null) {
                break missingId;
            }
            return new ScreenCountryBinding((RelativeLayout) rootView, contactTabMainLayout, countrylistview,
                    secondaryLayoutId);
        }
        // Converts the numeric id from the failed lookup into its resource name for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
