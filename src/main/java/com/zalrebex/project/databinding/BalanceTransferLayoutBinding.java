/*
 * Binds the balance_transfer_layout views into one object with fourteen typed child fields plus
 * the LinearLayout root. The children include an amount EditText, balance text and loader, a
 * contact search field and list holders, a seek bar and a single-contact row. Both inflate
 * overloads end in bind, which resolves the children one at a time in a fixed order. Only when all
 * fourteen are found does bind build the object; otherwise it throws a NullPointerException naming
 * the first missing id. The fields are final and public, so callers read them directly and never
 * replace them.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrebex.project.R;

public final class BalanceTransferLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText amountCountEditText;

  @NonNull
  public final TextView amountText;

  @NonNull
  public final TextView balance;

  @NonNull
  public final RelativeLayout balanceLayout;

  @NonNull
  public final ProgressBar balanceLoader;

  @NonNull
  public final TextView balanceTextId;

  @NonNull
  public final LinearLayout contactListHolder;

  @NonNull
  public final RelativeLayout contactListLayout;

  @NonNull
  public final EditText contactsSearchEt;

  @NonNull
  public final View dividerLine0;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final ImageView singlContactAvatar;

  @NonNull
  public final TextView singleContactNumber;

  @NonNull
  public final RelativeLayout singleMessageContactLayout;

  private BalanceTransferLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull EditText amountCountEditText, @NonNull TextView amountText,
      @NonNull TextView balance, @NonNull RelativeLayout balanceLayout,
      @NonNull ProgressBar balanceLoader, @NonNull TextView balanceTextId,
      @NonNull LinearLayout contactListHolder, @NonNull RelativeLayout contactListLayout,
      @NonNull EditText contactsSearchEt, @NonNull View dividerLine0, @NonNull SeekBar seekBar,
      @NonNull ImageView singlContactAvatar, @NonNull TextView singleContactNumber,
      @NonNull RelativeLayout singleMessageContactLayout) {
    this.rootView = rootView;
    this.amountCountEditText = amountCountEditText;
    this.amountText = amountText;
    this.balance = balance;
    this.balanceLayout = balanceLayout;
    this.balanceLoader = balanceLoader;
    this.balanceTextId = balanceTextId;
    this.contactListHolder = contactListHolder;
    this.contactListLayout = contactListLayout;
    this.contactsSearchEt = contactsSearchEt;
    this.dividerLine0 = dividerLine0;
    this.seekBar = seekBar;
    this.singlContactAvatar = singlContactAvatar;
    this.singleContactNumber = singleContactNumber;
    this.singleMessageContactLayout = singleMessageContactLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BalanceTransferLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflated root gets no layout params from a container and is not attached
    // to anything; the caller must add getRoot() to a view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BalanceTransferLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, and parent, when given, only shapes the layout
    // params; attachToParent true with a null parent fails on the addView call.
    View root = inflater.inflate(R.layout.balance_transfer_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BalanceTransferLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, from amount_count_edit_text to single_message_contact_layout,
    // and stop at the first miss. For example, if both balance and seek_bar are absent, id is
    // R.id.balance at the break, so only balance is reported.
    missingId: {
      id = R.id.amount_count_edit_text;
      EditText amountCountEditText = ViewBindings.findChildViewById(rootView, id);
      if (amountCountEditText == null) {
        break missingId;
      }

      id = R.id.amount_text;
      TextView amountText = ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = R.id.balance;
      TextView balance = ViewBindings.findChildViewById(rootView, id);
      if (balance == null) {
        break missingId;
      }

      id = R.id.balance_layout;
      RelativeLayout balanceLayout = ViewBindings.findChildViewById(rootView, id);
      if (balanceLayout == null) {
        break missingId;
      }

      id = R.id.balance_loader;
      ProgressBar balanceLoader = ViewBindings.findChildViewById(rootView, id);
      if (balanceLoader == null) {
        break missingId;
      }

      id = R.id.balance_text_id;
      TextView balanceTextId = ViewBindings.findChildViewById(rootView, id);
      if (balanceTextId == null) {
        break missingId;
      }

      id = R.id.contact_list_holder;
      LinearLayout contactListHolder = ViewBindings.findChildViewById(rootView, id);
      if (contactListHolder == null) {
        break missingId;
      }

      id = R.id.contact_list_layout;
      RelativeLayout contactListLayout = ViewBindings.findChildViewById(rootView, id);
      if (contactListLayout == null) {
        break missingId;
      }

      id = R.id.contacts_search_et;
      EditText contactsSearchEt = ViewBindings.findChildViewById(rootView, id);
      if (contactsSearchEt == null) {
        break missingId;
      }

      id = R.id.divider_line_0;
      // Typed as a plain View, so any widget class carrying this id is accepted; the other lookups
      // assume their declared widget types.
      View dividerLine0 = ViewBindings.findChildViewById(rootView, id);
      if (dividerLine0 == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.singl_contact_avatar;
      ImageView singlContactAvatar = ViewBindings.findChildViewById(rootView, id);
      if (singlContactAvatar == null) {
        break missingId;
      }

      id = R.id.single_contact_number;
      TextView singleContactNumber = ViewBindings.findChildViewById(rootView, id);
      if (singleContactNumber == null) {
        break missingId;
      }

      id = R.id.single_message_contact_layout;
      RelativeLayout singleMessageContactLayout = ViewBindings.findChildViewById(rootView, id);
      if (singleMessageContactLayout == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all fourteen lookups succeed; a layout whose
      // root is another class fails here with a ClassCastException rather than the missing-view
      // error.
      return new BalanceTransferLayoutBinding((LinearLayout) rootView, amountCountEditText,
          amountText, balance, balanceLayout, balanceLoader, balanceTextId, contactListHolder,
          contactListLayout, contactsSearchEt, dividerLine0, seekBar, singlContactAvatar,
          singleContactNumber, singleMessageContactLayout);
    }
    // getResources().getResourceName converts the numeric id into its package:type/entry name so
    // the message says which view was absent instead of showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
