package com.zalrebex.project.core.data.registerData

import com.zalrebex.project.core.registerDomain.Device
import com.zalrebex.project.core.registerDomain.LocationInfo

/**
 * Thin pass-through to the data source; failures come back inside Result rather than being thrown
 * here.
 */
class RegistrationRepository(private val dataSource: RegistrationDataSource) {

    suspend fun addLocationInfo(locationInfo: LocationInfo){
        dataSource.addLocation(locationInfo)
    }

    suspend fun getLocationInfo(): Result<LocationInfo?> {
        return dataSource.getLocation()
    }

    suspend fun getCountry(): Result<Country?> {
        return dataSource.getCountry()
    }

    suspend fun getDevice(): Result<Device?> {
        return dataSource.getDevice()
    }

    suspend fun getRegistrationResult(device: Device, username: String?): Result<LoginData?> {
        return dataSource.getRegistrationResult(device, username)
    }
}
