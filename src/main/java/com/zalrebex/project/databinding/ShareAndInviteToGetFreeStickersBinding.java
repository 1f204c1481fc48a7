/*
 * Maps a RelativeLayout-rooted layout onto nine typed child views: five ImageViews, two
 * RelativeLayouts and two TextViews. bind searches for each by id in a fixed order and builds the
 * object only when every one exists. Otherwise the first absent id is reported by name in a
 * NullPointerException. The inflate overloads parse the layout and always finish in bind, so an
 * instance is never created with a missing view.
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

public final class ShareAndInviteToGetFreeStickersBinding {
  /**
   * Same object that bind received, so getRoot returns exactly the view that was inflated or
   * bound.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView arrowShare;

  @NonNull
  public final ImageView bucketAvatarImageView;

  @NonNull
  public final ImageView sendInviteArrow;

  @NonNull
  public final RelativeLayout sendInviteGetFree;

  @NonNull
  public final ImageView sendInviteImage;

  @NonNull
  public final TextView sendInviteText;

  @NonNull
  public final ImageView shareFacefookImage;

  @NonNull
  public final RelativeLayout shareFacefookSticker;

  @NonNull
  public final TextView shareFacefookText;

  /**
   * Private, so the only way to obtain an instance is through bind, which passes each view after
   * its null check.
   */
  private ShareAndInviteToGetFreeStickersBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView arrowShare, @NonNull ImageView bucketAvatarImageView,
      @NonNull ImageView sendInviteArrow, @NonNull RelativeLayout sendInviteGetFree,
      @NonNull ImageView sendInviteImage, @NonNull TextView sendInviteText,
      @NonNull ImageView shareFacefookImage, @NonNull RelativeLayout shareFacefookSticker,
      @NonNull TextView shareFacefookText) {
    this.rootView = rootView;
    this.arrowShare = arrowShare;
    this.bucketAvatarImageView = bucketAvatarImageView;
    this.sendInviteArrow = sendInviteArrow;
    this.sendInviteGetFree = sendInviteGetFree;
    this.sendInviteImage = sendInviteImage;
    this.sendInviteText = sendInviteText;
    this.shareFacefookImage = shareFacefookImage;
    this.shareFacefookSticker = shareFacefookSticker;
    this.shareFacefookText = shareFacefookText;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareAndInviteToGetFreeStickersBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attachment, so the root keeps no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareAndInviteToGetFreeStickersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is consulted only for layout params; attaching is left to the explicit addView,
    // so bind receives the inflated root rather than the parent. attachToParent true with a null
    // parent fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.share_and_invite_to_get_free_stickers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareAndInviteToGetFreeStickersBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    // Leaving this block by break skips the constructor and falls through to the throw below,
    // carrying whichever id was assigned last.
    missingId: {
      id = R.id.arrow_share;
      ImageView arrowShare = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (arrowShare == null) {
        break missingId;
      }

      id = R.id.bucket_avatar_image_view;
      ImageView bucketAvatarImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (bucketAvatarImageView == null) {
        break missingId;
      }

      id = R.id.send_invite_arrow;
      ImageView sendInviteArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (sendInviteArrow == null) {
        break missingId;
      }

      id = R.id.send_invite_get_free;
      // A found view of the wrong class fails this cast with ClassCastException, while an absent
      // one is null and goes on to the break.
      RelativeLayout sendInviteGetFree = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (sendInviteGetFree == null) {
        break missingId;
      }

      id = R.id.send_invite_image;
      ImageView sendInviteImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (sendInviteImage == null) {
        break missingId;
      }

      id = R.id.send_invite_text;
      TextView sendInviteText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sendInviteText == null) {
        break missingId;
      }

      id = R.id.share_facefook_image;
      ImageView shareFacefookImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (shareFacefookImage == null) {
        break missingId;
      }

      id = R.id.share_facefook_sticker;
      RelativeLayout shareFacefookSticker = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (shareFacefookSticker == null) {
        break missingId;
      }

      id = R.id.share_facefook_text;
      TextView shareFacefookText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (shareFacefookText == null) {
        break missingId;
      }

      // Because the root is cast only now, a non-RelativeLayout root is caught after all nine
      // lookups, as a ClassCastException rather than the missing-view error.
      return new ShareAndInviteToGetFreeStickersBinding((RelativeLayout) rootView, arrowShare,
          bucketAvatarImageView, sendInviteArrow, sendInviteGetFree, sendInviteImage,
          sendInviteText, shareFacefookImage, shareFacefookSticker, shareFacefookText);
    }
    // The numeric id becomes a full resource name of the form package:id/entry, so the message can
    // be read without a lookup table.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
