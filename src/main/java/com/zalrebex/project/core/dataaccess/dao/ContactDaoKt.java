/*
 * Holds a package-visible log tag constant for contact data access.
 */
package com.zalrebex.project.core.dataaccess.dao;

public final class ContactDaoKt {
    static final String TAG = "ContactDao";
}
