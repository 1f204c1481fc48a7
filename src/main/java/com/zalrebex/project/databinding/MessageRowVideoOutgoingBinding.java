/*
 * Binds the message_row_video_outgoing layout to an object whose final fields hold its child
 * views, with a RelativeLayout as root instead of the LinearLayout used by the incoming rows. The
 * inflate overloads create the view tree and pass its root to bind. bind also works on a tree
 * inflated elsewhere. bind searches the required ids in alphabetical order, throws as soon as one
 * is absent, and otherwise forwards the views to the private constructor.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.zalrebex.project.R;
import com.zalrebex.project.ui.custom.circularprogressbar.CircularProgressBar;

import androidx.viewbinding.ViewBindings;

/**
 * bind is the only source of instances, so all view fields of an existing object are non-null and
 * come from the same tree; being final, they never move to another tree.
 */
public final class MessageRowVideoOutgoingBinding {
    public final ImageView fileOutgoingImage;
    /**
     * Nested binding for the group_layout section, produced by ChatDateDividerLayoutBinding.bind
     * from the plain View that bind finds under that id.
     */
    public final ChatDateDividerLayoutBinding groupLayout;
    public final RelativeLayout imageContainer;
    public final RelativeLayout layoutCloudOutgoingFile;
    public final CardView mapOutgoingImageCard;
    public final ImageView mediaCancelButton;
    public final TextView mediaMessageInfo;
    public final CircularProgressBar mediaProgressBar;
    public final ImageView mediaReloadButton;
    public final TextView messageDate;
    public final TextView outgoingFileDescription;
    public final RelativeLayout outgoingMessageFile;
    public final ImageView playMediaButton;
    /**
     * Typed as RelativeLayout because bind casts its rootView argument to that class.
     */
    private final RelativeLayout rootView;
    /**
     * Plain View, since bind stores the small_bubble_rl lookup without casting it.
     */
    public final View smallBubbleRl;
    public final TextView textSize;
    public final TextView uploadDownloadTextSize;
    public final CardView videoOutgoingCardView;

    /**
     * Parameter order mirrors the constructor call in bind. Same-typed neighbours such as the
     * TextViews or the two CardViews can be swapped without a compile error, which would quietly
     * bind the wrong widgets.
     */
    private MessageRowVideoOutgoingBinding(RelativeLayout rootView, ImageView fileOutgoingImage, ChatDateDividerLayoutBinding groupLayout, RelativeLayout imageContainer, RelativeLayout layoutCloudOutgoingFile, CardView mapOutgoingImageCard, ImageView mediaCancelButton, TextView mediaMessageInfo, CircularProgressBar mediaProgressBar, ImageView mediaReloadButton, TextView messageDate, TextView outgoingFileDescription, RelativeLayout outgoingMessageFile, ImageView playMediaButton, View smallBubbleRl, TextView textSize, TextView uploadDownloadTextSize, CardView videoOutgoingCardView) {
        this.rootView = rootView;
        this.fileOutgoingImage = fileOutgoingImage;
        this.groupLayout = groupLayout;
        this.imageContainer = imageContainer;
        this.layoutCloudOutgoingFile = layoutCloudOutgoingFile;
        this.mapOutgoingImageCard = mapOutgoingImageCard;
        this.mediaCancelButton = mediaCancelButton;
        this.mediaMessageInfo = mediaMessageInfo;
        this.mediaProgressBar = mediaProgressBar;
        this.mediaReloadButton = mediaReloadButton;
        this.messageDate = messageDate;
        this.outgoingFileDescription = outgoingFileDescription;
        this.outgoingMessageFile = outgoingMessageFile;
        this.playMediaButton = playMediaButton;
        this.smallBubbleRl = smallBubbleRl;
        this.textSize = textSize;
        this.uploadDownloadTextSize = uploadDownloadTextSize;
        this.videoOutgoingCardView = videoOutgoingCardView;
    }

    /**
     * Returns the same root as getRoot_2, typed as View.
     */
    public View getRoot() {
        return getRoot_2();
    }

    public RelativeLayout getRoot_2() {
        return this.rootView;
    }

    /**
     * Inflates without a parent, so the inflater has no container from which to derive the root's
     * layout params.
     */
    public static MessageRowVideoOutgoingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent must be non-null whenever attachToParent is true, since parent.addView is called.
     * When attachToParent is false, parent may be null and is used only for layout params during
     * inflation.
     */
    public static MessageRowVideoOutgoingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // false here keeps the return value the inflated row rather than the parent; the manual
        // addView below does the attaching when asked.
        View root = inflater.inflate(R.layout.message_row_video_outgoing, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each id is searched below rootView with ViewBindings.findChildViewById, and the next search
     * runs only if the previous result is non-null. A wrong widget class under a valid id fails
     * its cast with ClassCastException.
     */
    public static MessageRowVideoOutgoingBinding bind(View rootView) {
        // Setting i before the first search matters. If file_outgoing_image is missing, no later
        // assignment runs, and the throw names it using this initial value.
        int i = R.id.file_outgoing_image;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, R.id.file_outgoing_image);
        if (imageView != null) {
            i = R.id.group_layout;
            // Kept untyped because it is wrapped by a separate binding class instead of being
            // cast.
            View findViewById = ViewBindings.findChildViewById(rootView, R.id.group_layout);
            if (findViewById != null) {
                ChatDateDividerLayoutBinding bind = ChatDateDividerLayoutBinding.bind(findViewById);
                i = R.id.image_container;
                RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.image_container);
                if (relativeLayout != null) {
                    i = R.id.layout_cloud_outgoing_file;
                    RelativeLayout relativeLayout2 = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.layout_cloud_outgoing_file);
                    if (relativeLayout2 != null) {
                        i = R.id.map_outgoing_image_card;
                        CardView cardView = (CardView) ViewBindings.findChildViewById(rootView, R.id.map_outgoing_image_card);
                        if (cardView != null) {
                            i = R.id.media_cancel_button;
                            ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.media_cancel_button);
                            if (imageView2 != null) {
                                i = R.id.media_message_info;
                                TextView textView = (TextView) ViewBindings.findChildViewById(rootView, R.id.media_message_info);
                                if (textView != null) {
                                    i = R.id.media_progress_bar;
                                    CircularProgressBar circularProgressBar = (CircularProgressBar) ViewBindings.findChildViewById(rootView, R.id.media_progress_bar);
                                    if (circularProgressBar != null) {
                                        i = R.id.media_reload_button;
                                        ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.media_reload_button);
                                        if (imageView3 != null) {
                                            i = R.id.message_date;
                                            TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, R.id.message_date);
                                            if (textView2 != null) {
                                                i = R.id.outgoing_file_description;
                                                TextView textView3 = (TextView) ViewBindings.findChildViewById(rootView, R.id.outgoing_file_description);
                                                if (textView3 != null) {
                                                    i = R.id.outgoing_message_file;
                                                    RelativeLayout relativeLayout3 = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.outgoing_message_file);
                                                    if (relativeLayout3 != null) {
                                                        i = R.id.play_media_button;
                                                        ImageView imageView4 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.play_media_button);
                                                        if (imageView4 != null) {
                                                            i = R.id.small_bubble_rl;
                                                            View findViewById2 = ViewBindings.findChildViewById(rootView, R.id.small_bubble_rl);
                                                            if (findViewById2 != null) {
                                                                i = R.id.text_size;
                                                                TextView textView4 = (TextView) ViewBindings.findChildViewById(rootView, R.id.text_size);
                                                                if (textView4 != null) {
                                                                    i = R.id.upload_download_text_size;
                                                                    TextView textView5 = (TextView) ViewBindings.findChildViewById(rootView, R.id.upload_download_text_size);
                                                                    if (textView5 != null) {
                                                                        i = R.id.video_outgoing_card_view;
                                                                        CardView cardView2 = (CardView) ViewBindings.findChildViewById(rootView, R.id.video_outgoing_card_view);
                                                                        if (cardView2 != null) {
                                                                            // Reached only when all lookups succeed; the root
                                                                            // cast to RelativeLayout comes last, so a root of
                                                                            // another class fails here with ClassCastException.
                                                                            return new MessageRowVideoOutgoingBinding((RelativeLayout) rootView, imageView, bind, relativeLayout, relativeLayout2, cardView, imageView2, textView, circularProgressBar, imageView3, textView2, textView3, relativeLayout3, imageView4, findViewById2, textView4, textView5, cardView2);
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
        // Any failed check falls out of the nested blocks to here, and the message carries the
        // resource name of the id held in i. Example: if all ids up to text_size are found but
        // upload_download_text_size is not, the message names id/upload_download_text_size, and
        // video_outgoing_card_view is never searched.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
