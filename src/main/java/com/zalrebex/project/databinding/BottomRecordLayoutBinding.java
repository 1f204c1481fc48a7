/*
 * Binds the bottom_record_layout views: a LinearLayout root, a microphone ImageView and a timer
 * TextView. The root is also exposed as bottomRecordLayout. inflate builds the tree and passes it
 * to bind. bind looks up the two children in order and throws a NullPointerException naming the
 * first missing id.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrebex.project.R;

public final class BottomRecordLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same LinearLayout as rootView, so getRoot() and this field are interchangeable.
   */
  @NonNull
  public final LinearLayout bottomRecordLayout;

  @NonNull
  public final ImageView recordMicIcon;

  @NonNull
  public final TextView recordTimerText;

  private BottomRecordLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomRecordLayout, @NonNull ImageView recordMicIcon,
      @NonNull TextView recordTimerText) {
    this.rootView = rootView;
    this.bottomRecordLayout = bottomRecordLayout;
    this.recordMicIcon = recordMicIcon;
    this.recordTimerText = recordTimerText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomRecordLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomRecordLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; addView below attaches only when attachToParent is true,
    // and parent must be non-null in that case.
    View root = inflater.inflate(R.layout.bottom_record_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomRecordLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is the root itself, found without a lookup. The cast throws ClassCastException at
      // once if the root is not a LinearLayout.
      LinearLayout bottomRecordLayout = (LinearLayout) rootView;

      // record_mic_icon is checked before record_timer_text; the first null breaks out with id
      // naming that view.
      id = R.id.record_mic_icon;
      ImageView recordMicIcon = ViewBindings.findChildViewById(rootView, id);
      if (recordMicIcon == null) {
        break missingId;
      }

      id = R.id.record_timer_text;
      TextView recordTimerText = ViewBindings.findChildViewById(rootView, id);
      if (recordTimerText == null) {
        break missingId;
      }

      // The same rootView is cast again for the root field, so both constructor arguments are one
      // object.
      return new BottomRecordLayoutBinding((LinearLayout) rootView, bottomRecordLayout, recordMicIcon,
          recordTimerText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
