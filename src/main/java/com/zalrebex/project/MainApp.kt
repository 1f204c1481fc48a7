/*
 * Application subclass that ties the platform factories to Google-backed implementations. Service
 * detection always reports Google services. The map, map-view and push factories ignore the
 * service type they are given and always return the Google versions. It also supplies fixed values
 * for the application id, version code and version name.
 */
package com.zalrebex.project

import android.content.Context

import com.zalrebex.project.map.IMapKit
import com.zalrebex.project.map.IZMapView
import com.zalrebex.project.map.MapGoogleIImpl
import com.zalrebex.project.map.ZMapViewGoogleImpl
import com.zalrebex.project.push.DeviceServices
import com.zalrebex.project.push.IPushKit
import com.zalrebex.project.push.PushGoogleIImpl

class MainApp : MainApplication() {
    override val applicationId: String
        get() = "com.example.chatapp"

    override fun getAvailableService(context: Context): DeviceServices {
        return DeviceServices.GOOGLE_SERVICES
    }

    override fun getMapFactory(typePush: DeviceServices): IMapKit {
        // The map kit is built from mainContext rather than from any argument of this method.
        return MapGoogleIImpl(mainContext)
    }

    override fun getMapViewFactory(typePush: DeviceServices): IZMapView {
        return ZMapViewGoogleImpl()
    }

    override fun getPushFactory(typePush: DeviceServices): IPushKit {
        return PushGoogleIImpl()
    }

    override val versionCode: Int
        get() = 367
    override val versionName: String
        get() = "3.4.7"
}
