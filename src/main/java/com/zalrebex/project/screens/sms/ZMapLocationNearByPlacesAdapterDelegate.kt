package com.zalrebex.project.screens.sms

/**
 * What the location picker does when a row of the nearby-places list (or the send button of the
 * map container) is tapped.
 */
interface ZMapLocationNearByPlacesAdapterDelegate {
    fun onSendNearByLocationButtonClick()
    fun onSendShareLiveLocationButtonClick()
    fun onSendThisLocationButtonClick()
    fun onSendMyLocationButtonClick()
}
