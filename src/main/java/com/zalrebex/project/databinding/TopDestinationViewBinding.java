/*
 * Wraps the top_destination_view layout so callers reach its seven child views through typed
 * fields instead of repeated lookups. Both inflate overloads end in bind, which resolves every
 * child by id and is the only caller of the private constructor, so every instance holds all seven
 * views. A caller either inflates fresh views or hands bind an already inflated root, then reads
 * the fields or getRoot.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class TopDestinationViewBinding {
  /**
   * Kept private and exposed through getRoot. bind casts the inflated root to LinearLayout, so a
   * layout whose top element is another type fails there with ClassCastException.
   */
  private final LinearLayout rootView;

  public final TextView countryName;

  public final ImageView flagImageView;

  public final ImageView imgHomePhone;

  public final ImageView imgMobilePhone;

  public final TextView landlinePrice;

  public final LinearLayout layoutUsd;

  public final TextView mobilePrice;

  private TopDestinationViewBinding(LinearLayout rootView, TextView countryName,
      ImageView flagImageView, ImageView imgHomePhone, ImageView imgMobilePhone,
      TextView landlinePrice, LinearLayout layoutUsd, TextView mobilePrice) {
    this.rootView = rootView;
    this.countryName = countryName;
    this.flagImageView = flagImageView;
    this.imgHomePhone = imgHomePhone;
    this.imgMobilePhone = imgMobilePhone;
    this.landlinePrice = landlinePrice;
    this.layoutUsd = layoutUsd;
    this.mobilePrice = mobilePrice;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static TopDestinationViewBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent, so the layout's root layout parameters are not resolved against any
    // container, and nothing is attached.
    return inflate(inflater, null, false);
  }

  public static TopDestinationViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false, so the call returns the layout's own root rather than the
    // parent. The parent, when given, only supplies layout params, and attaching happens in the
    // branch below.
    View root = inflater.inflate(R.layout.top_destination_view, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  public static TopDestinationViewBinding bind(View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      // Lookups run in this fixed order and stop at the first miss. For example, if country_name
      // and flag_image_view resolve but img_home_phone does not, id still holds
      // R.id.img_home_phone and the message names that resource.
      id = R.id.country_name;
      TextView countryName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (countryName == null) {
        break missingId;
      }

      id = R.id.flag_image_view;
      ImageView flagImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (flagImageView == null) {
        break missingId;
      }

      id = R.id.img_home_phone;
      ImageView imgHomePhone = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgHomePhone == null) {
        break missingId;
      }

      id = R.id.img_mobile_phone;
      ImageView imgMobilePhone = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgMobilePhone == null) {
        break missingId;
      }

      id = R.id.landline_price;
      TextView landlinePrice = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (landlinePrice == null) {
        break missingId;
      }

      id = R.id.layout_usd;
      LinearLayout layoutUsd = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutUsd == null) {
        break missingId;
      }

      id = R.id.mobile_price;
      TextView mobilePrice = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (mobilePrice == null) {
        break missingId;
      }

      return new TopDestinationViewBinding((LinearLayout) rootView, countryName, flagImageView,
          imgHomePhone, imgMobilePhone, landlinePrice, layoutUsd, mobilePrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
