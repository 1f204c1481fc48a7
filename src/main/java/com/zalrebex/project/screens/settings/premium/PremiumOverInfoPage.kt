/*
 * Shows an informational premium screen and, when its drawn button is pressed, starts
 * PremiumActivity and closes the host activity. onCreate picks the description string id from the
 * host activity's intent, and onCreateView passes it with the button label to
 * PremiumOverInfoPageView. A touch listener on that view then asks the view whether a press hit
 * the button.
 */
package com.zalrebex.project.screens.settings.premium

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalrebex.project.screens.BaseScreen
import app.resources2.StringResourceIds

class PremiumOverInfoPage : BaseScreen() {
    private var screen: PremiumOverInfoPageView? = null
    private var descResource: Int? = null

    private fun configureActionBar() {
        setHasOptionsMenu(true)
    }

    private fun openPremiumActivity() {
        startActivity(Intent(activity, PremiumActivity::class.java))
        activity?.finish()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun viewTouchInit() {
        // Returning the hit result consumes only button presses; all other touches go on to the
        // view.
        screen?.setOnTouchListener { _, motionEvent ->
            val result = screen!!.isButtonTouch(motionEvent)
            if (result) {
                openPremiumActivity()
            }
            result
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "description_text" extra reads as 0, which counts as "not given" and is
        // replaced with the passcode-case description.
        descResource = activity?.intent?.getIntExtra("description_text", 0) ?: 0
        if (descResource == 0) {
            descResource = StringResourceIds.premium_over_description_in_passCode_case
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With no context the view is never built, so the touch setup does nothing and null is
        // returned.
        context?.let {
            val map = mapOf(
                "description" to (descResource ?: StringResourceIds.premium_over_description_in_passCode_case),
                "buttonText" to StringResourceIds.premium
            )
            screen = PremiumOverInfoPageView(it, map)
        }
        configureActionBar()
        viewTouchInit()
        return screen
    }
}
