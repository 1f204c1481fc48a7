/*
 * Holds one color as a packed ARGB Int, a "#AARRGGBB" string and red, green, blue and alpha
 * fractions from 0 to 1, and exposes the packed Int through the Number conversions. Every
 * constructor funnels into the Int toHex, which fills the fractions and hex string as side effects
 * and returns the Int parsed back from that string.
 */
package com.zalrebex.project.core.ZFramework

import android.graphics.Color

@Suppress("UNUSED_PARAMETER")
class UIColor() : Number() {
    var hex: String = ""
    var value: Int  = 0
    var red: Float = 0.toFloat()
    var green: Float = 0.toFloat()
    var blue: Float = 0.toFloat()
    var alpha: Float = 0.toFloat()

   companion object {


        // Each access builds a new instance, so callers can change the fields of the returned
        // color without affecting later reads.
        val black: UIColor get() = UIColor(0.0f, 0.0f, 0.0f, 1.0f)
        val clear: UIColor get() = UIColor(1.0f, 1.0f, 1.0f, 0.0f)
        val white: UIColor get() = UIColor(1.0f, 1.0f, 1.0f, 1.0f)

        val transparentBlack: UIColor get() = UIColor(0.0f, 0.0f, 0.0f, 0.6f)
    }

    /**
     * Two-digit channels pass through unchanged, while a one-digit one such as
     * Integer.toHexString(10) = "a" becomes "0a", so each channel stays two characters wide.
     */
    private fun pad(s: String): String {
        return if (s.length == 1) {
            "0$s"
        } else s

    }

    private fun toHex(a_red: Float, a_green: Float, a_blue: Float, a_alpha: Float) : Int {
        return toHex(getIntValue(a_red), getIntValue(a_green), getIntValue(a_blue), getIntValue(a_alpha))
    }

    override fun toByte(): Byte {
        return value.toByte()
    }

    override fun toDouble(): Double {
        return value.toDouble()
    }

    override fun toFloat(): Float {
        return value.toFloat()
    }

    override fun toInt(): Int {
        return value
    }

    override fun toLong(): Long {
        return value.toLong()
    }

    override fun toShort(): Short {
        return value.toShort()
    }

    override fun toChar(): Char {
        return value.toChar()
    }

    override fun toString(): String {
        return hex
    }

    /**
     * Example: (255, 255, 255, 255) gives fractions of 1.0 and hex "#ffffffff", and
     * Color.parseColor then reads that string back into the packed Int.
     */
    private fun toHex(a_red: Int, a_green: Int, a_blue:Int, a_alpha: Int) : Int {
        red = a_red.toFloat() / 255
        green = a_green.toFloat() / 255
        blue = a_blue.toFloat() / 255
        alpha = a_alpha.toFloat() / 255
        hex = "#" + pad(Integer.toHexString(a_alpha)) + pad(Integer.toHexString(a_red)) + pad(Integer.toHexString(a_green)) + pad(Integer.toHexString(a_blue))
        return Color.parseColor(hex)
    }

    constructor(a_red: Int, a_green: Int, a_blue: Int, a_alpha: Int) : this() {
        value  = toHex(a_red, a_green, a_blue, a_alpha)
    }

    constructor(a_value: Int) : this() {
        value = a_value


        // Channels are kept as 0..1 fractions and hex as #AARRGGBB, like the other constructors.
        toHex(value shr 16 and 0xff, value shr 8 and 0xff, value and 0xff, value ushr 24)
    }

    constructor(a_red: Float, a_green: Float, a_blue: Float, a_alpha: Float) : this() {
        value = toHex(a_red, a_green, a_blue, a_alpha)
    }

    fun toHex(): String {
        return this.toString()
    }

    /**
     * Truncates rather than rounds: 1.0f gives 255 and 0.0f gives 0.
     */
    private fun getIntValue(colorFloat: Float): Int {
        return (colorFloat * 255).toInt()
    }
}
