/*
 * Binds a layout with a LinearLayout root and five required children, including an EditTextBack
 * and an ImageView. The inflate overloads build the tree and pass it to bind. bind looks up each
 * child by ID in alphabetical order of the names, and once all are found it returns a holder that
 * keeps them in final fields. A missing child stops the process with a NullPointerException naming
 * its resource ID, so the returned holder never contains nulls.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;
import com.zalrebex.project.extended.EditTextBack;

import androidx.viewbinding.ViewBindings;

public final class SendGiftFragmentBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout contactListHolder;

  @NonNull
  public final EditTextBack contactsSearchEt;

  @NonNull
  public final ImageView deleteSearchKeyImage;

  @NonNull
  public final RelativeLayout deleteSearchKeyLayout;

  @NonNull
  public final RelativeLayout searchLayout;

  private SendGiftFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout contactListHolder, @NonNull EditTextBack contactsSearchEt,
      @NonNull ImageView deleteSearchKeyImage, @NonNull RelativeLayout deleteSearchKeyLayout,
      @NonNull RelativeLayout searchLayout) {
    this.rootView = rootView;
    this.contactListHolder = contactListHolder;
    this.contactsSearchEt = contactsSearchEt;
    this.deleteSearchKeyImage = deleteSearchKeyImage;
    this.deleteSearchKeyLayout = deleteSearchKeyLayout;
    this.searchLayout = searchLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SendGiftFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, leaving placement of the root to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SendGiftFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation itself never attaches. When attachToParent is true, the view is added below, and
    // that step needs parent to be non-null.
    View root = inflater.inflate(R.layout.send_gift_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SendGiftFragmentBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // The labelled block has one normal exit, the return at its end, and every break skips to the
    // throw. If contacts_search_et is the only missing ID, the first lookup succeeds, id becomes
    // R.id.contacts_search_et, and that name ends up in the message.
    missingId: {
      id = R.id.contact_list_holder;
      RelativeLayout contactListHolder = ViewBindings.findChildViewById(rootView, R.id.contact_list_holder);
      if (contactListHolder == null) {
        break missingId;
      }

      id = R.id.contacts_search_et;
      // EditTextBack is a custom type, so a view under this ID of another class fails this
      // assignment with a ClassCastException instead of returning null.
      EditTextBack contactsSearchEt = ViewBindings.findChildViewById(rootView, R.id.contacts_search_et);
      if (contactsSearchEt == null) {
        break missingId;
      }

      id = R.id.delete_search_key_image;
      ImageView deleteSearchKeyImage = ViewBindings.findChildViewById(rootView, R.id.delete_search_key_image);
      if (deleteSearchKeyImage == null) {
        break missingId;
      }

      id = R.id.delete_search_key_layout;
      RelativeLayout deleteSearchKeyLayout = ViewBindings.findChildViewById(rootView, R.id.delete_search_key_layout);
      if (deleteSearchKeyLayout == null) {
        break missingId;
      }

      id = R.id.search_layout;
      RelativeLayout searchLayout = ViewBindings.findChildViewById(rootView, R.id.search_layout);
      if (searchLayout == null) {
        break missingId;
      }

      // This cast requires the bound root to be a LinearLayout; a differently typed root fails
      // here even when every child was found.
      return new SendGiftFragmentBinding((LinearLayout) rootView, contactListHolder, contactsSearchEt,
          deleteSearchKeyImage, deleteSearchKeyLayout, searchLayout);
    }
    // Reached only through a break, so id names the first child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
