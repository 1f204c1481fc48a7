package com.zalrebex.project

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.core.content.ContextCompat
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import com.zalrebex.project.screens.settings.more.settings.ChatSettingsFragment
import com.zalrebex.project.screens.sms.AppModeNotifierActivity
import com.zalrebex.project.screens.ui.AppearanceScreen

/**
 * Hosts ChatSettingsFragment (More > Chat settings) under a toolbar with a back arrow. The
 * fragment calls reload() after a dark/light change, so the screen is built again in the new
 * palette.
 */
class ChatSettingsActivity : AppModeNotifierActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val screen = AppearanceScreen(this)
        setContentView(screen)
        // No transition, so a restart from reload() does not look like a new screen opening.
        overridePendingTransition(0, 0)
        setSupportActionBar(screen.toolbar)
        val bar = supportActionBar
        if (bar != null) {
            bar.setTitle(StringResourceIds.chat_settings)
            bar.setDisplayHomeAsUpEnabled(true)
            bar.setDisplayShowHomeEnabled(true)
            bar.setHomeAsUpIndicator(ContextCompat.getDrawable(this, DrawableIds.ic_arrow_back))
        }
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(ResourceIds.container_view, ChatSettingsFragment())
                .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /** Restarts the activity so the whole screen picks up the appearance change. */
    fun reload() {
        finish()
        startActivity(Intent(this, ChatSettingsActivity::class.java))
    }
}
