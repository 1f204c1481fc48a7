package com.zalrebex.project.core.managers

import com.zalrebex.project.core.events.InviteEventArgs
import com.zalrebex.project.core.events.RegistrationEventArgs
import com.zalrebex.project.core.events.ZangiNetworkChangeEventArgs
import com.zalrebex.project.core.model.recent.ZangiRecent

/**
 * What the core layer asks of the app when signalling events arrive (app/managers/SignalingManager).
 */
interface ISignalingManager {
    fun actionInviteEvent(args: InviteEventArgs?, code: Int)
    fun actionNetworkChangeEventArgs(args: ZangiNetworkChangeEventArgs?)
    fun actionRegistrationEvent(args: RegistrationEventArgs?)
    fun destroySignInToAnotherAccount()
    fun forceUpdateIsAvailable()
    fun missedPushNotify(recent: ZangiRecent)
    fun openConferenceCallScreen(errorType: Int)
    fun signInToAnotherAccount()
}
