/*
 * Describes one emoji reaction together with the numbers and times of everyone who used it;
 * position is ignored by Jackson.
 */
package com.zalrebex.project.core.model.sms

import com.fasterxml.jackson.annotation.JsonIgnore

import java.io.Serializable

data class ZReactionModel(
    @JsonIgnore
    var position: Int = -1,
    var emoji: String = "",
    var timeAndNumberList: MutableList<ZReactionTimeAndNumberData> = mutableListOf()
) : Serializable {
    fun containsNumber(number: String?): Boolean {
        // A null or empty number is never reported as found, even if an entry holds an empty
        // number.
        if (number.isNullOrEmpty()) {
            return false
        }
        for (item in timeAndNumberList) {
            if (item.number == number) {
                return true
            }
        }
        return false
    }
}
