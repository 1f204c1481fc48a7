/*
 * Binds the views of the screen_my_account layout to typed, final fields so callers can reach them
 * without their own id lookups. A caller either calls inflate, which builds
 * R.layout.screen_my_account and passes its root to bind, or calls bind directly on a view tree it
 * already holds. bind searches that tree for 38 ids in a fixed order and stops at the first one
 * that is absent, throwing an exception that names it. Only when every id is found does it cast
 * the root to ScrollView and pass all the views to the private constructor. The resulting object
 * holds only these references, and getRoot and getRoot_2 return the root that bind was given.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalrebex.project.R;
import com.facebook.widget.LoginButton;

import androidx.viewbinding.ViewBindings;

/**
 * The constructor is private, so instances come only from bind, and every field of a returned
 * binding refers to a view that was in the tree when bind ran. The class never searches again, so
 * a view that is later replaced in the tree is not reflected here.
 */
public final class ScreenMyAccountBinding {
    /**
     * Each public field is set once in the constructor and is non-null in any binding that bind
     * returned; its declared type is the type bind cast the found view to.
     */
    public final TextView account;
    public final LinearLayout accountContainer;
    public final ImageView accountIconId;
    public final TextView accountId;
    public final LinearLayout accountIdConteiner;
    public final RelativeLayout addDocumentLayout;
    public final TextView addDocumentStatus;
    public final RelativeLayout addPurchase;
    public final TextView addPurchaseText;
    public final RelativeLayout avatarConteiner;
    public final ImageView callHistoryIcon;
    /**
     * Declared as plain View, so the two divider ids may be any widget type; bind looks them up
     * without a cast.
     */
    public final View dividerLine0;
    public final View dividerLineUnderProfile;
    public final EditText editFirstName;
    public final LinearLayout editInfoContainer;
    public final EditText editLastName;
    public final TextView editPhoto;
    public final FrameLayout emailLayout;
    public final RelativeLayout facebookProfilePicker;
    public final RelativeLayout layoutVerifyPhoneNumber;
    /**
     * Typed as the Facebook SDK LoginButton, so the layout must declare that class or a subclass
     * at login_with_facebook_original_button. Any other view there makes the cast in bind fail
     * with ClassCastException instead of the missing-view exception.
     */
    public final LoginButton loginWithFacebookOriginalButton;
    public final RelativeLayout myRecentCalls;
    public final TextView myRecentCallsText;
    public final RelativeLayout passCodeContainer;
    public final ImageView passCodeIcon;
    public final TextView passCodeTextDesc;
    public final TextView passCodeTitle;
    public final RelativeLayout progressBarRel;
    public final ProgressBar progressDId;
    public final ProgressBar progressDocumentStatus;
    public final RelativeLayout progressPurchase;
    public final ProgressBar progressbar;
    /**
     * Holds the view that bind was called with, as a ScrollView; callers reach it only through
     * getRoot or getRoot_2.
     */
    private final ScrollView rootView;
    public final TextView signOut;
    public final RelativeLayout signOutBtn;
    public final TextView tvAddDocument;
    public final TextView tvMail;
    public final TextView tvVerifyPhoneIcon;
    /**
     * The WebView is bound like any other view; bind applies no settings to it and loads nothing
     * into it.
     */
    public final WebView webView;

    /**
     * Parameters are positional and must follow the order of the one call in bind. Many of them
     * share a type (twelve TextViews, ten RelativeLayouts, three ProgressBars), so swapping two of
     * the same type still compiles but wires the wrong views to fields.
     */
    private ScreenMyAccountBinding(ScrollView scrollView, TextView textView, LinearLayout linearLayout, ImageView imageView, TextView textView2, LinearLayout linearLayout2, RelativeLayout relativeLayout, TextView textView3, RelativeLayout relativeLayout2, TextView textView4, RelativeLayout relativeLayout3, ImageView imageView2, View view, View view2, EditText editText, LinearLayout linearLayout3, EditText editText2, TextView textView5, FrameLayout frameLayout, RelativeLayout relativeLayout4, RelativeLayout relativeLayout5, LoginButton loginButton, RelativeLayout relativeLayout6, TextView textView6, RelativeLayout relativeLayout7, ImageView imageView3, TextView textView7, TextView textView8, RelativeLayout relativeLayout8, ProgressBar progressBar, ProgressBar progressBar2, RelativeLayout relativeLayout9, ProgressBar progressBar3, TextView textView9, RelativeLayout relativeLayout10, TextView textView10, TextView textView11, TextView textView12, WebView webView) {
        // rootView comes from the first parameter, which bind fills with its own argument after
        // casting it to ScrollView.
        this.rootView = scrollView;
        this.account = textView;
        this.accountContainer = linearLayout;
        this.accountIconId = imageView;
        this.accountId = textView2;
        this.accountIdConteiner = linearLayout2;
        this.addDocumentLayout = relativeLayout;
        this.addDocumentStatus = textView3;
        this.addPurchase = relativeLayout2;
        this.addPurchaseText = textView4;
        this.avatarConteiner = relativeLayout3;
        this.callHistoryIcon = imageView2;
        this.dividerLine0 = view;
        this.dividerLineUnderProfile = view2;
        this.editFirstName = editText;
        this.editInfoContainer = linearLayout3;
        this.editLastName = editText2;
        this.editPhoto = textView5;
        this.emailLayout = frameLayout;
        this.facebookProfilePicker = relativeLayout4;
        this.layoutVerifyPhoneNumber = relativeLayout5;
        this.loginWithFacebookOriginalButton = loginButton;
        this.myRecentCalls = relativeLayout6;
        this.myRecentCallsText = textView6;
        this.passCodeContainer = relativeLayout7;
        this.passCodeIcon = imageView3;
        this.passCodeTextDesc = textView7;
        this.passCodeTitle = textView8;
        this.progressBarRel = relativeLayout8;
        this.progressDId = progressBar;
        this.progressDocumentStatus = progressBar2;
        this.progressPurchase = relativeLayout9;
        this.progressbar = progressBar3;
        this.signOut = textView9;
        this.signOutBtn = relativeLayout10;
        this.tvAddDocument = textView10;
        this.tvMail = textView11;
        this.tvVerifyPhoneIcon = textView12;
        this.webView = webView;
    }

    /**
     * Finds each required id with ViewBindings.findChildViewById, which searches below the given
     * view and does not match the view itself. Each found view is cast to its field type right
     * away, so a view that is present but has the wrong class throws ClassCastException at that
     * step. The nesting means each later lookup runs only when every earlier one succeeded.
     */
    public static ScreenMyAccountBinding bind(View view) {
        // Holds the id being looked up, so a missing view can be reported by name
        int missingId = R.id.account;
        // The lookup order decides which id the exception names when several are absent. For
        // example, if both edit_photo and web_view are removed from the layout, the chain stops at
        // edit_photo, and web_view is never searched.
        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.account);
        if (textView != null) {
            // missingId is updated just before each lookup, so whenever a null check fails, the
            // variable already holds the id that was just searched. Moving an assignment after its
            // lookup would make the message name the previous view instead.
            missingId = R.id.account_container;
            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.account_container);
            if (linearLayout != null) {
                missingId = R.id.account_icon_id;
                // account_icon_id must be an ImageView in the layout; a TextView at that id would
                // fail this cast.
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.account_icon_id);
                if (imageView != null) {
                    missingId = R.id.account_id;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.account_id);
                    if (textView2 != null) {
                        missingId = R.id.account_id_conteiner;
                        LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, R.id.account_id_conteiner);
                        if (linearLayout2 != null) {
                            missingId = R.id.add_document_layout;
                            RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.add_document_layout);
                            if (relativeLayout != null) {
                                missingId = R.id.add_document_status;
                                TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.add_document_status);
                                if (textView3 != null) {
                                    missingId = R.id.add_purchase;
                                    RelativeLayout relativeLayout2 = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.add_purchase);
                                    if (relativeLayout2 != null) {
                                        missingId = R.id.add_purchase_text;
                                        TextView textView4 = (TextView) ViewBindings.findChildViewById(view, R.id.add_purchase_text);
                                        if (textView4 != null) {
                                            missingId = R.id.avatar_conteiner;
                                            RelativeLayout relativeLayout3 = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.avatar_conteiner);
                                            if (relativeLayout3 != null) {
                                                missingId = R.id.call_history_icon;
                                                ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, R.id.call_history_icon);
                                                if (imageView2 != null) {
                                                    missingId = R.id.divider_line_0;
                                                    // No cast here, matching the plain View field, so
                                                    // divider_line_0 may be any kind of view.
                                                    View dividerLine0 = ViewBindings.findChildViewById(view, R.id.divider_line_0);
                                                    if (dividerLine0 != null) {
                                                        missingId = R.id.divider_line_under_profile;
                                                        View dividerLineUnderProfile = ViewBindings.findChildViewById(view, R.id.divider_line_under_profile);
                                                        if (dividerLineUnderProfile != null) {
                                                            missingId = R.id.edit_first_name;
                                                            // edit_first_name and edit_last_name are cast to
                                                            // EditText, so the layout must use EditText or a
                                                            // subclass at both ids.
                                                            EditText editText = (EditText) ViewBindings.findChildViewById(view, R.id.edit_first_name);
                                                            if (editText != null) {
                                                                missingId = R.id.edit_info_container;
                                                                LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(view, R.id.edit_info_container);
                                                                if (linearLayout3 != null) {
                                                                    missingId = R.id.edit_last_name;
                                                                    EditText editText2 = (EditText) ViewBindings.findChildViewById(view, R.id.edit_last_name);
                                                                    if (editText2 != null) {
                                                                        missingId = R.id.edit_photo;
                                                                        TextView textView5 = (TextView) ViewBindings.findChildViewById(view, R.id.edit_photo);
                                                                        if (textView5 != null) {
                                                                            missingId = R.id.email_layout;
                                                                            // email_layout is the only FrameLayout in this
                                                                            // binding; a container of another type at that id
                                                                            // fails the cast here.
                                                                            FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, R.id.email_layout);
                                                                            if (frameLayout != null) {
                                                                                missingId = R.id.facebook_profile_picker;
                                                                                RelativeLayout relativeLayout4 = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.facebook_profile_picker);
                                                                                if (relativeLayout4 != null) {
                                                                                    missingId = R.id.layout_verify_phone_number;
                                                                                    RelativeLayout relativeLayout5 = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.layout_verify_phone_number);
                                                                                    if (relativeLayout5 != null) {
                                                                                        missingId = R.id.login_with_facebook_original_button;
                                                                                        // A view at this id that is not a LoginButton throws
                                                                                        // ClassCastException here, and that exception
                                                                                        // escapes bind in place of the missing-view
                                                                                        // NullPointerException.
                                                                                        LoginButton loginButton = (LoginButton) ViewBindings.findChildViewById(view, R.id.login_with_facebook_original_button);
                                                                                        if (loginButton != null) {
                                                                                            missingId = R.id.my_recent_calls;
                                                                                            RelativeLayout relativeLayout6 = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.my_recent_calls);
                                                                                            if (relativeLayout6 != null) {
                                                                                                missingId = R.id.my_recent_calls_text;
                                                                                                TextView textView6 = (TextView) ViewBindings.findChildViewById(view, R.id.my_recent_calls_text);
                                                                                                if (textView6 != null) {
                                                                                                    missingId = R.id.pass_code_container;
                                                                                                    RelativeLayout relativeLayout7 = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.pass_code_container);
                                                                                                    if (relativeLayout7 != null) {
                                                                                                        missingId = R.id.pass_code_icon;
                                                                                                        ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(view, R.id.pass_code_icon);
                                                                                                        if (imageView3 != null) {
                                                                                                            missingId = R.id.pass_code_text_desc;
                                                                                                            TextView textView7 = (TextView) ViewBindings.findChildViewById(view, R.id.pass_code_text_desc);
                                                                                                            if (textView7 != null) {
                                                                                                                missingId = R.id.pass_code_title;
                                                                                                                TextView textView8 = (TextView) ViewBindings.findChildViewById(view, R.id.pass_code_title);
                                                                                                                if (textView8 != null) {
                                                                                                                    missingId = R.id.progress_bar_rel;
                                                                                                                    // progress_bar_rel, and progress_purchase further
                                                                                                                    // down, are cast to RelativeLayout rather than
                                                                                                                    // ProgressBar, so the layout must declare containers
                                                                                                                    // at those ids.
                                                                                                                    RelativeLayout relativeLayout8 = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.progress_bar_rel);
                                                                                                                    if (relativeLayout8 != null) {
                                                                                                                        missingId = R.id.progress_d_id;
                                                                                                                        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, R.id.progress_d_id);
                                                                                                                        if (progressBar != null) {
                                                                                                                            missingId = R.id.progress_document_status;
                                                                                                                            ProgressBar progressBar2 = (ProgressBar) ViewBindings.findChildViewById(view, R.id.progress_document_status);
                                                                                                                            if (progressBar2 != null) {
                                                                                                                                missingId = R.id.progress_purchase;
                                                                                                                                RelativeLayout relativeLayout9 = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.progress_purchase);
                                                                                                                                if (relativeLayout9 != null) {
                                                                                                                                    missingId = R.id.progressbar;
                                                                                                                                    // progressbar is a separate id from progress_d_id
                                                                                                                                    // and progress_document_status; each of the three
                                                                                                                                    // ProgressBar fields maps to exactly one of them.
                                                                                                                                    ProgressBar progressBar3 = (ProgressBar) ViewBindings.findChildViewById(view, R.id.progressbar);
                                                                                                                                    if (progressBar3 != null) {
                                                                                                                                        missingId = R.id.sign_out;
                                                                                                                                        TextView textView9 = (TextView) ViewBindings.findChildViewById(view, R.id.sign_out);
                                                                                                                                        if (textView9 != null) {
                                                                                                                                            missingId = R.id.sign_out_btn;
                                                                                                                                            RelativeLayout relativeLayout10 = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.sign_out_btn);
                                                                                                                                            if (relativeLayout10 != null) {
                                                                                                                                                missingId = R.id.tv_add_document;
                                                                                                                                                TextView textView10 = (TextView) ViewBindings.findChildViewById(view, R.id.tv_add_document);
                                                                                                                                                if (textView10 != null) {
                                                                                                                                                    missingId = R.id.tv_mail;
                                                                                                                                                    TextView textView11 = (TextView) ViewBindings.findChildViewById(view, R.id.tv_mail);
                                                                                                                                                    if (textView11 != null) {
                                                                                                                                                        missingId = R.id.tv_verify_phone_icon;
                                                                                                                                                        // tv_verify_phone_icon is cast to TextView, so the
                                                                                                                                                        // layout must declare a TextView or a subclass
                                                                                                                                                        // there, not an ImageView.
                                                                                                                                                        TextView textView12 = (TextView) ViewBindings.findChildViewById(view, R.id.tv_verify_phone_icon);
                                                                                                                                                        if (textView12 != null) {
                                                                                                                                                            missingId = R.id.web_view;
                                                                                                                                                            // This is the last of the 38 lookups; it runs only
                                                                                                                                                            // after the 37 before it have all returned a view.
                                                                                                                                                            WebView webView = (WebView) ViewBindings.findChildViewById(view, R.id.web_view);
                                                                                                                                                            if (webView != null) {
                                                                                                                                                                // The root is cast to ScrollView only here, after
                                                                                                                                                                // every lookup has succeeded. A root of another type
                                                                                                                                                                // therefore passes all the lookups and then fails
                                                                                                                                                                // with ClassCastException rather than the
                                                                                                                                                                // missing-view message. The argument order must
                                                                                                                                                                // match the constructor's parameter list exactly.
                                                                                                                                                                return new ScreenMyAccountBinding((ScrollView) view, textView, linearLayout, imageView, textView2, linearLayout2, relativeLayout, textView3, relativeLayout2, textView4, relativeLayout3, imageView2, dividerLine0, dividerLineUnderProfile, editText, linearLayout3, editText2, textView5, frameLayout, relativeLayout4, relativeLayout5, loginButton, relativeLayout6, textView6, relativeLayout7, imageView3, textView7, textView8, relativeLayout8, progressBar, progressBar2, relativeLayout9, progressBar3, textView9, relativeLayout10, textView10, textView11, textView12, webView);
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
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup above returned null; missingId then still holds that
        // lookup's id, so the message names the first absent view. getResourceName turns the int
        // id into its resource name, e.g. "com.zalrebex.project:id/web_view", which reads better than
        // a raw number. NullPointerException is kept as the type so callers that already catch it
        // keep working.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    /**
     * Inflates with no parent and no attach step, so LayoutInflater creates no LayoutParams for
     * the root from its layout_ attributes; the caller supplies them when it adds the root to a
     * container.
     */
    public static ScreenMyAccountBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Returns the root as a plain View for code that handles bindings generically. It delegates to
     * getRoot_2, so both methods return the same ScrollView instance.
     */
    public View getRoot() {
        return getRoot_2();
    }

    /**
     * Inflates R.layout.screen_my_account, adds it to viewGroup if asked, then binds it. When
     * attachToParent is true, viewGroup must be non-null, because addView is called on it
     * directly.
     */
    public static ScreenMyAccountBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot is always false here so that inflate returns the layout's own root, which
        // is what bind needs. A non-null viewGroup is still passed so LayoutInflater can build
        // matching LayoutParams for that root.
        View inflate = layoutInflater.inflate(R.layout.screen_my_account, viewGroup, false);
        if (attachToParent) {
            // The view is added before bind runs, so if bind then throws, the inflated view stays
            // attached to viewGroup and no binding is returned.
            viewGroup.addView(inflate);
        }
        // bind runs on the freshly inflated root, so a layout missing any required id throws here
        // instead of returning a partial binding.
        return bind(inflate);
    }

    /**
     * Typed accessor for the same rootView that getRoot returns as a View, for callers that need
     * ScrollView methods such as scrolling.
     */
    public ScrollView getRoot_2() {
        return this.rootView;
    }
}
