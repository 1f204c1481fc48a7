package com.zalrebex.project.core.dataaccess.dao;

/**
 * Holds the log tag used by SettingsDao.
 */
public final class SettingsDaoKt {
    /**
     * Simple class name, e.g. "SettingsDao", used as the log tag.
     */
    static final String TAG = SettingsDao.class.getSimpleName();
}
