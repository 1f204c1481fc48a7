package com.zalrebex.project.screens.imageEdit.photoediting.photoeditortools

import android.graphics.Typeface

/**
 * A font offered by the text tool, by the name shown in its list.
 */
class PaintTypeface private constructor(val name: String, val typeface: Typeface) {

    companion object {
        private val fonts: List<PaintTypeface> by lazy {
            listOf(
                PaintTypeface("Roboto", Typeface.DEFAULT),
                PaintTypeface("Bold", Typeface.DEFAULT_BOLD),
                PaintTypeface("Italic", Typeface.create(Typeface.DEFAULT, Typeface.ITALIC)),
                PaintTypeface("Serif", Typeface.SERIF),
                PaintTypeface("Mono", Typeface.MONOSPACE),
            )
        }

        @JvmStatic
        fun get(): List<PaintTypeface> = fonts

        /** The font of that name, or null when no font has it. */
        @JvmStatic
        fun find(name: String?): PaintTypeface? = fonts.firstOrNull { it.name == name }
    }
}
