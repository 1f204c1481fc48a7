/*
 * Hosts a conversation screen in a bare FrameLayout given the drawer_layout id, which
 * ConversationManager is told to fill. onCreate opens a pending transfer conversation if one
 * exists, otherwise one named by notification or jid extras, otherwise an empty conversation. When
 * PassCodeController asks for it, a full-screen cover is placed over the content. The
 * UN_HIDE_CONTENT_HIDED_VIEW notification removes the cover, and onDestroy unregisters that
 * observer. Back presses that would leave the conversation start the Home or Main activity instead
 * and finish this one.
 */
package com.zalrebex.project.screens

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.zalrebex.project.MainActivity
import com.zalrebex.project.R
import com.zalrebex.project.ZangiEngine
import com.zalrebex.project.core.model.sms.MsgNotification
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.screens.sms.AppModeNotifierActivity
import com.zalrebex.project.screens.sms.ConversationView
import com.zalrebex.project.services.PassCodeController

import java.lang.ref.WeakReference

class EmptyActivity : AppModeNotifierActivity() {

    /**
     * Cover view built on first use by getHideContentView; the observer in onCreate removes this
     * same instance.
     */
    private var hideContentView: FrameLayout? = null

    override fun onDestroy() {
        super.onDestroy()
        Log.i(ConversationManager.TAG, "onDestroy EmptyActivity")
        NotificationCenter.removeObserver(this)
    }

    /**
     * Fills the parent with the background color so nothing beneath shows through; the empty click
     * listener also makes the cover clickable.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun getHideContentView(): FrameLayout? {
        if (hideContentView == null) {
            hideContentView = FrameLayout(this)
            hideContentView?.setBackgroundResource(R.color.background_color)
            val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            hideContentView?.layoutParams = layoutParams
            // Swallow all touches so the content underneath stays unreachable
            hideContentView?.setOnTouchListener { _, _ ->
                return@setOnTouchListener true
            }
            hideContentView?.setOnClickListener {
            }
        }
        return hideContentView
    }

    override fun onStart() {
        super.onStart()
    }

    companion object {
        /**
         * Weak so that this static field never keeps a destroyed activity alive; set in onCreate.
         */
        var sInstance: WeakReference<EmptyActivity>? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        PassCodeController.toWorkPassCode()
        // The theme is set before super.onCreate, as Android requires for it to take effect on the
        // window.
        setTheme(R.style.EmptyActivityTheme)
        overridePendingTransition(R.anim.to_top_short, R.anim.to_out_short)
        super.onCreate(savedInstanceState)
        sInstance = WeakReference<EmptyActivity>(this)
        val container = FrameLayout(this)
        setContentView(container)
        // The id must be on the container before ConversationManager places the conversation into
        // R.id.drawer_layout below.
        container.id = R.id.drawer_layout
        val jid: String?
        val notifyToStartConversation: MsgNotification?
        if (ConversationManager.transferConversation != null) {
            jid = null
            notifyToStartConversation = null
            ConversationManager.openConversation(ConversationManager.transferConversation, this, R.id.drawer_layout)
            ConversationManager.transferConversation = null
        } else {
            val bd = intent.extras
            notifyToStartConversation = bd?.getParcelable<Parcelable?>(Constants.NOTIFY_UNREAD_MSG) as? MsgNotification
            // The notification's jid takes precedence; the plain string extra is read only when no
            // MsgNotification was passed.
            jid = if (notifyToStartConversation != null) notifyToStartConversation.jid else bd?.getString("com.brilliant.connect.com.bd.c_jid", null)
            if (jid != null) {
                if (notifyToStartConversation != null) {
                    ConversationManager.openConversationWithJid(jid, notifyToStartConversation.displayEmail, this, notifyToStartConversation.isGroup, notifyToStartConversation.displayNumber, notifyToStartConversation.displayName, R.id.drawer_layout)
                } else {
                    ConversationManager.openConversationWithJid(jid, null, this, false, null, null, R.id.drawer_layout)
                }
            } else {
                // When no source yields a jid, the conversation screen still opens, with a null
                // conversation.
                ConversationManager.openConversation(null, this, R.id.drawer_layout)
            }
        }

        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.UN_HIDE_CONTENT_HIDED_VIEW) {
            container.removeView(hideContentView)
        }

        // The cover is added only when PassCodeController reports that it is needed.
        if (PassCodeController.checkNeedToAddHideContentView()) {
            container.addView(getHideContentView())
        }
    }

    override fun onBackPressed() {
        // With more than one back-stack entry, the default back behavior pops a screen; otherwise
        // the activity is left for another one.
        if (supportFragmentManager.backStackEntryCount > 1) {
            super.onBackPressed();
        } else {
            var intent: Intent? = null
            // Three fragment arrangements count as leaving a conversation: a single
            // ConversationView, an ImageCache-tagged fragment followed by one, or any pair
            // containing one. Each starts HomeActivity when the main activity exists, finishing an
            // older HomeActivity first, or MainActivity when it does not.
            if (supportFragmentManager.fragments.size == 1) {
                val item = supportFragmentManager.fragments[0]
                if (item is ConversationView) {
                    if (ZangiEngine.getMainActivity() != null) {
                        if (HomeActivity.getInstance() != null) {
                            HomeActivity.getInstance().finish()
                        }
                        intent = Intent(this, HomeActivity::class.java)
                        startActivity(intent)
                    } else {
                        intent = Intent(this, MainActivity::class.java)
                        startActivity(intent)
                    }
                }
            } else if (supportFragmentManager.fragments.size == 2 && (supportFragmentManager.fragments.get(0) as Fragment).tag == "ImageCache" && supportFragmentManager.fragments[1] is ConversationView) {
                if (ZangiEngine.getMainActivity() != null) {
                    if (HomeActivity.getInstance() != null) {
                        HomeActivity.getInstance().finish()
                    }
                    intent = Intent(this, HomeActivity::class.java)
                    startActivity(intent)
                } else {
                    intent = Intent(this, MainActivity::class.java)
                    startActivity(intent)
                }
            } else if (supportFragmentManager.fragments.size == 2 && (supportFragmentManager.fragments[0] is ConversationView || supportFragmentManager.fragments[1] is ConversationView)) {
                if (ZangiEngine.getMainActivity() != null) {
                    if (HomeActivity.getInstance() != null) {
                        HomeActivity.getInstance().finish()
                    }
                    intent = Intent(this, HomeActivity::class.java)
                    startActivity(intent)
                } else {
                    intent = Intent(this, MainActivity::class.java)
                    startActivity(intent)
                }
            }
            // When no arrangement matched, HomeActivity is still started, and any launch exception
            // is only printed.
            if (intent == null) {
                try {
                    startActivity(Intent(this, HomeActivity::class.java))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Records ACTIVITY_RECREATED before finishing on every back path that does not pop a
            // screen.
            ZangiConfigurationService.putBoolean("ACTIVITY_RECREATED", true, false)
            finish()
        }
    }

}
