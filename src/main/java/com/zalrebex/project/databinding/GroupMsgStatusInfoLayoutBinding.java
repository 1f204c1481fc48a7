/*
 * Binds a layout with a LinearLayout root and one RecyclerView child, exposing the list as a final
 * field. inflate builds the tree and passes its root to bind. bind throws a NullPointerException
 * naming recycler_view if that child is absent, and otherwise returns a binding whose field is
 * non-null.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class GroupMsgStatusInfoLayoutBinding {
  private final LinearLayout rootView;

  public final RecyclerView recyclerView;

  private GroupMsgStatusInfoLayoutBinding(LinearLayout rootView, RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static GroupMsgStatusInfoLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static GroupMsgStatusInfoLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Returns the layout root rather than parent, which bind needs; attaching happens on the next
    // lines and requires a non-null parent.
    View root = inflater.inflate(R.layout.group_msg_status_info_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static GroupMsgStatusInfoLayoutBinding bind(View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      // With a single lookup, the error path can only ever report recycler_view.
      if (recyclerView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout.
      return new GroupMsgStatusInfoLayoutBinding((LinearLayout) rootView, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
