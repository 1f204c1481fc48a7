/*
 * Actions that drive the email entry screen from outside its view. They cover moving to the
 * password or PIN screen and filling in the country name and code. They also store registration
 * and user data, show or hide dialogs and the country list, attach country-code text watchers, and
 * toggle the keypad.
 */
package com.zalrebex.project.screens.register;

import android.text.TextWatcher;

public interface EnterEmailScreenViewModelDelegate {
    public void goToPasswordScreen();
    public void goToPinScreen();
    public void setCountryName(String name);
    public void setCountryNameAndCountryCode(String name, String code);

    public String getUserId();
    public void setRegistrationObject(RegistrationObjact registrationObj);
    public void setUserData(String key, String number, String fullNumber, String desc, String userAgentHeader);
    public void showInvalidEmailPopap();

    public void showNumberInvalidMessage(int inviteText);
    public void setCountryCodeListener(TextWatcher watcher);

    public void removeCountryCodeListener(TextWatcher watcher);

    public void showNoUserDialog();

    public void showInfoDialog(int stringId);

    public void hideCurrentDialog();

    public void showNoLongerDialog(RegistrationObjact object);

    public void showCountryLis();

    /**
     * The screen to invalidate is named by LoginActivity.ScreenEnum, not by
     * RegistrationActivity.StackEnum.
     */
    public void invalidateScreen(LoginActivity.ScreenEnum screenEnum);
    public void showKeyPad();
    public void hideKeyPad();
}
