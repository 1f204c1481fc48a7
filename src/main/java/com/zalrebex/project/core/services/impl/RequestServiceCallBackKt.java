/*
 * Declares a final class holding only one private static string constant.
 */
package com.zalrebex.project.core.services.impl;

public final class RequestServiceCallBackKt {
    private static final String TAG = "RequestServiceCallBack";
}
