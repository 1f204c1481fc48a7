/*
 * Maps a registration-status reply through Gson: whether the user exists, whether a password
 * exists and whether this is a first login, plus a number, a region code, an email, a nickname and
 * a username. Each @SerializedName key matches its field name.
 */
package com.zalrebex.project.core.model.http;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class UserRegistrationStatus {
    /**
     * email, nickname and username are typed Object, so Gson stores whatever the JSON holds (a
     * String, a number, a map or null), and callers must check the type before casting.
     */
    @Expose
    @SerializedName("email")
    private Object email;
    /**
     * The three flags are Boolean wrappers, so a missing key leaves null, and unboxing that null
     * in an if throws NullPointerException.
     */
    @Expose
    @SerializedName("firstLogin")
    private Boolean firstLogin;
    @Expose
    @SerializedName("nickname")
    private Object nickname;
    /**
     * number and regionCode are plain Strings stored as received; no format check is made.
     */
    @Expose
    @SerializedName("number")
    private String number;
    @Expose
    @SerializedName("passwordExist")
    private Boolean passwordExist;
    @Expose
    @SerializedName("regionCode")
    private String regionCode;
    @Expose
    @SerializedName("userExist")
    private Boolean userExist;
    @Expose
    @SerializedName("username")
    private Object username;

    public final Object getEmail() {
        return this.email;
    }

    public final Boolean getFirstLogin() {
        return this.firstLogin;
    }

    public final Object getNickname() {
        return this.nickname;
    }

    public final String getNumber() {
        return this.number;
    }

    public final Boolean getPasswordExist() {
        return this.passwordExist;
    }

    public final String getRegionCode() {
        return this.regionCode;
    }

    public final Boolean getUserExist() {
        return this.userExist;
    }

    public final Object getUsername() {
        return this.username;
    }

    public final void setEmail(Object email) {
        this.email = email;
    }

    public final void setFirstLogin(Boolean firstLogin) {
        this.firstLogin = firstLogin;
    }

    public final void setNickname(Object nickname) {
        this.nickname = nickname;
    }

    public final void setNumber(String number) {
        this.number = number;
    }

    public final void setPasswordExist(Boolean passwordExist) {
        this.passwordExist = passwordExist;
    }

    public final void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public final void setUserExist(Boolean userExist) {
        this.userExist = userExist;
    }

    public final void setUsername(Object username) {
        this.username = username;
    }
}
