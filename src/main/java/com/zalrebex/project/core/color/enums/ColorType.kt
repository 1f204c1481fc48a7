/*
 * Integer codes for color roles; none uses 100, outside the 0–7 run, and the companion maps codes
 * back to roles.
 */
package com.zalrebex.project.core.color.enums

enum class ColorType(val value: Int) {

    none(100),
    backgroundColor(0),
    titleColor(1),
    attributedTextForegroundColor(2),
    tintColor(3),
    borderColor(4),
    separatorColor(5),
    shadowColor(6),
    barTintColor(7);

    companion object : EnumCompanion<Int, ColorType>(values().associateBy { it.value })
}
