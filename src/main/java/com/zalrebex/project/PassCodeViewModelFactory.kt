/*
 * Creates ViewModels for a ViewModelProvider. It passes the injected PassCodeRepository to
 * PassCodeViewModel or its subclasses through a one-argument constructor, and it uses the
 * no-argument constructor for every other class.
 */
package com.zalrebex.project

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zalrebex.project.core.data.passCodeData.PassCodeRepository

class PassCodeViewModelFactory : ViewModelProvider.Factory {

    private var passCodeRepository: PassCodeRepository? = null

    /**
     * Call this before create is asked for a passcode model; otherwise null is passed to the
     * constructor.
     */
    fun inject(passCodeRepository: PassCodeRepository) {
        this.passCodeRepository = passCodeRepository
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (PassCodeViewModel::class.java.isAssignableFrom(modelClass)) {
            return modelClass.getConstructor(PassCodeRepository::class.java).newInstance(
                passCodeRepository
            )
        } else {
            return modelClass.getConstructor().newInstance()
        }
    }
}
