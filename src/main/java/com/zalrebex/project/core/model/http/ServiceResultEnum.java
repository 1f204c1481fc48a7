/*
 * Lists the two service outcomes, each paired with its wire text, and turns incoming text back
 * into a constant for Jackson.
 */
package com.zalrebex.project.core.model.http;

public enum ServiceResultEnum {
    SUCCESS("OK"),
    FAILED("FAILED");

    private java.lang.String result;

    private ServiceResultEnum(java.lang.String result) {
        this.result = result;
    }

    /**
     * Matching ignores case, so "ok" gives SUCCESS; unknown or null text finds no match and
     * returns null.
     */
    @com.fasterxml.jackson.annotation.JsonCreator
    public static com.zalrebex.project.core.model.http.ServiceResultEnum getStatus(String status) {
        for (ServiceResultEnum element : values()) {
            if (element.getResult().equalsIgnoreCase(status)) {
                return element;
            }
        }

        return null;
    }

    public java.lang.String getResult() {
        return this.result;
    }
}
