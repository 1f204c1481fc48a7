/*
 * Binds functionality_switcher_list_item, a RelativeLayout row with a checkbox and a name label.
 * bind finds those two by id and exposes the root a second time as functionalityMainRelative, so
 * that field and getRootLayout return the same object.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class FunctionalitySwitcherListItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found by id under the root; a missing checkbox stops bind before the name label is looked up.
   */
  @NonNull
  public final CheckBox functionalityCheckbox;

  /**
   * Not looked up by id: bind fills it with rootView itself, so changes made through this field
   * affect the whole row.
   */
  @NonNull
  public final RelativeLayout functionalityMainRelative;

  @NonNull
  public final TextView functionalityNameTv;

  private FunctionalitySwitcherListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox functionalityCheckbox,
      @NonNull RelativeLayout functionalityMainRelative,
      @NonNull TextView functionalityNameTv) {
    this.rootView = rootView;
    this.functionalityCheckbox = functionalityCheckbox;
    this.functionalityMainRelative = functionalityMainRelative;
    this.functionalityNameTv = functionalityNameTv;
  }

  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  @NonNull
  public RelativeLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static FunctionalitySwitcherListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FunctionalitySwitcherListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies only layout params here; the row is attached by the addView below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.functionality_switcher_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FunctionalitySwitcherListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.functionality_checkbox;
      CheckBox functionalityCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (functionalityCheckbox == null) {
        break missingId;
      }

      // The root layout itself is the main relative layout.
      RelativeLayout functionalityMainRelative = (RelativeLayout) rootView;

      // id is reassigned here straight after the checkbox, since the root step has no lookup and
      // cannot fail; a missing name label therefore reports functionality_name_tv.
      id = R.id.functionality_name_tv;
      TextView functionalityNameTv = ViewBindings.findChildViewById(rootView, id);
      if (functionalityNameTv == null) {
        break missingId;
      }

      return new FunctionalitySwitcherListItemBinding((RelativeLayout) rootView,
          functionalityCheckbox, functionalityMainRelative, functionalityNameTv);
    }
    // The failure message carries the resolved resource name, for example ending in
    // ":id/functionality_checkbox" when the checkbox is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
