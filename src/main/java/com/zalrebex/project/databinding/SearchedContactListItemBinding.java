/*
 * Binds one searched_contact_list_item row: an avatar image, a contact name, a divider and a text
 * view under the zangi_icon id, all inside a root RelativeLayout. inflate builds the row and
 * passes it to bind, which looks the four children up in field order and throws on the first
 * missing one.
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

public final class SearchedContactListItemBinding {
    public final ImageView avatarIcon;
    public final TextView contactName;
    /**
     * Kept as plain View, because bind does not cast divider_line, so any view type with that id
     * works.
     */
    public final View dividerLine;
    /**
     * Filled from the view given to bind after a RelativeLayout cast. Both root getters return it.
     */
    private final RelativeLayout rootView;
    /**
     * Declared as TextView despite the icon-style id, because bind casts zangi_icon to TextView,
     * so the layout must define it as a TextView or subclass.
     */
    public final TextView zangiIcon;

    private SearchedContactListItemBinding(RelativeLayout relativeLayout, ImageView imageView, TextView textView, View view, TextView textView2) {
        this.rootView = relativeLayout;
        this.avatarIcon = imageView;
        this.contactName = textView;
        this.dividerLine = view;
        this.zangiIcon = textView2;
    }

    public RelativeLayout getRootView() {
        return this.rootView;
    }

    public View getRoot() {
        return getRootView();
    }

    public static SearchedContactListItemBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static SearchedContactListItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // attachToRoot is false, so viewGroup only contributes layout parameters. The view is
        // added by hand when z is true, which needs a non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.searched_contact_list_item, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static SearchedContactListItemBinding bind(View view) {
        // Each lookup first stores its id in i, so the exception can report exactly which child
        // was missing.
        int i = R.id.avatar_icon;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
        if (imageView != null) {
            i = R.id.contact_name;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
            if (textView != null) {
                i = R.id.divider_line;
                View dividerLine = ViewBindings.findChildViewById(view, i);
                if (dividerLine != null) {
                    i = R.id.zangi_icon;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                    if (textView2 != null) {
                        // The root cast happens only here, after the four children resolve.
                        return new SearchedContactListItemBinding((RelativeLayout) view, imageView, textView, dividerLine, textView2);
                    }
                }
            }
        }
        // Reached only when one of the four lookups returned null. The message carries that id's
        // full resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
