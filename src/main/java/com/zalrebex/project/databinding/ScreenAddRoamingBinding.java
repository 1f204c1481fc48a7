/*
 * Binds the screen_add_roaming layout to a holder that exposes its Button, two EditTexts and a
 * TextView under a LinearLayout root. Both inflate overloads end in bind, which resolves the four
 * children in turn and throws on the first that is absent, so a returned holder never has a null
 * field.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class ScreenAddRoamingBinding {
    private final LinearLayout rootView;
    public final Button continueBtn;
    public final EditText countryCode;
    public final TextView countryName;
    public final EditText userId;

    private ScreenAddRoamingBinding(LinearLayout rootView, Button continueBtn, EditText countryCode,
            TextView countryName, EditText userId) {
        this.rootView = rootView;
        this.continueBtn = continueBtn;
        this.countryCode = countryCode;
        this.countryName = countryName;
        this.userId = userId;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ScreenAddRoamingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Attachment is kept out of the inflate call and done afterward with addView, so the same path
     * yields the bound tree whether or not it joins parent; parent must be non-null when
     * attachToParent is true.
     */
    public static ScreenAddRoamingBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.screen_add_roaming, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ScreenAddRoamingBinding bind(View rootView) {
        int id;
        Button continueBtn;
        EditText countryCode;
        TextView countryName;
        EditText userId;
        missing_id:
        {
            id = R.id.continue_btn;
            continueBtn = ViewBindings.findChildViewById(rootView, id);
            if (continueBtn == null) {
                break missing_id;
            }
            id = R.id.country_code;
            countryCode = ViewBindings.findChildViewById(rootView, id);
            if (countryCode == null) {
                break missing_id;
            }
            id = R.id.country_name;
            countryName = ViewBindings.findChildViewById(rootView, id);
            if (countryName == null) {
                break missing_id;
            }
            id = R.id.user_id;
            userId = ViewBindings.findChildViewById(rootView, id);
            if (userId == null) {
                break missing_id;
            }

            // All four checks have passed here; the cast requires the layout root to be a
            // LinearLayout, otherwise ClassCastException is thrown instead of the
            // NullPointerException below.
            return new ScreenAddRoamingBinding((LinearLayout) rootView, continueBtn, countryCode, countryName, userId);
        }
        // id holds the last ID assigned, which is the one whose lookup returned null.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
