/*
 * Stores contact numbers' engine versions and compares dotted version strings. A change updates
 * the conversation's contact number object and then persists it through StorageService.
 * Comparisons split versions on dots and compare the parts as integers, left to right.
 */
package com.zalrebex.project.core.model.contact

import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.utils.asyncThread

object ContactsManagerVersionHelper {
    fun changeContactNumberEngineVersionAsync(
        number: String,
        engineVersion: String
    ) {
        // Runs the update on asyncThread and passes an empty email.
        asyncThread {
            changeContactNumberEngineVersion(number, "", engineVersion)
        }
    }

    fun changeContactNumberEngineVersion(
        number: String,
        email: String,
        engineVersion: String
    ) {
        // An empty number or version skips both the in-memory change and the storage write.
        if (number != "" && engineVersion != "") {
            val conversation = StorageService.getConversationItemByChat(number)
            val contactNumber = conversation?.contactNumber
            // With no conversation for the number, only the storage update below takes effect.
            contactNumber?.engineVersion = engineVersion
            StorageService.updateContactNumberEngineVersion(engineVersion, number, email)
        }
    }

    fun isContactNumberVersionHigher(
        number: String?,
        engineVersion: String
    ): Boolean {
        if (number == null) return false
        val contactNumber = StorageService.getContactNumber(number, null)
        return isContactNumberVersionHigher(contactNumber, engineVersion)
    }

    fun isContactNumberVersionHigher(
        contactNumber: ContactNumber?,
        engineVersion: String
    ): Boolean {
        // A missing contact or an empty stored version always counts as not higher.
        if (contactNumber == null || contactNumber.engineVersion == "") {
            return false
        }
        // Versions are compared part by part as integers; unparsable ones count as 0
        var number1 = listOf(0)
        var number2 = listOf(0)
        try {
            number1 = contactNumber.engineVersion.split(".").map { it.toInt() }
        } catch (ex: Exception) {
        }

        try {
            number2 = engineVersion.split(".").map { it.toInt() }
        } catch (ex: Exception) {
        }

        return compareVersionParts(number1, number2) > 0
    }

    /**
     * Returns a positive value when parts1 is greater, negative when smaller and zero when equal.
     */
    private fun compareVersionParts(parts1: List<Int>, parts2: List<Int>): Int {
        for (i in 0 until maxOf(parts1.size, parts2.size)) {
            // Missing parts count as 0, so "1.2" equals "1.2.0". Numeric comparison puts "1.10"
            // above "1.9" because 10 > 9.
            val diff = parts1.getOrElse(i) { 0 }.compareTo(parts2.getOrElse(i) { 0 })
            if (diff != 0) return diff
        }
        return 0
    }

    /**
     * Needs at least three integer parts in each string, or the indexing or toInt throws. Parts
     * after the third are ignored. Ties return version1. For example, "2.1.0" against "2.0.9"
     * returns "2.1.0" because minor 1 > 0.
     */
    fun getMaxVersion(
        version1: String,
        version2: String
    ): String {
        val verSplit1 = version1.split(".")
        val verSplit2 = version2.split(".")

        val major1 = verSplit1[0].toInt()
        val major2 = verSplit2[0].toInt()
        val minor1 = verSplit1[1].toInt()
        val minor2 = verSplit2[1].toInt()
        val fix1 = verSplit1[2].toInt()
        val fix2 = verSplit2[2].toInt()
        return if (major1 < major2) {
            version2
        } else if (major1 > major2) {
            version1
        } else if (minor1 < minor2) {
            version2
        } else if (minor1 > minor2) {
            version1
        } else if (fix1 < fix2) {
            version2
        } else {
            version1
        }
    }
}
