/*
 * Holds one entry of country, number, an active marker and a zip code, all as strings that start
 * null.
 */
package com.zalrebex.project.items;

public class RoamingListItem {

    private String country;
    private String number;
    /**
     * Kept as a String rather than a boolean, so callers compare its text to decide whether the
     * entry is active.
     */
    private String isActive;
    /**
     * Exposed through getZipCode and setZipCode despite its field name.
     */
    private String zip_code;

    public String getCountry() {
        return country;
    }

    public String getIsActive() {
        return isActive;
    }

    public String getNumber() {
        return number;
    }

    public String getZipCode() {
        return zip_code;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setZipCode(String code) {
        this.zip_code = code;
    }
}
