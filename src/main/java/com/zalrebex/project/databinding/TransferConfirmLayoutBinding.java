/*
 * Gives typed access to the ten child views of the transfer_confirm_layout screen, whose root is a
 * RelativeLayout. inflate builds the view tree, optionally adds it to a parent, then defers to
 * bind. bind resolves each child by id and is the only way to reach the private constructor.
 * Because bind stops at the first missing id, every instance it returns has all ten fields set to
 * non-null views.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class TransferConfirmLayoutBinding {
  /**
   * Cast from the inflated view in bind. A root that is not a RelativeLayout raises
   * ClassCastException there rather than a missing-view error.
   */
  private final RelativeLayout rootView;

  public final TextView amountCountText;

  public final LinearLayout amountInfoLayout;

  public final TextView amountText;

  public final ImageView avatarIcon;

  public final LinearLayout confirmLayout;

  public final LinearLayout contactInfoLayout;

  public final TextView contactName;

  public final TextView mobileType;

  /**
   * Typed as FrameLayout, so the cast in bind succeeds only if the layout's progress_bar element
   * is a FrameLayout. Any other type throws ClassCastException instead of reaching the null check.
   */
  public final FrameLayout progressBar;

  public final TextView selectedNumber;

  private TransferConfirmLayoutBinding(RelativeLayout rootView, TextView amountCountText,
      LinearLayout amountInfoLayout, TextView amountText, ImageView avatarIcon,
      LinearLayout confirmLayout, LinearLayout contactInfoLayout, TextView contactName,
      TextView mobileType, FrameLayout progressBar, TextView selectedNumber) {
    this.rootView = rootView;
    this.amountCountText = amountCountText;
    this.amountInfoLayout = amountInfoLayout;
    this.amountText = amountText;
    this.avatarIcon = avatarIcon;
    this.confirmLayout = confirmLayout;
    this.contactInfoLayout = contactInfoLayout;
    this.contactName = contactName;
    this.mobileType = mobileType;
    this.progressBar = progressBar;
    this.selectedNumber = selectedNumber;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static TransferConfirmLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static TransferConfirmLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false, so the returned View is the layout root itself. The parent, if
    // any, only informs layout params, and attaching happens in the branch below.
    View root = inflater.inflate(R.layout.transfer_confirm_layout, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  public static TransferConfirmLayoutBinding bind(View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      // The ten lookups run in fixed order, and the first null leaves the block with id naming
      // that view. If amount_count_text through contact_name resolve but mobile_type is missing,
      // the error names mobile_type and the later ids are never checked.
      id = R.id.amount_count_text;
      TextView amountCountText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (amountCountText == null) {
        break missingId;
      }

      id = R.id.amount_info_layout;
      LinearLayout amountInfoLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (amountInfoLayout == null) {
        break missingId;
      }

      id = R.id.amount_text;
      TextView amountText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = R.id.avatar_icon;
      ImageView avatarIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatarIcon == null) {
        break missingId;
      }

      id = R.id.confirm_layout;
      LinearLayout confirmLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (confirmLayout == null) {
        break missingId;
      }

      id = R.id.contact_info_layout;
      LinearLayout contactInfoLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contactInfoLayout == null) {
        break missingId;
      }

      id = R.id.contact_name;
      TextView contactName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.mobile_type;
      TextView mobileType = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (mobileType == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      FrameLayout progressBar = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.selected_number;
      TextView selectedNumber = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (selectedNumber == null) {
        break missingId;
      }

      return new TransferConfirmLayoutBinding((RelativeLayout) rootView, amountCountText,
          amountInfoLayout, amountText, avatarIcon, confirmLayout, contactInfoLayout, contactName,
          mobileType, progressBar, selectedNumber);
    }
    // Runs only after a break. getResourceName turns the numeric id into its package:type/entry
    // name, so the message identifies which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
