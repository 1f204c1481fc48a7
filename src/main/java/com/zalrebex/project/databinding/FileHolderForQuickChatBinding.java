/*
 * Binds the file_holder_for_quick_chat layout, whose root is a LinearLayout, into typed fields for
 * its file name, extension, seek bar, date, status and play views. One child, music_buttons, is an
 * included layout: bind finds it as a plain View and wraps it in its own MusicMediaButtonsBinding,
 * so this object holds a nested binding rather than a single widget for it. The inflate overloads
 * inflate the layout and feed the root to bind. Instances are immutable after construction.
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

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class FileHolderForQuickChatBinding {
    public final TextView audioFileName;
    public final TextView docFileName;
    public final TextView fileExtension;
    public final RelativeLayout fileImageViews;
    public final SeekBar filePlayerSeekBar;
    public final TextView messageDate;
    /**
     * A nested binding built from the music_buttons view; its children are reached through that
     * binding's own fields.
     */
    public final MusicMediaButtonsBinding musicButtons;
    public final ImageView outgoingFileStatusImage;
    public final LinearLayout outgoingMessageLayout;
    public final ImageView playMusicButton;
    /**
     * The view given to bind, cast to LinearLayout; getRoot and getRoot_2 both return it.
     */
    private final LinearLayout rootView;

    private FileHolderForQuickChatBinding(LinearLayout rootView, TextView audioFileName, TextView docFileName, TextView fileExtension, RelativeLayout fileImageViews,
                                          SeekBar filePlayerSeekBar, TextView messageDate, MusicMediaButtonsBinding musicButtons,
                                          ImageView outgoingFileStatusImage, LinearLayout outgoingMessageLayout, ImageView playMusicButton) {
        this.rootView = rootView;
        this.audioFileName = audioFileName;
        this.docFileName = docFileName;
        this.fileExtension = fileExtension;
        this.fileImageViews = fileImageViews;
        this.filePlayerSeekBar = filePlayerSeekBar;
        this.messageDate = messageDate;
        this.musicButtons = musicButtons;
        this.outgoingFileStatusImage = outgoingFileStatusImage;
        this.outgoingMessageLayout = outgoingMessageLayout;
        this.playMusicButton = playMusicButton;
    }

    /**
     * Checks ten children in a fixed order and records the id being tried in i before each lookup,
     * so the error path can name the first one missing.
     */
    public static FileHolderForQuickChatBinding bind(View rootView) {
        int i = R.id.audio_file_name;
        TextView audioFileName = (TextView) ViewBindings.findChildViewById(rootView, i);
        if (audioFileName != null) {
            i = R.id.doc_file_name;
            TextView docFileName = (TextView) ViewBindings.findChildViewById(rootView, i);
            if (docFileName != null) {
                i = R.id.file_extension;
                TextView fileExtension = (TextView) ViewBindings.findChildViewById(rootView, i);
                if (fileExtension != null) {
                    i = R.id.file_image_views;
                    RelativeLayout fileImageViews = (RelativeLayout) ViewBindings.findChildViewById(rootView, i);
                    if (fileImageViews != null) {
                        i = R.id.file_player_seek_bar;
                        SeekBar filePlayerSeekBar = (SeekBar) ViewBindings.findChildViewById(rootView, i);
                        if (filePlayerSeekBar != null) {
                            i = R.id.message_date;
                            TextView messageDate = (TextView) ViewBindings.findChildViewById(rootView, i);
                            if (messageDate != null) {
                                i = R.id.music_buttons;
                                // Found untyped because it is passed on to
                                // MusicMediaButtonsBinding.bind rather than cast; only its
                                // presence is checked here.
                                View musicButtonsView = ViewBindings.findChildViewById(rootView, i);
                                if (musicButtonsView != null) {
                                    // Runs before the remaining lookups, so the nested binding is
                                    // built even when a later child of this layout turns out to be
                                    // missing and bind then throws.
                                    MusicMediaButtonsBinding musicButtons = MusicMediaButtonsBinding.bind(musicButtonsView);
                                    i = R.id.outgoing_file_status_image;
                                    ImageView outgoingFileStatusImage = (ImageView) ViewBindings.findChildViewById(rootView, i);
                                    if (outgoingFileStatusImage != null) {
                                        i = R.id.outgoing_message_layout;
                                        LinearLayout outgoingMessageLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, i);
                                        if (outgoingMessageLayout != null) {
                                            i = R.id.play_music_button;
                                            ImageView playMusicButton = (ImageView) ViewBindings.findChildViewById(rootView, i);
                                            if (playMusicButton != null) {
                                                // The root is cast to LinearLayout only here, after
                                                // all lookups, so a root of another type surfaces as
                                                // ClassCastException at this point.
                                                return new FileHolderForQuickChatBinding((LinearLayout) rootView, audioFileName, docFileName, fileExtension,
                                                        fileImageViews, filePlayerSeekBar, messageDate, musicButtons, outgoingFileStatusImage,
                                                        outgoingMessageLayout, playMusicButton);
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
        // Example: if play_music_button is the only child absent, i holds R.id.play_music_button
        // and the message ends with its resource name.
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static FileHolderForQuickChatBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FileHolderForQuickChatBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached so that bind receives the holder view itself; a true attachToParent
        // with a null parent throws at addView.
        View root = inflater.inflate(R.layout.file_holder_for_quick_chat, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public View getRoot() {
        return getRoot_2();
    }

    public LinearLayout getRoot_2() {
        return rootView;
    }
}
