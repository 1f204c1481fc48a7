/*
 * Keeps direct references to the views of the screen_choose_background layout. inflate creates the
 * tree from R.layout.screen_choose_background, adds it to parent on request, and passes the root
 * to bind. bind looks up all eleven child views by id and builds the binding through the private
 * constructor only when every one is found. None of these views is optional, so each public field
 * is non-null on a returned binding, and a missing view ends in a NullPointerException that names
 * it.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.R;
import com.google.android.material.appbar.AppBarLayout;

import androidx.viewbinding.ViewBindings;

/**
 * The constructor is private, so bind is the only way to get an instance. Its final references
 * stay fixed for as long as the binding lives.
 */
public final class ScreenChooseBackgroundBinding {
    public final LinearLayout buttons;
    /**
     * Cast to RecyclerView in bind, so a view of any other class at chooseBgGridView makes bind
     * throw ClassCastException.
     */
    public final RecyclerView chooseBgGridView;
    public final AppBarLayout layoutTop;
    public final ImageView noneBackCheck;
    public final FrameLayout noneButton;
    public final TextView openGalleryButton;
    public final FrameLayout progressLayout;
    public final TextView setAppDefaultButton;
    public final TextView textView;
    /**
     * This is the androidx.appcompat Toolbar, not android.widget.Toolbar; the layout must declare
     * the matching class for the cast in bind to succeed.
     */
    public final Toolbar toolbar;
    /**
     * Typed as plain View, so any view class at toolbar_shadow passes bind.
     */
    public final View toolbarShadow;
    /**
     * Private and reached through getRoot or getRoot_2, which both return this same object.
     */
    private final RelativeLayout rootView;

    private ScreenChooseBackgroundBinding(RelativeLayout rootView, LinearLayout buttons, RecyclerView chooseBgGridView, AppBarLayout layoutTop, ImageView noneBackCheck, FrameLayout noneButton, TextView openGalleryButton, FrameLayout progressLayout, TextView setAppDefaultButton, TextView textView, Toolbar toolbar, View toolbarShadow) {
        this.rootView = rootView;
        this.buttons = buttons;
        this.chooseBgGridView = chooseBgGridView;
        this.layoutTop = layoutTop;
        this.noneBackCheck = noneBackCheck;
        this.noneButton = noneButton;
        this.openGalleryButton = openGalleryButton;
        this.progressLayout = progressLayout;
        this.setAppDefaultButton = setAppDefaultButton;
        this.textView = textView;
        this.toolbar = toolbar;
        this.toolbarShadow = toolbarShadow;
    }

    /**
     * Delegates to getRoot_2, so the two getters can never return different roots.
     */
    public View getRoot() {
        return getRoot_2();
    }

    public RelativeLayout getRoot_2() {
        return this.rootView;
    }

    /**
     * Shorthand for inflating with no parent and no attach; the root has no container layout
     * params until the caller adds it somewhere.
     */
    public static ScreenChooseBackgroundBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * parent must be non-null when attachToParent is true. The inflater is always told not to
     * attach, so it returns the layout root, and attaching happens through addView before bind
     * runs.
     */
    public static ScreenChooseBackgroundBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.screen_choose_background, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Every lookup is required, so this method either returns a binding with all fields set or
     * throws.
     */
    public static ScreenChooseBackgroundBinding bind(View rootView) {
        // i is updated before each lookup, so at the throw it names the first id, in this order,
        // whose view was not found; for example, if buttons and chooseBgGridView exist but
        // layout_top does not, i is R.id.layout_top.
        int i = R.id.buttons;
        LinearLayout buttons = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.buttons);
        if (buttons != null) {
            i = R.id.chooseBgGridView;
            RecyclerView chooseBgGridView = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.chooseBgGridView);
            if (chooseBgGridView != null) {
                i = R.id.layout_top;
                AppBarLayout layoutTop = (AppBarLayout) ViewBindings.findChildViewById(rootView, R.id.layout_top);
                if (layoutTop != null) {
                    i = R.id.noneBackCheck;
                    ImageView noneBackCheck = (ImageView) ViewBindings.findChildViewById(rootView, R.id.noneBackCheck);
                    if (noneBackCheck != null) {
                        i = R.id.noneButton;
                        FrameLayout noneButton = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.noneButton);
                        if (noneButton != null) {
                            i = R.id.openGalleryButton;
                            TextView openGalleryButton = (TextView) ViewBindings.findChildViewById(rootView, R.id.openGalleryButton);
                            if (openGalleryButton != null) {
                                i = R.id.progressLayout;
                                FrameLayout progressLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.progressLayout);
                                if (progressLayout != null) {
                                    i = R.id.setAppDefaultButton;
                                    TextView setAppDefaultButton = (TextView) ViewBindings.findChildViewById(rootView, R.id.setAppDefaultButton);
                                    if (setAppDefaultButton != null) {
                                        i = R.id.textView;
                                        TextView textView = (TextView) ViewBindings.findChildViewById(rootView, R.id.textView);
                                        if (textView != null) {
                                            i = R.id.toolbar;
                                            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, R.id.toolbar);
                                            if (toolbar != null) {
                                                i = R.id.toolbar_shadow;
                                                View toolbarShadow = ViewBindings.findChildViewById(rootView, R.id.toolbar_shadow);
                                                if (toolbarShadow != null) {
                                                    // rootView is cast without a check, so a root other
                                                    // than a RelativeLayout gives ClassCastException.
                                                    return new ScreenChooseBackgroundBinding((RelativeLayout) rootView, buttons, chooseBgGridView, layoutTop, noneBackCheck, noneButton, openGalleryButton, progressLayout, setAppDefaultButton, textView, toolbar, toolbarShadow);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a failed check. getResourceName turns the numeric id in i into its
        // full resource name for the message.
        String missingId = rootView.getResources().getResourceName(i);
        // No partially filled binding ever leaves this method; callers get a complete one or this
        // exception.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
