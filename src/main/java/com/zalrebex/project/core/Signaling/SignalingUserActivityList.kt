/*
 * Signaling payload holding a list of SignalingUserInfo status entries.
 */
package com.zalrebex.project.core.Signaling

class SignalingUserActivityList : SignalingBase() {
    var statusList: ArrayList<SignalingUserInfo> = ArrayList()
}
