/*
 * Carries one country's price listing: a code, a description, a currency code with a double rate,
 * and a list of price entries. The list reuses the nested RatesListItem.Price type, so both
 * classes share one per-destination price shape.
 */
package com.zalrebex.project.core.model.http;

import java.util.List;

public class CountryPriceItem {

    String code;
    String currenciesCode;
    String description;
    double currenciesRate;
    List<RatesListItem.Price> price;

    public String getCode() {
        return code;
    }

    public String getCurrenciesCode() {
        return currenciesCode;
    }

    public double getCurrenciesRate() {
        return currenciesRate;
    }

    public String getDescription() {
        return description;
    }

    public List<RatesListItem.Price> getPrice() {
        return price;
    }

    /**
     * The argument is stored as code, whatever its parameter name; no format check is made.
     */
    public void setCode(String country) {
        this.code = country;
    }

    public void setCurrenciesCode(String currenciesCode) {
        this.currenciesCode = currenciesCode;
    }

    public void setCurrenciesRate(double currenciesRate) {
        this.currenciesRate = currenciesRate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPrice(List<RatesListItem.Price> price) {
        this.price = price;
    }

}
