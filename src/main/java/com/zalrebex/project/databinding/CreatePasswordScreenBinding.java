/*
 * Binds the password creation screen: a continue button and two EditText fields, for the password
 * and for its confirmation, on a RelativeLayout root. inflate calls bind, which resolves the
 * button first, then the confirm field, then the password field, and throws on the first miss.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class CreatePasswordScreenBinding {
    public final Button continueBtn;
    public final EditText passwordConfirmEditText;
    public final EditText passwordEditText;
    private final RelativeLayout rootView;

    private CreatePasswordScreenBinding(RelativeLayout rootView, Button continueBtn, EditText passwordConfirmEditText, EditText passwordEditText) {
        this.rootView = rootView;
        this.continueBtn = continueBtn;
        this.passwordConfirmEditText = passwordConfirmEditText;
        this.passwordEditText = passwordEditText;
    }

    public View getRoot() {
        return getRoot_2();
    }

    public RelativeLayout getRoot_2() {
        return rootView;
    }

    public static CreatePasswordScreenBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToRoot is true, root must be non-null, because the inflated screen is added to it
     * after inflation.
     */
    public static CreatePasswordScreenBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        View rootView = inflater.inflate(R.layout.create_password_screen, root, false);
        if (attachToRoot) {
            root.addView(rootView);
        }
        return bind(rootView);
    }

    public static CreatePasswordScreenBinding bind(View rootView) {
        // The confirm field is looked up before the main password field, so when both are missing
        // the error names password_confirm_edit_text.
        int id = R.id.continue_btn;
        Button continueBtn = (Button) ViewBindings.findChildViewById(rootView, id);
        if (continueBtn != null) {
            id = R.id.password_confirm_edit_text;
            EditText passwordConfirmEditText = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (passwordConfirmEditText != null) {
                id = R.id.password_edit_text;
                EditText passwordEditText = (EditText) ViewBindings.findChildViewById(rootView, id);
                if (passwordEditText != null) {
                    // passwordConfirmEditText comes before passwordEditText here, matching the
                    // constructor's parameter order; since both are EditText, swapping them would
                    // compile and silently cross the two fields.
                    return new CreatePasswordScreenBinding((RelativeLayout) rootView, continueBtn, passwordConfirmEditText, passwordEditText);
                }
            }
        }
        // id still holds the last ID tried, which is the one that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
