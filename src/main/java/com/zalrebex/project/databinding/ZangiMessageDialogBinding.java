/*
 * Ties the zangi_message_dialog layout to typed references for its 37 child views, one of which is
 * itself wrapped in a nested FileHolderForQuickChatBinding. The inflate overloads build the view
 * tree and pass its root to bind. bind looks up each required child by ID in a fixed order and
 * stops at the first one it cannot find. If every lookup succeeds, the private constructor stores
 * the views in final fields, and callers then reach them directly or through getRoot. If any
 * lookup fails, no binding is built and an exception naming the missing ID is thrown.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;
import com.zalrebex.project.screens.widget.AudioWaveView.AudioWaveView;
import com.zalrebex.project.screens.widget.VisualizerView;

import androidx.viewbinding.ViewBindings;

/**
 * Holds one reference per required child view of the dialog layout, all fixed at construction.
 * Instances come only from bind or inflate, because the constructor is private, so every field is
 * non-null once an instance exists.
 */
public final class ZangiMessageDialogBinding {
    /**
     * Kept private and returned by getRoot. The cast in bind makes it the same View object that
     * was passed to bind, seen as a FrameLayout.
     */
    private final FrameLayout rootView;
    public final LinearLayout bottomRecordContainer;
    public final ImageView callButtonFromDialog;
    public final ImageView closeDialog;
    public final ImageView contactAvatar;
    public final TextView contactName;
    public final TextView contactNameText;
    public final LinearLayout editText;
    public final ImageView fileMessageImage;
    public final RelativeLayout fileMessageLayout;
    public final ImageView fileMessageSticker;
    /**
     * A nested binding rather than a plain view. Its own child views are looked up inside the
     * file_place_holder subtree when bind runs.
     */
    public final FileHolderForQuickChatBinding filePlaceHolder;
    public final ProgressBar fileProgressBar;
    public final RelativeLayout fileProgressContainer;
    public final ImageView fullScreenDialog;
    public final GridView gridView;
    public final TextView groupContactNameText;
    public final TextView groupNameText;
    public final RelativeLayout incomingMessageLayout;
    public final TextView incomingVoiceDuration;
    public final TextView messageDate;
    public final EditText messageInput;
    public final ImageView messageMapImage;
    public final RelativeLayout messagePlace;
    public final ImageView nextButtonId;
    public final ImageView playButtonQuickMessage;
    /**
     * Typed as the project's AudioWaveView. The lookup in bind therefore succeeds only if the view
     * found under player_seek_bar is that class or a subclass of it.
     */
    public final AudioWaveView playerSeekBar;
    public final ImageView prevButtonId;
    public final RelativeLayout quickChatGroupLayout;
    public final ImageView reloadButtonIncomming;
    public final ImageView sendButton;
    public final ImageView sendVoiceButton;
    public final TextView textMessage;
    public final RelativeLayout titleLayout;
    /**
     * Typed as the project's VisualizerView, separate from the plain RelativeLayout
     * visualizerViewBackground that sits under it.
     */
    public final VisualizerView visualizerView;
    public final RelativeLayout visualizerViewBackground;
    public final ImageView voicePlayButton;
    public final LinearLayout voiceRecordingLayout;

    /**
     * Only called from bind, after every lookup has returned non-null. The arguments are
     * positional and all share a few View types, so swapping two neighbours of the same type would
     * still compile but bind each field to the wrong view.
     */
    private ZangiMessageDialogBinding(FrameLayout rootView, LinearLayout bottomRecordContainer,
                                      ImageView callButtonFromDialog, ImageView closeDialog, ImageView contactAvatar, TextView contactName,
                                      TextView contactNameText, LinearLayout editText, ImageView fileMessageImage,
                                      RelativeLayout fileMessageLayout, ImageView fileMessageSticker,
                                      FileHolderForQuickChatBinding filePlaceHolder, ProgressBar fileProgressBar,
                                      RelativeLayout fileProgressContainer, ImageView fullScreenDialog, GridView gridView,
                                      TextView groupContactNameText, TextView groupNameText, RelativeLayout incomingMessageLayout,
                                      TextView incomingVoiceDuration, TextView messageDate, EditText messageInput, ImageView messageMapImage,
                                      RelativeLayout messagePlace, ImageView nextButtonId, ImageView playButtonQuickMessage,
                                      AudioWaveView playerSeekBar, ImageView prevButtonId, RelativeLayout quickChatGroupLayout,
                                      ImageView reloadButtonIncomming, ImageView sendButton, ImageView sendVoiceButton, TextView textMessage,
                                      RelativeLayout titleLayout, VisualizerView visualizerView, RelativeLayout visualizerViewBackground,
                                      ImageView voicePlayButton, LinearLayout voiceRecordingLayout) {
        this.rootView = rootView;
        this.bottomRecordContainer = bottomRecordContainer;
        this.callButtonFromDialog = callButtonFromDialog;
        this.closeDialog = closeDialog;
        this.contactAvatar = contactAvatar;
        this.contactName = contactName;
        this.contactNameText = contactNameText;
        this.editText = editText;
        this.fileMessageImage = fileMessageImage;
        this.fileMessageLayout = fileMessageLayout;
        this.fileMessageSticker = fileMessageSticker;
        this.filePlaceHolder = filePlaceHolder;
        this.fileProgressBar = fileProgressBar;
        this.fileProgressContainer = fileProgressContainer;
        this.fullScreenDialog = fullScreenDialog;
        this.gridView = gridView;
        this.groupContactNameText = groupContactNameText;
        this.groupNameText = groupNameText;
        this.incomingMessageLayout = incomingMessageLayout;
        this.incomingVoiceDuration = incomingVoiceDuration;
        this.messageDate = messageDate;
        this.messageInput = messageInput;
        this.messageMapImage = messageMapImage;
        this.messagePlace = messagePlace;
        this.nextButtonId = nextButtonId;
        this.playButtonQuickMessage = playButtonQuickMessage;
        this.playerSeekBar = playerSeekBar;
        this.prevButtonId = prevButtonId;
        this.quickChatGroupLayout = quickChatGroupLayout;
        this.reloadButtonIncomming = reloadButtonIncomming;
        this.sendButton = sendButton;
        this.sendVoiceButton = sendVoiceButton;
        this.textMessage = textMessage;
        this.titleLayout = titleLayout;
        this.visualizerView = visualizerView;
        this.visualizerViewBackground = visualizerViewBackground;
        this.voicePlayButton = voicePlayButton;
        this.voiceRecordingLayout = voiceRecordingLayout;
    }

    /**
     * Returns the top-level view handed to bind. This is what a dialog or container should be
     * given as its content.
     */
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Validates and wires a view tree that already exists; it does not inflate anything. Each step
     * sets id and then searches rootView's descendants for that ID. A null result jumps out of the
     * labeled block to the error path. A view found under the right ID but with a different class
     * fails at the cast into the typed local, with a ClassCastException instead of the missing-ID
     * error.
     */
    public static ZangiMessageDialogBinding bind(@NonNull View rootView) {
        // Always holds the ID being looked up at that moment. After a break, it therefore names
        // the exact view that was missing, which the error path uses to build its message.
        int id;
        // Labeled block used as a single exit for failures. Any break lands just after the block's
        // closing brace, skipping the return, so only a fully resolved tree reaches the
        // constructor.
        missingId:
        {
            id = R.id.bottom_record_container;
            // The target type is inferred from the local variable. The lookups run in the order
            // written, and only the first missing ID is reported. For example, if both
            // close_dialog and grid_view are absent, the break at close_dialog fires first and the
            // message names close_dialog.
            LinearLayout bottomRecordContainer = ViewBindings.findChildViewById(rootView, id);
            if (bottomRecordContainer == null) {
                break missingId;
            }

            id = R.id.call_button_from_dialog;
            ImageView callButtonFromDialog = ViewBindings.findChildViewById(rootView, id);
            if (callButtonFromDialog == null) {
                break missingId;
            }

            id = R.id.close_dialog;
            ImageView closeDialog = ViewBindings.findChildViewById(rootView, id);
            if (closeDialog == null) {
                break missingId;
            }

            id = R.id.contact_avatar;
            ImageView contactAvatar = ViewBindings.findChildViewById(rootView, id);
            if (contactAvatar == null) {
                break missingId;
            }

            id = R.id.contact_name;
            TextView contactName = ViewBindings.findChildViewById(rootView, id);
            if (contactName == null) {
                break missingId;
            }

            id = R.id.contact_name_text;
            TextView contactNameText = ViewBindings.findChildViewById(rootView, id);
            if (contactNameText == null) {
                break missingId;
            }

            id = R.id.edit_text;
            LinearLayout editText = ViewBindings.findChildViewById(rootView, id);
            if (editText == null) {
                break missingId;
            }

            id = R.id.file_message_image;
            ImageView fileMessageImage = ViewBindings.findChildViewById(rootView, id);
            if (fileMessageImage == null) {
                break missingId;
            }

            id = R.id.file_message_layout;
            RelativeLayout fileMessageLayout = ViewBindings.findChildViewById(rootView, id);
            if (fileMessageLayout == null) {
                break missingId;
            }

            id = R.id.file_message_sticker;
            ImageView fileMessageSticker = ViewBindings.findChildViewById(rootView, id);
            if (fileMessageSticker == null) {
                break missingId;
            }

            id = R.id.file_place_holder;
            // Fetched as a plain View, because its children are handled by the nested binding
            // below. Only this container's presence is checked here.
            View filePlaceHolderView = ViewBindings.findChildViewById(rootView, id);
            if (filePlaceHolderView == null) {
                break missingId;
            }
            // Runs the nested binding's own lookups inside this subtree. A failure inside that
            // call comes from FileHolderForQuickChatBinding, not from this method's missing-ID
            // path. It also happens before any of the later IDs in this list are checked.
            FileHolderForQuickChatBinding filePlaceHolder = FileHolderForQuickChatBinding.bind(filePlaceHolderView);

            id = R.id.file_progress_bar;
            ProgressBar fileProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (fileProgressBar == null) {
                break missingId;
            }

            id = R.id.file_progress_container;
            RelativeLayout fileProgressContainer = ViewBindings.findChildViewById(rootView, id);
            if (fileProgressContainer == null) {
                break missingId;
            }

            id = R.id.full_screen_dialog;
            ImageView fullScreenDialog = ViewBindings.findChildViewById(rootView, id);
            if (fullScreenDialog == null) {
                break missingId;
            }

            id = R.id.grid_view;
            GridView gridView = ViewBindings.findChildViewById(rootView, id);
            if (gridView == null) {
                break missingId;
            }

            id = R.id.group_contact_name_text;
            TextView groupContactNameText = ViewBindings.findChildViewById(rootView, id);
            if (groupContactNameText == null) {
                break missingId;
            }

            id = R.id.group_name_text;
            TextView groupNameText = ViewBindings.findChildViewById(rootView, id);
            if (groupNameText == null) {
                break missingId;
            }

            id = R.id.incoming_message_layout;
            RelativeLayout incomingMessageLayout = ViewBindings.findChildViewById(rootView, id);
            if (incomingMessageLayout == null) {
                break missingId;
            }

            id = R.id.incoming_voice_duration;
            TextView incomingVoiceDuration = ViewBindings.findChildViewById(rootView, id);
            if (incomingVoiceDuration == null) {
                break missingId;
            }

            id = R.id.message_date;
            TextView messageDate = ViewBindings.findChildViewById(rootView, id);
            if (messageDate == null) {
                break missingId;
            }

            id = R.id.message_input;
            EditText messageInput = ViewBindings.findChildViewById(rootView, id);
            if (messageInput == null) {
                break missingId;
            }

            id = R.id.message_map_image;
            ImageView messageMapImage = ViewBindings.findChildViewById(rootView, id);
            if (messageMapImage == null) {
                break missingId;
            }

            id = R.id.message_place;
            RelativeLayout messagePlace = ViewBindings.findChildViewById(rootView, id);
            if (messagePlace == null) {
                break missingId;
            }

            id = R.id.next_button_id;
            ImageView nextButtonId = ViewBindings.findChildViewById(rootView, id);
            if (nextButtonId == null) {
                break missingId;
            }

            id = R.id.play_button_quick_message;
            ImageView playButtonQuickMessage = ViewBindings.findChildViewById(rootView, id);
            if (playButtonQuickMessage == null) {
                break missingId;
            }

            id = R.id.player_seek_bar;
            AudioWaveView playerSeekBar = ViewBindings.findChildViewById(rootView, id);
            // Any view registered under player_seek_bar must be an AudioWaveView. A view of
            // another class under that ID passes the null check only after the cast has already
            // failed.
            if (playerSeekBar == null) {
                break missingId;
            }

            id = R.id.prev_button_id;
            ImageView prevButtonId = ViewBindings.findChildViewById(rootView, id);
            if (prevButtonId == null) {
                break missingId;
            }

            id = R.id.quick_chat_group_layout;
            RelativeLayout quickChatGroupLayout = ViewBindings.findChildViewById(rootView, id);
            if (quickChatGroupLayout == null) {
                break missingId;
            }

            id = R.id.reload_button_incomming;
            ImageView reloadButtonIncomming = ViewBindings.findChildViewById(rootView, id);
            if (reloadButtonIncomming == null) {
                break missingId;
            }

            id = R.id.send_button;
            ImageView sendButton = ViewBindings.findChildViewById(rootView, id);
            if (sendButton == null) {
                break missingId;
            }

            id = R.id.send_voice_button;
            ImageView sendVoiceButton = ViewBindings.findChildViewById(rootView, id);
            if (sendVoiceButton == null) {
                break missingId;
            }

            id = R.id.text_message;
            TextView textMessage = ViewBindings.findChildViewById(rootView, id);
            if (textMessage == null) {
                break missingId;
            }

            id = R.id.title_layout;
            RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
            if (titleLayout == null) {
                break missingId;
            }

            id = R.id.visualizer_view;
            VisualizerView visualizerView = ViewBindings.findChildViewById(rootView, id);
            if (visualizerView == null) {
                break missingId;
            }

            id = R.id.visualizer_view_background;
            RelativeLayout visualizerViewBackground = ViewBindings.findChildViewById(rootView, id);
            if (visualizerViewBackground == null) {
                break missingId;
            }

            id = R.id.voice_play_button;
            ImageView voicePlayButton = ViewBindings.findChildViewById(rootView, id);
            if (voicePlayButton == null) {
                break missingId;
            }

            id = R.id.voice_recording_layout;
            LinearLayout voiceRecordingLayout = ViewBindings.findChildViewById(rootView, id);
            if (voiceRecordingLayout == null) {
                break missingId;
            }

            // The root must be a FrameLayout, or this cast throws ClassCastException even though
            // every child was found. By this point all 37 locals are non-null, which keeps the
            // class's rule that no field is ever null.
            return new ZangiMessageDialogBinding((FrameLayout) rootView, bottomRecordContainer,
                    callButtonFromDialog, closeDialog, contactAvatar, contactName, contactNameText,
                    editText, fileMessageImage, fileMessageLayout, fileMessageSticker, filePlaceHolder,
                    fileProgressBar, fileProgressContainer, fullScreenDialog, gridView,
                    groupContactNameText, groupNameText, incomingMessageLayout, incomingVoiceDuration,
                    messageDate, messageInput, messageMapImage, messagePlace, nextButtonId,
                    playButtonQuickMessage, playerSeekBar, prevButtonId, quickChatGroupLayout,
                    reloadButtonIncomming, sendButton, sendVoiceButton, textMessage, titleLayout,
                    visualizerView, visualizerViewBackground, voicePlayButton, voiceRecordingLayout);
        }
        // Reached only through a break, with id still set to the failed lookup. getResourceName
        // turns the integer into its full resource name in the form package:type/entry, so the
        // message is readable. It throws Resources.NotFoundException if the ID cannot be resolved.
        String missingId = rootView.getResources().getResourceName(id);
        // The binding is never partly built. Callers get this exception instead of an object with
        // some null fields, so code using the fields needs no null checks.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ZangiMessageDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form with no parent. The root gets no layout parameters from a container,
        // and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ZangiMessageDialogBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // Always passes false, even when attachToParent is true. Passing parent still lets the
        // inflater build layout parameters that fit that parent. Attaching is done by hand on the
        // next lines, which keeps the inflated root, not the parent, as the value that reaches
        // bind.
        View root = inflater.inflate(R.layout.zangi_message_dialog, parent, false);
        // A true flag needs a non-null parent. With a null parent, the addView call throws
        // NullPointerException before bind runs.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding happens after the optional attach, so a missing-ID or cast failure here leaves
        // the inflated root already added to parent when attachToParent was true.
        return bind(root);
    }
}
