/*
 * Bundles location info, a profile, a user id and a virtual network list, any of which may be
 * null.
 */
package com.zalrebex.project.core.registerDomain

import com.zalrebex.project.core.model.contact.Profile
import com.zalrebex.project.core.model.http.VirtualNetwork

data class RegisterComplete(val locationInfo: LocationInfo?, val profile: Profile?, val userId: String?, val virtualNetworkList: ArrayList<VirtualNetwork>?)
