package com.zalrebex.project.screens.sms

import com.zalrebex.project.core.model.sms.ZangiMessage

/**
 * Results of the search inside a conversation. Positions count from the newest match, which is 0.
 */
interface ChatSearchListener {
    fun goToMessage(messageId: Long, position: Int, size: Int)
    fun notFounded()
    fun onFound(number: Int)
    fun setSearchKey(_searchKey: String)
    fun setholderItems(items: List<ZangiMessage?>?)
}
