/*
 * Binds one searched_conversation_history_item row, resolving fourteen child views by id into
 * public fields: texts, icons, a profile picture, a divider and nested layouts. inflate builds the
 * row and passes it to bind. bind looks children up in field order, requires every one, and throws
 * naming the first id it cannot find. The root RelativeLayout is stored in two fields, rootView
 * and listEntryBase.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class SearchedConversationHistoryItemBinding {
    /**
     * Bound from container_hist_item_row, a child lookup and not the root, so it is a separate
     * object from rootView.
     */
    public final RelativeLayout containerHistItemRow;
    public final TextView conversationHistoryItemBadge;
    /**
     * Resolved from data_text_id as a TextView. Like every child here, it must exist, or bind
     * throws.
     */
    public final TextView dataTextId;
    public final TextView displayName;
    public final View dividerLine;
    public final TextView draftTv;
    public final ImageView groupIcon;
    public final LinearLayout infoLayout;
    public final TextView lastMessage;
    /**
     * No id lookup for this field: bind passes the root view itself, so it always holds the same
     * object as rootView.
     */
    public final RelativeLayout listEntryBase;
    public final ImageView mutedIcon;
    public final ImageView profilePic;
    public final RelativeLayout profilePicLayout;
    public final LinearLayout rightContainer;
    /**
     * The root handed to bind. getRootView and getRoot return it, and listEntryBase shares it.
     */
    private final RelativeLayout rootView;
    public final ImageView selectedItemChechBox;

    /**
     * Parameters follow field declaration order with the root first. As a result the root object
     * occupies both the first and the eleventh argument in bind's call. Same-typed neighbours such
     * as the five TextViews must stay in this order, because a swap would compile.
     */
    private SearchedConversationHistoryItemBinding(RelativeLayout relativeLayout, RelativeLayout relativeLayout2, TextView textView, TextView textView2, TextView textView3, View view, TextView textView4, ImageView imageView, LinearLayout linearLayout, TextView textView5, RelativeLayout relativeLayout3, ImageView imageView2, ImageView imageView3, RelativeLayout relativeLayout4, LinearLayout linearLayout2, ImageView imageView4) {
        this.rootView = relativeLayout;
        this.containerHistItemRow = relativeLayout2;
        this.conversationHistoryItemBadge = textView;
        this.dataTextId = textView2;
        this.displayName = textView3;
        this.dividerLine = view;
        this.draftTv = textView4;
        this.groupIcon = imageView;
        this.infoLayout = linearLayout;
        this.lastMessage = textView5;
        this.listEntryBase = relativeLayout3;
        this.mutedIcon = imageView2;
        this.profilePic = imageView3;
        this.profilePicLayout = relativeLayout4;
        this.rightContainer = linearLayout2;
        this.selectedItemChechBox = imageView4;
    }

    public RelativeLayout getRootView() {
        return this.rootView;
    }

    public View getRoot() {
        // Same root as getRootView, widened to View.
        return getRootView();
    }

    public static SearchedConversationHistoryItemBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static SearchedConversationHistoryItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // The parent is used only for layout parameters. A true z then adds the row explicitly,
        // which makes a non-null viewGroup a precondition.
        View inflate = layoutInflater.inflate(R.layout.searched_conversation_history_item, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static SearchedConversationHistoryItemBinding bind(View view) {
        // i is reassigned before every lookup, so the throw at the end reports the exact id whose
        // view was absent.
        int i = R.id.container_hist_item_row;
        RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, i);
        if (relativeLayout != null) {
            i = R.id.conversation_history_item_badge;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
            if (textView != null) {
                i = R.id.data_text_id;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                if (textView2 != null) {
                    i = R.id.display_name;
                    TextView textView3 = (TextView) ViewBindings.findChildViewById(view, i);
                    if (textView3 != null) {
                        i = R.id.divider_line;
                        // divider_line is taken as plain View with no cast. Only its presence is
                        // checked.
                        View dividerLine = ViewBindings.findChildViewById(view, i);
                        if (dividerLine != null) {
                            i = R.id.draft_tv;
                            TextView textView4 = (TextView) ViewBindings.findChildViewById(view, i);
                            if (textView4 != null) {
                                i = R.id.group_icon;
                                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
                                if (imageView != null) {
                                    i = R.id.info_layout;
                                    LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                    if (linearLayout != null) {
                                        i = R.id.last_message;
                                        TextView textView5 = (TextView) ViewBindings.findChildViewById(view, i);
                                        if (textView5 != null) {
                                            // The root cast sits at list_entry_base's place in
                                            // field order. A root that is not a RelativeLayout
                                            // throws ClassCastException here, after nine children
                                            // were found but before the remaining five are
                                            // checked.
                                            RelativeLayout relativeLayout2 = (RelativeLayout) view;
                                            // The lookups continue after the cast. A missing
                                            // muted_icon or a later id still ends at the
                                            // missing-view exception.
                                            i = R.id.muted_icon;
                                            ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, i);
                                            if (imageView2 != null) {
                                                i = R.id.profile_pic;
                                                ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(view, i);
                                                if (imageView3 != null) {
                                                    i = R.id.profile_pic_layout;
                                                    RelativeLayout relativeLayout3 = (RelativeLayout) ViewBindings.findChildViewById(view, i);
                                                    if (relativeLayout3 != null) {
                                                        i = R.id.right_container;
                                                        LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                                        if (linearLayout2 != null) {
                                                            // Final required lookup. Once it passes, all
                                                            // fourteen children and the root are known to be
                                                            // present.
                                                            i = R.id.selected_item_chech_box;
                                                            ImageView imageView4 = (ImageView) ViewBindings.findChildViewById(view, i);
                                                            if (imageView4 != null) {
                                                                // relativeLayout2, the root, goes to both rootView
                                                                // and listEntryBase. relativeLayout, the looked-up
                                                                // container row, goes to containerHistItemRow.
                                                                return new SearchedConversationHistoryItemBinding(relativeLayout2, relativeLayout, textView, textView2, textView3, dividerLine, textView4, imageView, linearLayout, textView5, relativeLayout2, imageView2, imageView3, relativeLayout3, linearLayout2, imageView4);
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
        // Reached only when a lookup returned null. For example, a row layout lacking draft_tv
        // yields a message ending in that id's full resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
