package com.zalrebex.project.core.data.registerData

import com.zalrebex.project.core.model.LocationResponseModel
import com.zalrebex.project.core.model.http.ServiceResult
import com.zalrebex.project.core.registerDomain.Register
import com.zalrebex.project.core.registerDomain.Device
import com.zalrebex.project.core.registerDomain.LocationInfo


/**
 * Registration inputs: location, country and device, plus the call that performs registration.
 */
interface RegistrationDataSource {

    suspend fun getLocation(): LocationInfo?

    suspend fun addLocation(locationInfo: LocationInfo)

    suspend fun getCountry(): LocationResponseModel

    suspend fun getDevice(): Device

    /**
     * Registers the given device under jid; the outcome is the returned result.
     */
    suspend fun getRegistrationResult(device: Device, jid: String): ServiceResult<Register>?

}
