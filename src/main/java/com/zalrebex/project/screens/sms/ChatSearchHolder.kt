package com.zalrebex.project.screens.sms

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.zalrebex.project.core.enums.SearchBy
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.StorageService
import java.util.Calendar
import java.util.concurrent.Executors

/**
 * Searches the stored messages of one conversation. MESSAGE matches the text (ignoring case),
 * CONTACTS the sender's number and DATE the day that holds the given time in milliseconds. The
 * matches are kept newest first; text and contact searches start at the newest match, a date
 * search at the first message of that day. Work runs off the main thread and every callback
 * comes back on it.
 */
class ChatSearchHolder(
    private val context: Context?,
    private val conversationJid: String?,
    private val listener: ChatSearchListener
) : IChatSearchHolder {

    private val mainHandler = Handler(Looper.getMainLooper())
    private var results: List<ZangiMessage> = emptyList()
    private var position = 0
    private var searchGeneration = 0

    override fun setCurrentSearchKey(key: String?, reset: Boolean, searchBy: SearchBy?) {
        val searchKey = key ?: ""
        val generation = ++searchGeneration
        if (searchKey.isEmpty()) {
            results = emptyList()
            listener.setSearchKey("")
            return
        }
        val by = searchBy ?: SearchBy.MESSAGE
        searchExecutor.execute {
            val messages = loadMessages()
            val found = messages.filter { matches(it, searchKey, by) }.sortedByDescending { it.time }
            mainHandler.post {
                // A newer key replaced this one while it ran.
                if (generation != searchGeneration) return@post
                val previous = results.getOrNull(position)?.id
                results = found
                if (found.isEmpty()) {
                    listener.notFounded()
                    return@post
                }
                listener.onFound(found.size)
                listener.setSearchKey(if (by == SearchBy.MESSAGE) searchKey else "")
                if (by != SearchBy.MESSAGE) {
                    listener.setholderItems(messages)
                }
                val kept = if (reset) -1 else found.indexOfFirst { it.id == previous }
                position = when {
                    kept >= 0 -> kept
                    by == SearchBy.DATE -> found.size - 1
                    else -> 0
                }
                showCurrent()
            }
        }
    }

    /**
     * Steps to the next newer match.
     */
    override fun goToNext() {
        if (position > 0) {
            position--
            showCurrent()
        }
    }

    /**
     * Steps to the next older match.
     */
    override fun goToPrev() {
        if (position < results.size - 1) {
            position++
            showCurrent()
        }
    }

    private fun showCurrent() {
        val message = results.getOrNull(position) ?: return
        listener.goToMessage(message.id, position, results.size)
    }

    private fun loadMessages(): List<ZangiMessage> {
        val jid = conversationJid ?: return emptyList()
        return StorageService.getMessages(jid, 0, Int.MAX_VALUE)
    }

    private fun matches(message: ZangiMessage, key: String, searchBy: SearchBy): Boolean {
        return when (searchBy) {
            SearchBy.CONTACTS -> message.from == key
            SearchBy.DATE -> {
                val millis = key.toLongOrNull() ?: return false
                val day = Calendar.getInstance()
                day.timeInMillis = millis
                val time = Calendar.getInstance()
                time.timeInMillis = message.time
                day.get(Calendar.YEAR) == time.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR)
            }
            else -> message.msg?.contains(key, ignoreCase = true) == true
        }
    }

    companion object {
        private val searchExecutor = Executors.newSingleThreadExecutor()
    }
}
