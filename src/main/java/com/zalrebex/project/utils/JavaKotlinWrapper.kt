/*
 * Exposes getContentView as a companion call named instance; as shown, it always returns null.
 */
package com.zalrebex.project.utils

import android.content.Context
import android.view.View

import com.zalrebex.project.core.model.sms.ZangiMessage

open class JavaKotlinWrapper {
    companion object instance {
        fun getContentView(context: Context, message: ZangiMessage): View? {
            return null
        }
    }
}
