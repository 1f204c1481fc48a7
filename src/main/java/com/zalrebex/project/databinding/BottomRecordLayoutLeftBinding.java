/*
 * Binds the bottom_record_layout_left views: a LinearLayout root, which is also exposed as
 * bottomRecordContainer, plus a microphone ImageView and a timer TextView. The child ids are the
 * same as in the bottom_record_layout binding, but the inflate methods inflate
 * bottom_record_layout_left. bind resolves the two children in order and throws a
 * NullPointerException naming the first one missing.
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

public final class BottomRecordLayoutLeftBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; the root carries its own id, so it is offered as a named field too.
   */
  @NonNull
  public final LinearLayout bottomRecordContainer;

  @NonNull
  public final ImageView recordMicIcon;

  @NonNull
  public final TextView recordTimerText;

  private BottomRecordLayoutLeftBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomRecordContainer, @NonNull ImageView recordMicIcon,
      @NonNull TextView recordTimerText) {
    this.rootView = rootView;
    this.bottomRecordContainer = bottomRecordContainer;
    this.recordMicIcon = recordMicIcon;
    this.recordTimerText = recordTimerText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomRecordLayoutLeftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomRecordLayoutLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached, with parent only supplying layout params. It is added to
    // parent when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.bottom_record_layout_left, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomRecordLayoutLeftBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Taken from the root without a lookup, so this cast is the first point of failure if the
      // root is not a LinearLayout.
      LinearLayout bottomRecordContainer = (LinearLayout) rootView;

      // Lookups stop at the first miss, and id keeps that view's id for the message built after
      // the block.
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

      // rootView is passed twice, as the root and as bottomRecordContainer, so both refer to one
      // view.
      return new BottomRecordLayoutLeftBinding((LinearLayout) rootView, bottomRecordContainer,
          recordMicIcon, recordTimerText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
