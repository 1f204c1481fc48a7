package com.zalrebex.project.core.model.http;

import com.zalrebex.project.core.model.contact.Profile;

import java.util.List;

import ya.a_2;
import ya.c_2;

/**
 * Sign-up result for a Google account; it only has getters, so fields are filled by the annotated
 * JSON mapping.
 */
public final class RegistrationResponseWithGoogleAccount {
    /**
     * Boxed Boolean; null means the key was absent, which is not the same as false.
     */
    @a_2
    @c_2("newUser")
    private Boolean newUser;
    @a_2
    @c_2("email")
    private String email;
    @a_2
    @c_2("number")
    private String number;
    @a_2
    @c_2("locale")
    private String locale;
    @a_2
    @c_2("networkList")
    private List<VirtualNetwork> networkList;
    @a_2
    @c_2("prefix")
    private String prefix;
    @a_2
    @c_2("profile")
    private Profile profile;
    /**
     * Typed Object because its payload shape is not fixed here; cast with care.
     */
    @a_2
    @c_2("voipNumber")
    private Object voipNumber;
    /**
     * Holds a credential; keep it out of logs and toString output.
     */
    @a_2
    @c_2("accessToken")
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
