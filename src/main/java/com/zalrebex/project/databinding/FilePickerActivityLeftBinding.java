/*
 * Gives typed access to the views of the file_picker_activity_left layout. It checks for the same
 * seventeen child IDs, with the same view types, as FilePickerActivityBinding and also requires a
 * FrameLayout root. Either inflate overload leads to bind, which looks up every child and only
 * then calls the private constructor; bind also accepts a view inflated by other code. A failed
 * lookup ends in an exception rather than an instance, so every field of a returned object holds a
 * view.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.zalrebex.project.R;
import com.zalrebex.project.extended.scrollview.CenterLockHorizontalScrollview;
import com.google.android.material.appbar.AppBarLayout;

import androidx.viewbinding.ViewBindings;

public final class FilePickerActivityLeftBinding {
  /**
   * Exposed only through getRoot. It holds the same object bind was given, cast to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as plain View, as are divLine2 and toolbarShadow, so any view class under these IDs is
   * accepted.
   */
  @NonNull
  public final View divLine;

  @NonNull
  public final View divLine2;

  @NonNull
  public final CenterLockHorizontalScrollview horizontalScrollTumbnail;

  @NonNull
  public final GridView imageGrideView;

  @NonNull
  public final RelativeLayout layoutBottom;

  @NonNull
  public final AppBarLayout layoutTop;

  @NonNull
  public final Button playButton;

  @NonNull
  public final Button sendImageButton;

  @NonNull
  public final LinearLayout sendingTransLayout;

  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final View toolbarShadow;

  @NonNull
  public final LinearLayout tumbnailsHorizontalScrollViewPager;

  @NonNull
  public final RelativeLayout videoContainer;

  @NonNull
  public final EditText videoDesc;

  @NonNull
  public final SurfaceView videoSurface;

  @NonNull
  public final FrameLayout videoSurfaceContainer;

  /**
   * Only bind calls this, and only once every lookup has produced a view; the assignments copy
   * references and do not check them.
   */
  private FilePickerActivityLeftBinding(@NonNull FrameLayout rootView, @NonNull View divLine,
      @NonNull View divLine2, @NonNull CenterLockHorizontalScrollview horizontalScrollTumbnail,
      @NonNull GridView imageGrideView, @NonNull RelativeLayout layoutBottom,
      @NonNull AppBarLayout layoutTop, @NonNull Button playButton, @NonNull Button sendImageButton,
      @NonNull LinearLayout sendingTransLayout, @NonNull ImageView thumbnailImage,
      @NonNull Toolbar toolbar, @NonNull View toolbarShadow,
      @NonNull LinearLayout tumbnailsHorizontalScrollViewPager,
      @NonNull RelativeLayout videoContainer, @NonNull EditText videoDesc,
      @NonNull SurfaceView videoSurface, @NonNull FrameLayout videoSurfaceContainer) {
    this.rootView = rootView;
    this.divLine = divLine;
    this.divLine2 = divLine2;
    this.horizontalScrollTumbnail = horizontalScrollTumbnail;
    this.imageGrideView = imageGrideView;
    this.layoutBottom = layoutBottom;
    this.layoutTop = layoutTop;
    this.playButton = playButton;
    this.sendImageButton = sendImageButton;
    this.sendingTransLayout = sendingTransLayout;
    this.thumbnailImage = thumbnailImage;
    this.toolbar = toolbar;
    this.toolbarShadow = toolbarShadow;
    this.tumbnailsHorizontalScrollViewPager = tumbnailsHorizontalScrollViewPager;
    this.videoContainer = videoContainer;
    this.videoDesc = videoDesc;
    this.videoSurface = videoSurface;
    this.videoSurfaceContainer = videoSurfaceContainer;
  }

  /**
   * Gives back the root held since construction; this is the view to attach when it was inflated
   * without a parent or with attachToParent false.
   */
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilePickerActivityLeftBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the root is left unattached and without layout params
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilePickerActivityLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so that the return value is the layout root and not parent;
    // parent, if given, only shapes the root's layout params.
    View root = inflater.inflate(R.layout.file_picker_activity_left, parent, false);
    // Attaching needs a non-null parent, because addView is invoked on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    // Because attaching happens first, a missing child makes bind throw after root has already
    // joined parent.
    return bind(root);
  }

  @NonNull
  public static FilePickerActivityLeftBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // A break from this block jumps to the throw below, with id still holding the last ID tried.
    // For example, a missing layout_top leaves id as R.id.layout_top, and the eleven IDs after it
    // go unchecked.
    missingId: {
      id = R.id.div_line;
      // Looks among rootView's descendants only, so a root view carrying div_line would not
      // satisfy this lookup.
      View divLine = ViewBindings.findChildViewById(rootView, id);
      if (divLine == null) {
        break missingId;
      }

      id = R.id.div_line2;
      View divLine2 = ViewBindings.findChildViewById(rootView, id);
      if (divLine2 == null) {
        break missingId;
      }

      id = R.id.horizontal_scroll_tumbnail;
      // The lookup's generic type is cast to CenterLockHorizontalScrollview on assignment, so a
      // different view class under this ID raises ClassCastException and not the missing-view
      // error.
      CenterLockHorizontalScrollview horizontalScrollTumbnail = ViewBindings.findChildViewById(rootView, id);
      if (horizontalScrollTumbnail == null) {
        break missingId;
      }

      id = R.id.image_gride_view;
      GridView imageGrideView = ViewBindings.findChildViewById(rootView, id);
      if (imageGrideView == null) {
        break missingId;
      }

      id = R.id.layout_bottom;
      RelativeLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.layout_top;
      AppBarLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutTop == null) {
        break missingId;
      }

      id = R.id.play_button;
      Button playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.send_image_button;
      Button sendImageButton = ViewBindings.findChildViewById(rootView, id);
      if (sendImageButton == null) {
        break missingId;
      }

      id = R.id.sending_trans_layout;
      LinearLayout sendingTransLayout = ViewBindings.findChildViewById(rootView, id);
      if (sendingTransLayout == null) {
        break missingId;
      }

      id = R.id.thumbnail_image;
      ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_shadow;
      View toolbarShadow = ViewBindings.findChildViewById(rootView, id);
      if (toolbarShadow == null) {
        break missingId;
      }

      id = R.id.tumbnails_horizontal_scroll_view_pager;
      LinearLayout tumbnailsHorizontalScrollViewPager = ViewBindings.findChildViewById(rootView, id);
      if (tumbnailsHorizontalScrollViewPager == null) {
        break missingId;
      }

      id = R.id.video_container;
      RelativeLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      id = R.id.video_desc;
      EditText videoDesc = ViewBindings.findChildViewById(rootView, id);
      if (videoDesc == null) {
        break missingId;
      }

      id = R.id.videoSurface;
      SurfaceView videoSurface = ViewBindings.findChildViewById(rootView, id);
      if (videoSurface == null) {
        break missingId;
      }

      id = R.id.videoSurfaceContainer;
      FrameLayout videoSurfaceContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoSurfaceContainer == null) {
        break missingId;
      }

      // Every lookup succeeded by this point. Casting rootView requires the layout root to be a
      // FrameLayout, otherwise ClassCastException.
      return new FilePickerActivityLeftBinding((FrameLayout) rootView, divLine, divLine2,
          horizontalScrollTumbnail, imageGrideView, layoutBottom, layoutTop, playButton,
          sendImageButton, sendingTransLayout, thumbnailImage, toolbar, toolbarShadow,
          tumbnailsHorizontalScrollViewPager, videoContainer, videoDesc, videoSurface,
          videoSurfaceContainer);
    }
    // Converts the numeric ID of the missing view into its resource name, so the message shows the
    // layout's ID name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
