/*
 * Hosts a conversation screen inside a bare FrameLayout whose id is set to R.id.drawer_layout, so
 * ConversationService can place its content there. onCreate picks what to show in this order: a
 * conversation already pending on ConversationService, then a jid from a MsgNotification extra,
 * then a plain jid string extra, and finally no conversation at all. The activity keeps a weak
 * reference to itself in the companion, so other code can reach the live instance without keeping
 * a finished one in memory. Back presses pop fragments until one entry is left, then close the
 * activity.
 */
package com.zalrebex.zangi.screens

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.widget.FrameLayout
import com.zalrebex.zangi.core.utils.IntentKeys
import com.zalrebex.zangi.core.model.sms.MsgNotification
import com.zalrebex.zangi.screens.sms.AppModeNotifierActivity
import com.zalrebex.zangi.screens.sms.ConversationView
import com.brilliant.connect.com.bd.R
import java.lang.ref.WeakReference

class EmptyActivity : AppModeNotifierActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(R.anim.to_top_short, R.anim.to_out_short)
        super.onCreate(savedInstanceState)
        sInstance = WeakReference(this)
        val frameLayout = FrameLayout(this)
        setContentView(frameLayout)
        // The id must be set before the ConversationService calls below, because they address the
        // container by R.id.drawer_layout.
        frameLayout.id = R.id.drawer_layout
        if (ConversationService.conversation != null) {
            ConversationService.showConversation(ConversationService.conversation, this@EmptyActivity, R.id.drawer_layout)
            // Cleared after use, so a later creation does not show the same pending conversation
            // again.
            ConversationService.conversation = null
        } else {
            // When no conversation is pending, the launch intent must carry extras; without them
            // this line throws.
            val bundle = intent.extras!!
            val parcelable = bundle.getParcelable<Parcelable>(IntentKeys.MSG_NOTIFICATION)
            val notification = if (parcelable is MsgNotification) parcelable else null
            // A notification's jid takes priority over the string extra.
            val buddyJid = if (notification != null) notification.getJid() else bundle.getString("com.brilliant.connect.com.bd.c_jid", null)
            if (buddyJid != null) {
                if (notification != null) {
                    ConversationService.openConversation(buddyJid, this@EmptyActivity, notification.isGroup(), notification.getMsgId(), notification.getMsgText(), R.id.drawer_layout)
                } else {
                    // Without a notification the conversation opens as non-group, with no message
                    // id or text.
                    ConversationService.openConversation(buddyJid, this@EmptyActivity, false, null, null, R.id.drawer_layout)
                }
            } else {
                ConversationService.showConversation(null, this@EmptyActivity, R.id.drawer_layout)
            }
        }
    }

    override fun onBackPressed() {
        // With more than one back-stack entry, the default handling pops the top fragment.
        if (supportFragmentManager.backStackEntryCount > 1) {
            super.onBackPressed()
        } else {
            // When only a ConversationView is left, HomeActivity is started first, so closing the
            // conversation lands on the home screen.
            if (this.supportFragmentManager.fragments.size == 1 && this.supportFragmentManager.fragments[0] is ConversationView) {
                startActivity(Intent(this, HomeActivity::class.java))
            }
            finish()
        }
    }

    companion object {
        private var sInstance: WeakReference<EmptyActivity>? = null

        val instance: WeakReference<EmptyActivity>?
            get() = sInstance

        fun setInstance(sInstance: WeakReference<EmptyActivity>?) {
            Companion.sInstance = sInstance
        }
    }
}
