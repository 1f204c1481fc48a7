/*
 * Binds the video_preview_fragment layout: a RelativeLayout root with a VideoView, a Button, an
 * EditText and an inner RelativeLayout, held in public final fields. Callers either inflate the
 * layout, optionally into a parent, or pass an existing root to bind. Both routes end in bind,
 * which looks up the four ids in order and throws at the first missing one, so any instance
 * returned has all four views set.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class VideoPreviewFragmentBinding {
  private final RelativeLayout rootView;

  public final VideoView pickerVideoView;

  public final Button playButtonVideoView;

  public final EditText videoDesc;

  public final RelativeLayout videoPickerLayout;

  private VideoPreviewFragmentBinding(RelativeLayout rootView, VideoView pickerVideoView,
      Button playButtonVideoView, EditText videoDesc, RelativeLayout videoPickerLayout) {
    this.rootView = rootView;
    this.pickerVideoView = pickerVideoView;
    this.playButtonVideoView = playButtonVideoView;
    this.videoDesc = videoDesc;
    this.videoPickerLayout = videoPickerLayout;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static VideoPreviewFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static VideoPreviewFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root that bind expects. Attaching
    // to the parent follows and needs parent to be non-null.
    View root = inflater.inflate(R.layout.video_preview_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static VideoPreviewFragmentBinding bind(View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.picker_video_view;
      VideoView pickerVideoView = (VideoView) ViewBindings.findChildViewById(rootView, id);
      if (pickerVideoView == null) {
        break missingId;
      }

      id = R.id.play_button_video_view;
      // Each cast assumes the element's type. An element with this id that is not a Button throws
      // ClassCastException rather than the missing-view error.
      Button playButtonVideoView = (Button) ViewBindings.findChildViewById(rootView, id);
      if (playButtonVideoView == null) {
        break missingId;
      }

      id = R.id.video_desc;
      EditText videoDesc = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (videoDesc == null) {
        break missingId;
      }

      id = R.id.video_picker_layout;
      RelativeLayout videoPickerLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (videoPickerLayout == null) {
        break missingId;
      }

      return new VideoPreviewFragmentBinding((RelativeLayout) rootView, pickerVideoView,
          playButtonVideoView, videoDesc, videoPickerLayout);
    }
    // Reached only through a break. For example, a layout lacking video_desc leaves id at
    // R.id.video_desc, and getResourceName turns it into a name ending in id/video_desc for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
