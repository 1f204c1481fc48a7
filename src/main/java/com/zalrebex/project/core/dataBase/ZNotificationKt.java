/*
 * Contains just one private constant tag string and no methods or state.
 */
package com.zalrebex.project.core.dataBase;

public final class ZNotificationKt {

    private static final String TAG = "ZNotification";

}
