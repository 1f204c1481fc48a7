/*
 * Binds the chat settings screen, a LinearLayout holding five SwitchCompat toggles and eight
 * RelativeLayout rows, among them rows for font size, background and personal chat. bind looks up
 * all thirteen children in a fixed order under that root and builds the binding only if each is
 * present. Both inflate overloads route through it, so every public field is non-null once an
 * instance exists.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class ChatSettingsFragmentBinding {
    public final RelativeLayout autosaveToGalleryLayout;
    public final RelativeLayout changeFontSize;
    public final RelativeLayout chatBackground;
    public final RelativeLayout chatInAppSoundsChatSettings;
    public final RelativeLayout chatPersonal;
    public final SwitchCompat checkBoxChatInAppSoundsChatSettings;
    public final SwitchCompat checkBoxForGifs;
    public final SwitchCompat checkBoxQuickDialog;
    public final SwitchCompat checkSwitchLeftRight;
    public final SwitchCompat checkSwitchSaveToGallery;
    public final RelativeLayout gifsAutoPlay;
    public final RelativeLayout showQuickChatDialog;
    /**
     * rootView is private and reached only through getRoot, while the thirteen children are public
     * final fields read directly by callers.
     */
    private final LinearLayout rootView;
    public final RelativeLayout switchLeftRight;

    /**
     * Eight arguments share the RelativeLayout type and five share SwitchCompat, so the compiler
     * cannot catch two swapped arguments; the order must match the field assignments below and the
     * call in bind.
     */
    private ChatSettingsFragmentBinding(LinearLayout rootView, RelativeLayout autosaveToGalleryLayout, RelativeLayout changeFontSize, RelativeLayout chatBackground, RelativeLayout chatInAppSoundsChatSettings, RelativeLayout chatPersonal, SwitchCompat checkBoxChatInAppSoundsChatSettings, SwitchCompat checkBoxForGifs, SwitchCompat checkBoxQuickDialog, SwitchCompat checkSwitchLeftRight, SwitchCompat checkSwitchSaveToGallery, RelativeLayout gifsAutoPlay, RelativeLayout showQuickChatDialog, RelativeLayout switchLeftRight) {
        this.rootView = rootView;
        this.autosaveToGalleryLayout = autosaveToGalleryLayout;
        this.changeFontSize = changeFontSize;
        this.chatBackground = chatBackground;
        this.chatInAppSoundsChatSettings = chatInAppSoundsChatSettings;
        this.chatPersonal = chatPersonal;
        this.checkBoxChatInAppSoundsChatSettings = checkBoxChatInAppSoundsChatSettings;
        this.checkBoxForGifs = checkBoxForGifs;
        this.checkBoxQuickDialog = checkBoxQuickDialog;
        this.checkSwitchLeftRight = checkSwitchLeftRight;
        this.checkSwitchSaveToGallery = checkSwitchSaveToGallery;
        this.gifsAutoPlay = gifsAutoPlay;
        this.showQuickChatDialog = showQuickChatDialog;
        this.switchLeftRight = switchLeftRight;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ChatSettingsFragmentBinding inflate(LayoutInflater layoutInflater) {
        // A null parent means the root LinearLayout is inflated without layout params from a
        // parent, and nothing is attached.
        return inflate(layoutInflater, null, false);
    }

    public static ChatSettingsFragmentBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflating with attach false returns the settings root itself, which bind needs;
        // attaching happens afterwards through addView, so viewGroup must be non-null when
        // attachToParent is true.
        View inflate = layoutInflater.inflate(R.layout.chat_settings_fragment, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Each nested check feeds the next, so a lookup runs only if every earlier one succeeded; the
     * thirteenth level builds the object, and any null drops straight to the throw at the end.
     */
    public static ChatSettingsFragmentBinding bind(View view) {
        // i is overwritten before each lookup and never after a miss, so it holds exactly the id
        // that failed; e.g. with change_font_size and switch_left_right both absent, i stays at
        // change_font_size and only that id is reported.
        int i = R.id.autosave_to_gallery_layout;
        RelativeLayout autosaveToGalleryLayout = (RelativeLayout) ViewBindings.findChildViewById(view, i);
        if (autosaveToGalleryLayout != null) {
            i = R.id.change_font_size;
            RelativeLayout changeFontSize = (RelativeLayout) ViewBindings.findChildViewById(view, i);
            if (changeFontSize != null) {
                i = R.id.chat_background;
                RelativeLayout chatBackground = (RelativeLayout) ViewBindings.findChildViewById(view, i);
                if (chatBackground != null) {
                    i = R.id.chat_in_app_sounds_chat_settings;
                    RelativeLayout chatInAppSoundsChatSettings = (RelativeLayout) ViewBindings.findChildViewById(view, i);
                    if (chatInAppSoundsChatSettings != null) {
                        i = R.id.chat_personal;
                        RelativeLayout chatPersonal = (RelativeLayout) ViewBindings.findChildViewById(view, i);
                        if (chatPersonal != null) {
                            i = R.id.check_box_chat_in_app_sounds_chat_settings;
                            // The five toggles are cast to SwitchCompat, so a layout that declares
                            // one of these ids as a platform Switch or a CheckBox fails with
                            // ClassCastException, not the missing-view exception.
                            SwitchCompat checkBoxChatInAppSoundsChatSettings = (SwitchCompat) ViewBindings.findChildViewById(view, i);
                            if (checkBoxChatInAppSoundsChatSettings != null) {
                                i = R.id.check_box_for_gifs;
                                SwitchCompat checkBoxForGifs = (SwitchCompat) ViewBindings.findChildViewById(view, i);
                                if (checkBoxForGifs != null) {
                                    i = R.id.check_box_quick_dialog;
                                    SwitchCompat checkBoxQuickDialog = (SwitchCompat) ViewBindings.findChildViewById(view, i);
                                    if (checkBoxQuickDialog != null) {
                                        i = R.id.check_switch_left_right;
                                        SwitchCompat checkSwitchLeftRight = (SwitchCompat) ViewBindings.findChildViewById(view, i);
                                        if (checkSwitchLeftRight != null) {
                                            i = R.id.check_switch_save_to_gallery;
                                            SwitchCompat checkSwitchSaveToGallery = (SwitchCompat) ViewBindings.findChildViewById(view, i);
                                            if (checkSwitchSaveToGallery != null) {
                                                // The id is looked up as gifs_autoPlay, with mixed
                                                // case, so the layout must use that exact spelling.
                                                i = R.id.gifs_autoPlay;
                                                RelativeLayout gifsAutoPlay = (RelativeLayout) ViewBindings.findChildViewById(view, i);
                                                if (gifsAutoPlay != null) {
                                                    i = R.id.show_quick_chat_dialog;
                                                    RelativeLayout showQuickChatDialog = (RelativeLayout) ViewBindings.findChildViewById(view, i);
                                                    if (showQuickChatDialog != null) {
                                                        i = R.id.switch_left_right;
                                                        RelativeLayout switchLeftRight = (RelativeLayout) ViewBindings.findChildViewById(view, i);
                                                        if (switchLeftRight != null) {
                                                            // The root is cast to LinearLayout only after all
                                                            // children resolve, so a different root class throws
                                                            // ClassCastException at this point.
                                                            return new ChatSettingsFragmentBinding((LinearLayout) view, autosaveToGalleryLayout, changeFontSize, chatBackground, chatInAppSoundsChatSettings, chatPersonal, checkBoxChatInAppSoundsChatSettings, checkBoxForGifs, checkBoxQuickDialog, checkSwitchLeftRight, checkSwitchSaveToGallery, gifsAutoPlay, showQuickChatDialog, switchLeftRight);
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
        // getResourceName turns the failing id into a package:type/entry string, which is then
        // appended to the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
