/*
 * Wraps one inflated message_row_file_incoming_left row and holds typed references to eighteen of
 * its child views. Two of those references, groupLayout and musicButtons, are nested bindings
 * built over included sub-layouts. Both inflate overloads end in bind, and so does handing in an
 * existing root directly. bind looks up each child by ID and passes them to the private
 * constructor. Every field is final, so the references stay fixed for the life of the binding, and
 * callers work on the views through them.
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

public final class MessageRowFileIncomingLeftBinding {
    /**
     * The row's top-level view, the same object passed to bind; kept private and exposed through
     * getRoot and getRootView.
     */
    private final LinearLayout rootView;
    public final TextView audioFileName;
    public final ImageView contactAvatar;
    public final TextView contactName;
    public final RelativeLayout container;
    public final TextView docFileName;
    /**
     * Built by handing the view with ID group_layout to ChatDateDividerLayoutBinding.bind, so that
     * included layout's own children are resolved there rather than here.
     */
    public final ChatDateDividerLayoutBinding groupLayout;
    public final CardView incomingFileLayoutCard;
    public final LinearLayout layoutCloudIncoming;
    public final TextView messageDate;
    /**
     * Built the same way from the view with ID music_buttons, through
     * MusicMediaButtonsBinding.bind.
     */
    public final MusicMediaButtonsBinding musicButtons;
    public final LinearLayout outRelId;
    public final ImageView outgoingFileStatusImage;
    public final LinearLayout outgoingMessageLayout;
    public final ImageView playMusicButton;
    public final SeekBar playerSeekBar;
    /**
     * Typed as plain View, so bind assigns whatever view carries small_bubble_rl without any cast
     * or type check.
     */
    public final View smallBubbleRl;
    public final TextView textSize;
    public final TextView uploadDownloadTextSize;

    /**
     * Only bind calls this, and the fields are filled purely by position. The argument list in
     * bind must match this parameter order exactly: the second LinearLayout argument becomes
     * layoutCloudIncoming and the third becomes outRelId.
     */
    private MessageRowFileIncomingLeftBinding(LinearLayout linearLayout, TextView textView,
            ImageView imageView, TextView textView2, RelativeLayout relativeLayout, TextView textView3,
            ChatDateDividerLayoutBinding chatDateDividerLayoutBinding, CardView cardView,
            LinearLayout linearLayout2, TextView textView4,
            MusicMediaButtonsBinding musicMediaButtonsBinding, LinearLayout linearLayout3,
            ImageView imageView2, LinearLayout linearLayout4, ImageView imageView3, SeekBar seekBar,
            View view, TextView textView5, TextView textView6) {
        this.rootView = linearLayout;
        this.audioFileName = textView;
        this.contactAvatar = imageView;
        this.contactName = textView2;
        this.container = relativeLayout;
        this.docFileName = textView3;
        this.groupLayout = chatDateDividerLayoutBinding;
        this.incomingFileLayoutCard = cardView;
        this.layoutCloudIncoming = linearLayout2;
        this.messageDate = textView4;
        this.musicButtons = musicMediaButtonsBinding;
        this.outRelId = linearLayout3;
        this.outgoingFileStatusImage = imageView2;
        this.outgoingMessageLayout = linearLayout4;
        this.playMusicButton = imageView3;
        this.playerSeekBar = seekBar;
        this.smallBubbleRl = view;
        this.textSize = textView5;
        this.uploadDownloadTextSize = textView6;
    }

    /**
     * Returns the same object as getRootView, widened to View.
     */
    public View getRoot() {
        return getRootView();
    }

    public LinearLayout getRootView() {
        return this.rootView;
    }

    /**
     * Looks up each required child in a fixed order, and the first missing ID stops the chain. i
     * is set to each ID just before its lookup, so when a lookup returns null, i still holds that
     * ID for the exception below. For example, if doc_file_name is found but group_layout is
     * absent, i was reassigned to group_layout inside the condition, and the message names
     * group_layout. Each cast assumes the layout declares that ID with that widget type; a
     * mismatch throws ClassCastException instead.
     */
    public static MessageRowFileIncomingLeftBinding bind(View view) {
        View view2;
        View view3;
        int i = R.id.audio_file_name;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
        if (textView != null) {
            i = R.id.contact_avatar;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
            if (imageView != null) {
                i = R.id.contact_name;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                if (textView2 != null) {
                    i = R.id.container;
                    RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, i);
                    if (relativeLayout != null) {
                        i = R.id.doc_file_name;
                        TextView textView3 = (TextView) ViewBindings.findChildViewById(view, i);
                        // The assignment to i sits after the && so it runs only once doc_file_name
                        // was found, keeping i on the first missing view.
                        if (textView3 != null && (view2 = ViewBindings.findChildViewById(view, (i = R.id.group_layout))) != null) {
                            ChatDateDividerLayoutBinding bind = ChatDateDividerLayoutBinding.bind(view2);
                            i = R.id.incoming_file_layout_card;
                            CardView cardView = (CardView) ViewBindings.findChildViewById(view, i);
                            if (cardView != null) {
                                i = R.id.layout_cloud_incoming;
                                LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                if (linearLayout != null) {
                                    i = R.id.message_date;
                                    TextView textView4 = (TextView) ViewBindings.findChildViewById(view, i);
                                    // view3 is reused. It first holds the music_buttons root,
                                    // which is bound into bind2 on the next line, and is then
                                    // overwritten by the small_bubble_rl lookup. bind2 has to be
                                    // built before that overwrite, or the music buttons would be
                                    // bound from the wrong view.
                                    if (textView4 != null && (view3 = ViewBindings.findChildViewById(view, (i = R.id.music_buttons))) != null) {
                                        MusicMediaButtonsBinding bind2 = MusicMediaButtonsBinding.bind(view3);
                                        i = R.id.out_rel_id;
                                        LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                        if (linearLayout2 != null) {
                                            i = R.id.outgoing_file_status_image;
                                            ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, i);
                                            if (imageView2 != null) {
                                                i = R.id.outgoing_message_layout;
                                                LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                                if (linearLayout3 != null) {
                                                    i = R.id.play_music_button;
                                                    ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(view, i);
                                                    if (imageView3 != null) {
                                                        i = R.id.player_seek_bar;
                                                        SeekBar seekBar = (SeekBar) ViewBindings.findChildViewById(view, i);
                                                        if (seekBar != null && (view3 = ViewBindings.findChildViewById(view, (i = R.id.small_bubble_rl))) != null) {
                                                            i = R.id.text_size;
                                                            TextView textView5 = (TextView) ViewBindings.findChildViewById(view, i);
                                                            if (textView5 != null) {
                                                                i = R.id.upload_download_text_size;
                                                                TextView textView6 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                if (textView6 != null) {
                                                                    // Casts the root to LinearLayout, so bind accepts
                                                                    // only a LinearLayout root; view3 at this point is
                                                                    // the small_bubble_rl view.
                                                                    return new MessageRowFileIncomingLeftBinding((LinearLayout) view, textView, imageView, textView2, relativeLayout, textView3, bind, cardView, linearLayout, textView4, bind2, linearLayout2, imageView2, linearLayout3, imageView3, seekBar, view3, textView5, textView6);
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
        // Reached from any failed check; getResourceName turns the ID left in i into its resource
        // name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Inflates with no parent and without attaching, so the inflater has no parent from which to
     * build the root's layout params.
     */
    public static MessageRowFileIncomingLeftBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Always inflates with attachToRoot false and adds the view itself when z is true. This way
     * the inflater returns the row root, not the parent, and bind runs on the row. Passing z as
     * true with a null viewGroup throws NullPointerException at addView.
     */
    public static MessageRowFileIncomingLeftBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.message_row_file_incoming_left, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
