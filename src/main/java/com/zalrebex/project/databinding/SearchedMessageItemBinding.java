/*
 * Gives typed, non-null references to the views of one inflated layout, so callers need no lookups
 * of their own. Either inflate overload builds the view tree and passes it to bind. bind finds
 * four required children by ID and reuses the root itself as a fifth reference, then builds the
 * holder through the private constructor. bind can also be called on a tree that is already
 * inflated. It either returns a holder with every field set or throws, so no public field of an
 * existing instance is null.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class SearchedMessageItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView dataTextId;

  @NonNull
  public final TextView displayName;

  @NonNull
  public final TextView lastMessage;

  /**
   * This is the same object that getRoot returns, because bind passes the cast root view for both.
   */
  @NonNull
  public final RelativeLayout listEntryBase;

  @NonNull
  public final View searchedMessageDivider;

  private SearchedMessageItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView dataTextId, @NonNull TextView displayName, @NonNull TextView lastMessage,
      @NonNull RelativeLayout listEntryBase, @NonNull View searchedMessageDivider) {
    this.rootView = rootView;
    this.dataTextId = dataTextId;
    this.displayName = displayName;
    this.lastMessage = lastMessage;
    this.listEntryBase = listEntryBase;
    this.searchedMessageDivider = searchedMessageDivider;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchedMessageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchedMessageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the view separately means parent only shapes the layout
    // parameters during inflation. When attachToParent is true, parent must be non-null or the
    // addView call fails with a NullPointerException.
    View root = inflater.inflate(R.layout.searched_message_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchedMessageItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Each failed lookup breaks out of this labelled block to the throw below, so the return at
    // its end is the only normal exit. The reported ID is the first one missing in lookup order.
    // For example, if display_name is absent, id still equals R.id.display_name when control
    // leaves the block.
    missingId: {
      id = R.id.data_text_id;
      TextView dataTextId = ViewBindings.findChildViewById(rootView, R.id.data_text_id);
      if (dataTextId == null) {
        break missingId;
      }

      id = R.id.display_name;
      TextView displayName = ViewBindings.findChildViewById(rootView, R.id.display_name);
      if (displayName == null) {
        break missingId;
      }

      id = R.id.last_message;
      TextView lastMessage = ViewBindings.findChildViewById(rootView, R.id.last_message);
      if (lastMessage == null) {
        break missingId;
      }

      // No lookup is done for this view; the root is cast and reused. If the passed view is not a
      // RelativeLayout, bind fails here with a ClassCastException.
      RelativeLayout listEntryBase = (RelativeLayout) rootView;

      id = R.id.searched_message_divider;
      View searchedMessageDivider = ViewBindings.findChildViewById(rootView, R.id.searched_message_divider);
      if (searchedMessageDivider == null) {
        break missingId;
      }

      return new SearchedMessageItemBinding((RelativeLayout) rootView, dataTextId, displayName,
          lastMessage, listEntryBase, searchedMessageDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
