/*
 * Describes one offered package with an id, a cost and its currency code, a day count, a minute
 * count and a map of country codes; PackageRequest and RegionPackages hold lists of it. Cost, days
 * and minutes are strings, so callers must parse them before any arithmetic, unlike OwnPackage
 * where minutes is an Integer.
 */
package com.zalrebex.project.core.briliantengine;

import java.util.Map;

public final class PackageResponseItem {
    private String cost;
    private Map<String, String> countryCodes;
    private String currencyCode;
    private String days;
    private Integer id;
    private String minutes;

    public final String getCost() {
        return cost;
    }

    public final Map<String, String> getCountryCodes() {
        return countryCodes;
    }

    public final String getCurrencyCode() {
        return currencyCode;
    }

    public final String getDays() {
        return days;
    }

    public final Integer getId() {
        return id;
    }

    public final String getMinutes() {
        return minutes;
    }

    public final void setCost(String cost) {
        this.cost = cost;
    }

    public final void setCountryCodes(Map<String, String> countryCodes) {
        // Kept by reference, so no copy of the caller's map is made.
        this.countryCodes = countryCodes;
    }

    public final void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public final void setDays(String days) {
        this.days = days;
    }

    public final void setId(Integer id) {
        this.id = id;
    }

    public final void setMinutes(String minutes) {
        this.minutes = minutes;
    }
}
