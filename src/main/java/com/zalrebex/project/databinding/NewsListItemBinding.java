/*
 * Binds the news_list_item layout, a single TextView under a RelativeLayout root. inflate passes
 * the new view to bind, which looks up txtNewsSource and either returns the binding or throws a
 * NullPointerException naming that ID.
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

public final class NewsListItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView txtNewsSource;

  private NewsListItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView txtNewsSource) {
    this.rootView = rootView;
    this.txtNewsSource = txtNewsSource;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. With attachToParent true, a null parent makes
    // addView throw.
    View root = inflater.inflate(R.layout.news_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewsListItemBinding bind(@NonNull View rootView) {
    int id;
    // Even with a single lookup, a missing view breaks out of this block to the shared exception
    // below.
    missingId: {
      id = R.id.txtNewsSource;
      TextView txtNewsSource = ViewBindings.findChildViewById(rootView, id);
      if (txtNewsSource == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout.
      return new NewsListItemBinding((RelativeLayout) rootView, txtNewsSource);
    }
    // Resolves txtNewsSource's name for the message; it is the only ID this method can report.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
