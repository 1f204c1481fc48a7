/*
 * Wraps a dialog body whose root is a ScrollView. It exposes a don't-show-again CheckBox, an inner
 * LinearLayout and two Buttons, ok and settings. inflate builds the tree from
 * R.layout.alert_dialog_view and calls bind. bind resolves the four IDs in order and constructs
 * the holder only when all of them are present; otherwise it throws naming the first missing one.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class AlertDialogViewBinding {
    public final CheckBox dontShowAgain;
    /**
     * A LinearLayout found beneath the ScrollView. It is a separate object from rootView, which is
     * what getRoot returns.
     */
    public final LinearLayout layoutRoot;
    public final Button ok;
    public final Button settings;
    private final ScrollView rootView;

    private AlertDialogViewBinding(
            ScrollView rootView,
            CheckBox dontShowAgain,
            LinearLayout layoutRoot,
            Button ok,
            Button settings) {
        this.rootView = rootView;
        this.dontShowAgain = dontShowAgain;
        this.layoutRoot = layoutRoot;
        this.ok = ok;
        this.settings = settings;
    }

    public View getRoot() {
        return getRoot_2();
    }

    /**
     * Returns the root typed as ScrollView, so callers can scroll it without a cast.
     */
    public ScrollView getRoot_2() {
        return rootView;
    }

    public static AlertDialogViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AlertDialogViewBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // parent is used only for layout params; when attachToParent is true, parent must be
        // non-null because addView is called on it.
        View root = inflater.inflate(R.layout.alert_dialog_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AlertDialogViewBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.dont_show_again;
            CheckBox dontShowAgain = (CheckBox) ViewBindings.findChildViewById(rootView, id);
            if (dontShowAgain != null) {
                id = R.id.layout_root;
                LinearLayout layoutRoot = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                if (layoutRoot != null) {
                    id = R.id.ok;
                    Button ok = (Button) ViewBindings.findChildViewById(rootView, id);
                    if (ok != null) {
                        id = R.id.settings;
                        Button settings = (Button) ViewBindings.findChildViewById(rootView, id);
                        if (settings != null) {
                            // The root is cast to ScrollView, so passing any other view type to
                            // bind throws ClassCastException even when all four children are
                            // found.
                            return new AlertDialogViewBinding((ScrollView) rootView, dontShowAgain, layoutRoot, ok, settings);
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
