/*
 * Holds typed references to the home_activity_lollipop layout, whose root RelativeLayout is kept
 * both as rootView and as drawerLayout. inflate builds the layout and hands it to bind, which
 * looks up twelve children in a fixed order. Compared with HomeActivityBinding, it binds
 * coordinator as a CoordinatorLayout and adds id_app_bar. It has no container_app_bar,
 * dummey_badge_holder or toolbar_shadow. A missing child makes bind throw with that child's
 * resource name, so every field of a built instance is non-null.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.zalrebex.project.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import androidx.viewbinding.ViewBindings;

public final class HomeActivityLollipopBinding {
    public final RelativeLayout containerExtendBar;
    /**
     * Cast to CoordinatorLayout, so a view of another type with this id fails bind with
     * ClassCastException.
     */
    public final CoordinatorLayout coordinator;
    /**
     * The root view itself, not a looked-up child, and identical to rootView.
     */
    public final RelativeLayout drawerLayout;
    public final TextView enabletNotification;
    public final FloatingActionButton fabButton;
    public final FloatingActionButton groupCallButton;
    /**
     * idAppBar and layoutTop are two separate AppBarLayout views, and both must exist.
     */
    public final AppBarLayout idAppBar;
    public final AppBarLayout layoutTop;
    public final ViewPager pager;
    public final TextView returnToCallTimerTv;
    public final TextView returnToCallTv;
    public final FrameLayout returnToCallTvContainer;
    /**
     * Returned by getRoot and getRoot_2, and the same object as drawerLayout.
     */
    private final RelativeLayout rootView;
    public final TabLayout tabLayout;
    public final Toolbar toolbar;

    private HomeActivityLollipopBinding(RelativeLayout rootView, RelativeLayout containerExtendBar, CoordinatorLayout coordinator, RelativeLayout drawerLayout, TextView enabletNotification, FloatingActionButton fabButton, FloatingActionButton groupCallButton, AppBarLayout idAppBar, AppBarLayout layoutTop, ViewPager pager, TextView returnToCallTimerTv, TextView returnToCallTv, FrameLayout returnToCallTvContainer, TabLayout tabLayout, Toolbar toolbar) {
        this.rootView = rootView;
        this.containerExtendBar = containerExtendBar;
        this.coordinator = coordinator;
        this.drawerLayout = drawerLayout;
        this.enabletNotification = enabletNotification;
        this.fabButton = fabButton;
        this.groupCallButton = groupCallButton;
        this.idAppBar = idAppBar;
        this.layoutTop = layoutTop;
        this.pager = pager;
        this.returnToCallTimerTv = returnToCallTimerTv;
        this.returnToCallTv = returnToCallTv;
        this.returnToCallTvContainer = returnToCallTvContainer;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
    }

    /**
     * The lookups run in a fixed order, each inside the previous non-null check, and the first id
     * that is not found stops the chain. A found view of the wrong type throws ClassCastException
     * at its cast instead of reaching the throw below.
     */
    public static HomeActivityLollipopBinding bind(View view) {
        // id is reassigned before every lookup so that, on failure, it names the view that was
        // missing.
        int id = R.id.container_extend_bar;
        RelativeLayout containerExtendBar = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.container_extend_bar);
        if (containerExtendBar != null) {
            id = R.id.coordinator;
            CoordinatorLayout coordinator = (CoordinatorLayout) ViewBindings.findChildViewById(view, R.id.coordinator);
            if (coordinator != null) {
                // The root is cast after container_extend_bar and coordinator are found. A root
                // that is not a RelativeLayout therefore fails with ClassCastException only after
                // those two lookups succeed.
                RelativeLayout drawerLayout = (RelativeLayout) view;
                id = R.id.enablet_notification;
                TextView enabletNotification = (TextView) ViewBindings.findChildViewById(view, R.id.enablet_notification);
                if (enabletNotification != null) {
                    id = R.id.fabButton;
                    FloatingActionButton fabButton = (FloatingActionButton) ViewBindings.findChildViewById(view, R.id.fabButton);
                    if (fabButton != null) {
                        id = R.id.group_call_button;
                        FloatingActionButton groupCallButton = (FloatingActionButton) ViewBindings.findChildViewById(view, R.id.group_call_button);
                        if (groupCallButton != null) {
                            id = R.id.id_app_bar;
                            AppBarLayout idAppBar = (AppBarLayout) ViewBindings.findChildViewById(view, R.id.id_app_bar);
                            if (idAppBar != null) {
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
                                                        // toolbar is the last required child, and only when
                                                        // it is found is the binding built.
                                                        Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, R.id.toolbar);
                                                        if (toolbar != null) {
                                                            // drawerLayout is passed both as rootView and as the
                                                            // drawerLayout argument, and the rest follow the
                                                            // constructor's parameter order.
                                                            return new HomeActivityLollipopBinding(drawerLayout, containerExtendBar, coordinator, drawerLayout, enabletNotification, fabButton, groupCallButton, idAppBar, layoutTop, pager, returnToCallTimerTv, returnToCallTv, returnToCallTvContainer, tabLayout, toolbar);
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
        // Example: if id_app_bar is absent, containerExtendBar through groupCallButton were found,
        // and id was last set to R.id.id_app_bar. The message therefore ends with id_app_bar's
        // full resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static HomeActivityLollipopBinding inflate(LayoutInflater layoutInflater) {
        // No parent and no attach, so the caller must place the returned root itself.
        return inflate(layoutInflater, null, false);
    }

    public static HomeActivityLollipopBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // attachToRoot is always false, so the parent only supplies layout params, and whether to
        // attach is decided by z.
        View inflate = layoutInflater.inflate(R.layout.home_activity_lollipop, viewGroup, false);
        // z true requires a non-null viewGroup, since addView is called on it.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public View getRoot() {
        return getRoot_2();
    }

    public RelativeLayout getRoot_2() {
        return this.rootView;
    }
}
