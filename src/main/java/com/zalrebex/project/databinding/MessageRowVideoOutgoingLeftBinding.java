/*
 * Wraps one inflated message_row_video_outgoing_left layout and exposes its child views as typed
 * public fields, so callers reach them without repeating id lookups. Instances come only from
 * inflate or bind. Inflate builds the view tree and hands it to bind, which finds each required
 * child by id, wraps the included group_layout in its own binding, and calls the private
 * constructor once every lookup has succeeded. A missing view stops the process with a
 * NullPointerException naming the first absent id, so a returned object never holds a null field.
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

public final class MessageRowVideoOutgoingLeftBinding {
    /**
     * Kept private and typed as RelativeLayout. Bind casts the view it receives to this type, so a
     * root of any other class fails with ClassCastException before an object is built.
     */
    private final RelativeLayout rootView;
    public final ImageView fileOutgoingImage;
    /**
     * Holds the binding of the included group_layout, built from that child by
     * ChatDateDividerLayoutBinding.bind, rather than the view itself. Reach the views inside the
     * divider through this object.
     */
    public final ChatDateDividerLayoutBinding groupLayout;
    public final RelativeLayout imageContainer;
    public final RelativeLayout layoutCloudOutgoingFile;
    public final CardView mapOutgoingImageCard;
    public final ImageView mediaCancelButton;
    public final TextView mediaMessageInfo;
    /**
     * Bind casts this view to the project's CircularProgressBar, so the layout must use that class
     * under media_progress_bar.
     */
    public final CircularProgressBar mediaProgressBar;
    public final ImageView mediaReloadButton;
    public final TextView messageDate;
    public final TextView outgoingFileDescription;
    public final RelativeLayout outgoingMessageFile;
    public final ImageView playMediaButton;
    /**
     * Typed only as View, so bind applies no cast and any view class under small_bubble_rl is
     * accepted.
     */
    public final View smallBubbleRl;
    public final TextView textSize;
    public final TextView uploadDownloadTextSize;
    public final CardView videoOutgoingCardView;

    /**
     * Private, so bind is the only caller. Bind passes only values it has already checked for
     * null, and each is stored unchanged.
     */
    private MessageRowVideoOutgoingLeftBinding(RelativeLayout rootView, ImageView fileOutgoingImage, ChatDateDividerLayoutBinding groupLayout, RelativeLayout imageContainer, RelativeLayout layoutCloudOutgoingFile, CardView mapOutgoingImageCard, ImageView mediaCancelButton, TextView mediaMessageInfo, CircularProgressBar mediaProgressBar, ImageView mediaReloadButton, TextView messageDate, TextView outgoingFileDescription, RelativeLayout outgoingMessageFile, ImageView playMediaButton, View smallBubbleRl, TextView textSize, TextView uploadDownloadTextSize, CardView videoOutgoingCardView) {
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
     * Returns the same object as getRootLayout, widened to View for callers that need only a
     * generic root.
     */
    public View getRoot() {
        return getRootLayout();
    }

    /**
     * Returns the root with its concrete RelativeLayout type. It is the same object that bind
     * received.
     */
    public RelativeLayout getRootLayout() {
        return this.rootView;
    }

    /**
     * Inflates with no parent and does not attach. With a null parent, LayoutInflater ignores the
     * root's layout_ attributes, so the caller must supply layout params if they matter.
     */
    public static MessageRowVideoOutgoingLeftBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Parent must be non-null whenever attachToParent is true, because it is then used for
     * addView.
     */
    public static MessageRowVideoOutgoingLeftBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the inflater build layout params from parent without
        // adding the view. Attaching is done separately below so that the inflated layout root
        // reaches bind. When LayoutInflater.inflate attaches the view itself, it returns the
        // parent instead of that root.
        View root = inflater.inflate(R.layout.message_row_video_outgoing_left, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Bind runs after any attaching, so if a required view is missing, the exception is thrown
        // with the view already added to parent.
        return bind(root);
    }

    /**
     * Works on an existing view tree, for example one inflated elsewhere. rootView must be a
     * RelativeLayout that contains every id checked below.
     */
    public static MessageRowVideoOutgoingLeftBinding bind(View rootView) {
        // missingId always holds the id being looked up at that moment. After the first null
        // result it still names that view, which the exception at the end reports.
        int missingId = R.id.file_outgoing_image;
        // findChildViewById searches the views under rootView, and null means the layout has no
        // view with this id. A view of another class under this id throws ClassCastException here
        // instead of the missing-view exception.
        ImageView fileOutgoingImage = (ImageView) ViewBindings.findChildViewById(rootView, missingId);
        if (fileOutgoingImage != null) {
            missingId = R.id.group_layout;
            View groupLayout = ViewBindings.findChildViewById(rootView, missingId);
            if (groupLayout != null) {
                // The included divider layout is bound as soon as it is found, before any of the
                // remaining ids are checked.
                ChatDateDividerLayoutBinding binding_groupLayout = ChatDateDividerLayoutBinding.bind(groupLayout);
                missingId = R.id.image_container;
                RelativeLayout imageContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, missingId);
                if (imageContainer != null) {
                    missingId = R.id.layout_cloud_outgoing_file;
                    RelativeLayout layoutCloudOutgoingFile = (RelativeLayout) ViewBindings.findChildViewById(rootView, missingId);
                    if (layoutCloudOutgoingFile != null) {
                        missingId = R.id.map_outgoing_image_card;
                        CardView mapOutgoingImageCard = (CardView) ViewBindings.findChildViewById(rootView, missingId);
                        if (mapOutgoingImageCard != null) {
                            missingId = R.id.media_cancel_button;
                            ImageView mediaCancelButton = (ImageView) ViewBindings.findChildViewById(rootView, missingId);
                            if (mediaCancelButton != null) {
                                missingId = R.id.media_message_info;
                                TextView mediaMessageInfo = (TextView) ViewBindings.findChildViewById(rootView, missingId);
                                if (mediaMessageInfo != null) {
                                    missingId = R.id.media_progress_bar;
                                    CircularProgressBar mediaProgressBar = (CircularProgressBar) ViewBindings.findChildViewById(rootView, missingId);
                                    if (mediaProgressBar != null) {
                                        missingId = R.id.media_reload_button;
                                        ImageView mediaReloadButton = (ImageView) ViewBindings.findChildViewById(rootView, missingId);
                                        if (mediaReloadButton != null) {
                                            missingId = R.id.message_date;
                                            TextView messageDate = (TextView) ViewBindings.findChildViewById(rootView, missingId);
                                            if (messageDate != null) {
                                                missingId = R.id.outgoing_file_description;
                                                TextView outgoingFileDescription = (TextView) ViewBindings.findChildViewById(rootView, missingId);
                                                if (outgoingFileDescription != null) {
                                                    missingId = R.id.outgoing_message_file;
                                                    RelativeLayout outgoingMessageFile = (RelativeLayout) ViewBindings.findChildViewById(rootView, missingId);
                                                    if (outgoingMessageFile != null) {
                                                        missingId = R.id.play_media_button;
                                                        ImageView playMediaButton = (ImageView) ViewBindings.findChildViewById(rootView, missingId);
                                                        if (playMediaButton != null) {
                                                            missingId = R.id.small_bubble_rl;
                                                            // No cast here, matching the View-typed field.
                                                            View smallBubbleRl = ViewBindings.findChildViewById(rootView, missingId);
                                                            if (smallBubbleRl != null) {
                                                                missingId = R.id.text_size;
                                                                TextView textSize = (TextView) ViewBindings.findChildViewById(rootView, missingId);
                                                                if (textSize != null) {
                                                                    missingId = R.id.upload_download_text_size;
                                                                    TextView uploadDownloadTextSize = (TextView) ViewBindings.findChildViewById(rootView, missingId);
                                                                    if (uploadDownloadTextSize != null) {
                                                                        missingId = R.id.video_outgoing_card_view;
                                                                        CardView videoOutgoingCardView = (CardView) ViewBindings.findChildViewById(rootView, missingId);
                                                                        if (videoOutgoingCardView != null) {
                                                                            // Reached only when all seventeen lookups returned
                                                                            // non-null, so the new binding has no null field.
                                                                            // rootView itself is cast last, here.
                                                                            return new MessageRowVideoOutgoingLeftBinding((RelativeLayout) rootView, fileOutgoingImage, binding_groupLayout, imageContainer, layoutCloudOutgoingFile, mapOutgoingImageCard, mediaCancelButton, mediaMessageInfo, mediaProgressBar, mediaReloadButton, messageDate, outgoingFileDescription, outgoingMessageFile, playMediaButton, smallBubbleRl, textSize, uploadDownloadTextSize, videoOutgoingCardView);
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
        // Reached after the first null lookup. getResourceName turns the id into its full resource
        // name. If media_progress_bar were absent, missingId would hold R.id.media_progress_bar
        // and the message would end in the package name followed by ":id/media_progress_bar".
        // Later ids are never checked, so only the first missing view is reported.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId)));
    }
}
