/*
 * Binds the dragndroplistview screen layout to typed fields. These include the app bar and
 * toolbar, the custom drag-and-drop list, a progress area, a restore-purchase block, an info
 * layout and two image lines. Inflation always goes through bind, which resolves nine children in
 * a fixed order and stops at the first one that is absent. Because the constructor runs only after
 * every lookup succeeds, code using a binding can read all public fields without null checks. The
 * root RelativeLayout is kept private and exposed through getRoot.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.zalrebex.project.R;
import com.zalrebex.project.extended.dragndrop.DragNDropListView;
import com.google.android.material.appbar.AppBarLayout;

import androidx.viewbinding.ViewBindings;

public final class DragndroplistviewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final ImageView firstLineId;
    @NonNull
    public final LinearLayout infoTextView;
    @NonNull
    public final AppBarLayout layoutTop;
    /**
     * Typed as the app's own DragNDropListView rather than a plain ListView. The view found under
     * the list ID must therefore be that class, or the assignment in bind fails.
     */
    @NonNull
    public final DragNDropListView list;
    @NonNull
    public final LinearLayout progressLayout;
    @NonNull
    public final RelativeLayout restorePurchase;
    @NonNull
    public final ImageView secondLineId;
    @NonNull
    public final Toolbar toolbar;
    /**
     * Declared as a plain View, so any view type placed under toolbar_shadow is accepted.
     */
    @NonNull
    public final View toolbarShadow;

    private DragndroplistviewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView firstLineId,
            @NonNull LinearLayout infoTextView, @NonNull AppBarLayout layoutTop,
            @NonNull DragNDropListView list, @NonNull LinearLayout progressLayout,
            @NonNull RelativeLayout restorePurchase, @NonNull ImageView secondLineId,
            @NonNull Toolbar toolbar, @NonNull View toolbarShadow) {
        this.rootView = rootView;
        this.firstLineId = firstLineId;
        this.infoTextView = infoTextView;
        this.layoutTop = layoutTop;
        this.list = list;
        this.progressLayout = progressLayout;
        this.restorePurchase = restorePurchase;
        this.secondLineId = secondLineId;
        this.toolbar = toolbar;
        this.toolbarShadow = toolbarShadow;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DragndroplistviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DragndroplistviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while attachToRoot is false lets the inflater derive layout params from
        // the parent without adding the view. The attach step happens separately below when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.dragndroplistview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DragndroplistviewBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one breaks out to report its ID.
        int id;
        missingId: {
            id = R.id.first_line_id;
            ImageView firstLineId = ViewBindings.findChildViewById(rootView, id);
            if (firstLineId == null) {
                break missingId;
            }

            id = R.id.info_text_view;
            LinearLayout infoTextView = ViewBindings.findChildViewById(rootView, id);
            if (infoTextView == null) {
                break missingId;
            }

            id = R.id.layout_top;
            AppBarLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
            if (layoutTop == null) {
                break missingId;
            }

            // This lookup uses the platform ID rather than one from the app's R class. The layout
            // must declare the list with the framework list ID for this step to succeed.
            id = android.R.id.list;
            // The lookup is generic and the result goes straight into a DragNDropListView
            // variable. A view of a different class under this ID fails with ClassCastException,
            // not with the missing-view error.
            DragNDropListView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = R.id.progress_layout;
            LinearLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
            if (progressLayout == null) {
                break missingId;
            }

            id = R.id.restore_purchase;
            RelativeLayout restorePurchase = ViewBindings.findChildViewById(rootView, id);
            if (restorePurchase == null) {
                break missingId;
            }

            id = R.id.second_line_id;
            ImageView secondLineId = ViewBindings.findChildViewById(rootView, id);
            if (secondLineId == null) {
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

            // Reached only when all nine lookups returned non-null. The root is cast to
            // RelativeLayout, so any other top-level type fails here.
            return new DragndroplistviewBinding((RelativeLayout) rootView, firstLineId,
                    infoTextView, layoutTop, list, progressLayout, restorePurchase, secondLineId,
                    toolbar, toolbarShadow);
        }
        // id holds the last ID tried, which is the first one in lookup order that was missing. For
        // example, if layout_top and toolbar are both absent, the message names layout_top.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
