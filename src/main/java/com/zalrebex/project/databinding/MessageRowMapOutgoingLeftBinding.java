/*
 * Binds the views of an outgoing map message row that is built from its own layout resource. It
 * has the same fields, types and lookup order as the other outgoing map binding. inflate creates
 * the tree and passes its root to bind. bind locates each required child by id, wraps the date
 * divider include in its own binding, and passes the results to the private constructor, which
 * sets every final field once. Instead of returning a partial object, a missing view makes bind
 * throw a NullPointerException with the first absent id.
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

import androidx.viewbinding.ViewBindings;

/**
 * A view binding definition for the layout file
 * at {@code res/layout/message_row_map_outgoing_left.xml}.
 *
 * <p>To get an instance of the class, call
 * {@link #inflate(LayoutInflater)} or {@link #inflate(LayoutInflater, ViewGroup, boolean)}
 * on the class itself.
 */
public final class MessageRowMapOutgoingLeftBinding {
  /**
   * The row's root. bind casts its argument to RelativeLayout, so a different root type fails with
   * ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds the divider include as a binding object, so its own children are reached through it and
   * not by id here.
   */
  @NonNull
  public final ChatDateDividerLayoutBinding groupLayout;

  @NonNull
  public final RelativeLayout layoutCloudOutgoing;

  @NonNull
  public final CardView locationOutgoingCardView;

  @NonNull
  public final ImageView mapOutgoingImage;

  @NonNull
  public final CardView mapOutgoingImageCard;

  @NonNull
  public final TextView messageDate;

  @NonNull
  public final TextView outgoingMapDescription;

  @NonNull
  public final RelativeLayout outgoingMessageMap;

  /**
   * Only View is guaranteed for this field, so callers must cast before relying on a subclass.
   */
  @NonNull
  public final View smallBubbleRl;

  /**
   * Private; bind creates every instance and calls this only when all nine views were found.
   */
  private MessageRowMapOutgoingLeftBinding(@NonNull RelativeLayout rootView,
      @NonNull ChatDateDividerLayoutBinding groupLayout,
      @NonNull RelativeLayout layoutCloudOutgoing, @NonNull CardView locationOutgoingCardView,
      @NonNull ImageView mapOutgoingImage, @NonNull CardView mapOutgoingImageCard,
      @NonNull TextView messageDate, @NonNull TextView outgoingMapDescription,
      @NonNull RelativeLayout outgoingMessageMap, @NonNull View smallBubbleRl) {
    this.rootView = rootView;
    this.groupLayout = groupLayout;
    this.layoutCloudOutgoing = layoutCloudOutgoing;
    this.locationOutgoingCardView = locationOutgoingCardView;
    this.mapOutgoingImage = mapOutgoingImage;
    this.mapOutgoingImageCard = mapOutgoingImageCard;
    this.messageDate = messageDate;
    this.outgoingMapDescription = outgoingMapDescription;
    this.outgoingMessageMap = outgoingMessageMap;
    this.smallBubbleRl = smallBubbleRl;
  }

  @NonNull
  public RelativeLayout getRoot() {
    // Always returns the same view. It is the view to add to a container when inflate was not
    // asked to attach.
    return rootView;
  }

  @NonNull
  public static MessageRowMapOutgoingLeftBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root is inflated without any container's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageRowMapOutgoingLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the layout root itself. A non-null
    // parent still gives the root matching layout params.
    View root = inflater.inflate(R.layout.message_row_map_outgoing_left, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true. The add happens before bind, so a
      // missing view throws after the root has joined parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageRowMapOutgoingLeftBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id, which is reported below.
    int id;
    // The id is set before each lookup, so after a break it identifies the view not found. Lookups
    // follow this order, and only the first gap is reported.
    missingId: {
      id = R.id.group_layout;
      // Returns null if no view under rootView has this id. The generic result is assigned to the
      // declared type, so a view of another class here causes ClassCastException, not the
      // missing-view path.
      View groupLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupLayout == null) {
        break missingId;
      }
      // The divider is bound only after its view was found; the resulting binding replaces the raw
      // view.
      ChatDateDividerLayoutBinding groupLayoutBinding = ChatDateDividerLayoutBinding.bind(groupLayout);

      id = R.id.layout_cloud_outgoing;
      RelativeLayout layoutCloudOutgoing = ViewBindings.findChildViewById(rootView, id);
      if (layoutCloudOutgoing == null) {
        break missingId;
      }

      id = R.id.location_outgoing_card_view;
      CardView locationOutgoingCardView = ViewBindings.findChildViewById(rootView, id);
      if (locationOutgoingCardView == null) {
        break missingId;
      }

      id = R.id.map_outgoing_image;
      ImageView mapOutgoingImage = ViewBindings.findChildViewById(rootView, id);
      if (mapOutgoingImage == null) {
        break missingId;
      }

      id = R.id.map_outgoing_image_card;
      CardView mapOutgoingImageCard = ViewBindings.findChildViewById(rootView, id);
      if (mapOutgoingImageCard == null) {
        break missingId;
      }

      id = R.id.message_date;
      TextView messageDate = ViewBindings.findChildViewById(rootView, id);
      if (messageDate == null) {
        break missingId;
      }

      id = R.id.outgoing_map_description;
      TextView outgoingMapDescription = ViewBindings.findChildViewById(rootView, id);
      if (outgoingMapDescription == null) {
        break missingId;
      }

      id = R.id.outgoing_message_map;
      RelativeLayout outgoingMessageMap = ViewBindings.findChildViewById(rootView, id);
      if (outgoingMessageMap == null) {
        break missingId;
      }

      id = R.id.small_bubble_rl;
      View smallBubbleRl = ViewBindings.findChildViewById(rootView, id);
      if (smallBubbleRl == null) {
        break missingId;
      }

      // Reached only when all lookups succeed. The cast requires the layout's root element to be a
      // RelativeLayout.
      return new MessageRowMapOutgoingLeftBinding((RelativeLayout) rootView, groupLayoutBinding,
          layoutCloudOutgoing, locationOutgoingCardView, mapOutgoingImage, mapOutgoingImageCard,
          messageDate, outgoingMapDescription, outgoingMessageMap, smallBubbleRl);
    }
    // Turns the int id into a readable resource name. If map_outgoing_image is absent, the message
    // ends in id/map_outgoing_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
