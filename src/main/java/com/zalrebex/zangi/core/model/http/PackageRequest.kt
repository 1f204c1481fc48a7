/*
 * Groups the user's own packages with the local and top package lists, each nullable.
 */
package com.zalrebex.zangi.core.model.http

class PackageRequest {
    var ownPackages: List<OwnPackage>? = null
    var localPackages: List<PackageResponseItem>? = null
    var topPackages: List<PackageResponseItem>? = null

}
