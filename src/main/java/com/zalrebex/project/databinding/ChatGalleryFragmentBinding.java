/*
 * Binds the chat gallery screen: a media list, an empty-state panel, a permission panel with a
 * settings button, and two floating image buttons, all under a CoordinatorLayout root. Callers
 * either inflate the layout here or hand an existing root to bind. In both paths bind checks the
 * six children in turn and throws on the first one missing, so the public fields are always
 * non-null.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class ChatGalleryFragmentBinding {
    private final CoordinatorLayout rootView;
    public final ImageView editFloatingBtn;
    public final LinearLayout emptyView;
    public final ImageView galleryFloatingBtn;
    public final Button permissionSettingsButton;
    public final LinearLayout permissionView;
    public final RecyclerView recyclerView;

    private ChatGalleryFragmentBinding(CoordinatorLayout rootView, ImageView editFloatingBtn, LinearLayout emptyView, ImageView galleryFloatingBtn, Button permissionSettingsButton, LinearLayout permissionView, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.editFloatingBtn = editFloatingBtn;
        this.emptyView = emptyView;
        this.galleryFloatingBtn = galleryFloatingBtn;
        this.permissionSettingsButton = permissionSettingsButton;
        this.permissionView = permissionView;
        this.recyclerView = recyclerView;
    }

    public CoordinatorLayout getRoot() {
        return this.rootView;
    }

    public static ChatGalleryFragmentBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ChatGalleryFragmentBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot stays false even with a parent so the returned view is the
        // CoordinatorLayout root rather than viewGroup; the manual addView below does the
        // attaching, and it needs a non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.chat_gallery_fragment, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Every found view is cast to its declared class, so a layout that gives recycler_view to a
     * view that is not a RecyclerView fails with ClassCastException rather than the missing-view
     * exception.
     */
    public static ChatGalleryFragmentBinding bind(View view) {
        int i = R.id.edit_floating_btn;
        ImageView editFloatingBtn = (ImageView) ViewBindings.findChildViewById(view, i);
        if (editFloatingBtn != null) {
            i = R.id.empty_view;
            LinearLayout emptyView = (LinearLayout) ViewBindings.findChildViewById(view, i);
            if (emptyView != null) {
                i = R.id.gallery_floating_btn;
                ImageView galleryFloatingBtn = (ImageView) ViewBindings.findChildViewById(view, i);
                if (galleryFloatingBtn != null) {
                    i = R.id.permission_settings_button;
                    Button permissionSettingsButton = (Button) ViewBindings.findChildViewById(view, i);
                    if (permissionSettingsButton != null) {
                        i = R.id.permission_view;
                        LinearLayout permissionView = (LinearLayout) ViewBindings.findChildViewById(view, i);
                        if (permissionView != null) {
                            i = R.id.recycler_view;
                            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, i);
                            if (recyclerView != null) {
                                return new ChatGalleryFragmentBinding((CoordinatorLayout) view, editFloatingBtn, emptyView, galleryFloatingBtn, permissionSettingsButton, permissionView, recyclerView);
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returns null; getResourceName turns the last tried id into a
        // package:type/entry name, e.g. for permission_view the message ends with
        // id/permission_view after the package prefix.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
