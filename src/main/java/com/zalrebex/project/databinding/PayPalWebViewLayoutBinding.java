/*
 * Wraps the pay_pal_web_view_layout layout in typed view references: a SwipeRefreshLayout root
 * holding a WebView. Both inflate overloads inflate the layout and hand the new root to bind. bind
 * finds the WebView below the root and throws if it is missing. The swipeRefreshLayout field is
 * the root itself, so it and getRoot return the same object.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class PayPalWebViewLayoutBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final WebView payPalWebView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private PayPalWebViewLayoutBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull WebView payPalWebView, @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.payPalWebView = payPalWebView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PayPalWebViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PayPalWebViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here means the parent only supplies layout parameters. When attachToParent is
    // true the view is added on the next line, so parent must then be non-null.
    View root = inflater.inflate(R.layout.pay_pal_web_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PayPalWebViewLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a failed check can break out of this labeled block
    // with id naming the missing view. The code after the block turns that id into a resource
    // name.
    missingId: {
      id = R.id.payPalWebView;
      WebView payPalWebView = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (payPalWebView == null) {
        break missingId;
      }

      // The root doubles as the swipeRefreshLayout field; a root of any other type makes this cast
      // throw ClassCastException.
      SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView;

      return new PayPalWebViewLayoutBinding((SwipeRefreshLayout) rootView, payPalWebView,
          swipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
