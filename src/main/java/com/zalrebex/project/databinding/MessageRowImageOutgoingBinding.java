/*
 * Binds the views of the message_row_image_outgoing layout to typed fields so callers can reach
 * each child without looking it up by id. Callers either inflate the layout through one of the two
 * inflate methods or hand an existing root to bind. Both inflate methods end in bind, which finds
 * every required child under the root and builds the one immutable instance. If any child is
 * absent, bind throws instead of returning a partly filled object. The date divider child is
 * wrapped in its own ChatDateDividerLayoutBinding rather than kept as a plain view.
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
import androidx.cardview.widget.CardView;

import com.zalrebex.project.R;
import com.zalrebex.project.ui.custom.circularprogressbar.CircularProgressBar;

import androidx.viewbinding.ViewBindings;

public final class MessageRowImageOutgoingBinding {
  /**
   * Kept private and reached only through getRoot. Its type is RelativeLayout because bind casts
   * the root view to that type before building the instance.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView fileOutgoingImage;

  /**
   * Holds a nested binding, not a view. bind wraps the group_layout child with
   * ChatDateDividerLayoutBinding.bind, so the divider's own children are reached through this
   * object.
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
   * Declared as a plain View, and bind looks it up without a cast, so any view class under the
   * small_bubble_rl id is accepted.
   */
  @NonNull
  public final View smallBubbleRl;

  @NonNull
  public final TextView textSize;

  @NonNull
  public final TextView uploadDownloadTextSize;

  /**
   * Private, and only bind calls it, after null-checking every view it passes. As a result every
   * field is non-null once an instance exists.
   */
  private MessageRowImageOutgoingBinding(@NonNull RelativeLayout rootView,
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
   * Returns the exact view that bind received, which is the top of the bound hierarchy and the one
   * a caller attaches or displays.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment. The inflated root therefore gets no
   * layout params derived from a parent.
   */
  @NonNull
  public static MessageRowImageOutgoingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageRowImageOutgoingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attachment and adds the view by hand below. Passing parent still
    // lets LayoutInflater build the root's layout params from it.
    View root = inflater.inflate(R.layout.message_row_image_outgoing, parent, false);
    // Precondition: parent must be non-null whenever attachToParent is true. Otherwise addView is
    // called on null and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageRowImageOutgoingBinding bind(@NonNull View rootView) {
    // Holds the resource id currently being looked up. When a lookup fails, the break leaves it
    // naming that view for the error message after the block.
    int id;
    // Each missing child breaks out of this labeled block and skips the return, so reaching the
    // end means all 17 children were found. The checks run in a fixed order and stop at the first
    // gap. For example, if both media_gif_button and text_size are absent, only media_gif_button
    // is reported.
    missingId: {
      id = R.id.file_outgoing_image;
      // The cast trusts the layout's declared type. A view that exists under this id but is not an
      // ImageView fails with ClassCastException rather than the missing-view error.
      ImageView fileOutgoingImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (fileOutgoingImage == null) {
        break missingId;
      }

      id = R.id.group_layout;
      View groupLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupLayout == null) {
        break missingId;
      }
      // Wraps the divider container as soon as it is found, before any later lookups run. Callers
      // then reach the divider's children through groupLayout.
      ChatDateDividerLayoutBinding binding_groupLayout = ChatDateDividerLayoutBinding.bind(groupLayout);

      id = R.id.image_container;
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

      // The root itself must be a RelativeLayout. Another root type fails with ClassCastException
      // here, even after all 17 children were found.
      return new MessageRowImageOutgoingBinding((RelativeLayout) rootView, fileOutgoingImage,
          binding_groupLayout, imageContainer, imageOutgoingCardView, layoutCloudOutgoingFile,
          mapOutgoingImageCard, mediaCancelButton, mediaGifButton, mediaMessageInfo,
          mediaProgressBar, mediaReloadButton, messageDate, outgoingFileDescription,
          outgoingMessageFile, smallBubbleRl, textSize, uploadDownloadTextSize);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full
    // package:type/entry name, so the message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
