/*
 * Pairs each integer appearance mode with a color set; the companion finds a mode by its integer,
 * giving null for unknown values.
 */
package com.zalrebex.project.core.color.enums

import com.zalrebex.project.core.color.colors.DarkColors
import com.zalrebex.project.core.color.colors.IColor
import com.zalrebex.project.core.color.colors.LightColors

enum class AppAppearanceMode(val value: Int) {

    light(0),
    dark(1);

    /**
     * Builds a new color object on every call.
     */
    fun getColor(): IColor {
        return if (this == dark) {
            DarkColors()
        } else {
            LightColors()
        }
    }

    companion object : EnumCompanion<Int, AppAppearanceMode>(AppAppearanceMode.values().associateBy { it.value })
}
