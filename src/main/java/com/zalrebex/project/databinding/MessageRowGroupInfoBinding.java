/*
 * Wraps one inflated message_row_group_info row, a LinearLayout root holding an info TextView and
 * an included date-divider layout. Both inflate overloads end in bind, which returns a binding
 * only when both children are present.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class MessageRowGroupInfoBinding {
    private final LinearLayout rootView;
    public final TextView groupInfoText;
    public final ChatDateDividerLayoutBinding groupLayout;

    private MessageRowGroupInfoBinding(LinearLayout linearLayout, TextView textView, ChatDateDividerLayoutBinding chatDateDividerLayoutBinding) {
        this.rootView = linearLayout;
        this.groupInfoText = textView;
        this.groupLayout = chatDateDividerLayoutBinding;
    }

    public View getRoot() {
        return getRootView();
    }

    public LinearLayout getRootView() {
        return this.rootView;
    }

    /**
     * i moves to group_layout only after group_info_text was found, so the exception names
     * whichever of the two IDs was missing first.
     */
    public static MessageRowGroupInfoBinding bind(View view) {
        View findView;
        int i = R.id.group_info_text;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
        if (textView != null && (findView = ViewBindings.findChildViewById(view, (i = R.id.group_layout))) != null) {
            return new MessageRowGroupInfoBinding((LinearLayout) view, textView, ChatDateDividerLayoutBinding.bind(findView));
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static MessageRowGroupInfoBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflates detached and adds the row itself when z is true; z true with a null viewGroup fails
     * at addView.
     */
    public static MessageRowGroupInfoBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.message_row_group_info, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
