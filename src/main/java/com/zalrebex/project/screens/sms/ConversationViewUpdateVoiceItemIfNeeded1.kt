/*
 * Decides which rows of the conversation list to redraw when a voice message's playback state or
 * time changes. Nothing is redrawn unless the current row is a ConversationItemView that is shown.
 * When playback is running, or stopped with no time change, only that row is redrawn. When time
 * changed while stopped, a finishing voice row is redrawn, and so is the previous one if it is a
 * finishing voice row.
 */
package com.zalrebex.project.screens.sms

import android.view.View
import com.zalrebex.project.core.isShow
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.items.conversationAdapterItems.ConversationItemView
import com.zalrebex.project.items.conversationAdapterItems.VoiceItem

internal fun ConversationView.updateVoiceItemView(
    currentItem: View?,
    isOnPlay: Boolean,
    currentItemPosition: Int,
    isTimeChanged: Boolean,
    previousAdapterItem: View?,
    previousPosition: Int
) {
    if (currentItem is ConversationItemView) {
        if (currentItem.isShow && isOnPlay) {
            conversationAdapter?.notifyItemChanged(currentItemPosition)
        } else if (currentItem.isShow && !isTimeChanged && !isOnPlay) {
            conversationAdapter?.notifyItemChanged(currentItemPosition)
        } else if (currentItem.isShow && currentItem.baseItem is VoiceItem && isTimeChanged && !isOnPlay) {
            if (previousAdapterItem is ConversationItemView && previousAdapterItem.isShow && (previousAdapterItem.baseItem as? VoiceItem)?.isFinishing == true) {
                Log.i(TAG, "   currentItem  a " + currentItem.isShow)
                conversationAdapter?.notifyItemChanged(previousPosition)
            }
            if ((currentItem.baseItem as VoiceItem).isFinishing) {
                Log.i(TAG, "   currentItem b  " + currentItem.isShow)
                conversationAdapter?.notifyItemChanged(currentItemPosition)
            }
        }
    }
}
