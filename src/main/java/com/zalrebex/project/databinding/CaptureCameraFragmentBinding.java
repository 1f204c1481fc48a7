/*
 * Binds capture_camera_fragment and gives typed access to the camera preview frame, the goto_text
 * and scanning_layout containers and the root, which is also exposed as mainView. inflate feeds
 * the new view to bind, which resolves the children in order and throws on the first missing one.
 * getRoot and getRoot_2 both return the root.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class CaptureCameraFragmentBinding {
    public final FrameLayout cameraPreview;
    public final RelativeLayout gotoText;
    public final RelativeLayout mainView;
    private final RelativeLayout rootView;
    public final RelativeLayout scanningLayout;

    private CaptureCameraFragmentBinding(RelativeLayout relativeLayout, FrameLayout frameLayout, RelativeLayout relativeLayout2, RelativeLayout relativeLayout3, RelativeLayout relativeLayout4) {
        this.rootView = relativeLayout;
        this.cameraPreview = frameLayout;
        this.gotoText = relativeLayout2;
        this.mainView = relativeLayout3;
        this.scanningLayout = relativeLayout4;
    }

    public static CaptureCameraFragmentBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static CaptureCameraFragmentBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.capture_camera_fragment, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static CaptureCameraFragmentBinding bind(View view) {
        View view2 = view;
        int i = R.id.camera_preview;
        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view2, i);
        if (frameLayout != null) {
            i = R.id.goto_text;
            RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view2, i);
            if (relativeLayout != null) {
                // The root is cast only after camera_preview and goto_text are found. With a
                // missing camera_preview the error is the NullPointerException below, not a
                // ClassCastException, even if the root is not a RelativeLayout.
                RelativeLayout relativeLayout2 = (RelativeLayout) view2;
                i = R.id.scanning_layout;
                RelativeLayout relativeLayout3 = (RelativeLayout) ViewBindings.findChildViewById(view2, i);
                if (relativeLayout3 != null) {
                    // relativeLayout2 goes in twice, as rootView and as mainView, so both fields
                    // name the same view.
                    return new CaptureCameraFragmentBinding(relativeLayout2, frameLayout, relativeLayout, relativeLayout2, relativeLayout3);
                }
            }
        }
        // For example, if scanning_layout is absent, i was last set to R.id.scanning_layout, so
        // the message names that resource.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public View getRoot() {
        return getRoot_2();
    }

    public RelativeLayout getRoot_2() {
        return this.rootView;
    }
}
