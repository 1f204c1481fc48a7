/*
 * Holds only a private constant tag string, without any methods or state.
 */
package com.zalrebex.project.core.dataBase;

public final class ZNotificationDaoKt {

    private static final String TAG = "ZNotificationDao";

}
