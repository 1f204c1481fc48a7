/*
 * Binds the fragment_low_data_usage layout, whose LinearLayout root holds two SwitchCompat toggles
 * in FrameLayout containers and an affects section of three image and text pairs inside a
 * ConstraintLayout. inflate creates the tree and passes it to bind, and bind may also take a tree
 * inflated elsewhere. bind looks up all twelve children in a fixed order and only then calls the
 * private constructor, so a built instance never has a null field. The first id that cannot be
 * found stops the search and is reported by name.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentLowDataUsageBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The three affect images and three affect texts are separate views; bind looks them up in the
   * order one, three, two, so when several are missing the error names the three id before the two
   * id.
   */
  @NonNull
  public final ImageView affectOneImage;

  @NonNull
  public final ImageView affectThreeImage;

  @NonNull
  public final ImageView affectTwoImage;

  @NonNull
  public final ConstraintLayout lowDataAffectsLayout;

  /**
   * Each switch and its FrameLayout container are found as distinct views, and both ids must exist
   * in the layout.
   */
  @NonNull
  public final SwitchCompat switchCellular;

  @NonNull
  public final FrameLayout switchCellularContainer;

  @NonNull
  public final SwitchCompat switchWiFi;

  @NonNull
  public final FrameLayout switchWiFiContainer;

  @NonNull
  public final TextView tvAffectOne;

  @NonNull
  public final TextView tvAffectThree;

  @NonNull
  public final TextView tvAffectTwo;

  @NonNull
  public final TextView tvLowDataAffects;

  private FragmentLowDataUsageBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView affectOneImage, @NonNull ImageView affectThreeImage,
      @NonNull ImageView affectTwoImage, @NonNull ConstraintLayout lowDataAffectsLayout,
      @NonNull SwitchCompat switchCellular, @NonNull FrameLayout switchCellularContainer,
      @NonNull SwitchCompat switchWiFi, @NonNull FrameLayout switchWiFiContainer,
      @NonNull TextView tvAffectOne, @NonNull TextView tvAffectThree,
      @NonNull TextView tvAffectTwo, @NonNull TextView tvLowDataAffects) {
    this.rootView = rootView;
    this.affectOneImage = affectOneImage;
    this.affectThreeImage = affectThreeImage;
    this.affectTwoImage = affectTwoImage;
    this.lowDataAffectsLayout = lowDataAffectsLayout;
    this.switchCellular = switchCellular;
    this.switchCellularContainer = switchCellularContainer;
    this.switchWiFi = switchWiFi;
    this.switchWiFiContainer = switchWiFiContainer;
    this.tvAffectOne = tvAffectOne;
    this.tvAffectThree = tvAffectThree;
    this.tvAffectTwo = tvAffectTwo;
    this.tvLowDataAffects = tvLowDataAffects;
  }

  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  @NonNull
  public LinearLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static FragmentLowDataUsageBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated root gets no layout params from a container until it is
    // attached later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLowDataUsageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so only parent's layout params apply; the explicit addView below then
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_low_data_usage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLowDataUsageBinding bind(@NonNull View rootView) {
    // id holds the most recently requested resource id, so after a break it is the first missing
    // one; for example, if switch_cellular is absent, later ids such as switch_wi_fi are never
    // tried.
    int id;
    missingId: {
      id = R.id.affect_one_image;
      // The generic lookup is cast on assignment, so a view found under this id but of another
      // class throws ClassCastException instead of reaching the missing-id error.
      ImageView affectOneImage = ViewBindings.findChildViewById(rootView, id);
      if (affectOneImage == null) {
        break missingId;
      }

      id = R.id.affect_three_image;
      ImageView affectThreeImage = ViewBindings.findChildViewById(rootView, id);
      if (affectThreeImage == null) {
        break missingId;
      }

      id = R.id.affect_two_image;
      ImageView affectTwoImage = ViewBindings.findChildViewById(rootView, id);
      if (affectTwoImage == null) {
        break missingId;
      }

      id = R.id.low_data_affects_layout;
      ConstraintLayout lowDataAffectsLayout = ViewBindings.findChildViewById(rootView, id);
      if (lowDataAffectsLayout == null) {
        break missingId;
      }

      id = R.id.switch_cellular;
      SwitchCompat switchCellular = ViewBindings.findChildViewById(rootView, id);
      if (switchCellular == null) {
        break missingId;
      }

      id = R.id.switch_cellular_container;
      FrameLayout switchCellularContainer = ViewBindings.findChildViewById(rootView, id);
      if (switchCellularContainer == null) {
        break missingId;
      }

      id = R.id.switch_wi_fi;
      SwitchCompat switchWiFi = ViewBindings.findChildViewById(rootView, id);
      if (switchWiFi == null) {
        break missingId;
      }

      id = R.id.switch_wi_fi_container;
      FrameLayout switchWiFiContainer = ViewBindings.findChildViewById(rootView, id);
      if (switchWiFiContainer == null) {
        break missingId;
      }

      id = R.id.tv_affect_one;
      TextView tvAffectOne = ViewBindings.findChildViewById(rootView, id);
      if (tvAffectOne == null) {
        break missingId;
      }

      id = R.id.tv_affect_three;
      TextView tvAffectThree = ViewBindings.findChildViewById(rootView, id);
      if (tvAffectThree == null) {
        break missingId;
      }

      id = R.id.tv_affect_two;
      TextView tvAffectTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvAffectTwo == null) {
        break missingId;
      }

      id = R.id.tv_low_data_affects;
      TextView tvLowDataAffects = ViewBindings.findChildViewById(rootView, id);
      if (tvLowDataAffects == null) {
        break missingId;
      }

      // Reached only when all twelve lookups found a view; the root must be a LinearLayout or this
      // cast throws.
      return new FragmentLowDataUsageBinding((LinearLayout) rootView, affectOneImage,
          affectThreeImage, affectTwoImage, lowDataAffectsLayout, switchCellular,
          switchCellularContainer, switchWiFi, switchWiFiContainer, tvAffectOne, tvAffectThree,
          tvAffectTwo, tvLowDataAffects);
    }
    // getResourceName turns the numeric id into a package:id/name string so the exception says
    // which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
