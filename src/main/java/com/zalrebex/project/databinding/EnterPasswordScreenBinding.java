/*
 * Binds the enter_password_screen layout: a password field, a show-password checkbox, a continue
 * button and a forgot-password text. The inflate methods produce the view tree and hand it to
 * bind. Bind checks the four children in order and builds the binding only when all are present.
 * Screen code uses these fields to read the entered password, react to the checkbox and handle the
 * two actions.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class EnterPasswordScreenBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final Button continueBtn;
    /**
     * Typed as a TextView despite the name, so the layout may use any TextView subclass under this
     * ID.
     */
    @NonNull
    public final TextView forgotPasswordBtn;
    @NonNull
    public final EditText passwordEditText;
    /**
     * The checkbox and the password field are separate views; nothing in this class links their
     * states.
     */
    @NonNull
    public final CheckBox showPasswordCheckbox;

    private EnterPasswordScreenBinding(@NonNull RelativeLayout rootView,
            @NonNull Button continueBtn, @NonNull TextView forgotPasswordBtn,
            @NonNull EditText passwordEditText, @NonNull CheckBox showPasswordCheckbox) {
        this.rootView = rootView;
        this.continueBtn = continueBtn;
        this.forgotPasswordBtn = forgotPasswordBtn;
        this.passwordEditText = passwordEditText;
        this.showPasswordCheckbox = showPasswordCheckbox;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EnterPasswordScreenBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EnterPasswordScreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is passed as false, so the parent only supplies layout params. Attaching
        // happens through the addView call below when attachToParent is true.
        View root = inflater.inflate(R.layout.enter_password_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EnterPasswordScreenBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one breaks out to report its ID.
        int id;
        missingId: {
            id = R.id.continue_btn;
            Button continueBtn = ViewBindings.findChildViewById(rootView, id);
            if (continueBtn == null) {
                break missingId;
            }

            id = R.id.forgot_password_btn;
            TextView forgotPasswordBtn = ViewBindings.findChildViewById(rootView, id);
            if (forgotPasswordBtn == null) {
                break missingId;
            }

            id = R.id.password_edit_text;
            EditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
            if (passwordEditText == null) {
                break missingId;
            }

            id = R.id.show_password_checkbox;
            CheckBox showPasswordCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (showPasswordCheckbox == null) {
                break missingId;
            }

            // Runs only after all four lookups succeed. The root must be a RelativeLayout for this
            // cast to pass.
            return new EnterPasswordScreenBinding((RelativeLayout) rootView, continueBtn,
                    forgotPasswordBtn, passwordEditText, showPasswordCheckbox);
        }
        // The message names the view whose lookup set id last. For example, if password_edit_text
        // and show_password_checkbox are both absent, only password_edit_text is reported, because
        // it is checked first.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
