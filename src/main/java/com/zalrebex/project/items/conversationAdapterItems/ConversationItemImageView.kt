/*
 * Extends RoundImageView with one extra mutable, nullable string property, imageTag, for callers
 * to set and read.
 */
package com.zalrebex.project.items.conversationAdapterItems

import android.content.Context
import com.zalrebex.project.mediabrowser.RoundImageView

class ConversationItemImageView(context: Context): RoundImageView(context) {
    var imageTag: String? = null
}
