/*
 * Orders group members for display. Members whose memberJid starts with the username read from
 * configuration come first, then plain names by uppercase default-locale order, then names
 * matching the numeric regex, then names starting with "+". The username is read once, when the
 * comparator is built.
 */
package com.zalrebex.project.utils

import com.zalrebex.project.core.model.sms.GroupMember
import com.zalrebex.project.core.services.impl.ZangiConfigurationService

import java.util.Comparator
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

class SortedChatMembersArray : Comparator<GroupMember> {
    /**
     * A null result from the configuration service is replaced by the empty string.
     */
    val username: String = (ZangiConfigurationService.getString("IDENTITY_USERNAME.com.beint.zangi.core.c.b", "") ?: "")
    val regexNumber = "[-+]?\\d*\\.?\\d+"
    /**
     * Accepts an optional sign, optional digits and an optional decimal point, ending in at least
     * one digit; for example, "12", "-3.5" and ".7" all match.
     */
    var patternsNumber: Pattern = Pattern.compile(regexNumber)

    private fun isNumber(number: String): Boolean {
        val matcher: Matcher = patternsNumber.matcher(number)
        return matcher.matches()
    }

    private fun isThereAnyNumber(str1: String, str2: String): Boolean {
        return isNumber(str1) || isNumber(str2)
    }

    override fun compare(member1: GroupMember, member2: GroupMember): Int {
        // Checks run in order: own member, "+" prefix, numeric name, then text. Two "+" names
        // compare as equal.
        return if (member2.memberJid.startsWith(username, ignoreCase = false)) 1
        else if (member1.memberJid.startsWith(username, ignoreCase = false)) -1
        else if (member2.displayName.startsWith("+", ignoreCase = false)) (if (member1.displayName.startsWith("+", ignoreCase = false)) 0 else -1)
        else if (member1.displayName.startsWith("+", ignoreCase = false)) 1
        else if (isNumber(member2.displayName.toString())) {
            if (!isNumber(member1.displayName.toString())) -1
            else {
                // Two numeric names compare only by their first character, so "9" sorts after
                // "10".
                member1.displayName[0].compareTo(member2.displayName[0])
            }
        } else {
            if (isThereAnyNumber(member1.displayName.toString(), member2.displayName.toString())) {
                if (isNumber(member1.displayName.toString())) 1 else -1
            } else {
                member1.displayName.toString().uppercase(Locale.getDefault())
                    .compareTo(member2.displayName.toString().uppercase(Locale.getDefault()))
            }
        }
    }

}
