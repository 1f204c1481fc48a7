/*
 * Validates a pass code entered on a settings screen and stores it as the lock code, the wipe code
 * or a conversation-visibility code. The screen sets passCode before it calls an enable method.
 * Each enable method launches a fire-and-forget coroutine that reads passCode when it runs. The
 * conversation path needs initConversationConfRepository to have run first.
 */
package com.zalrebex.project.screens.settings.passCode

import app.resources2.StringResourceIds
import com.zalrebex.project.PassCodeViewModel
import com.zalrebex.project.core.data.conversationVisibilityData.ConversationVisibilityRepository
import com.zalrebex.project.core.data.passCodeData.PassCodeRepository
import com.zalrebex.project.services.PassCodeController
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class EnterPassCodeFragmentViewModel(
    repository: PassCodeRepository,
) : PassCodeViewModel(repository) {
    var screenStep: EnterPassCodeFragmentView.ScreenStep = EnterPassCodeFragmentView.ScreenStep.STEP_CREATE
    var passCode: String? = null
    private var conversationConfRepository: ConversationVisibilityRepository? = null

    /**
     * Returns true only for a non-empty code without "%". On the WIPE_CODE screen a code equal to
     * the stored lock code is also rejected, and only that case sends an error id to callBack, so
     * an empty code fails without a message.
     */
    fun checkPassCodeValidation(passcode: String?, screenType: EnterPassCodeFragmentView.ScreenType?, callBack: (Int) -> Unit): Boolean {
        var res = false
        if (!passcode.isNullOrEmpty() && passcode!=null && !passcode.isNullOrEmpty() && !passcode.contains("%")) {
            if (screenType == EnterPassCodeFragmentView.ScreenType.WIPE_CODE && checkWipeIsPassCodeOrNo(passcode)) {
                callBack.invoke(StringResourceIds.cant_set_wipe_code_error_message)
            } else {
                res = true
            }
        }
        return res
    }

    /**
     * Blocks the calling thread until the stored code is read; with no repository the result is
     * false.
     */
    private fun checkWipeIsPassCodeOrNo(passcode: String): Boolean =
        runBlocking { passcode == repository?.getPassCode() }

    fun enablePassCode() {
        GlobalScope.launch {
            repository?.enablePassCode()
            // If passCode is still null, only the flag is switched on.
            passCode?.let { repository?.addPassCode(it) }
        }
    }

    fun enableWipePassCode() {
        GlobalScope.launch {
            repository?.enableWipePassCode()
            passCode?.let { repository?.addWipePassCode(it) }
        }
    }

    fun initConversationConfRepository() {
        conversationConfRepository = PassCodeController.getConversationConfRepository()
    }

    fun enableConversationVisibilityPassCode(jid: String?) {
        GlobalScope.launch {
            conversationConfRepository?.setEnableAsync(true)
            conversationConfRepository?.setCode(passCode)
            // Opened from the settings (no chat), only the code is set.
            jid?.let { conversationConfRepository?.setVisibilityStatus(it) }
        }
    }
}
