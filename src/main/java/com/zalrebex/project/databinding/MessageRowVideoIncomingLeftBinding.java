/*
 * Wraps the message_row_video_incoming_left layout in an object with typed fields for its
 * children. It keeps the same fields, types and lookup order as the incoming binding above, and
 * differs only in the layout resource it inflates. The inflate overloads create the tree and pass
 * its root to bind. bind walks the required ids in a fixed sequence, fails fast at the first
 * missing one, and hands all found views to the private constructor.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.zalrebex.project.R;
import com.zalrebex.project.ui.custom.circularprogressbar.CircularProgressBar;

import androidx.viewbinding.ViewBindings;

/**
 * Only bind constructs this class, so a live instance always has every view field filled from one
 * tree. Because the fields are final, pointing the binding at a new tree means calling bind again.
 */
public final class MessageRowVideoIncomingLeftBinding {
    public final ImageView contactAvatar;
    public final TextView contactName;
    public final TextView descriptionText;
    public final TextView downloadedVideoSize;
    public final ImageView fileIncomingImage;
    /**
     * Holds the nested binding that ChatDateDividerLayoutBinding.bind returns for the group_layout
     * child, not the child view itself.
     */
    public final ChatDateDividerLayoutBinding groupLayout;
    public final RelativeLayout imageContainer;
    public final RelativeLayout incomingMessage;
    public final CardView incomingVideoCardView;
    public final RelativeLayout layoutCloudIncoming;
    public final CardView mapIncomingImageCard;
    public final ImageView mediaCancelButton;
    public final TextView mediaMessageInfo;
    public final CircularProgressBar mediaProgressBar;
    public final ImageView mediaReloadButton;
    public final TextView messageDate;
    public final ImageView playMediaButton;
    /**
     * Kept private and typed as LinearLayout to match the cast bind applies to the root it is
     * given.
     */
    private final LinearLayout rootView;
    /**
     * Typed as View because the small_bubble_rl lookup in bind is stored without a cast.
     */
    public final View smallBubbleRl;
    public final TextView textSize;
    public final TextView uploadDownloadTextSize;

    /**
     * The argument order must match the call at the end of bind: root first, then views in the id
     * sequence bind searches. Adjacent parameters of the same type, such as the TextViews, can be
     * swapped without a compile error. A swap would leave fields bound to the wrong widgets.
     */
    private MessageRowVideoIncomingLeftBinding(LinearLayout rootView, ImageView contactAvatar, TextView contactName, TextView descriptionText, TextView downloadedVideoSize, ImageView fileIncomingImage, ChatDateDividerLayoutBinding groupLayout, RelativeLayout imageContainer, RelativeLayout incomingMessage, CardView incomingVideoCardView, RelativeLayout layoutCloudIncoming, CardView mapIncomingImageCard, ImageView mediaCancelButton, TextView mediaMessageInfo, CircularProgressBar mediaProgressBar, ImageView mediaReloadButton, TextView messageDate, ImageView playMediaButton, View smallBubbleRl, TextView textSize, TextView uploadDownloadTextSize) {
        this.rootView = rootView;
        this.contactAvatar = contactAvatar;
        this.contactName = contactName;
        this.descriptionText = descriptionText;
        this.downloadedVideoSize = downloadedVideoSize;
        this.fileIncomingImage = fileIncomingImage;
        this.groupLayout = groupLayout;
        this.imageContainer = imageContainer;
        this.incomingMessage = incomingMessage;
        this.incomingVideoCardView = incomingVideoCardView;
        this.layoutCloudIncoming = layoutCloudIncoming;
        this.mapIncomingImageCard = mapIncomingImageCard;
        this.mediaCancelButton = mediaCancelButton;
        this.mediaMessageInfo = mediaMessageInfo;
        this.mediaProgressBar = mediaProgressBar;
        this.mediaReloadButton = mediaReloadButton;
        this.messageDate = messageDate;
        this.playMediaButton = playMediaButton;
        this.smallBubbleRl = smallBubbleRl;
        this.textSize = textSize;
        this.uploadDownloadTextSize = uploadDownloadTextSize;
    }

    /**
     * Same object as getRoot_2, exposed under the general View type.
     */
    public View getRoot() {
        return getRoot_2();
    }

    public LinearLayout getRoot_2() {
        return this.rootView;
    }

    /**
     * Uses no parent, so no container is available to build the inflated root's layout params.
     */
    public static MessageRowVideoIncomingLeftBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A true attachToParent requires a non-null parent, since parent.addView is called. With
     * false, parent may be null and only guides the layout params created during inflation.
     */
    public static MessageRowVideoIncomingLeftBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The attach flag is fixed at false so the inflater returns the row's own root instead of
        // the parent. bind needs that root, and attaching happens manually right after.
        View root = inflater.inflate(R.layout.message_row_video_incoming_left, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Finds each required id below rootView with ViewBindings.findChildViewById and continues only
     * while results are non-null. A child found under the right id but of a different class throws
     * ClassCastException at its cast, not the NullPointerException at the end.
     */
    public static MessageRowVideoIncomingLeftBinding bind(View rootView) {
        // i tracks which id is being searched; updating it before every lookup lets the closing
        // throw report the specific missing view.
        int i = R.id.contact_avatar;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, R.id.contact_avatar);
        if (imageView != null) {
            i = R.id.contact_name;
            TextView textView = (TextView) ViewBindings.findChildViewById(rootView, R.id.contact_name);
            if (textView != null) {
                i = R.id.description_text;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, R.id.description_text);
                if (textView2 != null) {
                    i = R.id.downloaded_video_size;
                    TextView textView3 = (TextView) ViewBindings.findChildViewById(rootView, R.id.downloaded_video_size);
                    if (textView3 != null) {
                        i = R.id.file_incoming_image;
                        ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.file_incoming_image);
                        if (imageView2 != null) {
                            i = R.id.group_layout;
                            // Fetched as a plain View and wrapped by its own binding rather than
                            // cast.
                            View findViewById = ViewBindings.findChildViewById(rootView, R.id.group_layout);
                            if (findViewById != null) {
                                ChatDateDividerLayoutBinding bind = ChatDateDividerLayoutBinding.bind(findViewById);
                                i = R.id.image_container;
                                RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.image_container);
                                if (relativeLayout != null) {
                                    i = R.id.incoming_message;
                                    RelativeLayout relativeLayout2 = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.incoming_message);
                                    if (relativeLayout2 != null) {
                                        i = R.id.incoming_video_card_view;
                                        CardView cardView = (CardView) ViewBindings.findChildViewById(rootView, R.id.incoming_video_card_view);
                                        if (cardView != null) {
                                            i = R.id.layout_cloud_incoming;
                                            RelativeLayout relativeLayout3 = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.layout_cloud_incoming);
                                            if (relativeLayout3 != null) {
                                                i = R.id.map_incoming_image_card;
                                                CardView cardView2 = (CardView) ViewBindings.findChildViewById(rootView, R.id.map_incoming_image_card);
                                                if (cardView2 != null) {
                                                    i = R.id.media_cancel_button;
                                                    ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.media_cancel_button);
                                                    if (imageView3 != null) {
                                                        i = R.id.media_message_info;
                                                        TextView textView4 = (TextView) ViewBindings.findChildViewById(rootView, R.id.media_message_info);
                                                        if (textView4 != null) {
                                                            i = R.id.media_progress_bar;
                                                            CircularProgressBar circularProgressBar = (CircularProgressBar) ViewBindings.findChildViewById(rootView, R.id.media_progress_bar);
                                                            if (circularProgressBar != null) {
                                                                i = R.id.media_reload_button;
                                                                ImageView imageView4 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.media_reload_button);
                                                                if (imageView4 != null) {
                                                                    i = R.id.message_date;
                                                                    TextView textView5 = (TextView) ViewBindings.findChildViewById(rootView, R.id.message_date);
                                                                    if (textView5 != null) {
                                                                        i = R.id.play_media_button;
                                                                        ImageView imageView5 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.play_media_button);
                                                                        if (imageView5 != null) {
                                                                            i = R.id.small_bubble_rl;
                                                                            View findViewById2 = ViewBindings.findChildViewById(rootView, R.id.small_bubble_rl);
                                                                            if (findViewById2 != null) {
                                                                                i = R.id.text_size;
                                                                                TextView textView6 = (TextView) ViewBindings.findChildViewById(rootView, R.id.text_size);
                                                                                if (textView6 != null) {
                                                                                    i = R.id.upload_download_text_size;
                                                                                    TextView textView7 = (TextView) ViewBindings.findChildViewById(rootView, R.id.upload_download_text_size);
                                                                                    if (textView7 != null) {
                                                                                        // Only after every child lookup succeeds is the root
                                                                                        // cast to LinearLayout; a root of another class
                                                                                        // fails here with ClassCastException.
                                                                                        return new MessageRowVideoIncomingLeftBinding((LinearLayout) rootView, imageView, textView, textView2, textView3, imageView2, bind, relativeLayout, relativeLayout2, cardView, relativeLayout3, cardView2, imageView3, textView4, circularProgressBar, imageView4, textView5, imageView5, findViewById2, textView6, textView7);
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
                }
            }
        }
        // All failed null checks drop through to this line. Example: if every id through
        // media_reload_button is found but message_date is missing, i equals R.id.message_date and
        // the message includes that id's resource name ending in id/message_date;
        // play_media_button and the ids after it are not searched.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
