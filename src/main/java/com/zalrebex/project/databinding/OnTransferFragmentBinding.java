/*
 * Binds on_transfer_fragment, a LinearLayout root holding a ProgressBar and three TextViews, and
 * exposes each as a non-null field so the caller can update progress and text without id lookups.
 * inflate creates the tree and passes its root to bind, which resolves the four views in a fixed
 * order. The binding is constructed only when all four are present; otherwise bind throws naming
 * the first missing id. The binding never sets progress or text itself.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

/**
 * Provides direct access to all views defined in on_transfer_fragment.xml.
 */
public final class OnTransferFragmentBinding {

  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds only a reference to the progress widget; its max and current values are whatever the
   * layout and the caller set.
   */
  @NonNull
  public final ProgressBar dataTransferProgressBar;

  @NonNull
  public final TextView exportImportDataTextView;

  @NonNull
  public final TextView mainTextViewOnTransferData;

  @NonNull
  public final TextView progressTextView;

  private OnTransferFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar dataTransferProgressBar, @NonNull TextView exportImportDataTextView,
      @NonNull TextView mainTextViewOnTransferData, @NonNull TextView progressTextView) {
    this.rootView = rootView;
    this.dataTransferProgressBar = dataTransferProgressBar;
    this.exportImportDataTextView = exportImportDataTextView;
    this.mainTextViewOnTransferData = mainTextViewOnTransferData;
    this.progressTextView = progressTextView;
  }

  @NonNull
  public View getRoot() {
    return getRoot_2();
  }

  @NonNull
  public LinearLayout getRoot_2() {
    return rootView;
  }

  @NonNull
  public static OnTransferFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnTransferFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null; passing false here keeps the inflated
    // root as the return value, so bind receives it rather than parent.
    View root = inflater.inflate(R.layout.on_transfer_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnTransferFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Lookups stop at the first null, so if both progressTextView and data_transfer_progress_bar
    // were absent, the exception names data_transfer_progress_bar.
    missingId: {
      id = R.id.data_transfer_progress_bar;
      ProgressBar dataTransferProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (dataTransferProgressBar == null) {
        break missingId;
      }

      // These ids are camelCase in the layout, unlike data_transfer_progress_bar, and the R
      // constants keep that spelling, so each id must be written exactly as declared.
      id = R.id.exportImportDataTextView;
      TextView exportImportDataTextView = ViewBindings.findChildViewById(rootView, id);
      if (exportImportDataTextView == null) {
        break missingId;
      }

      id = R.id.mainTextViewOnTransferData;
      TextView mainTextViewOnTransferData = ViewBindings.findChildViewById(rootView, id);
      if (mainTextViewOnTransferData == null) {
        break missingId;
      }

      id = R.id.progressTextView;
      TextView progressTextView = ViewBindings.findChildViewById(rootView, id);
      if (progressTextView == null) {
        break missingId;
      }

      // If the root is not a LinearLayout, this cast throws ClassCastException after the lookups
      // rather than the missing-view message.
      return new OnTransferFragmentBinding((LinearLayout) rootView, dataTransferProgressBar,
          exportImportDataTextView, mainTextViewOnTransferData, progressTextView);
    }
    // Runs only after a break, with id naming the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
