/*
 * Binds the views of the message_row_map_incoming layout, whose root is a LinearLayout, to typed
 * fields. Callers either inflate the layout through an inflate method or pass an existing root to
 * bind. Both inflate methods end in bind, which checks 12 required children in a fixed order. If
 * all are present, bind builds one immutable instance; at the first absent child it throws. The
 * group_layout child becomes a nested ChatDateDividerLayoutBinding rather than a plain view.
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

import androidx.viewbinding.ViewBindings;

public final class MessageRowMapIncomingBinding {
  /**
   * Private root, exposed only by getRoot. Typed LinearLayout because bind casts the root it
   * receives to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView contactAvatar;

  @NonNull
  public final TextView contactName;

  /**
   * A nested binding, not a view. bind wraps the group_layout child with
   * ChatDateDividerLayoutBinding.bind, and the divider's views are reached through it.
   */
  @NonNull
  public final ChatDateDividerLayoutBinding groupLayout;

  @NonNull
  public final LinearLayout imageNameLayout;

  @NonNull
  public final CardView incomingLocationCardView;

  @NonNull
  public final TextView incomingMapDescriptionText;

  @NonNull
  public final RelativeLayout incomingMessage;

  @NonNull
  public final RelativeLayout layoutCloudIncoming;

  @NonNull
  public final ImageView mapIncomingImage;

  @NonNull
  public final CardView mapIncomingImageCard;

  @NonNull
  public final TextView messageDate;

  /**
   * A plain View that bind fetches without any cast, so small_bubble_rl may hold any view class.
   */
  @NonNull
  public final View smallBubbleRl;

  /**
   * Only bind calls this, with views it has already null-checked, so each field is non-null for
   * the life of the instance.
   */
  private MessageRowMapIncomingBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView contactAvatar, @NonNull TextView contactName,
      @NonNull ChatDateDividerLayoutBinding groupLayout, @NonNull LinearLayout imageNameLayout,
      @NonNull CardView incomingLocationCardView, @NonNull TextView incomingMapDescriptionText,
      @NonNull RelativeLayout incomingMessage, @NonNull RelativeLayout layoutCloudIncoming,
      @NonNull ImageView mapIncomingImage, @NonNull CardView mapIncomingImageCard,
      @NonNull TextView messageDate, @NonNull View smallBubbleRl) {
    this.rootView = rootView;
    this.contactAvatar = contactAvatar;
    this.contactName = contactName;
    this.groupLayout = groupLayout;
    this.imageNameLayout = imageNameLayout;
    this.incomingLocationCardView = incomingLocationCardView;
    this.incomingMapDescriptionText = incomingMapDescriptionText;
    this.incomingMessage = incomingMessage;
    this.layoutCloudIncoming = layoutCloudIncoming;
    this.mapIncomingImage = mapIncomingImage;
    this.mapIncomingImageCard = mapIncomingImageCard;
    this.messageDate = messageDate;
    this.smallBubbleRl = smallBubbleRl;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageRowMapIncomingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Asks the inflater not to attach and adds the root manually when attachToParent is true. Parent
   * must then be non-null, or addView throws NullPointerException.
   */
  @NonNull
  public static MessageRowMapIncomingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false still lets LayoutInflater derive the root's layout params from it.
    View root = inflater.inflate(R.layout.message_row_map_incoming, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageRowMapIncomingBinding bind(@NonNull View rootView) {
    // Records the id of the lookup in progress, so a failed check leaves it pointing at the absent
    // view.
    int id;
    // A missing child breaks out of the labeled block before the return. Only the earliest gap in
    // lookup order is reported. For example, if contact_avatar and message_date are both absent,
    // the message names contact_avatar.
    missingId: {
      id = R.id.contact_avatar;
      ImageView contactAvatar = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (contactAvatar == null) {
        break missingId;
      }

      id = R.id.contact_name;
      TextView contactName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.group_layout;
      View groupLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupLayout == null) {
        break missingId;
      }
      // Binds the divider container as soon as it is found, ahead of the remaining lookups, so
      // groupLayout exposes the divider's children.
      ChatDateDividerLayoutBinding binding_groupLayout = ChatDateDividerLayoutBinding.bind(groupLayout);

      id = R.id.image_name_layout;
      LinearLayout imageNameLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (imageNameLayout == null) {
        break missingId;
      }

      id = R.id.incoming_location_card_view;
      CardView incomingLocationCardView = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (incomingLocationCardView == null) {
        break missingId;
      }

      id = R.id.incoming_map_description_text;
      TextView incomingMapDescriptionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (incomingMapDescriptionText == null) {
        break missingId;
      }

      id = R.id.incoming_message;
      RelativeLayout incomingMessage = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (incomingMessage == null) {
        break missingId;
      }

      id = R.id.layout_cloud_incoming;
      RelativeLayout layoutCloudIncoming = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutCloudIncoming == null) {
        break missingId;
      }

      id = R.id.map_incoming_image;
      ImageView mapIncomingImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (mapIncomingImage == null) {
        break missingId;
      }

      id = R.id.map_incoming_image_card;
      CardView mapIncomingImageCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (mapIncomingImageCard == null) {
        break missingId;
      }

      id = R.id.message_date;
      TextView messageDate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageDate == null) {
        break missingId;
      }

      id = R.id.small_bubble_rl;
      View smallBubbleRl = ViewBindings.findChildViewById(rootView, id);
      if (smallBubbleRl == null) {
        break missingId;
      }

      // The root must be a LinearLayout. Any other root class fails with ClassCastException here,
      // even after all 12 children were found.
      return new MessageRowMapIncomingBinding((LinearLayout) rootView, contactAvatar, contactName,
          binding_groupLayout, imageNameLayout, incomingLocationCardView, incomingMapDescriptionText,
          incomingMessage, layoutCloudIncoming, mapIncomingImage, mapIncomingImageCard, messageDate,
          smallBubbleRl);
    }
    // Only reached through a break. getResourceName expands the numeric id to its
    // package:type/entry name so the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
