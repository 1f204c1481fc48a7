package com.zalrebex.project.screens

import android.os.Bundle
import com.zalrebex.project.Engine
import com.zalrebex.project.screens.sms.AppModeNotifierActivity
import com.zalrebex.project.screens.ui.SignInToAnotherAccountActivityUi
import java.lang.ref.WeakReference

/**
 * Shown after this account was signed in on another device and this one was logged out: its only
 * way on is signing in again, which opens the sign-in pages.
 */
class SignInToAnotherAccountActivity : AppModeNotifierActivity() {

    companion object {
        var instance: WeakReference<SignInToAnotherAccountActivity>? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = WeakReference(this)
        val ui = SignInToAnotherAccountActivityUi(this)
        setContentView(ui)
        ui.signInButton?.setOnClickListener {
            Engine.getInstance().screenService.startRegistrationScreenForToSignInToAnotherAccount()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (instance?.get() === this) {
            instance = null
        }
    }
}
