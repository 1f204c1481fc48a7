package com.zalrebex.project.screens.register

import androidx.lifecycle.ViewModel
import com.zalrebex.project.core.model.contact.Profile
import com.zalrebex.project.core.model.http.VirtualNetwork
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl
import com.zalrebex.project.screens.register.LoginActivity.ScreenEnum

/**
 * What the sign-in pages of LoginActivity collect on the way: who signs in (number or email, with
 * the country), how, the password, and where the pages are. Kept across re-creations of the
 * activity.
 */
class LoginActivityViewModel : ViewModel() {
    var regionCode: String = ""
    var countryCode: String = ""
    var countryName: String = ""
    var userNumber: String = ""
    var userEmail: String = ""
    var password: String? = null
    var profile: Profile? = null
    var virtualNetworkList: ArrayList<VirtualNetwork>? = null
    var registrationObj: RegistrationObjact? = null
    var loginBy: ScreenEnum = ScreenEnum.Phone
    var currentScreen: ScreenEnum = ScreenEnum.REGISTER_OR_SIGN_IN
    var isNewUser: Boolean = false

    /**
     * The getting-started pages are shown until they have been gone through once.
     */
    val mIsGettingStartedEnable: Boolean
        get() = !ZangiConfigurationService.getBoolean("GETTING_STARTED_IS_ENDED", false)

    /**
     * With auto-login the user is already signed in: the pages start from what was stored then.
     */
    fun loadModelWhenAutoLogin() {
        userNumber = ZangiConfigurationService.getString("IDENTITY_PHONE_NUMBER.com.beint.zangi.core.c.b", "") ?: ""
        userEmail = ZangiConfigurationService.getString("IDENTITY_USER_EMAIL.com.beint.zangi.core.c.b", "") ?: ""
        countryCode = ZangiConfigurationService.getString("IDENTITY_ZIP_CODE.com.beint.zangi.core.c.b", "") ?: ""
        countryName = ZangiConfigurationService.getString("IDENTITY_COUNTRY_NAME.com.beint.zangi.core.c.b", "") ?: ""
        regionCode = ZangiConfigurationService.getString("IDENTITY_COUNTRY_ISO.com.beint.zangi.core.c.b", "") ?: ""
        checkProfileExist()
    }

    /**
     * The profile page opens with the profile already known, when there is one.
     */
    fun checkProfileExist() {
        if (profile == null) {
            profile = ZangiProfileServiceImpl.getInstance().getMyProfile()
        }
    }

    fun resetPassword() {
        password = null
    }
}
