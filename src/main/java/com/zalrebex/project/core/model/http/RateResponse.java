/*
 * Models a rate reply as Gson reads it: a list of RateCountry entries, a currency code and rate,
 * one localRate entry and a topRateList, both made of RatesListItem. Fields stay null when their
 * key is absent from the JSON, so callers must check the lists before iterating.
 */
package com.zalrebex.project.core.model.http;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class RateResponse {
    @Expose
    @SerializedName("countryList")
    private List<RateCountry> countryList;
    @Expose
    @SerializedName("currenciesCode")
    private String currenciesCode;
    /**
     * The rate is kept as a String, unlike the double in CountryPriceItem, so any numeric use
     * needs parsing; for example, Double.parseDouble("1.5") gives 1.5.
     */
    @Expose
    @SerializedName("currenciesRate")
    private String currenciesRate;
    @Expose
    @SerializedName("localRate")
    private RatesListItem localRate;
    @Expose
    @SerializedName("topRateList")
    private List<RatesListItem> topRateList;

    public final List<RateCountry> getCountryList() {
        return this.countryList;
    }

    public final String getCurrenciesCode() {
        return this.currenciesCode;
    }

    public final String getCurrenciesRate() {
        return this.currenciesRate;
    }

    public final RatesListItem getLocalRate() {
        return this.localRate;
    }

    public final List<RatesListItem> getTopRateList() {
        return this.topRateList;
    }

    public final void setCountryList(List<RateCountry> countryList) {
        this.countryList = countryList;
    }

    public final void setCurrenciesCode(String currenciesCode) {
        this.currenciesCode = currenciesCode;
    }

    public final void setCurrenciesRate(String currenciesRate) {
        this.currenciesRate = currenciesRate;
    }

    public final void setLocalRate(RatesListItem localRate) {
        this.localRate = localRate;
    }

    public final void setTopRateList(List<RatesListItem> topRateList) {
        this.topRateList = topRateList;
    }
}
