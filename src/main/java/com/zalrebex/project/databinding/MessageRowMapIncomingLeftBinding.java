/*
 * Holds typed references to the views of a chat row that shows an incoming map message, so callers
 * reach them without repeated lookups. Either inflate overload builds the view tree from the
 * layout and passes its root to bind. bind finds each required child by id, wraps the date divider
 * include in its own binding, and hands everything to the private constructor. Every field is
 * final and is set once there, so a binding always matches the tree it was built from. Instead of
 * returning a partly filled object, bind throws a NullPointerException naming the first absent id.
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

/**
 * A view binding definition for the layout file
 * at {@code res/layout/message_row_map_incoming_left.xml}.
 *
 * <p>To get an instance of the class, call
 * {@link #inflate(LayoutInflater)} or {@link #inflate(LayoutInflater, ViewGroup, boolean)}
 * on the class itself.
 */
public final class MessageRowMapIncomingLeftBinding {
  /**
   * The row's top view. bind casts the given root to RelativeLayout, so a root of any other type
   * fails with ClassCastException before an instance exists.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView contactAvatar;

  @NonNull
  public final TextView contactName;

  /**
   * Stores a binding for the included divider layout rather than the raw view, so the divider's
   * own children are reached through this object.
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
   * Typed only as View, so callers must cast before using any subclass behaviour.
   */
  @NonNull
  public final View smallBubbleRl;

  /**
   * Private, so bind is the only way to create an instance; every argument it receives has already
   * passed a null check.
   */
  private MessageRowMapIncomingLeftBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView contactAvatar, @NonNull TextView contactName,
      @NonNull ChatDateDividerLayoutBinding groupLayout,
      @NonNull LinearLayout imageNameLayout, @NonNull CardView incomingLocationCardView,
      @NonNull TextView incomingMapDescriptionText, @NonNull RelativeLayout incomingMessage,
      @NonNull RelativeLayout layoutCloudIncoming, @NonNull ImageView mapIncomingImage,
      @NonNull CardView mapIncomingImageCard, @NonNull TextView messageDate,
      @NonNull View smallBubbleRl) {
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
  public RelativeLayout getRoot() {
    // Returns the same object on every call. When inflate was called without attaching, this is
    // the view the caller must add to a container itself.
    return rootView;
  }

  @NonNull
  public static MessageRowMapIncomingLeftBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and false, so the root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageRowMapIncomingLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attaching, so the inflater returns the layout root itself rather
    // than the parent. A non-null parent still supplies layout params for the root.
    View root = inflater.inflate(R.layout.message_row_map_incoming_left, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and parent must then be non-null or this throws
      // NullPointerException. The root is added before bind runs, so a missing view throws after
      // the root is already in parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageRowMapIncomingLeftBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id, which is reported below.
    int id;
    // The id is stored before each lookup, so after a break it names the view that was not found.
    // Lookups run in the order written, so when several views are absent only the first is
    // reported.
    missingId: {
      id = R.id.contact_avatar;
      // findChildViewById returns null when no view under rootView has this id. Its result is
      // assigned straight to the declared type, so a view of another class with this id raises
      // ClassCastException instead of reaching the missing-view path.
      ImageView contactAvatar = ViewBindings.findChildViewById(rootView, id);
      if (contactAvatar == null) {
        break missingId;
      }

      id = R.id.contact_name;
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.group_layout;
      View groupLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupLayout == null) {
        break missingId;
      }
      // Runs only once the include has been found; the result of ChatDateDividerLayoutBinding.bind
      // is kept in place of the raw view.
      ChatDateDividerLayoutBinding groupLayoutBinding = ChatDateDividerLayoutBinding.bind(groupLayout);

      id = R.id.image_name_layout;
      LinearLayout imageNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageNameLayout == null) {
        break missingId;
      }

      id = R.id.incoming_location_card_view;
      CardView incomingLocationCardView = ViewBindings.findChildViewById(rootView, id);
      if (incomingLocationCardView == null) {
        break missingId;
      }

      id = R.id.incoming_map_description_text;
      TextView incomingMapDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (incomingMapDescriptionText == null) {
        break missingId;
      }

      id = R.id.incoming_message;
      RelativeLayout incomingMessage = ViewBindings.findChildViewById(rootView, id);
      if (incomingMessage == null) {
        break missingId;
      }

      id = R.id.layout_cloud_incoming;
      RelativeLayout layoutCloudIncoming = ViewBindings.findChildViewById(rootView, id);
      if (layoutCloudIncoming == null) {
        break missingId;
      }

      id = R.id.map_incoming_image;
      ImageView mapIncomingImage = ViewBindings.findChildViewById(rootView, id);
      if (mapIncomingImage == null) {
        break missingId;
      }

      id = R.id.map_incoming_image_card;
      CardView mapIncomingImageCard = ViewBindings.findChildViewById(rootView, id);
      if (mapIncomingImageCard == null) {
        break missingId;
      }

      id = R.id.message_date;
      TextView messageDate = ViewBindings.findChildViewById(rootView, id);
      if (messageDate == null) {
        break missingId;
      }

      id = R.id.small_bubble_rl;
      View smallBubbleRl = ViewBindings.findChildViewById(rootView, id);
      if (smallBubbleRl == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast assumes the layout's root element is a
      // RelativeLayout.
      return new MessageRowMapIncomingLeftBinding((RelativeLayout) rootView, contactAvatar,
          contactName, groupLayoutBinding, imageNameLayout, incomingLocationCardView,
          incomingMapDescriptionText, incomingMessage, layoutCloudIncoming, mapIncomingImage,
          mapIncomingImageCard, messageDate, smallBubbleRl);
    }
    // Converts the int id into its full resource name. For example, if contact_avatar is found but
    // contact_name is not, id still holds R.id.contact_name, and the message ends in
    // id/contact_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
