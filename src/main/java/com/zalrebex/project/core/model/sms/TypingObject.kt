package com.zalrebex.project.core.model.sms

import com.zalrebex.project.core.utils.RepeatTimerObject

import java.io.Serializable

/**
 * Identity and ordering depend only on from; email, jid and isGroup are ignored.
 */
open class TypingObject(var from: String, var email: String, var jid: String?, var isGroup: Boolean) : Comparable<TypingObject>, RepeatTimerObject, Serializable {
    private var createTime: Long = 0
    override fun getCreateTime() = createTime
    override fun setCreateTime(createTime: Long) {
        this.createTime = createTime
    }
    override fun equals(other: Any?): Boolean {
        // The cast throws if other is not a TypingObject, including null.
        return from == (other as TypingObject).from
    }

    override operator fun compareTo(other: TypingObject): Int {
        return from.compareTo(other.from)
    }
}
