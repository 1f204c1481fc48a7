/*
 * A registration step that lets the user invite friends or skip ahead. Tapping find contacts
 * reuses a cached invite link, or fetches one on a background thread and posts the result back
 * through a Handler. That Handler is created in onCreateView, so the view must exist before any
 * click arrives. Skipping sends the user, through a weakly held listener, either to the
 * getting-started screen or to finishing the activity.
 */
package com.zalrebex.project.screens.register

import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.resources2.DrawableIds
import app.resources2.StringResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.services.impl.ZangiHTTPServices
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.screens.BaseScreen
import java.lang.ref.WeakReference

class FindContactsScreen : BaseScreen, FindContactScreenView.FindContactScreenViewDelegate {
    private lateinit var rootView: FindContactScreenView
    /**
     * Set only in onCreate and only when the host is a LoginActivity; otherwise it stays null and
     * every ?.get() call yields null.
     */
    var loginPagesListener: WeakReference<LoginPagesListener?>? = null
    private lateinit var handler: Handler
    private fun enableButtons(isEnable: Boolean) {
        rootView.enableButtons(isEnable)
    }

    /**
     * Cached invite link. Once a fetch succeeds, later taps go straight to the invite without
     * another network call.
     */
    private var deepLink: String? = null

    constructor () : super() {}

    private fun showHideProgress(isShowProgress: Boolean) {
        if (isShowProgress) {
            rootView.progressLayout.visibility = View.VISIBLE
        } else {
            rootView.progressLayout.visibility = View.GONE
        }
    }

    override fun findContactsClick() {

        // TextUtils.isEmpty is true for null as well as "", so both an unset and an empty link
        // lead to a fetch.
        if (!TextUtils.isEmpty(deepLink)) {
            if (activity != null && !activity!!.isFinishing()
            ) {
                inviteFriendsByRegistration(
                    activity,
                    loginPagesListener?.get(),
                    deepLink
                )
            }
        } else {

            // Showing progress and disabling the buttons stops repeated taps from starting
            // parallel fetches; both are undone on the UI thread whether the fetch succeeds or
            // fails.
            showHideProgress(true)
            enableButtons(false)
            // Fetch the invite link off the main thread, then handle it on the UI thread
            Thread {
                val result = ZangiHTTPServices.getInstance().getDeepLink(false)
                // Handler() was built on the main thread in onCreateView, so this block runs there
                // and may touch views.
                handler.post {
                    showHideProgress(false)
                    enableButtons(true)
                    // A null result and an empty body are both treated as a server error; deepLink
                    // stays unset, so the next tap tries again.
                    if (result == null || TextUtils.isEmpty(result.getBody())) {
                        showInfoMessage(StringResourceIds.not_connected_server_error);
                        return@post
                    }

                    deepLink = result.getBody()
                    // The activity may be gone or finishing by the time the fetch returns, so the
                    // invite is started only if it is still usable.
                    if (activity != null && !activity!!.isFinishing()
                    ) {
                        inviteFriendsByRegistration(
                            activity,
                            loginPagesListener?.get(),
                            result.getBody()
                        )
                    }
                }
            }.start()
        }
    }

    override fun noThanksClick() {
        // Getting started is shown only when the feature is enabled and the stored flag is still
        // false; if the flag is true or the feature is off, the activity finishes with a result.
        if (Constants.IS_GETTING_STARTED_ENABLED && !ZangiConfigurationService.getBoolean(
                "GETTING_STARTED_IS_ENDED",
                false
            )
        ) {
            loginPagesListener?.get()
                ?.showScreen(LoginActivity.ScreenEnum.GETTING_STARTED)
        } else {
            loginPagesListener?.get()
                ?.showScreen(LoginActivity.ScreenEnum.FINISH_ACTIVITY_WITH_RESULT)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (activity != null && activity is LoginActivity) {
            loginPagesListener = WeakReference(activity as LoginPagesListener)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        handler = Handler()
        // Falls back to the application context when the fragment has no context.
        rootView = if (context != null) {
            FindContactScreenView(context!!, WeakReference(this))
        } else {
            FindContactScreenView(MainApplication.mainContext!!, WeakReference(this))
        }

        val parentActivity: AppCompatActivity? = activity as AppCompatActivity?
        if (parentActivity != null){
            parentActivity.setSupportActionBar(rootView.toolBar)
        }
        if (parentActivity != null){
            parentActivity.getSupportActionBar()?.setDisplayShowHomeEnabled(true);
        }
        if (parentActivity != null){
            parentActivity.getSupportActionBar()?.setDisplayHomeAsUpEnabled(true)
        }
        if (parentActivity != null){
            parentActivity.getSupportActionBar()?.setHomeAsUpIndicator(
                ContextCompat.getDrawable(MainApplication.mainContext!!, DrawableIds.ic_arrow_back_blue)
            );
        }
        this.setHasOptionsMenu(true);
        // An empty title leaves only the back arrow on the toolbar.
        parentActivity?.supportActionBar?.setTitle("")

        return rootView
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow acts the same as the system back button.
            android.R.id.home -> {
                activity?.onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
