/*
 * Provides a single-object logout entry point that receives an Android Context.
 */
package com.zalrebex.project.managers

import android.content.Context

object FacebookManager {
    fun callFacebookLogout(context: Context) {
    }
}
