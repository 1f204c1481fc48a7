/*
 * Wraps the sticker bucket preview view tree: a RelativeLayout root with an avatar area, name,
 * price, description and preview image views, a purchased-state label, buy and download TextViews,
 * and layouts for info, buttons and progress. Either inflate overload inflates the layout and
 * passes the root to bind, which looks up all fourteen children by id in the order the fields are
 * declared. The first missing id stops the search and becomes the exception message. Otherwise
 * bind builds a holder whose public fields are all non-null and never change.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class StickersBucketPreviewFragmentBinding {
  /**
   * Kept private and returned by getRoot; typed RelativeLayout because bind casts the root to that
   * type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout avatarLayout;

  @NonNull
  public final TextView bucDescription;

  @NonNull
  public final ImageView bucPrewImage;

  @NonNull
  public final TextView bucetName;

  @NonNull
  public final TextView bucetPrice;

  @NonNull
  public final LinearLayout buckerInfoLayout;

  @NonNull
  public final ImageView bucketAvatarId;

  @NonNull
  public final TextView bucketPurchasedState;

  @NonNull
  public final LinearLayout buttonsLayout;

  /**
   * buyStickersButton and downloadStickersButton are TextViews, not Buttons, so only TextView
   * methods are available on them without a cast.
   */
  @NonNull
  public final TextView buyStickersButton;

  @NonNull
  public final TextView downloadStickersButton;

  @NonNull
  public final RelativeLayout infoLayout;

  @NonNull
  public final ProgressBar loadingProgressId;

  @NonNull
  public final LinearLayout progressLayout;

  /**
   * Private: the only caller is bind, which passes views it has already checked for null.
   */
  private StickersBucketPreviewFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout avatarLayout, @NonNull TextView bucDescription,
      @NonNull ImageView bucPrewImage, @NonNull TextView bucetName, @NonNull TextView bucetPrice,
      @NonNull LinearLayout buckerInfoLayout, @NonNull ImageView bucketAvatarId,
      @NonNull TextView bucketPurchasedState, @NonNull LinearLayout buttonsLayout,
      @NonNull TextView buyStickersButton, @NonNull TextView downloadStickersButton,
      @NonNull RelativeLayout infoLayout, @NonNull ProgressBar loadingProgressId,
      @NonNull LinearLayout progressLayout) {
    this.rootView = rootView;
    this.avatarLayout = avatarLayout;
    this.bucDescription = bucDescription;
    this.bucPrewImage = bucPrewImage;
    this.bucetName = bucetName;
    this.bucetPrice = bucetPrice;
    this.buckerInfoLayout = buckerInfoLayout;
    this.bucketAvatarId = bucketAvatarId;
    this.bucketPurchasedState = bucketPurchasedState;
    this.buttonsLayout = buttonsLayout;
    this.buyStickersButton = buyStickersButton;
    this.downloadStickersButton = downloadStickersButton;
    this.infoLayout = infoLayout;
    this.loadingProgressId = loadingProgressId;
    this.progressLayout = progressLayout;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickersBucketPreviewFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes from XML are not turned into layout
    // params and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StickersBucketPreviewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only to build layout params and is told not to attach; the check
    // below does the attaching, and a true flag with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.stickers_bucket_preview_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StickersBucketPreviewFragmentBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups follow field order, so if both avatar_layout and progress_layout are absent the
      // exception names avatar_layout, the first one tried.
      id = R.id.avatar_layout;
      // findChildViewById searches the descendants of rootView at any depth, so these views need
      // not be direct children of the root.
      RelativeLayout avatarLayout = ViewBindings.findChildViewById(rootView, id);
      if (avatarLayout == null) {
        break missingId;
      }

      id = R.id.buc_description;
      TextView bucDescription = ViewBindings.findChildViewById(rootView, id);
      if (bucDescription == null) {
        break missingId;
      }

      id = R.id.buc_prew_image;
      ImageView bucPrewImage = ViewBindings.findChildViewById(rootView, id);
      if (bucPrewImage == null) {
        break missingId;
      }

      id = R.id.bucet_name;
      TextView bucetName = ViewBindings.findChildViewById(rootView, id);
      if (bucetName == null) {
        break missingId;
      }

      id = R.id.bucet_price;
      TextView bucetPrice = ViewBindings.findChildViewById(rootView, id);
      if (bucetPrice == null) {
        break missingId;
      }

      id = R.id.bucker_info_layout;
      LinearLayout buckerInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (buckerInfoLayout == null) {
        break missingId;
      }

      id = R.id.bucket_avatar_id;
      ImageView bucketAvatarId = ViewBindings.findChildViewById(rootView, id);
      if (bucketAvatarId == null) {
        break missingId;
      }

      id = R.id.bucket_purchased_state;
      TextView bucketPurchasedState = ViewBindings.findChildViewById(rootView, id);
      if (bucketPurchasedState == null) {
        break missingId;
      }

      id = R.id.buttons_layout;
      LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.buy_stickers_button;
      TextView buyStickersButton = ViewBindings.findChildViewById(rootView, id);
      if (buyStickersButton == null) {
        break missingId;
      }

      id = R.id.download_stickers_button;
      TextView downloadStickersButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadStickersButton == null) {
        break missingId;
      }

      id = R.id.info_layout;
      RelativeLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      // loading_progress_id is a lookup like any other: it must exist in the layout even if the
      // progress bar is hidden, or bind throws.
      id = R.id.loading_progress_id;
      ProgressBar loadingProgressId = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressId == null) {
        break missingId;
      }

      id = R.id.progress_layout;
      LinearLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      // Throws ClassCastException if the inflated layout's root is not a RelativeLayout.
      return new StickersBucketPreviewFragmentBinding((RelativeLayout) rootView, avatarLayout,
          bucDescription, bucPrewImage, bucetName, bucetPrice, buckerInfoLayout, bucketAvatarId,
          bucketPurchasedState, buttonsLayout, buyStickersButton, downloadStickersButton, infoLayout,
          loadingProgressId, progressLayout);
    }
    // Gives the full resource name, of the form package:id/bucet_price when the fifth lookup
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
