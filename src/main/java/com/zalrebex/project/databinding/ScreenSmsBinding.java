/*
 * Binds the views of the screen_sms layout, including a RecyclerView and a ConstraintLayout group,
 * into typed public final fields. The inflate overloads inflate the layout and pass its root to
 * bind. bind looks up each child in a fixed order, casts it and, when all are found, calls the
 * private constructor. Every child lookup is required, so no field is left null, and the first id
 * that cannot be found is named in a NullPointerException.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

/**
 * Thirteen child views plus the root, which is held twice, as rootView and as
 * screenTabSmsRootLayout.
 */
public final class ScreenSmsBinding {
    public final ConstraintLayout appPrivateNumberLayout;
    public final View dividerLine;
    public final TextView noMessageText;
    public final LinearLayout noMessagesLayout;
    public final TextView noMessagesTitleText;
    public final ImageView privateNumberCallImage;
    public final TextView privateNumberDescription;
    public final TextView privateNumberInfoTitle;
    public final ProgressBar privateNumberProgress;
    public final ImageView privateNumberShareButton;
    /**
     * Declared among the public fields but private; exposed only through getRoot.
     */
    private final RelativeLayout rootView;
    /**
     * Same object as rootView, because bind passes the root for both.
     */
    public final RelativeLayout screenTabSmsRootLayout;
    public final TextView shareMethod;
    /**
     * Holds only the list widget; its items and layout manager are not part of this binding.
     */
    public final RecyclerView tabSmsRecyclerView;
    public final TextView textHint;

    /**
     * Reachable only from bind and stores each argument unchanged; since many parameters share a
     * type, the argument order in bind is what keeps each field on the right view.
     */
    private ScreenSmsBinding(RelativeLayout rootView, ConstraintLayout appPrivateNumberLayout, View dividerLine,
            TextView noMessageText, LinearLayout noMessagesLayout, TextView noMessagesTitleText,
            ImageView privateNumberCallImage, TextView privateNumberDescription, TextView privateNumberInfoTitle,
            ProgressBar privateNumberProgress, ImageView privateNumberShareButton,
            RelativeLayout screenTabSmsRootLayout, TextView shareMethod, RecyclerView tabSmsRecyclerView,
            TextView textHint) {
        this.rootView = rootView;
        this.appPrivateNumberLayout = appPrivateNumberLayout;
        this.dividerLine = dividerLine;
        this.noMessageText = noMessageText;
        this.noMessagesLayout = noMessagesLayout;
        this.noMessagesTitleText = noMessagesTitleText;
        this.privateNumberCallImage = privateNumberCallImage;
        this.privateNumberDescription = privateNumberDescription;
        this.privateNumberInfoTitle = privateNumberInfoTitle;
        this.privateNumberProgress = privateNumberProgress;
        this.privateNumberShareButton = privateNumberShareButton;
        this.screenTabSmsRootLayout = screenTabSmsRootLayout;
        this.shareMethod = shareMethod;
        this.tabSmsRecyclerView = tabSmsRecyclerView;
        this.textHint = textHint;
    }

    /**
     * Each required lookup is nested in the success of the previous one, so a null result skips to
     * the throw with i naming that id. For example, if everything up to private_number_info_title
     * is found but private_number_progress is missing, i equals private_number_progress and the
     * later ids are never looked up.
     */
    public static ScreenSmsBinding bind(View view) {
        // i holds the id currently looked up, reported if that view is missing
        int i = R.id.app_private_number_layout;
        ConstraintLayout appPrivateNumberLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.app_private_number_layout);
        if (appPrivateNumberLayout != null) {
            i = R.id.divider_line;
            // Kept as a plain View, so no cast can fail for this id.
            View dividerLine = ViewBindings.findChildViewById(view, R.id.divider_line);
            if (dividerLine != null) {
                i = R.id.no_message_text;
                TextView noMessageText = (TextView) ViewBindings.findChildViewById(view, R.id.no_message_text);
                if (noMessageText != null) {
                    i = R.id.no_messages_layout;
                    LinearLayout noMessagesLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.no_messages_layout);
                    if (noMessagesLayout != null) {
                        i = R.id.no_messages_title_text;
                        TextView noMessagesTitleText = (TextView) ViewBindings.findChildViewById(view, R.id.no_messages_title_text);
                        if (noMessagesTitleText != null) {
                            i = R.id.private_number_call_image;
                            ImageView privateNumberCallImage = (ImageView) ViewBindings.findChildViewById(view, R.id.private_number_call_image);
                            if (privateNumberCallImage != null) {
                                i = R.id.private_number_description;
                                TextView privateNumberDescription = (TextView) ViewBindings.findChildViewById(view, R.id.private_number_description);
                                if (privateNumberDescription != null) {
                                    i = R.id.private_number_info_title;
                                    TextView privateNumberInfoTitle = (TextView) ViewBindings.findChildViewById(view, R.id.private_number_info_title);
                                    if (privateNumberInfoTitle != null) {
                                        i = R.id.private_number_progress;
                                        ProgressBar privateNumberProgress = (ProgressBar) ViewBindings.findChildViewById(view, R.id.private_number_progress);
                                        if (privateNumberProgress != null) {
                                            i = R.id.private_number_share_button;
                                            ImageView privateNumberShareButton = (ImageView) ViewBindings.findChildViewById(view, R.id.private_number_share_button);
                                            if (privateNumberShareButton != null) {
                                                // The root cast sits mid-sequence: a root that is
                                                // not a RelativeLayout throws ClassCastException
                                                // here, after the first ten children were found but
                                                // before share_method is looked up.
                                                RelativeLayout rootLayout = (RelativeLayout) view;
                                                i = R.id.share_method;
                                                TextView shareMethod = (TextView) ViewBindings.findChildViewById(view, R.id.share_method);
                                                if (shareMethod != null) {
                                                    i = R.id.tab_sms_recycler_view;
                                                    // Cast to the androidx RecyclerView, so the layout
                                                    // must use that class for this id.
                                                    RecyclerView tabSmsRecyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.tab_sms_recycler_view);
                                                    if (tabSmsRecyclerView != null) {
                                                        i = R.id.text_hint;
                                                        TextView textHint = (TextView) ViewBindings.findChildViewById(view, R.id.text_hint);
                                                        if (textHint != null) {
                                                            // rootLayout fills both the rootView and the
                                                            // screenTabSmsRootLayout parameters.
                                                            return new ScreenSmsBinding(rootLayout, appPrivateNumberLayout, dividerLine, noMessageText,
                                                                    noMessagesLayout, noMessagesTitleText, privateNumberCallImage, privateNumberDescription,
                                                                    privateNumberInfoTitle, privateNumberProgress, privateNumberShareButton,
                                                                    rootLayout, shareMethod, tabSmsRecyclerView, textHint);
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
        // Reached only after a failed lookup; getResourceName converts the id in i into its full
        // resource name for the message.
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * No parent: the root is inflated without a container's layout params and left unattached.
     */
    public static ScreenSmsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is always told not to attach. The view is added with addView only when
     * attachToParent is true, which then requires a non-null parent; bind runs either way.
     */
    public static ScreenSmsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.screen_sms, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Returns the root bind received, the same object as screenTabSmsRootLayout.
     */
    public RelativeLayout getRoot() {
        return rootView;
    }
}
