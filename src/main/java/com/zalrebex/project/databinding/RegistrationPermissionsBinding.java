/*
 * Binds the registration_permissions layout, a RelativeLayout holding a Button, two TextViews and
 * an ImageView, to public fields. inflate builds the tree and bind resolves continue_btn,
 * header_tv, permission_desc and permission_image in that order. A complete set yields an
 * instance. The first id that cannot be found ends binding with a NullPointerException whose
 * message carries that id's resource name.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class RegistrationPermissionsBinding implements ViewBinding {
  @NonNull
  public final Button continueBtn;

  @NonNull
  public final TextView headerTv;

  @NonNull
  public final TextView permissionDesc;

  @NonNull
  public final ImageView permissionImage;

  /**
   * Root of the tree, returned by getRoot; the four public views sit beneath it.
   */
  @NonNull
  private final RelativeLayout rootView;

  private RegistrationPermissionsBinding(@NonNull RelativeLayout rootView,
      @NonNull Button continueBtn, @NonNull TextView headerTv, @NonNull TextView permissionDesc,
      @NonNull ImageView permissionImage) {
    this.rootView = rootView;
    this.continueBtn = continueBtn;
    this.headerTv = headerTv;
    this.permissionDesc = permissionDesc;
    this.permissionImage = permissionImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegistrationPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegistrationPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand rather than by the inflater, because an inflater asked to attach
    // returns the parent instead of the new root, and bind needs the layout root itself.
    View root = inflater.inflate(R.layout.registration_permissions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegistrationPermissionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.continue_btn;
      // The result is cast to the declared type, so a view under continue_btn that is not a Button
      // fails with ClassCastException rather than the missing-view error.
      Button continueBtn = ViewBindings.findChildViewById(rootView, id);
      if (continueBtn == null) {
        break missingId;
      }

      id = R.id.header_tv;
      TextView headerTv = ViewBindings.findChildViewById(rootView, id);
      if (headerTv == null) {
        break missingId;
      }

      id = R.id.permission_desc;
      TextView permissionDesc = ViewBindings.findChildViewById(rootView, id);
      if (permissionDesc == null) {
        break missingId;
      }

      id = R.id.permission_image;
      ImageView permissionImage = ViewBindings.findChildViewById(rootView, id);
      if (permissionImage == null) {
        break missingId;
      }

      return new RegistrationPermissionsBinding((RelativeLayout) rootView, continueBtn, headerTv,
          permissionDesc, permissionImage);
    }
    // Reached only after a break, with id set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
