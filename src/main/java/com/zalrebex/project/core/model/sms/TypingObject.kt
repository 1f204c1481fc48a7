/*
 * Represents a typing indicator for one sender that a repeat timer can track by its creation time.
 * Equality, hashing and ordering all use only from, so entries from the same sender collapse in
 * sets and sort by sender.
 */
package com.zalrebex.project.core.model.sms

import com.zalrebex.project.core.utils.RepeatTimerObject

import java.io.Serializable

open class TypingObject(var from: String, var email: String, var jid: String?, var isGroup: Boolean) : Comparable<TypingObject>, RepeatTimerObject, Serializable {
    private var createTime: Long = 0
    override fun getCreateTime() = createTime
    override fun setCreateTime(createTime: Long) {
        this.createTime = createTime
    }
    override fun equals(other: Any?): Boolean {
        // Null or another type is not equal.
        return from == (other as? TypingObject ?: return false).from
    }

    override fun hashCode(): Int {
        return from.hashCode()
    }

    override operator fun compareTo(other: TypingObject): Int {
        return from.compareTo(other.from)
    }
}
