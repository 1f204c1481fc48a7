/*
 * Hosts the phone-verification view and serves as its delegate. When verify is clicked, it opens
 * RegistrationActivity and stores a boolean flag under "verifyPhoneNumberIcon".
 */
package com.zalrebex.project.screens.settings.more.settings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.register.RegistrationActivity

class VerifayPhoneNumberFR : BaseScreen(), ScreenVerifayPhoneNumberFr.ScreenVerifyPhoneNumberFrDelegate {

    override fun clickVerifyPhoneNUmber() {
        val intent = Intent(context, RegistrationActivity::class.java)
        startActivity(intent)
        // startActivity only queues the launch, so the flag is set to true at once, whatever
        // registration later does.
        ZangiConfigurationService.putBoolean("verifyPhoneNumberIcon", true)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // context!! throws if the fragment is not attached when the view is created.
        val screenVerifyPhoneNumberFr = ScreenVerifayPhoneNumberFr(context!!)
        screenVerifyPhoneNumberFr.delegate = this
        return screenVerifyPhoneNumberFr
    }

}
