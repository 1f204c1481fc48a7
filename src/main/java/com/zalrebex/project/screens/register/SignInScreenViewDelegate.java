/*
 * Click callbacks for the email, Google and previous-info controls on the sign-in screen.
 */
package com.zalrebex.project.screens.register;

public interface SignInScreenViewDelegate {
    void emailButtonClick();
    void googleButtonClick();
    void previousInfoTextClick();
}
