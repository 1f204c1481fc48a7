/*
 * Binds the dialer-tab layout's views to typed public fields, with the dail_layout child wrapped
 * in its own ViewDialerBinding rather than kept as a raw view. Inflate builds the tree unattached,
 * adds it to the parent on request, and then calls bind on the root. Bind checks the required ids
 * in a fixed order and stops at the first missing one with a NullPointerException naming its
 * resource. Three lookups skip that check, so numberInputLayoutContainerId,
 * numberInputLayoutDivider and placeZangiNumberContainerId may be null while every other field is
 * not. The root is cast to RelativeLayout and serves as both rootView and mainDialerLayout.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

/**
 * Every field is final and is set once by the private constructor called from bind.
 */
public final class ScreenTabDialerBinding {
  /**
   * The same object as mainDialerLayout, because bind passes the cast root for both.
   */
  private final RelativeLayout rootView;

  public final LinearLayout buttonsMenu;

  public final View contactListDivider;

  public final RelativeLayout contactListLayout;

  /**
   * A nested binding, not a view: the widgets inside dail_layout are reached through this object.
   */
  public final ViewDialerBinding dailLayout;

  public final ImageView diallerButton;

  public final TextView findContactName;

  public final ImageView infoImageViewId;

  public final LinearLayout leyautid;

  public final RelativeLayout mainDialerLayout;

  public final RelativeLayout numberInputLayout;

  /**
   * May be null, because bind does not require this id; callers must check before use.
   */
  public final LinearLayout numberInputLayoutContainerId;

  /**
   * May be null for the same reason as numberInputLayoutContainerId.
   */
  public final View numberInputLayoutDivider;

  public final View numberZangiDividerId;

  /**
   * May be null; bind looks it up without a presence check.
   */
  public final LinearLayout placeZangiNumberContainerId;

  public final LinearLayout placeZangiNumberId;

  public final ProgressBar progressBar1;

  public final ProgressBar progressBarCheckNumber;

  /**
   * Typed RelativeLayout here, while the contacts binding types its progressLayout as
   * LinearLayout, so each binding matches its own layout file.
   */
  public final RelativeLayout progressLayout;

  public final RecyclerView recyclerContacts;

  public final FrameLayout screenTabDialerButtonAdd;

  public final ImageView screenTabDialerButtonDel;

  public final FrameLayout screenTabDialerButtonDelLayout;

  public final LinearLayout screenTabDialerButtonVideo;

  public final EditText screenTabDialerEditTextNumber;

  public final LinearLayout screenTabDialerLinearLayoutKeyboard2;

  public final LinearLayout videoCallButton;

  /**
   * Stores the references unchecked; null is possible only for the three optional views.
   */
  private ScreenTabDialerBinding(RelativeLayout rootView, LinearLayout buttonsMenu,
      View contactListDivider, RelativeLayout contactListLayout, ViewDialerBinding dailLayout,
      ImageView diallerButton, TextView findContactName, ImageView infoImageViewId,
      LinearLayout leyautid, RelativeLayout mainDialerLayout, RelativeLayout numberInputLayout,
      LinearLayout numberInputLayoutContainerId, View numberInputLayoutDivider,
      View numberZangiDividerId, LinearLayout placeZangiNumberContainerId,
      LinearLayout placeZangiNumberId, ProgressBar progressBar1, ProgressBar progressBarCheckNumber,
      RelativeLayout progressLayout, RecyclerView recyclerContacts,
      FrameLayout screenTabDialerButtonAdd, ImageView screenTabDialerButtonDel,
      FrameLayout screenTabDialerButtonDelLayout, LinearLayout screenTabDialerButtonVideo,
      EditText screenTabDialerEditTextNumber, LinearLayout screenTabDialerLinearLayoutKeyboard2,
      LinearLayout videoCallButton) {
    this.rootView = rootView;
    this.buttonsMenu = buttonsMenu;
    this.contactListDivider = contactListDivider;
    this.contactListLayout = contactListLayout;
    this.dailLayout = dailLayout;
    this.diallerButton = diallerButton;
    this.findContactName = findContactName;
    this.infoImageViewId = infoImageViewId;
    this.leyautid = leyautid;
    this.mainDialerLayout = mainDialerLayout;
    this.numberInputLayout = numberInputLayout;
    this.numberInputLayoutContainerId = numberInputLayoutContainerId;
    this.numberInputLayoutDivider = numberInputLayoutDivider;
    this.numberZangiDividerId = numberZangiDividerId;
    this.placeZangiNumberContainerId = placeZangiNumberContainerId;
    this.placeZangiNumberId = placeZangiNumberId;
    this.progressBar1 = progressBar1;
    this.progressBarCheckNumber = progressBarCheckNumber;
    this.progressLayout = progressLayout;
    this.recyclerContacts = recyclerContacts;
    this.screenTabDialerButtonAdd = screenTabDialerButtonAdd;
    this.screenTabDialerButtonDel = screenTabDialerButtonDel;
    this.screenTabDialerButtonDelLayout = screenTabDialerButtonDelLayout;
    this.screenTabDialerButtonVideo = screenTabDialerButtonVideo;
    this.screenTabDialerEditTextNumber = screenTabDialerEditTextNumber;
    this.screenTabDialerLinearLayoutKeyboard2 = screenTabDialerLinearLayoutKeyboard2;
    this.videoCallButton = videoCallButton;
  }

  /**
   * Returns the same object as getRoot_2, widened to View.
   */
  public View getRoot() {
    return getRoot_2();
  }

  public RelativeLayout getRoot_2() {
    return rootView;
  }

  /**
   * Uses no parent and does not attach, so the root's XML layout params are not resolved against a
   * parent.
   */
  public static ScreenTabDialerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ScreenTabDialerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false, so the returned view is the layout root that bind expects,
    // never the parent.
    View root = inflater.inflate(R.layout.screen_tab_dialer, parent, false);
    // A true flag with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails with NullPointerException on a missing required id and ClassCastException on a view of
   * an unexpected type or a non-RelativeLayout root.
   */
  public static ScreenTabDialerBinding bind(View rootView) {
    // Set before each required lookup only, so it names the last required id tried.
    int id;
    // Any break leaves this block past the return and reaches the exception code below it.
    missingId: {
      id = R.id.buttons_menu;
      LinearLayout buttonsMenu = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (buttonsMenu == null) {
        break missingId;
      }

      id = R.id.contact_list_divider;
      View contactListDivider = ViewBindings.findChildViewById(rootView, id);
      if (contactListDivider == null) {
        break missingId;
      }

      id = R.id.contact_list_layout;
      RelativeLayout contactListLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (contactListLayout == null) {
        break missingId;
      }

      id = R.id.dail_layout;
      // Looked up as a plain View first, so presence is checked before the nested binding is
      // built.
      View dailLayout = ViewBindings.findChildViewById(rootView, id);
      if (dailLayout == null) {
        break missingId;
      }
      // Runs only after the null check, so ViewDialerBinding.bind is never handed null from here.
      ViewDialerBinding binding_dailLayout = ViewDialerBinding.bind(dailLayout);

      id = R.id.dialler_button;
      ImageView diallerButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (diallerButton == null) {
        break missingId;
      }

      id = R.id.find_contact_name;
      TextView findContactName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (findContactName == null) {
        break missingId;
      }

      id = R.id.info_image_view_id;
      ImageView infoImageViewId = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (infoImageViewId == null) {
        break missingId;
      }

      id = R.id.leyautid;
      LinearLayout leyautid = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (leyautid == null) {
        break missingId;
      }

      // The root is taken directly and cast; it throws ClassCastException if the root is not a
      // RelativeLayout.
      RelativeLayout mainDialerLayout = (RelativeLayout) rootView;

      id = R.id.number_input_layout;
      RelativeLayout numberInputLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (numberInputLayout == null) {
        break missingId;
      }

      // Optional in some layout variants, so not required
      LinearLayout numberInputLayoutContainerId = (LinearLayout) ViewBindings.findChildViewById(rootView,
          R.id.number_input_layout_container_id);

      // Same optional pattern: a null result is stored as is and bind continues.
      View numberInputLayoutDivider = ViewBindings.findChildViewById(rootView, R.id.number_input_layout_divider);

      id = R.id.number_zangi_divider_id;
      View numberZangiDividerId = ViewBindings.findChildViewById(rootView, id);
      if (numberZangiDividerId == null) {
        break missingId;
      }

      // The third optional lookup; the constructor receives null when this id is absent.
      LinearLayout placeZangiNumberContainerId = (LinearLayout) ViewBindings.findChildViewById(rootView,
          R.id.place_zangi_number_container_id);

      id = R.id.place_zangi_number_id;
      LinearLayout placeZangiNumberId = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (placeZangiNumberId == null) {
        break missingId;
      }

      id = R.id.progressBar1;
      ProgressBar progressBar1 = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar1 == null) {
        break missingId;
      }

      id = R.id.progress_bar_check_number;
      ProgressBar progressBarCheckNumber = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBarCheckNumber == null) {
        break missingId;
      }

      id = R.id.progress_layout;
      RelativeLayout progressLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.recycler_contacts;
      RecyclerView recyclerContacts = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerContacts == null) {
        break missingId;
      }

      id = R.id.screen_tab_dialer_button_add;
      FrameLayout screenTabDialerButtonAdd = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (screenTabDialerButtonAdd == null) {
        break missingId;
      }

      id = R.id.screen_tab_dialer_button_del;
      ImageView screenTabDialerButtonDel = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (screenTabDialerButtonDel == null) {
        break missingId;
      }

      id = R.id.screen_tab_dialer_button_del_layout;
      FrameLayout screenTabDialerButtonDelLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (screenTabDialerButtonDelLayout == null) {
        break missingId;
      }

      id = R.id.screen_tab_dialer_button_video;
      LinearLayout screenTabDialerButtonVideo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (screenTabDialerButtonVideo == null) {
        break missingId;
      }

      id = R.id.screen_tab_dialer_editText_number;
      // The number field must be an EditText; any other TextView subclass under this id throws
      // ClassCastException.
      EditText screenTabDialerEditTextNumber = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (screenTabDialerEditTextNumber == null) {
        break missingId;
      }

      id = R.id.screen_tab_dialer_linearLayout_keyboard2;
      LinearLayout screenTabDialerLinearLayoutKeyboard2 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (screenTabDialerLinearLayoutKeyboard2 == null) {
        break missingId;
      }

      id = R.id.video_call_button;
      LinearLayout videoCallButton = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (videoCallButton == null) {
        break missingId;
      }

      // Passes binding_dailLayout rather than the raw dail_layout view; the three optional
      // arguments may be null here.
      return new ScreenTabDialerBinding((RelativeLayout) rootView, buttonsMenu, contactListDivider,
          contactListLayout, binding_dailLayout, diallerButton, findContactName, infoImageViewId,
          leyautid, mainDialerLayout, numberInputLayout, numberInputLayoutContainerId,
          numberInputLayoutDivider, numberZangiDividerId, placeZangiNumberContainerId,
          placeZangiNumberId, progressBar1, progressBarCheckNumber, progressLayout, recyclerContacts,
          screenTabDialerButtonAdd, screenTabDialerButtonDel, screenTabDialerButtonDelLayout,
          screenTabDialerButtonVideo, screenTabDialerEditTextNumber,
          screenTabDialerLinearLayoutKeyboard2, videoCallButton);
    }
    // Gives the full package:type/entry name; for example, a missing video_call_button yields
    // com.zalrebex.project:id/video_call_button.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning a partial binding, so required fields are never null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
