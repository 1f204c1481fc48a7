/*
 * Binds a layout whose RelativeLayout root holds five required children: an EditTextBack, an
 * ImageView, a ListView, a FrameLayout and a RelativeLayout. inflate creates the tree and calls
 * bind. bind resolves the children in alphabetical order of their ID names and passes them with
 * the cast root to the private constructor. If any child is missing, bind throws instead of
 * returning, naming the ID of the first absent view.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;
import com.zalrebex.project.extended.EditTextBack;

import androidx.viewbinding.ViewBindings;

public final class SendInviteContactListBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditTextBack contactsSearchEt;

  @NonNull
  public final ImageView deleteSearchKey;

  @NonNull
  public final ListView listview;

  @NonNull
  public final FrameLayout progressLayout;

  @NonNull
  public final RelativeLayout searchLayout;

  private SendInviteContactListBinding(@NonNull RelativeLayout rootView,
      @NonNull EditTextBack contactsSearchEt, @NonNull ImageView deleteSearchKey,
      @NonNull ListView listview, @NonNull FrameLayout progressLayout,
      @NonNull RelativeLayout searchLayout) {
    this.rootView = rootView;
    this.contactsSearchEt = contactsSearchEt;
    this.deleteSearchKey = deleteSearchKey;
    this.listview = listview;
    this.progressLayout = progressLayout;
    this.searchLayout = searchLayout;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SendInviteContactListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the returned root is detached and has no parent-derived layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SendInviteContactListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout parameters here. The later addView does the attaching and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.send_invite_contact_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SendInviteContactListBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Each lookup records its ID before searching, so a break always leaves the ID of the failed
    // view in id. For example, a missing listview after two successful lookups leaves id at
    // R.id.listview.
    missingId: {
      id = R.id.contacts_search_et;
      EditTextBack contactsSearchEt = ViewBindings.findChildViewById(rootView, R.id.contacts_search_et);
      if (contactsSearchEt == null) {
        break missingId;
      }

      id = R.id.delete_search_key;
      ImageView deleteSearchKey = ViewBindings.findChildViewById(rootView, R.id.delete_search_key);
      if (deleteSearchKey == null) {
        break missingId;
      }

      id = R.id.listview;
      // The result is assigned as a ListView; a view with this ID of another type fails here with
      // a ClassCastException.
      ListView listview = ViewBindings.findChildViewById(rootView, R.id.listview);
      if (listview == null) {
        break missingId;
      }

      id = R.id.progress_layout;
      FrameLayout progressLayout = ViewBindings.findChildViewById(rootView, R.id.progress_layout);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.search_layout;
      RelativeLayout searchLayout = ViewBindings.findChildViewById(rootView, R.id.search_layout);
      if (searchLayout == null) {
        break missingId;
      }

      // The root view passed to bind must be a RelativeLayout or this cast fails.
      return new SendInviteContactListBinding((RelativeLayout) rootView, contactsSearchEt,
          deleteSearchKey, listview, progressLayout, searchLayout);
    }
    // Turns the stored ID into its resource name for the exception text. This line is reached only
    // after a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
