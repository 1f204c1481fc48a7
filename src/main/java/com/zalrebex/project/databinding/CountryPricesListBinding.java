/*
 * Binds a country price row, made of three text views and the RelativeLayout sdsds under a
 * LinearLayout root. inflate hands the view to bind, which resolves the four children in a fixed
 * order and throws on the first missing one, so a returned binding has every field non-null.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class CountryPricesListBinding {
    public final TextView countryNumberPrise;
    public final TextView countryOperatorName;
    public final TextView countryPhoneCode;
    public final RelativeLayout sdsds;
    private final LinearLayout rootView;

    private CountryPricesListBinding(LinearLayout rootView, TextView countryNumberPrise, TextView countryOperatorName, TextView countryPhoneCode, RelativeLayout sdsds) {
        this.rootView = rootView;
        this.countryNumberPrise = countryNumberPrise;
        this.countryOperatorName = countryOperatorName;
        this.countryPhoneCode = countryPhoneCode;
        this.sdsds = sdsds;
    }

    public View getRoot() {
        return getRoot_2();
    }

    public LinearLayout getRoot_2() {
        return rootView;
    }

    public static CountryPricesListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * root must be non-null when attachToRoot is true; otherwise it only supplies layout
     * parameters during inflation.
     */
    public static CountryPricesListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        View rootView = inflater.inflate(R.layout.country_prices_list, root, false);
        if (attachToRoot) {
            root.addView(rootView);
        }
        return bind(rootView);
    }

    public static CountryPricesListBinding bind(View rootView) {
        // The order country_number_prise, country_operator_name, country_phone_code, sdsds decides
        // which ID the error reports; with the first three present and sdsds absent, id ends as
        // R.id.sdsds.
        int id = R.id.country_number_prise;
        TextView countryNumberPrise = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (countryNumberPrise != null) {
            id = R.id.country_operator_name;
            TextView countryOperatorName = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (countryOperatorName != null) {
                id = R.id.country_phone_code;
                TextView countryPhoneCode = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (countryPhoneCode != null) {
                    id = R.id.sdsds;
                    // sdsds is cast to RelativeLayout, so a view with that ID of another type
                    // throws ClassCastException instead of the missing-view error.
                    RelativeLayout sdsds = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                    if (sdsds != null) {
                        return new CountryPricesListBinding((LinearLayout) rootView, countryNumberPrise, countryOperatorName, countryPhoneCode, sdsds);
                    }
                }
            }
        }
        // The message carries the full resource name of the ID that failed, taken from the root's
        // own resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
