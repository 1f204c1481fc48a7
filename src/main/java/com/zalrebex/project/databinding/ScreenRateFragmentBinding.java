/*
 * Binds the screen_rate_fragment layout, which has a LinearLayout root, to two text buttons, a
 * close image and a further text view. The flow is inflate, an optional addView to a parent, and
 * then bind. bind either finds all four views or throws an exception naming the first missing one.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class ScreenRateFragmentBinding {
    /**
     * Holds the layout root. bind casts the root to LinearLayout, so the layout's top element must
     * be of that type.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView btnFunctional;

    @NonNull
    public final TextView btnLater;

    @NonNull
    public final ImageView closeRateShareInviteScreen;

    @NonNull
    public final TextView noTanks;

    /**
     * The constructor is private and reached only from bind, after all four lookups have returned
     * non-null.
     */
    private ScreenRateFragmentBinding(@NonNull LinearLayout rootView,
            @NonNull TextView btnFunctional, @NonNull TextView btnLater,
            @NonNull ImageView closeRateShareInviteScreen, @NonNull TextView noTanks) {
        this.rootView = rootView;
        this.btnFunctional = btnFunctional;
        this.btnLater = btnLater;
        this.closeRateShareInviteScreen = closeRateShareInviteScreen;
        this.noTanks = noTanks;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ScreenRateFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root gets no layout params until the caller adds it to a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ScreenRateFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only. Attaching is done by addView below, which needs
        // a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.screen_rate_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScreenRateFragmentBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        // A null lookup breaks out to the throw after this block, so the return runs only when all
        // four views exist.
        missingId: {
            id = R.id.btn_functional;
            TextView btnFunctional = ViewBindings.findChildViewById(rootView, id);
            if (btnFunctional == null) {
                break missingId;
            }

            id = R.id.btn_later;
            TextView btnLater = ViewBindings.findChildViewById(rootView, id);
            if (btnLater == null) {
                break missingId;
            }

            id = R.id.close_rate_share_invite_screen;
            ImageView closeRateShareInviteScreen = ViewBindings.findChildViewById(rootView, id);
            if (closeRateShareInviteScreen == null) {
                break missingId;
            }

            id = R.id.no_tanks;
            TextView noTanks = ViewBindings.findChildViewById(rootView, id);
            if (noTanks == null) {
                break missingId;
            }

            // The root cast runs only here, after every lookup succeeded. A non-LinearLayout root
            // therefore surfaces as ClassCastException only when no view is missing.
            return new ScreenRateFragmentBinding((LinearLayout) rootView, btnFunctional, btnLater,
                    closeRateShareInviteScreen, noTanks);
        }
        // id holds the last id tried, which is the one that failed. For example, if btn_later is
        // absent, the message names btn_later and the later ids are never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
