/*
 * Full-screen activity that hosts one ContactInfoFragmentView in a FrameLayout it creates in code.
 * onCreate stores itself in sInstance, and also in ConversationManager.contactInfoActivity when
 * ConversationManager has an activity. Both are weak references, so neither keeps the activity
 * from being collected. Back, pause, setConversation and add-to-contact results all go through the
 * lateinit fragment. openContactInfoFragment must therefore run in onCreate before any of them, or
 * the access throws.
 */
package com.zalrebex.project.screens

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import app.resources2.AnimationResources
import app.resources2.ResourceIds
import com.zalrebex.project.AbstractZangiActivity
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.screens.contacts.ContactInfoFragmentView
import com.zalrebex.project.screens.sms.AppModeNotifierActivity
import com.zalrebex.project.utils.ProjectUtils
import java.lang.ref.WeakReference

/**
 *
 * This activity shows the info of a contact.
 */
class ContactInfoActivity : AppModeNotifierActivity() {

    private var frameLayout: FrameLayout? = null
    lateinit var fragment: ContactInfoFragmentView
    var withoutAnimator: Boolean = false

    private fun openContactInfoFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        // Flushes transactions still queued on the manager before this replace is committed.
        supportFragmentManager.executePendingTransactions()
        fragment = ContactInfoFragmentView()
        // Tagged with the fragment's canonical class name so it can be looked up by tag.
        transaction.replace(ResourceIds.contact_info_activity_root_layout, fragment, ContactInfoFragmentView::class.java.canonicalName)
        transaction.commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == android.app.Activity.RESULT_OK) {
            // Only successful add-to-contact results are forwarded; other codes and cancelled
            // results stop here.
            if (requestCode == AbstractZangiActivity.ADD_TO_CONTACT_REQUEST_CODE) {
                fragment.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onBackPressed() {
        // With a conversation set, back closes the fragment with its animation instead of leaving
        // the activity.
        if (fragment.currentConversation != null) {
            fragment.closeFragmentWithAnimator()
        } else {
            super.onBackPressed()
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ProjectUtils.setPortraitOrientationToActivityIfNeeded(this)
        sInstance = WeakReference(this)

        // Opening from a current conversation skips the enter animation.
        if (ConversationManager.getCurrentConversation() != null) {
            overridePendingTransition(0, 0)
        }

        frameLayout = FrameLayout(this)
        setContentView(frameLayout)
        // The id is set before the fragment transaction, which uses it as the container.
        frameLayout?.id = ResourceIds.contact_info_activity_root_layout
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        openContactInfoFragment()
        if (ConversationManager.activity != null) {
            ConversationManager.contactInfoActivity = WeakReference(this)
        }
    }

    override fun onPause() {
        super.onPause()
        if (fragment.currentConversation != null || withoutAnimator) {
            // The exit animation becomes empty_anim when a conversation is set or withoutAnimator
            // is true.
            overridePendingTransition(0, AnimationResources.empty_anim)
        }
    }

    fun setConversation(conversation: Conversation?) {
        fragment.currentConversation = conversation
    }

    companion object {
        var sInstance: WeakReference<ContactInfoActivity>? = null
    }
}
