/*
 * Represents a rate row as Gson maps it: a code, a description, landline and mobile values and a
 * phone code, plus a list of nested Price entries, each holding a code, a destination and a price.
 */
package com.zalrebex.project.core.model.http;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class RatesListItem {
    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("description")
    private String description;
    /**
     * Held as a String rather than a number, unlike mobile, so any arithmetic on it needs parsing
     * first.
     */
    @Expose
    @SerializedName("landline")
    private String landline;
    /**
     * A nullable Double: a missing or null JSON value leaves it null, so unboxing it without a
     * check throws NullPointerException.
     */
    @Expose
    @SerializedName("mobile")
    private Double mobile;
    @Expose
    @SerializedName("phoneCode")
    private String phoneCode;
    @Expose
    @SerializedName("prices")
    private List<Price> prices;

    public final String getCode() {
        return this.code;
    }

    public final String getDescription() {
        return this.description;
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

    public final List<Price> getPrices() {
        return this.prices;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    public final void setDescription(String description) {
        this.description = description;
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

    public final void setPrices(List<Price> prices) {
        this.prices = prices;
    }

    /**
     * Static nested, so it holds no reference to a RatesListItem and can be built on its own, as
     * the price list in CountryPriceItem needs.
     */
    public static final class Price {
        @Expose
        @SerializedName("code")
        private String code;
        @Expose
        @SerializedName("destination")
        private String destination;
        /**
         * Also a nullable Double; an entry without a price key keeps null here.
         */
        @Expose
        @SerializedName("price")
        private Double price;

        public final String getCode() {
            return this.code;
        }

        public final String getDestination() {
            return this.destination;
        }

        public final Double getPrice() {
            return this.price;
        }

        public final void setCode(String code) {
            this.code = code;
        }

        public final void setDestination(String destination) {
            this.destination = destination;
        }

        public final void setPrice(Double price) {
            this.price = price;
        }
    }
}
