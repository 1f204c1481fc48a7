/*
 * Holds billing and identity details for one call: balance with its currency, credit and blocked
 * flags, call id and number, user name and an internal flag. ZangiAVSessionUI.getCallInfo fills it
 * from JSON with Jackson, which maps JSON properties through these getter and setter names. Any
 * property missing from the JSON keeps its default: 0.0, false or null.
 */
package com.zalrebex.project.core.signal;

public class CallInfo {
    private double balance;
    private boolean blocked;
    private String callId;
    private String callNumber;
    private String currencyCode;
    private boolean hasCredit;
    private boolean internal;
    private String username;

    public double getBalance() {
        return this.balance;
    }

    public String getCallId() {
        return this.callId;
    }

    public String getCallNumber() {
        return this.callNumber;
    }

    public String getCurrencyCode() {
        return this.currencyCode;
    }

    public String getUsername() {
        return this.username;
    }

    public boolean isBlocked() {
        return this.blocked;
    }

    /**
     * The name isHasCredit makes Jackson see this as the getter of a property called hasCredit.
     */
    public boolean isHasCredit() {
        return this.hasCredit;
    }

    public boolean isInternal() {
        return this.internal;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setHasCredit(boolean hasCredit) {
        this.hasCredit = hasCredit;
    }

    public void setInternal(boolean internal) {
        this.internal = internal;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
