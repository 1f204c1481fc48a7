/*
 * Binds the item layout numbers_bottom_sheet_item, whose root is a FrameLayout holding two
 * TextViews, and exposes both as non-null fields. Both inflate overloads create the tree and pass
 * its root to bind, which looks up sheet_item_icon and then sheet_item_text and throws on the
 * first one that is absent.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

/**
 * Provides direct access to all views defined in numbers_bottom_sheet_item.xml.
 */
public final class NumbersBottomSheetItemBinding {

  @NonNull
  private final FrameLayout rootView;

  /**
   * Bound as a TextView, so the layout must declare a TextView or a subclass at sheet_item_icon,
   * or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final TextView sheetItemIcon;

  @NonNull
  public final TextView sheetItemText;

  private NumbersBottomSheetItemBinding(@NonNull FrameLayout rootView,
      @NonNull TextView sheetItemIcon, @NonNull TextView sheetItemText) {
    this.rootView = rootView;
    this.sheetItemIcon = sheetItemIcon;
    this.sheetItemText = sheetItemText;
  }

  @NonNull
  public View getRoot() {
    return getRoot_2();
  }

  @NonNull
  public FrameLayout getRoot_2() {
    return rootView;
  }

  @NonNull
  public static NumbersBottomSheetItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NumbersBottomSheetItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed even when attaching, so the inflated root, not parent, is what bind
    // receives; parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.numbers_bottom_sheet_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NumbersBottomSheetItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Only the root's descendants are searched, so both ids must belong to children of the
    // FrameLayout, not to the root itself.
    missingId: {
      id = R.id.sheet_item_icon;
      TextView sheetItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (sheetItemIcon == null) {
        break missingId;
      }

      id = R.id.sheet_item_text;
      TextView sheetItemText = ViewBindings.findChildViewById(rootView, id);
      if (sheetItemText == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after both lookups succeed.
      return new NumbersBottomSheetItemBinding((FrameLayout) rootView, sheetItemIcon,
          sheetItemText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
