/*
 * Pending block or unblock request: its numbers, direction and country code.
 */
package com.zalrebex.project.core.managers

internal data class BlockContactModel(
    val numbersList: List<String>,
    val type: BlockContactModelType,
    val countryCode: String
)
