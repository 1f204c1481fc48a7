/*
 * Binds the block_contact_list_item layout, a RelativeLayout root holding three TextViews for a
 * blocked contact's name, number and number type. The inflate overloads inflate the layout and
 * hand the root to bind. Callers with an existing root can call bind directly. bind finds the
 * TextViews in order and throws a NullPointerException naming the first one that is absent.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrebex.project.R;

public final class BlockContactListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView blockedContactName;

  @NonNull
  public final TextView blockedContactNumber;

  @NonNull
  public final TextView numberType;

  /**
   * Private constructor; bind is the only path in, so every field is non-null once an instance
   * exists.
   */
  private BlockContactListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView blockedContactName, @NonNull TextView blockedContactNumber,
      @NonNull TextView numberType) {
    this.rootView = rootView;
    this.blockedContactName = blockedContactName;
    this.blockedContactNumber = blockedContactNumber;
    this.numberType = numberType;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockContactListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlockContactListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that attaching is controlled by attachToParent alone; passing true
    // with a null parent fails on addView.
    View root = inflater.inflate(R.layout.block_contact_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlockContactListItemBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so at a break it identifies the view that was not found.
    // The lookup order is blocked_contact_name, blocked_contact_number, then number_type.
    missingId: {
      id = R.id.blocked_contact_name;
      TextView blockedContactName = ViewBindings.findChildViewById(rootView, id);
      if (blockedContactName == null) {
        break missingId;
      }

      id = R.id.blocked_contact_number;
      TextView blockedContactNumber = ViewBindings.findChildViewById(rootView, id);
      if (blockedContactNumber == null) {
        break missingId;
      }

      id = R.id.number_type;
      TextView numberType = ViewBindings.findChildViewById(rootView, id);
      if (numberType == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout last; a different root class throws ClassCastException
      // rather than the missing-view error.
      return new BlockContactListItemBinding((RelativeLayout) rootView, blockedContactName,
          blockedContactNumber, numberType);
    }
    // The resource name, not the raw integer id, goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
