/*
 * Binds a RelativeLayout screen that holds a ListView of audio files and a loading container.
 * inflate builds the tree from R.layout.audio_file_list_fragment and passes it to bind. bind finds
 * audio_file_list, then loader_progress_bar, and constructs the holder only when both exist;
 * otherwise it throws with the first missing ID's resource name.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class AudioFileListFragmentBinding {
    public final ListView audioFileList;
    /**
     * Typed as FrameLayout rather than ProgressBar, so callers get container methods on it, not
     * progress methods.
     */
    public final FrameLayout loaderProgressBar;
    private final RelativeLayout rootView;

    private AudioFileListFragmentBinding(
            RelativeLayout rootView,
            ListView audioFileList,
            FrameLayout loaderProgressBar) {
        this.rootView = rootView;
        this.audioFileList = audioFileList;
        this.loaderProgressBar = loaderProgressBar;
    }

    public View getRoot() {
        return getRoot_2();
    }

    public RelativeLayout getRoot_2() {
        return rootView;
    }

    public static AudioFileListFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AudioFileListFragmentBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // parent only shapes layout params here; when attachToParent is true it must be non-null,
        // because addView is called on it.
        View root = inflater.inflate(R.layout.audio_file_list_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AudioFileListFragmentBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.audio_file_list;
            ListView audioFileList = (ListView) ViewBindings.findChildViewById(rootView, id);
            if (audioFileList != null) {
                id = R.id.loader_progress_bar;
                FrameLayout loaderProgressBar = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                if (loaderProgressBar != null) {
                    // Reached only after both lookups succeed; the root itself must be a
                    // RelativeLayout, or the cast throws ClassCastException.
                    return new AudioFileListFragmentBinding((RelativeLayout) rootView, audioFileList, loaderProgressBar);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
