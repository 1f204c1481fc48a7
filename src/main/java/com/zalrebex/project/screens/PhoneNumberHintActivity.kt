package com.zalrebex.project.screens

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.auth.api.credentials.HintRequest
import com.zalrebex.project.screens.sms.AppModeNotifierActivity

/**
 * A developers' page that checks the phone number hint: it asks Google Play services for the
 * device's phone numbers and shows the one picked.
 */
class PhoneNumberHintActivity : AppModeNotifierActivity() {

    private lateinit var numberText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        numberText = TextView(this).apply {
            gravity = Gravity.CENTER
            textSize = 20f
        }
        setContentView(numberText)
        if (savedInstanceState == null) {
            requestHint()
        }
    }

    private fun requestHint() {
        val request = HintRequest.Builder().setPhoneNumberIdentifierSupported(true).build()
        val intent = Credentials.getClient(this).getHintPickerIntent(request)
        try {
            startIntentSenderForResult(intent.intentSender, HINT_REQUEST, null, 0, 0, 0)
        } catch (e: IntentSender.SendIntentException) {
            numberText.text = e.message
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == HINT_REQUEST && resultCode == Activity.RESULT_OK) {
            val credential: Credential? = data?.getParcelableExtra(Credential.EXTRA_KEY)
            numberText.text = credential?.id ?: ""
        }
    }

    private companion object {
        const val HINT_REQUEST = 1801
    }
}
