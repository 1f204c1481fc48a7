/*
 * Holds a package-visible log tag constant for contact number access.
 */
package com.zalrebex.project.core.dataaccess.dao;

public final class ContactNumberDaoKt {
    static final String TAG = "ContactNumberDao";
}
