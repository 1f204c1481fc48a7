/*
 * Pairs a row with a section; as a data class, two instances are equal when both match.
 */
package com.zalrebex.project.core.ZFramework

data class IndexPath(
    var row: Int,
    var section: Int
)
