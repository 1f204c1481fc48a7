/*
 * Binds the views of the screen_recent_info layout into typed public final fields, so callers
 * reach them without repeated lookups. The inflate overloads inflate the layout and pass the new
 * root to bind. bind looks up each child id in a fixed order and casts it to its widget type. Once
 * every required view is found, it passes them all to the private constructor. Three included
 * sub-layouts are wrapped in their own binding objects by calling their bind methods on the
 * sub-views found. A missing required view ends bind with a NullPointerException naming the first
 * absent id, while a few optional views may be stored as null.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds one reference per child view of the layout, each fixed at construction; the object keeps
 * no other state, so a binding stays tied to the view tree it was built from.
 */
public final class ScreenRecentInfoBinding {
    /**
     * Root of the bound tree, returned by getRoot; it is the very view handed to bind, cast to
     * RelativeLayout.
     */
    private final RelativeLayout rootView;
    public final LinearLayout addToFavorite;
    public final TextView addToFavoriteText;
    public final LinearLayout blockContact;
    public final TextView blockContactText;
    public final RelativeLayout buttonsRelLayout;
    public final LinearLayout chatBackgroundHolder;
    public final TextView chatBackgroundText;
    public final ImageView createGroupImage;
    public final RelativeLayout createGroupLayout;
    public final TextView createGroupText;
    public final View dividerLine;
    /**
     * Optional: bind looks it up without a null check, so this is null when the layout has no
     * divider_line_3 view.
     */
    public final View dividerLine3;
    public final View dividerLineButtons;
    public final View dividerLineFavorite;
    /**
     * Binding of an included sub-layout, built by that binding's own bind over the view with id
     * layout_bottons_non_zangi; the sub-layout's children are reached through this object rather
     * than through fields here.
     */
    public final ContactInfoButtonsNotZangiBinding layoutBottonsNonZangi;
    /**
     * Binding of the included layout_buttons sub-layout, built the same way from its sub-view.
     */
    public final ContactInfoButtonsBinding layoutButtons;
    /**
     * Binding of the included layout_buttons_short_only sub-layout, built the same way from its
     * sub-view.
     */
    public final ShortNumberLayoutButtonsBinding layoutButtonsShortOnly;
    /**
     * Optional: may be null when the layout lacks layout_contact_info, since bind does not check
     * this lookup.
     */
    public final LinearLayout layoutContactInfo;
    /**
     * Optional: may be null when the layout lacks linearLayout1, since bind does not check this
     * lookup.
     */
    public final LinearLayout linearLayout1;
    /**
     * Not a separate child: bind passes the root view for this field too, so it is the same object
     * as rootView and getRoot().
     */
    public final RelativeLayout mainRecentInfoLayout;
    public final ImageView muteImage;
    public final RelativeLayout muteLayout;
    public final TextView muteLayoutText;
    public final TextView muteLayoutTillText;
    public final ListView numbersLayout;
    public final ScrollView pageScrollView;
    public final ProgressBar progressBar1;
    public final RelativeLayout progressLayout;
    public final ImageView recentContactImage;
    public final TextView recentContactName;
    public final ListView recentOutgoingCallsList;
    public final TextView recentOutgoingDate;
    public final LinearLayout sharedMediaHolder;
    public final TextView sharedMediaText;
    public final TextView status;
    public final LinearLayout statusContainer;

    /**
     * Private, so instances come only from bind, which ensures every required field is non-null;
     * it only stores its arguments, and because many parameters share a type, swapping two of them
     * in bind would compile but wire the wrong views.
     */
    private ScreenRecentInfoBinding(RelativeLayout rootView, LinearLayout addToFavorite, TextView addToFavoriteText,
            LinearLayout blockContact, TextView blockContactText, RelativeLayout buttonsRelLayout,
            LinearLayout chatBackgroundHolder, TextView chatBackgroundText, ImageView createGroupImage,
            RelativeLayout createGroupLayout, TextView createGroupText, View dividerLine, View dividerLine3,
            View dividerLineButtons, View dividerLineFavorite, ContactInfoButtonsNotZangiBinding layoutBottonsNonZangi,
            ContactInfoButtonsBinding layoutButtons, ShortNumberLayoutButtonsBinding layoutButtonsShortOnly,
            LinearLayout layoutContactInfo, LinearLayout linearLayout1, RelativeLayout mainRecentInfoLayout,
            ImageView muteImage, RelativeLayout muteLayout, TextView muteLayoutText, TextView muteLayoutTillText,
            ListView numbersLayout, ScrollView pageScrollView, ProgressBar progressBar1, RelativeLayout progressLayout,
            ImageView recentContactImage, TextView recentContactName, ListView recentOutgoingCallsList,
            TextView recentOutgoingDate, LinearLayout sharedMediaHolder, TextView sharedMediaText, TextView status,
            LinearLayout statusContainer) {
        this.rootView = rootView;
        this.addToFavorite = addToFavorite;
        this.addToFavoriteText = addToFavoriteText;
        this.blockContact = blockContact;
        this.blockContactText = blockContactText;
        this.buttonsRelLayout = buttonsRelLayout;
        this.chatBackgroundHolder = chatBackgroundHolder;
        this.chatBackgroundText = chatBackgroundText;
        this.createGroupImage = createGroupImage;
        this.createGroupLayout = createGroupLayout;
        this.createGroupText = createGroupText;
        this.dividerLine = dividerLine;
        this.dividerLine3 = dividerLine3;
        this.dividerLineButtons = dividerLineButtons;
        this.dividerLineFavorite = dividerLineFavorite;
        this.layoutBottonsNonZangi = layoutBottonsNonZangi;
        this.layoutButtons = layoutButtons;
        this.layoutButtonsShortOnly = layoutButtonsShortOnly;
        this.layoutContactInfo = layoutContactInfo;
        this.linearLayout1 = linearLayout1;
        this.mainRecentInfoLayout = mainRecentInfoLayout;
        this.muteImage = muteImage;
        this.muteLayout = muteLayout;
        this.muteLayoutText = muteLayoutText;
        this.muteLayoutTillText = muteLayoutTillText;
        this.numbersLayout = numbersLayout;
        this.pageScrollView = pageScrollView;
        this.progressBar1 = progressBar1;
        this.progressLayout = progressLayout;
        this.recentContactImage = recentContactImage;
        this.recentContactName = recentContactName;
        this.recentOutgoingCallsList = recentOutgoingCallsList;
        this.recentOutgoingDate = recentOutgoingDate;
        this.sharedMediaHolder = sharedMediaHolder;
        this.sharedMediaText = sharedMediaText;
        this.status = status;
        this.statusContainer = statusContainer;
    }

    /**
     * Every required lookup is nested inside the success of the one before, so the first null
     * falls through all the closing braces to the throw at the end. For example, if
     * add_to_favorite is found but add_to_favorite_text is not, i was just set to
     * add_to_favorite_text, and that is the name reported. A found view of the wrong widget type
     * fails instead with a ClassCastException at its cast.
     */
    public static ScreenRecentInfoBinding bind(View view) {
        // i holds the id currently looked up, reported if that view is missing
        int i = R.id.add_to_favorite;
        LinearLayout addToFavoriteLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.add_to_favorite);
        if (addToFavoriteLayout != null) {
            i = R.id.add_to_favorite_text;
            TextView addToFavoriteText = (TextView) ViewBindings.findChildViewById(view, R.id.add_to_favorite_text);
            if (addToFavoriteText != null) {
                i = R.id.block_contact;
                LinearLayout blockContactLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.block_contact);
                if (blockContactLayout != null) {
                    i = R.id.block_contact_text;
                    TextView blockContactText = (TextView) ViewBindings.findChildViewById(view, R.id.block_contact_text);
                    if (blockContactText != null) {
                        i = R.id.buttons_rel_layout;
                        RelativeLayout buttonsRelLayout = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.buttons_rel_layout);
                        if (buttonsRelLayout != null) {
                            i = R.id.chat_background_holder;
                            LinearLayout chatBackgroundHolder = (LinearLayout) ViewBindings.findChildViewById(view, R.id.chat_background_holder);
                            if (chatBackgroundHolder != null) {
                                i = R.id.chat_background_text;
                                TextView chatBackgroundText = (TextView) ViewBindings.findChildViewById(view, R.id.chat_background_text);
                                if (chatBackgroundText != null) {
                                    i = R.id.create_group_image;
                                    ImageView createGroupImage = (ImageView) ViewBindings.findChildViewById(view, R.id.create_group_image);
                                    if (createGroupImage != null) {
                                        i = R.id.create_group_layout;
                                        RelativeLayout createGroupLayout = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.create_group_layout);
                                        if (createGroupLayout != null) {
                                            i = R.id.create_group_text;
                                            TextView createGroupText = (TextView) ViewBindings.findChildViewById(view, R.id.create_group_text);
                                            if (createGroupText != null) {
                                                i = R.id.divider_line;
                                                // Kept as a plain View with no cast, so any widget
                                                // type under divider_line is accepted.
                                                View dividerLine = ViewBindings.findChildViewById(view, R.id.divider_line);
                                                if (dividerLine != null) {
                                                    // Optional lookup: i is not updated and the result
                                                    // is not checked, so a missing divider_line_3 leaves
                                                    // dividerLine3 null instead of failing bind.
                                                    View dividerLine3 = ViewBindings.findChildViewById(view, R.id.divider_line_3);
                                                    // i moves straight from divider_line to
                                                    // divider_line_buttons, because the optional lookup
                                                    // above is never reported.
                                                    i = R.id.divider_line_buttons;
                                                    View dividerLineButtons = ViewBindings.findChildViewById(view, R.id.divider_line_buttons);
                                                    if (dividerLineButtons != null) {
                                                        i = R.id.divider_line_favorite;
                                                        View dividerLineFavorite = ViewBindings.findChildViewById(view, R.id.divider_line_favorite);
                                                        if (dividerLineFavorite != null) {
                                                            i = R.id.layout_bottons_non_zangi;
                                                            View nonZangiView = ViewBindings.findChildViewById(view, R.id.layout_bottons_non_zangi);
                                                            // The included layouts are required: a missing
                                                            // layout_bottons_non_zangi view ends bind like any
                                                            // other required view.
                                                            if (nonZangiView != null) {
                                                                // The sub-binding is built right after its sub-view
                                                                // is found and before the next lookup, so it binds
                                                                // the included layout's own children from that
                                                                // sub-view.
                                                                ContactInfoButtonsNotZangiBinding nonZangiBinding = ContactInfoButtonsNotZangiBinding.bind(nonZangiView);
                                                                i = R.id.layout_buttons;
                                                                View buttonsView = ViewBindings.findChildViewById(view, R.id.layout_buttons);
                                                                // Second included layout; its binding is likewise
                                                                // built before any later lookup runs.
                                                                if (buttonsView != null) {
                                                                    ContactInfoButtonsBinding buttonsBinding = ContactInfoButtonsBinding.bind(buttonsView);
                                                                    i = R.id.layout_buttons_short_only;
                                                                    View shortOnlyView = ViewBindings.findChildViewById(view, R.id.layout_buttons_short_only);
                                                                    // Last included layout; after it, the remaining
                                                                    // lookups are plain widgets.
                                                                    if (shortOnlyView != null) {
                                                                        ShortNumberLayoutButtonsBinding shortOnlyBinding = ShortNumberLayoutButtonsBinding.bind(shortOnlyView);
                                                                        // Optional lookups like divider_line_3: neither is
                                                                        // checked or tracked in i, so either field may end
                                                                        // up null.
                                                                        LinearLayout contactInfoLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.layout_contact_info);
                                                                        LinearLayout linearLayout1 = (LinearLayout) ViewBindings.findChildViewById(view, R.id.linearLayout1);
                                                                        // The root itself must be a RelativeLayout; a root
                                                                        // of another type throws ClassCastException here,
                                                                        // only after all the lookups above have succeeded.
                                                                        RelativeLayout rootLayout = (RelativeLayout) view;
                                                                        i = R.id.mute_image;
                                                                        ImageView muteImage = (ImageView) ViewBindings.findChildViewById(view, R.id.mute_image);
                                                                        if (muteImage != null) {
                                                                            i = R.id.mute_layout;
                                                                            RelativeLayout muteLayout = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.mute_layout);
                                                                            if (muteLayout != null) {
                                                                                i = R.id.mute_layout_text;
                                                                                TextView muteLayoutText = (TextView) ViewBindings.findChildViewById(view, R.id.mute_layout_text);
                                                                                if (muteLayoutText != null) {
                                                                                    i = R.id.mute_layout_till_text;
                                                                                    TextView muteLayoutTillText = (TextView) ViewBindings.findChildViewById(view, R.id.mute_layout_till_text);
                                                                                    if (muteLayoutTillText != null) {
                                                                                        i = R.id.numbers_layout;
                                                                                        // Its rows come from whatever adapter is attached to
                                                                                        // the ListView; the binding holds only the list
                                                                                        // widget itself.
                                                                                        ListView numbersLayout = (ListView) ViewBindings.findChildViewById(view, R.id.numbers_layout);
                                                                                        if (numbersLayout != null) {
                                                                                            i = R.id.page_scroll_view;
                                                                                            // Lookups follow only the written sequence, not the
                                                                                            // nesting of the view tree, so the scroll container
                                                                                            // is found like any other child.
                                                                                            ScrollView pageScrollView = (ScrollView) ViewBindings.findChildViewById(view, R.id.page_scroll_view);
                                                                                            if (pageScrollView != null) {
                                                                                                i = R.id.progressBar1;
                                                                                                ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, R.id.progressBar1);
                                                                                                if (progressBar != null) {
                                                                                                i = R.id.progress_layout;
                                                                                                RelativeLayout progressLayout = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.progress_layout);
                                                                                                if (progressLayout != null) {
                                                                                                i = R.id.recent_contact_image;
                                                                                                ImageView recentContactImage = (ImageView) ViewBindings.findChildViewById(view, R.id.recent_contact_image);
                                                                                                if (recentContactImage != null) {
                                                                                                i = R.id.recent_contact_name;
                                                                                                TextView recentContactName = (TextView) ViewBindings.findChildViewById(view, R.id.recent_contact_name);
                                                                                                if (recentContactName != null) {
                                                                                                i = R.id.recent_outgoing_calls_list;
                                                                                                ListView recentOutgoingCallsList = (ListView) ViewBindings.findChildViewById(view, R.id.recent_outgoing_calls_list);
                                                                                                if (recentOutgoingCallsList != null) {
                                                                                                i = R.id.recent_outgoing_date;
                                                                                                TextView recentOutgoingDate = (TextView) ViewBindings.findChildViewById(view, R.id.recent_outgoing_date);
                                                                                                if (recentOutgoingDate != null) {
                                                                                                i = R.id.shared_media_holder;
                                                                                                LinearLayout sharedMediaHolder = (LinearLayout) ViewBindings.findChildViewById(view, R.id.shared_media_holder);
                                                                                                if (sharedMediaHolder != null) {
                                                                                                i = R.id.shared_media_text;
                                                                                                TextView sharedMediaText = (TextView) ViewBindings.findChildViewById(view, R.id.shared_media_text);
                                                                                                if (sharedMediaText != null) {
                                                                                                i = R.id.status;
                                                                                                TextView status = (TextView) ViewBindings.findChildViewById(view, R.id.status);
                                                                                                if (status != null) {
                                                                                                i = R.id.status_container;
                                                                                                LinearLayout statusContainer = (LinearLayout) ViewBindings.findChildViewById(view, R.id.status_container);
                                                                                                // statusContainer is the last required view, so
                                                                                                // reaching this body means every required lookup
                                                                                                // succeeded.
                                                                                                if (statusContainer != null) {
                                                                                                // rootLayout is passed twice, as rootView and as
                                                                                                // mainRecentInfoLayout, so both fields hold the
                                                                                                // root; the arguments must follow the constructor's
                                                                                                // parameter order exactly.
                                                                                                return new ScreenRecentInfoBinding(rootLayout,
                                                                                                addToFavoriteLayout, addToFavoriteText, blockContactLayout, blockContactText, buttonsRelLayout,
                                                                                                chatBackgroundHolder, chatBackgroundText, createGroupImage, createGroupLayout, createGroupText,
                                                                                                dividerLine, dividerLine3, dividerLineButtons, dividerLineFavorite, nonZangiBinding,
                                                                                                buttonsBinding, shortOnlyBinding, contactInfoLayout, linearLayout1,
                                                                                                rootLayout, muteImage, muteLayout, muteLayoutText,
                                                                                                muteLayoutTillText, numbersLayout, pageScrollView, progressBar, progressLayout,
                                                                                                recentContactImage, recentContactName, recentOutgoingCallsList, recentOutgoingDate,
                                                                                                sharedMediaHolder, sharedMediaText, status, statusContainer);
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
        // Reached only when a required lookup returned null; i still holds that view's id, and
        // getResourceName turns it into the package:type/entry name used in the message.
        String resourceName = view.getResources().getResourceName(i);
        // Thrown with the id's name attached, so the message identifies which view the layout
        // lacks.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is not
     * attached anywhere.
     */
    public static ScreenRecentInfoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The binding is built from the new root whether or not it was attached.
     */
    public static ScreenRecentInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always passes false so the inflater never attaches the view itself; a non-null parent
        // still supplies layout params for the root.
        View view = inflater.inflate(R.layout.screen_recent_info, parent, false);
        if (attachToParent) {
            // Attachment happens here instead, so attachToParent true requires a non-null parent.
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Returns the view bind received, the top of the tree this binding describes.
     */
    public RelativeLayout getRoot() {
        return rootView;
    }
}
