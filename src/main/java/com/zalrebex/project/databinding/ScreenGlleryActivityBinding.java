/*
 * Binds the screen_gllery_activity layout, whose RelativeLayout root holds an app bar with a
 * toolbar, three text views, two nested RelativeLayouts and a plain view. Each inflate overload
 * inflates the layout and passes the root to bind. bind fetches all eight children in declaration
 * order and stops at the first one missing. It then reports that id by resource name in a
 * NullPointerException, or else wraps all the children in a single holder whose fields are final
 * and non-null.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.zalrebex.project.R;
import com.google.android.material.appbar.AppBarLayout;

import androidx.viewbinding.ViewBindings;

public final class ScreenGlleryActivityBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final TextView cancelBtn;
    @NonNull
    public final TextView count;
    @NonNull
    public final TextView doneBtn;
    @NonNull
    public final RelativeLayout fragmentHolder;
    @NonNull
    public final RelativeLayout gallerySelectionView;
    @NonNull
    public final AppBarLayout layoutTop;
    @NonNull
    public final Toolbar toolbar;
    /**
     * This is declared as a plain View, so whatever view class the layout uses under
     * toolbar_shadow is accepted.
     */
    @NonNull
    public final View toolbarShadow;

    /**
     * Because the constructor is private, an instance can exist only after bind has confirmed each
     * child.
     */
    private ScreenGlleryActivityBinding(@NonNull RelativeLayout rootView, @NonNull TextView cancelBtn,
            @NonNull TextView count, @NonNull TextView doneBtn, @NonNull RelativeLayout fragmentHolder,
            @NonNull RelativeLayout gallerySelectionView, @NonNull AppBarLayout layoutTop, @NonNull Toolbar toolbar,
            @NonNull View toolbarShadow) {
        this.rootView = rootView;
        this.cancelBtn = cancelBtn;
        this.count = count;
        this.doneBtn = doneBtn;
        this.fragmentHolder = fragmentHolder;
        this.gallerySelectionView = gallerySelectionView;
        this.layoutTop = layoutTop;
        this.toolbar = toolbar;
        this.toolbarShadow = toolbarShadow;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ScreenGlleryActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ScreenGlleryActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing the parent while keeping attach false lets the root receive the parent's layout
        // params without being added yet. With attachToParent true, a null parent fails at
        // addView.
        View root = inflater.inflate(R.layout.screen_gllery_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScreenGlleryActivityBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // The eight lookups run from cancel_btn through toolbar_shadow. When one returns null, the
        // block is left at once and id names that child. For instance, a missing done_btn leaves
        // id at R.id.done_btn, and fragment_holder is never looked up.
        missingId: {
            id = R.id.cancel_btn;
            // The result is assigned to a narrower type. If a view is found under this id but
            // belongs to another class, it fails at this assignment instead of being reported as
            // missing.
            TextView cancelBtn = ViewBindings.findChildViewById(rootView, id);
            if (cancelBtn == null) {
                break missingId;
            }
            id = R.id.count;
            TextView count = ViewBindings.findChildViewById(rootView, id);
            if (count == null) {
                break missingId;
            }
            id = R.id.done_btn;
            TextView doneBtn = ViewBindings.findChildViewById(rootView, id);
            if (doneBtn == null) {
                break missingId;
            }
            id = R.id.fragment_holder;
            RelativeLayout fragmentHolder = ViewBindings.findChildViewById(rootView, id);
            if (fragmentHolder == null) {
                break missingId;
            }
            id = R.id.gallery_selection_view;
            RelativeLayout gallerySelectionView = ViewBindings.findChildViewById(rootView, id);
            if (gallerySelectionView == null) {
                break missingId;
            }
            id = R.id.layout_top;
            // The app bar comes from the material components library, so the layout must declare
            // this id on an AppBarLayout.
            AppBarLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
            if (layoutTop == null) {
                break missingId;
            }
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            id = R.id.toolbar_shadow;
            View toolbarShadow = ViewBindings.findChildViewById(rootView, id);
            if (toolbarShadow == null) {
                break missingId;
            }
            // The root is cast only here, after all children were found, so a root of another
            // class fails at this point and not during the lookups.
            return new ScreenGlleryActivityBinding((RelativeLayout) rootView, cancelBtn, count, doneBtn,
                    fragmentHolder, gallerySelectionView, layoutTop, toolbar, toolbarShadow);
        }
        // This line is reachable only through a break, so id always names the lookup that returned
        // null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
