/*
 * Binds the block_contact_list_footer layout, which exposes no child views. The binding holds only
 * its LinearLayout root. bind therefore performs no id lookups; it rejects a null root and casts
 * the rest.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrebex.project.R;

public final class BlockContactListFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private BlockContactListFooterBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockContactListFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlockContactListFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.block_contact_list_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlockContactListFooterBinding bind(@NonNull View rootView) {
    // Unlike the other bind methods, this one has no lookup that would fail first, so it checks
    // null explicitly. A null root throws a NullPointerException with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any class other than LinearLayout fails here with a ClassCastException.
    return new BlockContactListFooterBinding((LinearLayout) rootView);
  }
}
