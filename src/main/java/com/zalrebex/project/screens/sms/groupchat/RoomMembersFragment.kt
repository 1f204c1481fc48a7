/*
 * Shows the room members screen: it places a RoomMembersView inside the toolbar fragment's main
 * view, turns on search and back scroll, and binds a RoomMembersModel from ViewModelProviders.
 * Search text goes to the model, and the model switches menu item visibility back through the
 * delegate method. The view is built in onCreateView before onViewCreated hands the model weak
 * references to it and the activity. onDestroyView then tells the model to tear down.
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
import com.zalrebex.project.screens.FragmentWithToolBar
import java.lang.ref.WeakReference

class RoomMembersFragment : FragmentWithToolBar(), RoomMembersModelDelegate {

    private lateinit var model: RoomMembersModel
    private lateinit var view: RoomMembersView

    override fun changeMenuItemsVisability(on: Boolean) = menuItemVisibility(on)

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first removes existing items before the base class builds its menu.
        menu.clear()
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        isSearchEnabled = true
        isBackScrollEnabled = true
        // The theme is applied before RoomMembersView is constructed, so the new view resolves its
        // styles from the app bar overlay theme.
        context!!.setTheme(StyleIds.AppTheme_AppBarOverlay)
        view = RoomMembersView(context!!)
        mainView.addView(view)
        createAppBarLayout()
        toolBatMargin = FragmentWithToolBar.ToolBarMargin.STATUS_BAR_BOTTOM
        toolBar.setTitle(context?.getString(StringResourceIds.room_members_title))
        toolBar.setTitleTextAppearance(context, StyleIds.ToolbarTitleAppearanceGroupSettings)
        return mainView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        model.onDestroy()
    }

    override fun onSearchTextChanged(newText: String) {
        model.onSearchTextChanged(newText)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ViewModelProviders returns the same model while this fragment's scope lives, so
        // loadModel may run again on an already loaded model each time the view is recreated.
        model = ViewModelProviders.of(this).get(RoomMembersModel::class.java)
        model.loadModel(context)

        val act: AppCompatActivity = activity as AppCompatActivity
        // Weak references let the longer-lived model point at the activity and view without
        // keeping them in memory after they are destroyed.
        model.activity = WeakReference(act)
        model.view = WeakReference(this.view)
    }

}
