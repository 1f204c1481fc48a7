/*
 * Declares a plain FrameLayout subtype that adds no behaviour of its own.
 */
package com.zalrebex.project.screens.settings.more.settings

import android.content.Context
import android.widget.FrameLayout

class HowToUseAppItem(context: Context) : FrameLayout(context)
