/*
 * Gives typed access to six child views of one layout, among them a CropImageView and an EditText,
 * plus its RelativeLayout root. The inflate overloads create the tree and call bind. bind checks
 * each ID in a fixed order and either returns a holder with all fields set or throws, naming the
 * first ID it could not find. The fields are final and set once in the private constructor, so a
 * holder stays tied to the tree it was bound to. Binding a different tree means calling bind
 * again.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;
import com.zalrebex.project.screens.sms.gallery.imageedit.CropImageView;

import androidx.viewbinding.ViewBindings;

public final class SelectedToEditImageLayoutBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView defaultImageView;

  @NonNull
  public final EditText descriptionEditText;

  @NonNull
  public final RelativeLayout drawingLayout;

  @NonNull
  public final LinearLayout fileNotFoundContainer;

  @NonNull
  public final CropImageView imageView;

  @NonNull
  public final TextView tvFileNotFound;

  private SelectedToEditImageLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView defaultImageView, @NonNull EditText descriptionEditText,
      @NonNull RelativeLayout drawingLayout, @NonNull LinearLayout fileNotFoundContainer,
      @NonNull CropImageView imageView, @NonNull TextView tvFileNotFound) {
    this.rootView = rootView;
    this.defaultImageView = defaultImageView;
    this.descriptionEditText = descriptionEditText;
    this.drawingLayout = drawingLayout;
    this.fileNotFoundContainer = fileNotFoundContainer;
    this.imageView = imageView;
    this.tvFileNotFound = tvFileNotFound;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectedToEditImageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no parent-derived layout parameters and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectedToEditImageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself. Attaching is done only by the explicit addView
    // below, which requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.selected_to_edit_image_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectedToEditImageLayoutBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // The IDs are checked in alphabetical order of their names. If drawing_layout resolves but
    // file_not_found_container does not, id is left at R.id.file_not_found_container and the
    // message names that resource.
    missingId: {
      id = R.id.default_image_view;
      ImageView defaultImageView = ViewBindings.findChildViewById(rootView, R.id.default_image_view);
      if (defaultImageView == null) {
        break missingId;
      }

      id = R.id.description_edit_text;
      EditText descriptionEditText = ViewBindings.findChildViewById(rootView, R.id.description_edit_text);
      if (descriptionEditText == null) {
        break missingId;
      }

      id = R.id.drawing_layout;
      RelativeLayout drawingLayout = ViewBindings.findChildViewById(rootView, R.id.drawing_layout);
      if (drawingLayout == null) {
        break missingId;
      }

      id = R.id.file_not_found_container;
      LinearLayout fileNotFoundContainer = ViewBindings.findChildViewById(rootView, R.id.file_not_found_container);
      if (fileNotFoundContainer == null) {
        break missingId;
      }

      id = R.id.image_view;
      // The lookup result takes the type of the target variable. A view with this ID that is not a
      // CropImageView fails here with a ClassCastException rather than producing null.
      CropImageView imageView = ViewBindings.findChildViewById(rootView, R.id.image_view);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.tv_file_not_found;
      TextView tvFileNotFound = ViewBindings.findChildViewById(rootView, R.id.tv_file_not_found);
      if (tvFileNotFound == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed.
      return new SelectedToEditImageLayoutBinding((RelativeLayout) rootView, defaultImageView,
          descriptionEditText, drawingLayout, fileNotFoundContainer, imageView, tvFileNotFound);
    }
    // getResourceName turns the numeric ID into its full resource name for the message. It runs
    // only after a break, when id holds the ID of the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
