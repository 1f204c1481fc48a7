/*
 * Gives typed access to a list row layout made of an avatar ImageView, two TextViews and a divider
 * view inside a RelativeLayout root. The inflate overloads build the row from
 * msg_status_info_list_item and hand it to bind. bind resolves the four IDs in a fixed order and,
 * if any is absent, throws a NullPointerException naming the first one it could not find.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class MsgStatusInfoListItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView avatarIcon;

  @NonNull
  public final TextView date;

  /**
   * Typed as plain View, so the binding does not depend on which view class the layout uses for
   * this ID.
   */
  @NonNull
  public final View dividerLine;

  @NonNull
  public final TextView name;

  private MsgStatusInfoListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView avatarIcon, @NonNull TextView date, @NonNull View dividerLine,
      @NonNull TextView name) {
    this.rootView = rootView;
    this.avatarIcon = avatarIcon;
    this.date = date;
    this.dividerLine = dividerLine;
    this.name = name;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MsgStatusInfoListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MsgStatusInfoListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. With attachToParent true and a null parent, the
    // addView call below throws.
    View root = inflater.inflate(R.layout.msg_status_info_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MsgStatusInfoListItemBinding bind(@NonNull View rootView) {
    // Holds the ID being checked, so the exception at the end can name the one that failed.
    int id;
    missingId: {
      id = R.id.avatar_icon;
      ImageView avatarIcon = ViewBindings.findChildViewById(rootView, id);
      if (avatarIcon == null) {
        break missingId;
      }

      // Checks run in declaration order. If both date and name are absent, the error names date
      // because it is checked first.
      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.divider_line;
      View dividerLine = ViewBindings.findChildViewById(rootView, id);
      if (dividerLine == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded, and the root is cast to RelativeLayout.
      return new MsgStatusInfoListItemBinding((RelativeLayout) rootView, avatarIcon, date,
          dividerLine, name);
    }
    // getResourceName maps the stored ID back to its name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
