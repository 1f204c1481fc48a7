/*
 * Binds the six named child views of the recent_history_item layout, whose root must be a
 * RelativeLayout, to public fields. inflate creates the tree and passes its root to bind. bind
 * looks up avatar_image through recent_info_button in order and either returns a filled instance
 * or throws a NullPointerException naming the first id it could not find.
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
import androidx.viewbinding.ViewBinding;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class RecentHistoryItemBinding implements ViewBinding {
  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final TextView recentCallCount;

  @NonNull
  public final TextView recentDate;

  @NonNull
  public final TextView recentDisplayNumber;

  @NonNull
  public final LinearLayout recentInfo;

  @NonNull
  public final ImageView recentInfoButton;

  /**
   * Root of the item tree, exposed through getRoot; the six other fields are views found beneath
   * it.
   */
  @NonNull
  private final RelativeLayout rootView;

  private RecentHistoryItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView avatarImage,
      @NonNull TextView recentCallCount, @NonNull TextView recentDate,
      @NonNull TextView recentDisplayNumber, @NonNull LinearLayout recentInfo,
      @NonNull ImageView recentInfoButton) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.recentCallCount = recentCallCount;
    this.recentDate = recentDate;
    this.recentDisplayNumber = recentDisplayNumber;
    this.recentInfo = recentInfo;
    this.recentInfoButton = recentInfoButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecentHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecentHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent to get layout params but never lets the inflater attach;
    // attaching is done below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.recent_history_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecentHistoryItemBinding bind(@NonNull View rootView) {
    // Records the id being tried, so after a failed lookup the error path can name it. For
    // example, with avatar_image found and recent_call_count missing, the message names
    // recent_call_count.
    int id;
    missingId: {
      id = R.id.avatar_image;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.recent_call_count;
      TextView recentCallCount = ViewBindings.findChildViewById(rootView, id);
      if (recentCallCount == null) {
        break missingId;
      }

      id = R.id.recent_date;
      TextView recentDate = ViewBindings.findChildViewById(rootView, id);
      if (recentDate == null) {
        break missingId;
      }

      id = R.id.recent_display_number;
      TextView recentDisplayNumber = ViewBindings.findChildViewById(rootView, id);
      if (recentDisplayNumber == null) {
        break missingId;
      }

      id = R.id.recent_info;
      LinearLayout recentInfo = ViewBindings.findChildViewById(rootView, id);
      if (recentInfo == null) {
        break missingId;
      }

      id = R.id.recent_info_button;
      ImageView recentInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (recentInfoButton == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root of another type throws ClassCastException here
      // even though all six lookups succeeded.
      return new RecentHistoryItemBinding((RelativeLayout) rootView, avatarImage, recentCallCount,
          recentDate, recentDisplayNumber, recentInfo, recentInfoButton);
    }
    // Reached only by a break above; getResourceName converts the numeric id into its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
