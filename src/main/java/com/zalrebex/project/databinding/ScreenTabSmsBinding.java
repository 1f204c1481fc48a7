package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrebex.project.R;

/**
 * Binding for the chats tab, built from R.layout.screen_tab_sms: the conversation list, the empty
 * state, and the private number panel. Every child is required.
 */
public final class ScreenTabSmsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout conversationsLayout;

  @NonNull
  public final RecyclerView conversationsList;

  @NonNull
  public final View hideKeyboardView;

  @NonNull
  public final LinearLayout noMessagesLayout;

  @NonNull
  public final TextView noMessagesText;

  @NonNull
  public final ImageView privateNumberInfoButton;

  @NonNull
  public final LinearLayout privateNumberLayout;

  @NonNull
  public final ProgressBar searchProgress;

  @NonNull
  public final ProgressBar shareProgress;

  @NonNull
  public final ImageView sharePrivateNumberButton;

  @NonNull
  public final TextView sharePrivateNumberTitle;

  @NonNull
  public final TextView textHint;

  private ScreenTabSmsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout conversationsLayout, @NonNull RecyclerView conversationsList,
      @NonNull View hideKeyboardView, @NonNull LinearLayout noMessagesLayout,
      @NonNull TextView noMessagesText, @NonNull ImageView privateNumberInfoButton,
      @NonNull LinearLayout privateNumberLayout, @NonNull ProgressBar searchProgress,
      @NonNull ProgressBar shareProgress, @NonNull ImageView sharePrivateNumberButton,
      @NonNull TextView sharePrivateNumberTitle, @NonNull TextView textHint) {
    this.rootView = rootView;
    this.conversationsLayout = conversationsLayout;
    this.conversationsList = conversationsList;
    this.hideKeyboardView = hideKeyboardView;
    this.noMessagesLayout = noMessagesLayout;
    this.noMessagesText = noMessagesText;
    this.privateNumberInfoButton = privateNumberInfoButton;
    this.privateNumberLayout = privateNumberLayout;
    this.searchProgress = searchProgress;
    this.shareProgress = shareProgress;
    this.sharePrivateNumberButton = sharePrivateNumberButton;
    this.sharePrivateNumberTitle = sharePrivateNumberTitle;
    this.textHint = textHint;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreenTabSmsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScreenTabSmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.screen_tab_sms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScreenTabSmsBinding bind(@NonNull View rootView) {
    int id;
    // The first view not found breaks out with id naming it.
    missingId: {
      id = R.id.conversations_layout;
      RelativeLayout conversationsLayout = ViewBindings.findChildViewById(rootView, id);
      if (conversationsLayout == null) {
        break missingId;
      }

      id = R.id.conversations_list;
      RecyclerView conversationsList = ViewBindings.findChildViewById(rootView, id);
      if (conversationsList == null) {
        break missingId;
      }

      id = R.id.hide_keyboard_view;
      View hideKeyboardView = ViewBindings.findChildViewById(rootView, id);
      if (hideKeyboardView == null) {
        break missingId;
      }

      id = R.id.no_messages_layout;
      LinearLayout noMessagesLayout = ViewBindings.findChildViewById(rootView, id);
      if (noMessagesLayout == null) {
        break missingId;
      }

      id = R.id.no_messages_text;
      TextView noMessagesText = ViewBindings.findChildViewById(rootView, id);
      if (noMessagesText == null) {
        break missingId;
      }

      id = R.id.private_number_info_button;
      ImageView privateNumberInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (privateNumberInfoButton == null) {
        break missingId;
      }

      id = R.id.private_number_layout;
      LinearLayout privateNumberLayout = ViewBindings.findChildViewById(rootView, id);
      if (privateNumberLayout == null) {
        break missingId;
      }

      id = R.id.search_progress;
      ProgressBar searchProgress = ViewBindings.findChildViewById(rootView, id);
      if (searchProgress == null) {
        break missingId;
      }

      id = R.id.share_progress;
      ProgressBar shareProgress = ViewBindings.findChildViewById(rootView, id);
      if (shareProgress == null) {
        break missingId;
      }

      id = R.id.share_private_number_button;
      ImageView sharePrivateNumberButton = ViewBindings.findChildViewById(rootView, id);
      if (sharePrivateNumberButton == null) {
        break missingId;
      }

      id = R.id.share_private_number_title;
      TextView sharePrivateNumberTitle = ViewBindings.findChildViewById(rootView, id);
      if (sharePrivateNumberTitle == null) {
        break missingId;
      }

      id = R.id.text_hint;
      TextView textHint = ViewBindings.findChildViewById(rootView, id);
      if (textHint == null) {
        break missingId;
      }

      return new ScreenTabSmsBinding((RelativeLayout) rootView, conversationsLayout,
          conversationsList, hideKeyboardView, noMessagesLayout, noMessagesText,
          privateNumberInfoButton, privateNumberLayout, searchProgress, shareProgress,
          sharePrivateNumberButton, sharePrivateNumberTitle, textHint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
