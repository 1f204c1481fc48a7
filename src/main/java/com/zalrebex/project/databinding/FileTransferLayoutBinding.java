/*
 * Binds the file_transfer_layout view tree, a LinearLayout root with two TextViews under
 * document_item and music_item, into final fields. Either inflate overload calls bind, which
 * checks both IDs in that order before it calls the private constructor.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class FileTransferLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView documentItem;

  @NonNull
  public final TextView musicItem;

  private FileTransferLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView documentItem,
      @NonNull TextView musicItem) {
    this.rootView = rootView;
    this.documentItem = documentItem;
    this.musicItem = musicItem;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileTransferLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the returned root is unattached and the caller adds getRoot() where
    // needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileTransferLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root itself. Attaching, when asked
    // for, happens on the next line and needs a non-null parent.
    View root = inflater.inflate(R.layout.file_transfer_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileTransferLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.document_item;
      TextView documentItem = ViewBindings.findChildViewById(rootView, id);
      if (documentItem == null) {
        break missingId;
      }

      id = R.id.music_item;
      // Reached only when document_item was found. If music_item is then missing, id holds
      // R.id.music_item at the break.
      TextView musicItem = ViewBindings.findChildViewById(rootView, id);
      if (musicItem == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout, otherwise ClassCastException.
      return new FileTransferLayoutBinding((LinearLayout) rootView, documentItem, musicItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
