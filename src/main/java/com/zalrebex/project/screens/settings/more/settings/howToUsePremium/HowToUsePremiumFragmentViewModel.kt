/*
 * Keeps the repository the fragment injects and hands back its list synchronously.
 */
package com.zalrebex.project.screens.settings.more.settings.howToUsePremium

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.runBlocking
import com.zalrebex.project.core.data.HowToUsePremiumData.HowToUsePremiumItemModel
import com.zalrebex.project.core.data.HowToUsePremiumData.HowToUsePremiumRepository

class HowToUsePremiumFragmentViewModel(): ViewModel() {
    var repository: HowToUsePremiumRepository? = null


    fun injectData(repository: HowToUsePremiumRepository) {
        this.repository = repository
    }

    /**
     * runBlocking holds the caller until the repository's suspend call ends; the result is null
     * while no repository is injected.
     */
    fun getData(): List<HowToUsePremiumItemModel>? {
        return runBlocking<List<HowToUsePremiumItemModel>?> {
            repository?.getData() as List<HowToUsePremiumItemModel>?
        }
    }
}
