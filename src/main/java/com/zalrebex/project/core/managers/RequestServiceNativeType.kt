package com.zalrebex.project.core.managers

/**
 * How RequestServiceNativeController sends a native request: as a service call to the server, or
 * as a request for signed transfer file addresses.
 */
enum class RequestServiceNativeType {
    none,
    serviceCall,
    transferPaths
}
