/*
 * Binds one buy_credit_adapter_item row and exposes its single button. inflate hands the view to
 * bind, which checks the button exists before wrapping the RelativeLayout root. getRoot and
 * getRoot_2 both return that root.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class BuyCreditAdapterItemBinding {
    public final Button buyCreditButton;
    private final RelativeLayout rootView;

    private BuyCreditAdapterItemBinding(RelativeLayout relativeLayout, Button button) {
        this.rootView = relativeLayout;
        this.buyCreditButton = button;
    }

    public static BuyCreditAdapterItemBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static BuyCreditAdapterItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Inflating against viewGroup with attach false lets the row take layout params from the
        // parent. The caller decides through z whether the row is actually added.
        View inflate = layoutInflater.inflate(R.layout.buy_credit_adapter_item, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static BuyCreditAdapterItemBinding bind(View view) {
        Button button = (Button) ViewBindings.findChildViewById(view, R.id.buy_credit_button);
        if (button != null) {
            return new BuyCreditAdapterItemBinding((RelativeLayout) view, button);
        }
        // With only one required child, the id is named directly instead of being tracked in a
        // variable.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.buy_credit_button)));
    }

    public View getRoot() {
        return getRoot_2();
    }

    public RelativeLayout getRoot_2() {
        return this.rootView;
    }
}
