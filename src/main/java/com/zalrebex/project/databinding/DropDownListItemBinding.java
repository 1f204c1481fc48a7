/*
 * Wraps the drop_down_list_item layout, whose only view is a TextView that serves as both the root
 * and the text1 field. Inflation passes through bind, which needs no child lookups.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;

public final class DropDownListItemBinding {
    @NonNull
    private final TextView rootView;
    @NonNull
    public final TextView text1;

    private DropDownListItemBinding(@NonNull TextView rootView, @NonNull TextView text1) {
        this.rootView = rootView;
        this.text1 = text1;
    }

    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static DropDownListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DropDownListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params at inflation time; it is attached afterwards
        // only when attachToParent is true.
        View root = inflater.inflate(R.layout.drop_down_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DropDownListItemBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // There are no children to search: the root itself is the text view. text1 and getRoot
        // therefore return the same object, and a root of any other type fails this cast.
        TextView text1 = (TextView)rootView;

        return new DropDownListItemBinding((TextView) rootView, text1);
    }
}
