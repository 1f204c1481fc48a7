/*
 * Binds the views of the rates_fragment layout to typed fields so callers can reach them without
 * their own findViewById calls. Either inflate the layout through inflate, which hands the new
 * root to bind, or pass an already inflated root straight to bind. bind looks up twenty child ids
 * in a fixed order and constructs the object only if all of them are found. The first id that is
 * missing is reported through a NullPointerException naming that resource.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class RatesFragmentBinding implements ViewBinding {
  @NonNull
  public final TextView countryName;

  @NonNull
  public final LinearLayout curentCountry;

  @NonNull
  public final LinearLayout currentCountryLayoutOurRates;

  @NonNull
  public final ImageView flagImageView;

  @NonNull
  public final View horizontalLine;

  @NonNull
  public final ImageView imgHomePhone;

  @NonNull
  public final ImageView imgMobile;

  @NonNull
  public final TextView landlinePrice;

  @NonNull
  public final RelativeLayout layoutProgressPackage;

  @NonNull
  public final LinearLayout layoutSearch;

  @NonNull
  public final TextView mobilePrice;

  @NonNull
  public final LinearLayout myPackagesLayout;

  @NonNull
  public final FrameLayout noRatesLayout;

  @NonNull
  public final TextView noRatesTextView;

  @NonNull
  public final FrameLayout progressBarLayout;

  /**
   * Root of the inflated tree, returned by getRoot; it is the same object that ratesListFragment
   * refers to.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Not looked up by id: bind assigns the root view itself here, so this field and getRoot()
   * return one object.
   */
  @NonNull
  public final RelativeLayout ratesListFragment;

  @NonNull
  public final TextView ratesYourLoaction;

  @NonNull
  public final TextView textMyMinutes;

  @NonNull
  public final TextView topDestination;

  @NonNull
  public final LinearLayout topDestinationLayout;

  @NonNull
  public final TextView tvMyMinutes;

  /**
   * Private, so instances come only from bind, which calls it after every lookup has succeeded.
   */
  private RatesFragmentBinding(@NonNull RelativeLayout rootView, @NonNull TextView countryName,
      @NonNull LinearLayout curentCountry, @NonNull LinearLayout currentCountryLayoutOurRates,
      @NonNull ImageView flagImageView, @NonNull View horizontalLine,
      @NonNull ImageView imgHomePhone, @NonNull ImageView imgMobile,
      @NonNull TextView landlinePrice, @NonNull RelativeLayout layoutProgressPackage,
      @NonNull LinearLayout layoutSearch, @NonNull TextView mobilePrice,
      @NonNull LinearLayout myPackagesLayout, @NonNull FrameLayout noRatesLayout,
      @NonNull TextView noRatesTextView, @NonNull FrameLayout progressBarLayout,
      @NonNull RelativeLayout ratesListFragment, @NonNull TextView ratesYourLoaction,
      @NonNull TextView textMyMinutes, @NonNull TextView topDestination,
      @NonNull LinearLayout topDestinationLayout, @NonNull TextView tvMyMinutes) {
    this.rootView = rootView;
    this.countryName = countryName;
    this.curentCountry = curentCountry;
    this.currentCountryLayoutOurRates = currentCountryLayoutOurRates;
    this.flagImageView = flagImageView;
    this.horizontalLine = horizontalLine;
    this.imgHomePhone = imgHomePhone;
    this.imgMobile = imgMobile;
    this.landlinePrice = landlinePrice;
    this.layoutProgressPackage = layoutProgressPackage;
    this.layoutSearch = layoutSearch;
    this.mobilePrice = mobilePrice;
    this.myPackagesLayout = myPackagesLayout;
    this.noRatesLayout = noRatesLayout;
    this.noRatesTextView = noRatesTextView;
    this.progressBarLayout = progressBarLayout;
    this.ratesListFragment = ratesListFragment;
    this.ratesYourLoaction = ratesYourLoaction;
    this.textMyMinutes = textMyMinutes;
    this.topDestination = topDestination;
    this.topDestinationLayout = topDestinationLayout;
    this.tvMyMinutes = tvMyMinutes;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RatesFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RatesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attaching is
    // done by hand below instead of by the inflater. If attachToParent is true, parent must not be
    // null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.rates_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after the optional addView, so a missing id throws while the root is already
    // a child of parent.
    return bind(root);
  }

  @NonNull
  public static RatesFragmentBinding bind(@NonNull View rootView) {
    // Holds the id being looked up; after a failed lookup it still holds that id when control
    // reaches the error path below the block.
    int id;
    // Labelled block used as a jump: each null lookup breaks out to the error code after it, while
    // full success returns from inside, so the throw is reached only when a view is missing.
    missingId: {
      id = R.id.country_name;
      // Lookups run in this order and stop at the first miss. For example, if country_name and
      // curent_country exist but current_country_layout_our_rates does not, id is left at that
      // third id and the message names it.
      TextView countryName = ViewBindings.findChildViewById(rootView, id);
      if (countryName == null) {
        break missingId;
      }

      id = R.id.curent_country;
      LinearLayout curentCountry = ViewBindings.findChildViewById(rootView, id);
      if (curentCountry == null) {
        break missingId;
      }

      id = R.id.current_country_layout_our_rates;
      LinearLayout currentCountryLayoutOurRates = ViewBindings.findChildViewById(rootView, id);
      if (currentCountryLayoutOurRates == null) {
        break missingId;
      }

      id = R.id.flag_image_view;
      ImageView flagImageView = ViewBindings.findChildViewById(rootView, id);
      if (flagImageView == null) {
        break missingId;
      }

      id = R.id.horizontal_line;
      View horizontalLine = ViewBindings.findChildViewById(rootView, id);
      if (horizontalLine == null) {
        break missingId;
      }

      id = R.id.img_home_phone;
      ImageView imgHomePhone = ViewBindings.findChildViewById(rootView, id);
      if (imgHomePhone == null) {
        break missingId;
      }

      id = R.id.img_mobile;
      ImageView imgMobile = ViewBindings.findChildViewById(rootView, id);
      if (imgMobile == null) {
        break missingId;
      }

      id = R.id.landline_price;
      TextView landlinePrice = ViewBindings.findChildViewById(rootView, id);
      if (landlinePrice == null) {
        break missingId;
      }

      id = R.id.layout_progress_package;
      RelativeLayout layoutProgressPackage = ViewBindings.findChildViewById(rootView, id);
      if (layoutProgressPackage == null) {
        break missingId;
      }

      id = R.id.layout_search;
      LinearLayout layoutSearch = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearch == null) {
        break missingId;
      }

      id = R.id.mobile_price;
      TextView mobilePrice = ViewBindings.findChildViewById(rootView, id);
      if (mobilePrice == null) {
        break missingId;
      }

      id = R.id.my_packages_layout;
      LinearLayout myPackagesLayout = ViewBindings.findChildViewById(rootView, id);
      if (myPackagesLayout == null) {
        break missingId;
      }

      id = R.id.no_rates_layout;
      FrameLayout noRatesLayout = ViewBindings.findChildViewById(rootView, id);
      if (noRatesLayout == null) {
        break missingId;
      }

      id = R.id.no_rates_text_view;
      TextView noRatesTextView = ViewBindings.findChildViewById(rootView, id);
      if (noRatesTextView == null) {
        break missingId;
      }

      id = R.id.progress_bar_layout;
      FrameLayout progressBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLayout == null) {
        break missingId;
      }

      // The root is cast rather than found. If the root is not a RelativeLayout this throws
      // ClassCastException here, after the first fifteen lookups have succeeded and before the
      // remaining five run.
      RelativeLayout ratesListFragment = (RelativeLayout) rootView;

      id = R.id.rates_your_loaction;
      TextView ratesYourLoaction = ViewBindings.findChildViewById(rootView, id);
      if (ratesYourLoaction == null) {
        break missingId;
      }

      id = R.id.text_my_minutes;
      TextView textMyMinutes = ViewBindings.findChildViewById(rootView, id);
      if (textMyMinutes == null) {
        break missingId;
      }

      id = R.id.top_destination;
      TextView topDestination = ViewBindings.findChildViewById(rootView, id);
      if (topDestination == null) {
        break missingId;
      }

      id = R.id.top_destination_layout;
      LinearLayout topDestinationLayout = ViewBindings.findChildViewById(rootView, id);
      if (topDestinationLayout == null) {
        break missingId;
      }

      id = R.id.tv_my_minutes;
      TextView tvMyMinutes = ViewBindings.findChildViewById(rootView, id);
      if (tvMyMinutes == null) {
        break missingId;
      }

      // rootView is cast a second time for the root field, so the root reference and
      // ratesListFragment end up as the same view.
      return new RatesFragmentBinding((RelativeLayout) rootView, countryName, curentCountry,
          currentCountryLayoutOurRates, flagImageView, horizontalLine, imgHomePhone, imgMobile,
          landlinePrice, layoutProgressPackage, layoutSearch, mobilePrice, myPackagesLayout,
          noRatesLayout, noRatesTextView, progressBarLayout, ratesListFragment, ratesYourLoaction,
          textMyMinutes, topDestination, topDestinationLayout, tvMyMinutes);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message;
    // it throws Resources.NotFoundException if the id cannot be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
