// STAND-IN: the result of a call to Google Play's in-app billing service, as the app's billing
// helper (IabHelper) reports it. Google Play billing cannot be had here; see IabHelper.
package com.zalrebex.project.billing.utils;

/**
 * Represents the result of an in-app billing operation: a response code (one of
 * IabHelper.BILLING_RESPONSE_RESULT_*) and a message.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        if (message == null || message.trim().length() == 0) {
            mMessage = IabHelper.getResponseDesc(response);
        } else {
            mMessage = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
        }
    }

    public int getResponse() { return mResponse; }

    public String getMessage() { return mMessage; }

    public boolean isSuccess() { return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK; }

    public boolean isFailure() { return !isSuccess(); }

    public String toString() { return "IabResult: " + getMessage(); }
}
