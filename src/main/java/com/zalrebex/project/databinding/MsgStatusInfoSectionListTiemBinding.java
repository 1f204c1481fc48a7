/*
 * Wraps a layout whose root is itself a single TextView, so the binding holds that one view twice,
 * as rootView and as sectionName. bind does no child lookup at all; it only null-checks the view
 * and casts it.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;

public final class MsgStatusInfoSectionListTiemBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView sectionName;

  private MsgStatusInfoSectionListTiemBinding(@NonNull TextView rootView,
      @NonNull TextView sectionName) {
    this.rootView = rootView;
    this.sectionName = sectionName;
  }

  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static MsgStatusInfoSectionListTiemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MsgStatusInfoSectionListTiemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.msg_status_info_section_list_tiem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MsgStatusInfoSectionListTiemBinding bind(@NonNull View rootView) {
    // An explicit null check stands in for the ID lookups used by the other bindings, since there
    // is no child to search. A null root throws with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the view is not a TextView.
    TextView textView = (TextView) rootView;

    // The same object fills both constructor arguments, so getRoot() and sectionName return the
    // identical view.
    return new MsgStatusInfoSectionListTiemBinding((TextView) rootView, textView);
  }
}
