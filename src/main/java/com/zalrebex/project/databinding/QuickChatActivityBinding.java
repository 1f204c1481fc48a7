/*
 * Wraps the quick_chat_activity layout, whose root is a RelativeLayout with no child views looked
 * up. bind only checks the root for null and casts it. That single view fills both getRoot and the
 * quickActivityLayout field.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;

public final class QuickChatActivityBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Refers to the same object as rootView; bind assigns the root to both.
   */
  @NonNull
  public final RelativeLayout quickActivityLayout;

  private QuickChatActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout quickActivityLayout) {
    this.rootView = rootView;
    this.quickActivityLayout = quickActivityLayout;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuickChatActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuickChatActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.quick_chat_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuickChatActivityBinding bind(@NonNull View rootView) {
    // This check and the casts below are the only ways bind can fail, since no child IDs are
    // resolved.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RelativeLayout quickActivityLayout = (RelativeLayout) rootView;

    return new QuickChatActivityBinding((RelativeLayout) rootView, quickActivityLayout);
  }
}
