/*
 * Callbacks that a registration flow uses toward its screen. They show toasts and alerts, move to
 * the PIN screen, and store the registration object and user data, either from fields or from a
 * Profile. Success is reported through registerOk.
 */
package com.zalrebex.project.screens.register;

import com.zalrebex.project.core.model.contact.Profile;

import java.util.Map;

public interface RegistrationScreenListener {

    void showToast(int id);
    void goToPinScreen();
    void setRegisterObject(RegistrationObjact registrationObj);
    Map<String, String> getUserData();

    String getCurrentLanguage();

    void setUserData(String email, String number, String key, String code, String userAgentHeader);

    void setUserDataWithGoogleSignIn(Profile profile, String phone, String email);

    void setLoginBy();

    void registerOk();

    void showAlertDialog(String title, boolean endActivity);

    void showUserExistAlertDialog();
}
