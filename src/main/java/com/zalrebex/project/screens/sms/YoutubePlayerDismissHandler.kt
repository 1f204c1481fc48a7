/*
 * Listens to the YouTube player fragment for one message. Dismissing the player clears the view's
 * playing mode, and a player error sends the message back to the adapter's link click handling.
 */
package com.zalrebex.project.screens.sms

import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.screens.YoutubePlayerFragment

class YoutubePlayerDismissHandler(
    private val conversationView: ConversationView,
    private val message: ZangiMessage
) : YoutubePlayerFragment.YoutubePlayerDismissListener {

    override fun disMiss() {
        // Clearing this flag marks the conversation view as no longer in YouTube playing mode.
        conversationView.youtubeVideoPlayingMode = false
    }

    override fun error() {
        // On error, the message text is handled as an ordinary link click. The !! throws if the
        // text is null.
        conversationView.conversationAdapter?.linkClickFunctional(message.msg!!, message)
    }
}
