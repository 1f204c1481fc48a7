/*
 * Binds the message_row_file_incoming layout, with a LinearLayout root, to eighteen typed child
 * views. Two of these are turned into nested bindings: group_layout and music_buttons. The inflate
 * overloads create the hierarchy and hand it to bind. Bind can also be called on an existing root.
 * Bind checks the ids strictly in order, tracking the current one in missingId, and builds the
 * nested bindings as soon as their root views are found. It returns a fully populated object
 * through the private constructor or throws naming the first absent id, so a binding never holds a
 * null field.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class MessageRowFileIncomingBinding {
    /**
     * Private root, typed as LinearLayout. Bind casts the passed view to this class, so the
     * layout's top element must be a LinearLayout.
     */
    private final LinearLayout rootView;
    public final TextView audioFileName;
    public final ImageView contactAvatar;
    public final TextView contactName;
    public final RelativeLayout container;
    public final TextView docFileName;
    /**
     * Nested binding created from the group_layout view. Its own views are reached through it, not
     * through this class.
     */
    public final ChatDateDividerLayoutBinding groupLayout;
    public final CardView incomingFileLayoutCard;
    public final LinearLayout incomingMsg;
    public final LinearLayout layoutCloudIncoming;
    public final TextView messageDate;
    /**
     * Also a nested binding, built from the view with id music_buttons. It is separate from
     * playMusicButton and playerSeekBar, which are looked up directly in this layout.
     */
    public final MusicMediaButtonsBinding musicButtons;
    public final ImageView outgoingFileStatusImage;
    public final LinearLayout outgoingMessageLayout;
    public final ImageView playMusicButton;
    /**
     * Typed as SeekBar, so the view at player_seek_bar must be a SeekBar or a subclass, or the
     * cast in bind throws.
     */
    public final SeekBar playerSeekBar;
    /**
     * Plain View, so no cast is applied and any widget class at small_bubble_rl is accepted.
     */
    public final View smallBubbleRl;
    public final TextView textSize;
    public final TextView uploadDownloadTextSize;

    /**
     * Called only from bind, with nineteen arguments (the root, then the eighteen children) in
     * field order. The local names in bind are offset from these parameter names (bind's
     * linearLayout becomes incomingMsg here), so match arguments by position when editing.
     */
    private MessageRowFileIncomingBinding(LinearLayout linearLayout, TextView textView, ImageView imageView, TextView textView2, RelativeLayout relativeLayout, TextView textView3, ChatDateDividerLayoutBinding chatDateDividerLayoutBinding, CardView cardView, LinearLayout linearLayout2, LinearLayout linearLayout3, TextView textView4, MusicMediaButtonsBinding musicMediaButtonsBinding, ImageView imageView2, LinearLayout linearLayout4, ImageView imageView3, SeekBar seekBar, View view, TextView textView5, TextView textView6) {
        this.rootView = linearLayout;
        this.audioFileName = textView;
        this.contactAvatar = imageView;
        this.contactName = textView2;
        this.container = relativeLayout;
        this.docFileName = textView3;
        this.groupLayout = chatDateDividerLayoutBinding;
        this.incomingFileLayoutCard = cardView;
        this.incomingMsg = linearLayout2;
        this.layoutCloudIncoming = linearLayout3;
        this.messageDate = textView4;
        this.musicButtons = musicMediaButtonsBinding;
        this.outgoingFileStatusImage = imageView2;
        this.outgoingMessageLayout = linearLayout4;
        this.playMusicButton = imageView3;
        this.playerSeekBar = seekBar;
        this.smallBubbleRl = view;
        this.textSize = textView5;
        this.uploadDownloadTextSize = textView6;
    }

    /**
     * Returns the root held by getRoot_2, typed as View.
     */
    public View getRoot() {
        return getRoot_2();
    }

    public LinearLayout getRoot_2() {
        return this.rootView;
    }

    public static MessageRowFileIncomingBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The inflater is told not to attach, so the parent only provides layout parameters. The view
     * is added to viewGroup here when attachToParent is true, and a null viewGroup in that case
     * makes addView throw a NullPointerException. The one-argument overload always gives a
     * detached root.
     */
    public static MessageRowFileIncomingBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.message_row_file_incoming, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Looks up all eighteen required ids, each nested in the success of the previous one. The
     * first null result leaves the nesting and reaches the throw at the end. A view whose class
     * does not match its cast raises a ClassCastException at that lookup instead.
     */
    public static MessageRowFileIncomingBinding bind(View view) {
        // missingId always holds the id currently being checked, because it is reassigned right
        // before each lookup. For example, if text_size is absent, the last assignment was
        // R.id.text_size, so the thrown message names that id even though sixteen earlier lookups
        // succeeded.
        int missingId = R.id.audio_file_name;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.audio_file_name);
        if (textView != null) {
            missingId = R.id.contact_avatar;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.contact_avatar);
            if (imageView != null) {
                missingId = R.id.contact_name;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.contact_name);
                if (textView2 != null) {
                    missingId = R.id.container;
                    RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.container);
                    if (relativeLayout != null) {
                        missingId = R.id.doc_file_name;
                        TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.doc_file_name);
                        if (textView3 != null) {
                            missingId = R.id.group_layout;
                            View groupLayoutView = ViewBindings.findChildViewById(view, R.id.group_layout);
                            if (groupLayoutView != null) {
                                // Created immediately after its root is found. Any exception
                                // thrown by this nested bind surfaces before
                                // incoming_file_layout_card and the later ids are checked.
                                ChatDateDividerLayoutBinding bind = ChatDateDividerLayoutBinding.bind(groupLayoutView);
                                missingId = R.id.incoming_file_layout_card;
                                CardView cardView = (CardView) ViewBindings.findChildViewById(view, R.id.incoming_file_layout_card);
                                if (cardView != null) {
                                    missingId = R.id.incoming_msg;
                                    LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.incoming_msg);
                                    if (linearLayout != null) {
                                        missingId = R.id.layout_cloud_incoming;
                                        LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, R.id.layout_cloud_incoming);
                                        if (linearLayout2 != null) {
                                            missingId = R.id.message_date;
                                            TextView textView4 = (TextView) ViewBindings.findChildViewById(view, R.id.message_date);
                                            if (textView4 != null) {
                                                missingId = R.id.music_buttons;
                                                View musicButtonsView = ViewBindings.findChildViewById(view, R.id.music_buttons);
                                                if (musicButtonsView != null) {
                                                    // This second nested binding is built as soon as
                                                    // music_buttons is found. A failure inside it is
                                                    // raised before outgoing_file_status_image and the
                                                    // remaining six ids are examined.
                                                    MusicMediaButtonsBinding bind2 = MusicMediaButtonsBinding.bind(musicButtonsView);
                                                    missingId = R.id.outgoing_file_status_image;
                                                    ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, R.id.outgoing_file_status_image);
                                                    if (imageView2 != null) {
                                                        missingId = R.id.outgoing_message_layout;
                                                        LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(view, R.id.outgoing_message_layout);
                                                        if (linearLayout3 != null) {
                                                            missingId = R.id.play_music_button;
                                                            ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(view, R.id.play_music_button);
                                                            if (imageView3 != null) {
                                                                missingId = R.id.player_seek_bar;
                                                                // Not null and of class SeekBar here. A view of
                                                                // another class at this id throws from the cast
                                                                // before the null check is reached.
                                                                SeekBar seekBar = (SeekBar) ViewBindings.findChildViewById(view, R.id.player_seek_bar);
                                                                if (seekBar != null) {
                                                                    missingId = R.id.small_bubble_rl;
                                                                    View smallBubbleView = ViewBindings.findChildViewById(view, R.id.small_bubble_rl);
                                                                    if (smallBubbleView != null) {
                                                                        missingId = R.id.text_size;
                                                                        TextView textView5 = (TextView) ViewBindings.findChildViewById(view, R.id.text_size);
                                                                        if (textView5 != null) {
                                                                            missingId = R.id.upload_download_text_size;
                                                                            TextView textView6 = (TextView) ViewBindings.findChildViewById(view, R.id.upload_download_text_size);
                                                                            if (textView6 != null) {
                                                                                // The root is cast to LinearLayout only after every
                                                                                // child and both nested bindings exist. A wrong root
                                                                                // class therefore gives a ClassCastException instead
                                                                                // of the missing-view error.
                                                                                return new MessageRowFileIncomingBinding((LinearLayout) view, textView, imageView, textView2, relativeLayout, textView3, bind, cardView, linearLayout, linearLayout2, textView4, bind2, imageView2, linearLayout3, imageView3, seekBar, smallBubbleView, textView5, textView6);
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
        // Reached only after a null lookup. getResourceName converts the stored int id into its
        // full package:type/entry name for the exception message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
