/*
 * Hosts the owner-selection screen. It builds a SelectOwnerView under a searchable toolbar, then
 * in onViewCreated binds it to a SelectOwnerViewModel. The model supplies the list adapter and
 * calls back to switch the empty-result state. Search text goes to the model, and the model is
 * cleaned up only on a destroy that is not a configuration change.
 */
package com.zalrebex.project.screens.sms.groupchat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import app.resources2.StringResourceIds
import app.resources2.StyleIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.screens.FragmentWithToolBar
import java.lang.ref.WeakReference

class SelectOwnerFragment: FragmentWithToolBar(), SelectOwnerViewModel.SelectOwnerViewModelDelegate {
    lateinit var selectOwnerView: SelectOwnerView
    lateinit var model: SelectOwnerViewModel

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes any items already in the menu before calling super.
        menu.clear()
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        isSearchEnabled = true
        isBackScrollEnabled = true
        context?.setTheme(StyleIds.AppTheme_AppBarOverlay)
        // Falls back to the application context when the fragment has none; the !! throws if both
        // are null.
        val ownContext = (context ?: MainApplication.mainContext)!!
        selectOwnerView = SelectOwnerView(ownContext)
        mainView.addView(selectOwnerView)
        createAppBarLayout()
        toolBatMargin = ToolBarMargin.STATUS_BAR_BOTTOM
        toolBar.title = context?.getString(StringResourceIds.owner_select_fragment_title)
        return mainView
    }

    override fun onDestroy() {
        super.onDestroy()
        // The ViewModel outlives configuration changes, so its cleanup runs only when the destroy
        // is final.
        if (activity?.isChangingConfigurations != true) model.onDestroy()
    }

    override fun onSearchTextChanged(s: String) {
        model.onSearchTextChanged(s)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        // The model is assigned here, so onSearchTextChanged and onDestroy rely on this having
        // run. The activity is held through a WeakReference so the model does not keep it alive.
        model = ViewModelProviders.of(this).get(SelectOwnerViewModel::class.java)
        val activity: AppCompatActivity = activity as AppCompatActivity
        model.activity = WeakReference(activity)
        selectOwnerView.recyclerView.adapter = model.adapter
        model.delegate = this
    }

    override fun setAdapterVisibility(visible: Boolean) {
        selectOwnerView.setAdapterVisibility(visible)
    }

}
