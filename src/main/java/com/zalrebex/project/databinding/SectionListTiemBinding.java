/*
 * Binds a layout with a single named child. inflate builds the tree and passes it to bind. bind
 * looks up one required TextView under the root and wraps both in an immutable holder, or throws
 * if that view is absent.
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

public final class SectionListTiemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView sectionName;

  private SectionListTiemBinding(@NonNull LinearLayout rootView, @NonNull TextView sectionName) {
    this.rootView = rootView;
    this.sectionName = sectionName;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionListTiemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionListTiemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only guides the layout parameters here. Attaching happens separately
    // below and then needs a non-null parent.
    View root = inflater.inflate(R.layout.section_list_tiem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionListTiemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.section_name;
      TextView sectionName = ViewBindings.findChildViewById(rootView, R.id.section_name);
      if (sectionName == null) {
        break missingId;
      }

      // The root of the bound tree must be a LinearLayout; any other type fails this cast with a
      // ClassCastException.
      return new SectionListTiemBinding((LinearLayout) rootView, sectionName);
    }
    // This line is reached only through the break above, so id is always the section_name ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
