/*
 * Carries one room command with its JSON payload.
 */
package com.zalrebex.project.core.managers

data class RoomManagerRequest(
    var id: Long = 0,
    var type: GroupCommand = GroupCommand.changeRoleAll,
    var json: String,
    var number: String? = null,
    var isDleteHistory: Boolean = false
) {

    /**
     * Whole seconds since the epoch, taken when the object is built.
     */
    var createTime: Long = System.currentTimeMillis() / 1000

}
