/*
 * Click callbacks for the country name and the use-email option.
 */
package com.zalrebex.project.screens.register;

public interface EnterEmailScreenViewDelegate {
    void clickCountryName();
    void clickUseEmail();
}
