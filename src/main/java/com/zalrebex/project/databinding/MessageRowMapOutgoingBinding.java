/*
 * Binds the views of a chat row that shows an outgoing map message, which has no contact avatar or
 * name. An inflate overload creates the view tree and passes its root to bind. bind resolves nine
 * required children in a fixed order, turns the date divider include into its own binding, and
 * passes the results to the private constructor. All fields are final and assigned only there. A
 * missing view stops binding with a NullPointerException that names the first absent id.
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
 * at {@code res/layout/message_row_map_outgoing.xml}.
 *
 * <p>To get an instance of the class, call
 * {@link #inflate(LayoutInflater)} or {@link #inflate(LayoutInflater, ViewGroup, boolean)}
 * on the class itself.
 */
public final class MessageRowMapOutgoingBinding {
  /**
   * Root of the row. bind casts whatever view it receives to RelativeLayout, so any other root
   * type throws ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Kept as a binding object rather than a View, so the divider's inner views come through it.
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
   * Declared as plain View, so callers needing more than View behaviour must cast it themselves.
   */
  @NonNull
  public final View smallBubbleRl;

  /**
   * Only bind calls this, and only after every lookup has returned a non-null view.
   */
  private MessageRowMapOutgoingBinding(@NonNull RelativeLayout rootView,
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
    // Always the same instance. Callers that inflated without attaching must add this view to a
    // container themselves.
    return rootView;
  }

  @NonNull
  public static MessageRowMapOutgoingBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the root is created without layout params from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageRowMapOutgoingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to the inflater, so it returns the layout root rather than the
    // parent. A parent given here still provides layout params.
    View root = inflater.inflate(R.layout.message_row_map_outgoing, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true. Because the view is added before
      // bind, a failed bind leaves the root inside parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageRowMapOutgoingBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id, which is reported below.
    int id;
    // Each id is recorded before its lookup, so a break leaves id naming the absent view. When
    // several are absent, only the first in this order is reported.
    missingId: {
      id = R.id.group_layout;
      // Returns null when no view under rootView carries this id. Since the result is assigned
      // directly to the declared type, a view of a different class under this id throws
      // ClassCastException instead.
      View groupLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupLayout == null) {
        break missingId;
      }
      // Binding the include happens only after it was found; the divider binding is stored rather
      // than the view.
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

      // Every lookup has succeeded here. The cast requires the layout's root element to be a
      // RelativeLayout.
      return new MessageRowMapOutgoingBinding((RelativeLayout) rootView, groupLayoutBinding,
          layoutCloudOutgoing, locationOutgoingCardView, mapOutgoingImage, mapOutgoingImageCard,
          messageDate, outgoingMapDescription, outgoingMessageMap, smallBubbleRl);
    }
    // Resolves the numeric id to its resource name. If group_layout is found but
    // layout_cloud_outgoing is not, id holds R.id.layout_cloud_outgoing and the message ends in
    // id/layout_cloud_outgoing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
