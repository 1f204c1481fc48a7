/*
 * Holds typed references to the home screen layout: the app bar, toolbar, tab layout, pager, two
 * floating action buttons and the return-to-call bar. inflate builds the layout and passes its
 * root to bind, and bind can also be called on an existing tree. bind fetches fourteen children in
 * a fixed order, and the root itself becomes drawerLayout. If any child is missing, bind throws
 * with that child's resource name, so an instance always has every field non-null. The root is
 * kept as rootView and is also exposed as drawerLayout.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.zalrebex.project.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import androidx.viewbinding.ViewBindings;

public final class HomeActivityBinding {
    public final RelativeLayout containerAppBar;
    public final RelativeLayout containerExtendBar;
    /**
     * In this layout the coordinator id is cast to RelativeLayout, while
     * HomeActivityLollipopBinding casts the same id to CoordinatorLayout.
     */
    public final RelativeLayout coordinator;
    /**
     * Not a child lookup: this is the root view passed to bind, and the same object as rootView.
     */
    public final RelativeLayout drawerLayout;
    public final RelativeLayout dummeyBadgeHolder;
    public final TextView enabletNotification;
    public final FloatingActionButton fabButton;
    public final FloatingActionButton groupCallButton;
    public final AppBarLayout layoutTop;
    public final ViewPager pager;
    public final TextView returnToCallTimerTv;
    public final TextView returnToCallTv;
    public final FrameLayout returnToCallTvContainer;
    /**
     * Returned through getRoot and getRoot_2, and identical to drawerLayout.
     */
    private final RelativeLayout rootView;
    public final TabLayout tabLayout;
    public final Toolbar toolbar;
    /**
     * Stored as plain View with no cast, so any view type with the toolbar_shadow id is accepted.
     */
    public final View toolbarShadow;

    private HomeActivityBinding(RelativeLayout rootView, RelativeLayout containerAppBar, RelativeLayout containerExtendBar, RelativeLayout coordinator, RelativeLayout drawerLayout, RelativeLayout dummeyBadgeHolder, TextView enabletNotification, FloatingActionButton fabButton, FloatingActionButton groupCallButton, AppBarLayout layoutTop, ViewPager pager, TextView returnToCallTimerTv, TextView returnToCallTv, FrameLayout returnToCallTvContainer, TabLayout tabLayout, Toolbar toolbar, View toolbarShadow) {
        this.rootView = rootView;
        this.containerAppBar = containerAppBar;
        this.containerExtendBar = containerExtendBar;
        this.coordinator = coordinator;
        this.drawerLayout = drawerLayout;
        this.dummeyBadgeHolder = dummeyBadgeHolder;
        this.enabletNotification = enabletNotification;
        this.fabButton = fabButton;
        this.groupCallButton = groupCallButton;
        this.layoutTop = layoutTop;
        this.pager = pager;
        this.returnToCallTimerTv = returnToCallTimerTv;
        this.returnToCallTv = returnToCallTv;
        this.returnToCallTvContainer = returnToCallTvContainer;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
        this.toolbarShadow = toolbarShadow;
    }

    /**
     * Each lookup is nested inside the previous non-null check, so the first missing child stops
     * the chain, and every lookup after it is skipped. Both a missing child and a child of the
     * wrong type stop bind. A missing child gives NullPointerException, and a child of the wrong
     * type gives ClassCastException at its cast.
     */
    public static HomeActivityBinding bind(View view) {
        // id always holds the id of the lookup in progress, so the throw at the end can name the
        // view that was not found.
        int id = R.id.container_app_bar;
        RelativeLayout containerAppBar = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.container_app_bar);
        if (containerAppBar != null) {
            id = R.id.container_extend_bar;
            RelativeLayout containerExtendBar = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.container_extend_bar);
            if (containerExtendBar != null) {
                id = R.id.coordinator;
                RelativeLayout coordinator = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.coordinator);
                if (coordinator != null) {
                    // The root is cast to RelativeLayout only after the first three lookups
                    // succeed. A root of another type therefore gets past container_app_bar,
                    // container_extend_bar and coordinator before failing with ClassCastException.
                    RelativeLayout drawerLayout = (RelativeLayout) view;
                    id = R.id.dummey_badge_holder;
                    RelativeLayout dummeyBadgeHolder = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.dummey_badge_holder);
                    if (dummeyBadgeHolder != null) {
                        id = R.id.enablet_notification;
                        TextView enabletNotification = (TextView) ViewBindings.findChildViewById(view, R.id.enablet_notification);
                        if (enabletNotification != null) {
                            id = R.id.fabButton;
                            FloatingActionButton fabButton = (FloatingActionButton) ViewBindings.findChildViewById(view, R.id.fabButton);
                            if (fabButton != null) {
                                id = R.id.group_call_button;
                                FloatingActionButton groupCallButton = (FloatingActionButton) ViewBindings.findChildViewById(view, R.id.group_call_button);
                                if (groupCallButton != null) {
                                    id = R.id.layout_top;
                                    AppBarLayout layoutTop = (AppBarLayout) ViewBindings.findChildViewById(view, R.id.layout_top);
                                    if (layoutTop != null) {
                                        id = R.id.pager;
                                        ViewPager pager = (ViewPager) ViewBindings.findChildViewById(view, R.id.pager);
                                        if (pager != null) {
                                            id = R.id.return_to_call_timer_tv;
                                            TextView returnToCallTimerTv = (TextView) ViewBindings.findChildViewById(view, R.id.return_to_call_timer_tv);
                                            if (returnToCallTimerTv != null) {
                                                id = R.id.return_to_call_tv;
                                                TextView returnToCallTv = (TextView) ViewBindings.findChildViewById(view, R.id.return_to_call_tv);
                                                if (returnToCallTv != null) {
                                                    id = R.id.return_to_call_tv_container;
                                                    FrameLayout returnToCallTvContainer = (FrameLayout) ViewBindings.findChildViewById(view, R.id.return_to_call_tv_container);
                                                    if (returnToCallTvContainer != null) {
                                                        id = R.id.tab_layout;
                                                        TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(view, R.id.tab_layout);
                                                        if (tabLayout != null) {
                                                            id = R.id.toolbar;
                                                            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, R.id.toolbar);
                                                            if (toolbar != null) {
                                                                id = R.id.toolbar_shadow;
                                                                // toolbar_shadow is the last required view, and only
                                                                // when it is found does the constructor run.
                                                                View toolbarShadow = ViewBindings.findChildViewById(view, R.id.toolbar_shadow);
                                                                if (toolbarShadow != null) {
                                                                    // drawerLayout fills the first parameter, rootView,
                                                                    // as well as the drawerLayout parameter. The rest
                                                                    // follow the constructor's parameter order, which
                                                                    // differs from the field declaration order.
                                                                    return new HomeActivityBinding(drawerLayout, containerAppBar, containerExtendBar, coordinator, drawerLayout, dummeyBadgeHolder, enabletNotification, fabButton, groupCallButton, layoutTop, pager, returnToCallTimerTv, returnToCallTv, returnToCallTvContainer, tabLayout, toolbar, toolbarShadow);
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
                    }
                }
            }
        }
        // Example: if the pager is absent, the eight lookups before it have succeeded and id was
        // last set to R.id.pager. The message therefore ends with pager's full resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static HomeActivityBinding inflate(LayoutInflater layoutInflater) {
        // Passes no parent and no attach, so the returned root is detached, and the caller adds it
        // to a window or container.
        return inflate(layoutInflater, null, false);
    }

    public static HomeActivityBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // attachToRoot is fixed to false, so a given parent only supplies layout params, and
        // attaching is left to the z check.
        View inflate = layoutInflater.inflate(R.layout.home_activity, viewGroup, false);
        // A true z with a null viewGroup throws NullPointerException, because addView is called on
        // the parent.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Returns the same object as getRoot_2, widened to View.
     */
    public View getRoot() {
        return getRoot_2();
    }

    public RelativeLayout getRoot_2() {
        return this.rootView;
    }
}
