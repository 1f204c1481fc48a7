package com.zalrebex.project.screens

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import app.resources2.LayoutIds
import app.resources2.ResourceIds
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.screens.sms.AppModeNotifierActivity

/**
 * Host of every screen opened through ScreenService.showFragment: the fragment class comes in the
 * "FragmentName" extra, and the fragment is shown under a toolbar that serves as its action bar.
 * The fragment reads the rest of its input from this activity's intent.
 */
open class BaseFragmentActivity : AppModeNotifierActivity() {

    lateinit var toolbar: Toolbar

    companion object {
        private val TAG = BaseFragmentActivity::class.java.canonicalName
        const val FRAGMENT_NAME = "com.brilliant.connect.com.bd.FragmentName"

        /**
         * The last created host; cleared when that host is destroyed. Logout and language changes
         * finish it.
         */
        @JvmStatic
        var sInstance: BaseFragmentActivity? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sInstance = this
        setContentView(LayoutIds.base_fragment_activity)
        toolbar = findViewById(ResourceIds.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // After a re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            showFragmentFromIntent()
        }
    }

    private fun showFragmentFromIntent() {
        val fragmentClass = intent?.getSerializableExtra(FRAGMENT_NAME) as? Class<*>
        if (fragmentClass == null || !Fragment::class.java.isAssignableFrom(fragmentClass)) {
            Log.e(TAG, "No fragment to show: $fragmentClass")
            finish()
            return
        }
        val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, fragmentClass.name)
        fragment.arguments = intent.extras
        supportFragmentManager.beginTransaction()
            .replace(ResourceIds.main_layout_general, fragment, fragmentClass.name)
            .commit()
    }

    override fun onNewIntent(intent: android.content.Intent?) {
        super.onNewIntent(intent)
        // A single-top launch with another screen replaces the one shown.
        if (intent != null) {
            setIntent(intent)
            showFragmentFromIntent()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The fragment gets the item first; the toolbar's up arrow otherwise acts as back.
        if (super.onOptionsItemSelected(item)) {
            return true
        }
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return false
    }

    override fun onDestroy() {
        if (sInstance === this) {
            sInstance = null
        }
        super.onDestroy()
    }
}
