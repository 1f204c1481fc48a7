/*
 * Binds the enter_user_id layout for registration. It holds email and phone buttons in a button
 * row, a country code field with a country name and its container, a user ID field, an email
 * field, title and subtitle texts, and a continue button. Both inflate methods build the tree and
 * pass its root to bind. Bind resolves eleven children in a fixed order and creates the binding
 * only when every one exists. Screen code then reads the text inputs and toggles the email and
 * phone parts through the public fields.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class EnterUserIdBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final Button btnEmail;
    @NonNull
    public final Button btnPhone;
    @NonNull
    public final Button continueBtn;
    /**
     * An EditText rather than a TextView, so the country code can be typed as well as displayed;
     * countryName beside it is display-only text.
     */
    @NonNull
    public final EditText countryCode;
    @NonNull
    public final TextView countryName;
    /**
     * The container that holds btnEmail and btnPhone, letting both buttons be shown or hidden
     * together.
     */
    @NonNull
    public final LinearLayout emailRegistrationButtonsLayout;
    @NonNull
    public final EditText etTextEmail;
    @NonNull
    public final LinearLayout layoutCountryEtText;
    @NonNull
    public final TextView tvRegistrationSubTitle;
    @NonNull
    public final TextView tvRegistrationTitle;
    /**
     * A third EditText, separate from countryCode and etTextEmail; bind fills it from the user_id
     * ID.
     */
    @NonNull
    public final EditText userId;

    private EnterUserIdBinding(@NonNull RelativeLayout rootView, @NonNull Button btnEmail,
            @NonNull Button btnPhone, @NonNull Button continueBtn, @NonNull EditText countryCode,
            @NonNull TextView countryName, @NonNull LinearLayout emailRegistrationButtonsLayout,
            @NonNull EditText etTextEmail, @NonNull LinearLayout layoutCountryEtText,
            @NonNull TextView tvRegistrationSubTitle, @NonNull TextView tvRegistrationTitle,
            @NonNull EditText userId) {
        this.rootView = rootView;
        this.btnEmail = btnEmail;
        this.btnPhone = btnPhone;
        this.continueBtn = continueBtn;
        this.countryCode = countryCode;
        this.countryName = countryName;
        this.emailRegistrationButtonsLayout = emailRegistrationButtonsLayout;
        this.etTextEmail = etTextEmail;
        this.layoutCountryEtText = layoutCountryEtText;
        this.tvRegistrationSubTitle = tvRegistrationSubTitle;
        this.tvRegistrationTitle = tvRegistrationTitle;
        this.userId = userId;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EnterUserIdBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EnterUserIdBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is given only for layout params, with attachToRoot false; attaching is
        // handled below when attachToParent is true.
        View root = inflater.inflate(R.layout.enter_user_id, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EnterUserIdBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one breaks out to report its ID.
        int id;
        missingId: {
            id = R.id.btn_email;
            Button btnEmail = ViewBindings.findChildViewById(rootView, id);
            if (btnEmail == null) {
                break missingId;
            }

            id = R.id.btn_phone;
            Button btnPhone = ViewBindings.findChildViewById(rootView, id);
            if (btnPhone == null) {
                break missingId;
            }

            // continue_btn is an app-wide ID constant, and the same one is looked up in
            // EnterPasswordScreenBinding. Each binding still searches only its own root, so the
            // two never cross.
            id = R.id.continue_btn;
            Button continueBtn = ViewBindings.findChildViewById(rootView, id);
            if (continueBtn == null) {
                break missingId;
            }

            id = R.id.country_code;
            EditText countryCode = ViewBindings.findChildViewById(rootView, id);
            if (countryCode == null) {
                break missingId;
            }

            id = R.id.country_name;
            TextView countryName = ViewBindings.findChildViewById(rootView, id);
            if (countryName == null) {
                break missingId;
            }

            id = R.id.email_registration_buttons_layout;
            LinearLayout emailRegistrationButtonsLayout = ViewBindings.findChildViewById(rootView, id);
            if (emailRegistrationButtonsLayout == null) {
                break missingId;
            }

            id = R.id.et_text_email;
            EditText etTextEmail = ViewBindings.findChildViewById(rootView, id);
            if (etTextEmail == null) {
                break missingId;
            }

            // The ID's spelling, with capital T in et_Text, must match the layout exactly, or this
            // step fails as a missing view.
            id = R.id.layout_country_et_Text;
            LinearLayout layoutCountryEtText = ViewBindings.findChildViewById(rootView, id);
            if (layoutCountryEtText == null) {
                break missingId;
            }

            id = R.id.tv_registration_sub_title;
            TextView tvRegistrationSubTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvRegistrationSubTitle == null) {
                break missingId;
            }

            id = R.id.tv_registration_title;
            TextView tvRegistrationTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvRegistrationTitle == null) {
                break missingId;
            }

            id = R.id.user_id;
            EditText userId = ViewBindings.findChildViewById(rootView, id);
            if (userId == null) {
                break missingId;
            }

            // Runs only when all eleven lookups returned non-null. The root is cast to
            // RelativeLayout, so a layout with any other top-level type fails here.
            return new EnterUserIdBinding((RelativeLayout) rootView, btnEmail, btnPhone,
                    continueBtn, countryCode, countryName, emailRegistrationButtonsLayout,
                    etTextEmail, layoutCountryEtText, tvRegistrationSubTitle, tvRegistrationTitle,
                    userId);
        }
        // id records the lookup that broke out. Because lookups follow a fixed order, if btn_phone
        // and user_id are both absent, the error names btn_phone.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
