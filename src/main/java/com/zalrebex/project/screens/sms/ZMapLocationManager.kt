/*
 * Builds and caches the rows shown under the map, and checks whether GPS is on. The context is
 * kept only weakly and is read just while the list is first built, to resolve the title strings.
 * Later calls return the same cached list even when given a different context, so titles keep the
 * text resolved at that first build.
 */
package com.zalrebex.project.screens.sms

import android.content.Context
import android.location.LocationManager
import app.resources2.DrawableIds
import app.resources2.StringResourceIds
import java.lang.ref.WeakReference

object ZMapLocationManager {

    private var _datasource: MutableList<ZMapLocationNearByPlacesModel> = ArrayList()
    private var context: WeakReference<Context>? = null

    private fun createDataSource(): MutableList<ZMapLocationNearByPlacesModel> {
        val list = ArrayList<ZMapLocationNearByPlacesModel>()

        // Built but not added to the list
        val shareLiveLocationModel = this.context?.get()?.getString(StringResourceIds.share_live_location_text).let {
            ZMapLocationNearByPlacesModel(
                title = it,
                imgResId = DrawableIds.ic_share_live_location,
                type = ZMapLocationNearByPlacesModelType.SHARE_LIVE_LOCATION
            )
        }

        // This uses plain `let`, not `?.let`, so if the context has been collected the model is
        // still built, with a null title.
        val sendThisLocationModel = this.context?.get()?.getString(StringResourceIds.send_this_location_text).let {
            ZMapLocationNearByPlacesModel(
                title = it,
                imgResId = DrawableIds.ic_location_2,
                type = ZMapLocationNearByPlacesModelType.SEND_THIS_LOCATION
            )
        }

        list.add(sendThisLocationModel)

        return list
    }

    fun getDatasource(context: Context): List<ZMapLocationNearByPlacesModel> {
        // The context is stored before building because createDataSource reads it from this field.
        this.context = WeakReference(context)

        // createDataSource always adds one item, so the list is built at most once. The mutable
        // cached instance itself is returned.
        if (_datasource.isEmpty()) {
            _datasource = createDataSource()
        }

        return _datasource
    }

    fun isGpsEnabled(context: Context?): Boolean {
        // A null context, or a missing location service, yields false rather than an error.
        context ?: return false
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        return locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true
    }
}
