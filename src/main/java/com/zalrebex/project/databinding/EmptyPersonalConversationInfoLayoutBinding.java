/*
 * Binds the empty_personal_conversation_info_layout, a RelativeLayout holding a single
 * stored_info_tv text view. The inflate methods build the tree and call bind. Bind treats the root
 * itself as the container and looks up the one required child. A binding exists only if that child
 * was found.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class EmptyPersonalConversationInfoLayoutBinding {
    @NonNull
    private final RelativeLayout rootView;
    /**
     * Same object as rootView. The public container field and getRoot both refer to the layout's
     * top view.
     */
    @NonNull
    public final RelativeLayout emptyConvInfoContainer;
    @NonNull
    public final TextView storedInfoTv;

    private EmptyPersonalConversationInfoLayoutBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout emptyConvInfoContainer, @NonNull TextView storedInfoTv) {
        this.rootView = rootView;
        this.emptyConvInfoContainer = emptyConvInfoContainer;
        this.storedInfoTv = storedInfoTv;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EmptyPersonalConversationInfoLayoutBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EmptyPersonalConversationInfoLayoutBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only shapes the layout params here; adding to it is done below and only on
        // request.
        View root = inflater.inflate(R.layout.empty_personal_conversation_info_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EmptyPersonalConversationInfoLayoutBinding bind(@NonNull View rootView) {
        // The container is the root view itself, cast to RelativeLayout, so no lookup is needed
        // for it.
        RelativeLayout emptyConvInfoContainer = (RelativeLayout)rootView;

        // This is the only real lookup. With just one ID there is no tracking variable, and the
        // error below uses the same constant directly.
        TextView storedInfoTv = ViewBindings.findChildViewById(rootView, R.id.stored_info_tv);
        if (storedInfoTv == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                    rootView.getResources().getResourceName(R.id.stored_info_tv)));
        }

        return new EmptyPersonalConversationInfoLayoutBinding((RelativeLayout) rootView,
                emptyConvInfoContainer, storedInfoTv);
    }
}
