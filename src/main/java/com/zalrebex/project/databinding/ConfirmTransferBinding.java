/*
 * Binds the transfer confirmation layout, a LinearLayout root whose ten named children include an
 * avatar image, text views for display name, number, amount and amount info, and several
 * RelativeLayout and LinearLayout containers. bind resolves them by id in a fixed order and builds
 * the binding only when all are present. Either inflate overload leads to it, and the root is
 * reachable only through getRoot.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class ConfirmTransferBinding {
    public final TextView amountText;
    public final ImageView avatar;
    public final RelativeLayout containerHistItemRow;
    public final TextView displayName;
    public final RelativeLayout listEntryBase;
    public final RelativeLayout profilePicLayout;
    /**
     * progressBar is typed RelativeLayout, not ProgressBar, so the view with that id must be a
     * RelativeLayout or subclass; a platform ProgressBar there fails the cast in bind.
     */
    public final RelativeLayout progressBar;
    public final LinearLayout rightContainer;
    private final LinearLayout rootView;
    public final TextView tvAmountInfo;
    public final TextView tvNumber;

    /**
     * Four TextView and four RelativeLayout parameters sit side by side, so swapped arguments
     * still compile; the order must match both the assignments below and the call at the end of
     * bind.
     */
    private ConfirmTransferBinding(LinearLayout rootView, TextView amountText, ImageView avatar, RelativeLayout containerHistItemRow, TextView displayName, RelativeLayout listEntryBase, RelativeLayout profilePicLayout, RelativeLayout progressBar, LinearLayout rightContainer, TextView tvAmountInfo, TextView tvNumber) {
        this.rootView = rootView;
        this.amountText = amountText;
        this.avatar = avatar;
        this.containerHistItemRow = containerHistItemRow;
        this.displayName = displayName;
        this.listEntryBase = listEntryBase;
        this.profilePicLayout = profilePicLayout;
        this.progressBar = progressBar;
        this.rightContainer = rightContainer;
        this.tvAmountInfo = tvAmountInfo;
        this.tvNumber = tvNumber;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ConfirmTransferBinding inflate(LayoutInflater layoutInflater) {
        // With a null parent the root is inflated without parent-derived layout params and left
        // detached.
        return inflate(layoutInflater, null, false);
    }

    public static ConfirmTransferBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // attach stays false so the return value is the confirmation root, which bind needs;
        // addView then attaches it when requested, which requires a non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.confirm_transfer, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Lookups stop at the first null: if avatar is missing, container_hist_item_row and the later
     * ids are never searched, and i is left holding R.id.avatar for the message.
     */
    public static ConfirmTransferBinding bind(View view) {
        int i = R.id.amount_text;
        TextView amountText = (TextView) ViewBindings.findChildViewById(view, i);
        if (amountText != null) {
            i = R.id.avatar;
            ImageView avatar = (ImageView) ViewBindings.findChildViewById(view, i);
            if (avatar != null) {
                i = R.id.container_hist_item_row;
                RelativeLayout containerHistItemRow = (RelativeLayout) ViewBindings.findChildViewById(view, i);
                if (containerHistItemRow != null) {
                    i = R.id.display_name;
                    TextView displayName = (TextView) ViewBindings.findChildViewById(view, i);
                    if (displayName != null) {
                        i = R.id.list_entry_base;
                        RelativeLayout listEntryBase = (RelativeLayout) ViewBindings.findChildViewById(view, i);
                        if (listEntryBase != null) {
                            i = R.id.profile_pic_layout;
                            RelativeLayout profilePicLayout = (RelativeLayout) ViewBindings.findChildViewById(view, i);
                            if (profilePicLayout != null) {
                                i = R.id.progress_bar;
                                RelativeLayout progressBar = (RelativeLayout) ViewBindings.findChildViewById(view, i);
                                if (progressBar != null) {
                                    i = R.id.right_container;
                                    LinearLayout rightContainer = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                    if (rightContainer != null) {
                                        i = R.id.tv_amount_info;
                                        TextView tvAmountInfo = (TextView) ViewBindings.findChildViewById(view, i);
                                        if (tvAmountInfo != null) {
                                            i = R.id.tv_number;
                                            TextView tvNumber = (TextView) ViewBindings.findChildViewById(view, i);
                                            if (tvNumber != null) {
                                                // The root is cast last, so a root that is not a
                                                // LinearLayout throws ClassCastException only after
                                                // all ten children were found.
                                                return new ConfirmTransferBinding((LinearLayout) view, amountText, avatar, containerHistItemRow, displayName, listEntryBase, profilePicLayout, progressBar, rightContainer, tvAmountInfo, tvNumber);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName expands i into a package:type/entry string, so the message names the
        // first missing view rather than a bare integer.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
