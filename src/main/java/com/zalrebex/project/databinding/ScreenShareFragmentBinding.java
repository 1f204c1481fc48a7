/*
 * Binds the screen_share_fragment layout, whose root must be a LinearLayout, to four required
 * child views held in public final fields. inflate creates the layout and passes it to bind, which
 * looks up the children in order and throws a NullPointerException naming the first id it cannot
 * find.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class ScreenShareFragmentBinding {
    private final LinearLayout rootView;
    public final TextView btnFunctional;
    public final TextView btnLater;
    public final ImageView closeRateShareInviteScreen;
    public final TextView noTanks;

    private ScreenShareFragmentBinding(LinearLayout rootView, TextView btnFunctional, TextView btnLater,
            ImageView closeRateShareInviteScreen, TextView noTanks) {
        this.rootView = rootView;
        this.btnFunctional = btnFunctional;
        this.btnLater = btnLater;
        this.closeRateShareInviteScreen = closeRateShareInviteScreen;
        this.noTanks = noTanks;
    }

    /**
     * Each lookup runs only after the previous one succeeded, so at most one missing id is
     * reported: the first one in order.
     */
    public static ScreenShareFragmentBinding bind(View view) {
        // i holds the id currently looked up, reported if that view is missing
        int i = R.id.btn_functional;
        TextView btnFunctional = (TextView) ViewBindings.findChildViewById(view, R.id.btn_functional);
        if (btnFunctional != null) {
            i = R.id.btn_later;
            TextView btnLater = (TextView) ViewBindings.findChildViewById(view, R.id.btn_later);
            if (btnLater != null) {
                i = R.id.close_rate_share_invite_screen;
                ImageView closeRateShareInviteScreen = (ImageView) ViewBindings.findChildViewById(view, R.id.close_rate_share_invite_screen);
                if (closeRateShareInviteScreen != null) {
                    i = R.id.no_tanks;
                    TextView noTanks = (TextView) ViewBindings.findChildViewById(view, R.id.no_tanks);
                    if (noTanks != null) {
                        // The root is cast only here, after all four children were found; a root
                        // that is not a LinearLayout throws ClassCastException.
                        return new ScreenShareFragmentBinding((LinearLayout) view, btnFunctional, btnLater, closeRateShareInviteScreen, noTanks);
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static ScreenShareFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true needs a non-null parent, because the view is added with addView rather
     * than by the inflater; bind runs either way.
     */
    public static ScreenShareFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.screen_share_fragment, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
