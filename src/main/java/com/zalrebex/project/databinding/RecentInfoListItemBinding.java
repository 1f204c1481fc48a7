/*
 * Binds four TextViews of the recent_info_list_item layout, under a LinearLayout root, to public
 * fields. inflate builds the tree and bind resolves call_traffic, recent_duration_info,
 * recent_status_info and recent_time_info in that order. It returns an instance only when all four
 * exist, and otherwise throws a NullPointerException with the name of the first missing id.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class RecentInfoListItemBinding implements ViewBinding {
  @NonNull
  public final TextView callTraffic;

  @NonNull
  public final TextView recentDurationInfo;

  @NonNull
  public final TextView recentStatusInfo;

  @NonNull
  public final TextView recentTimeInfo;

  /**
   * Root of the list item tree; getRoot returns it as a LinearLayout, the type bind casts the root
   * to.
   */
  @NonNull
  private final LinearLayout rootView;

  private RecentInfoListItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView callTraffic, @NonNull TextView recentDurationInfo,
      @NonNull TextView recentStatusInfo, @NonNull TextView recentTimeInfo) {
    this.rootView = rootView;
    this.callTraffic = callTraffic;
    this.recentDurationInfo = recentDurationInfo;
    this.recentStatusInfo = recentStatusInfo;
    this.recentTimeInfo = recentTimeInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecentInfoListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecentInfoListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater; when it is true the root is added to
    // parent by hand, so parent has to be non-null then.
    View root = inflater.inflate(R.layout.recent_info_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecentInfoListItemBinding bind(@NonNull View rootView) {
    int id;
    // A break from this block means a lookup returned null, and id then holds the id that failed.
    missingId: {
      id = R.id.call_traffic;
      TextView callTraffic = ViewBindings.findChildViewById(rootView, id);
      if (callTraffic == null) {
        break missingId;
      }

      id = R.id.recent_duration_info;
      TextView recentDurationInfo = ViewBindings.findChildViewById(rootView, id);
      if (recentDurationInfo == null) {
        break missingId;
      }

      id = R.id.recent_status_info;
      TextView recentStatusInfo = ViewBindings.findChildViewById(rootView, id);
      if (recentStatusInfo == null) {
        break missingId;
      }

      id = R.id.recent_time_info;
      TextView recentTimeInfo = ViewBindings.findChildViewById(rootView, id);
      if (recentTimeInfo == null) {
        break missingId;
      }

      // The root is cast only after all four lookups, so a non-LinearLayout root fails with
      // ClassCastException instead of the missing-id error.
      return new RecentInfoListItemBinding((LinearLayout) rootView, callTraffic,
          recentDurationInfo, recentStatusInfo, recentTimeInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
