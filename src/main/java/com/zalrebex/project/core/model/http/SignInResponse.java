/*
 * Holds a sign-in reply (an access token, a prefix, a number and an ArrayList of VirtualNetwork
 * entries) with plain accessors.
 */
package com.zalrebex.project.core.model.http;

import java.util.ArrayList;

public final class SignInResponse {
    private String accessToken;
    private String prefix;
    private String number;
    private ArrayList<VirtualNetwork> virtualNetworkList;

    /**
     * Starts the three strings as empty, so reading them before any set never yields null; the
     * network list is not initialised and stays null until it is set.
     */
    public SignInResponse() {
        this.accessToken = "";
        this.prefix = "";
        this.number = "";
    }

    public final String getAccessToken() {
        return this.accessToken;
    }

    public final String getNumber() {
        return this.number;
    }

    public final String getPrefix() {
        return this.prefix;
    }

    public final ArrayList<VirtualNetwork> getVirtualNetworkList() {
        return this.virtualNetworkList;
    }

    public final void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public final void setNumber(String number) {
        this.number = number;
    }

    public final void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public final void setVirtualNetworkList(ArrayList<VirtualNetwork> virtualNetworkList) {
        this.virtualNetworkList = virtualNetworkList;
    }
}
