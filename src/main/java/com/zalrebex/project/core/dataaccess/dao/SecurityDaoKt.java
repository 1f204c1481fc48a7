/*
 * Holds a log tag taken from SecurityDao's simple class name.
 */
package com.zalrebex.project.core.dataaccess.dao;

public final class SecurityDaoKt {
    static final String TAG = SecurityDao.class.getSimpleName();
}
