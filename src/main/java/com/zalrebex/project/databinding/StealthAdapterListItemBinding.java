/*
 * Gives typed access to the stealth_adapter_list_item layout, a ConstraintLayout root holding one
 * TextView, name. bind looks that TextView up under the root and throws a NullPointerException
 * with its resource name if it is absent. Otherwise bind casts the root and builds the instance.
 * getRoot and getRoot_2 return that same root, as View and as ConstraintLayout.
 */
package com.zalrebex.project.databinding;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class StealthAdapterListItemBinding {
    @androidx.annotation.NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;
    @androidx.annotation.NonNull
    public final android.widget.TextView name;

    private StealthAdapterListItemBinding(@androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout rootView,
                                          @androidx.annotation.NonNull android.widget.TextView name) {
        this.rootView = rootView;
        this.name = name;
    }

    @androidx.annotation.NonNull
    public android.view.View getRoot() {
        return getRoot_2();
    }

    @androidx.annotation.NonNull
    public androidx.constraintlayout.widget.ConstraintLayout getRoot_2() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static StealthAdapterListItemBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        // No parent and no attach, so the root is returned detached, with no layout parameters
        // from a parent.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static StealthAdapterListItemBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater, @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false. parent only supplies layout parameters, and addView below
        // attaches when asked, so it needs a non-null parent then.
        android.view.View root = inflater.inflate(R.layout.stealth_adapter_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static StealthAdapterListItemBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
        // Only views below rootView are searched, so the root's own id cannot satisfy this lookup.
        int id = R.id.name;
        android.widget.TextView name = (android.widget.TextView) ViewBindings.findChildViewById(rootView, id);
        if (name == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The cast comes after the lookup. A root that is not a ConstraintLayout fails here with
        // ClassCastException, not with the missing-view error.
        androidx.constraintlayout.widget.ConstraintLayout rootConstraint = (androidx.constraintlayout.widget.ConstraintLayout) rootView;

        return new StealthAdapterListItemBinding(rootConstraint, name);
    }
}
