/*
 * Gives typed access to one row of the shared_media_link_item layout, a RelativeLayout holding two
 * TextViews and an ImageView. bind finds the three children by id in a fixed order. It stops at
 * the first one missing with a NullPointerException naming it, and otherwise builds the binding
 * around the root. The inflate overloads only create the view tree, optionally attach it, and hand
 * it to bind.
 */
package com.zalrebex.project.databinding;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class SharedMediaLinkItemBinding {
    @androidx.annotation.NonNull
    private final android.widget.RelativeLayout rootView;
    @androidx.annotation.NonNull
    public final android.widget.TextView linkDescription;
    @androidx.annotation.NonNull
    public final android.widget.TextView linkDomain;
    /**
     * Declared as an ImageView, and bind casts the found view to ImageView. Whatever view the
     * layout uses under this id must therefore be an ImageView or a subclass of it.
     */
    @androidx.annotation.NonNull
    public final android.widget.ImageView linkSimpleDraweeView;

    /**
     * The two TextView parameters share a type, so a call that swapped linkDescription and
     * linkDomain would still compile.
     */
    private SharedMediaLinkItemBinding(@androidx.annotation.NonNull android.widget.RelativeLayout rootView,
                                       @androidx.annotation.NonNull android.widget.TextView linkDescription,
                                       @androidx.annotation.NonNull android.widget.TextView linkDomain,
                                       @androidx.annotation.NonNull android.widget.ImageView linkSimpleDraweeView) {
        this.rootView = rootView;
        this.linkDescription = linkDescription;
        this.linkDomain = linkDomain;
        this.linkSimpleDraweeView = linkSimpleDraweeView;
    }

    @androidx.annotation.NonNull
    public android.view.View getRoot() {
        return getRoot_2();
    }

    @androidx.annotation.NonNull
    public android.widget.RelativeLayout getRoot_2() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static SharedMediaLinkItemBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        // No parent and no attach, so the row root comes back detached.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static SharedMediaLinkItemBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater, @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false. Any attach is done below, and it needs a non-null parent.
        android.view.View root = inflater.inflate(R.layout.shared_media_link_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static SharedMediaLinkItemBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
        // id holds the view being looked up, so a missing one can be named in the exception.
        int id;
        missingId: {
            // Checked first. If both this view and link_domain are missing, only link_description
            // is reported.
            id = R.id.link_description;
            android.widget.TextView linkDescription = (android.widget.TextView) ViewBindings.findChildViewById(rootView, id);
            if (linkDescription == null) {
                break missingId;
            }

            id = R.id.link_domain;
            android.widget.TextView linkDomain = (android.widget.TextView) ViewBindings.findChildViewById(rootView, id);
            if (linkDomain == null) {
                break missingId;
            }

            id = R.id.link_simple_drawee_view;
            android.widget.ImageView linkSimpleDraweeView = (android.widget.ImageView) ViewBindings.findChildViewById(rootView, id);
            if (linkSimpleDraweeView == null) {
                break missingId;
            }

            // Reached only after all three lookups succeed. The root is cast here, so a root that
            // is not a RelativeLayout throws ClassCastException at this point.
            return new SharedMediaLinkItemBinding((android.widget.RelativeLayout) rootView, linkDescription,
                    linkDomain, linkSimpleDraweeView);
        }
        // getResourceName gives the id from the failed lookup as package:type/entry, for example
        // com.zalrebex.project:id/link_domain.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
