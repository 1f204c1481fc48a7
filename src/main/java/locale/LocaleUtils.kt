package locale

import android.content.Context
import android.view.View

/**
 * Locale helpers for layout: whether the app's current configuration lays out right to left.
 */
object LocaleUtils {

    @JvmStatic
    fun isRtl(context: Context): Boolean {
        return context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
    }
}
