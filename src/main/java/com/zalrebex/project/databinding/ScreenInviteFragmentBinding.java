/*
 * Gives typed access to the four views of the layout screen_invite_fragment, whose root must be a
 * LinearLayout. inflate builds the tree, optionally adds it to the parent, and calls bind. Every
 * child lookup in bind is required, so the first missing id ends binding with an exception.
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
import androidx.viewbinding.ViewBinding;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class ScreenInviteFragmentBinding implements ViewBinding {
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
   * Reached only from bind, after all four lookups returned non-null views.
   */
  private ScreenInviteFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnFunctional, @NonNull TextView btnLater,
      @NonNull ImageView closeRateShareInviteScreen, @NonNull TextView noTanks) {
    this.rootView = rootView;
    this.btnFunctional = btnFunctional;
    this.btnLater = btnLater;
    this.closeRateShareInviteScreen = closeRateShareInviteScreen;
    this.noTanks = noTanks;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreenInviteFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScreenInviteFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the inflated root, not the parent, comes back from the
    // inflater.
    View root = inflater.inflate(R.layout.screen_invite_fragment, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScreenInviteFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Checks btn_functional, btn_later, close_rate_share_invite_screen and no_tanks in that order,
    // breaking out on the first null. For example, if btn_later is missing, id is left at
    // R.id.btn_later.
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

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ScreenInviteFragmentBinding((LinearLayout) rootView, btnFunctional, btnLater,
          closeRateShareInviteScreen, noTanks);
    }
    // Reports the first missing id by its resource name and never returns a partial binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
