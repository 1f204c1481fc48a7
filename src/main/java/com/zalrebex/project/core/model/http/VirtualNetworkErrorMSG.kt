/*
 * Pairs an error flag with its message. Both are required and mutable.
 */
package com.zalrebex.project.core.model.http

class VirtualNetworkErrorMSG(
    var error: Boolean,
    var errorMessage: String
)
