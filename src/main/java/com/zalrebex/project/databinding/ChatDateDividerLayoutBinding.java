/*
 * Binds a chat_date_divider_layout whose LinearLayout root doubles as its group layout, with one
 * required text view. bind checks that view and builds the binding. getRoot and getRoot_2 both
 * return that root.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class ChatDateDividerLayoutBinding {
    public final LinearLayout groupLayout;
    public final TextView groupText;
    private final LinearLayout rootView;

    private ChatDateDividerLayoutBinding(LinearLayout linearLayout, LinearLayout linearLayout2, TextView textView) {
        this.rootView = linearLayout;
        this.groupLayout = linearLayout2;
        this.groupText = textView;
    }

    public static ChatDateDividerLayoutBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ChatDateDividerLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.chat_date_divider_layout, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static ChatDateDividerLayoutBinding bind(View view) {
        View view2 = view;
        // The root is cast before any lookup. A root that is not a LinearLayout fails with
        // ClassCastException even when group_text is present.
        LinearLayout linearLayout = (LinearLayout) view2;
        TextView textView = (TextView) ViewBindings.findChildViewById(view2, R.id.group_text);
        if (textView != null) {
            // The same LinearLayout is passed twice, so groupLayout and the private root are one
            // object; changing one changes the other.
            return new ChatDateDividerLayoutBinding(linearLayout, linearLayout, textView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.group_text)));
    }

    public View getRoot() {
        return getRoot_2();
    }

    public LinearLayout getRoot_2() {
        return this.rootView;
    }
}
