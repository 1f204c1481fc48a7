package com.zalrebex.project.core.model.http;

import ya.a_2;
import ya.c_2;

/**
 * Call rates for one country, read from JSON keys named in the annotations.
 */
public final class RateCountry {
    @a_2
    @c_2("countryCode")
    private String countryCode;
    @a_2
    @c_2("countryName")
    private String countryName;
    /**
     * Kept as text while mobile is a Double, so the two rates need different parsing.
     */
    @a_2
    @c_2("landline")
    private String landline;
    /**
     * Boxed Double; null when the key is absent.
     */
    @a_2
    @c_2("mobile")
    private Double mobile;
    /**
     * Renaming a field's annotated key breaks mapping to the payload.
     */
    @a_2
    @c_2("phoneCode")
    private String phoneCode;

    public final String getCountryCode() {
        return this.countryCode;
    }

    public final String getCountryName() {
        return this.countryName;
    }

    public final String getLandline() {
        return this.landline;
    }

    public final Double getMobile() {
        return this.mobile;
    }

    public final String getPhoneCode() {
        return this.phoneCode;
    }

    public final void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public final void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public final void setLandline(String landline) {
        this.landline = landline;
    }

    public final void setMobile(Double mobile) {
        this.mobile = mobile;
    }

    public final void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }
}
