/*
 * Binds the in-call video screen's layout to typed view references so callers can reach its views
 * without repeated lookups. Callers either inflate the layout through one of the two inflate
 * methods or hand an already inflated tree to bind. Both paths end in bind, which looks up each
 * required child by id, casts the root, and passes everything to the private constructor. The
 * result is an immutable holder with one public final field per view, plus getRoot for the top of
 * the tree. If any required view is absent, bind throws and no holder is created.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.zalrebex.project.R;
import com.zalrebex.project.extended.SoftKeyboardHandledLinearLayout;

/**
 * Instances come only from bind, because the constructor is private. Every field in an instance
 * refers to a view found in the same tree.
 */
public final class ViewCallIncallVideoBinding {
  /**
   * Holds the top of the bound tree, cast to SoftKeyboardHandledLinearLayout in bind; it is the
   * same object as drawerLayout and is exposed only through getRoot.
   */
  @NonNull
  private final SoftKeyboardHandledLinearLayout rootView;

  @NonNull
  public final TextView avTextView;

  @NonNull
  public final TextView bcCount;

  @NonNull
  public final RelativeLayout bluetoothLayout;

  @NonNull
  public final ImageView bluetoothTm;

  @NonNull
  public final LinearLayout cameraLayout;

  @NonNull
  public final ImageView chooseCameraButton;

  @NonNull
  public final RelativeLayout conversationListLayout;

  @NonNull
  public final RelativeLayout dragView;

  /**
   * Not found by id: bind fills it by casting the root itself, so it is the very object getRoot
   * returns rather than a separate child.
   */
  @NonNull
  public final SoftKeyboardHandledLinearLayout drawerLayout;

  @NonNull
  public final LinearLayout endCallButton;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final RelativeLayout headsetLayout;

  @NonNull
  public final ImageView headsetOpt;

  @NonNull
  public final LinearLayout layoutLowDataInfo;

  @NonNull
  public final LinearLayout layoutOptions;

  @NonNull
  public final LinearLayout layoutOptionsNested;

  @NonNull
  public final RelativeLayout localVideoRelativeLayout;

  @NonNull
  public final TextView lowDataBubble;

  @NonNull
  public final TextView lowDataTv;

  @NonNull
  public final ImageView maximizeView;

  @NonNull
  public final ImageView microphoneButton;

  @NonNull
  public final LinearLayout microphoneLayout;

  @NonNull
  public final TextView p2pCount;

  @NonNull
  public final ImageView poorConnectionImageView;

  @NonNull
  public final FrameLayout poorConnectionLayout;

  @NonNull
  public final TextView poorConnectionTextView;

  @NonNull
  public final AbsoluteLayout remoteAbsLayout;

  @NonNull
  public final FrameLayout remoteFrameLayout;

  @NonNull
  public final TextView rxTextView;

  @NonNull
  public final ImageView selectedImg;

  @NonNull
  public final RelativeLayout selectedItem;

  @NonNull
  public final RelativeLayout slidingLayout;

  @NonNull
  public final RelativeLayout speakerLayout;

  @NonNull
  public final ImageView speakerOpt;

  @NonNull
  public final RelativeLayout speakerOptions;

  @NonNull
  public final TextView timerTextView;

  @NonNull
  public final ImageView toggleCameraImageView;

  @NonNull
  public final FrameLayout toolBarContainer;

  /**
   * Uses the androidx appcompat Toolbar class, so the view under R.id.toolbar must be that class
   * or a subclass or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView turnOnCameraInSwipe;

  @NonNull
  public final TextView txTextView;

  @NonNull
  public final ImageView videoCallUnderline;

  @NonNull
  public final TextView videoP2pCount;

  @NonNull
  public final RelativeLayout videoSettingsLayout;

  /**
   * Declared as plain View, so bind accepts any view class under this id; every other looked-up
   * field has a narrower type that is checked when bind assigns it.
   */
  @NonNull
  public final View videoVerticalDividerLine;

  private ViewCallIncallVideoBinding(@NonNull SoftKeyboardHandledLinearLayout rootView,
      @NonNull TextView avTextView, @NonNull TextView bcCount,
      @NonNull RelativeLayout bluetoothLayout, @NonNull ImageView bluetoothTm,
      @NonNull LinearLayout cameraLayout, @NonNull ImageView chooseCameraButton,
      @NonNull RelativeLayout conversationListLayout, @NonNull RelativeLayout dragView,
      @NonNull SoftKeyboardHandledLinearLayout drawerLayout, @NonNull LinearLayout endCallButton,
      @NonNull FrameLayout frameLayout, @NonNull RelativeLayout headsetLayout,
      @NonNull ImageView headsetOpt, @NonNull LinearLayout layoutLowDataInfo,
      @NonNull LinearLayout layoutOptions, @NonNull LinearLayout layoutOptionsNested,
      @NonNull RelativeLayout localVideoRelativeLayout, @NonNull TextView lowDataBubble,
      @NonNull TextView lowDataTv, @NonNull ImageView maximizeView,
      @NonNull ImageView microphoneButton, @NonNull LinearLayout microphoneLayout,
      @NonNull TextView p2pCount, @NonNull ImageView poorConnectionImageView,
      @NonNull FrameLayout poorConnectionLayout, @NonNull TextView poorConnectionTextView,
      @NonNull AbsoluteLayout remoteAbsLayout, @NonNull FrameLayout remoteFrameLayout,
      @NonNull TextView rxTextView, @NonNull ImageView selectedImg,
      @NonNull RelativeLayout selectedItem, @NonNull RelativeLayout slidingLayout,
      @NonNull RelativeLayout speakerLayout, @NonNull ImageView speakerOpt,
      @NonNull RelativeLayout speakerOptions, @NonNull TextView timerTextView,
      @NonNull ImageView toggleCameraImageView, @NonNull FrameLayout toolBarContainer,
      @NonNull Toolbar toolbar, @NonNull ImageView turnOnCameraInSwipe,
      @NonNull TextView txTextView, @NonNull ImageView videoCallUnderline,
      @NonNull TextView videoP2pCount, @NonNull RelativeLayout videoSettingsLayout,
      @NonNull View videoVerticalDividerLine) {
    this.rootView = rootView;
    this.avTextView = avTextView;
    this.bcCount = bcCount;
    this.bluetoothLayout = bluetoothLayout;
    this.bluetoothTm = bluetoothTm;
    this.cameraLayout = cameraLayout;
    this.chooseCameraButton = chooseCameraButton;
    this.conversationListLayout = conversationListLayout;
    this.dragView = dragView;
    this.drawerLayout = drawerLayout;
    this.endCallButton = endCallButton;
    this.frameLayout = frameLayout;
    this.headsetLayout = headsetLayout;
    this.headsetOpt = headsetOpt;
    this.layoutLowDataInfo = layoutLowDataInfo;
    this.layoutOptions = layoutOptions;
    this.layoutOptionsNested = layoutOptionsNested;
    this.localVideoRelativeLayout = localVideoRelativeLayout;
    this.lowDataBubble = lowDataBubble;
    this.lowDataTv = lowDataTv;
    this.maximizeView = maximizeView;
    this.microphoneButton = microphoneButton;
    this.microphoneLayout = microphoneLayout;
    this.p2pCount = p2pCount;
    this.poorConnectionImageView = poorConnectionImageView;
    this.poorConnectionLayout = poorConnectionLayout;
    this.poorConnectionTextView = poorConnectionTextView;
    this.remoteAbsLayout = remoteAbsLayout;
    this.remoteFrameLayout = remoteFrameLayout;
    this.rxTextView = rxTextView;
    this.selectedImg = selectedImg;
    this.selectedItem = selectedItem;
    this.slidingLayout = slidingLayout;
    this.speakerLayout = speakerLayout;
    this.speakerOpt = speakerOpt;
    this.speakerOptions = speakerOptions;
    this.timerTextView = timerTextView;
    this.toggleCameraImageView = toggleCameraImageView;
    this.toolBarContainer = toolBarContainer;
    this.toolbar = toolbar;
    this.turnOnCameraInSwipe = turnOnCameraInSwipe;
    this.txTextView = txTextView;
    this.videoCallUnderline = videoCallUnderline;
    this.videoP2pCount = videoP2pCount;
    this.videoSettingsLayout = videoSettingsLayout;
    this.videoVerticalDividerLine = videoVerticalDividerLine;
  }

  /**
   * Returns the same object stored in drawerLayout; this is the only access to the private root
   * field.
   */
  @NonNull
  public SoftKeyboardHandledLinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is left
   * detached; the caller must add it somewhere.
   */
  @NonNull
  public static ViewCallIncallVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCallIncallVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent but false makes the inflater build layout params suited to that parent
    // without attaching. Attachment is done explicitly below, so bind sees the same tree whether
    // or not the view is attached. When attachToParent is true, parent must be non-null, since
    // addView is called on it.
    View root = inflater.inflate(R.layout.view_call_incall_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Every required id is checked here, so a layout missing one of them makes inflate throw
    // instead of returning.
    return bind(root);
  }

  /**
   * Walks the required ids in a fixed order, keeping each result in a local variable and jumping
   * out on the first null. On success all locals go to the constructor. On failure the jump skips
   * the return and reaches the code that names the missing id. For example, if av_text_view and
   * bc_count are both absent, only av_text_view is reported, because the first break ends the
   * search.
   */
  @NonNull
  public static ViewCallIncallVideoBinding bind(@NonNull View rootView) {
    // Always assigned before each lookup, so after a break it still holds the id that failed; the
    // error message is built from it.
    int id;
    // The labeled block works as a single exit: any break lands just past its closing brace,
    // skipping the return.
    missingId: {
      id = R.id.av_text_view;
      // findChildViewById searches below the root, which is why the root's own fields come from a
      // cast rather than a lookup. Its generic result takes the type of the variable, so a view of
      // the wrong class under this id throws ClassCastException here rather than breaking out.
      TextView avTextView = ViewBindings.findChildViewById(rootView, id);
      if (avTextView == null) {
        break missingId;
      }

      id = R.id.bc_count;
      TextView bcCount = ViewBindings.findChildViewById(rootView, id);
      if (bcCount == null) {
        break missingId;
      }

      id = R.id.bluetooth_layout;
      RelativeLayout bluetoothLayout = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothLayout == null) {
        break missingId;
      }

      id = R.id.bluetooth_tm;
      ImageView bluetoothTm = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothTm == null) {
        break missingId;
      }

      id = R.id.camera_layout;
      LinearLayout cameraLayout = ViewBindings.findChildViewById(rootView, id);
      if (cameraLayout == null) {
        break missingId;
      }

      id = R.id.choose_camera_button;
      ImageView chooseCameraButton = ViewBindings.findChildViewById(rootView, id);
      if (chooseCameraButton == null) {
        break missingId;
      }

      id = R.id.conversation_list_layout;
      RelativeLayout conversationListLayout = ViewBindings.findChildViewById(rootView, id);
      if (conversationListLayout == null) {
        break missingId;
      }

      id = R.id.dragView;
      RelativeLayout dragView = ViewBindings.findChildViewById(rootView, id);
      if (dragView == null) {
        break missingId;
      }

      // Casts the root instead of looking it up, and throws ClassCastException if the tree's top
      // is not a SoftKeyboardHandledLinearLayout. It runs only after the first eight lookups
      // succeed, so a tree that also lacks one of those ids reports the missing id first.
      SoftKeyboardHandledLinearLayout drawerLayout = (SoftKeyboardHandledLinearLayout) rootView;

      id = R.id.end_call_button;
      LinearLayout endCallButton = ViewBindings.findChildViewById(rootView, id);
      if (endCallButton == null) {
        break missingId;
      }

      id = R.id.frame_layout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.headset_layout;
      RelativeLayout headsetLayout = ViewBindings.findChildViewById(rootView, id);
      if (headsetLayout == null) {
        break missingId;
      }

      id = R.id.headset_opt;
      ImageView headsetOpt = ViewBindings.findChildViewById(rootView, id);
      if (headsetOpt == null) {
        break missingId;
      }

      id = R.id.layout_low_data_info;
      LinearLayout layoutLowDataInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutLowDataInfo == null) {
        break missingId;
      }

      id = R.id.layout_options;
      LinearLayout layoutOptions = ViewBindings.findChildViewById(rootView, id);
      if (layoutOptions == null) {
        break missingId;
      }

      id = R.id.layout_options_nested;
      LinearLayout layoutOptionsNested = ViewBindings.findChildViewById(rootView, id);
      if (layoutOptionsNested == null) {
        break missingId;
      }

      id = R.id.local_video_relative_layout;
      RelativeLayout localVideoRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (localVideoRelativeLayout == null) {
        break missingId;
      }

      id = R.id.low_data_bubble;
      TextView lowDataBubble = ViewBindings.findChildViewById(rootView, id);
      if (lowDataBubble == null) {
        break missingId;
      }

      id = R.id.low_data_tv;
      TextView lowDataTv = ViewBindings.findChildViewById(rootView, id);
      if (lowDataTv == null) {
        break missingId;
      }

      id = R.id.maximize_view;
      ImageView maximizeView = ViewBindings.findChildViewById(rootView, id);
      if (maximizeView == null) {
        break missingId;
      }

      id = R.id.microphone_button;
      ImageView microphoneButton = ViewBindings.findChildViewById(rootView, id);
      if (microphoneButton == null) {
        break missingId;
      }

      id = R.id.microphone_layout;
      LinearLayout microphoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (microphoneLayout == null) {
        break missingId;
      }

      id = R.id.p2p_count;
      TextView p2pCount = ViewBindings.findChildViewById(rootView, id);
      if (p2pCount == null) {
        break missingId;
      }

      id = R.id.poor_connection_image_view;
      ImageView poorConnectionImageView = ViewBindings.findChildViewById(rootView, id);
      if (poorConnectionImageView == null) {
        break missingId;
      }

      id = R.id.poor_connection_layout;
      FrameLayout poorConnectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (poorConnectionLayout == null) {
        break missingId;
      }

      id = R.id.poor_connection_text_view;
      TextView poorConnectionTextView = ViewBindings.findChildViewById(rootView, id);
      if (poorConnectionTextView == null) {
        break missingId;
      }

      // AbsoluteLayout must match the class of the view under this id exactly or as a subclass; a
      // different layout class throws at this assignment.
      id = R.id.remote_abs_layout;
      AbsoluteLayout remoteAbsLayout = ViewBindings.findChildViewById(rootView, id);
      if (remoteAbsLayout == null) {
        break missingId;
      }

      id = R.id.remote_frame_layout;
      FrameLayout remoteFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (remoteFrameLayout == null) {
        break missingId;
      }

      id = R.id.rx_text_view;
      TextView rxTextView = ViewBindings.findChildViewById(rootView, id);
      if (rxTextView == null) {
        break missingId;
      }

      id = R.id.selected_img;
      ImageView selectedImg = ViewBindings.findChildViewById(rootView, id);
      if (selectedImg == null) {
        break missingId;
      }

      id = R.id.selected_item;
      RelativeLayout selectedItem = ViewBindings.findChildViewById(rootView, id);
      if (selectedItem == null) {
        break missingId;
      }

      id = R.id.sliding_layout;
      RelativeLayout slidingLayout = ViewBindings.findChildViewById(rootView, id);
      if (slidingLayout == null) {
        break missingId;
      }

      id = R.id.speaker_layout;
      RelativeLayout speakerLayout = ViewBindings.findChildViewById(rootView, id);
      if (speakerLayout == null) {
        break missingId;
      }

      id = R.id.speaker_opt;
      ImageView speakerOpt = ViewBindings.findChildViewById(rootView, id);
      if (speakerOpt == null) {
        break missingId;
      }

      id = R.id.speaker_options;
      RelativeLayout speakerOptions = ViewBindings.findChildViewById(rootView, id);
      if (speakerOptions == null) {
        break missingId;
      }

      id = R.id.timer_text_view;
      TextView timerTextView = ViewBindings.findChildViewById(rootView, id);
      if (timerTextView == null) {
        break missingId;
      }

      id = R.id.toggle_camera_image_view;
      ImageView toggleCameraImageView = ViewBindings.findChildViewById(rootView, id);
      if (toggleCameraImageView == null) {
        break missingId;
      }

      id = R.id.tool_bar_container;
      FrameLayout toolBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolBarContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.turn_on_camera_in_swipe;
      ImageView turnOnCameraInSwipe = ViewBindings.findChildViewById(rootView, id);
      if (turnOnCameraInSwipe == null) {
        break missingId;
      }

      id = R.id.tx_text_view;
      TextView txTextView = ViewBindings.findChildViewById(rootView, id);
      if (txTextView == null) {
        break missingId;
      }

      id = R.id.video_call_underline;
      ImageView videoCallUnderline = ViewBindings.findChildViewById(rootView, id);
      if (videoCallUnderline == null) {
        break missingId;
      }

      id = R.id.video_p2p_count;
      TextView videoP2pCount = ViewBindings.findChildViewById(rootView, id);
      if (videoP2pCount == null) {
        break missingId;
      }

      id = R.id.video_settings_layout;
      RelativeLayout videoSettingsLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoSettingsLayout == null) {
        break missingId;
      }

      // The last of 44 id lookups; getting past this check means every required child was found.
      id = R.id.video_vertical_divider_line;
      View videoVerticalDividerLine = ViewBindings.findChildViewById(rootView, id);
      if (videoVerticalDividerLine == null) {
        break missingId;
      }

      // Casts the root again for the first argument, so rootView and drawerLayout end up holding
      // the same object.
      return new ViewCallIncallVideoBinding((SoftKeyboardHandledLinearLayout) rootView, avTextView,
          bcCount, bluetoothLayout, bluetoothTm, cameraLayout, chooseCameraButton,
          conversationListLayout, dragView, drawerLayout, endCallButton, frameLayout, headsetLayout,
          headsetOpt, layoutLowDataInfo, layoutOptions, layoutOptionsNested,
          localVideoRelativeLayout, lowDataBubble, lowDataTv, maximizeView, microphoneButton,
          microphoneLayout, p2pCount, poorConnectionImageView, poorConnectionLayout,
          poorConnectionTextView, remoteAbsLayout, remoteFrameLayout, rxTextView, selectedImg,
          selectedItem, slidingLayout, speakerLayout, speakerOpt, speakerOptions, timerTextView,
          toggleCameraImageView, toolBarContainer, toolbar, turnOnCameraInSwipe, txTextView,
          videoCallUnderline, videoP2pCount, videoSettingsLayout, videoVerticalDividerLine);
    }
    // Reached only through a break, with id naming the first view that was not found.
    // getResourceName returns the full "package:type/entry" form, so a missing bc_count yields a
    // message ending in "id/bc_count".
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never get a partly filled holder, and the
    // @NonNull return promise of bind and both inflate methods holds.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
