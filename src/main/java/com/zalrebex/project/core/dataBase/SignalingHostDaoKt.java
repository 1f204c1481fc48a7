/*
 * Holds a package-visible tag set to SignalingHostDao's simple class name.
 */
package com.zalrebex.project.core.dataBase;

public final class SignalingHostDaoKt {

    static final String TAG = SignalingHostDao.class.getSimpleName();

}
