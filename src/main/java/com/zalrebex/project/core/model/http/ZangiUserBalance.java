package com.zalrebex.project.core.model.http;

/**
 * The user's credit balance and the code of its currency.
 */
public class ZangiUserBalance {

    /**
     * Boxed, so it can be null when the server sent no balance.
     */
    private Double balance;
    private String currencyCode;

    public Double getBalance() {
        return balance;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }
}
