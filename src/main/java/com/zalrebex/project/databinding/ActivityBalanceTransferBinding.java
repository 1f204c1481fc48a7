/*
 * View binding for activity_balance_transfer. inflate builds the tree and optionally attaches it,
 * then bind finds the toolbar and the transfer fragment container under a LinearLayout root. A
 * missing child makes bind throw a NullPointerException naming that id.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityBalanceTransferBinding {
    private final LinearLayout rootView;
    public final Toolbar toolbar;
    public final FrameLayout transferFragmentContanier;

    private ActivityBalanceTransferBinding(LinearLayout rootView, Toolbar toolbar, FrameLayout transferFragmentContanier) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.transferFragmentContanier = transferFragmentContanier;
    }

    public static ActivityBalanceTransferBinding bind(View rootView) {
        // i is set to each id just before its lookup, so a null result leaves the missing id in i
        // for the message below.
        int i = R.id.toolbar;
        Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, R.id.toolbar);
        if (toolbar != null) {
            i = R.id.transfer_fragment_contanier;
            FrameLayout transferFragmentContanier = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.transfer_fragment_contanier);
            if (transferFragmentContanier != null) {
                // The root cast fails with ClassCastException if the top view is not a
                // LinearLayout.
                return new ActivityBalanceTransferBinding((LinearLayout) rootView, toolbar, transferFragmentContanier);
            }
        }
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ActivityBalanceTransferBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityBalanceTransferBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false here; attaching happens only through parent.addView, and only when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.activity_balance_transfer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }
}
