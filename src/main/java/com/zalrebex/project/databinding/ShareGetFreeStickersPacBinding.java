/*
 * Binds a RelativeLayout-rooted screen to fifteen typed fields: an AppBarLayout, a Toolbar and its
 * shadow view, a progress area, and several icons and text labels. bind fills fourteen of them by
 * id lookups in a fixed order and the fifteenth, layoutRelId, with the root itself. The first id
 * not found ends the search with a NullPointerException naming it. Both inflate overloads parse
 * the layout and then call bind, so they share those checks.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.zalrebex.project.R;
import com.google.android.material.appbar.AppBarLayout;

import androidx.viewbinding.ViewBindings;

public final class ShareGetFreeStickersPacBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView facebookTextId;

  @NonNull
  public final ImageView fbIconId;

  @NonNull
  public final ImageView imageId;

  @NonNull
  public final RelativeLayout layoutId;

  /**
   * Not looked up: bind assigns the root view here, so this field and the private rootView refer
   * to the same object.
   */
  @NonNull
  public final RelativeLayout layoutRelId;

  @NonNull
  public final AppBarLayout layoutTop;

  @NonNull
  public final TextView postStatusUpdateButton;

  /**
   * Despite its name this is a RelativeLayout; the ProgressBar widget itself is progressBar1.
   */
  @NonNull
  public final RelativeLayout progressBar;

  @NonNull
  public final ProgressBar progressBar1;

  @NonNull
  public final TextView text2Id;

  @NonNull
  public final TextView textId;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Typed as plain View because bind keeps the lookup result without any cast.
   */
  @NonNull
  public final View toolbarShadow;

  @NonNull
  public final ImageView vkImageId;

  @NonNull
  public final TextView vkontakteTextId;

  /**
   * Private; bind is the only caller and passes the root twice, once as rootView and once as
   * layoutRelId.
   */
  private ShareGetFreeStickersPacBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView facebookTextId, @NonNull ImageView fbIconId, @NonNull ImageView imageId,
      @NonNull RelativeLayout layoutId, @NonNull RelativeLayout layoutRelId,
      @NonNull AppBarLayout layoutTop, @NonNull TextView postStatusUpdateButton,
      @NonNull RelativeLayout progressBar, @NonNull ProgressBar progressBar1,
      @NonNull TextView text2Id, @NonNull TextView textId, @NonNull Toolbar toolbar,
      @NonNull View toolbarShadow, @NonNull ImageView vkImageId,
      @NonNull TextView vkontakteTextId) {
    this.rootView = rootView;
    this.facebookTextId = facebookTextId;
    this.fbIconId = fbIconId;
    this.imageId = imageId;
    this.layoutId = layoutId;
    this.layoutRelId = layoutRelId;
    this.layoutTop = layoutTop;
    this.postStatusUpdateButton = postStatusUpdateButton;
    this.progressBar = progressBar;
    this.progressBar1 = progressBar1;
    this.text2Id = text2Id;
    this.textId = textId;
    this.toolbar = toolbar;
    this.toolbarShadow = toolbarShadow;
    this.vkImageId = vkImageId;
    this.vkontakteTextId = vkontakteTextId;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareGetFreeStickersPacBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareGetFreeStickersPacBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Handing parent to the inflater without attaching lets the root take the parent's layout
    // params while the call still returns the root itself. addView then attaches it on request,
    // which throws if parent is null.
    View root = inflater.inflate(R.layout.share_get_free_stickers_pac, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareGetFreeStickersPacBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    // Each lookup writes id first, so a break leaves the id of the view that was missing. For
    // example, with layout_id absent the search stops there, the root cast below never runs, and
    // the message names layout_id.
    missingId: {
      id = R.id.facebook_text_id;
      TextView facebookTextId = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (facebookTextId == null) {
        break missingId;
      }

      id = R.id.fb_icon_id;
      ImageView fbIconId = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (fbIconId == null) {
        break missingId;
      }

      id = R.id.image_id;
      ImageView imageId = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageId == null) {
        break missingId;
      }

      id = R.id.layout_id;
      RelativeLayout layoutId = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutId == null) {
        break missingId;
      }

      // The root itself supplies layoutRelId rather than a child lookup. Here the root cast
      // happens mid-search, so a root that is not a RelativeLayout throws ClassCastException
      // before any later id is checked.
      RelativeLayout layoutRelId = (RelativeLayout) rootView;

      id = R.id.layout_top;
      AppBarLayout layoutTop = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutTop == null) {
        break missingId;
      }

      id = R.id.postStatusUpdateButton;
      TextView postStatusUpdateButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (postStatusUpdateButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      RelativeLayout progressBar = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressBar1;
      ProgressBar progressBar1 = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar1 == null) {
        break missingId;
      }

      id = R.id.text2_id;
      TextView text2Id = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (text2Id == null) {
        break missingId;
      }

      id = R.id.text_id;
      TextView textId = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textId == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_shadow;
      // No cast is applied, so any view type under this id is accepted; only absence stops the
      // binding.
      View toolbarShadow = ViewBindings.findChildViewById(rootView, id);
      if (toolbarShadow == null) {
        break missingId;
      }

      id = R.id.vk_image_id;
      ImageView vkImageId = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (vkImageId == null) {
        break missingId;
      }

      id = R.id.vkontakte_text_id;
      TextView vkontakteTextId = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (vkontakteTextId == null) {
        break missingId;
      }

      // All fourteen lookups have succeeded here; the root is cast to RelativeLayout again and
      // stored alongside layoutRelId.
      return new ShareGetFreeStickersPacBinding((RelativeLayout) rootView, facebookTextId, fbIconId,
          imageId, layoutId, layoutRelId, layoutTop, postStatusUpdateButton, progressBar,
          progressBar1, text2Id, textId, toolbar, toolbarShadow, vkImageId, vkontakteTextId);
    }
    // Resolves the failing numeric id to its full resource name so the exception text points at
    // the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
