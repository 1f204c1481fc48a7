/*
 * Shows data-storage settings: the total cache size, a keep-media choice, and entries that open
 * cache usage or the auto-load media settings for Wi-Fi or mobile network. onCreate builds the UI,
 * computes conversation sizes on a worker thread, and then hands the list and a
 * jid-to-conversation map to the cache fragment on the UI thread. Sub-screens are swapped into a
 * container and pushed on the back stack. Back and up pop them, show the main views again and
 * refresh the title and size. The keep-media dialog reports a radio index back through
 * onRadioButtonClick, which stores the matching duration under LIVE_DURATION_SETTINGS.
 */
package com.zalrebex.project.screens.settings.more.settings

import android.content.ComponentCallbacks
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.resources2.StringResourceIds
import app.resources2.StyleIds
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.LiveDuration
import com.zalrebex.project.core.model.sms.info.ConversationSize
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.screens.sms.AppModeNotifierActivity
import java.lang.ref.WeakReference
import java.util.HashMap
import kotlin.concurrent.thread

class DataStorageActivity : AppModeNotifierActivity(), DataStorageActivityUi.DataStorageActivityUiDelegate , ZAlertDelegate{


    private var ui: DataStorageActivityUi? = null

    /**
     * Created once in onCreate and reused each time cache usage is opened, so it keeps the size
     * list and conversation map set there.
     */
    private var cacheFragment: CacheFragment? = null

    /**
     * A new instance replaces this each time an auto-load screen is opened; the up button asks the
     * latest one to save its seek bar progress.
     */
    private var autoLoadFragment: AutoLoadMediaFragment? = null

    /**
     * Setting a list shows its total size and passes it to the cache fragment; setting null only
     * stores null and leaves the UI unchanged.
     */
    var caches: List<ConversationSize>? = null
        set(value) {
            field = value
            if (value == null) {
                return
            }
            ui?.cacheSize?.text = ZangiEngineUtils.fileSizeToReadableStr(ConversationSize.getTotalSize(field))
            cacheFragment?.conversationSizeList = field
        }

    /**
     * Reads the list again through ConversationSize.getList() on the calling thread, which is the
     * UI thread when returning from a sub-screen.
     */
    private fun setTotalCacheSize() {
        val cashSize = ZangiEngineUtils.fileSizeToReadableStr(ConversationSize.getTotalSize(ConversationSize.getList()))
        ui?.apply {
            cacheSize?.text = cashSize
        }
    }

    /**
     * Restores the main screen after a sub-screen is popped: cache size, title and UI
     * configuration.
     */
    private fun configureDataBeforeBack() {
        setTotalCacheSize()
        setTitle(StringResourceIds.data_storage)
        ui?.configure()
    }

    /**
     * Marks the saved duration in the dialog. A stored one-month value gives index 2, nothing
     * stored falls back to FOREVER and gives 3, and a value matching none stays at 0. The index
     * follows the order of the buttons array.
     */
    private fun showAlert(buttons: Array<String>) {
        val defaultValue = LiveDuration.KeepMediaEnums.FOREVER.value.toLong()
        val liveDuration = ZangiConfigurationService.getLong("LIVE_DURATION_SETTINGS", defaultValue)
        var selectedIndex = 0
        if (liveDuration == LiveDuration.KeepMediaEnums.THREE_DAY.value?.toLong()) {
            selectedIndex = 0
        } else if (liveDuration == LiveDuration.KeepMediaEnums.ONE_WEEK.value?.toLong()) {
            selectedIndex = 1
        } else if (liveDuration == LiveDuration.KeepMediaEnums.ONE_MONTH.value?.toLong()) {
            selectedIndex = 2
        } else if (liveDuration == LiveDuration.KeepMediaEnums.FOREVER.value.toLong()) {
            selectedIndex = 3
        }
        val builder = AlertDialog.Builder(this, StyleIds.CustomAlertDialog)
        builder.setCancelable(true)
        // The dialog view reaches this activity only through a weak reference, and it receives its
        // own dialog, also weakly held, after create.
        val view = ZAlertScreen(this, buttons, selectedIndex, WeakReference<ZAlertDelegate>(this))
        view.title = resources.getString(StringResourceIds.keep_media)
        builder.setView(view)
        builder.create().apply {
            view.alert = WeakReference(this)
        }.show()
    }

    /**
     * The button order (three days, one week, one month, forever) must match indices 0 to 3 in
     * showAlert and onRadioButtonClick.
     */
    override fun keepMediaDialog() {
        showAlert(arrayOf(resources.getString(StringResourceIds.three_days),resources.getString(StringResourceIds.one_week),resources.getString(StringResourceIds.one_month),resources.getString(StringResourceIds.forever)))
    }

    /**
     * Unlike the up button, this path pops without asking the auto-load fragment to save its
     * progress.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
            ui?.containerFragment?.visibility = View.GONE
            ui?.containerViews?.visibility = View.VISIBLE
            configureDataBeforeBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = DataStorageActivityUi(this)
        setContentView(ui)
        ui?.delegate = this
        ui?.configure()
        cacheFragment = CacheFragment()
        // Cache sizes are computed off the main thread, then shown on the UI thread
        thread {
            val list = ConversationSize.getList()
            val totalSize = ConversationSize.getTotalSize(list)
            this.runOnUiThread {
                caches = list
                ui?.cacheProgress?.visibility = View.GONE
                ui?.cacheSize?.visibility = View.VISIBLE
                ui?.cacheSize?.text = ZangiEngineUtils.fileSizeToReadableStr(totalSize)
                cacheFragment?.conversationSizeList = caches
                // Conversation lookups per jid run here on the UI thread; jids with no
                // conversation are left out of the map.
                val map = HashMap<String?, Conversation?>()
                list.forEach{
                    val conversationItemByChat = StorageService.getConversationItemByChat(it.jid)
                    if (conversationItemByChat != null) {
                        map.put(it.jid, conversationItemByChat)
                    }
                }

                cacheFragment?.mConversationListMap = map

                // Cache usage can be opened only after the sizes and the map are in place.
                ui?.cacheUsage?.isEnabled = true
            }
        }
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                if (supportFragmentManager.backStackEntryCount > 0) {
                    // Only the first fragment in the manager is checked; if it is an auto-load
                    // screen, its progress is saved before the pop.
                    val p = supportFragmentManager.fragments[0]
                    when (p) {
                        is AutoLoadMediaFragment -> {
                            autoLoadFragment?.saveSeekBarProgress()
                        }
                    }
                    supportFragmentManager.popBackStack()
                    ui?.containerFragment?.visibility = View.GONE
                    ui?.containerViews?.visibility = View.VISIBLE
                    configureDataBeforeBack()
                } else {
                    super.onBackPressed()
                }
            }
        }
        // Reports every item as handled, including items other than home.
        return true
    }

    /**
     * id is the radio index from the keep-media dialog. Each case stores the matching duration and
     * updates the shown label, and any other id does nothing.
     */
    override fun onRadioButtonClick(id: Int) {
        when (id) {
        0 ->{
            ZangiConfigurationService.putLong("LIVE_DURATION_SETTINGS",LiveDuration.KeepMediaEnums.THREE_DAY.value?.toLong()!!,true)
            ui?.keepMediaMode?.text = resources.getString(StringResourceIds.three_days)
        }
        1 -> {
            ZangiConfigurationService.putLong("LIVE_DURATION_SETTINGS",LiveDuration.KeepMediaEnums.ONE_WEEK.value?.toLong()!!,true)
            ui?.keepMediaMode?.text = resources.getString(StringResourceIds.one_week)
        }
        2 -> {
            ZangiConfigurationService.putLong("LIVE_DURATION_SETTINGS",LiveDuration.KeepMediaEnums.ONE_MONTH.value?.toLong()!!,true)
            ui?.keepMediaMode?.text = resources.getString(StringResourceIds.one_month)
        }
        3 -> {
            ZangiConfigurationService.putLong("LIVE_DURATION_SETTINGS",LiveDuration.KeepMediaEnums.FOREVER.value.toLong(),true)
            ui?.keepMediaMode?.text = resources.getString(StringResourceIds.forever)
        }
          }
    }

    override fun onResume() {
        super.onResume()
        title = getString(StringResourceIds.data_storage)
    }

    /**
     * Shows a short toast and does not pass the callback on to super, so the callback is not
     * registered.
     */
    override fun registerComponentCallbacks(callback: ComponentCallbacks?) {
        Toast.makeText(this,"Callback", Toast.LENGTH_SHORT).show()
    }

    override fun replaceFragment(view: Int, fragmentTyp: DataStorageActivityUi.FragmentTyp) {
        // tag is the cache fragment's class name, and it is the back-stack name looked up for all
        // three fragment types.
        val tag = cacheFragment?.let { it::class.java.name }
        val fm = supportFragmentManager
        if(fragmentTyp == DataStorageActivityUi.FragmentTyp.CASHEUSAGE){
            // Flag 0 pops down to an existing cache-usage entry and keeps it; the fragment is
            // pushed again only if no such entry exists.
            if (!fm.popBackStackImmediate(tag,0)) {
                cacheFragment?.let {
                    replaceFragment(it, tag!!, view,fm)
                }
            }
        }else if(fragmentTyp == DataStorageActivityUi.FragmentTyp.VIAWIFI){
            // Flag 1 is POP_BACK_STACK_INCLUSIVE. When a cache-usage entry is on the stack, it and
            // everything above it are popped and no auto-load screen is opened. Otherwise a new
            // AutoLoadMediaFragment is pushed with WIFI as its connectionType argument.
            if (!fm.popBackStackImmediate(tag,1)) {
                autoLoadFragment = AutoLoadMediaFragment()
                val tag = autoLoadFragment!!::class.java.name
                val bundle = Bundle()
                bundle.putSerializable("connectionType", ConnectionType.WIFI)
                autoLoadFragment?.arguments = bundle
                replaceFragment(autoLoadFragment!!, tag, view,fm)
            }
        }else if(fragmentTyp == DataStorageActivityUi.FragmentTyp.VIMOBILENETWORK){
            // Same as the Wi-Fi case, but with CELLULAR as the connectionType.
            if (!fm.popBackStackImmediate(tag,1)) {
                autoLoadFragment = AutoLoadMediaFragment()
                val bundle = Bundle()
                bundle.putSerializable("connectionType", ConnectionType.CELLULAR)
                autoLoadFragment?.arguments = bundle
                val tag = autoLoadFragment!!::class.java.name
                replaceFragment(autoLoadFragment!!, tag, view,fm)
            }
        }


    }


    /**
     * Replaces whatever is in the container and records the step under tag, so a pop by name can
     * undo it. commit does not run at once; it is scheduled on the main thread.
     */
    private fun replaceFragment(fragment: Fragment, tag: String, view: Int,fm: FragmentManager) {
        val ft: FragmentTransaction = fm.beginTransaction()
        ft.replace(view, fragment)
        ft.addToBackStack(tag)
        ft.commit()
    }
}
