/*
 * Wraps the views of the facebook_share_activity layout in typed final fields so callers reach
 * them without their own lookups. Either inflate overload inflates that layout and passes the
 * result to bind, or a caller can pass an already-inflated root straight to bind. bind looks up
 * seventeen children by id in a fixed order and builds the object only when every one is found.
 * The root itself fills both rootView and layoutRelId. Nothing changes after construction.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class FacebookShareActivityBinding {
    /**
     * Each public field is set once in the constructor from a non-null lookup in bind, so none of
     * them is null on a built instance; layoutRelId is the root view itself rather than a child.
     */
    public final ImageView backButtonId;
    public final TextView facebookTextId;
    public final ImageView fbIconId;
    public final ImageView imageId;
    public final RelativeLayout layoutId;
    public final RelativeLayout layoutRelId;
    public final RelativeLayout layoutTop;
    public final TextView postStatusUpdateButton;
    /**
     * Typed as RelativeLayout although named progressBar; the ProgressBar widget is held in
     * progressBar1.
     */
    public final RelativeLayout progressBar;
    public final ProgressBar progressBar1;
    public final TextView text2Id;
    public final TextView text3Id;
    public final TextView textId;
    public final ImageView vkIconId;
    public final ImageView vkImageId;
    public final RelativeLayout vkLayout;
    public final TextView vkShareButton;
    public final TextView vkontakteTextId;

    /**
     * Private so that every instance comes from bind, which has already checked all arguments for
     * null; rootView receives the same object as layoutRelId.
     */
    private FacebookShareActivityBinding(RelativeLayout rootView, ImageView backButtonId, TextView facebookTextId, ImageView fbIconId, ImageView imageId,
                                         RelativeLayout layoutId, RelativeLayout layoutRelId, RelativeLayout layoutTop, TextView postStatusUpdateButton,
                                         RelativeLayout progressBar, ProgressBar progressBar1, TextView text2Id, TextView text3Id, TextView textId,
                                         ImageView vkIconId, ImageView vkImageId, RelativeLayout vkLayout, TextView vkShareButton, TextView vkontakteTextId) {
        this.rootView = rootView;
        this.backButtonId = backButtonId;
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
        this.text3Id = text3Id;
        this.textId = textId;
        this.vkIconId = vkIconId;
        this.vkImageId = vkImageId;
        this.vkLayout = vkLayout;
        this.vkShareButton = vkShareButton;
        this.vkontakteTextId = vkontakteTextId;
    }

    /**
     * Each lookup is nested inside the previous null check, so the first missing view ends the
     * chain. The local i is overwritten before each lookup and holds the id last tried, which is
     * what the error path reports.
     */
    public static FacebookShareActivityBinding bind(View rootView) {
        int i = R.id.back_button_id;
        ImageView backButtonId = (ImageView) ViewBindings.findChildViewById(rootView, i);
        if (backButtonId != null) {
            i = R.id.facebook_text_id;
            TextView facebookTextId = (TextView) ViewBindings.findChildViewById(rootView, i);
            if (facebookTextId != null) {
                i = R.id.fb_icon_id;
                ImageView fbIconId = (ImageView) ViewBindings.findChildViewById(rootView, i);
                if (fbIconId != null) {
                    i = R.id.image_id;
                    ImageView imageId = (ImageView) ViewBindings.findChildViewById(rootView, i);
                    if (imageId != null) {
                        i = R.id.layout_id;
                        RelativeLayout layoutId = (RelativeLayout) ViewBindings.findChildViewById(rootView, i);
                        if (layoutId != null) {
                            // The root is cast rather than searched for, so i is not updated here;
                            // if rootView is not a RelativeLayout this throws ClassCastException
                            // instead of the missing-view error.
                            RelativeLayout layoutRelId = (RelativeLayout) rootView;
                            i = R.id.layout_top;
                            RelativeLayout layoutTop = (RelativeLayout) ViewBindings.findChildViewById(rootView, i);
                            if (layoutTop != null) {
                                i = R.id.postStatusUpdateButton;
                                TextView postStatusUpdateButton = (TextView) ViewBindings.findChildViewById(rootView, i);
                                if (postStatusUpdateButton != null) {
                                    i = R.id.progressBar;
                                    RelativeLayout progressBar = (RelativeLayout) ViewBindings.findChildViewById(rootView, i);
                                    if (progressBar != null) {
                                        i = R.id.progressBar1;
                                        ProgressBar progressBar1 = (ProgressBar) ViewBindings.findChildViewById(rootView, i);
                                        if (progressBar1 != null) {
                                            i = R.id.text2_id;
                                            TextView text2Id = (TextView) ViewBindings.findChildViewById(rootView, i);
                                            if (text2Id != null) {
                                                i = R.id.text3_id;
                                                TextView text3Id = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                if (text3Id != null) {
                                                    i = R.id.text_id;
                                                    TextView textId = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                    if (textId != null) {
                                                        i = R.id.vk_icon_id;
                                                        ImageView vkIconId = (ImageView) ViewBindings.findChildViewById(rootView, i);
                                                        if (vkIconId != null) {
                                                            i = R.id.vk_image_id;
                                                            ImageView vkImageId = (ImageView) ViewBindings.findChildViewById(rootView, i);
                                                            if (vkImageId != null) {
                                                                i = R.id.vk_layout;
                                                                RelativeLayout vkLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, i);
                                                                if (vkLayout != null) {
                                                                    i = R.id.vk_share_button;
                                                                    TextView vkShareButton = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                    if (vkShareButton != null) {
                                                                        i = R.id.vkontakte_text_id;
                                                                        TextView vkontakteTextId = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                        if (vkontakteTextId != null) {
                                                                            // layoutRelId is passed twice, once as rootView and
                                                                            // once as its own field, so getRoot_2 and
                                                                            // layoutRelId return the same object.
                                                                            return new FacebookShareActivityBinding(layoutRelId, backButtonId, facebookTextId, fbIconId, imageId,
                                                                                    layoutId, layoutRelId, layoutTop, postStatusUpdateButton, progressBar,
                                                                                    progressBar1, text2Id, text3Id, textId, vkIconId, vkImageId, vkLayout,
                                                                                    vkShareButton, vkontakteTextId);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. Example: if back_button_id and
        // facebook_text_id are found but fb_icon_id is not, i still holds R.id.fb_icon_id and the
        // message names that entry as returned by getResourceName.
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates with no parent, so the root gets no parent layout parameters and is attached
     * nowhere.
     */
    public static FacebookShareActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FacebookShareActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is kept false and the root is added by hand afterwards, so the inflater can
        // still use parent for layout parameters while bind receives the inflated root rather than
        // the parent.
        View root = inflater.inflate(R.layout.facebook_share_activity, parent, false);
        // With attachToParent true, parent must be non-null or addView throws
        // NullPointerException.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    private final RelativeLayout rootView;

    /**
     * Returns the same object as getRoot_2, typed as a plain View.
     */
    public View getRoot() {
        return getRoot_2();
    }

    public RelativeLayout getRoot_2() {
        return rootView;
    }
}
