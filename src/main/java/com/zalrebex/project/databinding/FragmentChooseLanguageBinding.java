/*
 * Binds the fragment_choose_language layout, a FrameLayout root with one RecyclerView for the
 * language list. Both inflate overloads lead to bind, which finds the list by id and fails at
 * once, naming the id, if the layout lacks it.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentChooseLanguageBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView reciclerViewLanguage;

  private FragmentChooseLanguageBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView reciclerViewLanguage) {
    this.rootView = rootView;
    this.reciclerViewLanguage = reciclerViewLanguage;
  }

  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  @NonNull
  public FrameLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static FragmentChooseLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChooseLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the parent only shapes layout params; the view is added below,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_choose_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChooseLanguageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With one required view, the labelled block exits early only in this case, and id then
      // names recicler_view_language for the error.
      id = R.id.recicler_view_language;
      RecyclerView reciclerViewLanguage = ViewBindings.findChildViewById(rootView, id);
      if (reciclerViewLanguage == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a FrameLayout.
      return new FragmentChooseLanguageBinding((FrameLayout) rootView, reciclerViewLanguage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
