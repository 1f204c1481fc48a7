package com.zalrebex.project.screens.sms.gallery.imageedit

import com.zalrebex.project.screens.sms.AppModeNotifierActivity

/**
 * Base of the image editing screens.
 */
open class MonitoredActivity : AppModeNotifierActivity()
