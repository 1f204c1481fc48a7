/*
 * Binds the block_contact_list_fragment layout: a RelativeLayout root with a ListView of blocked
 * contacts and a FrameLayout loader. The inflate overloads inflate and delegate to bind. bind
 * finds both children by id and builds the binding. A missing child produces a
 * NullPointerException naming its resource id.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrebex.project.R;

public final class BlockContactListFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView blockedContactList;

  @NonNull
  public final FrameLayout loaderProgressBar;

  private BlockContactListFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView blockedContactList, @NonNull FrameLayout loaderProgressBar) {
    this.rootView = rootView;
    this.blockedContactList = blockedContactList;
    this.loaderProgressBar = loaderProgressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockContactListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlockContactListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the addView below does it only when attachToParent is true,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.block_contact_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlockContactListFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Checks blocked_contact_list before loader_progress_bar. If both are missing, the thrown
    // message names blocked_contact_list because id still holds it at the break.
    missingId: {
      id = R.id.blocked_contact_list;
      ListView blockedContactList = ViewBindings.findChildViewById(rootView, id);
      if (blockedContactList == null) {
        break missingId;
      }

      id = R.id.loader_progress_bar;
      // The loader is bound as a FrameLayout, so the layout's view with this id must be a
      // FrameLayout or a subclass.
      FrameLayout loaderProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loaderProgressBar == null) {
        break missingId;
      }

      // The root cast to RelativeLayout happens only after both lookups succeed.
      return new BlockContactListFragmentBinding((RelativeLayout) rootView, blockedContactList,
          loaderProgressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
