/*
 * Binds an item layout, a LinearLayout holding a LottieAnimationView and two ImageViews, to typed
 * fields. inflate builds an item view and passes it to bind, which requires all three children and
 * throws naming the first one missing. With a parent and attachToParent false, the parent only
 * supplies layout params and the caller attaches the view later.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class GifsRecyclerViewItemBinding {
    private final LinearLayout rootView;
    public final LottieAnimationView mediaAnimationView;
    public final ImageView taburetka;
    public final ImageView taburetkaGif;

    private GifsRecyclerViewItemBinding(LinearLayout linearLayout, LottieAnimationView lottieAnimationView, ImageView imageView, ImageView imageView2) {
        this.rootView = linearLayout;
        this.mediaAnimationView = lottieAnimationView;
        this.taburetka = imageView;
        this.taburetkaGif = imageView2;
    }

    public static GifsRecyclerViewItemBinding bind(View view) {
        // Lookups go media_animation_view, taburetka, taburetka_gif; missingId tracks the current
        // one, so a layout with only the Lottie view present reports taburetka.
        int missingId = R.id.media_animation_view;
        LottieAnimationView lottieAnimationView = (LottieAnimationView) ViewBindings.findChildViewById(view, R.id.media_animation_view);
        if (lottieAnimationView != null) {
            missingId = R.id.taburetka;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.taburetka);
            if (imageView != null) {
                missingId = R.id.taburetka_gif;
                ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, R.id.taburetka_gif);
                if (imageView2 != null) {
                    // The root must be a LinearLayout, otherwise this cast throws
                    // ClassCastException.
                    return new GifsRecyclerViewItemBinding((LinearLayout) view, lottieAnimationView, imageView, imageView2);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    public static GifsRecyclerViewItemBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static GifsRecyclerViewItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Attach false keeps the item root as the returned View; addView runs only when
        // attachToParent is true.
        View inflate = layoutInflater.inflate(R.layout.gifs_recycler_view_item, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public LinearLayout getRoot_2() {
        return this.rootView;
    }

    public View getRoot() {
        return getRoot_2();
    }
}
