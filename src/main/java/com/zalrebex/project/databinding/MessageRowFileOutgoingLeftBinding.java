/*
 * Wraps one inflated message_row_file_outgoing_left row and holds typed references to fourteen of
 * its child views. Two of them are nested bindings over the included date-divider and music-button
 * layouts. It expects the same child IDs and widget types as MessageRowFileOutgoingBinding but
 * inflates a different layout resource. Both inflate overloads end in bind, which either returns a
 * fully populated binding or throws.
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

import com.airbnb.lottie.LottieAnimationView;
import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class MessageRowFileOutgoingLeftBinding {
    /**
     * Root of the row, taken from the view passed to bind after a cast to RelativeLayout.
     */
    private final RelativeLayout rootView;
    public final TextView audioFileName;
    public final LottieAnimationView bubbleLottieAnimationView;
    public final RelativeLayout container;
    public final TextView docFileName;
    /**
     * Nested binding made by ChatDateDividerLayoutBinding.bind from the view found under
     * group_layout.
     */
    public final ChatDateDividerLayoutBinding groupLayout;
    public final RelativeLayout layoutCloudOutgoing;
    public final TextView messageDate;
    /**
     * Nested binding made by MusicMediaButtonsBinding.bind from the view found under
     * music_buttons.
     */
    public final MusicMediaButtonsBinding musicButtons;
    public final CardView outgoingFileLayoutCard;
    public final ImageView outgoingFileStatusImage;
    public final LinearLayout outgoingMessageLayout;
    public final ImageView playMusicButton;
    public final SeekBar playerSeekBar;
    /**
     * Declared as View, so bind stores the small_bubble_rl view without casting it.
     */
    public final View smallBubbleRl;

    /**
     * Assignment is positional, so reordering these parameters without reordering the call in bind
     * would silently swap views of the same type. Examples are the three RelativeLayout arguments
     * or the two ImageView arguments.
     */
    private MessageRowFileOutgoingLeftBinding(RelativeLayout relativeLayout, TextView textView,
            LottieAnimationView lottieAnimationView, RelativeLayout relativeLayout2, TextView textView2,
            ChatDateDividerLayoutBinding chatDateDividerLayoutBinding, RelativeLayout relativeLayout3,
            TextView textView3, MusicMediaButtonsBinding musicMediaButtonsBinding,
            CardView cardView, ImageView imageView, LinearLayout linearLayout, ImageView imageView2,
            SeekBar seekBar, View view) {
        this.rootView = relativeLayout;
        this.audioFileName = textView;
        this.bubbleLottieAnimationView = lottieAnimationView;
        this.container = relativeLayout2;
        this.docFileName = textView2;
        this.groupLayout = chatDateDividerLayoutBinding;
        this.layoutCloudOutgoing = relativeLayout3;
        this.messageDate = textView3;
        this.musicButtons = musicMediaButtonsBinding;
        this.outgoingFileLayoutCard = cardView;
        this.outgoingFileStatusImage = imageView;
        this.outgoingMessageLayout = linearLayout;
        this.playMusicButton = imageView2;
        this.playerSeekBar = seekBar;
        this.smallBubbleRl = view;
    }

    /**
     * Returns rootView typed as View.
     */
    public View getRoot() {
        return getRootView();
    }

    public RelativeLayout getRootView() {
        return this.rootView;
    }

    /**
     * Each ID is written to i before its lookup, and a null result drops out of the nested ifs to
     * the throw, which names the last ID written. If everything up to player_seek_bar is found but
     * small_bubble_rl is missing, the message names small_bubble_rl. Casts assume the layout uses
     * the declared widget types; otherwise ClassCastException is thrown.
     */
    public static MessageRowFileOutgoingLeftBinding bind(View view) {
        View view2;
        int i = R.id.audio_file_name;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
        if (textView != null) {
            i = R.id.bubble_lottie_animation_view;
            LottieAnimationView lottieAnimationView = (LottieAnimationView) ViewBindings.findChildViewById(view, i);
            if (lottieAnimationView != null) {
                i = R.id.container;
                RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, i);
                if (relativeLayout != null) {
                    i = R.id.doc_file_name;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                    // The group_layout assignment to i runs only when doc_file_name is non-null,
                    // so i never moves past the first missing view.
                    if (textView2 != null && (view2 = ViewBindings.findChildViewById(view, (i = R.id.group_layout))) != null) {
                        ChatDateDividerLayoutBinding bind = ChatDateDividerLayoutBinding.bind(view2);
                        i = R.id.layout_cloud_outgoing;
                        RelativeLayout relativeLayout2 = (RelativeLayout) ViewBindings.findChildViewById(view, i);
                        if (relativeLayout2 != null) {
                            i = R.id.message_date;
                            TextView textView3 = (TextView) ViewBindings.findChildViewById(view, i);
                            // The music_buttons view is bound into bind2 at once, because view2 is
                            // overwritten by the small_bubble_rl lookup further down.
                            if (textView3 != null && (view2 = ViewBindings.findChildViewById(view, (i = R.id.music_buttons))) != null) {
                                MusicMediaButtonsBinding bind2 = MusicMediaButtonsBinding.bind(view2);
                                i = R.id.outgoing_file_layout_card;
                                CardView cardView = (CardView) ViewBindings.findChildViewById(view, i);
                                if (cardView != null) {
                                    i = R.id.outgoing_file_status_image;
                                    ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
                                    if (imageView != null) {
                                        i = R.id.outgoing_message_layout;
                                        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                        if (linearLayout != null) {
                                            i = R.id.play_music_button;
                                            ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, i);
                                            if (imageView2 != null) {
                                                i = R.id.player_seek_bar;
                                                SeekBar seekBar = (SeekBar) ViewBindings.findChildViewById(view, i);
                                                if (seekBar != null && (view2 = ViewBindings.findChildViewById(view, (i = R.id.small_bubble_rl))) != null) {
                                                    return new MessageRowFileOutgoingLeftBinding((RelativeLayout) view, textView, lottieAnimationView, relativeLayout, textView2, bind, relativeLayout2, textView3, bind2, cardView, imageView, linearLayout, imageView2, seekBar, view2);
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
        // Any failed lookup ends here, with getResourceName turning the ID left in i into a name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Inflates without a parent, so the root's layout params are not resolved against one.
     */
    public static MessageRowFileOutgoingLeftBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflation never attaches; the row is added to viewGroup only when z is true, so bind always
     * gets the row root. z true with a null viewGroup fails at addView.
     */
    public static MessageRowFileOutgoingLeftBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.message_row_file_outgoing_left, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
