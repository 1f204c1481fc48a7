/*
 * Wraps the file_transfer_functional layout, whose root must be a RelativeLayout holding one
 * GridView under chat_fiutcher_grid. inflate leads to bind, which finds the grid and then builds
 * the object, or throws when the grid is absent.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class FileTransferFunctionalBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final GridView chatFiutcherGrid;

  private FileTransferFunctionalBinding(@NonNull RelativeLayout rootView,
      @NonNull GridView chatFiutcherGrid) {
    this.rootView = rootView;
    this.chatFiutcherGrid = chatFiutcherGrid;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileTransferFunctionalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileTransferFunctionalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that root stays the layout's own root. parent, if given, only
    // supplies layout params, and it must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.file_transfer_functional, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileTransferFunctionalBinding bind(@NonNull View rootView) {
    // Looks up the required child; if it is missing, it is reported by its ID.
    int id;
    missingId: {
      id = R.id.chat_fiutcher_grid;
      GridView chatFiutcherGrid = ViewBindings.findChildViewById(rootView, id);
      if (chatFiutcherGrid == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is a RelativeLayout.
      return new FileTransferFunctionalBinding((RelativeLayout) rootView, chatFiutcherGrid);
    }
    // Only one ID is checked, so id here is always R.id.chat_fiutcher_grid, turned into its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
