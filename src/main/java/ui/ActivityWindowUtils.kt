package ui

import android.app.Activity

/**
 * Colours an activity's window behind its system bars; 0 leaves them transparent, so a page can
 * draw under them.
 */
object ActivityWindowUtils {

    @JvmStatic
    fun setWindowColor(activity: Activity, color: Int) {
        val window = activity.window ?: return
        window.statusBarColor = color
        window.navigationBarColor = color
    }
}
