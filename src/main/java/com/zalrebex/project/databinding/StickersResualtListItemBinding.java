/*
 * Wraps one sticker result row: a RelativeLayout root with an avatar ImageView, name and price
 * TextViews, a purchased-status ImageView and a get-free TextView. Either inflate overload
 * inflates the row and passes it to bind, which looks up the five children in declaration order
 * and throws on the first missing one. Every instance comes from bind, so every public field is
 * non-null.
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

public final class StickersResualtListItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView getFreeStickers;

  @NonNull
  public final ImageView stickerAvatar;

  @NonNull
  public final TextView stickerGroupName;

  @NonNull
  public final TextView stickerGroupPriice;

  @NonNull
  public final ImageView stickerGroupPurchasedStatus;

  private StickersResualtListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView getFreeStickers, @NonNull ImageView stickerAvatar,
      @NonNull TextView stickerGroupName, @NonNull TextView stickerGroupPriice,
      @NonNull ImageView stickerGroupPurchasedStatus) {
    this.rootView = rootView;
    this.getFreeStickers = getFreeStickers;
    this.stickerAvatar = stickerAvatar;
    this.stickerGroupName = stickerGroupName;
    this.stickerGroupPriice = stickerGroupPriice;
    this.stickerGroupPurchasedStatus = stickerGroupPurchasedStatus;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickersResualtListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes from XML are not turned into layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StickersResualtListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing a parent with attachToParent false gives the row layout params from that parent
    // while leaving the adding to the caller; true adds it here and needs a non-null parent, or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.stickers_resualt_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StickersResualtListItemBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Checked first, so with several ids absent the message names get_free_stickers.
      id = R.id.get_free_stickers;
      TextView getFreeStickers = ViewBindings.findChildViewById(rootView, id);
      if (getFreeStickers == null) {
        break missingId;
      }

      id = R.id.sticker_avatar;
      ImageView stickerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (stickerAvatar == null) {
        break missingId;
      }

      id = R.id.sticker_group_name;
      TextView stickerGroupName = ViewBindings.findChildViewById(rootView, id);
      if (stickerGroupName == null) {
        break missingId;
      }

      id = R.id.sticker_group_priice;
      TextView stickerGroupPriice = ViewBindings.findChildViewById(rootView, id);
      if (stickerGroupPriice == null) {
        break missingId;
      }

      id = R.id.sticker_group_purchased_status;
      ImageView stickerGroupPurchasedStatus = ViewBindings.findChildViewById(rootView, id);
      if (stickerGroupPurchasedStatus == null) {
        break missingId;
      }

      // Throws ClassCastException if the row's root is not a RelativeLayout.
      return new StickersResualtListItemBinding((RelativeLayout) rootView, getFreeStickers,
          stickerAvatar, stickerGroupName, stickerGroupPriice, stickerGroupPurchasedStatus);
    }
    // Of the form package:id/sticker_group_priice when the fourth lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
