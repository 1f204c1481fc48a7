/*
 * Binds the two TextViews of the reset_auto_download_dialog_layout, named cancel_btn and
 * delete_btn, under a LinearLayout root. inflate builds the tree and passes it to bind, which
 * looks up cancel_btn and then delete_btn. It either returns a binding or throws a
 * NullPointerException naming the first id it could not find.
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

public final class ResetAutoDownloadDialogLayoutBinding implements ViewBinding {
  @NonNull
  public final TextView cancelBtn;

  @NonNull
  public final TextView deleteBtn;

  @NonNull
  private final LinearLayout rootView;

  private ResetAutoDownloadDialogLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cancelBtn, @NonNull TextView deleteBtn) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.deleteBtn = deleteBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResetAutoDownloadDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResetAutoDownloadDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Whether or not attachToParent is set, the view passed to bind is the layout root itself,
    // because the inflater is never asked to attach.
    View root = inflater.inflate(R.layout.reset_auto_download_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResetAutoDownloadDialogLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cancel_btn;
      TextView cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.delete_btn;
      TextView deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      // Both lookups have succeeded here; the root is cast to LinearLayout, which throws
      // ClassCastException if the layout root is another type.
      return new ResetAutoDownloadDialogLayoutBinding((LinearLayout) rootView, cancelBtn,
          deleteBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
