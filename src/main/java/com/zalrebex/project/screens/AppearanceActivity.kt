/*
 * Shows the appearance settings: an AppearanceScreen becomes the content view, its toolbar serves
 * as the action bar with a back arrow, and AppearanceFragment fills the container view. The home
 * button finishes the activity, and reload() swaps it for a fresh instance.
 */
package com.zalrebex.project.screens

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.core.content.ContextCompat
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import com.zalrebex.project.screens.settings.more.settings.AppearanceFragment
import com.zalrebex.project.screens.sms.AppModeNotifierActivity
import com.zalrebex.project.screens.ui.AppearanceScreen

class AppearanceActivity : AppModeNotifierActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val screen = AppearanceScreen(this)
        setContentView(screen)
        // Turns off the enter animation, so a restart through reload() shows no transition.
        overridePendingTransition(0, 0)
        setSupportActionBar(screen.toolbar)
        val bar = supportActionBar
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true)
            bar.setDisplayShowHomeEnabled(true)
            val back = ContextCompat.getDrawable(this, DrawableIds.ic_arrow_back)
            bar.setHomeAsUpIndicator(back)
        }

        supportFragmentManager.beginTransaction()
            .replace(ResourceIds.container_view, AppearanceFragment())
            .commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    fun reload() {
        // The new instance runs onCreate again, so the screen and the fragment are built anew.
        finish()
        startActivity(Intent(this, AppearanceActivity::class.java))
    }
}
