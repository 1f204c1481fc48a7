/*
 * Gives typed access to the button, the two text inputs and the label of the screen_edit_roaming
 * layout, whose root is a LinearLayout. Both inflate overloads end in bind, which looks up each
 * child in a fixed order. bind returns the holder only when all four are present. Otherwise it
 * throws with the name of the first absent id, and the fields can then be used without null
 * checks.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class ScreenEditRoamingBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final AppCompatButton continueBtn;
    @NonNull
    public final EditText countryCode;
    @NonNull
    public final TextView countryName;
    @NonNull
    public final EditText userId;

    /**
     * The constructor is private, so bind is the only place an instance is built. That means every
     * field has passed its lookup.
     */
    private ScreenEditRoamingBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton continueBtn,
            @NonNull EditText countryCode, @NonNull TextView countryName, @NonNull EditText userId) {
        this.rootView = rootView;
        this.continueBtn = continueBtn;
        this.countryCode = countryCode;
        this.countryName = countryName;
        this.userId = userId;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ScreenEditRoamingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ScreenEditRoamingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The view is inflated unattached, with the parent supplying only layout params. Attaching
        // happens after that, and only on request.
        View root = inflater.inflate(R.layout.screen_edit_roaming, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScreenEditRoamingBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Lookups run in the order continue_btn, country_code, country_name, user_id. If
        // country_code is absent, for example, id stays at R.id.country_code, the two later
        // lookups are skipped, and that name goes into the exception.
        missingId: {
            id = R.id.continue_btn;
            AppCompatButton continueBtn = ViewBindings.findChildViewById(rootView, id);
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
            id = R.id.user_id;
            EditText userId = ViewBindings.findChildViewById(rootView, id);
            if (userId == null) {
                break missingId;
            }
            // The root is cast to LinearLayout here, so a root of another class fails with
            // ClassCastException even after all four children were found.
            return new ScreenEditRoamingBinding((LinearLayout) rootView, continueBtn, countryCode, countryName,
                    userId);
        }
        // Reached only through a break, with id holding the id of the lookup that returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
