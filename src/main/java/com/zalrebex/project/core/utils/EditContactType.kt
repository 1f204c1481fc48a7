/*
 * Distinguishes number entries from email entries, each with a fixed integer.
 */
package com.zalrebex.project.core.utils

enum class EditContactType(val value: Int) {
    ECO_NUMBER(0), ECO_MAIL(1)
}
