/*
 * Gives typed access to the shared_media_link_fragment layout, a LinearLayout root with a
 * LinearLayout for the no-link case and a RecyclerView. Both inflate overloads end in bind. bind
 * looks up the two children by id in that order and builds the binding only if both exist.
 * Otherwise it throws a NullPointerException naming the first missing id.
 */
package com.zalrebex.project.databinding;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class SharedMediaLinkFragmentBinding {
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout rootView;
    @androidx.annotation.NonNull
    public final android.widget.LinearLayout noLinkLayout;
    @androidx.annotation.NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    private SharedMediaLinkFragmentBinding(@androidx.annotation.NonNull android.widget.LinearLayout rootView,
                                           @androidx.annotation.NonNull android.widget.LinearLayout noLinkLayout,
                                           @androidx.annotation.NonNull androidx.recyclerview.widget.RecyclerView recyclerView) {
        this.rootView = rootView;
        this.noLinkLayout = noLinkLayout;
        this.recyclerView = recyclerView;
    }

    @androidx.annotation.NonNull
    public android.view.View getRoot() {
        return getRoot_2();
    }

    @androidx.annotation.NonNull
    public android.widget.LinearLayout getRoot_2() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static SharedMediaLinkFragmentBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        // Gives a detached root with no layout parameters from a parent. The caller must add it to
        // a hierarchy.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static SharedMediaLinkFragmentBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater, @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false. parent only supplies layout parameters, and attaching
        // is done below if requested.
        android.view.View root = inflater.inflate(R.layout.shared_media_link_fragment, parent, false);
        // attachToParent true with a null parent fails here at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static SharedMediaLinkFragmentBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
        // id holds the view being looked up, so a missing one can be named in the exception.
        int id;
        missingId: {
            id = R.id.no_link_layout;
            android.widget.LinearLayout noLinkLayout = (android.widget.LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (noLinkLayout == null) {
                break missingId;
            }

            // The document fragment binding uses this same id. The search is limited to this
            // rootView's children, so the two layouts do not interfere.
            id = R.id.recycler_view;
            androidx.recyclerview.widget.RecyclerView recyclerView = (androidx.recyclerview.widget.RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            return new SharedMediaLinkFragmentBinding((android.widget.LinearLayout) rootView, noLinkLayout,
                    recyclerView);
        }
        // For example, if no_link_layout was found but recycler_view was not, id is
        // R.id.recycler_view here and the message ends in its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
