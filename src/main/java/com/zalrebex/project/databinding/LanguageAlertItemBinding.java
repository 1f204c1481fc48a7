/*
 * Binds a language item for an alert list, a RelativeLayout root that holds a language TextView
 * and an icon ImageView. The inflate overloads inflate the root detached, add it to the parent
 * only when asked, and call bind. bind checks language and then selected_icon, and throws with the
 * resource name of the first missing id.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class LanguageAlertItemBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final TextView language;
    @NonNull
    public final ImageView selectedIcon;

    /**
     * Private, so instances come only from bind after both views have been checked.
     */
    private LanguageAlertItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView language,
        @NonNull ImageView selectedIcon) {
        this.rootView = rootView;
        this.language = language;
        this.selectedIcon = selectedIcon;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LanguageAlertItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LanguageAlertItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.language_alert_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LanguageAlertItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // A layout with no view of id language breaks out here, so the selected_icon lookup
            // never runs.
            TextView language = (TextView) ViewBindings.findChildViewById(rootView, id = R.id.language);
            if (language == null) {
                break missingId;
            }

            ImageView selectedIcon = (ImageView) ViewBindings.findChildViewById(rootView, id = R.id.selected_icon);
            if (selectedIcon == null) {
                break missingId;
            }

            // The cast requires the root of language_alert_item to be a RelativeLayout.
            return new LanguageAlertItemBinding((RelativeLayout) rootView, language, selectedIcon);
        }
        // id holds whichever of the two identifiers failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
