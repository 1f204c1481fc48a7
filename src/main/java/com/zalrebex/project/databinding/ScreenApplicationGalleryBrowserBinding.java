/*
 * Binds the screen_application_gallery_browser layout, a RelativeLayout root whose children
 * include a RoundImageView, an ImageView, an AppBarLayout, a ViewPager, a Toolbar, two TextViews
 * and a nested RelativeLayout. inflate builds the tree and routes it through bind, which resolves
 * eight children in order and throws on the first one missing. The root view itself fills
 * galleryMainLayout, so that field and getRoot return the same object.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.zalrebex.project.R;
import com.zalrebex.project.mediabrowser.RoundImageView;
import com.google.android.material.appbar.AppBarLayout;

import androidx.viewbinding.ViewBindings;

public final class ScreenApplicationGalleryBrowserBinding {
    private final RelativeLayout rootView;
    public final RoundImageView animateImage;
    /**
     * Not a child lookup: bind assigns the root here, so this always equals rootView.
     */
    public final RelativeLayout galleryMainLayout;
    public final ImageView imgShare;
    public final AppBarLayout layoutTop;
    public final ViewPager pager;
    public final RelativeLayout quickChatGroupLayout;
    public final Toolbar toolbar;
    public final TextView tvDateToolbar;
    public final TextView tvNameToolbar;

    private ScreenApplicationGalleryBrowserBinding(RelativeLayout rootView, RoundImageView animateImage,
            RelativeLayout galleryMainLayout, ImageView imgShare, AppBarLayout layoutTop, ViewPager pager,
            RelativeLayout quickChatGroupLayout, Toolbar toolbar, TextView tvDateToolbar, TextView tvNameToolbar) {
        this.rootView = rootView;
        this.animateImage = animateImage;
        this.galleryMainLayout = galleryMainLayout;
        this.imgShare = imgShare;
        this.layoutTop = layoutTop;
        this.pager = pager;
        this.quickChatGroupLayout = quickChatGroupLayout;
        this.toolbar = toolbar;
        this.tvDateToolbar = tvDateToolbar;
        this.tvNameToolbar = tvNameToolbar;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * No parent: the root stays detached and gets no container layout parameters.
     */
    public static ScreenApplicationGalleryBrowserBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation never attaches; if attachToParent is true, parent must be non-null for addView,
     * and when parent is given it also supplies layout parameters.
     */
    public static ScreenApplicationGalleryBrowserBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.screen_application_gallery_browser, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ScreenApplicationGalleryBrowserBinding bind(View rootView) {
        int id;
        RoundImageView animateImage;
        RelativeLayout galleryMainLayout;
        ImageView imgShare;
        AppBarLayout layoutTop;
        ViewPager pager;
        RelativeLayout quickChatGroupLayout;
        Toolbar toolbar;
        TextView tvDateToolbar;
        TextView tvNameToolbar;
        missing_id:
        {
            // id tracks each required lookup so the exception after missing_id can name the absent
            // view.
            id = R.id.animate_image;
            animateImage = ViewBindings.findChildViewById(rootView, id);
            if (animateImage == null) {
                break missing_id;
            }
            // Taken from rootView without a search or null check, so this step cannot report a
            // missing view. The cast runs before any later lookup, so a root that is not a
            // RelativeLayout throws ClassCastException here, before the remaining lookups run.
            galleryMainLayout = (RelativeLayout) rootView;
            id = R.id.img_share;
            imgShare = ViewBindings.findChildViewById(rootView, id);
            if (imgShare == null) {
                break missing_id;
            }
            id = R.id.layout_top;
            layoutTop = ViewBindings.findChildViewById(rootView, id);
            if (layoutTop == null) {
                break missing_id;
            }
            id = R.id.pager;
            pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missing_id;
            }
            id = R.id.quick_chat_group_layout;
            quickChatGroupLayout = ViewBindings.findChildViewById(rootView, id);
            if (quickChatGroupLayout == null) {
                break missing_id;
            }
            id = R.id.toolbar;
            // Assigned to the androidx Toolbar type, so the view found must be that class at
            // runtime or the assignment throws ClassCastException.
            toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missing_id;
            }
            id = R.id.tv_date_toolbar;
            tvDateToolbar = ViewBindings.findChildViewById(rootView, id);
            if (tvDateToolbar == null) {
                break missing_id;
            }
            id = R.id.tv_name_toolbar;
            tvNameToolbar = ViewBindings.findChildViewById(rootView, id);
            if (tvNameToolbar == null) {
                break missing_id;
            }

            return new ScreenApplicationGalleryBrowserBinding((RelativeLayout) rootView, animateImage,
                    galleryMainLayout, imgShare, layoutTop, pager, quickChatGroupLayout, toolbar,
                    tvDateToolbar, tvNameToolbar);
        }
        // Example: with animate_image and img_share present but layout_top absent, the layout_top
        // check breaks out and the message ends in id/layout_top.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
