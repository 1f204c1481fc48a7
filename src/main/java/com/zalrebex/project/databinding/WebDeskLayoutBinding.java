/*
 * Gives typed access to the views of the web_desk_layout layout. inflate creates the tree and
 * defers to bind, which looks up five children in order, divider_line_0 first and
 * scan_code_container last, then casts the root to LinearLayout and builds the instance through
 * the private constructor. A missing child stops bind with a NullPointerException naming the first
 * absent id, so no instance holds a null field.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class WebDeskLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Held only as a plain View, so any view type under divider_line_0 satisfies bind.
   */
  @NonNull
  public final View dividerLine0;

  @NonNull
  public final ImageView pasImage;

  @NonNull
  public final TextView passCodeTextDesc;

  @NonNull
  public final TextView passCodeTitle;

  @NonNull
  public final RelativeLayout scanCodeContainer;

  private WebDeskLayoutBinding(@NonNull LinearLayout rootView, @NonNull View dividerLine0,
      @NonNull ImageView pasImage, @NonNull TextView passCodeTextDesc,
      @NonNull TextView passCodeTitle, @NonNull RelativeLayout scanCodeContainer) {
    this.rootView = rootView;
    this.dividerLine0 = dividerLine0;
    this.pasImage = pasImage;
    this.passCodeTextDesc = passCodeTextDesc;
    this.passCodeTitle = passCodeTitle;
    this.scanCodeContainer = scanCodeContainer;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebDeskLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebDeskLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching uses the parent for layout parameters;
    // attachment, if asked for, is the addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.web_desk_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebDeskLayoutBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    // A break from this block carries the current id to the exception; for example, when pas_image
    // is missing, divider_line_0 has already been found and id now holds pas_image.
    missingId: {
      id = R.id.divider_line_0;
      View dividerLine0 = ViewBindings.findChildViewById(rootView, id);
      if (dividerLine0 == null) {
        break missingId;
      }

      id = R.id.pas_image;
      ImageView pasImage = ViewBindings.findChildViewById(rootView, id);
      if (pasImage == null) {
        break missingId;
      }

      id = R.id.pass_code_text_desc;
      TextView passCodeTextDesc = ViewBindings.findChildViewById(rootView, id);
      if (passCodeTextDesc == null) {
        break missingId;
      }

      id = R.id.pass_code_title;
      TextView passCodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (passCodeTitle == null) {
        break missingId;
      }

      id = R.id.scan_code_container;
      RelativeLayout scanCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (scanCodeContainer == null) {
        break missingId;
      }

      // The root cast needs a LinearLayout at the top of the bound tree, else it throws
      // ClassCastException.
      return new WebDeskLayoutBinding((LinearLayout) rootView, dividerLine0, pasImage,
          passCodeTextDesc, passCodeTitle, scanCodeContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
