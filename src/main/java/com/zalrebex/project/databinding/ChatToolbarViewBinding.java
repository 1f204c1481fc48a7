/*
 * Binds a chat toolbar view: a LinearLayout root holding the forClickLayout LinearLayout, a title
 * text view and a TextSwitcher for status. bind resolves the three children in order and fails on
 * the first absent one, so a constructed binding always has all three.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class ChatToolbarViewBinding {
    public final LinearLayout forClickLayout;
    /**
     * status is a TextSwitcher rather than a TextView, so the layout must declare that id as a
     * TextSwitcher or a subclass, or the cast in bind throws ClassCastException.
     */
    public final TextSwitcher status;
    private final LinearLayout rootView;
    public final TextView title;

    private ChatToolbarViewBinding(LinearLayout rootView, LinearLayout forClickLayout, TextSwitcher status, TextView title) {
        this.rootView = rootView;
        this.forClickLayout = forClickLayout;
        this.status = status;
        this.title = title;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ChatToolbarViewBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ChatToolbarViewBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Passing false keeps the returned view as the toolbar root instead of viewGroup;
        // attaching is then done by hand below.
        View inflate = layoutInflater.inflate(R.layout.chat_toolbar_view, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static ChatToolbarViewBinding bind(View view) {
        int i = R.id.for_click_layout;
        LinearLayout forClickLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
        if (forClickLayout != null) {
            i = R.id.status;
            TextSwitcher status = (TextSwitcher) ViewBindings.findChildViewById(view, i);
            if (status != null) {
                i = R.id.title;
                TextView title = (TextView) ViewBindings.findChildViewById(view, i);
                if (title != null) {
                    return new ChatToolbarViewBinding((LinearLayout) view, forClickLayout, status, title);
                }
            }
        }
        // i still holds the id whose lookup returned null, e.g. R.id.status when status and title
        // are both absent, so the message names that view.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
