package com.zalrebex.project

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.google.android.material.tabs.TabLayout
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.databinding.HomeActivityLollipopBinding
import com.zalrebex.project.enums.ActivityAction
import com.zalrebex.project.enums.ActivityNavigation
import com.zalrebex.project.managers.LoginManager
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.HomeActivity
import com.zalrebex.project.screens.register.RegistrationActivity
import com.zalrebex.project.screens.sms.search.simplesearchview.SimpleSearchView
import java.lang.ref.WeakReference

/**
 * The launcher, and the home screen it opens. A signed-in user (the engine started, or auto-login
 * on) stays on the home screen; anyone else is sent to registration first, for the result 4854,
 * and the home screen is built again once the login is through.
 */
class MainActivity : HomeActivity() {

    var binding: HomeActivityLollipopBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = HomeActivityLollipopBinding.bind(findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))
        setInstance(this)
        if (!Engine.getInstance().ismStarted2() && !LoginManager.autoLogin) {
            LoginManager.firstLogin = true
            screenService.startRegistrationScreen(RegistrationActivity.StackEnum.ENTER_USER_ID)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RegistrationActivity.HTTP_REGISTRATION_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK &&
            data?.getSerializableExtra(RegistrationActivity.BUNDLE_REGISTRATION_FINISH_RESULT_KEY) == ActivityNavigation.SHOW_HOME_SCREEN) {
            createUI()
        }
    }

    /**
     * A conversation shown through the screen service (the "action" to show a chat, with the
     * conversation's jid) opens over the home screen.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.getIntExtra("action", -1) == ActivityAction.ACTION_SHOW_SMS.ordinal) {
            ConversationManager.openConversationWithBundle(intent.extras, this, R.id.drawer_layout)
        }
    }

    /** Builds the home screen again for the user who has just signed in. */
    fun createUI() {
        recreate()
    }

    fun getTabLayout(): TabLayout? = tabLayout

    /** Takes the passcode cover off the home screen once the code is accepted. */
    fun changeUIVisibilityIfPasscodeEnabled(isEnabled: Boolean) {
        if (!isEnabled) {
            NotificationCenter.postNotificationName(NotificationCenter.NotificationType.UN_HIDE_CONTENT_HIDED_VIEW, null)
        }
    }

    /**
     * The chats tab's search bar: laid over the toolbar (same place in the root layout) and hidden
     * until the search menu item is tapped.
     */
    val searchView: SimpleSearchView? by lazy {
        val toolbar = binding?.toolbar ?: return@lazy null
        val parent = toolbar.parent as? ViewGroup ?: return@lazy null
        val lp = toolbar.layoutParams
        val params = if (lp is RelativeLayout.LayoutParams) RelativeLayout.LayoutParams(lp) else ViewGroup.LayoutParams(lp)
        SimpleSearchView(this).also { parent.addView(it, parent.indexOfChild(toolbar) + 1, params) }
    }

    override fun onDestroy() {
        if (getInstance()?.get() === this) {
            setInstance(null)
        }
        super.onDestroy()
    }

    companion object {
        @get:JvmName("getInstanceRef")
        @set:JvmName("setInstanceRef")
        var instance: WeakReference<MainActivity>? = null

        fun getInstance(): WeakReference<MainActivity>? = instance

        fun setInstance(activity: MainActivity?) {
            instance = if (activity == null) null else WeakReference(activity)
        }
    }
}
