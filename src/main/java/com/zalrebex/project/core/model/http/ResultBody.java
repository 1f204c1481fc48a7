/*
 * Holds a result body (a registered flag, a username, an email and a nested ProfileInfo) as a
 * plain mutable bean with no logic.
 */
package com.zalrebex.project.core.model.http;

public class ResultBody {

    /**
     * A Boolean wrapper, so it stays null when no value was set, which differs from false.
     */
    private Boolean registered;
    private String username;

    public String getEmail() {
        return email;
    }

    public ProfileInfo getProfileInfo() {
        return profileInfo;
    }

    public Boolean getRegistered() {
        return registered;
    }

    public String getUsername() {
        return username;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setProfileInfo(ProfileInfo profileInfo) {
        this.profileInfo = profileInfo;
    }

    public void setRegistered(Boolean registered) {
        this.registered = registered;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    private String email;
    private ProfileInfo profileInfo;

}
