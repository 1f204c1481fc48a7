/*
 * Holds typed references to ten required child views of one layout, among them an appcompat
 * Toolbar, a material AppBarLayout, a HorizontalScrollView, a ProgressBar and an EditText, under a
 * RelativeLayout root. The inflate overloads create the tree and hand it to bind. bind resolves
 * each ID in alphabetical order of the names and passes every result, with the cast root, to the
 * private constructor. If any lookup returns null, bind throws instead of returning. A holder
 * therefore exists only when all ten views were found with the expected types.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.zalrebex.project.R;
import com.google.android.material.appbar.AppBarLayout;

import androidx.viewbinding.ViewBindings;

public final class SendSmsActivityBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout centralContainer;

  @NonNull
  public final View divId;

  @NonNull
  public final LinearLayout groupChatMembersLayout;

  @NonNull
  public final AppBarLayout layoutTop;

  @NonNull
  public final HorizontalScrollView membersHorizontalScrollView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView sendSmsButton;

  @NonNull
  public final RelativeLayout sendTextContainer;

  @NonNull
  public final EditText smsBodyArea;

  @NonNull
  public final Toolbar toolbar;

  private SendSmsActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout centralContainer, @NonNull View divId,
      @NonNull LinearLayout groupChatMembersLayout, @NonNull AppBarLayout layoutTop,
      @NonNull HorizontalScrollView membersHorizontalScrollView, @NonNull ProgressBar progressBar,
      @NonNull ImageView sendSmsButton, @NonNull RelativeLayout sendTextContainer,
      @NonNull EditText smsBodyArea, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.centralContainer = centralContainer;
    this.divId = divId;
    this.groupChatMembersLayout = groupChatMembersLayout;
    this.layoutTop = layoutTop;
    this.membersHorizontalScrollView = membersHorizontalScrollView;
    this.progressBar = progressBar;
    this.sendSmsButton = sendSmsButton;
    this.sendTextContainer = sendTextContainer;
    this.smsBodyArea = smsBodyArea;
    this.toolbar = toolbar;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SendSmsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached, so the caller must install getRoot, for example as a
    // screen's content view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SendSmsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the inflater from attaching. Attachment happens only in the explicit
    // addView below, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.send_sms_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SendSmsActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Any null lookup breaks to the throw after this block. With ten lookups in alphabetical
    // order, a tree missing both progress_bar and toolbar reports only progress_bar, because it is
    // checked first.
    missingId: {
      id = R.id.central_container;
      RelativeLayout centralContainer = ViewBindings.findChildViewById(rootView, R.id.central_container);
      if (centralContainer == null) {
        break missingId;
      }

      id = R.id.div_id;
      // This is held as a plain View, so any view class under this ID is accepted.
      View divId = ViewBindings.findChildViewById(rootView, R.id.div_id);
      if (divId == null) {
        break missingId;
      }

      id = R.id.group_chat_members_layout;
      LinearLayout groupChatMembersLayout = ViewBindings.findChildViewById(rootView, R.id.group_chat_members_layout);
      if (groupChatMembersLayout == null) {
        break missingId;
      }

      id = R.id.layout_top;
      // The assignment requires an AppBarLayout from the material library. A view of another class
      // under this ID fails with a ClassCastException.
      AppBarLayout layoutTop = ViewBindings.findChildViewById(rootView, R.id.layout_top);
      if (layoutTop == null) {
        break missingId;
      }

      id = R.id.members_horizontal_scroll_view;
      HorizontalScrollView membersHorizontalScrollView = ViewBindings.findChildViewById(rootView, R.id.members_horizontal_scroll_view);
      if (membersHorizontalScrollView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, R.id.progress_bar);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.send_sms_button;
      ImageView sendSmsButton = ViewBindings.findChildViewById(rootView, R.id.send_sms_button);
      if (sendSmsButton == null) {
        break missingId;
      }

      id = R.id.send_text_container;
      RelativeLayout sendTextContainer = ViewBindings.findChildViewById(rootView, R.id.send_text_container);
      if (sendTextContainer == null) {
        break missingId;
      }

      id = R.id.sms_body_area;
      EditText smsBodyArea = ViewBindings.findChildViewById(rootView, R.id.sms_body_area);
      if (smsBodyArea == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The Toolbar type here is the androidx.appcompat one. A framework android.widget.Toolbar
      // under this ID does not match and fails with a ClassCastException.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed.
      return new SendSmsActivityBinding((RelativeLayout) rootView, centralContainer, divId,
          groupChatMembersLayout, layoutTop, membersHorizontalScrollView, progressBar, sendSmsButton,
          sendTextContainer, smsBodyArea, toolbar);
    }
    // id always holds the ID from the last lookup attempted, which is the one that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
