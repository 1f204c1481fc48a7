/*
 * Binds the two TextViews of the recent_tab_list_header layout, all_recent and missed_calls, under
 * a RelativeLayout root. inflate builds the tree and hands it to bind, which looks up the two ids
 * in that order and throws a NullPointerException naming the first one that is absent.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class RecentTabListHeaderBinding implements ViewBinding {
  @NonNull
  public final TextView allRecent;

  @NonNull
  public final TextView missedCalls;

  @NonNull
  private final RelativeLayout rootView;

  private RecentTabListHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView allRecent, @NonNull TextView missedCalls) {
    this.rootView = rootView;
    this.allRecent = allRecent;
    this.missedCalls = missedCalls;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecentTabListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecentTabListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching is done by the addView below, and with
    // attachToParent true a null parent ends in a NullPointerException.
    View root = inflater.inflate(R.layout.recent_tab_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecentTabListHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If all_recent is missing, the lookup for missed_calls never runs, so only the first absent
      // id is reported.
      id = R.id.all_recent;
      TextView allRecent = ViewBindings.findChildViewById(rootView, id);
      if (allRecent == null) {
        break missingId;
      }

      id = R.id.missed_calls;
      TextView missedCalls = ViewBindings.findChildViewById(rootView, id);
      if (missedCalls == null) {
        break missingId;
      }

      return new RecentTabListHeaderBinding((RelativeLayout) rootView, allRecent, missedCalls);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
