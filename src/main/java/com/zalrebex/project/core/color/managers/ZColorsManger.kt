/*
 * Holds the app-wide appearance mode and its IColor palette, plus a map from UIColor keys to
 * colour providers and a set of registered ViewColorsConfigurator objects. Changing the effective
 * mode clears the map, swaps the palette, notifies Color.instance and asks each registered
 * configurator to reset its colours. All map and set access synchronizes on the object itself.
 */
package com.zalrebex.project.core.color.managers

import com.zalrebex.project.core.ZFramework.UIColor
import com.zalrebex.project.core.color.colors.IColor
import com.zalrebex.project.core.color.configurators.ViewColorsConfigurator
import com.zalrebex.project.core.color.enums.AppAppearanceMode

object ZColorsManger {
    private var _appAppearanceMode: AppAppearanceMode? = null
    private lateinit var colorsMap: HashMap<UIColor, () -> UIColor>
    private lateinit var viewColorsSet: HashSet<ViewColorsConfigurator>

    lateinit var color : IColor


    init {
        setAppAppearanceMode()
        // setAppAppearanceMode leaves the backing field null, so this takes the light palette.
        color = appAppearanceMode.getColor()
        colorsMap = HashMap()
        viewColorsSet = HashSet()
    }

    public fun setAppAppearanceMode() {
        // Intentionally empty: the default appearance mode is used.
    }

    var appAppearanceMode: AppAppearanceMode
        get() {
            // Until a mode is assigned, the backing field stays null and light is reported.
            return _appAppearanceMode ?: AppAppearanceMode.light
        }
        set(newValue) {
            val currentValue = _appAppearanceMode
            // Assigning the value already stored does nothing, so there is no palette reload and
            // no callbacks.
            if (currentValue != newValue) {
                _appAppearanceMode = newValue
                // The first assignment records the mode and takes its palette; callbacks fire just
                // when the effective mode, light until set, changes.
                if ((currentValue ?: AppAppearanceMode.light) != newValue) {
                    appApperanceModeDidChanged()
                } else {
                    color = newValue.getColor()
                }
            }
        }

    /**
     * Order matters: the map is cleared and color replaced before Color.instance and the
     * configurators run, so they read the new palette rather than stale providers.
     */
    fun appApperanceModeDidChanged() {
        synchronized(this) {
            colorsMap.clear()
        }

        color = appAppearanceMode.getColor()

        Color.instance.appApearanceModeDidCahnged()
        this@ZColorsManger.resetAllColors()
    }

    fun addColorToColorsMap(color: UIColor, competition: () -> UIColor) {
        synchronized(this) {
            colorsMap[color] = competition
        }
    }

    /**
     * Returns null when no provider is registered for this key, including right after a mode
     * change clears the map.
     */
    fun getColorCompetition(color: UIColor): (() -> UIColor)? {
        synchronized(this) {
            return colorsMap[color]
        }
    }

    public fun isLightMode(): Boolean {
        return appAppearanceMode == AppAppearanceMode.light
    }

    public fun addViewColorConfigurator(viewColorsConfigurator: ViewColorsConfigurator) {
        synchronized(this) {
            viewColorsSet.add(viewColorsConfigurator)
        }
    }

    public fun removeViewColorConfigurator(viewColorsConfigurator: ViewColorsConfigurator) {
        synchronized(this) {
            viewColorsSet.remove(viewColorsConfigurator)
        }
    }

    public fun resetAllColors() {
        // Iterates over a copy taken under the lock that guards add and remove.
        val views = synchronized(this) { viewColorsSet.toList() }
        for (viewColor in views) {
            viewColor.resetColors()
        }
    }

}
