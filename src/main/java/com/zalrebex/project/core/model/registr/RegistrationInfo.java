/*
 * Mutable holder for the outcome of a registration: the password, whether it was generated, the
 * user id and the user email, each read and written through plain accessors with no checks.
 */
package com.zalrebex.project.core.model.registr;

public class RegistrationInfo {

    private String mPassword;
    /**
     * Int flag rather than boolean; it stays 0 until setIsGeneratedPassword is called.
     */
    private int isGeneratedPassword;
    private String mUserId;
    private String mUserEmail;

    public int getIsGeneratedPassword() {
        return isGeneratedPassword;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getmUserEmail() {
        return mUserEmail;
    }

    public void setIsGeneratedPassword(int isGeneratedPassword) {
        this.isGeneratedPassword = isGeneratedPassword;
    }

    public void setPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public void setmUserEmail(String mUserEmail) {
        this.mUserEmail = mUserEmail;
    }
}
