/*
 * Application subclass that holds process-wide state and reacts to changes in the device setup.
 * The companion object holds the shared thread pools, a main-thread Handler, contexts that are
 * held weakly, and a crash-logging helper. attachBaseContext applies the stored language before
 * the application is created. onCreate then publishes the instance, runs the preparation steps,
 * loads native code and settles the light or dark appearance. onConfigurationChanged handles three
 * kinds of change: a new screen density, a new device language while the app follows the device,
 * and a new night mode. The first two finish the known activities and kill the process. The last
 * clears cached graphics. Open members with neutral defaults let a subclass supply version data
 * and push and map factories.
 */
package com.zalrebex.project

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics

import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDexApplication

import com.zalrebex.project.core.color.enums.AppAppearanceMode
import com.zalrebex.project.core.color.managers.ZColorsManger
import com.zalrebex.project.core.managers.AudioRecordManager
import com.zalrebex.project.core.managers.DrawableManager
import com.zalrebex.project.core.managers.PaintManager
import com.zalrebex.project.core.managers.SystemServiceManager
import com.zalrebex.project.core.services.impl.PathManager
import com.zalrebex.project.core.services.impl.RegistrationService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.BackgroundManager
import com.zalrebex.project.core.utils.CacheManager
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder
import com.zalrebex.project.managers.PrepareManager
import com.zalrebex.project.map.IMapKit
import com.zalrebex.project.map.IZMapView
import com.zalrebex.project.push.DeviceServices
import com.zalrebex.project.push.IPushKit
import com.zalrebex.project.screens.BaseFragmentActivity
import com.zalrebex.project.services.PassCodeController
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.utils.FastDataTimeUtils

import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.concurrent.BlockingQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

open class MainApplication : MultiDexApplication() {

    companion object {
        var needToUpdateApp: Boolean = false

        /**
         * Assigned as the first step of onCreate. Reading it earlier, for example through
         * mainContext or getSharedInstance, throws UninitializedPropertyAccessException.
         */
        lateinit var sharedInstance: MainApplication

        /**
         * Fixed pool of four threads with an unbounded queue, so tasks beyond four wait instead of
         * being rejected.
         */
        val executorService: ExecutorService = Executors.newFixedThreadPool(4)

        /**
         * The maximum is max(6, 2 × cores − 1), so 8 cores give 15. A ThreadPoolExecutor adds
         * threads above its core size only when its queue refuses a task. An unbounded
         * LinkedBlockingQueue never refuses one, so this pool and the others built the same way
         * run four threads and queue the rest.
         */
        var _mainExecutor2 =
            ThreadPoolExecutor(4, Math.max(6, Runtime.getRuntime().availableProcessors() * 2 - 1), 500, TimeUnit.MILLISECONDS, LinkedBlockingQueue<Runnable>())


        private var mainHandlerRef: Handler? = null

        @get:JvmName("mainHandlerValue")
        val mainHandler: Handler
            get() {
                // The Handler on the main looper is created on first access and reused after that.
                if (mainHandlerRef == null) {
                    mainHandlerRef = Handler(Looper.getMainLooper())
                }
                return mainHandlerRef!!
            }

        fun getMainContext(): Context {
            return sharedInstance
        }

        @get:JvmName("mainContextValue")
        val mainContext: Context
            get() = sharedInstance

        @JvmName("getSharedInstanceValue")
        fun getSharedInstance(): MainApplication = sharedInstance

        @get:JvmName("mainExecutor2Value")
        val mainExecutor2: ThreadPoolExecutor
            get() = _mainExecutor2

        fun getMainHandler(): Handler = mainHandler

        fun getMainExecutor2(): ThreadPoolExecutor {
            return _mainExecutor2
        }

        val _requestServiceExecutor =
            ThreadPoolExecutor(4, Math.max(6, Runtime.getRuntime().availableProcessors() * 2 - 1), 500, TimeUnit.MILLISECONDS, LinkedBlockingQueue<Runnable>())

        val requestServiceExecutor: ThreadPoolExecutor
            get() = _requestServiceExecutor

        /**
         * Held weakly so that an Activity context stored here can still be garbage-collected.
         * Passing null to the setter clears it.
         */
        private var callContextRef: WeakReference<Context>? = null
        val callContext: Context?
            get() = callContextRef?.get()

        fun setCallContext(context: Context?) {
            callContextRef = if (context == null) null else WeakReference(context)
        }

        private var conversationViewContextRef: WeakReference<Context>? = null

        fun setConversationViewContext(context: Context?) {
            conversationViewContextRef = if (context == null) null else WeakReference(context)
        }

        /**
         * Throws if no context was set or the context has been collected. conversationViewContext
         * returns null in that case instead.
         */
        fun getConversationViewContext(): Context {
            return conversationViewContextRef!!.get()!!
        }

        @get:JvmName("conversationViewContextValue")
        val conversationViewContext: Context?
            get() = conversationViewContextRef?.get()


        val projectWrapperExecutor =
            ThreadPoolExecutor(4, Math.max(6, Runtime.getRuntime().availableProcessors() * 2 - 1), 500, TimeUnit.MILLISECONDS, LinkedBlockingQueue<Runnable>())

        val signalingExecutor =
            ThreadPoolExecutor(4, Math.max(6, Runtime.getRuntime().availableProcessors() * 2 - 1), 500, TimeUnit.MILLISECONDS, LinkedBlockingQueue<Runnable>())


        val globalExecutor =
            ThreadPoolExecutor(4, Math.max(6, Runtime.getRuntime().availableProcessors() * 2 - 1), 500, TimeUnit.MILLISECONDS, LinkedBlockingQueue<Runnable>())

        val nativeThread =
            ThreadPoolExecutor(4, Math.max(6, Runtime.getRuntime().availableProcessors() * 2 - 1), 500, TimeUnit.MILLISECONDS, LinkedBlockingQueue<Runnable>())

        /**
         * This queue backs onlineStatusExecutor. The executor keeps the instance it received at
         * construction, so assigning a new queue here does not change what the executor uses.
         */
        var onlineStatusQueue: BlockingQueue<Runnable> = LinkedBlockingQueue<Runnable>()

        /**
         * Core size is two here, with the same unbounded-queue behavior as the pools above.
         */
        val onlineStatusExecutor =
            ThreadPoolExecutor(2, Math.max(6, Runtime.getRuntime().availableProcessors() * 2 - 1), 500, TimeUnit.MILLISECONDS, onlineStatusQueue)

        /**
         * Forty threads at normal priority. Core threads do not time out by default, so the 500 ms
         * keep-alive does not shrink this pool.
         */
        val transferExecutor =
            ThreadPoolExecutor(40, 40, 500, TimeUnit.MILLISECONDS, LinkedBlockingQueue<Runnable>()) { runnable -> val th = Thread(runnable); th.priority = Thread.NORM_PRIORITY; th }

        /**
         * Two threads at minimum priority, so contact work yields to the other pools.
         */
        val contactExecutor =
            ThreadPoolExecutor(2, 2, 500, TimeUnit.MILLISECONDS, LinkedBlockingQueue<Runnable>()) { runnable -> val th = Thread(runnable); th.priority = Thread.MIN_PRIORITY; th }

        /**
         * Logs the error and each stack frame, releases audio tracks and posts CRASH before
         * delegating. Those steps must come first because the delegate handler normally ends the
         * process. When the handler is null, nothing is delegated.
         */
        private fun handleCrash(handler: Thread.UncaughtExceptionHandler?, thread: Thread, throwable: Throwable) {
            Log.e("MainApplication", "\n!!!!!!!!!!Crash!!!!!!!!!\n")
            Log.e("MainApplication", throwable.toString())
            Log.e("MainApplication", throwable.message)
            for (stackTraceElement in throwable.stackTrace) {
                Log.e("MainApplication", stackTraceElement.className + " " + stackTraceElement.methodName + " " + stackTraceElement.lineNumber + "\n")
            }
            AudioRecordManager.releaseAudioTracks()

            NotificationCenter.postNotificationName(NotificationCenter.NotificationType.CRASH, null)

            handler?.uncaughtException(thread, throwable)
        }

        var isFirstTimeOpenAppNeedShowAccessLimitDialog = true
    }

    /**
     * Runs at construction, before attachBaseContext and onCreate, so vector resources are enabled
     * before any resource is inflated.
     */
    init {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    @SuppressLint("ChromeOsOnConfigurationChanged")
    override fun onConfigurationChanged(newConfig: Configuration) {
        // If no density was stored yet, the default 0 differs from any real density. The first
        // configuration change then records, say, 440 and also takes this restart path.
        val savedScreenResolution: Int = ZangiConfigurationService.getInt("screen_resolution", 0).toInt()
        val newScreenResolution: Int = newConfig.densityDpi
        if (savedScreenResolution != newScreenResolution) {
            // The new density is stored before the process is killed, so the next launch matches
            // it and does not restart again.
            ZangiConfigurationService.putInt("screen_resolution", newScreenResolution, true)
            if (MainActivity.getInstance() != null) {
                val mainActivity: MainActivity? = MainActivity.getInstance()?.get()
                if (mainActivity != null) {
                    mainActivity.finish()
                }
            }
            if (BaseFragmentActivity.sInstance != null) {
                BaseFragmentActivity.sInstance?.finish()
            }
            // Ends the process. Nothing after this point runs when the branch is taken.
            android.os.Process.killProcess(android.os.Process.myPid())
        }

        // "default" means the app follows the device language. deviceLanguageCode is the language
        // that attachBaseContext recorded at launch. A restart happens only when the app follows
        // the device and the device language has changed since then, for example from "en" to
        // "fr".
        var languageCode: String? = ZangiConfigurationService.getString(Constants.LANGUAGE_CODE, "default")
        val deviceLanguageCode: String? = ZangiConfigurationService.getString(Constants.DEVICE_LANGUAGE_CODE, "")

        if (languageCode == "default" && deviceLanguageCode != Resources.getSystem().configuration.locale.language) {

            var language: String = ZangiConfigurationService.getString(Constants.LANGUAGE_CODE, "default") ?: "default"

            // default language
            if (language == "default") {
                language = Resources.getSystem().configuration.locale.language
            }
            // "br" maps to pt-BR and "pt" to pt-PT. Any other code becomes a language-only Locale,
            // so "fr" gives Locale("fr").
            val locale: Locale = if (language == "br") {
                Locale("pt", "BR")
            } else {
                if (language == "pt") {
                    Locale(language, "PT")
                } else {
                    Locale(language)
                }
            }

            val resources: Resources = resources
            val dm: DisplayMetrics = resources.displayMetrics
            val config: Configuration = resources.configuration
            config.locale = locale
            config.setLayoutDirection(locale)
            // The application resources are updated and the activities finished before the kill,
            // so nothing keeps drawing with the old locale in the meantime.
            resources.updateConfiguration(config, dm)
            if (MainActivity.getInstance() != null) {
                val mainActivity: MainActivity? = MainActivity.getInstance()?.get()
                if (mainActivity != null) {
                    mainActivity.finish()
                }
            }
            if (BaseFragmentActivity.sInstance != null) {
                BaseFragmentActivity.sInstance?.finish()
            }

            // The date utility is reset with the new locale before the process ends.
            FastDataTimeUtils.resetFastDate(locale)
            android.os.Process.killProcess(android.os.Process.myPid())
        }
        // Night-mode tracking below applies only on API 28 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val uiMode: Int = newConfig.uiMode
            // The mask keeps only the night bits. A uiMode of 0x21 gives 0x20, which is
            // UI_MODE_NIGHT_YES, and 0x11 gives 0x10, which is UI_MODE_NIGHT_NO.
            val currentNightMode: Int = uiMode and Configuration.UI_MODE_NIGHT_MASK
            val savedNightMode: Int = ZangiConfigurationService.getInt("SYSTEM_COLOR_MODE", -1)
            // The saved value was read on the line above and is overwritten now, so the comparison
            // below uses the previous mode.
            ZangiConfigurationService.putInt("SYSTEM_COLOR_MODE", currentNightMode, true)

            // When the app does not follow the system colors, a night-mode change has no effect
            // here. setAppColor then applies DARK_MODE_ENABLE at launch.
            val colorManagerEnable: Boolean = ZangiConfigurationService.getBoolean("SYSTEM_COLOR_ENABLE", false)
            if (colorManagerEnable) {
                if (currentNightMode != savedNightMode) {
                    // Cached drawables, paints, contact profile images and the general cache are
                    // dropped so that they are rebuilt in the new palette. CHANGE_APP_COLOR is
                    // stored for code that checks it later.
                    DrawableManager.numPadDrawablesManager.reset()
                    PaintManager.reset()
                    ZangiConfigurationService.putBoolean("CHANGE_APP_COLOR", true, true)
                    ZangiFileUtils.deleteDirectory(File(PathManager.PROFILE_IMAGE_DIR + "/Contacts"))
                    CacheManager.removeAllCache()

                    ConversationManager.loadDefaultBackground()

                    // Listeners to CONTACT_LIST_CHANGED are notified with an empty Intent after
                    // the contact images were deleted.
                    NotificationCenter.postNotificationName(NotificationCenter.NotificationType.CONTACT_LIST_CHANGED, Intent())
                    if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                        ZColorsManger.appAppearanceMode = AppAppearanceMode.dark
                    } else {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                        ZColorsManger.appAppearanceMode = AppAppearanceMode.light
                    }
                } else {
                    // With no change, the appearance is taken again from the application
                    // resources. A null configuration matches no branch and leaves the appearance
                    // as it was.
                    val currentUiMode = resources.configuration?.let { it.uiMode and Configuration.UI_MODE_NIGHT_MASK }
                    when (currentUiMode) {
                        Configuration.UI_MODE_NIGHT_YES -> {
                            ZColorsManger.appAppearanceMode = AppAppearanceMode.dark
                        }
                        Configuration.UI_MODE_NIGHT_UNDEFINED,
                        Configuration.UI_MODE_NIGHT_NO -> {
                            ZColorsManger.appAppearanceMode = AppAppearanceMode.light
                        }
                    }
                }
            }
        }
        // The superclass is called last, and only when neither restart path killed the process.
        super.onConfigurationChanged(newConfig)
    }

    /**
     * sharedInstance is set before PrepareManager.prepareApp and super.onCreate, so code in those
     * steps can already reach the context through the companion. The native library loads after
     * preparation, and the pass-code data and colors are applied after that.
     */
    override fun onCreate() {
        sharedInstance = this
        Log.i("MainApplication", "PF -> MainApplication app onCreate start")
        PrepareManager.prepareApp()
        super.onCreate()
        ProjectWrapperHolder.loadJni()
        PassCodeController.injectPassCodeData()
        setAppColor()
        // Keeps RegistrationService informed whenever the app moves between foreground and
        // background.
        BackgroundManager.get(this).addListener(backgroundListener)
        // Old and oversized log files are cleared at each launch.
        Log.deleteBigLogs()
        Log.deleteTomorrowLog()
    }

    /**
     * Runs before onCreate, so the language is read straight from the preferences file. A missing
     * key gives "default".
     */
    override fun attachBaseContext(base: Context?) {
        val languageCode = base?.getSharedPreferences("com.zalrebex.zangi.core.c.b", Context.MODE_PRIVATE)?.getString(Constants.LANGUAGE_CODE, "default")

        // An explicit language is applied as it is. Otherwise the device language is recorded
        // under DEVICE_LANGUAGE_CODE, which onConfigurationChanged later compares against, and the
        // system locale is applied.
        val context = if (languageCode != "default") {
            SystemServiceManager.setLocale(base, languageCode!!)
        } else {
            val editor = base?.getSharedPreferences("com.zalrebex.zangi.core.c.b", Context.MODE_PRIVATE)?.edit()
            editor?.putString(Constants.DEVICE_LANGUAGE_CODE, Resources.getSystem().configuration.locale.language)?.apply()
            SystemServiceManager.setLocale(base, Resources.getSystem().configuration.locale.language, Resources.getSystem().configuration.locale)
        }
        super.attachBaseContext(context)
    }

    /**
     * At launch, this picks the appearance either from the user's dark-mode setting or from the
     * system. It also drops contact images when the system mode differs from the one stored at the
     * previous launch.
     */
    private fun setAppColor() {
        val currentNightMode: Int? = resources.configuration?.let { it.uiMode and Configuration.UI_MODE_NIGHT_MASK }
        val savedNightMode: Int = ZangiConfigurationService.getInt("SYSTEM_COLOR_MODE", -1)
        val colorManagerEnable: Boolean = ZangiConfigurationService.getBoolean("SYSTEM_COLOR_ENABLE", false)
        // A null configuration is stored as UI_MODE_NIGHT_NO. savedNightMode was read before this
        // write, so the check at the end still sees the old value.
        ZangiConfigurationService.putInt("SYSTEM_COLOR_MODE", currentNightMode ?: Configuration.UI_MODE_NIGHT_NO)
        if (!colorManagerEnable) {
            val isDarkModeEnable: Boolean = ZangiConfigurationService.getBoolean("DARK_MODE_ENABLE", false)
            if (isDarkModeEnable) {
                // The default night mode is set only when it differs, which avoids needless
                // re-application to activities.
                if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_YES) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                    ZColorsManger.appAppearanceMode = AppAppearanceMode.dark
                }
            } else {
                if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_NO) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                    ZColorsManger.appAppearanceMode = AppAppearanceMode.light
                }
            }
        } else {
            // Following the system: 0x20 gives dark, while 0x10 or undefined gives light.
            when (currentNightMode) {
                Configuration.UI_MODE_NIGHT_YES -> {
                    ZColorsManger.appAppearanceMode = AppAppearanceMode.dark
                }
                Configuration.UI_MODE_NIGHT_UNDEFINED,
                Configuration.UI_MODE_NIGHT_NO -> {
                    ZColorsManger.appAppearanceMode = AppAppearanceMode.light
                }
            }
        }

        // For example, saved 0x10 and current 0x20 means the contact images are deleted so that
        // they are regenerated in the dark palette. A null current mode also deletes them.
        if (colorManagerEnable && (currentNightMode == null || savedNightMode != currentNightMode)) {
            ZangiFileUtils.deleteDirectory(File(PathManager.PROFILE_IMAGE_DIR + "/Contacts"))
        }
    }

    var backgroundListener: BackgroundManager.Listener = object : BackgroundManager.Listener {
        override fun onBecameForeground(activity: Activity) {
            Log.i("MainApplication", "backgroundListener onBecameForeground")
            RegistrationService.setOnBackground(false)
        }

        override fun onBecameBackground(activity: Activity) {
            Log.i("MainApplication", "backgroundListener onBecameBackground")
            RegistrationService.setOnBackground(true)
        }
    }

    /**
     * After the superclass handling, an intent with this action is broadcast.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        sendBroadcast(Intent("com.brilliant.connect.com.bd.APPLICATION_LOW_MEMORY"))
    }

    /**
     * The version data and application ID default to empty values or 0 unless a subclass overrides
     * them.
     */
    open val versionName: String
        get() = ""

    open val versionCode: Int
        get() = 0

    open val applicationId: String
        get() = ""

    /**
     * By default this reports Google services and skips map setup. A subclass can override both
     * for other device services.
     */
    open fun getAvailableService(context: Context): DeviceServices {
        return DeviceServices.GOOGLE_SERVICES
    }

    open fun mapsInitializer(context: Context) {
    }

    /**
     * Null means no push kit is provided for the given service type. The map factories below
     * follow the same rule.
     */
    open fun getPushFactory(typePush: DeviceServices): IPushKit? {
        return null
    }

    open fun getMapFactory(typePush: DeviceServices): IMapKit? {
        return null
    }

    open fun getMapViewFactory(typePush: DeviceServices): IZMapView? {
        return null
    }
}
