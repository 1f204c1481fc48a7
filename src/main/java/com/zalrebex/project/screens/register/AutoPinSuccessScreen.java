/*
 * Registration screen shown after an automatic PIN succeeds. onCreateView inflates the layout and
 * sets the title, toolbar and back icon through the hosting activity. It also tints the continue
 * button and wires its click, which moves the flow on through RegistrationManager.show and picks
 * the next screen by platform version. onConfigurationChanged reapplies the texts, so it relies on
 * the views that onCreateView stored.
 */
package com.zalrebex.project.screens.register;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.screens.BaseScreen;
import com.zalrebex.project.screens.utils.UiUtilKt;

import app.resources2.ColorResources;
import app.resources2.ResourceIds;
import app.resources2.LayoutIds;
import app.resources2.StringResourceIds;

public class AutoPinSuccessScreen extends BaseScreen {

    private final String TAG = AutoPinSuccessScreen.class.getCanonicalName();

    private RegistrationManager mScreenManager;
    private TextView congratulationsText;
    private AppCompatButton continueBtn;

    public AutoPinSuccessScreen (){
        Log.i(TAG, "Constructor");

    }

    /**
     * The cast needs the hosting activity to be a RegistrationActivity, or it throws
     * ClassCastException. When the fragment is detached, getActivity() is null, so this returns
     * null.
     */
    public RegistrationManager getScreenManager() {
        return (RegistrationActivity) getActivity();
    }

    /**
     * Reloads the title and both texts through getString so they follow the new configuration, for
     * example a changed locale. congratulationsText and continueBtn must already have been set by
     * onCreateView.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getScreenManager().setTitle(StringResourceIds.reg_congratulations_title);
        congratulationsText.setText(getString(StringResourceIds.reg_congratulations_text));
        continueBtn.setText(getString(StringResourceIds.continue_txt));
    }

    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        View view = inflater.inflate(LayoutIds.auto_pin_success_screen, container, false);
        getScreenManager().setTitle(StringResourceIds.reg_congratulations_title);
        getScreenManager().setToolbarVisibility(true);
        getScreenManager().setBackIconVisibility(true);
        congratulationsText = (TextView) view.findViewById(ResourceIds.congratulations_text);
        continueBtn = (AppCompatButton) view.findViewById(ResourceIds.continue_btn);
        UiUtilKt.setButtonTint(continueBtn, getActivity(), ColorResources.app_main_color, ColorResources.app_gray_2);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 23 (M), permissions are requested at run time, so those devices see the
                // contacts permission screen first. Older devices go straight to adding a profile.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getScreenManager().show(RegistrationActivity.StackEnum.CONTACTS_PERMISSION_SCREEN);
                } else {
                    getScreenManager().show(RegistrationActivity.StackEnum.ADD_PROFILE_SCREEN);
                }
            }
        });
        return view;
    }

    private void continueButtonFunctional(String code) {

    }


}
