/*
 * Wraps the voice_record_fragment layout: inflate builds the view tree and passes it to bind,
 * which finds the single ProgressRecorder child under record_btn, casts the root to LinearLayout
 * and stores both.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;
import com.zalrebex.project.extended.ProgressRecorder;

import androidx.viewbinding.ViewBindings;

public final class VoiceRecordFragmentBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressRecorder recordBtn;

  private VoiceRecordFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressRecorder recordBtn) {
    this.rootView = rootView;
    this.recordBtn = recordBtn;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceRecordFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoiceRecordFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false keeps the parent's layout parameters for the root while attaching
    // only through addView below; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.voice_record_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceRecordFragmentBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.record_btn;
      ProgressRecorder recordBtn = ViewBindings.findChildViewById(rootView, id);
      if (recordBtn == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new VoiceRecordFragmentBinding((LinearLayout) rootView, recordBtn);
    }
    // Only reached when record_btn was not found beneath rootView, so the message always names
    // that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
