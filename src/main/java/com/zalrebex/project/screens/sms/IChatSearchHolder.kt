package com.zalrebex.project.screens.sms

import com.zalrebex.project.core.enums.SearchBy

/**
 * The search inside one conversation: a key and what it matches on, then stepping through the
 * matches.
 */
interface IChatSearchHolder {
    fun setCurrentSearchKey(key: String?, reset: Boolean, searchBy: SearchBy?)
    fun goToNext()
    fun goToPrev()
}
