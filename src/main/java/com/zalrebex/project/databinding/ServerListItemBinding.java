/*
 * Gives typed access to one row of the server list: bind finds the TextView by id inside an
 * inflated row and returns it with the row's LinearLayout root, and both inflate overloads lead to
 * bind.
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

public final class ServerListItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView serverTextView;

  private ServerListItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView serverTextView) {
    this.rootView = rootView;
    this.serverTextView = serverTextView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ServerListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServerListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.server_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServerListItemBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.server_text_view;
      // A missing view comes back as null and passes the cast, reaching the break below; a view of
      // another type under this id throws ClassCastException here instead.
      TextView serverTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (serverTextView == null) {
        break missingId;
      }

      return new ServerListItemBinding((LinearLayout) rootView, serverTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
