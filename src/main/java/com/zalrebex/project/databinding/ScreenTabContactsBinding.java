/*
 * Binds the contacts-tab layout's views to typed public fields, so callers can reach each widget
 * without repeated lookups. Inflate builds the view tree without attaching it, adds it to the
 * parent only when asked, and then hands the root to bind. Bind looks up each required child by id
 * in a fixed order, casts it to the widget type its field declares, and passes all of them to the
 * private constructor. The first lookup that returns null ends the scan and becomes a
 * NullPointerException naming that id's resource. The root must itself be a RelativeLayout,
 * because it is cast to one and also stored as contactTabMainLayout.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.R;
import com.zalrebex.project.screens.contacts.GoToPremiumItem;

import androidx.viewbinding.ViewBindings;

/**
 * Every field is final and is set once by the private constructor, which only bind calls, so an
 * instance always holds the views found in one pass over one root.
 */
public final class ScreenTabContactsBinding {
  /**
   * The same object as contactTabMainLayout, because bind passes the cast root for both arguments.
   */
  private final RelativeLayout rootView;

  public final TextView abcLetter;

  public final RelativeLayout abcLetterConteiner;

  /**
   * Not found by id: bind stores the root view itself here, so it is never a separate child.
   */
  public final RelativeLayout contactTabMainLayout;

  public final LinearLayout contactsListViewHolder;

  public final ScrollView contactsPermissionLayout;

  public final TextView descriptionTextView;

  public final View dividerLine;

  public final Button goToContactTab;

  public final LinearLayout groupChatMembersLayout;

  public final ImageView groupImage;

  public final LinearLayout inviteLayout;

  public final LinearLayout loaderBar;

  public final ProgressBar loaderBarCircle;

  public final TextView loaderBarText;

  public final HorizontalScrollView membersHorizontalScrollView;

  public final LinearLayout notConLayout;

  public final TextView notConText;

  public final LinearLayout notHaveContactTapToGoingContactTab;

  public final Button permissionSettingsButton;

  /**
   * Declared with the project's GoToPremiumItem type, so bind throws ClassCastException if a view
   * of another class carries this id.
   */
  public final GoToPremiumItem premiumItemInGroupCallId;

  public final LinearLayout progressLayout;

  public final RecyclerView rvContacts;

  public final TextView tvNoContact;

  public final TextView tvNoFound;

  public final TextView zangiContactInviteText;

  public final TextView zangiContactInviteTitle;

  public final TextView zangiContactPlace;

  /**
   * Stores the references without checks, because bind only calls this after every lookup has
   * returned non-null.
   */
  private ScreenTabContactsBinding(RelativeLayout rootView, TextView abcLetter,
      RelativeLayout abcLetterConteiner, RelativeLayout contactTabMainLayout,
      LinearLayout contactsListViewHolder, ScrollView contactsPermissionLayout,
      TextView descriptionTextView, View dividerLine, Button goToContactTab,
      LinearLayout groupChatMembersLayout, ImageView groupImage, LinearLayout inviteLayout,
      LinearLayout loaderBar, ProgressBar loaderBarCircle, TextView loaderBarText,
      HorizontalScrollView membersHorizontalScrollView, LinearLayout notConLayout,
      TextView notConText, LinearLayout notHaveContactTapToGoingContactTab,
      Button permissionSettingsButton, GoToPremiumItem premiumItemInGroupCallId,
      LinearLayout progressLayout, RecyclerView rvContacts, TextView tvNoContact, TextView tvNoFound,
      TextView zangiContactInviteText, TextView zangiContactInviteTitle,
      TextView zangiContactPlace) {
    this.rootView = rootView;
    this.abcLetter = abcLetter;
    this.abcLetterConteiner = abcLetterConteiner;
    this.contactTabMainLayout = contactTabMainLayout;
    this.contactsListViewHolder = contactsListViewHolder;
    this.contactsPermissionLayout = contactsPermissionLayout;
    this.descriptionTextView = descriptionTextView;
    this.dividerLine = dividerLine;
    this.goToContactTab = goToContactTab;
    this.groupChatMembersLayout = groupChatMembersLayout;
    this.groupImage = groupImage;
    this.inviteLayout = inviteLayout;
    this.loaderBar = loaderBar;
    this.loaderBarCircle = loaderBarCircle;
    this.loaderBarText = loaderBarText;
    this.membersHorizontalScrollView = membersHorizontalScrollView;
    this.notConLayout = notConLayout;
    this.notConText = notConText;
    this.notHaveContactTapToGoingContactTab = notHaveContactTapToGoingContactTab;
    this.permissionSettingsButton = permissionSettingsButton;
    this.premiumItemInGroupCallId = premiumItemInGroupCallId;
    this.progressLayout = progressLayout;
    this.rvContacts = rvContacts;
    this.tvNoContact = tvNoContact;
    this.tvNoFound = tvNoFound;
    this.zangiContactInviteText = zangiContactInviteText;
    this.zangiContactInviteTitle = zangiContactInviteTitle;
    this.zangiContactPlace = zangiContactPlace;
  }

  /**
   * Delegates to getRoot_2, so both accessors return the same RelativeLayout; this one only widens
   * the type to View.
   */
  public View getRoot() {
    return getRoot_2();
  }

  public RelativeLayout getRoot_2() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root's layout params from XML are not resolved against
   * any parent and the view is left detached.
   */
  public static ScreenTabContactsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ScreenTabContactsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Always inflates with attachToRoot false, so the inflater returns the layout's own root
    // rather than the parent; attaching is done by hand below, so bind always receives the layout
    // root.
    View root = inflater.inflate(R.layout.screen_tab_contacts, parent, false);
    // A true flag with a null parent fails here with a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails with NullPointerException if any required id is absent below rootView, and with
   * ClassCastException if a view has an unexpected type or the root is not a RelativeLayout.
   */
  public static ScreenTabContactsBinding bind(View rootView) {
    // Updated before each lookup, so after a break it still holds the id that failed.
    int id;
    // Each break skips the return at the end of this block and falls through to the exception code
    // below it; the block is only left normally through that return.
    missingId: {
      id = R.id.abc_letter;
      // findChildViewById searches the descendants of rootView, so a view with this id elsewhere
      // in the window is not found.
      TextView abcLetter = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (abcLetter == null) {
        break missingId;
      }

      id = R.id.abc_letter_conteiner;
      RelativeLayout abcLetterConteiner = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (abcLetterConteiner == null) {
        break missingId;
      }

      // A plain cast with no lookup or null check; a root of another type throws
      // ClassCastException here, before the remaining ids are checked.
      RelativeLayout contactTabMainLayout = (RelativeLayout) rootView;

      id = R.id.contacts_list_view_holder;
      LinearLayout contactsListViewHolder = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contactsListViewHolder == null) {
        break missingId;
      }

      id = R.id.contacts_permission_layout;
      ScrollView contactsPermissionLayout = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (contactsPermissionLayout == null) {
        break missingId;
      }

      id = R.id.description_textView;
      TextView descriptionTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.divider_line;
      // Kept as a plain View with no cast, so any widget type under this id is accepted.
      View dividerLine = ViewBindings.findChildViewById(rootView, id);
      if (dividerLine == null) {
        break missingId;
      }

      id = R.id.go_to_contact_tab;
      Button goToContactTab = (Button) ViewBindings.findChildViewById(rootView, id);
      if (goToContactTab == null) {
        break missingId;
      }

      id = R.id.group_chat_members_layout;
      LinearLayout groupChatMembersLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (groupChatMembersLayout == null) {
        break missingId;
      }

      id = R.id.group_image;
      ImageView groupImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (groupImage == null) {
        break missingId;
      }

      id = R.id.invite_layout;
      LinearLayout inviteLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (inviteLayout == null) {
        break missingId;
      }

      id = R.id.loader_bar;
      LinearLayout loaderBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (loaderBar == null) {
        break missingId;
      }

      id = R.id.loader_bar_circle;
      ProgressBar loaderBarCircle = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (loaderBarCircle == null) {
        break missingId;
      }

      id = R.id.loader_bar_text;
      TextView loaderBarText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loaderBarText == null) {
        break missingId;
      }

      id = R.id.members_horizontal_scroll_view;
      HorizontalScrollView membersHorizontalScrollView = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
      if (membersHorizontalScrollView == null) {
        break missingId;
      }

      id = R.id.not_con_layout;
      LinearLayout notConLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (notConLayout == null) {
        break missingId;
      }

      id = R.id.not_con_text;
      TextView notConText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (notConText == null) {
        break missingId;
      }

      id = R.id.not_have_contact_tap_to_going_contact_tab;
      LinearLayout notHaveContactTapToGoingContactTab = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (notHaveContactTapToGoingContactTab == null) {
        break missingId;
      }

      id = R.id.permission_settings_button;
      Button permissionSettingsButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (permissionSettingsButton == null) {
        break missingId;
      }

      id = R.id.premium_item_in_group_call_id;
      // The cast runs before the null check, but a null result casts without error and is then
      // caught by the check.
      GoToPremiumItem premiumItemInGroupCallId = (GoToPremiumItem) ViewBindings.findChildViewById(rootView, id);
      if (premiumItemInGroupCallId == null) {
        break missingId;
      }

      id = R.id.progress_layout;
      LinearLayout progressLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.rv_contacts;
      RecyclerView rvContacts = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvContacts == null) {
        break missingId;
      }

      id = R.id.tv_no_contact;
      TextView tvNoContact = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNoContact == null) {
        break missingId;
      }

      id = R.id.tv_no_found;
      TextView tvNoFound = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNoFound == null) {
        break missingId;
      }

      id = R.id.zangi_contact_invite_text;
      TextView zangiContactInviteText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (zangiContactInviteText == null) {
        break missingId;
      }

      id = R.id.zangi_contact_invite_title;
      TextView zangiContactInviteTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (zangiContactInviteTitle == null) {
        break missingId;
      }

      id = R.id.zangi_contact_place;
      TextView zangiContactPlace = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (zangiContactPlace == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded, so every field of the new binding is non-null.
      return new ScreenTabContactsBinding((RelativeLayout) rootView, abcLetter, abcLetterConteiner,
          contactTabMainLayout, contactsListViewHolder, contactsPermissionLayout,
          descriptionTextView, dividerLine, goToContactTab, groupChatMembersLayout, groupImage,
          inviteLayout, loaderBar, loaderBarCircle, loaderBarText, membersHorizontalScrollView,
          notConLayout, notConText, notHaveContactTapToGoingContactTab, permissionSettingsButton,
          premiumItemInGroupCallId, progressLayout, rvContacts, tvNoContact, tvNoFound,
          zangiContactInviteText, zangiContactInviteTitle, zangiContactPlace);
    }
    // getResourceName returns the full package:type/entry form; for example, if the tv_no_found
    // lookup breaks, id still holds that value and the text becomes
    // com.zalrebex.project:id/tv_no_found.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown rather than a partial binding returned, so callers never
    // see null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
