/*
 * Hosts the premium subscription screen. onCreateView sets up the inherited toolbar and adds a
 * MyPremiumsFragmentView to the inherited mainView. onActivityCreated then gets the view model,
 * has it build its adapter and attaches that adapter to the view's recycler. This order is
 * required because rootView is lateinit and is only assigned in onCreateView, which the framework
 * calls before onActivityCreated. The toolbar's home item goes to the activity's back handling.
 */
package com.zalrebex.project.screens.settings.premium

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.resources2.StringResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.screens.FragmentWithToolBar

class MyPremiumsFragment : FragmentWithToolBar() {
    private lateinit var rootView: MyPremiumsFragmentView
    private lateinit var viewModel: MyPremiumsFragmentViewModel

    @SuppressLint("NotifyDataSetChanged")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this)[MyPremiumsFragmentViewModel::class.java]
        // loadModel replaces any earlier adapter with a new one, so a view model kept across a
        // configuration change still hands over a freshly filled adapter.
        viewModel.loadModel()
        rootView.recycler?.adapter = viewModel.adapter
        rootView.recycler?.adapter?.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        isBackScrollEnabled = true
        isSearchEnabled = false
        toolBar.title = getString(StringResourceIds.premium)
        (activity as? AppCompatActivity)?.setSupportActionBar(toolBar)
        // Uses the application context when the fragment's context is null, and the !! throws if
        // that is null too.
        rootView = MyPremiumsFragmentView((context ?: MainApplication.mainContext)!!)
        mainView.addView(rootView)
        return mainView
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // android.R.id.home is the up button of the action bar set as the support bar above; the
        // item still goes to super, and its result is returned.
        if (item.itemId == android.R.id.home) {
            activity?.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
