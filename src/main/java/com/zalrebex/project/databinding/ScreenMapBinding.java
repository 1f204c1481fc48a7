/*
 * Gives typed access to the views of the map layout screen_map, whose root must be a
 * RelativeLayout. The views include an AppBarLayout with a Toolbar, two FloatingActionButtons and
 * a bottom-sheet LinearLayout. inflate builds the tree without attaching, adds it to the parent
 * only if asked, and passes the root to bind. bind requires all eight children and throws on the
 * first id it cannot find, so each field of a returned binding is non-null.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.zalrebex.project.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.viewbinding.ViewBindings;

public final class ScreenMapBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Must be a Material AppBarLayout or a subclass, because bind assigns the generic lookup result
   * to this type.
   */
  @NonNull
  public final AppBarLayout layoutTop;

  @NonNull
  public final LinearLayout locationBottomSheet;

  @NonNull
  public final FloatingActionButton myLocationId;

  @NonNull
  public final FloatingActionButton openWithLocation;

  @NonNull
  public final TextView sendLocationText;

  @NonNull
  public final TextView targetLocation;

  /**
   * The AppCompat Toolbar class: the view with id toolbar must be this type, or the assignment in
   * bind throws ClassCastException.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Typed as a plain View, so any view class with id toolbar_shadow satisfies bind.
   */
  @NonNull
  public final View toolbarShadow;

  private ScreenMapBinding(@NonNull RelativeLayout rootView, @NonNull AppBarLayout layoutTop,
      @NonNull LinearLayout locationBottomSheet, @NonNull FloatingActionButton myLocationId,
      @NonNull FloatingActionButton openWithLocation, @NonNull TextView sendLocationText,
      @NonNull TextView targetLocation, @NonNull Toolbar toolbar, @NonNull View toolbarShadow) {
    this.rootView = rootView;
    this.layoutTop = layoutTop;
    this.locationBottomSheet = locationBottomSheet;
    this.myLocationId = myLocationId;
    this.openWithLocation = openWithLocation;
    this.sendLocationText = sendLocationText;
    this.targetLocation = targetLocation;
    this.toolbar = toolbar;
    this.toolbarShadow = toolbarShadow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreenMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScreenMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With a null parent, the root's layout_ attributes are not resolved. attachToRoot is false
    // either way, so the inflater returns the root itself.
    View root = inflater.inflate(R.layout.screen_map, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScreenMapBinding bind(@NonNull View rootView) {
    // After a break, this still holds the id whose lookup returned null.
    int id;
    // The lookups run in a fixed order. For example, if both toolbar and toolbar_shadow are
    // absent, only toolbar is reported, because the first break skips the rest.
    missingId: {
      id = R.id.layout_top;
      AppBarLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutTop == null) {
        break missingId;
      }

      id = R.id.location_bottom_sheet;
      LinearLayout locationBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (locationBottomSheet == null) {
        break missingId;
      }

      id = R.id.my_location_id;
      FloatingActionButton myLocationId = ViewBindings.findChildViewById(rootView, id);
      if (myLocationId == null) {
        break missingId;
      }

      id = R.id.open_with_location;
      FloatingActionButton openWithLocation = ViewBindings.findChildViewById(rootView, id);
      if (openWithLocation == null) {
        break missingId;
      }

      id = R.id.send_location_text;
      TextView sendLocationText = ViewBindings.findChildViewById(rootView, id);
      if (sendLocationText == null) {
        break missingId;
      }

      id = R.id.target_location;
      TextView targetLocation = ViewBindings.findChildViewById(rootView, id);
      if (targetLocation == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_shadow;
      View toolbarShadow = ViewBindings.findChildViewById(rootView, id);
      if (toolbarShadow == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if it is not a RelativeLayout.
      return new ScreenMapBinding((RelativeLayout) rootView, layoutTop, locationBottomSheet,
          myLocationId, openWithLocation, sendLocationText, targetLocation, toolbar, toolbarShadow);
    }
    // The failing id is turned into its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
