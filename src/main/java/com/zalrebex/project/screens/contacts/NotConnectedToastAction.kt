/*
 * Shows a long not-connected toast through the application context, then reports failure by
 * passing false to the completion.
 */
package com.zalrebex.project.screens.contacts

import android.widget.Toast

import com.zalrebex.project.MainApplication

import app.resources2.StringResourceIds

internal class NotConnectedToastAction(private val completition: (Boolean) -> Unit) : () -> Unit {
    override operator fun invoke() {
        Toast.makeText(MainApplication.mainContext, StringResourceIds.not_connected, Toast.LENGTH_LONG).show()
        completition.invoke(false)
    }
}
