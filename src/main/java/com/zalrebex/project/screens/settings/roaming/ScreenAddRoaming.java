/*
 * Lets the user add a roaming number: a country is picked from a list, typed as a dialling code,
 * or detected from a location request, and a numeric number is entered. Three flags share the
 * state: whether detection may still apply, whether a country is resolved, and whether the number
 * field has text. The last two together enable the continue button. The code field's watcher looks
 * the typed code up on a background executor and hands the result to setCountry. Continuing sends
 * the number to the server, then on an OK body makes a second request that activates it by ISO.
 */
package com.zalrebex.project.screens.settings.roaming;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.interfaces.IRegistrationRequestsCallBack;
import com.zalrebex.project.core.model.country.Country;
import com.zalrebex.project.core.model.http.ServiceResult;
import com.zalrebex.project.core.model.http.ZangiRoamingNumber;
import com.zalrebex.project.core.services.impl.CommonStorageServiceImpl;
import com.zalrebex.project.core.services.impl.HttpRegistrationServiceImpl;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;
import com.zalrebex.project.core.services.impl.ZangiHTTPServices;
import com.zalrebex.project.core.utils.Constants;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.ZangiEngineUtils;
import com.zalrebex.project.core.utils.ZangiStringUtils;
import com.zalrebex.project.screens.BaseFragmentActivity;
import com.zalrebex.project.screens.BaseScreen;
import com.zalrebex.project.screens.register.EnterUserIDFragment;
import com.zalrebex.project.screens.utils.ScreenCountryList;
import com.zalrebex.project.screens.utils.UiUtilKt;
import com.zalrebex.project.utils.ProjectUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import app.resources2.ColorResources;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

public class ScreenAddRoaming extends BaseScreen {
    private final String TAG = EnterUserIDFragment.class.getCanonicalName();
    private EditText countryCodeEditTxt;
    private EditText userIdEditTxt;
    private TextView countryNameTxtV;
    private Button continueBtn;
    private Country mCountry;
    /**
     * Bound to the country name label in onCreateView, so tapping the name opens the country list
     * instead of typing a code.
     */
    View.OnClickListener chooseCountryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent needIntent = new Intent(Constants.COUNTRY_ITEM_CKICK).putExtra(Constants.AFTER_COUNTRY_ITEM_CKICK, 0);

            // the result comes back in onActivityResult with request code 1915
            showCountryListFragment(ScreenCountryList.class, BaseFragmentActivity.class, needIntent, 1915);
        }
    };
    /**
     * Starts true and is cleared by any edit of the code field, by a pick from the list, or once
     * the location reply is handled. The location callback applies a country only while this is
     * true, so a late reply never overwrites a manual choice.
     */
    private boolean is_autodetection_valid = true;
    /**
     * Set only by setCountry, from whether a country was resolved; setButtonState combines it with
     * is_user_id_filled.
     */
    private boolean is_country_selected = false;
    private boolean is_user_id_filled = false;

    private TextWatcher userIdTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any character counts as filled here; whether the text is numeric is checked only
            // when continuing.
            is_user_id_filled = s.length() > 0;
            setButtonState();
        }
    };

    /**
     * Watches the country code field: every edit turns detection off and starts a lookup of the
     * typed code on the request executor.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        // Latest lookup, kept so that the next edit can cancel it before starting another.
        private AsyncTask searchAsyncTask;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Runs before each change, so even the first keystroke stops a pending location reply
            // from replacing the country.
            is_autodetection_valid = false;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            searchCountry(s);
        }

        private void searchCountry(Editable s) {
            // cancel(false) does not interrupt a lookup already running, but AsyncTask then calls
            // onCancelled instead of onPostExecute, so a stale result cannot overwrite the country
            // for newer text.
            if (searchAsyncTask != null && !searchAsyncTask.isCancelled()) {
                searchAsyncTask.cancel(false);
            }

            searchAsyncTask = new AsyncTask<String, Void, Country>() {
                // Carries the parse outcome from the background thread to onPostExecute, where it
                // becomes setCountry's second argument.
                boolean aBoolean;

                protected Country doInBackground(String... editable) {
                    boolean isNoCode = false;
                    Country country = null;

                    // -1 is the fallback passed to parseInt and is treated below as no usable
                    // code.
                    int codeInt = ZangiStringUtils.parseInt(editable[0].toString(), -1);
                    // Empty or non-numeric text, e.g. "4a", leaves the flag false and the country
                    // null, so setCountry clears the field and resets the label. Numeric text,
                    // e.g. "49", sets the flag true, so the typed text is kept whether or not a
                    // country matches.
                    if (editable[0].length() <= 0 || codeInt == -1) {
                        isNoCode = false;
                    } else {
                        isNoCode = true;
                        // Several countries can share one dialling code; only the first one
                        // returned is used.
                        List<Country> countries = CommonStorageServiceImpl.INSTANCE.getCountriesByCode(Integer.valueOf(editable[0].toString()));
                        if (countries != null && !countries.isEmpty()) {
                            country = countries.get(0);
                        }
                    }

                    aBoolean = isNoCode;
                    return country;
                }

                protected void onPostExecute(Country country) {
                    super.onPostExecute(country);
                    // Runs on the UI thread, which is why setCountry can update the views from
                    // here.
                    setCountry(country, aBoolean);
                }
            }.executeOnExecutor(MainApplication.Companion.getRequestServiceExecutor(), s.toString());
        }
    };

    /**
     * Shared by both fields. Next on the code field moves the keypad to the number field, and Done
     * on the number field submits like the continue button. Returning false for other actions
     * leaves them to the default handling.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (actionId) {
                case EditorInfo.IME_ACTION_NEXT:
                    onNextPressed(v.getId());
                    return true;
                case EditorInfo.IME_ACTION_DONE:
                    onDonePressed(v.getId());
                    return true;
                default:
                    return false;
            }
        }
    };

    private void onDonePressed(int id) {
        if (id == ResourceIds.user_id) {
            continueButtonFunctional(mCountry, countryCodeEditTxt.getText().toString(), userIdEditTxt.getText().toString());
        }
    }

    private void onNextPressed(int id) {
        if (id == ResourceIds.country_code) {
            showKeyPad(userIdEditTxt);
        }
    }

    private void setButtonState() {
        boolean state = is_country_selected && is_user_id_filled;
        continueBtn.setEnabled(state);
    }

    /**
     * Applies a resolved country, or null, to the label, the code field, mCountry and the button.
     * With isNoCode false, the code text is rewritten from the country (code 49 gives a
     * locale-formatted "49") or cleared for null; with true, the user's text stays. The watcher is
     * removed first and re-added after, because setText would otherwise fire afterTextChanged,
     * start a new lookup and call back here.
     */
    private void setCountry(Country country, boolean isNoCode) {
        countryCodeEditTxt.removeTextChangedListener(textWatcher);
        if (country != null) {
            countryNameTxtV.setText(country.getTitle());
            if (!isNoCode) {
                String formatedPhoneNumber = ProjectUtils.localeFormatNumber(String.valueOf(country.getCode()));
                countryCodeEditTxt.setText(String.format("%s", formatedPhoneNumber));
                showKeyPad(userIdEditTxt);
            }
        } else {
            countryNameTxtV.setText(StringResourceIds.choose_country);
            if (!isNoCode) {
                countryCodeEditTxt.setText("");
            }
        }
        countryCodeEditTxt.addTextChangedListener(textWatcher);
        is_country_selected = country != null;
        // mCountry is what the continue path reads, so it must follow the label even when it
        // becomes null.
        mCountry = country;
        setButtonState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult");

        // Picking from the list turns detection off for the rest of this screen instance.
        if (requestCode == 1915 && resultCode == Activity.RESULT_OK) {
            is_autodetection_valid = false;
            Country country = (Country) data.getSerializableExtra("com.brilliant.connect.com.bd.active_country_new");
            // When the result carries no country object, the ISO saved under ACTIVE_COUNTRY_ISO is
            // looked up instead.
            if (country == null) {
                String iso = ZangiConfigurationService.INSTANCE.getString("ACTIVE_COUNTRY_ISO", "");
                country = CommonStorageServiceImpl.INSTANCE.getCountryByISO(iso);
            }

            // false, so the code field is rewritten to the chosen country's code.
            setCountry(country, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.screen_add_roaming, container, false);

        countryNameTxtV = root.findViewById(ResourceIds.country_name);
        UiUtilKt.setUITextDirection(countryNameTxtV);
        countryNameTxtV.setOnClickListener(chooseCountryClickListener);
        countryCodeEditTxt = root.findViewById(ResourceIds.country_code);
        countryCodeEditTxt.addTextChangedListener(textWatcher);
        userIdEditTxt = root.findViewById(ResourceIds.user_id);
        countryCodeEditTxt.setOnEditorActionListener(editorActionListener);
        userIdEditTxt.setOnEditorActionListener(editorActionListener);

        userIdEditTxt.addTextChangedListener(userIdTextWatcher);

        continueBtn = root.findViewById(ResourceIds.continue_btn);
        UiUtilKt.setButtonTint(continueBtn, getActivity(), ColorResources.app_main_color, ColorResources.app_main_color_transparent_50);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                continueButtonFunctional(mCountry, countryCodeEditTxt.getText().toString(), userIdEditTxt.getText().toString());
            }
        });

        // The flag is a field, so a view recreated after a manual edit, a pick or a handled reply
        // does not ask for the location again.
        if (is_autodetection_valid) {
            getLocation();
        }

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return root;
    }

    /**
     * Checks run in order: numeric number, network, non-empty code, then a parsable E.164 form
     * together with a resolved country. The first failure shows a message and stops. On success
     * two requests chain on the request executor. Every outcome of the chain, success or failure,
     * ends with back(), and every failure shows the same alert.
     */
    private void continueButtonFunctional(Country country, String country_code, String user_number) {
        if (ProjectUtils.isNumeric(user_number)) {
            if (isOnline()) {
                if (country_code.length() == 0) {
                    showInfoMessage(StringResourceIds.choose_country);
                } else if (ZangiEngineUtils.getE164WithoutPlus(user_number, country_code, false) != null && country != null) {
                    hideKeyPad(userIdEditTxt);
                    // Stored without a plus sign, e.g. code "49" and number "1511234567" give
                    // "491511234567"; a number typed with the trunk prefix, "01511234567", is
                    // normalised to the same.
                    String full_number = user_number.startsWith("0")
                            ? ZangiEngineUtils.getE164WithoutPlus(user_number, country_code, false)
                            : country_code + user_number;

                    // The country name field carries the ISO, and the activation request reuses it
                    // from here.
                    final ZangiRoamingNumber rNumber = new ZangiRoamingNumber();
                    rNumber.setRoamingNumber(full_number);
                    rNumber.setCountryName(country.getIso());

                    new AsyncTask<Void, Void, ServiceResult<String>>() {
                        @Override
                        protected ServiceResult<String> doInBackground(Void... params) {
                            ServiceResult<String> s = null;
                            try {
                                // An IOException is logged and leaves s null, which onPostExecute
                                // treats like a missing reply.
                                s = ZangiHTTPServices.getInstance().editRoamingNumberByIso(rNumber, false);
                            } catch (IOException e) {
                                Log.e(TAG, e.getMessage(), e);
                            }
                            return s;
                        }

                        @Override
                        protected void onPostExecute(ServiceResult<String> patternResult) {
                            super.onPostExecute(patternResult);
                            if (patternResult != null) {
                                // Only a body equal to OK, in any letter case, goes on to
                                // activation.
                                if ("OK".equalsIgnoreCase(patternResult.getBody())) {
                                    new AsyncTask<Void, Void, Boolean>() {
                                        @Override
                                        protected Boolean doInBackground(Void... params) {
                                            // Stays null when the request throws or returns null,
                                            // so "no reply" is kept apart from a refused
                                            // activation, though both end in the same alert.
                                            Boolean isActivated = null;
                                            try {
                                                ServiceResult<String> result = ZangiHTTPServices.getInstance().setActiveRoamingNumberByIso(rNumber.getCountryName(), false);
                                                if (result != null) {
                                                    isActivated = result.isOk();
                                                }
                                            } catch (IOException e) {
                                                Log.e(TAG, e.getMessage(), e);
                                            }
                                            return isActivated;
                                        }

                                        @Override
                                        protected void onPostExecute(Boolean result) {
                                            super.onPostExecute(result);
                                            if (result != null) {
                                                if (result) {
                                                    hideKeyPad(countryCodeEditTxt);
                                                    showInfoMessage(StringResourceIds.successfully_activated_roaming);
                                                    // The number is stored locally only after the server
                                                    // confirms activation.
                                                    StorageService.INSTANCE.setSettings("ACTIV_ROAMING_NUMBER", rNumber.getRoamingNumber());
                                                    back();
                                                } else {
                                                    hideKeyPad(countryCodeEditTxt);
                                                    showAlertWithMessage(StringResourceIds.wrong_adding_roaming);
                                                    back();
                                                }
                                            } else {
                                                hideKeyPad(countryCodeEditTxt);
                                                showAlertWithMessage(StringResourceIds.wrong_adding_roaming);
                                                back();
                                            }
                                        }
                                    }.executeOnExecutor(MainApplication.Companion.getRequestServiceExecutor());
                                } else {
                                    hideKeyPad(countryCodeEditTxt);
                                    showAlertWithMessage(StringResourceIds.wrong_adding_roaming);
                                    back();
                                }
                            } else {
                                hideKeyPad(countryCodeEditTxt);
                                showAlertWithMessage(StringResourceIds.wrong_adding_roaming);
                                back();
                            }
                        }
                    }.executeOnExecutor(MainApplication.Companion.getRequestServiceExecutor());
                } else {
                    showInfoMessage(StringResourceIds.invalid_number_new);
                }
            } else {
                showInfoMessage(StringResourceIds.not_connected);
            }
        } else {
            showInfoMessage(StringResourceIds.invalid_number_new);
        }
    }

    /**
     * Asks the registration service for the device location. The reply body is read as a map whose
     * "countryCode" entry holds an ISO code.
     */
    private void getLocation() {
        HttpRegistrationServiceImpl.getInstance().getLocation(new IRegistrationRequestsCallBack() {
            @Override
            public Object onPostExecute(ServiceResult<?> patternResult) {
                // Checked again when the reply arrives, because the user may have edited the code
                // or picked a country meanwhile.
                if (is_autodetection_valid) {
                    if (patternResult != null && patternResult.getBody() != null) {
                        String iso = (String) ((Map) patternResult.getBody()).get("countryCode");
                        if (iso != null) {
                            Country country = CommonStorageServiceImpl.INSTANCE.getCountryByISO(iso);
                            setCountry(country, false);
                        }
                    }
                    // Cleared even when the reply held no usable code, so detection is not retried
                    // by this instance.
                    is_autodetection_valid = false;
                }
                return null;
            }

            @Override
            public Object onPreExecute() {
                return null;
            }
        });
    }
}
