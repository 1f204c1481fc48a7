/*
 * Declares a Handler bound to the given looper that adds no behavior.
 */
package com.zalrebex.project.screens.sms

import android.os.Handler
import android.os.Looper

class CurrentHandler(looper: Looper) : Handler(looper)
