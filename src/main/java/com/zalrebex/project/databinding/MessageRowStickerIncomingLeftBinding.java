/*
 * Binds the views of an incoming sticker row built from a separate layout. Compared with the other
 * incoming sticker binding, it has no reload button, uses an incoming_message_file container, and
 * types layoutCloudIncoming as a RelativeLayout. inflate builds the tree and passes its root to
 * bind, which resolves nine required children in order, wraps the date divider include in its own
 * binding, and hands the results to the private constructor. A missing view stops binding with a
 * NullPointerException naming the first absent id.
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

/**
 * A view binding definition for the layout file
 * at {@code res/layout/message_row_sticker_incoming_left.xml}.
 *
 * <p>To get an instance of the class, call
 * {@link #inflate(LayoutInflater)} or {@link #inflate(LayoutInflater, ViewGroup, boolean)}
 * on the class itself.
 */
public final class MessageRowStickerIncomingLeftBinding {
  /**
   * Root of the row. bind casts to RelativeLayout, so any other root type throws
   * ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView contactAvatar;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final ProgressBar downloadProgress;

  @NonNull
  public final ImageView fileIncomingSticker;

  /**
   * A binding for the included divider, through which its own children are reached.
   */
  @NonNull
  public final ChatDateDividerLayoutBinding groupLayout;

  @NonNull
  public final RelativeLayout incomingMessageFile;

  @NonNull
  public final RelativeLayout layoutCloudIncoming;

  @NonNull
  public final TextView messageDate;

  @NonNull
  public final LinearLayout relId;

  /**
   * Private, so instances come only from bind, after every view has passed its null check.
   */
  private MessageRowStickerIncomingLeftBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView contactAvatar, @NonNull TextView contactName,
      @NonNull ProgressBar downloadProgress, @NonNull ImageView fileIncomingSticker,
      @NonNull ChatDateDividerLayoutBinding groupLayout,
      @NonNull RelativeLayout incomingMessageFile,
      @NonNull RelativeLayout layoutCloudIncoming, @NonNull TextView messageDate,
      @NonNull LinearLayout relId) {
    this.rootView = rootView;
    this.contactAvatar = contactAvatar;
    this.contactName = contactName;
    this.downloadProgress = downloadProgress;
    this.fileIncomingSticker = fileIncomingSticker;
    this.groupLayout = groupLayout;
    this.incomingMessageFile = incomingMessageFile;
    this.layoutCloudIncoming = layoutCloudIncoming;
    this.messageDate = messageDate;
    this.relId = relId;
  }

  @NonNull
  public RelativeLayout getRoot() {
    // The same view on every call. Callers that did not attach during inflate must add it to a
    // container.
    return rootView;
  }

  @NonNull
  public static MessageRowStickerIncomingLeftBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false leave the root without container layout params and unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageRowStickerIncomingLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false, so the inflater returns the layout root. A parent given here still
    // sets its layout params.
    View root = inflater.inflate(R.layout.message_row_sticker_incoming_left, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true. Adding happens before bind, so a
      // missing view throws after the root is already in parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageRowStickerIncomingLeftBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id, which is reported below.
    int id;
    // Each lookup sets id first, so a break leaves it naming the missing view. Only the first gap
    // in this order is reported.
    missingId: {
      id = R.id.contact_avatar;
      // Returns null if no view under rootView has the id. A view of a different class with this
      // id throws ClassCastException on assignment.
      ImageView contactAvatar = ViewBindings.findChildViewById(rootView, id);
      if (contactAvatar == null) {
        break missingId;
      }

      id = R.id.contact_name;
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.download_progress;
      ProgressBar downloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgress == null) {
        break missingId;
      }

      id = R.id.file_incoming_sticker;
      ImageView fileIncomingSticker = ViewBindings.findChildViewById(rootView, id);
      if (fileIncomingSticker == null) {
        break missingId;
      }

      id = R.id.group_layout;
      View groupLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupLayout == null) {
        break missingId;
      }
      // Bound only after the include was found; the resulting binding is stored instead of the
      // view.
      ChatDateDividerLayoutBinding groupLayoutBinding = ChatDateDividerLayoutBinding.bind(groupLayout);

      id = R.id.incoming_message_file;
      RelativeLayout incomingMessageFile = ViewBindings.findChildViewById(rootView, id);
      if (incomingMessageFile == null) {
        break missingId;
      }

      id = R.id.layout_cloud_incoming;
      RelativeLayout layoutCloudIncoming = ViewBindings.findChildViewById(rootView, id);
      if (layoutCloudIncoming == null) {
        break missingId;
      }

      id = R.id.message_date;
      TextView messageDate = ViewBindings.findChildViewById(rootView, id);
      if (messageDate == null) {
        break missingId;
      }

      id = R.id.rel_id;
      LinearLayout relId = ViewBindings.findChildViewById(rootView, id);
      if (relId == null) {
        break missingId;
      }

      // All lookups succeeded here. The cast requires the layout's root element to be a
      // RelativeLayout.
      return new MessageRowStickerIncomingLeftBinding((RelativeLayout) rootView, contactAvatar,
          contactName, downloadProgress, fileIncomingSticker, groupLayoutBinding,
          incomingMessageFile, layoutCloudIncoming, messageDate, relId);
    }
    // Converts the id into its resource name. If incoming_message_file is absent, the message ends
    // in id/incoming_message_file.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
