/*
 * Shows one chosen destination in one of two modes: a rates view with per-minute landline and
 * mobile prices and a filterable list of prices per number prefix, or a package view that lists
 * minute packages for purchase. Callers set it up through the instance factories plus setters such
 * as setTopCountry, setPackage, setRegionPackages and setCurrenciesRate, all before onCreateView.
 * onCreateView then inflates one of two layouts and fills it with one of three setup methods.
 * Network calls run as AsyncTasks on the application's request executor and update views in
 * onPostExecute. Package rows call back onClick, which buys the package or opens an add-credit
 * page in an embedded WebView; purchase dialogs end by calling the purchase listener.
 */
package com.zalrebex.project.screens.settings.more.settings;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.adapter.CountryPricesListAdapter;
import com.zalrebex.project.briliant.PackageInfoAdapter;
import com.zalrebex.project.core.briliantengine.OwnPackage;
import com.zalrebex.project.core.briliantengine.PackageResponseItem;
import com.zalrebex.project.core.briliantengine.RegionPackages;
import com.zalrebex.project.core.model.country.CountryCodes;
import com.zalrebex.project.core.model.http.RatesListItem;
import com.zalrebex.project.core.model.http.ServiceResult;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;
import com.zalrebex.project.core.services.impl.ZangiHTTPServices;
import com.zalrebex.project.core.services.impl.ZangiNetworkService;
import com.zalrebex.project.core.utils.Constants;
import com.zalrebex.project.items.PackageInfoListItemSource;
import com.zalrebex.project.screens.BaseScreen;
import com.zalrebex.project.screens.RatesManager;
import com.zalrebex.project.utils.AlertDialogUtils;
import com.zalrebex.project.utils.ProjectUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

/**
 * Serves as the delegate of PackageInfoAdapter, which reaches it only through a weak reference, so
 * its onClick receives taps on package rows.
 */
public class RatesCountryInfoFragment extends BaseScreen implements PackageInfoAdapter.PackageInfoAdapterDelegate {
    /**
     * Reads the stored currency code once, with "" as the default; setCurrencyCode can replace it,
     * but only before onCreateView, which is where the value is read.
     */
    public RatesCountryInfoFragment() {
        setScreenId(TAG);
        setScreenType(SCREEN_TYPE.RATES_FRAGMENT);
        this.currencyCode = StorageService.INSTANCE.getStringSetting(Constants.CURRENCY_CODE_VALUE, "");
    }

    /**
     * Told when the user dismisses the success or already-purchased dialog, so the owner can react
     * once a purchase attempt is over.
     */
    public interface PackagesPurchaseListener {
        void onPurchaseFinish();
    }

    private static final String TAG = RatesCountryInfoFragment.class.getCanonicalName();

    private RatesManager mScreenManager;

    /**
     * Filters the prefix price list as the search field changes, on each keystroke rather than
     * after editing ends.
     */
    private TextWatcher priceSearchTextChangeListener =  new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            final String countryNumber = choosenCountrySearchPlace.getText().toString();
            // Both branches filter with the same text, stripped of "+", so "+374" filters by
            // "374". They differ only in when the stored length is updated: a growing text updates
            // it even with no adapter, while a shrinking one updates it only when an adapter
            // exists. With no rates adapter, as in package mode, nothing is filtered.
            if (priceStringLenght < countryNumber.length()) {
                priceStringLenght = countryNumber.length();
                if (countryPricesListAdapter != null) {
                    final String searche = countryNumber.replace("+", "");
                    countryPricesListAdapter.getFilter().filter(searche);
                }
            } else {
                if (countryPricesListAdapter != null) {
                    priceStringLenght = countryNumber.length();
                    final String searche = countryNumber.replace("+", "");
                    countryPricesListAdapter.getFilter().filter(searche);
                }
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Single package shown in package mode when not searching; set through setPackage and read in
     * onCreateView.
     */
    private PackageResponseItem packagesRequestItem;

    /**
     * Multiplier that converts the server's landline and mobile prices into the display currency.
     * It stays 0 unless setCurrenciesRate is called first, and then every computed price shows as
     * 0.0000.
     */
    private double currenciesRate;

    private TextView choosenCountryName;
    private TextView choosenCountryGeoCode;
    private TextView choosenCountryMobilePrice;
    private TextView choosenCountryLandLinePrice;

    private FrameLayout progressLayout;

    private EditText choosenCountrySearchPlace;
    private ListView choosenCountryInfoList;
    private CountryPricesListAdapter countryPricesListAdapter;
    private ImageView choosenCountryFlag;

    /**
     * Length of the search text after the last change, as tracked by the text watcher.
     */
    private int priceStringLenght;
    /**
     * Chooses the layout and mode in onCreateView: true gives the package layout with its WebView
     * and add-credit views, false gives the rates layout.
     */
    private boolean isMyMinutes;
    /**
     * In package mode, true shows every package of regionPackages and false shows only
     * packagesRequestItem.
     */
    private boolean isSearche;
    private double balancePrice;
    private RatesListItem topCountry;
    private LinearLayout layoutMain;
    private double currencyRate;
    private String currencyCode;
    /**
     * Country phone code and name from the second factory. The first factory leaves both unset, so
     * onCreate reads them as null.
     */
    private String countryCode;
    private String countryName;
    /**
     * Held only for callers through the getter and setter; nothing in this class reads it.
     */
    private List<OwnPackage> ownPackageList = null;

    /**
     * These web, add-credit and package-info views exist only in the package layout and stay null
     * in rates mode.
     */
    private WebView webView;

    private RelativeLayout layoutWebView;
    private ProgressBar progressWebView;

    private LinearLayout layoutAddCredit;

    private TextView tvSufficient;

    private Button btnAddOrGet;

    private TextView countryOperatorName;
    private TextView countryPhoneCode;
    private TextView tvAddLayoutText;
    private TextView phoneCodePrice;
    private RelativeLayout packageInfoLayout;

    private LinearLayout layoutSearch;

    private PackagesPurchaseListener  packagesPurchaseListener;

    public String getCurrencyCode() {
        return currencyCode;
    }

    public RatesManager getScreenManager() {
        return mScreenManager;
    }

    /**
     * Region packages for the search case of package mode. Like the other setter-fed fields, it is
     * a plain field and not a bundle argument, so only values set on this same instance are seen.
     */
    RegionPackages regionPackages;

    public void setPackagesPurchaseListener(PackagesPurchaseListener packagesPurchaseListener) {
        this.packagesPurchaseListener = packagesPurchaseListener;
    }

    /**
     * Shown when the purchase call succeeds but the body is not "SUCCESS". It does nothing once
     * the activity is gone or finishing, so no dialog is attached to a dead window.
     */
    private void alreadyPurchased() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        AlertDialogUtils.showAlertWithMessage(getActivity(), StringResourceIds.alreadyPurchased_title, StringResourceIds.alreadyPurchased_message, StringResourceIds.ok, (dialog, which) -> {
            packagesPurchaseListener.onPurchaseFinish();
        }, false);
    }

    /**
     * Shows the progress overlay, calls the purchase service off the main thread, then hides the
     * overlay and shows one of three results. An IOException is logged and becomes a null result.
     */
    private void buyPackag(int packageId) {
        progressLayout.setVisibility(View.VISIBLE);
        new AsyncTask<Void, Void, ServiceResult<String>>() {
            @Override
            protected ServiceResult<String> doInBackground(Void... params) {
                ServiceResult<String> result = null;
                try {
                    result = ZangiHTTPServices.getInstance().buyPackage(String.valueOf(packageId), false);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(ServiceResult<String> result) {
                super.onPostExecute(result);
                progressLayout.setVisibility(View.GONE);
                // The cases are: a null result or body gives the server error toast; an ok result
                // with body "SUCCESS" gives the success dialog; a non-ok result gives the same
                // error toast; an ok result with any other body gives the already-purchased
                // dialog.
                if (result == null || result.getBody() == null) {
                    Toast.makeText(getContext(), getString(StringResourceIds.not_connected_server_error), Toast.LENGTH_SHORT).show();
                } else {
                    if (result.isOk() && result.getBody().equals("SUCCESS")) {
                        sucsses();

                    } else if (!result.isOk()) {
                        Toast.makeText(getContext(), getString(StringResourceIds.not_connected_server_error), Toast.LENGTH_SHORT).show();
                    } else {
                        alreadyPurchased();
                    }

                }

            }
        }.executeOnExecutor(MainApplication.Companion.getRequestServiceExecutor());

    }

    /**
     * Fetches the prefix price list for one country when the passed item had no prices. The search
     * field stays disabled until the call ends, so the filter never runs against a missing adapter
     * during the load. The field is enabled again whether or not the call succeeded.
     */
    private void downloadCountryInfoList(final String currency, final String countryName, final FrameLayout progresLayout) {
        progresLayout.setVisibility(View.VISIBLE);
        choosenCountrySearchPlace.setEnabled(false);
        new AsyncTask<Void, Void, ServiceResult<RatesListItem>>() {
            @Override
            protected ServiceResult<RatesListItem> doInBackground(Void... params) {
                ServiceResult<RatesListItem> result = null;
                try {
                    result = ZangiHTTPServices.getInstance().getChooseCountryInfo(currency,countryName, false);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(ServiceResult<RatesListItem> result) {
                super.onPostExecute(result);
                progresLayout.setVisibility(View.GONE);
                choosenCountrySearchPlace.setEnabled(true);
                // On failure the old list and adapter remain and no message is shown. On success a
                // new adapter replaces the old one, and the text watcher then filters this new
                // adapter.
                if (result != null && result.getBody() != null) {
                    countryPricesListAdapter = new CountryPricesListAdapter(result.getBody().getPrices(), MainApplication.Companion.getMainContext(), currenciesRate, currency);
                    choosenCountryInfoList.setAdapter(countryPricesListAdapter);
                }

            }
        }.executeOnExecutor(MainApplication.Companion.getRequestServiceExecutor());

    }

    /**
     * Asks the server for an add-credit page address and opens it inside this screen's WebView.
     * The view is bound only in the package layout, which is the only mode whose onClick reaches
     * this method.
     */
    private void getAddCreditUrl() {
        progressLayout.setVisibility(View.VISIBLE);
        new AsyncTask<Void, Void, ServiceResult<String>>() {
            @Override
            protected ServiceResult<String> doInBackground(Void... params) {
                ServiceResult<String> result = null;
                try {
                    result = ZangiHTTPServices.getInstance().getAddCreditUrl(false, "0");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(ServiceResult<String> result) {
                super.onPostExecute(result);
                progressLayout.setVisibility(View.GONE);
                String s = "";
                if (!(result == null || result.getBody() == null)) {
                    s = result.getBody();
                }
                // A missing body is treated as "", so a failed call only hides the progress
                // overlay and opens nothing.
                if (!s.equals("")) {
                    layoutWebView.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.VISIBLE);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public void onProgressChanged(WebView view, int newProgress) {
                            super.onProgressChanged(view, newProgress);
                            progressWebView.setProgress(newProgress);
                            if (newProgress == 100) {
                                progressWebView.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onReceivedTitle(WebView view, String title) {
                            super.onReceivedTitle(view, title);

                        }
                    });
                    // Returning false keeps every link that is followed inside this WebView
                    // instead of handing it to another app.
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                            return false;
                        }
                    });
                    webView.loadUrl(s);
                }
            }
        }.executeOnExecutor(MainApplication.Companion.getRequestServiceExecutor());

    }

    /**
     * Factory for the package and rates modes without a preset country; onCreate reads the flags
     * back from these bundle keys.
     */
    public static RatesCountryInfoFragment instance(boolean  isMyMinutes, double balancePrice, boolean isSearche) {
        RatesCountryInfoFragment fragment = new RatesCountryInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isMyMinutes", isMyMinutes);
        bundle.putDouble("balancePrice", balancePrice);
        bundle.putBoolean("isSearche", isSearche);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Factory that also carries the country code and name, which the search case of package mode
     * uses for its header.
     */
    public static RatesCountryInfoFragment instance(double balancePrice, String countryCode, String countryName, boolean isMyMinutes, boolean isSearche) {
        RatesCountryInfoFragment fragment = new RatesCountryInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSearche", isSearche);
        bundle.putDouble("balancePrice", balancePrice);
        bundle.putBoolean("isMyMinutes", isMyMinutes);
        bundle.putString("countryCode", countryCode);
        bundle.putString("countryName", countryName);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Fills the header and the list for a single package. A null package shows the package-info
     * layout and hides the list. Several countries are joined into the name with no phone code.
     * One country gives both the code and the name. An empty map leaves the name as "".
     */
    private void setChoosPackageInfo(PackageResponseItem packagesItem, String currency, FrameLayout progresLayout, double balancePrice, boolean isMyMinutes) {

        if (packagesItem == null) {
            packageInfoLayout.setVisibility(View.VISIBLE);
            choosenCountryInfoList.setVisibility(View.GONE);
            return;
        }

        String code = "";
        String description1 = "";
        Map<String, String> countryCodes = packagesItem.getCountryCodes();
        if (countryCodes != null) {
            if (countryCodes.size() > 1) {
                for (Map.Entry<String, String> entry : countryCodes.entrySet()) {
                    description1 += entry.getValue() + ", ";
                }
            } else if (!countryCodes.isEmpty()) {
                Map.Entry<String, String> entry = countryCodes.entrySet().iterator().next();
                code = entry.getKey();
                description1 = entry.getValue();
            }
        }
        // The name can be null here only when the single map entry has a null value; in that case
        // nothing is shown.
        if (description1 == null) {
            return;
        }

        ArrayList<PackageInfoListItemSource> packageInforiceList = new ArrayList<>();
        // The cost string may use a comma decimal, so "2,50" is parsed as 2.5.
        double code1 = Double.parseDouble(packagesItem.getCost().replace(',', '.'));
        String expiration;
        if (packagesItem.getDays().equals("0")) {
            expiration = getString(StringResourceIds.without_expiration);
        } else {
            expiration = packagesItem.getDays() + " " + getString(StringResourceIds.days);
        }
        String minute = packagesItem.getMinutes() + " " + getString(StringResourceIds.value_minute);
        String priceStr = String.format(Locale.ENGLISH, "%.4f", code1);
        if (priceStr.contains(",")) {
            priceStr = priceStr.replace(",", ".");
        }
        // Drops trailing zeros one decimal place at a time, just as stringFormat does: 2.5 goes
        // through "2.5000", "2.500" and "2.50" to "2.5", and 3 ends as "3.0", then "3".
        if (priceStr.endsWith("0")) {
            priceStr = String.format(Locale.ENGLISH, "%.3f", code1);
            if (priceStr.endsWith("0")) {
                priceStr = String.format(Locale.ENGLISH, "%.2f", code1);
                if (priceStr.endsWith("0")) {
                    priceStr = String.format(Locale.ENGLISH, "%.1f", code1);
                    if (priceStr.endsWith("0")) {
                        priceStr = String.valueOf((int)Double.parseDouble(priceStr.replace(',', '.')));
                    }
                }
            }
        }
        double code2 = Double.parseDouble(priceStr.replace(',', '.'));
        packageInforiceList.add(new PackageInfoListItemSource("", "", minute, expiration, code2, isMyMinutes, balancePrice, packagesItem.getId(), packagesItem.getCurrencyCode()));
        PackageInfoAdapter infoAdapter = new PackageInfoAdapter(requireContext(), packageInforiceList, balancePrice, isMyMinutes);
        infoAdapter.setDelegate(new WeakReference<>(this));
        choosenCountryInfoList.setAdapter(infoAdapter);
        // Removes the trailing ", " left by joining several countries, so "A, B, " becomes "A, B".
        if (description1.endsWith(" ")) {
            description1 =  description1.substring(0, description1.length() - 2);
        }
        choosenCountryName.setText(description1);
        String geoCode = "";

        if (!code.isEmpty()) {
            geoCode = "+" + ProjectUtils.localeFormatNumber(code);
            choosenCountryGeoCode.setText(geoCode);
            // Stores the single country's phone code under the chosen-country setting, as the
            // other two setup methods also do.
            ZangiConfigurationService.INSTANCE.putString("CHOOSEN_COUNRTY_ZIP_CODEcom.beint.zangi.core.c.b", code);
        }

        Bitmap flag_image = ProjectUtils.getFlagFromAssets(CountryCodes.getInstance().getCode(description1));
        // A joined multi-country name may match no flag; in that case the bundled mixed-package
        // drawable is shown instead. That drawable is cast to BitmapDrawable.
        if (flag_image == null){
            Drawable icon = getResources().getDrawable(DrawableIds.mixed_package);
            flag_image = ((BitmapDrawable) icon).getBitmap();
        }
        choosenCountryFlag.setImageBitmap(flag_image);
    }

    /**
     * Lists every region package for the country given in the arguments, headed by the field
     * countryName and countryCode instead of the package data. With no packages it shows the
     * header and the package-info layout and hides the list.
     */
    private void setChoosPackageInfoWhenClickSearch(RegionPackages regionPackages, FrameLayout progresLayout, double balancePrice, boolean isMyMinutes) {
        if (regionPackages != null && regionPackages.getRegionPackages() != null && regionPackages.getRegionPackages().size() > 0) {
            String code = countryCode;
            if (countryName == null)
                countryName = "";
            ArrayList<PackageInfoListItemSource> packageInforiceList = new ArrayList<>();
            if (regionPackages.getRegionPackages() != null) {

                int size = regionPackages.getRegionPackages().size();
                String description = "Mixed Packages for ";
                for (int i = 0; i < size; i++) {
                    PackageResponseItem packagesItem = regionPackages.getRegionPackages().get(i);
                    double code1 = Double.parseDouble(packagesItem.getCost().replace(',', '.'));
                    String expiration;
                    if (packagesItem.getDays().equals("0")) {
                        expiration = getString(StringResourceIds.without_expiration);
                    } else {
                        expiration = packagesItem.getDays() + " " + getString(StringResourceIds.days);
                    }
                    String minute = packagesItem.getMinutes() + " " + getString(StringResourceIds.value_minute);

                    // The price is first trimmed by stringFormat and then parsed back, so the row
                    // gets the shortened value, such as 2.5 for a cost of "2,50".
                    double price = Double.parseDouble(stringFormat(code1).replace(',', '.'));
                    Map<String, String> countryCodes = packagesItem.getCountryCodes();
                    // Packages covering more than one country are appended in order and carry the
                    // joined country list. Single-country packages, and those naming no country,
                    // are inserted at index 0, so they end up ahead of the mixed ones, with the
                    // last one seen first.
                    if (countryCodes != null && countryCodes.size() > 1) {
                        // The joined country list keeps its trailing ", ", because only the header
                        // name is trimmed below.
                        String code1111 = "";

                        for (Map.Entry<String, String> entry : countryCodes.entrySet()) {
                            code1111 += entry.getValue() + ", ";
                        }
                        // only the first mixed package gets the title, the others are marked without one
                        description = description.equals("Mixed Packages for ") ? description + countryName : "noDescription";

                        packageInforiceList.add(new PackageInfoListItemSource(description, code1111, minute, expiration, price, isMyMinutes, balancePrice, packagesItem.getId(), packagesItem.getCurrencyCode()));
                    } else {
                        packageInforiceList.add(0, new PackageInfoListItemSource("", "", minute, expiration, price, isMyMinutes, balancePrice, packagesItem.getId(), packagesItem.getCurrencyCode()));
                    }
                }
            }
            // Built with the application context, whereas the single-package path uses the
            // fragment's context.
            PackageInfoAdapter infoAdapter = new PackageInfoAdapter(MainApplication.Companion.getMainContext(), packageInforiceList, balancePrice, isMyMinutes);
            infoAdapter.setDelegate(new WeakReference<>(this));
            choosenCountryInfoList.setAdapter(infoAdapter);
            // This drops the last two characters whenever the name ends in a space.
            if (countryName.endsWith(" ")) {
                countryName =  countryName.substring(0, countryName.length() - 2);
            }
            choosenCountryName.setText(countryName);
            // With no country code from the arguments, the geo code text and the stored setting
            // are both left as they are.
            if (code != null) {
                String geoCode = "+" + ProjectUtils.localeFormatNumber(code);
                choosenCountryGeoCode.setText(geoCode);
                ZangiConfigurationService.INSTANCE.putString("CHOOSEN_COUNRTY_ZIP_CODEcom.beint.zangi.core.c.b", code);
            }

            // This path has no fallback image, so the flag view gets whatever the asset lookup
            // returns.
            Bitmap flag_image = ProjectUtils.getFlagFromAssets(CountryCodes.getInstance().getCode(countryName));
            choosenCountryFlag.setImageBitmap(flag_image);
        } else {
            if (countryName == null)
                countryName = "";
            choosenCountryName.setText(countryName);
            if (countryCode != null) {
                String geoCode = "+" + ProjectUtils.localeFormatNumber(countryCode);
                choosenCountryGeoCode.setText(geoCode);
                ZangiConfigurationService.INSTANCE.putString("CHOOSEN_COUNRTY_ZIP_CODEcom.beint.zangi.core.c.b", countryCode);
            }
            Bitmap flag_image = ProjectUtils.getFlagFromAssets(CountryCodes.getInstance().getCode(countryName));
            choosenCountryFlag.setImageBitmap(flag_image);
            packageInfoLayout.setVisibility(View.VISIBLE);
            choosenCountryInfoList.setVisibility(View.GONE);
        }

    }

    public List<OwnPackage> getOwnPackageList() {
        return ownPackageList;
    }

    public void setOwnPackageList(List<OwnPackage> ownPackageList) {
        this.ownPackageList = ownPackageList;
    }
    public void setRegionPackages(RegionPackages regionPackages) {
        this.regionPackages = regionPackages;
    }

    /**
     * Fills the rates view from the top-country item. A null item or description leaves the views
     * blank. Prices already in the item feed the list directly; otherwise they are downloaded by
     * country code.
     */
    private void setChoosenCountryInformation(RatesListItem topCountry, String currency, FrameLayout progresLayout) {
        if (topCountry == null) {
            return;
        }
        String description = topCountry.getDescription();
        if (description == null) {
            return;
        }
        if (topCountry.getPrices() != null && topCountry.getPrices().size() > 0) {
            progresLayout.setVisibility(View.GONE);
            choosenCountrySearchPlace.setEnabled(true);
            countryPricesListAdapter = new CountryPricesListAdapter(topCountry.getPrices(), MainApplication.Companion.getMainContext(), currenciesRate, currency);
            choosenCountryInfoList.setAdapter(countryPricesListAdapter);
        } else {
            downloadCountryInfoList(currency, topCountry.getCode(), progresLayout);
        }

        choosenCountryName.setText(description);

        // A missing price shows as "-". Otherwise it is converted with currenciesRate and shown
        // with four decimals, with no trimming: 0.02 at a rate of 1.1 shows "0.0220".
        String landlinePrice = "-";
        if (topCountry.getLandline() != null) {
            double code2 = Double.parseDouble(topCountry.getLandline());
            code2 = code2 * currenciesRate;
            landlinePrice = String.format(Locale.ENGLISH, "%.4f", code2);
        }

        String mobilePrice = "-";
        if (topCountry.getMobile() != null) {
            double code1 = topCountry.getMobile();
            code1 = code1 * currenciesRate;
            mobilePrice = String.format(Locale.ENGLISH, "%.4f", code1);
        }

        String code = "+" + ProjectUtils.localeFormatNumber(topCountry.getPhoneCode());

        // The minute label string follows the currency code directly, with no space added between
        // them.
        choosenCountryLandLinePrice.setText(landlinePrice + " " + currency + getResources().getString(StringResourceIds.value_minute));
        choosenCountryMobilePrice.setText(mobilePrice + " " + currency + getResources().getString(StringResourceIds.value_minute));
        choosenCountryGeoCode.setText(code);
        ZangiConfigurationService.INSTANCE.putString("CHOOSEN_COUNRTY_ZIP_CODEcom.beint.zangi.core.c.b", topCountry.getPhoneCode());

        Bitmap flag_image = ProjectUtils.getFlagFromAssets(CountryCodes.getInstance().getCode(description));

        choosenCountryFlag.setImageBitmap(flag_image);
    }

    /**
     * Formats with four decimals, then drops one place at a time while the text ends in '0': 1.2
     * becomes "1.2" and 5 becomes "5". The int cast is reached only when "%.1f" ends in ".0", so
     * it drops only that ".0".
     */
    private String stringFormat(double price) {
        String priceStrikeString = String.format(Locale.ENGLISH, "%.4f", price);

        if (priceStrikeString.endsWith("0")) {
            priceStrikeString = String.format(Locale.ENGLISH, "%.3f", price);
            if (priceStrikeString.endsWith("0")) {
                priceStrikeString = String.format(Locale.ENGLISH, "%.2f", price);
                if (priceStrikeString.endsWith("0")) {
                    priceStrikeString = String.format(Locale.ENGLISH, "%.1f", price);
                    if (priceStrikeString.endsWith("0")) {
                        priceStrikeString = String.valueOf((int)Double.parseDouble(priceStrikeString.replace(',', '.')));
                    }
                }
            }
        }
        return priceStrikeString;
    }

    @Override
    public void onClick(PackageInfoListItemSource packageInfo) {
        if (ZangiNetworkService.INSTANCE.isOnline()) {
            final Integer packageId = ((Integer) packageInfo.getSource());
            if (packageInfo.getCode() == 0) {
                buyPackag(packageId);
            } else {
                if (packageInfo.getBalance() < packageInfo.getCode()) {
                    getAddCreditUrl();
                } else {
                    buyPackag(packageId);
                }
            }
        } else {
            showCustomToast(getContext(), StringResourceIds.settings_referral_nointernet_alert_text);
        }
    }

    /**
     * Success dialog for a "SUCCESS" purchase body. Like alreadyPurchased, it is skipped when the
     * activity is finishing, and its button calls the purchase listener.
     */
    private void sucsses() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        AlertDialogUtils.showAlertWithMessage(getActivity(), StringResourceIds.success_title, StringResourceIds.success_message, StringResourceIds.ok, (dialog, which) -> {
            packagesPurchaseListener.onPurchaseFinish();
        }, false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.isMyMinutes = getArguments().getBoolean("isMyMinutes");
            this.balancePrice = getArguments().getDouble("balancePrice");
            this.isSearche = getArguments().getBoolean("isSearche");
            this.countryCode = getArguments().getString("countryCode");
            this.countryName = getArguments().getString("countryName");


        }
        // Enables going back only when setScreenManager was called before onCreate.
        if (getScreenManager() != null) {
            getScreenManager().setCanGoBack(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;

        if (!isMyMinutes) {
            rootView = inflater.inflate(LayoutIds.rate_country_info, container, false);
            layoutSearch = rootView.findViewById(ResourceIds.layout_search);
        } else {
            rootView = inflater.inflate(LayoutIds.rate_country_info_in_my_minutes, container, false);
            layoutSearch = rootView.findViewById(ResourceIds.layout_search);

            webView = rootView.findViewById(ResourceIds.web_view);
            layoutWebView = rootView.findViewById(ResourceIds.layout_web_view);
            progressWebView = rootView.findViewById(ResourceIds.progress_web_view);

            layoutAddCredit = rootView.findViewById(ResourceIds.add_credit_layout);
            countryOperatorName = rootView.findViewById(ResourceIds.country_operator_name);
            countryPhoneCode = rootView.findViewById(ResourceIds.country_phone_code);
            phoneCodePrice = rootView.findViewById(ResourceIds.country_number_prise);

            tvSufficient = rootView.findViewById(ResourceIds.tv_sufficient);

            btnAddOrGet = rootView.findViewById(ResourceIds.btn_add_or_get);
            tvAddLayoutText = rootView.findViewById(ResourceIds.tv_add_layout_text);
            packageInfoLayout = rootView.findViewById(ResourceIds.package_info_layout);
        }
        RelativeLayout searchLayout = rootView.findViewById(ResourceIds.search_layout);
        // The package layout hides the search row, so the prefix filter is only available in rates
        // mode.
        if (isMyMinutes) {
            searchLayout.setVisibility(View.GONE);
        }
        progressLayout = rootView.findViewById(ResourceIds.progress_bar_layout);
        choosenCountryName = rootView.findViewById(ResourceIds.choose_country_name);
        choosenCountryFlag = rootView.findViewById(ResourceIds.choose_country_flag_image_view);
        choosenCountryLandLinePrice = rootView.findViewById(ResourceIds.choose_country_landline_price);
        choosenCountryMobilePrice = rootView.findViewById(ResourceIds.choose_country_mobile_price);
        choosenCountrySearchPlace = rootView.findViewById(ResourceIds.number_search_et);
        layoutMain = rootView.findViewById(ResourceIds.rates_info_our_layout);

        choosenCountryGeoCode = rootView.findViewById(ResourceIds.geo_code_text);
        choosenCountryInfoList = rootView.findViewById(ResourceIds.choosen_country_number_info);

        choosenCountrySearchPlace.addTextChangedListener(priceSearchTextChangeListener);
        // Package mode passes false as the flag for the search case and true for the
        // single-package case, so the row items are built with different flags.
        if (isMyMinutes) {
            if (isSearche) {
                setChoosPackageInfoWhenClickSearch(regionPackages, progressLayout, balancePrice, false);
            } else {
                setChoosPackageInfo(packagesRequestItem, currencyCode, progressLayout, balancePrice, true);
            }
        } else {
            setChoosenCountryInformation(topCountry, currencyCode, progressLayout);
        }

        // Taps on the main layout or on a list row only hide the keyboard; package purchases come
        // through the adapter delegate instead.
        layoutMain.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                hideKeyPadBoll(choosenCountrySearchPlace);
            }
        });

        choosenCountryInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                hideKeyPadBoll(choosenCountrySearchPlace);
            }
        });

        return rootView;
    }

    /**
     * Returns true when the list is showing. Otherwise it shows the list again, hides the
     * add-credit layout and returns false. That layout is bound only in package mode.
     */
    public boolean getListVisibility() {
        if (choosenCountryInfoList.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            choosenCountryInfoList.setVisibility(View.VISIBLE);
            layoutAddCredit.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * Both visibility helpers are safe before onCreateView, since layoutMain is null until then
     * and they check for it.
     */
    public void layoutMainGone() {
        if (layoutMain != null) {
            layoutMain.setVisibility(View.GONE);
        }
    }

    public void layoutMainVisible() {
        if (layoutMain != null) {
            layoutMain.setVisibility(View.VISIBLE);
        }
    }

    public void setCurrenciesRate(double currenciesRate) {
        this.currenciesRate = currenciesRate;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setPackage(PackageResponseItem packagesRequestItem) {
        this.packagesRequestItem = packagesRequestItem;
    }

    public void setScreenManager(RatesManager screenManager) {
        mScreenManager = screenManager;
    }

    public void setTopCountry(RatesListItem topCountry) {
        this.topCountry = topCountry;
    }

}
