/*
 * Mutable row data. The defaults describe a nearby place with no info text and the generic
 * location icon.
 */
package com.zalrebex.project.screens.sms

import app.resources2.DrawableIds

class ZMapLocationNearByPlacesModel(
    var title: String? = "",
    var info: String = "",
    var imgResId: Int = DrawableIds.ic_location_2,
    var type: ZMapLocationNearByPlacesModelType = ZMapLocationNearByPlacesModelType.NEARBY_PLACE
)
