/*
 * Binds the my_free_minutes layout, a RelativeLayout root containing a nested RelativeLayout, two
 * TextViews and a ProgressBar. Both inflate overloads delegate to bind. bind looks up the four IDs
 * in the order shown and returns a binding only when all are present; otherwise it throws a
 * NullPointerException with the missing ID's name.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class MyFreeMinutesBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A RelativeLayout nested inside the root RelativeLayout, held separately from rootView.
   */
  @NonNull
  public final RelativeLayout balanceLayout;

  @NonNull
  public final TextView freeMinutesCount;

  @NonNull
  public final TextView myFreeMinutesText;

  @NonNull
  public final ProgressBar progressBar;

  private MyFreeMinutesBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout balanceLayout, @NonNull TextView freeMinutesCount,
      @NonNull TextView myFreeMinutesText, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.balanceLayout = balanceLayout;
    this.freeMinutesCount = freeMinutesCount;
    this.myFreeMinutesText = myFreeMinutesText;
    this.progressBar = progressBar;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyFreeMinutesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyFreeMinutesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only. When attachToParent is true, the addView call
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.my_free_minutes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyFreeMinutesBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so after a break it still holds the failing ID.
    int id;
    missingId: {
      id = R.id.balance_layout;
      RelativeLayout balanceLayout = ViewBindings.findChildViewById(rootView, id);
      if (balanceLayout == null) {
        break missingId;
      }

      id = R.id.free_minutes_count;
      TextView freeMinutesCount = ViewBindings.findChildViewById(rootView, id);
      if (freeMinutesCount == null) {
        break missingId;
      }

      id = R.id.my_free_minutes_text;
      TextView myFreeMinutesText = ViewBindings.findChildViewById(rootView, id);
      if (myFreeMinutesText == null) {
        break missingId;
      }

      // This ID is spelled progressBar, unlike the snake_case IDs above, so the layout's ID must
      // keep exactly this spelling for the lookup to succeed.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Reached only after all four lookups passed, and the root must be a RelativeLayout.
      return new MyFreeMinutesBinding((RelativeLayout) rootView, balanceLayout, freeMinutesCount,
          myFreeMinutesText, progressBar);
    }
    // The resource name of the stored ID becomes part of the thrown message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
