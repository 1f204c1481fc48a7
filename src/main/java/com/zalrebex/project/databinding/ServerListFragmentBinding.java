/*
 * Ties the server list layout to typed references: inflate parses the layout and hands its root to
 * bind, which finds the one required ListView by id and wraps it together with the LinearLayout
 * root. Both entry points therefore end in the same lookup and the same failure, a
 * NullPointerException that names the missing id.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class ServerListFragmentBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView serverList;

  private ServerListFragmentBinding(@NonNull LinearLayout rootView, @NonNull ListView serverList) {
    this.rootView = rootView;
    this.serverList = serverList;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ServerListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServerListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params from it. Attaching is done
    // separately so that the returned view is the layout root. With attachToParent true, parent
    // must not be null, or addView throws.
    View root = inflater.inflate(R.layout.server_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServerListFragmentBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.server_list;
      ListView serverList = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (serverList == null) {
        break missingId;
      }

      return new ServerListFragmentBinding((LinearLayout) rootView, serverList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
