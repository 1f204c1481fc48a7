package com.zalrebex.project.screens

/**
 * Told when the battery-optimisation whitelist request is over, whatever its answer.
 */
fun interface WhiteListRequestCallBack {
    fun requestDone()
}
