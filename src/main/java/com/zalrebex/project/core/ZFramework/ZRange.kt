/*
 * Holds a half-open integer range in two forms, start and end indices and location and length.
 * Each constructor fills all four fields.
 */
package com.zalrebex.project.core.ZFramework

class ZRange {
    var startIndex: Int = 0
    var endIndex: Int = 0
    var location: Int = 0
    var length: Int = 0

    constructor(startIndex: Int, endIndex: Int) {
        this.startIndex = startIndex
        this.endIndex = endIndex
        location = startIndex
        // Example: (3, 8) gives location 3 and length 5.
        length = endIndex - startIndex
    }

    constructor(location: Long, length: Long) {
        // Long values are narrowed with toInt, so values outside the Int range wrap.
        this.location = location.toInt()
        this.length = length.toInt()
        startIndex = location.toInt()
        // Example: location 5 and length 3 give startIndex 5 and endIndex 8.
        endIndex = (location + length).toInt()
    }

    companion object {
        val zero: ZRange
            get() {
                // Builds a new instance on each access, so changing one does not affect later
                // ones.
                return ZRange(0, 0)
            }
    }

    // half-open range: startIndex inclusive, endIndex exclusive
    fun contains(i: Int): Boolean {
        return startIndex <= i && endIndex > i
    }

    fun getLowerBound(): Int {
        return startIndex
    }

    fun getUpperBound(): Int {
        return endIndex
    }
}
