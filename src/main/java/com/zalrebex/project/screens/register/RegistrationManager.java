/*
 * Contract the registration screens use to reach their host; AutoPinSuccessScreen gets it by
 * casting its RegistrationActivity. It combines navigation by StackEnum with control of the
 * toolbar, title and back icon. It also holds paired getters and setters for the user's
 * registration state, such as country, number, email, password mode, forgot-password and new-user
 * flags, so a value set on one screen can be read on another.
 */
package com.zalrebex.project.screens.register;

import android.view.MenuItem;

import com.zalrebex.project.core.model.http.VirtualNetwork;
import com.zalrebex.project.enums.ActivityNavigation;

import java.util.List;

public interface RegistrationManager {

	public void show(RegistrationActivity.StackEnum screenId);
	public void setToolbarVisibility(boolean toolbarVisibility);
	public void setBackIconVisibility(Boolean backIconVisibility);
	public boolean back();
	public void setTitle(int titleId);
	public void setCountryCode(String countryCode);
	public void setCountryIso(String countryIso);
	public String getCountryCode();
	public String getCountryName();
	public void setCountryName(String countryName);
	public String getCountryIso();
	public String getUserNumber();
	public void setUserNumber(String number);
	public String getUserEmail();
	public void setUserEmail(String email);
	public String getUserID();
	public List<VirtualNetwork> getVirtualNetworkList();
	public void setVirtualNetworkList(List<VirtualNetwork> virtualNetworkList);
	public boolean isPasswordManuallyMode();
	public void setPasswordManuallyMode(boolean mode);
	/**
	 * The return type is a boxed Boolean, so it can be null, and unboxing a null into a boolean
	 * throws NullPointerException.
	 */
	public Boolean getSignInWithPassword();
	public String getPassword();
	public void setSignInWithPassword(boolean state);
	public void setPassword(String password);
	public void setIsGeneratedPassword(boolean state);
	public boolean getForgotBtnClickToBack();
	public void forgotBtnClickToBack(Boolean backToRegistration);
	public void setIsForgetPassword(boolean state);
	public boolean getIsForgetPassword();
	public boolean goBackTo(RegistrationActivity.StackEnum stackEnum);
	public MenuItem getConfirmButton();
	public void setConfirmButton(MenuItem confirmButton);
	public void setIsAutoPinSuccessful(Boolean state);
	/**
	 * The return type is a boxed Boolean here too, so callers that unbox it must handle null.
	 */
	public Boolean getIsAutoPinSuccessful();
	public void finishActivityWithResult(Integer requestCode, ActivityNavigation navigation);
	public boolean isNewUser();
	public void setIsNewUser(Boolean isNewUser);
	public void gettingStartedEnded();
}
