/*
 * Holds typed references to the views of the rate_country_info_in_my_minutes layout, which
 * combines country details, a search field, a list, package and credit panels, and a WebView with
 * its own progress bar. The inflate overloads build the layout and pass its root to bind, or bind
 * can be called on a root that already exists. bind runs 24 child lookups in a fixed order and
 * builds an instance only when every one succeeds. If any lookup fails, it throws a
 * NullPointerException that names the first missing id. The root must be a LinearLayout;
 * ratesInfoOurLayout and rootView are the same object.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrebex.project.R;
import com.zalrebex.project.extended.EditTextBack;

import androidx.viewbinding.ViewBindings;

public final class RateCountryInfoInMyMinutesBinding {
    private final LinearLayout rootView;
    public final LinearLayout addCreditLayout;
    public final Button btnAddOrGet;
    public final ImageView chooseCountryFlagImageView;
    public final TextView chooseCountryName;
    public final ListView choosenCountryNumberInfo;
    public final LinearLayout countryLayout;
    public final TextView countryNumberPrise;
    public final TextView countryOperatorName;
    public final TextView countryPhoneCode;
    public final RelativeLayout flagLayout;
    public final TextView geoCodeText;
    public final LinearLayout layoutSearch;
    public final RelativeLayout layoutWebView;
    public final EditTextBack numberSearchEt;
    public final RelativeLayout packageInfoLayout;
    public final FrameLayout progressBarLayout;
    public final ProgressBar progressWebView;
    /**
     * Not a separate child: bind assigns the root view itself here, so any change to this field's
     * view also changes rootView.
     */
    public final LinearLayout ratesInfoOurLayout;
    public final RelativeLayout sdsds;
    public final RelativeLayout sdsdsdsd;
    public final RelativeLayout searchLayout;
    public final TextView tvAddLayoutText;
    public final TextView tvSufficient;
    /**
     * Kept as a plain View because bind does no cast on this lookup, so any view type with that id
     * is accepted.
     */
    public final View view;
    public final WebView webView;

    /**
     * Private, so only bind creates instances, after confirming each argument is non-null.
     * Twenty-six arguments are matched by position, and many share a type (TextView,
     * RelativeLayout, LinearLayout). The order here must match the call in bind exactly, because a
     * swap between two arguments of the same type would compile and silently misassign fields.
     */
    private RateCountryInfoInMyMinutesBinding(LinearLayout rootView, LinearLayout add_credit_layout, Button btnAddOrGet, ImageView choose_country_flag_image_view, TextView choose_country_name, ListView choosen_country_number_info, LinearLayout country_layout, TextView country_number_prise, TextView country_operator_name, TextView country_phone_code, RelativeLayout flag_layout, TextView geo_code_text, LinearLayout layoutSearch, RelativeLayout layout_web_view, EditTextBack number_search_et, RelativeLayout package_info_layout, FrameLayout progress_bar_layout, ProgressBar progressWebView, LinearLayout rates_info_our_layout, RelativeLayout sdsds, RelativeLayout sdsdsdsd, RelativeLayout search_layout, TextView tvAddLayoutText, TextView tvSufficient, View view, WebView webView) {
        this.rootView = rootView;
        this.addCreditLayout = add_credit_layout;
        this.btnAddOrGet = btnAddOrGet;
        this.chooseCountryFlagImageView = choose_country_flag_image_view;
        this.chooseCountryName = choose_country_name;
        this.choosenCountryNumberInfo = choosen_country_number_info;
        this.countryLayout = country_layout;
        this.countryNumberPrise = country_number_prise;
        this.countryOperatorName = country_operator_name;
        this.countryPhoneCode = country_phone_code;
        this.flagLayout = flag_layout;
        this.geoCodeText = geo_code_text;
        this.layoutSearch = layoutSearch;
        this.layoutWebView = layout_web_view;
        this.numberSearchEt = number_search_et;
        this.packageInfoLayout = package_info_layout;
        this.progressBarLayout = progress_bar_layout;
        this.progressWebView = progressWebView;
        this.ratesInfoOurLayout = rates_info_our_layout;
        this.sdsds = sdsds;
        this.sdsdsdsd = sdsdsdsd;
        this.searchLayout = search_layout;
        this.tvAddLayoutText = tvAddLayoutText;
        this.tvSufficient = tvSufficient;
        this.view = view;
        this.webView = webView;
    }

    /**
     * Same object as getRootView, but typed as View.
     */
    public View getRoot() {
        return getRootView();
    }

    public LinearLayout getRootView() {
        return this.rootView;
    }

    /**
     * Each lookup first stores its id in id and then searches the root's descendants. A null
     * result skips every remaining step and goes straight to the throw at the bottom, so only the
     * first missing view is reported, even if several are absent. For example, if web_view is the
     * only missing view, the first 23 lookups succeed and id ends as R.id.web_view. If
     * add_credit_layout is missing, nothing after it is searched. A view that is present but of
     * another type fails with a ClassCastException at its cast, not with the missing-view message.
     */
    public static RateCountryInfoInMyMinutesBinding bind(View rootView) {
        int id = R.id.add_credit_layout;
        LinearLayout add_credit_layout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (add_credit_layout != null) {
            id = R.id.btn_add_or_get;
            Button btn_add_or_get = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btn_add_or_get != null) {
                id = R.id.choose_country_flag_image_view;
                ImageView choose_country_flag_image_view = (ImageView) ViewBindings.findChildViewById(rootView, id);
                if (choose_country_flag_image_view != null) {
                    id = R.id.choose_country_name;
                    TextView choose_country_name = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (choose_country_name != null) {
                        id = R.id.choosen_country_number_info;
                        ListView choosen_country_number_info = (ListView) ViewBindings.findChildViewById(rootView, id);
                        if (choosen_country_number_info != null) {
                            id = R.id.country_layout;
                            LinearLayout country_layout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                            if (country_layout != null) {
                                id = R.id.country_number_prise;
                                TextView country_number_prise = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (country_number_prise != null) {
                                    id = R.id.country_operator_name;
                                    TextView country_operator_name = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (country_operator_name != null) {
                                        id = R.id.country_phone_code;
                                        TextView country_phone_code = (TextView) ViewBindings.findChildViewById(rootView, id);
                                        if (country_phone_code != null) {
                                            id = R.id.flag_layout;
                                            RelativeLayout flag_layout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                            if (flag_layout != null) {
                                                id = R.id.geo_code_text;
                                                TextView geo_code_text = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (geo_code_text != null) {
                                                    id = R.id.layout_search;
                                                    LinearLayout layout_search = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                    if (layout_search != null) {
                                                        id = R.id.layout_web_view;
                                                        RelativeLayout layout_web_view = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                        if (layout_web_view != null) {
                                                            id = R.id.number_search_et;
                                                            EditTextBack number_search_et = (EditTextBack) ViewBindings.findChildViewById(rootView, id);
                                                            if (number_search_et != null) {
                                                                id = R.id.package_info_layout;
                                                                RelativeLayout package_info_layout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                                if (package_info_layout != null) {
                                                                    id = R.id.progress_bar_layout;
                                                                    FrameLayout progress_bar_layout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                                                    if (progress_bar_layout != null) {
                                                                        id = R.id.progress_web_view;
                                                                        ProgressBar progress_web_view = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                                                                        if (progress_web_view != null) {
                                                                            // The root cannot be found by the child search, so
                                                                            // it is cast directly instead. id is left unchanged
                                                                            // because this step never yields null; it only
                                                                            // throws ClassCastException when the root is not a
                                                                            // LinearLayout.
                                                                            LinearLayout rates_info_our_layout = (LinearLayout) rootView;
                                                                            id = R.id.sdsds;
                                                                            RelativeLayout sdsds = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                                            if (sdsds != null) {
                                                                                id = R.id.sdsdsdsd;
                                                                                RelativeLayout sdsdsdsd = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                if (sdsdsdsd != null) {
                                                                                    id = R.id.search_layout;
                                                                                    RelativeLayout search_layout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (search_layout != null) {
                                                                                        id = R.id.tv_add_layout_text;
                                                                                        TextView tv_add_layout_text = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                        if (tv_add_layout_text != null) {
                                                                                            id = R.id.tv_sufficient;
                                                                                            TextView tv_sufficient = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                            if (tv_sufficient != null) {
                                                                                                id = R.id.view;
                                                                                                // No cast here, so this lookup fails only when the
                                                                                                // id is absent, never because of the view's type.
                                                                                                View view = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (view != null) {
                                                                                                    id = R.id.web_view;
                                                                                                    WebView web_view = (WebView) ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (web_view != null) {
                                                                                                        // The root is cast once more for the rootView
                                                                                                        // argument, which makes rootView and
                                                                                                        // ratesInfoOurLayout refer to one object.
                                                                                                        return new RateCountryInfoInMyMinutesBinding((LinearLayout) rootView, add_credit_layout, btn_add_or_get, choose_country_flag_image_view, choose_country_name, choosen_country_number_info, country_layout, country_number_prise, country_operator_name, country_phone_code, flag_layout, geo_code_text, layout_search, layout_web_view, number_search_et, package_info_layout, progress_bar_layout, progress_web_view, rates_info_our_layout, sdsds, sdsdsdsd, search_layout, tv_add_layout_text, tv_sufficient, view, web_view);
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
        // By the time this line runs, id holds the id of the lookup that returned null.
        // getResourceName turns it into a readable name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static RateCountryInfoInMyMinutesBinding inflate(LayoutInflater inflater) {
        // Builds a detached hierarchy. With no parent, the inflater cannot build layout params for
        // the root, so the caller must supply them if the view is added somewhere later.
        return inflate(inflater, null, false);
    }

    public static RateCountryInfoInMyMinutesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent is passed only so the inflater can build the root's layout params; attachToRoot
        // stays false, and the attaching happens below.
        View root = inflater.inflate(R.layout.rate_country_info_in_my_minutes, parent, false);
        if (attachToParent) {
            // This line runs only when attachToParent is true, and then parent must not be null,
            // or this call fails. It happens before bind, so a root whose bind throws is still
            // left attached.
            parent.addView(root);
        }
        return bind(root);
    }
}
