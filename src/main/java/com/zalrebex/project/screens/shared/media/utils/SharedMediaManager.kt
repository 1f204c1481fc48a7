/*
 * Keeps three shared message lists (media, documents, links) in a process-wide singleton that
 * stays filled until clearAllData empties them, and offers search helpers over such lists.
 * getSearchedListByKey filters by a case-sensitive substring match, while highlightingTextIfNeeded
 * colors the first case-insensitive match in a TextView through changeColorWithTrimmedCorner.
 */
package com.zalrebex.project.screens.shared.media.utils

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.utils.Log

object SharedMediaManager  {

    const val TAG = "SharedMediaManager"
    var sharedMediaList : MutableList<ZangiMessage> = mutableListOf()
    var sharedDocumentList : MutableList<ZangiMessage> = mutableListOf()
    var sharedLinkList : MutableList<ZangiMessage> = mutableListOf()

    fun clearAllData() {
        sharedMediaList.clear()
        sharedDocumentList.clear()
        sharedLinkList.clear()
    }

    /**
     * A null key yields an empty list, while an empty key matches every message whose msg is
     * non-null.
     */
    fun getSearchedListByKey(list: List<ZangiMessage>, searchKey : String?): List<ZangiMessage> {
        if (searchKey == null) return mutableListOf<ZangiMessage>().toList()
        return list.filter {
            it.msg?.contains(searchKey) == true
        }
    }

    fun highlightingTextIfNeeded(context: Context, displayName: TextView, message : ZangiMessage, searchKey: String?) {
        val ssBuilder = changeColorWithTrimmedCorner(context, searchKey, message)
        if (searchKey.isNullOrEmpty()) {
            displayName.text = message.msg
        } else {
            displayName.setText(ssBuilder)
        }
    }

    private fun changeColorWithTrimmedCorner(context: Context, text: String?, message: ZangiMessage): SpannableStringBuilder {
        val textString : SpannableString = SpannableString(message.msg ?: "")
        val ssBuilder = SpannableStringBuilder(textString)
        val blueSpan = ForegroundColorSpan(ContextCompat.getColor(context, ColorResources.app_main_blue_color))
        try {
            // This is the index of the first case-insensitive match: msg "Hello World" with key
            // "world" gives 6 and a span 6..11. No match gives -1, so setSpan throws, the catch
            // logs it and the text stays uncolored.
            val lastIndex = text?.let { (message.msg?.lowercase()?.indexOf(text.lowercase()) ?: 0) } ?: 0
            ssBuilder.setSpan(blueSpan, lastIndex, lastIndex + (text?.length ?: 0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }catch (e: Exception) {
            Log.i(TAG, e.message.toString())
        }
        return ssBuilder
    }
}
