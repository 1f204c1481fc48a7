/*
 * Binds a LinearLayout-rooted layout holding a single ViewPager under myfivepanelpager: inflate
 * builds the tree, bind finds the pager, casts the root and returns the binding, or throws naming
 * the missing id.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class ZangiGalleryActivityBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager myfivepanelpager;

  private ZangiGalleryActivityBinding(@NonNull LinearLayout rootView,
      @NonNull ViewPager myfivepanelpager) {
    this.rootView = rootView;
    this.myfivepanelpager = myfivepanelpager;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZangiGalleryActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZangiGalleryActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching gives the root matching layout parameters;
    // attachment happens only through addView below, which requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.zangi_gallery_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZangiGalleryActivityBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    // A null result for myfivepanelpager breaks out to the error path with id still holding that
    // lookup.
    missingId: {
      id = R.id.myfivepanelpager;
      ViewPager myfivepanelpager = ViewBindings.findChildViewById(rootView, id);
      if (myfivepanelpager == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ZangiGalleryActivityBinding((LinearLayout) rootView, myfivepanelpager);
    }
    // Only the pager lookup can fail, so the message always names myfivepanelpager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
