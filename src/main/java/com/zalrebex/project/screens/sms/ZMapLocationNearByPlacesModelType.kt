package com.zalrebex.project.screens.sms

/**
 * What a row of the location picker sends: a nearby place, the chosen point, the user's own
 * position, or a live location share.
 */
enum class ZMapLocationNearByPlacesModelType {
    NEARBY_PLACE,
    SEND_THIS_LOCATION,
    SEND_MY_LOCATION,
    SHARE_LIVE_LOCATION
}
