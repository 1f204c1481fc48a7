package com.zalrebex.project.bottomPanel

import com.zalrebex.project.core.ZFramework.ZRange

/**
 * Tag position within message text, stored as Int; ZRange uses Long.
 */
class GroupMemberTagModel(
    var fullNumber: String,
    var displayName: String,
    var location: Int,
    var length: Int
) {

    /**
     * Narrows the range's Long values to Int; values past Int.MAX_VALUE wrap.
     */
    constructor(fullNumber: String, displayName: String, range: ZRange) : this(
        fullNumber,
        displayName,
        range.location.toInt(),
        range.length.toInt()
    )

    /**
     * Returns the range of the tag
     * @return the range built from location and length
     */
    val range: ZRange
        get() = ZRange(this.location.toLong(), this.length.toLong())

}
