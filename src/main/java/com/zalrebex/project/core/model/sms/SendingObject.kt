/*
 * Keys a sending party on from only. equals, hashCode and compareTo ignore email, jid and isGroup,
 * so a set holds one entry per from, and sorting follows from's string order. createTime is the
 * RepeatTimerObject timestamp and is 0 until set.
 */
package com.zalrebex.project.core.model.sms

import com.zalrebex.project.core.utils.RepeatTimerObject

import java.io.Serializable

class SendingObject(var from: String, var email: String, var jid: String?, var isGroup: Boolean) : Comparable<SendingObject>, RepeatTimerObject, Serializable {
    private var createTime: Long = 0
    override fun getCreateTime() = createTime
    override fun setCreateTime(createTime: Long) {
        this.createTime = createTime
    }

    override fun equals(other: Any?): Boolean {
        return from == (other as? SendingObject ?: return false).from
    }

    override fun hashCode(): Int {
        return from.hashCode()
    }

    override fun compareTo(other: SendingObject): Int {
        return this.from.compareTo(other.from)
    }

}
