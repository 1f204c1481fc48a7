/*
 * Holds a signaling host's id, name and active flag, filled from a cursor row where a stored 1
 * means active and a null name becomes an empty string.
 */
package com.zalrebex.project.core.dataBase

import com.zalrebex.project.core.dataaccess.cursor.ZCursor

class SignalingHost {
    var id: Int = -1

    var name: String = ""

    var isActive: Boolean = false

    constructor() {
        this.id = -1
        this.name = ""
    }

    constructor(cursor: ZCursor) {
        this.id = -1
        this.name = ""
        this.id = cursor.getInt(cursor.getColumnIndex("signaling__host_id"))
        this.name = cursor.getString(cursor.getColumnIndex("signaling__host_name")) ?: ""
        this.isActive = cursor.getInt(cursor.getColumnIndex("signaling__host_is_active")) == 1
    }
}
