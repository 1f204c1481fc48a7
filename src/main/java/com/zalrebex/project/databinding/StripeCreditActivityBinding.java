/*
 * Holds typed references to thirteen child views of the stripe_credit_activity layout, whose root
 * is a LinearLayout. Callers get an instance either from one of the two inflate overloads or by
 * passing an existing root to bind, and both paths end in bind. bind looks up each child by id and
 * builds the object only when all thirteen are found. With a private constructor and final fields,
 * a returned instance keeps every reference non-null and never switches to another view.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.zalrebex.project.R;
import com.google.android.material.appbar.AppBarLayout;
import com.stripe.android.view.CardInputWidget;

import androidx.viewbinding.ViewBindings;

public final class StripeCreditActivityBinding {
  /**
   * bind casts the passed view to LinearLayout, so a layout whose root has another type fails with
   * ClassCastException before this field is ever set.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout buyCreditActivityLayout;

  @NonNull
  public final ImageView cardImg;

  @NonNull
  public final CardInputWidget cardInputWidget;

  @NonNull
  public final AppBarLayout layoutTop;

  @NonNull
  public final Button payCreditButton;

  @NonNull
  public final TextView payNoStoring;

  @NonNull
  public final TextView payText;

  /**
   * Despite its name this field is a RelativeLayout container; the ProgressBar widget itself is
   * progressBar2.
   */
  @NonNull
  public final RelativeLayout progressBar;

  @NonNull
  public final ProgressBar progressBar2;

  @NonNull
  public final ScrollView stripeScroll;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Typed as plain View, so bind applies no cast for this id and accepts a view of any class under
   * it.
   */
  @NonNull
  public final View toolbarShadow;

  @NonNull
  public final TextView totalPayText;

  private StripeCreditActivityBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout buyCreditActivityLayout, @NonNull ImageView cardImg,
      @NonNull CardInputWidget cardInputWidget, @NonNull AppBarLayout layoutTop,
      @NonNull Button payCreditButton, @NonNull TextView payNoStoring, @NonNull TextView payText,
      @NonNull RelativeLayout progressBar, @NonNull ProgressBar progressBar2,
      @NonNull ScrollView stripeScroll, @NonNull Toolbar toolbar, @NonNull View toolbarShadow,
      @NonNull TextView totalPayText) {
    this.rootView = rootView;
    this.buyCreditActivityLayout = buyCreditActivityLayout;
    this.cardImg = cardImg;
    this.cardInputWidget = cardInputWidget;
    this.layoutTop = layoutTop;
    this.payCreditButton = payCreditButton;
    this.payNoStoring = payNoStoring;
    this.payText = payText;
    this.progressBar = progressBar;
    this.progressBar2 = progressBar2;
    this.stripeScroll = stripeScroll;
    this.toolbar = toolbar;
    this.toolbarShadow = toolbarShadow;
    this.totalPayText = totalPayText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StripeCreditActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a parent and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StripeCreditActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, even when attaching is requested. A non-null parent still shapes
    // the root's layout params, and attaching is done as a separate step below.
    View root = inflater.inflate(R.layout.stripe_credit_activity, parent, false);
    // parent must be non-null whenever attachToParent is true, otherwise addView is called on null
    // and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so if a required view is missing the exception is thrown while
    // the root is already inside parent.
    return bind(root);
  }

  @NonNull
  public static StripeCreditActivityBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    // Each lookup casts the found view to its field's type, so a view with the right id but the
    // wrong class throws ClassCastException rather than taking the missing-id path.
    missingId: {
      // Ids are checked in this fixed order, and the first absent one decides the message. For
      // example, if card_img and pay_text are both missing, id still holds card_img when the break
      // fires, so only card_img is reported.
      id = R.id.buy_credit_activity_layout;
      RelativeLayout buyCreditActivityLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (buyCreditActivityLayout == null) {
        break missingId;
      }

      id = R.id.card_img;
      ImageView cardImg = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (cardImg == null) {
        break missingId;
      }

      id = R.id.card_input_widget;
      CardInputWidget cardInputWidget = (CardInputWidget) ViewBindings.findChildViewById(rootView, id);
      if (cardInputWidget == null) {
        break missingId;
      }

      id = R.id.layout_top;
      AppBarLayout layoutTop = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutTop == null) {
        break missingId;
      }

      id = R.id.pay_credit_button;
      Button payCreditButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (payCreditButton == null) {
        break missingId;
      }

      id = R.id.pay_no_storing;
      TextView payNoStoring = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (payNoStoring == null) {
        break missingId;
      }

      id = R.id.pay_text;
      TextView payText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (payText == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      RelativeLayout progressBar = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressBar2;
      ProgressBar progressBar2 = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar2 == null) {
        break missingId;
      }

      id = R.id.stripe_scroll;
      ScrollView stripeScroll = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (stripeScroll == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_shadow;
      View toolbarShadow = ViewBindings.findChildViewById(rootView, id);
      if (toolbarShadow == null) {
        break missingId;
      }

      id = R.id.total_pay_text;
      TextView totalPayText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (totalPayText == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned non-null.
      return new StripeCreditActivityBinding((LinearLayout) rootView, buyCreditActivityLayout,
          cardImg, cardInputWidget, layoutTop, payCreditButton, payNoStoring, payText, progressBar,
          progressBar2, stripeScroll, toolbar, toolbarShadow, totalPayText);
    }
    // Turns the numeric id left by the break into its full resource name, so the exception message
    // names the missing view rather than showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
