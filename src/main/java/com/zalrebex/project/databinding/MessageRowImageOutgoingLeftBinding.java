/*
 * Binds the views of the message_row_image_outgoing_left layout, whose root is a LinearLayout, to
 * typed fields. Callers either inflate the layout with an inflate method or pass an existing root
 * to bind. The inflate path always ends in bind, which finds 17 required children in a fixed
 * order. If all are found, bind builds one immutable instance; if any is absent, it throws. The
 * group_layout child is exposed as a nested ChatDateDividerLayoutBinding instead of a raw view.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.zalrebex.project.R;
import com.zalrebex.project.ui.custom.circularprogressbar.CircularProgressBar;

import androidx.viewbinding.ViewBindings;

public final class MessageRowImageOutgoingLeftBinding {
  /**
   * Private root reference, returned only by getRoot. Typed LinearLayout because bind casts the
   * incoming root to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView fileOutgoingImage;

  /**
   * A nested binding built from the group_layout child by ChatDateDividerLayoutBinding.bind, not a
   * view. The divider's inner views are reached through it.
   */
  @NonNull
  public final ChatDateDividerLayoutBinding groupLayout;

  @NonNull
  public final RelativeLayout imageContainer;

  @NonNull
  public final CardView imageOutgoingCardView;

  @NonNull
  public final RelativeLayout layoutCloudOutgoingFile;

  @NonNull
  public final CardView mapOutgoingImageCard;

  @NonNull
  public final ImageView mediaCancelButton;

  @NonNull
  public final ImageView mediaGifButton;

  @NonNull
  public final TextView mediaMessageInfo;

  @NonNull
  public final CircularProgressBar mediaProgressBar;

  @NonNull
  public final ImageView mediaReloadButton;

  @NonNull
  public final TextView messageDate;

  @NonNull
  public final TextView outgoingFileDescription;

  @NonNull
  public final RelativeLayout outgoingMessageFile;

  /**
   * Kept as a generic View with no cast in bind, so the small_bubble_rl child may be any view
   * class.
   */
  @NonNull
  public final View smallBubbleRl;

  @NonNull
  public final TextView textSize;

  @NonNull
  public final TextView uploadDownloadTextSize;

  /**
   * Only bind constructs instances, and it passes only views it has already checked for null.
   * Every public field is therefore non-null on any instance.
   */
  private MessageRowImageOutgoingLeftBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView fileOutgoingImage, @NonNull ChatDateDividerLayoutBinding groupLayout,
      @NonNull RelativeLayout imageContainer, @NonNull CardView imageOutgoingCardView,
      @NonNull RelativeLayout layoutCloudOutgoingFile, @NonNull CardView mapOutgoingImageCard,
      @NonNull ImageView mediaCancelButton, @NonNull ImageView mediaGifButton,
      @NonNull TextView mediaMessageInfo, @NonNull CircularProgressBar mediaProgressBar,
      @NonNull ImageView mediaReloadButton, @NonNull TextView messageDate,
      @NonNull TextView outgoingFileDescription, @NonNull RelativeLayout outgoingMessageFile,
      @NonNull View smallBubbleRl, @NonNull TextView textSize,
      @NonNull TextView uploadDownloadTextSize) {
    this.rootView = rootView;
    this.fileOutgoingImage = fileOutgoingImage;
    this.groupLayout = groupLayout;
    this.imageContainer = imageContainer;
    this.imageOutgoingCardView = imageOutgoingCardView;
    this.layoutCloudOutgoingFile = layoutCloudOutgoingFile;
    this.mapOutgoingImageCard = mapOutgoingImageCard;
    this.mediaCancelButton = mediaCancelButton;
    this.mediaGifButton = mediaGifButton;
    this.mediaMessageInfo = mediaMessageInfo;
    this.mediaProgressBar = mediaProgressBar;
    this.mediaReloadButton = mediaReloadButton;
    this.messageDate = messageDate;
    this.outgoingFileDescription = outgoingFileDescription;
    this.outgoingMessageFile = outgoingMessageFile;
    this.smallBubbleRl = smallBubbleRl;
    this.textSize = textSize;
    this.uploadDownloadTextSize = uploadDownloadTextSize;
  }

  /**
   * Gives back the view bind was called with, which is the top of the bound hierarchy and the view
   * to attach or display.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and without attaching. No parent-based layout params are applied to
   * the root.
   */
  @NonNull
  public static MessageRowImageOutgoingLeftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageRowImageOutgoingLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach (false is always passed); attachment is done by hand
    // below. The parent, when given, still supplies the root's layout params.
    View root = inflater.inflate(R.layout.message_row_image_outgoing_left, parent, false);
    // When attachToParent is true, parent must not be null. Otherwise the addView call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageRowImageOutgoingLeftBinding bind(@NonNull View rootView) {
    // Tracks the id under lookup, so after a break it still identifies the view that was not
    // found.
    int id;
    // Any missing child leaves this labeled block early, skipping the return. Only the first gap
    // in lookup order is reported. For example, if message_date and text_size are both missing,
    // the error names message_date.
    missingId: {
      id = R.id.file_outgoing_image;
      ImageView fileOutgoingImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (fileOutgoingImage == null) {
        break missingId;
      }

      id = R.id.group_layout;
      View groupLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupLayout == null) {
        break missingId;
      }
      // The divider container is wrapped immediately, before the remaining lookups. groupLayout
      // then exposes the divider's own child views.
      ChatDateDividerLayoutBinding binding_groupLayout = ChatDateDividerLayoutBinding.bind(groupLayout);

      id = R.id.image_container;
      // The cast assumes the layout's declared class. A child of another class under
      // image_container raises ClassCastException instead of the missing-view error.
      RelativeLayout imageContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.image_outgoing_card_view;
      CardView imageOutgoingCardView = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (imageOutgoingCardView == null) {
        break missingId;
      }

      id = R.id.layout_cloud_outgoing_file;
      RelativeLayout layoutCloudOutgoingFile = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutCloudOutgoingFile == null) {
        break missingId;
      }

      id = R.id.map_outgoing_image_card;
      CardView mapOutgoingImageCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (mapOutgoingImageCard == null) {
        break missingId;
      }

      id = R.id.media_cancel_button;
      ImageView mediaCancelButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (mediaCancelButton == null) {
        break missingId;
      }

      id = R.id.media_gif_button;
      ImageView mediaGifButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (mediaGifButton == null) {
        break missingId;
      }

      id = R.id.media_message_info;
      TextView mediaMessageInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (mediaMessageInfo == null) {
        break missingId;
      }

      id = R.id.media_progress_bar;
      CircularProgressBar mediaProgressBar = (CircularProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (mediaProgressBar == null) {
        break missingId;
      }

      id = R.id.media_reload_button;
      ImageView mediaReloadButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (mediaReloadButton == null) {
        break missingId;
      }

      id = R.id.message_date;
      TextView messageDate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageDate == null) {
        break missingId;
      }

      id = R.id.outgoing_file_description;
      TextView outgoingFileDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (outgoingFileDescription == null) {
        break missingId;
      }

      id = R.id.outgoing_message_file;
      RelativeLayout outgoingMessageFile = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (outgoingMessageFile == null) {
        break missingId;
      }

      id = R.id.small_bubble_rl;
      View smallBubbleRl = ViewBindings.findChildViewById(rootView, id);
      if (smallBubbleRl == null) {
        break missingId;
      }

      id = R.id.text_size;
      TextView textSize = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textSize == null) {
        break missingId;
      }

      id = R.id.upload_download_text_size;
      TextView uploadDownloadTextSize = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (uploadDownloadTextSize == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout. A root of another class fails with
      // ClassCastException here, even when every child lookup succeeded.
      return new MessageRowImageOutgoingLeftBinding((LinearLayout) rootView, fileOutgoingImage,
          binding_groupLayout, imageContainer, imageOutgoingCardView, layoutCloudOutgoingFile,
          mapOutgoingImageCard, mediaCancelButton, mediaGifButton, mediaMessageInfo,
          mediaProgressBar, mediaReloadButton, messageDate, outgoingFileDescription,
          outgoingMessageFile, smallBubbleRl, textSize, uploadDownloadTextSize);
    }
    // Only reached through a break. getResourceName converts the stored numeric id into its
    // package:type/entry name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
