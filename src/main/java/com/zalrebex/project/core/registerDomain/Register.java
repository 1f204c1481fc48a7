/*
 * Final data class for a registration result: access token, profile, remaining count, virtual
 * network list, phone prefix and number, id, type and a new-user flag. The accessToken, prefix and
 * number fields start as empty strings. The boxed Integer and Boolean fields start null, as do
 * profile, networkList and type.
 */
package com.zalrebex.project.core.registerDomain;

import com.zalrebex.project.core.model.contact.Profile;
import com.zalrebex.project.core.model.http.VirtualNetwork;

import java.util.ArrayList;

public final class Register {
    private String accessToken = "";
    private Profile profile;
    /**
     * Boxed Integer, null until set, so unboxing it without a null check throws
     * NullPointerException.
     */
    private Integer remaining;
    /**
     * Null until setNetworkList runs; the setter stores the caller's list without copying it.
     */
    private ArrayList<VirtualNetwork> networkList;
    private String prefix = "";
    private String number = "";
    private Integer id;
    private String type;
    /**
     * Boxed Boolean that can be null, true or false, so a caller must handle null before testing
     * it as a condition.
     */
    private Boolean newUser;

    public final String getAccessToken() {
        return this.accessToken;
    }

    public final Integer getId() {
        return this.id;
    }

    public final ArrayList<VirtualNetwork> getNetworkList() {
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

    public final Integer getRemaining() {
        return this.remaining;
    }

    public final String getType() {
        return this.type;
    }

    public final void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public final void setId(Integer id) {
        this.id = id;
    }

    public final void setNetworkList(ArrayList<VirtualNetwork> networkList) {
        this.networkList = networkList;
    }

    public final void setNewUser(Boolean newUser) {
        this.newUser = newUser;
    }

    public final void setNumber(String number) {
        this.number = number;
    }

    public final void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public final void setProfile(Profile profile) {
        this.profile = profile;
    }

    public final void setRemaining(Integer remaining) {
        this.remaining = remaining;
    }

    public final void setType(String type) {
        this.type = type;
    }
}
