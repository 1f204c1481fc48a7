/*
 * Edits an existing roaming number. Each resume fills the country name, the formatted dialling
 * code and the number from values saved in configuration. The continue button is enabled only
 * while the number field has text. Continuing validates the number and sends code plus number with
 * the saved ISO to the server. An OK body leaves the screen; other outcomes show an alert whose OK
 * button leaves only when a screen class is passed.
 */
package com.zalrebex.project.screens.settings.roaming;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.model.country.Country;
import com.zalrebex.project.core.model.http.ServiceResult;
import com.zalrebex.project.core.model.http.ZangiRoamingNumber;
import com.zalrebex.project.core.services.impl.CommonStorageServiceImpl;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;
import com.zalrebex.project.core.services.impl.ZangiHTTPServices;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.ZangiEngineUtils;
import com.zalrebex.project.screens.BaseScreen;
import com.zalrebex.project.screens.utils.UiUtilKt;
import com.zalrebex.project.utils.AlertDialogUtils;
import com.zalrebex.project.utils.ProjectUtils;

import java.io.IOException;

import app.resources2.ColorResources;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

public class ScreenEditRoaming  extends BaseScreen {
    private static final String TAG = ScreenEditRoaming.class.getCanonicalName();

    private TextView countryNameTxtV;
    private EditText userIdEditTxt;
    private EditText countryCodeEditTxt;
    private AppCompatButton continueBtn;

    /**
     * The canonical class name doubles as the screen id given to the base class.
     */
    public ScreenEditRoaming() {
        setScreenId(TAG);
        setScreenType(SCREEN_TYPE.EDITROAMING);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.screen_edit_roaming, container, false);
        countryNameTxtV = root.findViewById(ResourceIds.country_name);
        countryCodeEditTxt = root.findViewById(ResourceIds.country_code);
        UiUtilKt.setUITextDirection(countryNameTxtV);
        userIdEditTxt = root.findViewById(ResourceIds.user_id);
        userIdEditTxt.addTextChangedListener(textChangeListener);
        continueBtn = root.findViewById(ResourceIds.continue_btn);
        UiUtilKt.setButtonTint(continueBtn, getActivity(), ColorResources.app_main_color, ColorResources.app_gray_2);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueButtonFunctional();
            }
        });
        userIdEditTxt.addTextChangedListener(textChangeListener);
        // post defers showing the keypad until the field is attached and laid out; a request made
        // earlier can be ignored by the input method.
        userIdEditTxt.post(new Runnable() {
            @Override
            public void run() {
                showKeyPad(userIdEditTxt);
            }
        });
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return root;
    }



    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs on every resume, so unsubmitted edits are replaced by the saved values when the screen
     * returns. Each key falls back to its literal default when missing.
     */
    @Override
    public void onResume() {
        super.onResume();
        ZangiConfigurationService configurationService = ZangiConfigurationService.INSTANCE;
        String putNumber = configurationService.getString("putNumber", "11111");
        String putCountryNumber = configurationService.getString("putCountry", "222222");
        String putZipCode = configurationService.getString("putZipCode", "333333");
        // "putCountry" holds an ISO code used for the lookup; if no country matches, the name is
        // left empty.
        Country country = CommonStorageServiceImpl.INSTANCE.getCountryByISO(putCountryNumber);
        // "putCountry" is looked up as an ISO code; when nothing matches, the label is left blank.
        String title = country != null ? country.getTitle() : "";
        countryNameTxtV.setText(title);
        String formatedZipCode = ProjectUtils.localeFormatNumber(putZipCode);
        countryCodeEditTxt.setText(formatedZipCode);
        // Setting the number fires textChangeListener, which enables the button when the saved
        // number is non-empty.
        userIdEditTxt.setText(putNumber);
    }

    private TextWatcher textChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field rather than s; they hold the same text because this watcher is
            // attached only to the number field.
            boolean is = false;
            String s1 = userIdEditTxt.getText().toString();
            is = s1.length() >= 1 ? true : false;
            continueBtn.setEnabled(is);
        }

        @Override
        public void afterTextChanged(Editable s) {}
    };

    /**
     * Hides the keyboard, then rejects an empty number with an alert. Otherwise the number must be
     * numeric, "+" plus code plus number must give an E.164 form, and code plus number must be
     * longer than nine characters. For example, code "49" with "1512345" gives nine and is
     * rejected, while "15123456" gives ten and passes that check.
     */
    private void continueButtonFunctional() {
        hideKeyBoard();
        if (userIdEditTxt.getText().length() == 0) {
            showAlertWithMessage(StringResourceIds.enter_phone_number);
        } else {
            String num = userIdEditTxt.getText().toString();
            String countryZipCode = countryCodeEditTxt.getText().toString();
            // The ISO comes from configuration, not from the displayed country, and is sent as the
            // country name.
            String iso = ZangiConfigurationService.INSTANCE.getString("putCountry", "222222");

            boolean validation = true;
            String phone = "+"+countryZipCode+num;
            String validE164Number = ZangiEngineUtils.getE164WithoutPlus(phone, countryZipCode, false);
            if (!ProjectUtils.isNumeric(num) || validE164Number == null || (countryZipCode+num).length() <= 9) {
                validation = false;
            }
            if(validation) {
                // Sent without the plus sign that was used for validation.
                String number = countryZipCode+num;
                final ZangiRoamingNumber rNumber = new ZangiRoamingNumber();
                rNumber.setRoamingNumber(number);
                rNumber.setCountryName(iso);
                new AsyncTask<Void, Void, ServiceResult<String>>() {
                    @Override
                    protected ServiceResult<String> doInBackground(Void... params) {
                        ServiceResult<String> s = null;
                        try {
                            s = ZangiHTTPServices.getInstance().editRoamingNumberByIso(rNumber, false);
                        } catch (IOException e) {
                            Log.e(TAG, e.getMessage(), e);
                        }
                        return s;
                    }

                    @Override
                    protected void onPostExecute(ServiceResult<String> patternResult) {
                        super.onPostExecute(patternResult);
                        // Only an OK body, in any letter case, counts as success. A null result,
                        // which includes a logged IOException, or any other body shows the alert;
                        // passing a class makes its OK button leave the screen.
                        if (patternResult != null) {
                            if ("OK".equalsIgnoreCase(patternResult.getBody())) {
                                back();
                            } else {
                                showAlertWithMessageRoaming(StringResourceIds.wrong_adding_roaming, ScreenMyRoamings.class);
                            }
                        } else {
                            showAlertWithMessageRoaming(StringResourceIds.wrong_adding_roaming, ScreenMyRoamings.class);
                        }
                    }
                }.executeOnExecutor(MainApplication.Companion.getRequestServiceExecutor());
            } else {
                // A null class keeps the user on the screen to correct the number after dismissing
                // the alert.
                showAlertWithMessageRoaming(StringResourceIds.invalid_number, null);
            }
        }
    }

    /**
     * Not cancelable, so the alert closes only through its OK button, which calls back() only when
     * cls is non-null.
     */
    protected void showAlertWithMessageRoaming(int message, Class<?> cls) {
        AlertDialog.Builder builder = AlertDialogUtils.getAlertDialog(getActivity());
        builder.setTitle(StringResourceIds.titel_zangi);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(getActivity().getString(StringResourceIds.ok).toUpperCase(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (cls != null) {
                    back();
                }
            }
        });

        Dialog alertDialog = builder.create();
        alertDialog.show();
        // Applied after show(), once the dialog window is showing, so the fixed alert width
        // overrides the window's default layout.
        alertDialog.getWindow().setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Hides the soft keyboard through the number field's window token.
     */
    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        if (imm.isFullscreenMode()) {}
        imm.hideSoftInputFromWindow(userIdEditTxt.getWindowToken(), 0);
        if (imm.isFullscreenMode()) {
        }
    }
}
