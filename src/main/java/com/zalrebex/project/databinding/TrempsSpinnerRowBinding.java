/*
 * Binds the tremps_spinner_row layout, a RelativeLayout holding one TextView, and returns both
 * through typed fields.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class TrempsSpinnerRowBinding {
  private final RelativeLayout rootView;

  public final TextView trempsSpinnerText;

  private TrempsSpinnerRowBinding(RelativeLayout rootView, TextView trempsSpinnerText) {
    this.rootView = rootView;
    this.trempsSpinnerText = trempsSpinnerText;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static TrempsSpinnerRowBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static TrempsSpinnerRowBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching, so the returned view is the row root. Attaching, when requested,
    // happens next and needs a non-null parent.
    View root = inflater.inflate(R.layout.tremps_spinner_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TrempsSpinnerRowBinding bind(View rootView) {
    // With a single required view no labeled block is needed. A failed lookup throws at once,
    // naming the resource of tremps_spinner_text.
    int id = R.id.tremps_spinner_text;
    TextView trempsSpinnerText = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (trempsSpinnerText == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must be a RelativeLayout, or this cast throws ClassCastException.
    return new TrempsSpinnerRowBinding((RelativeLayout) rootView, trempsSpinnerText);
  }
}
