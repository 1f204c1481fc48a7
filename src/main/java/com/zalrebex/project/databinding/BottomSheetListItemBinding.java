/*
 * Gives typed access to the icon and text of an inflated bottom_sheet_list_item row. Both inflate
 * overloads end in bind, which resolves the two child views or throws. getRoot and getRoot_2 both
 * return the same RelativeLayout root.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class BottomSheetListItemBinding {
    private final RelativeLayout rootView;
    public final ImageView sheetItemIcon;
    public final TextView sheetItemText;

    private BottomSheetListItemBinding(RelativeLayout relativeLayout, ImageView imageView, TextView textView) {
        this.rootView = relativeLayout;
        this.sheetItemIcon = imageView;
        this.sheetItemText = textView;
    }

    public static BottomSheetListItemBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static BottomSheetListItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.bottom_sheet_list_item, viewGroup, false);
        // The inflater does not attach the row; this line does, so the binding still wraps the row
        // itself. viewGroup must be non-null whenever z is true.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static BottomSheetListItemBinding bind(View view) {
        View view2 = view;
        int i = R.id.sheet_item_icon;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view2, i);
        if (imageView != null) {
            i = R.id.sheet_item_text;
            TextView textView = (TextView) ViewBindings.findChildViewById(view2, i);
            if (textView != null) {
                return new BottomSheetListItemBinding((RelativeLayout) view2, imageView, textView);
            }
        }
        // i still holds the id whose lookup returned null, so a missing sheet_item_text is
        // reported by its resource name even when sheet_item_icon was found.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public View getRoot() {
        return getRoot_2();
    }

    public RelativeLayout getRoot_2() {
        return this.rootView;
    }
}
