/*
 * Maps one country entry of a rate reply through Gson. Each field's @SerializedName gives its JSON
 * key, which here matches the field name, so renaming a field leaves the wire format unchanged.
 */
package com.zalrebex.project.core.model.http;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class RateCountry {
    @Expose
    @SerializedName("countryCode")
    private String countryCode;
    @Expose
    @SerializedName("countryName")
    private String countryName;
    @Expose
    @SerializedName("landline")
    private String landline;
    /**
     * mobile is a nullable Double while landline is a String, so the two values are parsed
     * differently and a missing mobile key leaves null.
     */
    @Expose
    @SerializedName("mobile")
    private Double mobile;
    @Expose
    @SerializedName("phoneCode")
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
