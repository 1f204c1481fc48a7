package com.zalrebex.project.core.model.http;

import ya.a_2;
import ya.c_2;

/**
 * Account status for a number: whether the user exists, has a password, is on first login, plus
 * region.
 */
public final class UserRegistrationStatus {
    /**
     * Typed Object because the payload may send null or differing shapes; check the type before
     * casting.
     */
    @a_2
    @c_2("email")
    private Object email;
    @a_2
    @c_2("firstLogin")
    private Boolean firstLogin;
    @a_2
    @c_2("nickname")
    private Object nickname;
    @a_2
    @c_2("number")
    private String number;
    @a_2
    @c_2("passwordExist")
    private Boolean passwordExist;
    /**
     * Kept as received; no validation of the code is done here.
     */
    @a_2
    @c_2("regionCode")
    private String regionCode;
    /**
     * Boxed Booleans; null means the key was absent rather than false.
     */
    @a_2
    @c_2("userExist")
    private Boolean userExist;
    @a_2
    @c_2("username")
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
