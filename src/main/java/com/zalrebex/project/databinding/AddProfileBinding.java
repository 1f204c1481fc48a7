/*
 * Holds typed references to the ten required views of the profile-entry layout, which is rooted in
 * a RelativeLayout. These are two EditText name fields, a continue Button, an avatar area, three
 * TextViews and a progress container. Both inflate overloads end in bind, which checks each ID in
 * a fixed order. It builds the holder only if all ten resolve and otherwise reports the first ID
 * that came back null. The fields are public and final, so callers read them directly for as long
 * as they keep the holder.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class AddProfileBinding {
    public final ImageView accountIconId;
    public final RelativeLayout avatarConteiner;
    public final Button continueBtn;
    public final EditText editFirstName;
    /**
     * Typed as LinearLayout. Changing this element's tag in the layout without changing the type
     * here makes bind throw ClassCastException.
     */
    public final LinearLayout editInfoContainer;
    public final EditText editLastName;
    public final TextView editPhoto;
    public final TextView headerTv;
    public final TextView profileDescText;
    /**
     * A RelativeLayout container rather than a ProgressBar, so callers get RelativeLayout methods
     * on it, not progress methods.
     */
    public final RelativeLayout progressBarRel;
    private final RelativeLayout rootView;

    /**
     * Reached only from bind, after every argument has been checked for null.
     */
    private AddProfileBinding(
            RelativeLayout rootView,
            ImageView accountIconId,
            RelativeLayout avatarConteiner,
            Button continueBtn,
            EditText editFirstName,
            LinearLayout editInfoContainer,
            EditText editLastName,
            TextView editPhoto,
            TextView headerTv,
            TextView profileDescText,
            RelativeLayout progressBarRel) {
        this.rootView = rootView;
        this.accountIconId = accountIconId;
        this.avatarConteiner = avatarConteiner;
        this.continueBtn = continueBtn;
        this.editFirstName = editFirstName;
        this.editInfoContainer = editInfoContainer;
        this.editLastName = editLastName;
        this.editPhoto = editPhoto;
        this.headerTv = headerTv;
        this.profileDescText = profileDescText;
        this.progressBarRel = progressBarRel;
    }

    /**
     * Returns the same rootView as getRoot_2, widened to View.
     */
    public View getRoot() {
        return getRoot_2();
    }

    public RelativeLayout getRoot_2() {
        return rootView;
    }

    public static AddProfileBinding inflate(LayoutInflater inflater) {
        // With no parent nothing is attached, and the root keeps only the layout params from its
        // XML.
        return inflate(inflater, null, false);
    }

    public static AddProfileBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent is used only to compute layout params; attaching is done separately below, so
        // bind always receives the layout's own root.
        View root = inflater.inflate(R.layout.add_profile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AddProfileBinding bind(View rootView) {
        int id;
        // id is reassigned before every lookup. If any lookup yields null, the nested ifs fall
        // through, the labeled block ends without returning, and id is left naming that view.
        missingId: {
            id = R.id.account_icon_id;
            ImageView accountIconId = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (accountIconId != null) {
                id = R.id.avatar_conteiner;
                RelativeLayout avatarConteiner = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                if (avatarConteiner != null) {
                    id = R.id.continue_btn;
                    Button continueBtn = (Button) ViewBindings.findChildViewById(rootView, id);
                    if (continueBtn != null) {
                        id = R.id.edit_first_name;
                        EditText editFirstName = (EditText) ViewBindings.findChildViewById(rootView, id);
                        if (editFirstName != null) {
                            id = R.id.edit_info_container;
                            LinearLayout editInfoContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                            if (editInfoContainer != null) {
                                id = R.id.edit_last_name;
                                EditText editLastName = (EditText) ViewBindings.findChildViewById(rootView, id);
                                if (editLastName != null) {
                                    id = R.id.edit_photo;
                                    TextView editPhoto = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (editPhoto != null) {
                                        // Example: when header_tv is missing, the seven lookups
                                        // above succeed and id stays R.id.header_tv.
                                        // profile_desc_text and progress_bar_rel are never looked
                                        // up, and the message names header_tv.
                                        id = R.id.header_tv;
                                        TextView headerTv = (TextView) ViewBindings.findChildViewById(rootView, id);
                                        if (headerTv != null) {
                                            id = R.id.profile_desc_text;
                                            TextView profileDescText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (profileDescText != null) {
                                                id = R.id.progress_bar_rel;
                                                RelativeLayout progressBarRel = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                if (progressBarRel != null) {
                                                    // Argument order must follow the constructor's
                                                    // parameter list. Several parameters share a type
                                                    // (three TextViews, two EditTexts, two
                                                    // RelativeLayouts besides the root), so a swap would
                                                    // still compile but wire the wrong views.
                                                    return new AddProfileBinding((RelativeLayout) rootView, accountIconId, avatarConteiner, continueBtn, editFirstName, editInfoContainer, editLastName, editPhoto, headerTv, profileDescText, progressBarRel);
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
        // getResourceName throws Resources.NotFoundException instead if id cannot be resolved
        // through rootView's resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
