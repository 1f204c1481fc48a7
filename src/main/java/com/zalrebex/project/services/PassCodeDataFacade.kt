/*
 * Builds and caches the objects behind the passcode and hidden-conversation features. The
 * conversation repository is created on first request. injectPassCodeData wires the passcode side
 * once: one PassCodeLocalDataSource is shared by a new PassCodeManager, which is handed to
 * PassCodeController, and by a PassCodeRepository placed in a new PassCodeViewModelFactory.
 */
package com.zalrebex.project.services

import com.zalrebex.project.PassCodeViewModelFactory
import com.zalrebex.project.core.data.conversationVisibilityData.ConversationVisibilityRepository
import com.zalrebex.project.core.data.passCodeData.PassCodeRepository
import com.zalrebex.project.managers.PassCodeManager
import com.zalrebex.project.screens.settings.conversationConfiguration.ConversationVisibilityLocalDataSource
import com.zalrebex.project.screens.settings.passCode.PassCodeLocalDataSource

class PassCodeDataFacade {

    private var passCodeViewModelFactory: PassCodeViewModelFactory? = null

    private var conversationConfRepository: ConversationVisibilityRepository? = null

    private fun injectConversationConfData() {
        val dataSource = ConversationVisibilityLocalDataSource()
        conversationConfRepository = ConversationVisibilityRepository(dataSource)
    }

    fun getConversationConfRepository(): ConversationVisibilityRepository {
        // The !! below holds because injectConversationConfData has just assigned the field.
        if (conversationConfRepository == null) {
            injectConversationConfData()
        }
        return conversationConfRepository!!
    }

    fun getPassCodeViewModelFactory(): PassCodeViewModelFactory? {
        return passCodeViewModelFactory
    }

    fun injectPassCodeData() {

        // A non-null factory marks injection as done, so repeat calls keep the existing manager.
        if (passCodeViewModelFactory != null) return

        // The manager and the repository receive this same data source instance.
        val dataSource = PassCodeLocalDataSource()

        val manager = PassCodeManager()
        manager.inject(dataSource)
        PassCodeController.injectPassCode(manager)

        val passCodeRepository = PassCodeRepository(dataSource)

        // The factory is assigned last, so the guard above only trips after the manager has been
        // handed over.
        passCodeViewModelFactory = PassCodeViewModelFactory()
        passCodeViewModelFactory!!.inject(passCodeRepository)
    }

}
