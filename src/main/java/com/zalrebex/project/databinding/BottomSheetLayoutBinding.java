/*
 * Binds the bottom_sheet_layout views: a LinearLayout root exposed as RelativeLayoutSheet, a
 * ListView of call types, a contact name TextView and a divider View. The inflate overloads
 * inflate the layout and delegate to bind. bind resolves the three children in order, returning
 * the binding only when all are present. Otherwise it throws a NullPointerException naming the
 * first missing id.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrebex.project.R;

public final class BottomSheetLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as a LinearLayout and filled from the root itself, so it is the same object getRoot()
   * returns.
   */
  @NonNull
  public final LinearLayout RelativeLayoutSheet;

  @NonNull
  public final ListView callTypeList;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final View dividerLine;

  private BottomSheetLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout RelativeLayoutSheet, @NonNull ListView callTypeList,
      @NonNull TextView contactName, @NonNull View dividerLine) {
    this.rootView = rootView;
    this.RelativeLayoutSheet = RelativeLayoutSheet;
    this.callTypeList = callTypeList;
    this.contactName = contactName;
    this.dividerLine = dividerLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the following addView does so only when attachToParent is true,
    // and parent must be non-null then.
    View root = inflater.inflate(R.layout.bottom_sheet_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast directly with no lookup; a root that is not a LinearLayout throws
      // ClassCastException here, before any child check.
      LinearLayout RelativeLayoutSheet = (LinearLayout) rootView;

      // The order is call_type_list, contact_name, then divider_line. If call_type_list and
      // divider_line are both absent, the message names call_type_list.
      id = R.id.call_type_list;
      ListView callTypeList = ViewBindings.findChildViewById(rootView, id);
      if (callTypeList == null) {
        break missingId;
      }

      id = R.id.contact_name;
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.divider_line;
      // A plain View type, so any widget class with the divider_line id satisfies the check.
      View dividerLine = ViewBindings.findChildViewById(rootView, id);
      if (dividerLine == null) {
        break missingId;
      }

      return new BottomSheetLayoutBinding((LinearLayout) rootView, RelativeLayoutSheet, callTypeList,
          contactName, dividerLine);
    }
    // The missing id is converted to its resource name so the exception message identifies the
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
