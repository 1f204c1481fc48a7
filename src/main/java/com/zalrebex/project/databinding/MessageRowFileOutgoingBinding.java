/*
 * Wraps one inflated message_row_file_outgoing row, whose root is a RelativeLayout, and holds
 * typed references to fourteen of its child views. Among them are a Lottie animation view and two
 * nested bindings for included sub-layouts. Both inflate overloads end in bind, which resolves
 * every child by ID and builds the instance through the private constructor. A single missing
 * child makes bind throw instead of returning a partial binding.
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

public final class MessageRowFileOutgoingBinding {
    /**
     * The row root passed to bind; cast to RelativeLayout there, so a root of any other type fails
     * with ClassCastException.
     */
    private final RelativeLayout rootView;
    public final TextView audioFileName;
    public final LottieAnimationView bubbleLottieAnimationView;
    public final RelativeLayout container;
    public final TextView docFileName;
    /**
     * Built from the group_layout view through ChatDateDividerLayoutBinding.bind rather than held
     * as a raw view.
     */
    public final ChatDateDividerLayoutBinding groupLayout;
    public final RelativeLayout layoutCloudOutgoing;
    public final TextView messageDate;
    public final MusicMediaButtonsBinding musicButtons;
    public final CardView outgoingFileLayoutCard;
    public final ImageView outgoingFileStatusImage;
    public final LinearLayout outgoingMessageLayout;
    public final ImageView playMusicButton;
    public final SeekBar playerSeekBar;
    /**
     * Held as plain View, so any widget type with ID small_bubble_rl is accepted.
     */
    public final View smallBubbleRl;

    /**
     * Stores arguments by position; the call in bind must list them in this order. For example,
     * the second RelativeLayout argument is container and the third is layoutCloudOutgoing.
     */
    private MessageRowFileOutgoingBinding(RelativeLayout relativeLayout, TextView textView, LottieAnimationView lottieAnimationView, RelativeLayout relativeLayout2, TextView textView2, ChatDateDividerLayoutBinding chatDateDividerLayoutBinding, RelativeLayout relativeLayout3, TextView textView3, MusicMediaButtonsBinding musicMediaButtonsBinding, CardView cardView, ImageView imageView, LinearLayout linearLayout, ImageView imageView2, SeekBar seekBar, View view) {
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
     * Same object as getRootView, typed as View.
     */
    public View getRoot() {
        return getRootView();
    }

    public RelativeLayout getRootView() {
        return this.rootView;
    }

    /**
     * Resolves the children in a fixed sequence and stops at the first null. i is assigned each ID
     * right before its lookup, so the exception reports exactly the ID that was not found. A view
     * with a required ID but a different widget type throws ClassCastException at its cast
     * instead.
     */
    public static MessageRowFileOutgoingBinding bind(View view) {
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
                    // i changes to group_layout only after doc_file_name was found, because the
                    // assignment sits to the right of &&.
                    if (textView2 != null && (view2 = ViewBindings.findChildViewById(view, (i = R.id.group_layout))) != null) {
                        ChatDateDividerLayoutBinding bind = ChatDateDividerLayoutBinding.bind(view2);
                        i = R.id.layout_cloud_outgoing;
                        RelativeLayout relativeLayout2 = (RelativeLayout) ViewBindings.findChildViewById(view, i);
                        if (relativeLayout2 != null) {
                            i = R.id.message_date;
                            TextView textView3 = (TextView) ViewBindings.findChildViewById(view, i);
                            // view2 is reused for music_buttons here and for small_bubble_rl
                            // later. bind2 is created from it immediately, before the later lookup
                            // replaces it.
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
                                                    // view2 now holds the small_bubble_rl view and
                                                    // becomes smallBubbleRl.
                                                    return new MessageRowFileOutgoingBinding((RelativeLayout) view, textView, lottieAnimationView, relativeLayout, textView2, bind, relativeLayout2, textView3, bind2, cardView, imageView, linearLayout, imageView2, seekBar, view2);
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
        // Reached from any failed check; getResourceName converts the ID left in i into a readable
        // resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * No parent and no attach, so the root's layout params are not built from a parent.
     */
    public static MessageRowFileOutgoingBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflates detached, then adds the row to viewGroup only when z is true, so bind always
     * receives the row root. z true with a null viewGroup fails at addView.
     */
    public static MessageRowFileOutgoingBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.message_row_file_outgoing, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
