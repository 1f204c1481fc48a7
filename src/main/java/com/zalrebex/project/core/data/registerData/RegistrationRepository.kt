/*
 * Forwards location, country, device and registration requests to the registration data source
 * without holding or changing any results.
 */
package com.zalrebex.project.core.data.registerData

import com.zalrebex.project.core.model.LocationResponseModel
import com.zalrebex.project.core.model.http.ServiceResult
import com.zalrebex.project.core.registerDomain.Device
import com.zalrebex.project.core.registerDomain.Register
import com.zalrebex.project.core.registerDomain.LocationInfo

/**
 * Thin pass-through to the data source.
 */
class RegistrationRepository(private val dataSource: RegistrationDataSource) {

    suspend fun addLocationInfo(locationInfo: LocationInfo){
        dataSource.addLocation(locationInfo)
    }

    suspend fun getLocationInfo(): LocationInfo? {
        return dataSource.getLocation()
    }

    suspend fun getCountry(): LocationResponseModel {
        return dataSource.getCountry()
    }

    suspend fun getDevice(): Device {
        return dataSource.getDevice()
    }

    /**
     * Returns whatever the data source gives, which may be null; the device and username are
     * passed on unchanged.
     */
    suspend fun getRegistrationResult(device: Device, username: String): ServiceResult<Register>? {
        return dataSource.getRegistrationResult(device, username)
    }
}
