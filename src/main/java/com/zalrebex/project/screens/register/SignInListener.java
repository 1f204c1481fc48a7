/*
 * Sign-in variant of the registration callbacks. It adds goToPasswordScreen and
 * showNotExistUserPopup, takes an int in setLoginBy, and reports success through signInOk.
 */
package com.zalrebex.project.screens.register;

import com.zalrebex.project.core.model.contact.Profile;

import java.util.Map;

public interface SignInListener {
    void showToast(int id);
    void goToPinScreen();
    void goToPasswordScreen();
    void setRegisterObject(RegistrationObjact registrationObj);
    Map<String, String> getUserData();

    String getCurrentLanguage();

    void setUserData(String email, String number, String key, String code, String userAgentHeader);

    void setLoginBy(int loginBy);

    void signInOk();

    void showAlert(String message, boolean endActivity);

    void showNotExistUserPopup();

    void setUserDataWithGoogleSignIn(Profile profile, String phone, String email);
}
