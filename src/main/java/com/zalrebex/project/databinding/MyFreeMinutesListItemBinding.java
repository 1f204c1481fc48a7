/*
 * Binds the my_free_minutes_list_item layout, three TextViews inside a RelativeLayout root.
 * inflate creates the view tree and passes it to bind. bind looks up country, min_text and minutes
 * in that order and builds the binding once all three are found. If any is absent, bind throws a
 * NullPointerException naming the first one missing.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class MyFreeMinutesListItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView country;

  @NonNull
  public final TextView minText;

  @NonNull
  public final TextView minutes;

  /**
   * Private because bind, the only caller, has already ensured that no argument is null.
   */
  private MyFreeMinutesListItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView country,
      @NonNull TextView minText, @NonNull TextView minutes) {
    this.rootView = rootView;
    this.country = country;
    this.minText = minText;
    this.minutes = minutes;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyFreeMinutesListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyFreeMinutesListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the parent only contributes layout params; attaching happens
    // in the addView step below.
    View root = inflater.inflate(R.layout.my_free_minutes_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyFreeMinutesListItemBinding bind(@NonNull View rootView) {
    // Holds the ID under test, so the error can name the view that was missing.
    int id;
    missingId: {
      id = R.id.country;
      TextView country = ViewBindings.findChildViewById(rootView, id);
      if (country == null) {
        break missingId;
      }

      id = R.id.min_text;
      TextView minText = ViewBindings.findChildViewById(rootView, id);
      if (minText == null) {
        break missingId;
      }

      // If both min_text and minutes are missing, min_text is reported because it is checked
      // earlier.
      id = R.id.minutes;
      TextView minutes = ViewBindings.findChildViewById(rootView, id);
      if (minutes == null) {
        break missingId;
      }

      // The root cast requires a RelativeLayout, otherwise ClassCastException is thrown.
      return new MyFreeMinutesListItemBinding((RelativeLayout) rootView, country, minText,
          minutes);
    }
    // Maps the failing ID to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
