/*
 * Receives a registration reply through Gson: a new-user flag, email, number, locale, prefix,
 * access token, a Profile, a list of VirtualNetwork entries and an untyped voipNumber. It has
 * getters only, so Gson fills the fields by reflective field access and this class's API offers no
 * way to change them later.
 */
package com.zalrebex.project.core.model.http;

import com.zalrebex.project.core.model.contact.Profile;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class RegistrationResponseWithGoogleAccount {
    /**
     * A Boolean wrapper, so a reply without newUser yields null, and unboxing that value throws.
     */
    @Expose
    @SerializedName("newUser")
    private Boolean newUser;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("number")
    private String number;
    @Expose
    @SerializedName("locale")
    private String locale;
    @Expose
    @SerializedName("networkList")
    private List<VirtualNetwork> networkList;
    @Expose
    @SerializedName("prefix")
    private String prefix;
    @Expose
    @SerializedName("profile")
    private Profile profile;
    /**
     * Typed Object, so Gson fills it with whatever the JSON holds, such as a String, a Double or a
     * map, and callers must check the type before casting.
     */
    @Expose
    @SerializedName("voipNumber")
    private Object voipNumber;
    @Expose
    @SerializedName("accessToken")
    private String accessToken;

    public final String getAccessToken() {
        return this.accessToken;
    }

    public final String getEmail() {
        return this.email;
    }

    public final String getLocale() {
        return this.locale;
    }

    public final List<VirtualNetwork> getNetworkList() {
        return this.networkList;
    }

    public final Boolean getNewUser() {
        return this.newUser;
    }

    public final String getNumber() {
        return this.number;
    }

    public final String getPrefix() {
        return this.prefix;
    }

    public final Profile getProfile() {
        return this.profile;
    }

    public final Object getVoipNumber() {
        return this.voipNumber;
    }
}
