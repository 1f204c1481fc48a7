/*
 * Holds typed references to the views of the rate_country_info layout so callers can reach them
 * without repeated id lookups. The inflate overloads build the layout and pass its root to bind,
 * or bind can be called directly on a root that already exists. bind resolves every required child
 * by id and builds an instance only when all of them are found; otherwise it throws, naming the
 * first id that was missing. The root must be a LinearLayout, and ratesInfoOurLayout is that same
 * root object rather than a separate child.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrebex.project.R;
import com.zalrebex.project.extended.EditTextBack;

import androidx.viewbinding.ViewBindings;

public final class RateCountryInfoBinding {
    private final LinearLayout rootView;
    public final ImageView chooseCountryFlagImageView;
    public final TextView chooseCountryLandlinePrice;
    public final TextView chooseCountryMobilePrice;
    public final TextView chooseCountryName;
    public final ListView choosenCountryNumberInfo;
    public final TextView geoCodeText;
    public final EditTextBack numberSearchEt;
    public final FrameLayout progressBarLayout;
    /**
     * Refers to the same object as rootView, because bind takes it from the root itself instead of
     * searching for a child.
     */
    public final LinearLayout ratesInfoOurLayout;
    public final RelativeLayout sdsdsdsd;
    public final RelativeLayout searchLayout;

    /**
     * Private, so instances come only from bind, which has already checked every argument for null
     * before calling this.
     */
    private RateCountryInfoBinding(LinearLayout rootView, ImageView choose_country_flag_image_view, TextView choose_country_landline_price, TextView choose_country_mobile_price, TextView choose_country_name, ListView choosen_country_number_info, TextView geo_code_text, EditTextBack number_search_et, FrameLayout progress_bar_layout, LinearLayout rates_info_our_layout, RelativeLayout sdsdsdsd, RelativeLayout search_layout) {
        this.rootView = rootView;
        this.chooseCountryFlagImageView = choose_country_flag_image_view;
        this.chooseCountryLandlinePrice = choose_country_landline_price;
        this.chooseCountryMobilePrice = choose_country_mobile_price;
        this.chooseCountryName = choose_country_name;
        this.choosenCountryNumberInfo = choosen_country_number_info;
        this.geoCodeText = geo_code_text;
        this.numberSearchEt = number_search_et;
        this.progressBarLayout = progress_bar_layout;
        this.ratesInfoOurLayout = rates_info_our_layout;
        this.sdsdsdsd = sdsdsdsd;
        this.searchLayout = search_layout;
    }

    /**
     * Returns the same object as getRootView, typed as a plain View for callers that need only a
     * View.
     */
    public View getRoot() {
        return getRootView();
    }

    public LinearLayout getRootView() {
        return this.rootView;
    }

    /**
     * Checks the children in a fixed order. Before each lookup, the id being searched for is
     * stored in id. If a lookup returns null, control falls out of the nested ifs to the throw
     * while id still holds that view's id. For example, if choose_country_name is missing, the
     * first three lookups succeed, id equals R.id.choose_country_name, and the message names that
     * resource.
     */
    public static RateCountryInfoBinding bind(View rootView) {
        int id = R.id.choose_country_flag_image_view;
        ImageView choose_country_flag_image_view = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (choose_country_flag_image_view != null) {
            id = R.id.choose_country_landline_price;
            TextView choose_country_landline_price = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (choose_country_landline_price != null) {
                id = R.id.choose_country_mobile_price;
                TextView choose_country_mobile_price = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (choose_country_mobile_price != null) {
                    id = R.id.choose_country_name;
                    TextView choose_country_name = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (choose_country_name != null) {
                        id = R.id.choosen_country_number_info;
                        ListView choosen_country_number_info = (ListView) ViewBindings.findChildViewById(rootView, id);
                        if (choosen_country_number_info != null) {
                            id = R.id.geo_code_text;
                            TextView geo_code_text = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (geo_code_text != null) {
                                id = R.id.number_search_et;
                                EditTextBack number_search_et = (EditTextBack) ViewBindings.findChildViewById(rootView, id);
                                if (number_search_et != null) {
                                    id = R.id.progress_bar_layout;
                                    FrameLayout progress_bar_layout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                    if (progress_bar_layout != null) {
                                        // The child search does not match the root itself, so the
                                        // root is cast here directly. id is not updated because
                                        // this step cannot return null; it can only throw
                                        // ClassCastException if the root is not a LinearLayout.
                                        LinearLayout rates_info_our_layout = (LinearLayout) rootView;
                                        id = R.id.sdsdsdsd;
                                        RelativeLayout sdsdsdsd = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                        if (sdsdsdsd != null) {
                                            id = R.id.search_layout;
                                            RelativeLayout search_layout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                            if (search_layout != null) {
                                                // Arguments are positional and several share a type,
                                                // so a TextView swapped with another TextView would
                                                // still compile but fill the wrong field.
                                                return new RateCountryInfoBinding((LinearLayout) rootView, choose_country_flag_image_view, choose_country_landline_price, choose_country_mobile_price, choose_country_name, choosen_country_number_info, geo_code_text, number_search_et, progress_bar_layout, rates_info_our_layout, sdsdsdsd, search_layout);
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
        // Turns the numeric id into its resource name for the message. A missing view is reported
        // as a NullPointerException instead of returning null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static RateCountryInfoBinding inflate(LayoutInflater inflater) {
        // With a null parent, the inflater has no parent from which to build layout params for the
        // root.
        return inflate(inflater, null, false);
    }

    public static RateCountryInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent while keeping attachToRoot false lets the inflater build the root's
        // layout params from parent, and the addView below then does the attaching. When
        // attachToParent is true, parent must not be null.
        View root = inflater.inflate(R.layout.rate_country_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after attaching, so if bind throws, the root has already been added to
        // parent.
        return bind(root);
    }
}
