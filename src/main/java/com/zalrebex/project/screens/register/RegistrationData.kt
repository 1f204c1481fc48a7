/*
 * Supplies the registration data source with an in-memory device description and location, and
 * wraps the HTTP calls used during registration. getDevice builds the Device once and caches it.
 * The phone UDID inside it is generated once and persisted, so it stays the same across instances.
 * getCountry asks the location service for a country code and time and falls back to the United
 * States. getRegistrationResult sends the cached location's country and region codes with the
 * device, so addLocation should be called first or those codes are null.
 */
package com.zalrebex.project.screens.register

import android.os.Build
import app.resources2.ArrayResources
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.data.registerData.RegistrationDataSource
import com.zalrebex.project.core.managers.DeviceManager
import com.zalrebex.project.core.model.LocationResponseModel
import com.zalrebex.project.core.model.country.Country
import com.zalrebex.project.core.model.http.ServiceResult
import com.zalrebex.project.core.registerDomain.Device
import com.zalrebex.project.core.registerDomain.LocationInfo
import com.zalrebex.project.core.registerDomain.Register
import com.zalrebex.project.core.services.impl.CommonStorageServiceImpl
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.services.impl.ZangiHTTPServices
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.ZangiConfigurationEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URLEncoder
import java.util.Locale
import java.util.UUID

class RegistrationData : RegistrationDataSource {
    /**
     * Filled by the first getDevice call and reused for the lifetime of this object.
     */
    private var device: Device? = null
    private var location: LocationInfo? = null

    override suspend fun addLocation(location: LocationInfo) {
        this.location = location
    }

    override suspend fun getDevice(): Device {
        device?.let { return it }

        val zangiSystemService: ZangiConfigurationService = ZangiConfigurationService
        var phoneUdid: String? =
            zangiSystemService.getString("PHONE_UDID.com.beint.zangi.core.c.b", null)
        // On the first run a random UUID is stored, so later runs reuse the same id.
        if (phoneUdid == null) {
            val uuid = UUID.randomUUID()
            phoneUdid = uuid.toString()
            zangiSystemService.putString("PHONE_UDID.com.beint.zangi.core.c.b", phoneUdid, true)
        }

        // For example, manufacturer "Acme" and device "alpha" give "Acme alpha".
        val phoneModel = android.os.Build.MANUFACTURER + " " + android.os.Build.DEVICE

        val androidVersion = Build.VERSION.RELEASE
        val appVersion = MainApplication.sharedInstance.versionName
        val modelSDK = DeviceManager.getModelSDKString()
        // Falls back to an empty string when no value is stored.
        val zVersion = zangiSystemService.getString(
            com.zalrebex.project.core.utils.ZangiConfigurationEntry.PROPERTY_REG_ID, "")

        // The language code is URL-encoded as UTF-8; a null from getCurrentLanguage becomes "en".
        val language = URLEncoder.encode(getCurrentLanguage() ?: "en", "UTF-8")

        device = Device(
            phoneUdid,
            phoneModel,
            androidVersion,
            appVersion,
            "4.7.2",
            modelSDK,
            zVersion,
            language,
            "2"
        )
        return device!!
    }

    override suspend fun getLocation(): LocationInfo? {
        return location
    }

    override suspend fun getCountry(): LocationResponseModel {
        return withContext(Dispatchers.IO) {
            // The country code starts as "US" and is replaced only when the response body has a
            // countryCode. For example, a body with "FR" and no "time" looks up FR and leaves time
            // at the model's default.
            var countryCode: String = "US"
            var countryModel: Country? = null
            val countryResult = ZangiHTTPServices.getInstance().getLocation(false)
            countryResult?.body?.get("countryCode")?.let {
                countryCode = it
            }
            countryModel = CommonStorageServiceImpl.getCountryByISO(countryCode)
            // An ISO code that is not found in storage also falls back to the United States entry.
            if (countryModel == null) {
                countryModel = Country("US", "United States of America", 1)
            }
            val responseModel = LocationResponseModel()
            responseModel.country = countryModel
            countryResult?.body?.get("time")?.let {
                responseModel.time = it
            }
            return@withContext responseModel
        }
    }

    override suspend fun getRegistrationResult(
        device: Device,
        time: String
    ): ServiceResult<Register>? {
        // If addLocation was never called, location is null and both codes are sent as null.
        return ZangiHTTPServices.getInstance().requestRegister(
            device,
            location?.countryCode,
            location?.regionCode,
            time
        )
    }

    /**
     * A stored language code is returned as-is unless it is "default". In that case the device
     * locale's language is used when it appears in the language_cod array, otherwise "en". For
     * example, a locale "xx" missing from the array gives "en".
     */
    private fun getCurrentLanguage(): String? {
        val zangiSystemService: ZangiConfigurationService = ZangiConfigurationService
        var currentLanguage: String? =
            zangiSystemService.getString(Constants.LANGUAGE_CODE, "default")

        val listLanguage: List<String> = MainApplication.mainContext.resources.getStringArray(ArrayResources.language_cod).toList()
        if (currentLanguage == "default") {
            currentLanguage = Locale.getDefault().language
            if (!listLanguage.contains(currentLanguage))
                currentLanguage = "en"
        }
        return currentLanguage
    }

}
