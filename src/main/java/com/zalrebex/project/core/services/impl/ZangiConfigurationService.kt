/*
 * Keeps an in-memory copy of one private SharedPreferences file and serves every typed read from
 * that copy, while each write goes both to the copy and to a single shared editor. The init block
 * loads all non-null stored values into the map once, so getters never read SharedPreferences
 * afterwards. Put calls only stage edits; they reach storage when commitNow is true or commit() is
 * called. Screen and display sizes resolve lazily: backing field, then stored key, then a
 * measurement from Utils that is written back. On first use init also makes sure a
 * CURRENT_COUNTRY_ISO entry exists.
 */
package com.zalrebex.project.core.services.impl

import android.content.Context
import android.content.SharedPreferences

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.ZangiConfigurationEntry
import com.zalrebex.project.core.utils.contactutils.Utils

object ZangiConfigurationService {
    /**
     * Every getX reads only this map; update writes it before the editor, so a value put without
     * commit is readable at once even though it is not yet persisted.
     */
    var mSettingsCached: MutableMap<String, Any?> = HashMap()
    var mSettings: SharedPreferences
    /**
     * Shared by all put methods, so uncommitted puts pile up here and any later commit, including
     * one from a commitNow=true call for another key, persists them all.
     */
    var mSettingsEditor: SharedPreferences.Editor
    /**
     * Backing caches for the dimension getters, where 0 means unresolved; if the measurement
     * itself yields 0, the field stays 0 and the lookup runs again on the next access.
     */
    private var _displayHeight: Int = 0
    private var _screenHeight: Int = 0
    private var _screenRealHeight: Int = 0
    private var _screenRealWidth: Int = 0
    private var _screenWidth: Int = 0

    /**
     * Integer quarter of screenWidth, e.g. 1080 gives 270 and 1081 also gives 270.
     */
    val stickerRowWidth: Int
        get() = screenWidth / 4

    /**
     * Empties the cache and the stored file together; the result is whether the cleared file was
     * written.
     */
    fun clear(): Boolean {
        mSettingsCached.clear()
        return mSettingsEditor.clear().commit()
    }

    fun commit(): Boolean {
        return mSettingsEditor.commit()
    }

    fun getBoolean(entry: String, defValue: Boolean): Boolean {
        // defValue is returned only when the key is absent or maps to null; a value of another
        // type makes the cast throw ClassCastException.
        val value = mSettingsCached[entry] ?: return defValue
        return value as Boolean
    }

    val displayHeight: Int
        get() {
            // Unlike the screen getters, a freshly measured height is committed immediately via
            // the three-argument putInt.
            if (_displayHeight == 0) {
                _displayHeight = getInt(ZangiConfigurationEntry.DISPLAY_SIZE, 0)
                if (_displayHeight == 0) {
                    _displayHeight = Utils.getHeight(MainApplication.mainContext)
                    putInt(ZangiConfigurationEntry.DISPLAY_SIZE, _displayHeight, true)
                }
            }
            return _displayHeight
        }

    fun getFloat(entry: String, defValue: Float): Float {
        val value = mSettingsCached[entry] ?: return defValue
        return value as Float
    }

    /**
     * A value of another type yields 0 rather than defValue, e.g. a Long stored under the key
     * returns 0.
     */
    fun getInt(entry: String, defValue: Int): Int {
        val value = mSettingsCached[entry] ?: return defValue
        return (value as? Int) ?: 0
    }

    fun getLong(entry: String, defValue: Long): Long {
        val value = mSettingsCached[entry] ?: return defValue
        return (value as? Long) ?: 0L
    }

    /**
     * Example: if Utils.getSize returns [1080, 0], 0 is staged under the key, the field stays 0
     * and 640 is returned, so the next call measures again.
     */
    val screenHeight: Int
        get() {
            if (_screenHeight == 0) {
                _screenHeight = getInt("SCREEN_HEIGHT.com.beint.zangi.core.c.b", 0)
                if (_screenHeight == 0) {
                    val size = Utils.getSize(MainApplication.mainContext)
                    putInt("SCREEN_HEIGHT.com.beint.zangi.core.c.b", size[1])
                    _screenHeight = size[1]
                    if (_screenHeight == 0) {
                        return 640
                    }
                }
            }
            return _screenHeight
        }

    /**
     * Same chain as screenHeight, but the caller supplies the fallback in place of 640.
     */
    fun getScreenHeight(defaultVal: Int): Int {
        if (_screenHeight == 0) {
            _screenHeight = getInt("SCREEN_HEIGHT.com.beint.zangi.core.c.b", 0)
            if (_screenHeight == 0) {
                val size = Utils.getSize(MainApplication.mainContext)
                putInt("SCREEN_HEIGHT.com.beint.zangi.core.c.b", size[1])
                _screenHeight = size[1]
                if (_screenHeight == 0) {
                    return defaultVal
                }
            }
        }
        return _screenHeight
    }

    /**
     * Uses index 1 of Utils.getRealSize, with 480 as the fallback when it is 0.
     */
    val screenRealHeight: Int
        get() {
            if (_screenRealHeight == 0) {
                _screenRealHeight = getInt("SCREEN_REAL_HEIGHTcom.beint.zangi.core.c.b", 0)
                if (_screenRealHeight == 0) {
                    val realSize = Utils.getRealSize(MainApplication.mainContext)
                    putInt("SCREEN_REAL_HEIGHTcom.beint.zangi.core.c.b", realSize[1])
                    _screenRealHeight = realSize[1]
                    if (_screenRealHeight == 0) {
                        return 480
                    }
                }
            }
            return _screenRealHeight
        }

    fun getScreenRealHeight(defaultVal: Int): Int {
        if (_screenRealHeight == 0) {
            _screenRealHeight = getInt("SCREEN_REAL_HEIGHTcom.beint.zangi.core.c.b", 0)
            if (_screenRealHeight == 0) {
                val realSize = Utils.getRealSize(MainApplication.mainContext)
                putInt("SCREEN_REAL_HEIGHTcom.beint.zangi.core.c.b", realSize[1])
                _screenRealHeight = realSize[1]
                if (_screenRealHeight == 0) {
                    return defaultVal
                }
            }
        }
        return _screenRealHeight
    }

    /**
     * Uses index 0 of Utils.getRealSize; the measured value is staged, not committed.
     */
    val screenRealWidth: Int
        get() {
            if (_screenRealWidth == 0) {
                _screenRealWidth = getInt("SCREEN_REAL_WIDHTcom.beint.zangi.core.c.b", 0)
                if (_screenRealWidth == 0) {
                    val realSize = Utils.getRealSize(MainApplication.mainContext)
                    putInt("SCREEN_REAL_WIDHTcom.beint.zangi.core.c.b", realSize[0])
                    _screenRealWidth = realSize[0]
                    if (_screenRealWidth == 0) {
                        return 480
                    }
                }
            }
            return _screenRealWidth
        }

    /**
     * Uses index 0 of Utils.getSize; stickerRowWidth divides this result, including the 480
     * fallback.
     */
    val screenWidth: Int
        get() {
            if (_screenWidth == 0) {
                _screenWidth = getInt("SCREEN_WIDHT.com.beint.zangi.core.c.b", 0)
                if (_screenWidth == 0) {
                    val size = Utils.getSize(MainApplication.mainContext)
                    putInt("SCREEN_WIDHT.com.beint.zangi.core.c.b", size[0])
                    _screenWidth = size[0]
                    if (_screenWidth == 0) {
                        return 480
                    }
                }
            }
            return _screenWidth
        }

    /**
     * A non-String value yields null, not defValue.
     */
    fun getString(entry: String, defValue: String?): String? {
        val value = mSettingsCached[entry] ?: return defValue
        return value as? String
    }

    /**
     * Cache is updated before the editor so reads see the value at once; with commitNow false it
     * returns true without touching storage.
     */
    fun putBoolean(entry: String?, value: Boolean, commitNow: Boolean): Boolean {
        update(entry, value)
        mSettingsEditor.putBoolean(entry, value)
        return if (commitNow) mSettingsEditor.commit() else true
    }

    fun putFloat(entry: String?, value: Float, commitNow: Boolean): Boolean {
        update(entry, value)
        mSettingsEditor.putFloat(entry, value)
        return if (commitNow) mSettingsEditor.commit() else true
    }

    fun putInt(entry: String?, value: Int, commitNow: Boolean): Boolean {
        update(entry, value)
        mSettingsEditor.putInt(entry, value)
        return if (commitNow) mSettingsEditor.commit() else true
    }

    fun putLong(entry: String?, value: Long, commitNow: Boolean): Boolean {
        update(entry, value)
        mSettingsEditor.putLong(entry, value)
        return if (commitNow) mSettingsEditor.commit() else true
    }

    fun putString(entry: String?, value: String?, commitNow: Boolean): Boolean {
        update(entry, value)
        mSettingsEditor.putString(entry, value)
        return if (commitNow) mSettingsEditor.commit() else true
    }

    /**
     * Synchronized on the object, so concurrent writers cannot interleave on the HashMap; a null
     * entry is ignored here but is still passed on to the editor by the put methods.
     */
    @Synchronized
    fun update(entry: String?, value: Any?) {
        if (entry == null) {
            return
        }
        // New keys are inserted directly and existing keys are overwritten by the loop below; a
        // stored null value makes getX treat the key as absent and return defValue.
        if (!mSettingsCached.containsKey(entry)) {
            mSettingsCached[entry] = value
        }
        mSettingsCached.entries.forEach { element ->
            if (element.key == entry) {
                element.setValue(value)
            }
        }
    }

    /**
     * These overloads only stage the value; nothing is persisted until a later commit.
     */
    fun putBoolean(entry: String?, value: Boolean): Boolean {
        return putBoolean(entry, value, false)
    }

    fun putFloat(entry: String?, value: Float): Boolean {
        return putFloat(entry, value, false)
    }

    fun putInt(entry: String?, value: Int): Boolean {
        return putInt(entry, value, false)
    }

    fun putLong(entry: String?, value: Long): Boolean {
        return putLong(entry, value, false)
    }

    fun putString(entry: String, value: String?): Boolean {
        return putString(entry, value, false)
    }

    /**
     * Runs on first access to the object and needs MainApplication.mainContext to be available by
     * then.
     */
    init {
        mSettingsCached = HashMap()
        val context = MainApplication.mainContext
        mSettingsCached = HashMap()
        val sharedPreferences = context.getSharedPreferences("com.zalrebex.zangi.core.c.b", Context.MODE_PRIVATE)
        mSettings = sharedPreferences
        mSettingsEditor = sharedPreferences.edit()
        // Null-valued entries are skipped so the map holds only real values.
        mSettings.all.forEach {
            val value = it.value
            if (value != null) {
                mSettingsCached[it.key] = value
            }
        }
        // When no ISO is stored, derives one from the stored country title via
        // CommonStorageServiceImpl.getCountryByTitle.
        if (!mSettingsCached.containsKey("CURRENT_COUNTRY_ISO")) {
            if (mSettingsCached.containsKey(Constants.CURRENT_COUNTRY)) {
                val country = CommonStorageServiceImpl.getCountryByTitle(mSettingsCached[Constants.CURRENT_COUNTRY] as String?)
                if (country != null) {
                    ZangiConfigurationService.putString("CURRENT_COUNTRY_ISO", country.iso)
                }
            }
        }

        // Falls back to the first entry of countryList; this putString does not commit, so the
        // value persists only on a later commit.
        if (!mSettingsCached.containsKey("CURRENT_COUNTRY_ISO")) {
            ZangiConfigurationService.putString(
                "CURRENT_COUNTRY_ISO",
                CommonStorageServiceImpl.countryList[0].iso
            )
        }
    }
}
