package com.zalrebex.project.screens

import android.content.IntentFilter
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.zalrebex.project.screens.register.SmsBroadcastReceiver
import com.zalrebex.project.screens.sms.AppModeNotifierActivity

/**
 * A developers' page that checks reading the PIN from an incoming SMS: it waits for the SMS
 * Retriever and shows the PIN found in the message.
 */
class TestOtpActivity : AppModeNotifierActivity() {

    private lateinit var otpText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        otpText = TextView(this).apply {
            gravity = Gravity.CENTER
            textSize = 24f
        }
        setContentView(otpText)
        val receiver = SmsBroadcastReceiver()
        receiver.otpListener = { otp -> otpText.text = otp }
        // Receivers registered here are unregistered by the base activity when it is destroyed.
        registerReceiver(receiver, IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION))
        SmsRetriever.getClient(this).startSmsRetriever()
    }
}
