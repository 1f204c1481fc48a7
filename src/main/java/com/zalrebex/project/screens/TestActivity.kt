package com.zalrebex.project.screens

import com.zalrebex.project.screens.sms.AppModeNotifierActivity

/**
 * The developers' test page of the number screen; it shows nothing of its own.
 */
class TestActivity : AppModeNotifierActivity()
