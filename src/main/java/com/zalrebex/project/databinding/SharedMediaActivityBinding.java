/*
 * Gives typed access to the views of the shared_media_activity layout, so callers need not look
 * them up one by one. Both inflate overloads build the view tree and pass it to bind. bind finds
 * seven required children by id in a fixed order, then hands them with the root to the private
 * constructor. If any child is missing, binding stops with a NullPointerException that names the
 * first id not found, so every field of a built instance is set. The root stays private and is
 * reached through getRoot or getRoot_2, which return the same object.
 */
package com.zalrebex.project.databinding;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

/**
 * Instances cannot change: every view field is final and is set once by the private constructor,
 * which only bind calls.
 */
public final class SharedMediaActivityBinding {
    @androidx.annotation.NonNull
    private final android.widget.RelativeLayout rootView;
    @androidx.annotation.NonNull
    public final android.widget.RelativeLayout containerExtendBar;
    @androidx.annotation.NonNull
    public final com.google.android.material.appbar.AppBarLayout layoutTop;
    @androidx.annotation.NonNull
    public final androidx.viewpager.widget.ViewPager pager;
    @androidx.annotation.NonNull
    public final com.google.android.material.tabs.TabLayout tabLayout;
    @androidx.annotation.NonNull
    public final android.widget.RelativeLayout toolBarLayout;
    @androidx.annotation.NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    @androidx.annotation.NonNull
    public final android.view.View toolbarShadow;

    private SharedMediaActivityBinding(@androidx.annotation.NonNull android.widget.RelativeLayout rootView,
                                       @androidx.annotation.NonNull android.widget.RelativeLayout containerExtendBar,
                                       @androidx.annotation.NonNull com.google.android.material.appbar.AppBarLayout layoutTop,
                                       @androidx.annotation.NonNull androidx.viewpager.widget.ViewPager pager,
                                       @androidx.annotation.NonNull com.google.android.material.tabs.TabLayout tabLayout,
                                       @androidx.annotation.NonNull android.widget.RelativeLayout toolBarLayout,
                                       @androidx.annotation.NonNull androidx.appcompat.widget.Toolbar toolbar,
                                       @androidx.annotation.NonNull android.view.View toolbarShadow) {
        this.rootView = rootView;
        this.containerExtendBar = containerExtendBar;
        this.layoutTop = layoutTop;
        this.pager = pager;
        this.tabLayout = tabLayout;
        this.toolBarLayout = toolBarLayout;
        this.toolbar = toolbar;
        this.toolbarShadow = toolbarShadow;
    }

    @androidx.annotation.NonNull
    public android.view.View getRoot() {
        // Returns the same RelativeLayout as getRoot_2, typed only as View for callers that need
        // nothing more.
        return getRoot_2();
    }

    @androidx.annotation.NonNull
    public android.widget.RelativeLayout getRoot_2() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static SharedMediaActivityBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        // The root is inflated with no parent, so it gets no layout parameters from a parent and
        // is not attached. The caller must add it to a hierarchy.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static SharedMediaActivityBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater, @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so parent only supplies layout parameters. If
        // attaching is asked for, it is done on the next lines by addView.
        android.view.View root = inflater.inflate(R.layout.shared_media_activity, parent, false);
        // parent must be non-null when attachToParent is true, because addView is called on it
        // with no check.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so a missing view throws only after the root has already
        // been added to parent.
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static SharedMediaActivityBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
        // id holds the view being looked up, so a missing one can be named in the exception.
        int id;
        // Any failed lookup breaks out of this labeled block straight to the error path below.
        // Reaching the return inside the block means all seven views were found.
        missingId: {
            // Lookups run in this fixed order. For example, if both pager and toolbar are missing,
            // the break fires while id still holds R.id.pager, so the message names pager.
            id = R.id.container_extend_bar;
            android.widget.RelativeLayout containerExtendBar = (android.widget.RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (containerExtendBar == null) {
                break missingId;
            }

            id = R.id.layout_top;
            com.google.android.material.appbar.AppBarLayout layoutTop = (com.google.android.material.appbar.AppBarLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutTop == null) {
                break missingId;
            }

            id = R.id.pager;
            androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }

            id = R.id.tab_layout;
            com.google.android.material.tabs.TabLayout tabLayout = (com.google.android.material.tabs.TabLayout) ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.tool_bar_layout;
            android.widget.RelativeLayout toolBarLayout = (android.widget.RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (toolBarLayout == null) {
                break missingId;
            }

            id = R.id.toolbar;
            androidx.appcompat.widget.Toolbar toolbar = (androidx.appcompat.widget.Toolbar) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.toolbar_shadow;
            // toolbarShadow is kept as a plain View with no cast, so a view of any type with this
            // id is accepted.
            android.view.View toolbarShadow = ViewBindings.findChildViewById(rootView, id);
            if (toolbarShadow == null) {
                break missingId;
            }

            // rootView is never looked up by id, only cast, so the root's own id plays no part in
            // binding.
            return new SharedMediaActivityBinding((android.widget.RelativeLayout) rootView, containerExtendBar,
                    layoutTop, pager, tabLayout, toolBarLayout, toolbar, toolbarShadow);
        }
        // Reached only through a break. getResourceName turns the failed id into
        // package:type/entry form, such as com.zalrebex.project:id/pager, and this is appended to
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
