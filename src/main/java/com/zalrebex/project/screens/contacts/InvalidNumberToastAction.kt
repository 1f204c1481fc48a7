/*
 * Shows a long invalid-number toast through the application context, then reports failure by
 * passing false to the completion.
 */
package com.zalrebex.project.screens.contacts

import android.widget.Toast

import com.zalrebex.project.MainApplication

import app.resources2.StringResourceIds

internal class InvalidNumberToastAction(private val completition: (Boolean) -> Unit) : () -> Unit {
    override operator fun invoke() {
        Toast.makeText(MainApplication.mainContext, StringResourceIds.invalid_number, Toast.LENGTH_LONG).show()
        completition.invoke(false)
    }
}
