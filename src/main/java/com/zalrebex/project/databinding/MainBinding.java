/*
 * Inflates or wraps the main layout tree, requiring a RelativeLayout root with an ImageView child
 * whose id is logo. Either inflate overload ends in bind, which finds the logo view, reuses the
 * root as mainLinearLayoutPrincipal, and fails with NullPointerException if logo is absent.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

// View binding for the main layout
public final class MainBinding {
    private final RelativeLayout rootView;

    public final ImageView logo;

    /**
     * Despite the name, this holds the root RelativeLayout itself, the same object as rootView.
     */
    public final RelativeLayout mainLinearLayoutPrincipal;

    private MainBinding(RelativeLayout rootView, ImageView logo,
            RelativeLayout mainLinearLayoutPrincipal) {
        this.rootView = rootView;
        this.logo = logo;
        this.mainLinearLayoutPrincipal = mainLinearLayoutPrincipal;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static MainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MainBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MainBinding bind(View rootView) {
        int id;
        missingId: {
            // If the view with id logo is not an ImageView, this cast throws ClassCastException
            // before the null check.
            id = R.id.logo;
            ImageView logo = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (logo == null) {
                break missingId;
            }

            // The root is reused rather than looked up, so this cast fails when the layout's root
            // is not a RelativeLayout.
            RelativeLayout mainLinearLayoutPrincipal = (RelativeLayout) rootView;

            return new MainBinding((RelativeLayout) rootView, logo, mainLinearLayoutPrincipal);
        }
        // Only one lookup can fail, so the name reported is always that of R.id.logo.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
