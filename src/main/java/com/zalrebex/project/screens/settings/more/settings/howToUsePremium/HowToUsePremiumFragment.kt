/*
 * Shows the how-to-use-premium list and routes its link tap to PremiumActivity. onCreate gets the
 * ViewModel and gives it a repository only when it has none. onCreateView builds the screen, sets
 * the action bar title and fills the list through intAdapter.
 */
package com.zalrebex.project.screens.settings.more.settings.howToUsePremium

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import app.resources2.StringResourceIds
import com.zalrebex.project.core.data.HowToUsePremiumData.HowToUsePremiumRepository
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.settings.premium.PremiumActivity

class HowToUsePremiumFragment: BaseScreen() {
    private var viewModel: HowToUsePremiumFragmentViewModel? = null
    private var mainScreen: HowToUsePremiumFragmentScreen? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(HowToUsePremiumFragmentViewModel::class.java)
        // The ViewModel outlives fragment recreation, so a repository already injected is kept.
        if(viewModel?.repository == null) {
            viewModel?.injectData(HowToUsePremiumRepository(HowToUsePremiumLocalDataSource()))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        context?.let {
            mainScreen = HowToUsePremiumFragmentScreen(it)
        }

        setHasOptionsMenu(true)
        (activity as AppCompatActivity?)?.apply {
            supportActionBar?.setTitle(StringResourceIds.how_to_use_premium)
        }
        // Must follow creation of mainScreen, because the adapter is set on its recyclerView.
        intAdapter()
        return mainScreen
    }

    private fun intAdapter() {
        // getData blocks this thread until the repository returns; a null list is passed on as is.
        val adapter = HowToUsePremiumAdapter(viewModel?.getData()) { unLockPremiumClick() }

        mainScreen?.recyclerView?.adapter = adapter
        mainScreen?.recyclerView?.adapter?.notifyDataSetChanged()
    }

    private fun unLockPremiumClick() {
        val intent = Intent(activity, PremiumActivity::class.java)
        // Clears activities above an existing PremiumActivity; the current activity is finished as
        // well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        activity?.finish()
    }
}
