/*
 * Keeps direct references to the views of the screen_contact_info layout, including three nested
 * bindings built from sub-trees of the same root. inflate builds the tree from
 * R.layout.screen_contact_info, optionally adds it to parent, and calls bind. bind walks the
 * required ids in a fixed order, null-checks each one, and hands everything to the private
 * constructor. Three plain views, dividerLine3, dividerLineButtonsTop and linearLayoutChilde, are
 * optional and may be null. The three sub-tree views are required and are wrapped by their own
 * binding classes' bind methods, and any missing required view ends in a NullPointerException that
 * names its id.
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
 * The constructor is private, so bind is the only way to obtain an instance. Every field is final,
 * so a newly inflated tree needs a new binding.
 */
public final class ScreenContactInfoBinding {
    public final LinearLayout addToFavorite;
    public final TextView addToFavoriteText;
    public final LinearLayout blockContact;
    public final TextView blockContactText;
    public final RelativeLayout buttonsRelativeLayout;
    public final LinearLayout chatBackgroundHolder;
    public final TextView chatBackgroundText;
    public final ImageView contactImage;
    public final TextView contactName;
    /**
     * Typed as ListView; if the layout declares another class at contact_numbers_list_info, the
     * cast in bind throws ClassCastException rather than the missing-view error.
     */
    public final ListView contactNumbersListInfo;
    public final ImageView createGroupImage;
    public final RelativeLayout createGroupLayout;
    public final TextView createGroupText;
    public final ImageView dividerLine;
    public final ImageView dividerLine1;
    /**
     * Optional: bind does no null check for divider_line_3, so this may be null and must be tested
     * before use. It is typed as plain View, so any view class at that id is accepted.
     */
    public final View dividerLine3;
    /**
     * Also optional and may be null, although the two divider images declared above it are
     * required.
     */
    public final ImageView dividerLineButtonsTop;
    /**
     * Wraps the sub-tree found at layout_bottons_non_zangi. bind requires that view and passes it
     * to ContactInfoButtonsNotZangiBinding.bind, so this field is non-null whenever a binding is
     * returned.
     */
    public final ContactInfoButtonsNotZangiBinding layoutBottonsNonZangi;
    /**
     * Built the same way, from the view at layout_buttons through ContactInfoButtonsBinding.bind.
     */
    public final ContactInfoButtonsBinding layoutButtons;
    /**
     * Built from the view at layout_buttons_short_only through
     * ShortNumberLayoutButtonsBinding.bind; all three nested bindings come from views inside this
     * same root.
     */
    public final ShortNumberLayoutButtonsBinding layoutButtonsShortOnly;
    public final LinearLayout linearLayout1;
    /**
     * Optional: may be null, since bind neither checks it nor records its id in i.
     */
    public final LinearLayout linearLayoutChilde;
    public final RelativeLayout mainContactInfoLayout;
    public final ImageView muteImage;
    public final RelativeLayout muteLayout;
    public final TextView muteLayoutText;
    public final TextView muteLayoutTillText;
    public final ScrollView pageScrollView;
    /**
     * progressBar1 and progressLayout are both required, so neither is null on a returned binding.
     */
    public final ProgressBar progressBar1;
    public final RelativeLayout progressLayout;
    public final LinearLayout sharedMediaHolder;
    public final TextView sharedMediaText;
    public final TextView status;
    public final LinearLayout statusContainer;
    /**
     * Private; callers reach it through getRoot or getRoot_2, which both return this object.
     */
    private final RelativeLayout rootView;

    /**
     * Assigns each argument to the field of the same name, with no checks. Many neighbouring
     * parameters share a type; for example, addToFavoriteText and blockContactText are both
     * TextView. A mismatch between this order and the call in bind would compile and silently swap
     * views, so keep the two in step when adding or removing a view.
     */
    private ScreenContactInfoBinding(RelativeLayout rootView, LinearLayout addToFavorite, TextView addToFavoriteText, LinearLayout blockContact, TextView blockContactText, RelativeLayout buttonsRelativeLayout, LinearLayout chatBackgroundHolder, TextView chatBackgroundText, ImageView contactImage, TextView contactName, ListView contactNumbersListInfo, ImageView createGroupImage, RelativeLayout createGroupLayout, TextView createGroupText, ImageView dividerLine, ImageView dividerLine1, View dividerLine3, ImageView dividerLineButtonsTop, ContactInfoButtonsNotZangiBinding layoutBottonsNonZangi, ContactInfoButtonsBinding layoutButtons, ShortNumberLayoutButtonsBinding layoutButtonsShortOnly, LinearLayout linearLayout1, LinearLayout linearLayoutChilde, RelativeLayout mainContactInfoLayout, ImageView muteImage, RelativeLayout muteLayout, TextView muteLayoutText, TextView muteLayoutTillText, ScrollView pageScrollView, ProgressBar progressBar1, RelativeLayout progressLayout, LinearLayout sharedMediaHolder, TextView sharedMediaText, TextView status, LinearLayout statusContainer) {
        this.rootView = rootView;
        this.addToFavorite = addToFavorite;
        this.addToFavoriteText = addToFavoriteText;
        this.blockContact = blockContact;
        this.blockContactText = blockContactText;
        this.buttonsRelativeLayout = buttonsRelativeLayout;
        this.chatBackgroundHolder = chatBackgroundHolder;
        this.chatBackgroundText = chatBackgroundText;
        this.contactImage = contactImage;
        this.contactName = contactName;
        this.contactNumbersListInfo = contactNumbersListInfo;
        this.createGroupImage = createGroupImage;
        this.createGroupLayout = createGroupLayout;
        this.createGroupText = createGroupText;
        this.dividerLine = dividerLine;
        this.dividerLine1 = dividerLine1;
        this.dividerLine3 = dividerLine3;
        this.dividerLineButtonsTop = dividerLineButtonsTop;
        this.layoutBottonsNonZangi = layoutBottonsNonZangi;
        this.layoutButtons = layoutButtons;
        this.layoutButtonsShortOnly = layoutButtonsShortOnly;
        this.linearLayout1 = linearLayout1;
        this.linearLayoutChilde = linearLayoutChilde;
        this.mainContactInfoLayout = mainContactInfoLayout;
        this.muteImage = muteImage;
        this.muteLayout = muteLayout;
        this.muteLayoutText = muteLayoutText;
        this.muteLayoutTillText = muteLayoutTillText;
        this.pageScrollView = pageScrollView;
        this.progressBar1 = progressBar1;
        this.progressLayout = progressLayout;
        this.sharedMediaHolder = sharedMediaHolder;
        this.sharedMediaText = sharedMediaText;
        this.status = status;
        this.statusContainer = statusContainer;
    }

    /**
     * Returns the root typed as View by delegating to getRoot_2, so both getters always give the
     * same object.
     */
    public View getRoot() {
        return getRoot_2();
    }

    /**
     * Returns the same root as getRoot, typed as RelativeLayout, for callers that need that class
     * without a cast.
     */
    public RelativeLayout getRoot_2() {
        return this.rootView;
    }

    /**
     * Inflates with no parent and no attach; the root then gets no layout params from a container,
     * and the caller must place it in a hierarchy.
     */
    public static ScreenContactInfoBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * parent must be non-null when attachToParent is true, because addView is then called on it.
     */
    public static ScreenContactInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false even when attaching, so inflate returns the layout's own root
        // instead of parent, while parent still supplies layout params for that root.
        View root = inflater.inflate(R.layout.screen_contact_info, parent, false);
        if (attachToParent) {
            // Attaching happens before bind, so if a required view is missing, the root is already
            // added to parent when the exception is thrown.
            parent.addView(root);
        }
        // The result is whatever bind builds from the root, under the same null and cast rules.
        return bind(root);
    }

    /**
     * Each required lookup is nested inside the previous check, and the binding is built only at
     * the innermost level once all have been found. Lookups go through
     * ViewBindings.findChildViewById, which searches below rootView and yields null for an id that
     * is not present.
     */
    public static ScreenContactInfoBinding bind(View rootView) {
        // i is set to each required id just before its lookup, so at the throw it holds the first
        // missing one in this order; for example, if everything up to mute_layout is found but
        // mute_layout_text is not, i equals R.id.mute_layout_text.
        int i = R.id.add_to_favorite;
        LinearLayout addToFavorite = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.add_to_favorite);
        if (addToFavorite != null) {
            i = R.id.add_to_favorite_text;
            TextView addToFavoriteText = (TextView) ViewBindings.findChildViewById(rootView, R.id.add_to_favorite_text);
            if (addToFavoriteText != null) {
                i = R.id.block_contact;
                LinearLayout blockContact = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.block_contact);
                if (blockContact != null) {
                    i = R.id.block_contact_text;
                    TextView blockContactText = (TextView) ViewBindings.findChildViewById(rootView, R.id.block_contact_text);
                    if (blockContactText != null) {
                        i = R.id.buttons_relative_layout;
                        RelativeLayout buttonsRelativeLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.buttons_relative_layout);
                        if (buttonsRelativeLayout != null) {
                            i = R.id.chat_background_holder;
                            LinearLayout chatBackgroundHolder = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.chat_background_holder);
                            if (chatBackgroundHolder != null) {
                                i = R.id.chat_background_text;
                                TextView chatBackgroundText = (TextView) ViewBindings.findChildViewById(rootView, R.id.chat_background_text);
                                if (chatBackgroundText != null) {
                                    i = R.id.contact_image;
                                    ImageView contactImage = (ImageView) ViewBindings.findChildViewById(rootView, R.id.contact_image);
                                    if (contactImage != null) {
                                        i = R.id.contact_name;
                                        TextView contactName = (TextView) ViewBindings.findChildViewById(rootView, R.id.contact_name);
                                        if (contactName != null) {
                                            i = R.id.contact_numbers_list_info;
                                            ListView contactNumbersListInfo = (ListView) ViewBindings.findChildViewById(rootView, R.id.contact_numbers_list_info);
                                            if (contactNumbersListInfo != null) {
                                                i = R.id.create_group_image;
                                                ImageView createGroupImage = (ImageView) ViewBindings.findChildViewById(rootView, R.id.create_group_image);
                                                if (createGroupImage != null) {
                                                    i = R.id.create_group_layout;
                                                    RelativeLayout createGroupLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.create_group_layout);
                                                    if (createGroupLayout != null) {
                                                        i = R.id.create_group_text;
                                                        TextView createGroupText = (TextView) ViewBindings.findChildViewById(rootView, R.id.create_group_text);
                                                        if (createGroupText != null) {
                                                            i = R.id.divider_line;
                                                            ImageView dividerLine = (ImageView) ViewBindings.findChildViewById(rootView, R.id.divider_line);
                                                            if (dividerLine != null) {
                                                                i = R.id.divider_line1;
                                                                ImageView dividerLine1 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.divider_line1);
                                                                if (dividerLine1 != null) {
                                                                    // Optional lookups: neither view is null-checked or
                                                                    // written to i, so both can be absent without error
                                                                    // and never appear in the message.
                                                                    View dividerLine3 = ViewBindings.findChildViewById(rootView, R.id.divider_line_3);
                                                                    ImageView dividerLineButtonsTop = (ImageView) ViewBindings.findChildViewById(rootView, R.id.divider_line_buttons_top);
                                                                    // From here, three sub-layouts are handled. Each is
                                                                    // looked up as a plain View, checked for presence,
                                                                    // then handed to its own binding class.
                                                                    i = R.id.layout_bottons_non_zangi;
                                                                    // Only presence is checked here; the children of
                                                                    // this sub-tree are left to
                                                                    // ContactInfoButtonsNotZangiBinding.bind.
                                                                    View layoutBottonsNonZangiView = ViewBindings.findChildViewById(rootView, R.id.layout_bottons_non_zangi);
                                                                    if (layoutBottonsNonZangiView != null) {
                                                                    // The nested bind runs at once, before the later
                                                                    // views of this layout are looked up, so any
                                                                    // exception it throws leaves this method ahead of
                                                                    // those checks.
                                                                    ContactInfoButtonsNotZangiBinding layoutBottonsNonZangi = ContactInfoButtonsNotZangiBinding.bind(layoutBottonsNonZangiView);
                                                                    i = R.id.layout_buttons;
                                                                    View layoutButtonsView = ViewBindings.findChildViewById(rootView, R.id.layout_buttons);
                                                                    if (layoutButtonsView != null) {
                                                                    // Same pattern for layout_buttons; its nested
                                                                    // binding is built before layout_buttons_short_only
                                                                    // is even looked up.
                                                                    ContactInfoButtonsBinding layoutButtons = ContactInfoButtonsBinding.bind(layoutButtonsView);
                                                                    i = R.id.layout_buttons_short_only;
                                                                    View layoutButtonsShortOnlyView = ViewBindings.findChildViewById(rootView, R.id.layout_buttons_short_only);
                                                                    if (layoutButtonsShortOnlyView != null) {
                                                                    // Last of the three nested bindings; after this, the
                                                                    // walk returns to plain views.
                                                                    ShortNumberLayoutButtonsBinding layoutButtonsShortOnly = ShortNumberLayoutButtonsBinding.bind(layoutButtonsShortOnlyView);
                                                                    i = R.id.linearLayout1;
                                                                    LinearLayout linearLayout1 = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.linearLayout1);
                                                                    if (linearLayout1 != null) {
                                                                        // Optional: read between two required checks without
                                                                        // touching i, so a missing linearLayout_childe
                                                                        // leaves the field null.
                                                                        LinearLayout linearLayoutChilde = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.linearLayout_childe);
                                                                        i = R.id.main_contact_info_layout;
                                                                        RelativeLayout mainContactInfoLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.main_contact_info_layout);
                                                                        if (mainContactInfoLayout != null) {
                                                                            i = R.id.mute_image;
                                                                            ImageView muteImage = (ImageView) ViewBindings.findChildViewById(rootView, R.id.mute_image);
                                                                            if (muteImage != null) {
                                                                                i = R.id.mute_layout;
                                                                                RelativeLayout muteLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.mute_layout);
                                                                                if (muteLayout != null) {
                                                                                    i = R.id.mute_layout_text;
                                                                                    TextView muteLayoutText = (TextView) ViewBindings.findChildViewById(rootView, R.id.mute_layout_text);
                                                                                    if (muteLayoutText != null) {
                                                                                    i = R.id.mute_layout_till_text;
                                                                                    TextView muteLayoutTillText = (TextView) ViewBindings.findChildViewById(rootView, R.id.mute_layout_till_text);
                                                                                    // mute_layout_till_text is required alongside
                                                                                    // mute_layout_text; bind goes on only when both are
                                                                                    // found.
                                                                                    if (muteLayoutTillText != null) {
                                                                                    i = R.id.page_scroll_view;
                                                                                    ScrollView pageScrollView = (ScrollView) ViewBindings.findChildViewById(rootView, R.id.page_scroll_view);
                                                                                    if (pageScrollView != null) {
                                                                                    i = R.id.progressBar1;
                                                                                    ProgressBar progressBar1 = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.progressBar1);
                                                                                    if (progressBar1 != null) {
                                                                                    i = R.id.progress_layout;
                                                                                    RelativeLayout progressLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.progress_layout);
                                                                                    if (progressLayout != null) {
                                                                                    i = R.id.shared_media_holder;
                                                                                    LinearLayout sharedMediaHolder = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.shared_media_holder);
                                                                                    if (sharedMediaHolder != null) {
                                                                                    i = R.id.shared_media_text;
                                                                                    TextView sharedMediaText = (TextView) ViewBindings.findChildViewById(rootView, R.id.shared_media_text);
                                                                                    if (sharedMediaText != null) {
                                                                                    i = R.id.status;
                                                                                    TextView status = (TextView) ViewBindings.findChildViewById(rootView, R.id.status);
                                                                                    if (status != null) {
                                                                                    i = R.id.status_container;
                                                                                    LinearLayout statusContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.status_container);
                                                                                    if (statusContainer != null) {
                                                                                    // The root is cast to RelativeLayout without a
                                                                                    // check, so a root of another class throws
                                                                                    // ClassCastException here. The argument list must
                                                                                    // match the constructor's parameter order exactly.
                                                                                    return new ScreenContactInfoBinding((RelativeLayout) rootView, addToFavorite, addToFavoriteText, blockContact, blockContactText, buttonsRelativeLayout, chatBackgroundHolder, chatBackgroundText, contactImage, contactName, contactNumbersListInfo, createGroupImage, createGroupLayout, createGroupText, dividerLine, dividerLine1, dividerLine3, dividerLineButtonsTop, layoutBottonsNonZangi, layoutButtons, layoutButtonsShortOnly, linearLayout1, linearLayoutChilde, mainContactInfoLayout, muteImage, muteLayout, muteLayoutText, muteLayoutTillText, pageScrollView, progressBar1, progressLayout, sharedMediaHolder, sharedMediaText, status, statusContainer);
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
        // Reached only when a required lookup came back null; getResourceName turns the numeric id
        // in i into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(i);
        // Callers get either a binding with every required field set or this exception, never a
        // partially filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
