/*
 * Pairs an optional bitmap with an optional message, both nullable and mutable.
 */
package com.zalrebex.project.items.conversationAdapterItems

import android.graphics.Bitmap
import com.zalrebex.project.core.model.sms.ZangiMessage

data class MessageResult(
    var bitmap: Bitmap?,
    var message: ZangiMessage?
)
