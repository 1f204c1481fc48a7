/*
 * Pairs a country with a Double count. The count is a wrapper and stays null when unset, so
 * callers must check it before unboxing.
 */
package com.zalrebex.project.core.model.http;

public class MyFreeMinutesItem {

    private String country;
    private Double count;

    public Double getCount() {
        return count;
    }

    public String getCountry() {
        return country;
    }

    public void setCount(Double count) {
        this.count = count;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
