/*
 * Holds direct references to the views of the media_controller layout, so callers can reach the
 * seek bar, the five transport buttons and the two time labels without looking them up again.
 * inflate builds the layout tree and passes its root to bind. bind searches for all eight required
 * children in a fixed order and calls the private constructor only when every one is present. If a
 * child is missing, bind throws an exception that names the missing resource. getRoot returns the
 * LinearLayout that callers attach or show.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class MediaControllerBinding {
    /**
     * This is the root of the layout. It is private so callers reach it through getRoot, and bind
     * requires it to be a LinearLayout.
     */
    private final LinearLayout rootView;

    public final ImageButton ffwd;

    public final SeekBar mediacontrollerProgress;

    public final ImageButton next;

    public final ImageButton pause;

    public final ImageButton prev;

    public final ImageButton rew;

    public final TextView time;

    public final TextView timeCurrent;

    /**
     * The constructor is private, so instances come only from bind, which passes it non-null
     * views.
     */
    private MediaControllerBinding(LinearLayout rootView, ImageButton ffwd,
            SeekBar mediacontrollerProgress, ImageButton next, ImageButton pause, ImageButton prev,
            ImageButton rew, TextView time, TextView timeCurrent) {
        this.rootView = rootView;
        this.ffwd = ffwd;
        this.mediacontrollerProgress = mediacontrollerProgress;
        this.next = next;
        this.pause = pause;
        this.prev = prev;
        this.rew = rew;
        this.time = time;
        this.timeCurrent = timeCurrent;
    }

    /**
     * Each step stores its id in id before searching, so when a check fails and control drops out
     * of the missingId block, id names the first absent view in lookup order. For example, if ffwd
     * is found but mediacontroller_progress is not, the message names mediacontroller_progress and
     * the later ids are never searched. The view passed in must be the layout root, because it is
     * cast to LinearLayout.
     */
    public static MediaControllerBinding bind(View view) {
        int id;
        missingId: {
            id = R.id.ffwd;
            ImageButton ffwd = (ImageButton) ViewBindings.findChildViewById(view, id);
            if (ffwd != null) {
                id = R.id.mediacontroller_progress;
                SeekBar mediacontrollerProgress = (SeekBar) ViewBindings.findChildViewById(view, id);
                if (mediacontrollerProgress != null) {
                    id = R.id.next;
                    ImageButton next = (ImageButton) ViewBindings.findChildViewById(view, id);
                    if (next != null) {
                        id = R.id.pause;
                        ImageButton pause = (ImageButton) ViewBindings.findChildViewById(view, id);
                        if (pause != null) {
                            id = R.id.prev;
                            ImageButton prev = (ImageButton) ViewBindings.findChildViewById(view, id);
                            if (prev != null) {
                                id = R.id.rew;
                                ImageButton rew = (ImageButton) ViewBindings.findChildViewById(view, id);
                                if (rew != null) {
                                    id = R.id.time;
                                    TextView time = (TextView) ViewBindings.findChildViewById(view, id);
                                    if (time != null) {
                                        id = R.id.time_current;
                                        TextView timeCurrent = (TextView) ViewBindings.findChildViewById(view, id);
                                        if (timeCurrent != null) {
                                            return new MediaControllerBinding((LinearLayout) view, ffwd,
                                                    mediacontrollerProgress, next, pause, prev, rew, time,
                                                    timeCurrent);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * With a null parent no container exists to turn the root's own layout_ attributes into layout
     * parameters, and nothing is attached.
     */
    public static MediaControllerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is inflated with attachToRoot false so that parent only supplies layout
     * parameters, and adding the root by hand afterwards has the same effect as attaching. Passing
     * attachToParent as true requires a non-null parent, because parent.addView is called on it.
     */
    public static MediaControllerBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.media_controller, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
