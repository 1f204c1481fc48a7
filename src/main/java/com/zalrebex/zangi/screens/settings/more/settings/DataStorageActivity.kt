/*
 * Shows a data-storage settings screen with the combined size of per-conversation caches and a
 * keep-media duration choice. onCreate builds the layout and loads the cache list on a background
 * thread. The result is posted to the UI thread and assigned to caches, whose setter updates the
 * total-size text and hands the list to cacheFragment. Fragments opened through replaceFragment
 * are pushed on the back stack under their class name. Back and Up pop one entry, switch back to
 * the list layout, recompute the total and reset the title. keepMediaDialog reads and writes the
 * LIVE_DURATION_SETTINGS value and shows the chosen label in keepMediaText.
 */
package com.zalrebex.zangi.screens.settings.more.settings

import android.content.ComponentCallbacks
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import com.zalrebex.zangi.ZangiEngine
import com.zalrebex.zangi.core.utils.IntentKeys
import com.zalrebex.zangi.core.utils.FileSizeFormatter
import com.zalrebex.zangi.core.model.sms.LiveDuration
import com.zalrebex.zangi.core.model.sms.info.ConversationSize
import com.zalrebex.zangi.screens.sms.AppModeNotifierActivity
import com.zalrebex.zangi.utils.UiTextView
import com.zalrebex.zangi.utils.AlertDialogUtils
import com.brilliant.connect.com.bd.R
import org.jetbrains.anko.setContentView
import kotlin.concurrent.thread

class DataStorageActivity : AppModeNotifierActivity() {

    /**
     * Built in onCreate. Every later use asserts it is non-null with !!, so any method touching it
     * must run after onCreate.
     */
    private var ui: DataStorageLayout? = null
    /**
     * Receives the cache list through showCaches each time a non-null list is assigned to caches.
     */
    var cacheFragment: CacheFragment? = null
    private var currentFragment: Fragment? = null

    /**
     * Assigning a list refreshes both the total-size label and the fragment, so callers only need
     * to set this property.
     */
    var caches: List<ConversationSize>? = null
        set(value) {
            field = value
            // A null list is stored, but nothing on screen is refreshed.
            if (value == null) return
            // The ui check lets the setter run before the layout exists without throwing.
            if (this.ui != null) {
                this.ui!!.totalSizeText()!!.text = FileSizeFormatter.formatFileSize(ConversationSize.getTotalSize(value))
            }
            this.cacheFragment?.showCaches(value)
        }

    override fun onResume() {
        super.onResume()
        // The title is rebuilt as a span carrying the app typeface on each resume.
        title = AlertDialogUtils.typefaceSpannable( UiTextView.typeface(), this.getString(R.string.data_storage))
    }

    override fun registerComponentCallbacks(callback: ComponentCallbacks?) {

        Toast.makeText(this, "Callback", Toast.LENGTH_SHORT).show()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = DataStorageLayout(this)
        ui!!.setContentView(this)

        cacheFragment = CacheFragment()

        // Cache sizes are computed off the main thread, then shown on the UI thread
        thread {
            val caches = ConversationSize.getList()
            val total = ConversationSize.getTotalSize(caches)
            runOnUiThread {
                // The setter already sets the total text and calls showCaches. The lines below
                // also hide the spinner, show the label and apply the typeface.
                this.caches = caches
                ui!!.progressBar()!!.visibility = View.GONE
                ui!!.totalSizeText()!!.visibility = View.VISIBLE
                ui!!.totalSizeText()!!.text = FileSizeFormatter.formatFileSize(total)
                cacheFragment?.showCaches(this.caches)
                ui!!.totalSizeText()!!.typeface = UiTextView.typeface()
            }
        }

        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

    }

    fun replaceFragment(resourceId: Int, fragment: Fragment) {
        currentFragment = fragment
        // The fragment's class name is the back-stack tag, so opening the same fragment class
        // twice reuses one entry.
        val backStateName = fragment.javaClass.name
        val manager = supportFragmentManager
        // Flag 0 pops down to the entry with this name and keeps that entry. If it exists, no new
        // transaction is made and the passed instance is only recorded in currentFragment.
        val fragmentPopped = manager.popBackStackImmediate(backStateName, 0)
        if (!fragmentPopped) {
            val transaction = manager.beginTransaction()
            transaction.replace(resourceId, fragment)
            transaction.addToBackStack(backStateName)
            transaction.commit()
        }
    }

    override fun onBackPressed() {
        val manager = supportFragmentManager
        // With an empty back stack, the default back handling runs instead.
        if (manager.backStackEntryCount > 0) {
            // popBackStack runs asynchronously, while the layout visibility below changes at once.
            supportFragmentManager.popBackStack()
            ui!!.infoLayout()!!.visibility = View.GONE
            ui!!.listLayout()!!.visibility = View.VISIBLE
            // Recomputes the list synchronously on the UI thread rather than reusing caches.
            setTotalCacheSize()
            title = AlertDialogUtils.typefaceSpannable( UiTextView.typeface(), this.getString(R.string.data_storage))
        } else {
            super.onBackPressed()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            // Up mirrors onBackPressed: it pops one fragment if any exists, otherwise it falls
            // through to the default back handling.
            android.R.id.home -> {
                val manager = supportFragmentManager
                if (manager.backStackEntryCount > 0) {
                    supportFragmentManager.popBackStack()
                    ui!!.infoLayout()!!.visibility = View.GONE
                    ui!!.listLayout()!!.visibility = View.VISIBLE
                    setTotalCacheSize()
                    title = AlertDialogUtils.typefaceSpannable( UiTextView.typeface(), this.getString(R.string.data_storage))
                } else {
                    super.onBackPressed()
                }
            }
        }
        // Returns true for every item, including ones not matched above.
        return true
    }

    private fun setTotalCacheSize(){
        val caches = ConversationSize.getList()
        val total = ConversationSize.getTotalSize(caches)
        val recSize = FileSizeFormatter.formatFileSize(total)
        this.ui!!.totalSizeText()!!.text = recSize
    }

    fun keepMediaDialog(){
        val alertDialog = AlertDialogUtils.createAlertDialogBuilder(this)
        alertDialog.setTitle(AlertDialogUtils.typefaceSpannable( UiTextView.typeface(), this.resources.getString(R.string.keep_media)))
        alertDialog.setCancelable(true)
        // The index of each entry must match both the checkedItem mapping and the click handler
        // below.
        val items = arrayOfNulls<CharSequence>(4)
        items[0] = AlertDialogUtils.typefaceSpannable( UiTextView.typeface(), this.resources.getString(R.string.three_days))
        items[1] = AlertDialogUtils.typefaceSpannable( UiTextView.typeface(),this.resources.getString(R.string.one_week))
        items[2] = AlertDialogUtils.typefaceSpannable( UiTextView.typeface(),this.resources.getString(R.string.one_month))
        items[3] = AlertDialogUtils.typefaceSpannable( UiTextView.typeface(), this.resources.getString(R.string.forever))
        // If the key was never stored, the FOREVER value is used, so the dialog preselects index
        // 3.
        val savedDuration = ZangiEngine.getInstance().getSettingsService().get("LIVE_DURATION_SETTINGS", LiveDuration.KeepMediaEnums.FOREVER.value)
        // The default is 0, so THREE_DAY or any unrecognised stored value checks the first item.
        // For example, a stored ONE_MONTH value gives index 2.
        var checkedItem = 0
        if (savedDuration != LiveDuration.KeepMediaEnums.THREE_DAY.value) {
            if (savedDuration == LiveDuration.KeepMediaEnums.ONE_WEEK.value) {
                checkedItem = 1
            } else if (savedDuration == LiveDuration.KeepMediaEnums.ONE_MONTH.value) {
                checkedItem = 2
            } else if (savedDuration == LiveDuration.KeepMediaEnums.FOREVER.value) {
                checkedItem = 3
            }
        }
        // Each tap persists the matching value right away and updates the label, with no separate
        // confirm step.
        alertDialog.setSingleChoiceItems(items, checkedItem) { dialog, item ->
            when (item) {
                0 -> {
                    ZangiEngine.getInstance().getSettingsService().put("LIVE_DURATION_SETTINGS", LiveDuration.KeepMediaEnums.THREE_DAY.value)
                    ui!!.keepMediaText()!!.text = this.resources.getString(R.string.three_days)
                }
                1 -> {
                    ZangiEngine.getInstance().getSettingsService().put("LIVE_DURATION_SETTINGS", LiveDuration.KeepMediaEnums.ONE_WEEK.value)
                    ui!!.keepMediaText()!!.text = this.resources.getString(R.string.one_week)
                }
                2 -> {
                    ZangiEngine.getInstance().getSettingsService().put("LIVE_DURATION_SETTINGS", LiveDuration.KeepMediaEnums.ONE_MONTH.value)
                    ui!!.keepMediaText()!!.text = this.resources.getString(R.string.one_month)
                }
                3 -> {
                    ZangiEngine.getInstance().getSettingsService().put("LIVE_DURATION_SETTINGS", LiveDuration.KeepMediaEnums.FOREVER.value)
                    ui!!.keepMediaText()!!.text = this.resources.getString(R.string.forever)
                }
                else -> {
                }
            }
            // Any selection closes the dialog, even an index outside 0–3.
            dialog.dismiss()
        }
        val alert = alertDialog.create()
        alert.setCanceledOnTouchOutside(true)
        alert.show()
        // The width comes from IntentKeys.ALERT_DIALOG_WIDTH, and -2 is the standard WRAP_CONTENT
        // height.
        alert.window!!.setLayout(IntentKeys.ALERT_DIALOG_WIDTH, -2)
    }
}
