/*
 * Declares a suspending CoroutineScope extension whose body does no work.
 */
package com.zalrebex.project.screens.sms

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.closeSerchViewBackToFirstStateCoroutine() {
    // Nothing to do.
}
