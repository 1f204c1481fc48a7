/*
 * Binds the views of an incoming sticker row, including a download progress bar and a reload
 * button. inflate builds the tree from the layout and passes its root to bind. bind finds ten
 * required children in a fixed order, replaces the date divider include with its own binding, and
 * passes everything to the private constructor, which assigns each final field once. A missing
 * view aborts binding with a NullPointerException naming the first absent id.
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
 * at {@code res/layout/message_row_sticker_incoming.xml}.
 *
 * <p>To get an instance of the class, call
 * {@link #inflate(LayoutInflater)} or {@link #inflate(LayoutInflater, ViewGroup, boolean)}
 * on the class itself.
 */
public final class MessageRowStickerIncomingBinding {
  /**
   * Root of the row. The cast in bind makes any root type other than RelativeLayout fail with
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
   * Stores a binding for the divider include rather than its view, so the divider's inner views
   * are reached through it.
   */
  @NonNull
  public final ChatDateDividerLayoutBinding groupLayout;

  @NonNull
  public final RelativeLayout incomingMessage;

  /**
   * In this layout the view is a LinearLayout, while the other incoming map and sticker rows
   * declare it as a RelativeLayout, so code shared between rows cannot assume a single type.
   */
  @NonNull
  public final LinearLayout layoutCloudIncoming;

  @NonNull
  public final TextView messageDate;

  @NonNull
  public final LinearLayout relId;

  @NonNull
  public final ImageView reloadButtonIncoming;

  /**
   * Private; bind is the only caller, and it passes only views that were found.
   */
  private MessageRowStickerIncomingBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView contactAvatar, @NonNull TextView contactName,
      @NonNull ProgressBar downloadProgress, @NonNull ImageView fileIncomingSticker,
      @NonNull ChatDateDividerLayoutBinding groupLayout,
      @NonNull RelativeLayout incomingMessage, @NonNull LinearLayout layoutCloudIncoming,
      @NonNull TextView messageDate, @NonNull LinearLayout relId,
      @NonNull ImageView reloadButtonIncoming) {
    this.rootView = rootView;
    this.contactAvatar = contactAvatar;
    this.contactName = contactName;
    this.downloadProgress = downloadProgress;
    this.fileIncomingSticker = fileIncomingSticker;
    this.groupLayout = groupLayout;
    this.incomingMessage = incomingMessage;
    this.layoutCloudIncoming = layoutCloudIncoming;
    this.messageDate = messageDate;
    this.relId = relId;
    this.reloadButtonIncoming = reloadButtonIncoming;
  }

  @NonNull
  public RelativeLayout getRoot() {
    // Always returns the same view, which callers must attach themselves when inflate did not.
    return rootView;
  }

  @NonNull
  public static MessageRowStickerIncomingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageRowStickerIncomingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the inflater returns the layout root. A non-null parent
    // still shapes the root's layout params.
    View root = inflater.inflate(R.layout.message_row_sticker_incoming, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true. The view is added before bind,
      // so a bind failure leaves it attached.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageRowStickerIncomingBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id, which is reported below.
    int id;
    // The id is assigned before each lookup, so a break leaves it naming the missing view. With
    // several absent views, the first in this order wins.
    missingId: {
      id = R.id.contact_avatar;
      // A null result means no view under rootView has the id. A view of another class with this
      // id throws ClassCastException on assignment instead.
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
      // The include is bound only after it was found; the binding, not the view, is kept.
      ChatDateDividerLayoutBinding groupLayoutBinding = ChatDateDividerLayoutBinding.bind(groupLayout);

      id = R.id.incoming_message;
      RelativeLayout incomingMessage = ViewBindings.findChildViewById(rootView, id);
      if (incomingMessage == null) {
        break missingId;
      }

      id = R.id.layout_cloud_incoming;
      LinearLayout layoutCloudIncoming = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.reload_button_incoming;
      ImageView reloadButtonIncoming = ViewBindings.findChildViewById(rootView, id);
      if (reloadButtonIncoming == null) {
        break missingId;
      }

      // Every lookup succeeded here. The cast relies on the layout's root element being a
      // RelativeLayout.
      return new MessageRowStickerIncomingBinding((RelativeLayout) rootView, contactAvatar,
          contactName, downloadProgress, fileIncomingSticker, groupLayoutBinding, incomingMessage,
          layoutCloudIncoming, messageDate, relId, reloadButtonIncoming);
    }
    // Resolves the id to its resource name. If download_progress is absent, the message ends in
    // id/download_progress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
