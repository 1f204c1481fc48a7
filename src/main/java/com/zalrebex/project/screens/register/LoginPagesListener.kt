package com.zalrebex.project.screens.register

import com.zalrebex.project.core.model.contact.Profile
import com.zalrebex.project.core.model.http.VirtualNetwork
import com.zalrebex.project.managers.RegistrationAnalyticManager
import com.zalrebex.project.screens.register.LoginActivity.ScreenEnum

/**
 * What the sign-in pages ask of LoginActivity: moving between pages and keeping what the user
 * entered on the way.
 */
interface LoginPagesListener {
    fun getUserData(): Map<String, String>

    fun setUserData(regionCode: String, countryCode: String, countryName: String, userNumber: String, userEmail: String, profile: Profile? = null, virtualNetworkArrayList: ArrayList<VirtualNetwork>? = null)

    fun setUserDataWithGoogleSignIn(profile: Profile?, userNumber: String, userEmail: String)

    fun setVirtualNetworkList(virtualNetworkArrayList: ArrayList<VirtualNetwork>?)

    fun setCurrentScreen(enum: ScreenEnum)

    fun setIsGeneratedPassword(isGeneratedPassword: Boolean)

    fun getIsGeneratedPassword(): Boolean

    fun loginByPassword(password: String, currentLanguage: String)

    fun gettingStartedEnded()

    fun setRegistrationObject(objact: RegistrationObjact?)

    fun showScreen(enum: ScreenEnum)

    fun backFromEmailOrNumberScreen()

    fun backFromPinScreen(screenEnum: ScreenEnum?)

    fun backFromRegisterScreen()

    fun setLoginBy(enum: ScreenEnum)

    fun backToRegistrationScreen()

    fun changeNumberOrEmailInFromPinScreen(screenEnum: ScreenEnum?)

    fun forgotButtonClickInPasswordScreen()

    fun deleteData()

    fun makeAnalyticRequest(analyticType: RegistrationAnalyticManager.RegisterAnalyticType)

    fun goToInviteContactsScreen(deepLink: String)

    fun popBackStack()
}
