/*
 * Checks whether a phone number is in a fixed built-in list, after adding a leading plus sign.
 */
package com.zalrebex.project.managers

object PhoneNumberCheckManager {
    private val phoneNumbers = arrayListOf(
        "+15550100001",
        "+15550100002",
        "+15550100003",
        "+15550100004",
        "+15550100005",
        "+15550100006",
        "+15550100007",
        "+15550100008",
        "+15550100009",
        "+15550100008",
        "+15550100010"
    )

    fun containsPhoneNumber(phoneNumber: String): Boolean {
        var number = phoneNumber
        // Stored entries all begin with "+", so "15550100001" matches "+15550100001".
        if (!number.startsWith("+")) {
            number = "+$number"
        }
        return phoneNumbers.contains(number)
    }
}
