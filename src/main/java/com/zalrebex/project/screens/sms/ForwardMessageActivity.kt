package com.zalrebex.project.screens.sms

import android.os.Bundle
import android.widget.FrameLayout
import app.resources2.ResourceIds
import com.zalrebex.project.core.utils.Constants

/**
 * Hosts the forward picker for messages handed over from outside a conversation: a share from
 * another app or the media browser. The title comes with the intent.
 */
class ForwardMessageActivity : AppModeNotifierActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this)
        container.id = ResourceIds.main_layout_general
        setContentView(container)
        val title = intent.getIntExtra(Constants.FORWARD_MESSAGE_TITLE, 0)
        if (title != 0) {
            supportActionBar?.setTitle(title)
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(ResourceIds.main_layout_general, ForwardMessageAndBalanceTransferFragment())
                .commit()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
