/*
 * Wraps a nullable list of the package entries offered for a region.
 */
package com.zalrebex.zangi.core.model.http

class RegionPackages {
    var regionPackages: List<PackageResponseItem>? = null
}
