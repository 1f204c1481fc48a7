/*
 * Shows per-minute call rates by country or, when created in package mode, the calling packages on
 * offer and the user's own packages. It runs inside a host that supplies the country list view and
 * navigation through RatesManager. onCreateView binds the views, hides the result sections and
 * starts background requests on the application's request executor. Rate results come back to an
 * anonymous task's onPostExecute, and package results reach createView through the
 * DownLoadPackageDelagate interface. Both paths first return if the fragment is no longer added,
 * then append rows to layouts, converting base prices with currenciesRate, which the rate response
 * sets. Row taps hand the chosen item to the screen manager.
 */
package com.zalrebex.project.screens.settings.more.settings;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.adapter.CountryPricesListAdapter;
import com.zalrebex.project.adapter.RateCountryAdapter;
import com.zalrebex.project.core.briliantengine.OwnPackage;
import com.zalrebex.project.core.briliantengine.PackageRequest;
import com.zalrebex.project.core.briliantengine.PackageResponseItem;
import com.zalrebex.project.core.model.country.Country;
import com.zalrebex.project.core.model.http.RateCountry;
import com.zalrebex.project.core.model.http.RateResponse;
import com.zalrebex.project.core.model.http.RatesListItem;
import com.zalrebex.project.core.model.http.ServiceResult;
import com.zalrebex.project.core.services.impl.CommonStorageServiceImpl;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;
import com.zalrebex.project.core.services.impl.ZangiHTTPServices;
import com.zalrebex.project.core.services.impl.ZangiNetworkService;
import com.zalrebex.project.core.utils.Constants;
import com.zalrebex.project.core.utils.ZangiEngineUtils;
import com.zalrebex.project.interfaces.OnBackPress;
import com.zalrebex.project.screens.BaseScreen;
import com.zalrebex.project.screens.RatesFragmentActivity;
import com.zalrebex.project.screens.RatesManager;
import com.zalrebex.project.utils.ProjectUtils;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.resources2.DrawableIds;
import app.resources2.ResourceIds;
import app.resources2.LayoutIds;
import app.resources2.StringResourceIds;

public class RatesCountryListFragment extends BaseScreen implements DownLoadPackageDelagate {
    /**
     * Adapter over the full country list from the latest rate response; each response replaces it
     * and sets it on the screen manager's country list view, in both modes.
     */
    private RateCountryAdapter rateCountryAdapter;
    protected FrameLayout progressLayout;
    protected FrameLayout noRatesLayout;
    private RelativeLayout ratesOurLayout;
    private static final String TAG = RatesCountryListFragment.class.getCanonicalName();
    /**
     * Packages the user owns, taken from the latest package response; passed to showPackageItem
     * together with whichever package row is tapped, as the list stands at tap time.
     */
    List<OwnPackage> ownPackageList = null;
    MenuItem searchItem;
    private LinearLayout layoutSearch;
    private LinearLayout topDestinationLayout;
    private TextView localCountryName;
    private TextView localLelinePrice;
    private TextView localMobilePrice;
    private ImageView localCountryFlag;
    SearchView searchView;
    /**
     * Currency code read from stored settings in onCreateView; the back handler's reload requests
     * rates in this code.
     */
    public String currenciesCode;
    private RelativeLayout progressPackage;
    private View curentCountry;
    private TextView tvMyMinutes;
    private View topDestination;
    private View horizontalLine;
    private View ratesYourLoaction;
    private ImageView imgHomePhone;
    private ImageView imgMobilePhone;
    private TextView textMyMinutes;
    private LinearLayout layoutCurrentCountryOurRates;
    private LinearLayout layoutMyPackages;
    private CountryPricesListAdapter countryPricesListAdapter;

    /**
     * Package opened when the current-country row is tapped in package mode; while it is null,
     * that tap hides the row instead.
     */
    private PackageResponseItem localPackageRequestItem;
    /**
     * Package mode flag read from the fragment arguments in onCreate; it chooses between package
     * and rate loading and changes several labels and icons.
     */
    private boolean isMyMinutes;

    /**
     * Starts as an empty item so the click handler can test its description rather than null; a
     * rate-mode response replaces it with the local rate.
     */
    private RatesListItem currentCountryItem = new RatesListItem();
    private RatesManager mScreenManager;
    /**
     * Returned by the default back handler's canGoBack; every assignment in this class sets it to
     * false.
     */
    private boolean canGoBack = false;
    /**
     * Multiplier applied to every base price before display; it stays 0.0 until a rate response
     * carries a rate, and keeps its previous value when a later response has none.
     */
    double currenciesRate;

    /**
     * Default back handler for the search overlay: it hides the country list, clears the search
     * without submitting, and rebuilds the top destinations. topDestinationLayout is cleared first
     * because downloadCountryList only appends rows. It is cleared only when a reload starts, so
     * package mode keeps its rows.
     */
    private OnBackPress backPressCallback = new OnBackPress() {
        @Override
        public void backPress() {
            getScreenManager().getCountryListView().setVisibility(View.GONE);
            if (searchView != null) {
                searchView.setQuery("", false);
                hideKeyPad(searchView);
            }
            if (!isMyMinutes) {
                if (ZangiNetworkService.INSTANCE.isOnline()) {
                    topDestinationLayout.removeAllViewsInLayout();
                    downloadCountryList(currenciesCode, false);
                }
            }
        }

        @Override
        public boolean canGoBack() {
            return canGoBack;
        }
    };

    /**
     * Registers the screen id and type with BaseScreen; Android recreates fragments through this
     * no-argument constructor, so setup data travels in the arguments bundle built by instance.
     */
    public RatesCountryListFragment() {
        setScreenId(TAG);
        setScreenType(SCREEN_TYPE.RATES_FRAGMENT);
    }

    /**
     * Puts the mode flag in the arguments bundle, which Android keeps across fragment recreation
     * and onCreate reads back.
     */
    public static RatesCountryListFragment instance(boolean isMyMinutes) {
        RatesCountryListFragment fragment = new RatesCountryListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isMyMinutes", isMyMinutes);
        fragment.setArguments(bundle);
        return fragment;
    }

    public String getCurencyCodeRate() {
        return curencyCodeRate;
    }

    public OnBackPress getBackPressCallback() {
        return backPressCallback;
    }

    public double getCurrenciesRate() {
        return currenciesRate;
    }

    public void setScreenManager(RatesManager mScreenManager) {
        this.mScreenManager = mScreenManager;
    }

    /**
     * Replaces the default back handler, so getBackPressCallback then returns the caller's handler
     * and the hide-and-reload behaviour on back no longer runs.
     */
    public void setBackPressListener(OnBackPress backPressListener) {
        this.backPressCallback = backPressListener;
    }


    /**
     * Only affects loading when called before onCreateView, because the first rate-mode load reads
     * this value there.
     */
    public void setCurencyCodeRate(String curencyCodeRate) {
        this.curencyCodeRate = curencyCodeRate;
    }

    /**
     * Currency passed to the first rate-mode load; only null, not this empty default, makes the
     * background task fall back to the stored code.
     */
    private String curencyCodeRate = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the mode before any view is built. A manager set earlier through setScreenManager
        // is told back is not possible; otherwise the hosting activity becomes the manager if it
        // implements RatesManager, and the manager stays null if it does not.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isMyMinutes = getArguments().getBoolean("isMyMinutes");
        }
        if (getScreenManager() != null) {
            getScreenManager().setCanGoBack(false);
        } else if (getActivity() != null && getActivity() instanceof RatesManager) {
            setScreenManager((RatesManager) getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View v = inflater.inflate(LayoutIds.rates_fragment, parent, false);
        layoutSearch = (LinearLayout) v.findViewById(ResourceIds.layout_search);
        ratesOurLayout = (RelativeLayout) v.findViewById(ResourceIds.rates_list_fragment);
        progressLayout = (FrameLayout) v.findViewById(ResourceIds.progress_bar_layout);
        noRatesLayout = (FrameLayout) v.findViewById(ResourceIds.no_rates_layout);
        // The empty-state panel starts hidden and is shown only when a rate response is missing or
        // has no body.
        noRatesLayout.setVisibility(View.GONE);
        topDestinationLayout = (LinearLayout) v.findViewById(ResourceIds.top_destination_layout);
        localCountryName = (TextView) v.findViewById(ResourceIds.country_name);
        localLelinePrice = (TextView) v.findViewById(ResourceIds.landline_price);
        localMobilePrice = (TextView) v.findViewById(ResourceIds.mobile_price);
        localCountryFlag = (ImageView) v.findViewById(ResourceIds.flag_image_view);


        progressPackage = (RelativeLayout) v.findViewById(ResourceIds.layout_progress_package);
        curentCountry = v.findViewById(ResourceIds.curent_country);
        topDestination = v.findViewById(ResourceIds.top_destination);
        horizontalLine = v.findViewById(ResourceIds.horizontal_line);
        ratesYourLoaction = v.findViewById(ResourceIds.rates_your_loaction);
        imgHomePhone = (ImageView) v.findViewById(ResourceIds.img_home_phone);
        imgMobilePhone = (ImageView) v.findViewById(ResourceIds.img_mobile);

        tvMyMinutes = (TextView) v.findViewById(ResourceIds.tv_my_minutes);
        textMyMinutes = (TextView) v.findViewById(ResourceIds.text_my_minutes);
        layoutCurrentCountryOurRates = (LinearLayout) v.findViewById(ResourceIds.current_country_layout_our_rates);
        layoutMyPackages = (LinearLayout) v.findViewById(ResourceIds.my_packages_layout);
        topDestinationLayout = (LinearLayout) v.findViewById(ResourceIds.top_destination_layout);


        // Package mode relabels the sections as offers and hides the landline and mobile icons,
        // since package rows show minutes and cost rather than two prices.
        if (isMyMinutes) {
            tvMyMinutes.setVisibility(View.VISIBLE);
            textMyMinutes.setText(StringResourceIds.get_calling_text);
            ((TextView) topDestination).setText(StringResourceIds.top_offers);
            ((TextView) ratesYourLoaction).setText(StringResourceIds.offers_to_your_location);
            imgMobilePhone.setVisibility(View.GONE);
            imgHomePhone.setVisibility(View.GONE);
        }

        // An unset currency reads as empty here, which in rate mode skips loading entirely.
        currenciesCode = StorageService.INSTANCE.getStringSetting(Constants.CURRENCY_CODE_VALUE, "");
        if (isMyMinutes) {
            if (ZangiNetworkService.INSTANCE.isOnline()) {
                // The package request goes out first, then this thread pauses half a second before
                // the rate request starts. That rate load runs in package mode, so it only sets
                // currenciesRate and the country list adapter and adds no rate rows.
                downloadPackages(currenciesCode);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                downloadCountryList(currenciesCode, true);
            } else {
                // Without a connection, package mode shows a toast and closes the whole activity
                // instead of showing an empty screen.
                BaseScreen.showCustomToast(getContext(), StringResourceIds.settings_referral_nointernet_alert_text);
                getActivity().finish();
            }
        } else {
            // Rate mode loads only when a currency code is stored, but the request itself is sent
            // with curencyCodeRate from the setter.
            if (currenciesCode.length() > 0){
                downloadCountryList(curencyCodeRate, false);
            }
        }
        // In package mode the row opens the local package when one is set; in rate mode it opens
        // the local rate's detail once a response has supplied an item with a description.
        curentCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isMyMinutes) {
                    if (localPackageRequestItem != null) {
                        getScreenManager().showPackageItem(ownPackageList, localPackageRequestItem, false);
                    } else {
                        curentCountry.setVisibility(View.GONE);
                    }
                } else {
                    if (currentCountryItem != null && currentCountryItem.getDescription() != null) {
                        choosenCountryClickFunctional(currentCountryItem, currenciesCode);
                    }
                }
            }
        });
        hideView();
        return v;
    }

    /**
     * Hides the local row, the top-destination list and their headers while loading or when no
     * rates came back; it leaves progressLayout as it is.
     */
    public void hideView() {
        topDestinationLayout.setVisibility(View.GONE);
        localCountryName.setVisibility(View.GONE);
        localLelinePrice.setVisibility(View.GONE);
        localMobilePrice.setVisibility(View.GONE);
        localCountryFlag.setVisibility(View.GONE);
        curentCountry.setVisibility(View.GONE);
        topDestination.setVisibility(View.GONE);
        horizontalLine.setVisibility(View.GONE);
        ratesYourLoaction.setVisibility(View.GONE);
    }

    /**
     * Reveals the same views hideView hides and also removes the progress overlay, so both result
     * callbacks call it before filling rows.
     */
    public void showView() {
        topDestinationLayout.setVisibility(View.VISIBLE);
        localCountryName.setVisibility(View.VISIBLE);
        localLelinePrice.setVisibility(View.VISIBLE);
        localMobilePrice.setVisibility(View.VISIBLE);
        localCountryFlag.setVisibility(View.VISIBLE);
        curentCountry.setVisibility(View.VISIBLE);
        topDestination.setVisibility(View.VISIBLE);
        horizontalLine.setVisibility(View.VISIBLE);
        ratesYourLoaction.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
    }

    public void layoutSearchVisible() {
        // Null-checked because layoutSearch exists only after onCreateView; an earlier call does
        // nothing.
        if (layoutSearch != null) {
            layoutSearch.setVisibility(View.VISIBLE);
        }
    }

    public void layoutSearchGone() {
        if (layoutSearch != null) {
            layoutSearch.setVisibility(View.GONE);
        }
    }

    public RateCountryAdapter getRateCountryAdapter() {
        return rateCountryAdapter;
    }

    public RatesManager getScreenManager() {
        return mScreenManager;
    }

    private void choosenCountryClickFunctional(RatesListItem item, String currenciesCode) {
        // Opens the country detail screen through the manager, passing currenciesRate along with
        // the item.
        getScreenManager().show(RatesFragmentActivity.StackEnum.COUNTRY_INFO, item, currenciesRate);
    }

    /**
     * Builds one rate row. Base prices are multiplied by currenciesRate and shown with four
     * decimals: landline "0.02" at rate 400 gives "8.0000", and a null landline shows "0.0000". A
     * landline string that is not a number makes parseDouble throw NumberFormatException.
     */
    private View createLayoutForTopDestination(String code, String description, String landline, double mobile, String currenciesCode, final RatesListItem RatesListItem) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(LayoutIds.top_destination_view, null);
        TextView tvCountryName = (TextView) v.findViewById(ResourceIds.country_name);
        TextView tvLandlinePrice = (TextView) v.findViewById(ResourceIds.landline_price);
        TextView tvMobilePrice = (TextView) v.findViewById(ResourceIds.mobile_price);
        ImageView imgFlag = (ImageView) v.findViewById(ResourceIds.flag_image_view);
        // The flag bitmap is looked up in assets by the country code carried on the rate item.
        Bitmap bitmap = ProjectUtils.getFlagFromAssets(code);
        tvCountryName.setText(description);
        double landLinePrice = landline != null ? Double.parseDouble(landline) * currenciesRate : 0;
        String landPrice = String.format(Locale.ENGLISH, "%.4f", landLinePrice);
        String mobPrice = String.format(Locale.ENGLISH, "%.4f", mobile * currenciesRate);
        tvLandlinePrice.setText(landPrice + " " + currenciesCode + getResources().getString(StringResourceIds.value_minute));
        tvMobilePrice.setText(mobPrice + " " + currenciesCode + getResources().getString(StringResourceIds.value_minute));
        imgFlag.setImageBitmap(bitmap);
        // The row keeps the item it was built for, so a tap opens that country even after later
        // responses change other fields.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choosenCountryClickFunctional(RatesListItem, currenciesCode);
            }
        });
        return v;
    }

    // Trims trailing zeros by dropping decimal places one at a time
    private String stringFormat(double value) {
        // Each step reformats the original value, not the trimmed string: 2.5 goes "2.5000",
        // "2.500", "2.50", then "2.5" and stops; 3.0 reaches "3.0" and becomes "3"; 1.2345 stays
        // "1.2345". A value that rounds up at four places, such as 0.99999, also ends as "1".
        String s = String.format(Locale.ENGLISH, "%.4f", value);
        if (s.endsWith("0")) {
            s = String.format(Locale.ENGLISH, "%.3f", value);
            if (s.endsWith("0")) {
                s = String.format(Locale.ENGLISH, "%.2f", value);
                if (s.endsWith("0")) {
                    s = String.format(Locale.ENGLISH, "%.1f", value);
                    if (s.endsWith("0")) {
                        double d = 0;
                        // This parses with the same English locale that s was formatted with.
                        // If parsing fails, d stays 0 and "0" is shown.
                        NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
                        try {
                            d = nf.parse(s).doubleValue();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Dropping the fraction is exact here, because s holds a single zero
                        // decimal: "3.0" parses to 3.0 and becomes "3".
                        int x = (int) d;
                        s = String.valueOf(x);
                    }
                }
            }
        }
        return s;
    }

    @Override
    public void createView(ServiceResult<PackageRequest> result) {
        if (!isAdded()) {
            return;
        }
        if (result != null) {
            showView();
            List<PackageResponseItem> localPackageRequestItems = null;
            List<PackageResponseItem> topPackages = null;
            // A result without a body leaves all three lists null, so no package rows are added,
            // though the country check below still runs.
            PackageRequest PackageRequest = result.getBody() != null ? result.getBody() : null;
            if (PackageRequest != null) {
                localPackageRequestItems = PackageRequest.getLocalPackages();
                ownPackageList = PackageRequest.getOwnPackages();
                topPackages = PackageRequest.getTopPackages();
            }
            // The engine's dialling code must parse as an integer, or parseInt throws; when
            // storage knows no country for it, the method returns before any row is added and
            // before progressPackage is hidden.
            String code = ZangiEngineUtils.getZipCode();
            List<Country> countryList = CommonStorageServiceImpl.INSTANCE.getCountriesByCode(Integer.parseInt(code));
            if (countryList == null || countryList.size() <= 0) {
                return;
            }
            if (localPackageRequestItems != null) {
                // Local packages replace the single current-country row with the current-country
                // section, one row per package.
                curentCountry.setVisibility(View.GONE);
                layoutCurrentCountryOurRates.setVisibility(View.VISIBLE);
                localCountryFlag.setVisibility(View.GONE);
                for (int i = 0; i < localPackageRequestItems.size(); i++) {
                    PackageResponseItem localPackageResponseItem = localPackageRequestItems.get(i);
                    String countryName = "";
                    String iso = "";
                    // A package covering several countries lists all their names joined with ", "
                    // in the map's iteration order and keeps iso empty.
                    if (localPackageResponseItem.getCountryCodes() != null && localPackageResponseItem.getCountryCodes().size() > 1) {
                        Iterator iterator = localPackageResponseItem.getCountryCodes().entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry mapElement = (Map.Entry) iterator.next();
                            countryName += mapElement.getValue() + ", ";
                        }
                    } else if (localPackageResponseItem.getCountryCodes() != null && !localPackageResponseItem.getCountryCodes().isEmpty()) {
                        // Only a map with exactly one entry sets iso, so multi-country and
                        // no-country items keep iso empty and get the mixed_package image.
                        Iterator iterator = localPackageResponseItem.getCountryCodes().entrySet().iterator();
                        Map.Entry mapElement = (Map.Entry) iterator.next();
                        countryName = (String) mapElement.getValue();
                        iso = (String) mapElement.getKey();
                    }
                    // The multi-country branch leaves a trailing ", " after the last name, so the
                    // last two characters are cut: "A, B, " becomes "A, B". A single-country name
                    // that happens to end in a space would also lose its last two characters. An
                    // empty name is left as it is.
                    if(countryName.endsWith(" ")){
                        countryName = countryName.substring(0, countryName.length() - 2);
                    }
                    String durationDays = "";
                    // A days value of "0" shows the no-expiry text; any other value is shown as a
                    // count followed by the days text. getDays must not return null here, or
                    // equals throws.
                    if(localPackageResponseItem.getDays().equals("0")){
                        durationDays = getString(StringResourceIds.without_expiration);
                    }else{
                        durationDays = localPackageResponseItem.getDays() + " " + getString(StringResourceIds.days);
                    }
                    String paidValue = "";

                    // Cost goes through stringFormat, so "5.00" shows as "5", while a null cost
                    // shows the literal "0.0".
                    paidValue = localPackageResponseItem.getCost() != null ? stringFormat(Double.parseDouble(localPackageResponseItem.getCost())) : "0.0";
                    // The local row separator is "/ " while top packages use " / ": cost "5",
                    // currency USD and days "30" give "5 USD/ 30 " followed by the days text.
                    String paid = paidValue + " " + localPackageResponseItem.getCurrencyCode() + "/ " + durationDays;
                    // The flag code and iso arguments are the same value, so multi-country items
                    // get the mixed-package image; minutes go in the landline slot and the paid
                    // text in the mobile slot.
                    View item = createLayoutForTopDestination(iso, countryName, localPackageResponseItem.getMinutes(), paid, iso, localPackageResponseItem);
                    layoutCurrentCountryOurRates.addView(item);
                }
            }
            // Top packages are appended to topDestinationLayout, the same container rate mode
            // fills; in package mode nothing clears it between responses.
            if (topPackages != null) {
                for (int i = 0; i < topPackages.size(); i++) {
                    PackageResponseItem localPackageResponseItem = topPackages.get(i);
                    String countryName = "";
                    String iso = "";
                    if (localPackageResponseItem.getCountryCodes() != null && localPackageResponseItem.getCountryCodes().size() > 1) {
                        Iterator iterator = localPackageResponseItem.getCountryCodes().entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry mapElement = (Map.Entry) iterator.next();
                            countryName += mapElement.getValue() + ", ";
                        }
                    } else if (localPackageResponseItem.getCountryCodes() != null && !localPackageResponseItem.getCountryCodes().isEmpty()) {
                        Iterator iterator = localPackageResponseItem.getCountryCodes().entrySet().iterator();
                        Map.Entry mapElement = (Map.Entry) iterator.next();
                        countryName = (String) mapElement.getValue();
                        iso = (String) mapElement.getKey();
                    }
                    if(countryName.endsWith(" ")){
                        countryName = countryName.substring(0, countryName.length() - 2);
                    }
                    String durationDays = "";
                    String paidValue = "";
                    // Same cost and duration rules as the local rows, computed in the other order.
                    paidValue = localPackageResponseItem.getCost() != null ? stringFormat(Double.parseDouble(localPackageResponseItem.getCost())) : "0.0";
                    if(localPackageResponseItem.getDays().equals("0")){
                        durationDays = getString(StringResourceIds.without_expiration);
                    }else{
                        durationDays = localPackageResponseItem.getDays() + " " + getString(StringResourceIds.days);
                    }
                    String paid = paidValue + " " + localPackageResponseItem.getCurrencyCode() + " / " + durationDays;
                    View item = createLayoutForTopDestination(iso, countryName, localPackageResponseItem.getMinutes(), paid, iso, localPackageResponseItem);
                    topDestinationLayout.addView(item);
                }
            }
            // Own packages are built inline rather than through createLayoutForTopDestination: the
            // layout_usd block is hidden, the landline text carries minutes and expiry, and the
            // row gets no click listener.
            if (ownPackageList != null) {
                // Having an own-package list swaps the calling hint for the my-packages section,
                // even when the list is empty.
                textMyMinutes.setVisibility(View.GONE);
                layoutMyPackages.setVisibility(View.VISIBLE);
                for (int i = 0; i < ownPackageList.size(); i++) {
                    OwnPackage ownPackageItem = ownPackageList.get(i);
                    String countryName = "";
                    String iso = "";

                    if (ownPackageItem.getCountryCodes() != null && ownPackageItem.getCountryCodes().size() > 1) {
                        Iterator iterator = ownPackageItem.getCountryCodes().entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry mapElement = (Map.Entry) iterator.next();
                            countryName += mapElement.getValue() + ", ";
                        }
                    } else if (ownPackageItem.getCountryCodes() != null && !ownPackageItem.getCountryCodes().isEmpty()) {
                        Iterator iterator = ownPackageItem.getCountryCodes().entrySet().iterator();
                        Map.Entry mapElement = (Map.Entry) iterator.next();
                        countryName = (String) mapElement.getValue();
                        iso = (String) mapElement.getKey();
                    }
                    if(countryName.endsWith(" ")){
                        countryName = countryName.substring(0, countryName.length() - 2);
                    }
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    View v = inflater.inflate(LayoutIds.top_destination_view, null);
                    LinearLayout layoutLandLine = (LinearLayout) v.findViewById(ResourceIds.layout_usd);
                    layoutLandLine.setVisibility(View.GONE);
                    ImageView imgHomePhone = (ImageView) v.findViewById(ResourceIds.img_home_phone);
                    ImageView imgMobilePhone = (ImageView) v.findViewById(ResourceIds.img_mobile_phone);
                    if (isMyMinutes) {
                        imgHomePhone.setVisibility(View.GONE);
                        imgMobilePhone.setVisibility(View.GONE);
                    }
                    TextView tvCountryName = (TextView) v.findViewById(ResourceIds.country_name);
                    TextView tvLandlinePrice = (TextView) v.findViewById(ResourceIds.landline_price);
                    TextView tvMobilePrice = (TextView) v.findViewById(ResourceIds.mobile_price);
                    ImageView imgFlag = (ImageView) v.findViewById(ResourceIds.flag_image_view);
                    // A single-country package uses its flag from assets; any other package uses
                    // the mixed_package drawable.
                    Bitmap image = !iso.isEmpty() ? ProjectUtils.getFlagFromAssets(iso) : ((BitmapDrawable) getResources().getDrawable(DrawableIds.mixed_package)).getBitmap();
                    tvCountryName.setText(countryName);
                    String myDate = null;
                    // A nonzero expiry is read as epoch milliseconds and formatted day-month-year
                    // in the device's default time zone; zero shows the no-expiry text.
                    if(ownPackageItem.getExpireDatetime() != 0){

                        long yourmilliseconds = ownPackageItem.getExpireDatetime();
                        Date resultdate = new Date(yourmilliseconds);
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                        myDate = sdf.format(resultdate);
                    }else {
                        myDate = getString(StringResourceIds.without_expiration);
                    }
                    // The expiry wording is built from fixed English text between the resource
                    // strings.
                    tvLandlinePrice.setText(ownPackageItem.getMinutes() + " " + getString(StringResourceIds.value_minute) + " Expire on " + myDate);
                    imgFlag.setImageBitmap(image);
                    layoutMyPackages.addView(v);
                }
            }
        } else {
            // The activity is finished before the message is shown, so the error appears as the
            // screen closes.
            if (getActivity() != null) {
                getActivity().finish();
            }
            showInfoMessage(StringResourceIds.not_connected_server_error);
        }
        // Reached after every non-early-return pass; progressPackage is hidden only here in this
        // class.
        canGoBack = false;
        progressPackage.setVisibility(View.GONE);
    }

    private void showScreenComponents() {
        // Re-shows only the top-destinations header, which showView has already made visible.
        this.topDestination.setVisibility(View.VISIBLE);
    }

    private void hideScreenComponents() {
        this.topDestination.setVisibility(View.GONE);
        this.horizontalLine.setVisibility(View.GONE);
        this.ratesYourLoaction.setVisibility(View.GONE);
        this.curentCountry.setVisibility(View.GONE);
    }

    /**
     * Builds one package row showing minutes and the paid text. Tapping it opens the package's
     * detail through the manager with ownPackageList as it stands at tap time.
     */
    private View createLayoutForTopDestination(String flagCode, String countryName, String minutes, String paid, String iso, final PackageResponseItem ownPackageItem) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(LayoutIds.top_destination_view, null);
        ImageView imgHomePhone = (ImageView) v.findViewById(ResourceIds.img_home_phone);
        ImageView imgMobilePhone = (ImageView) v.findViewById(ResourceIds.img_mobile_phone);
        if (isMyMinutes) {
            imgHomePhone.setVisibility(View.GONE);
            imgMobilePhone.setVisibility(View.GONE);
        }
        TextView tvCountryName = (TextView) v.findViewById(ResourceIds.country_name);
        TextView tvLandlinePrice = (TextView) v.findViewById(ResourceIds.landline_price);
        TextView tvMobilePrice = (TextView) v.findViewById(ResourceIds.mobile_price);
        ImageView imgFlag = (ImageView) v.findViewById(ResourceIds.flag_image_view);
        Bitmap image = !flagCode.isEmpty() ? ProjectUtils.getFlagFromAssets(flagCode) : ((BitmapDrawable) getResources().getDrawable(DrawableIds.mixed_package)).getBitmap();
        tvCountryName.setText(countryName);
        tvLandlinePrice.setText(minutes + " " + getString(StringResourceIds.value_minute));
        tvMobilePrice.setText(paid);
        imgFlag.setImageBitmap(image);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getScreenManager().showPackageItem(ownPackageList, ownPackageItem, false);
            }
        });


        return v;
    }

    /**
     * Fetches packages on a background thread and hands the result to the delegate in
     * onPostExecute on the main thread. It holds the delegate strongly, and createView guards with
     * isAdded for results that arrive after the fragment has left.
     */
    static class DownloadPackages extends AsyncTask<Void, Void, ServiceResult<PackageRequest>> {
        private String currencyCode;
        private boolean isMyMinutes;
        private DownLoadPackageDelagate delegate;
        private String localCode;

        public DownloadPackages(String currencyCode, boolean isMyMinutes, DownLoadPackageDelagate delegate,String localCode) {
            this.currencyCode = currencyCode;
            this.isMyMinutes = isMyMinutes;
            this.delegate = delegate;
            this.localCode = localCode;
        }

        @Override
        protected ServiceResult<PackageRequest> doInBackground(Void... strings) {
            ServiceResult<PackageRequest> result = null;
            try {
                // An IOException is logged and yields null, which createView treats as a server
                // failure; other exceptions are not caught here.
                result = ZangiHTTPServices.getInstance().getPackages(currencyCode, false, isMyMinutes,localCode);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(ServiceResult<PackageRequest> result) {
            super.onPostExecute(result);
            delegate.createView(result);
        }
    }

    private void downloadPackages(final String currencyCode) {
        // Derives the region for the user's dialling code with libphonenumber, where 44 gives "GB"
        // and an unknown code gives "ZZ", and sends it with the currency and the mode flag.
        canGoBack = false;
        String local = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(Integer.parseInt(ZangiEngineUtils.getZipCode()));
        DownloadPackages downloadPackages = new DownloadPackages(currencyCode,isMyMinutes,this,local);
        downloadPackages.executeOnExecutor(MainApplication.Companion.getRequestServiceExecutor());
    }

    /**
     * Loads rates in the background. In both modes the result sets currenciesRate and the search
     * list adapter; in rate mode it also fills the local row and appends top-destination rows.
     */
    private void downloadCountryList(final String currencyCoge, boolean isMyMiute) {
        canGoBack = false;
        new AsyncTask<Void, Void, ServiceResult<RateResponse>>() {
            protected void onPreExecute() {
                super.onPreExecute();
                if (progressLayout != null) {
                    // Null-checked so a load started before the views exist still runs without the
                    // overlay.
                    progressLayout.setVisibility(View.VISIBLE);
                }
            }

            @SuppressLint("StaticFieldLeak")
            @Override
            protected ServiceResult<RateResponse> doInBackground(Void... strings) {
                ServiceResult<RateResponse> result = null;
                String currency = currencyCoge;
                // Only a null code falls back to the stored currency; an empty code is passed
                // through to the request.
                if (currency == null) {
                    currency = StorageService.INSTANCE.getStringSetting(Constants.CURRENCY_CODE_VALUE, "");
                }
                // The user's country ISO comes from configuration with an empty default and goes
                // with the request.
                String countryIso = ZangiConfigurationService.INSTANCE.getString("IDENTITY_COUNTRY_ISO.com.beint.zangi.core.c.b", "");
                try {
                    result = ZangiHTTPServices.getInstance().getCountrysList(currency, countryIso, false);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(ServiceResult<RateResponse> result) {
                super.onPostExecute(result);
                // The fragment may have been removed while the request ran; touching its views or
                // resources then would fail.
                if (!isAdded()) {
                    return;
                }
                // showView runs before the result is checked, so the progress overlay goes away on
                // failure too, and hideView then hides the sections again.
                showView();
                List<RateCountry> crl = new ArrayList<RateCountry>();
                List<RatesListItem> rfcl = new ArrayList<RatesListItem>();
                showScreenComponents();
                if (result != null) {
                    RateResponse rateResponse = result.getBody() != null ? result.getBody() : null;
                    if (rateResponse != null) {
                        // A missing rate keeps the previous currenciesRate, 0.0 before any
                        // response, and every price built below uses it.
                        if (rateResponse.getCurrenciesRate() != null) {
                            currenciesRate = Double.parseDouble(rateResponse.getCurrenciesRate());
                        }
                        final RatesListItem localRate = rateResponse.getLocalRate();
                        crl = rateResponse.getCountryList();
                        rfcl = rateResponse.getTopRateList();
                        // The adapter is built in both modes, so the search list works in package
                        // mode as well.
                        rateCountryAdapter = new RateCountryAdapter(crl, MainApplication.Companion.getMainContext());
                        getScreenManager().getCountryListView().setAdapter(rateCountryAdapter);
                        if (!isMyMiute) {
                            if (localRate != null) {
                                // Replacing currentCountryItem lets the current-country row open
                                // this rate's detail.
                                currentCountryItem = localRate;
                                Bitmap image = ProjectUtils.getFlagFromAssets(localRate.getCode());
                                // Missing prices show "-"; present ones are converted and given
                                // four decimals, so mobile 0.015 at rate 2 gives "0.0300".
                                String LandLine = "-";
                                if (localRate.getLandline() != null) {
                                    double dLandline = Double.parseDouble(localRate.getLandline()) * currenciesRate;
                                    LandLine = String.format(Locale.ENGLISH, "%.4f", dLandline);
                                }
                                String mobile = "-";
                                if (localRate.getMobile() != null) {
                                    double dMobile = localRate.getMobile() * currenciesRate;
                                    mobile = String.format(Locale.ENGLISH, "%.4f", dMobile);
                                }
                                // The unit label uses the stored currency code, which can differ
                                // from the code the request was sent with.
                                String currencyCode = StorageService.INSTANCE.getStringSetting(Constants.CURRENCY_CODE_VALUE, "");
                                localLelinePrice.setText(LandLine + " " + currencyCode + getResources().getString(StringResourceIds.value_minute));
                                localMobilePrice.setText(mobile + " " + currencyCode + getResources().getString(StringResourceIds.value_minute));
                                localCountryName.setText(localRate.getDescription());
                                localCountryFlag.setImageBitmap(image);
                            }
                            for (final RatesListItem topCountry : rfcl) {
                                String code = topCountry.getCode();
                                // createLayoutForTopDestination inflates through getActivity, so
                                // rows are skipped once the fragment has no activity.
                                if (getActivity() != null) {
                                    String cc = StorageService.INSTANCE.getStringSetting(Constants.CURRENCY_CODE_VALUE, "");
                                    View item = createLayoutForTopDestination(code, topCountry.getDescription(), topCountry.getLandline(), topCountry.getMobile(), cc, topCountry);
                                    topDestinationLayout.addView(item);
                                }
                            }
                        }
                    } else {
                        if (getActivity() != null && noRatesLayout != null) {
                            // A response without a body is handled like a failed request: the
                            // empty-state panel is shown and the sections are hidden.
                            noRatesLayout.setVisibility(View.VISIBLE);
                        }
                        hideView();
                    }
                } else {
                    if (getActivity() != null && noRatesLayout != null) {
                        noRatesLayout.setVisibility(View.VISIBLE);
                    }
                    hideView();
                }
                // Set on every path through the callback once the response has been handled,
                // including failures.
                canGoBack = false;
            }
        }.executeOnExecutor(MainApplication.Companion.getRequestServiceExecutor());
    }

}
