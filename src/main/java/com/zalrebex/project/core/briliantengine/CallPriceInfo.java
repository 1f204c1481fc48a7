/*
 * Carries a call price as two strings, an amount and a currency, with no parsing or validation, so
 * a non-numeric amount is stored exactly as given.
 */
package com.zalrebex.project.core.briliantengine;

public final class CallPriceInfo {
    private String amount;

    private String currency;

    public final String getAmount() {
        return amount;
    }

    public final String getCurrency() {
        return currency;
    }

    public final void setAmount(String amount) {
        this.amount = amount;
    }

    public final void setCurrency(String currency) {
        this.currency = currency;
    }
}
