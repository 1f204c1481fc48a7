/*
 * Groups two CallBackItem values, held as callBack and outCall, with a country name, currency code
 * and phone code; it carries data only, with plain getters and setters and no logic.
 */
package com.zalrebex.project.core.model.http;

public class CallBackCallOutPriceName {
    
    
    
    /**
     * Package-private, so classes in this package can read or write it without the setters;
     * nothing here checks for null.
     */
    CallBackItem callBack;
    CallBackItem outCall;
    String countryName;
    String currencyCode;
    String phoneCode;
    
    public CallBackItem getCallBack() {
        return callBack;
    }

    public String getCountryName() {
        return countryName;
    }
    
    public String getCurrencyCode(){
        return currencyCode;
    }

    public CallBackItem getOutCall() {
        return outCall;
    }
    
    public String getPhoneCode(){
        return phoneCode;
    }
    
    public void setCallBack(CallBackItem callBack) {
        this.callBack = callBack;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }
    
    public void setCurrencyCode(String currencyCode){
        this.currencyCode = currencyCode;
    }

    public void setOutCall(CallBackItem outCall) {
        this.outCall = outCall;
    }
    
    public void setPhoneCode(String phoneCode){
        this.phoneCode = phoneCode;
    }
    
}
