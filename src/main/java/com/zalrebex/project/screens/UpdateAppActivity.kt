package com.zalrebex.project.screens

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.zalrebex.project.screens.sms.AppModeNotifierActivity
import com.zalrebex.project.screens.ui.UpdateAppActivityUi

/**
 * Shown when the server requires a newer version of the app: the only way on is to update it
 * from the store.
 */
class UpdateAppActivity : AppModeNotifierActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ui = UpdateAppActivityUi(this)
        setContentView(ui)
        ui.refreshButton?.setOnClickListener { openStorePage() }
    }

    private fun openStorePage() {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    /**
     * The app cannot be used until it is updated, so back leaves it.
     */
    override fun onBackPressed() {
        finishAffinity()
    }
}
