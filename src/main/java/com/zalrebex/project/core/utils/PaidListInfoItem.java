/*
 * Holds one paid-call record that Gson maps to and from JSON, with a getter and setter for each
 * field.
 */
package com.zalrebex.project.core.utils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class PaidListInfoItem {
    @Expose
    @SerializedName("amount")
    private String amount;

    @Expose
    @SerializedName("callee")
    private String callee;

    @Expose
    @SerializedName("countryName")
    private String countryName;

    @Expose
    @SerializedName("duration")
    private String duration;

    /**
     * The only non-String field; as a boxed Long it stays null when the key is absent from the
     * JSON.
     */
    @Expose
    @SerializedName("eventDate")
    private Long eventDate;

    @Expose
    @SerializedName("operator")
    private String operator;

    public final String getAmount() {
        return this.amount;
    }

    public final String getCallee() {
        return this.callee;
    }

    public final String getCountryName() {
        return this.countryName;
    }

    public final String getDuration() {
        return this.duration;
    }

    public final Long getEventDate() {
        return this.eventDate;
    }

    public final String getOperator() {
        return this.operator;
    }

    public final void setAmount(String amount) {
        this.amount = amount;
    }

    public final void setCallee(String callee) {
        this.callee = callee;
    }

    public final void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public final void setDuration(String duration) {
        this.duration = duration;
    }

    public final void setEventDate(Long eventDate) {
        this.eventDate = eventDate;
    }

    public final void setOperator(String operator) {
        this.operator = operator;
    }
}
