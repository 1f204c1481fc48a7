/*
 * Wraps the hidden keypad popup layout, whose root is a ConstraintLayout with no child views
 * bound. inflate builds the layout and hands it to bind, which just keeps the root, and getRoot
 * and getRoot_2 both return that root.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalrebex.project.R;

import java.util.Objects;

public final class HiddenPopupwindowForKeypadBinding {
    private final ConstraintLayout rootView;

    private HiddenPopupwindowForKeypadBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    public static HiddenPopupwindowForKeypadBinding bind(View view) {
        // A null view fails here with the message "rootView" before the cast. A non-null view that
        // is not a ConstraintLayout throws ClassCastException on the next line.
        Objects.requireNonNull(view, "rootView");
        return new HiddenPopupwindowForKeypadBinding((ConstraintLayout) view);
    }

    public static HiddenPopupwindowForKeypadBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static HiddenPopupwindowForKeypadBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // The parent, if given, only supplies layout params, and z decides below whether the view
        // is added to it.
        View inflate = layoutInflater.inflate(R.layout.hidden_popupwindow_for_keypad, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public View getRoot() {
        return getRoot_2();
    }

    public ConstraintLayout getRoot_2() {
        return this.rootView;
    }
}
