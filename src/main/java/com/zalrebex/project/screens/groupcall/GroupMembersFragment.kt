/*
 * Shows a searchable list of group members and, from a toolbar call button, starts a group call
 * once at least two members are selected. onCreateView builds a GroupMembersFragmentView, gets a
 * fragment-scoped GroupMembersViewModel, loads it with list and the context, gives it a weak
 * reference to the view, and attaches its adapter to the view's recycler. Search text goes
 * straight to the view model. The call button checks connectivity, any active AV session and the
 * selection size before showing the progress overlay. The overlay is hidden after a delay or when
 * the fragment pauses.
 */
package com.zalrebex.project.screens.groupcall

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.lifecycle.ViewModelProviders

import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import app.resources2.StyleIds

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.model.sms.GroupMember
import com.zalrebex.project.core.services.impl.SignalingService
import com.zalrebex.project.core.signal.AVSession
import com.zalrebex.project.screens.FragmentWithToolBar

import java.lang.ref.WeakReference

class GroupMembersFragment : FragmentWithToolBar() {

    var menu: Menu? = null
    /**
     * Read only in onCreateView, where it is handed to loadModel, so it must be assigned before
     * the view is created.
     */
    var list: MutableList<GroupMember>? = null
    lateinit var model: GroupMembersViewModel
    var rootView : GroupMembersFragmentView? = null
    /**
     * Read in onCreateView, where it picks the toolbar margin and becomes the view's
     * statusBarBottom flag, so it must be set before the view is created.
     */
    var parentIsHome = false

    override fun onSearchTextChanged(text: String) {
        model.onSearchTextChanged(text)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Clearing first stops repeated prepare calls from stacking duplicate search views and
        // call items.
        menu.clear()
        createSearchView(menu)
        menu.add(0, ResourceIds.group_call_menu_button, 0, getString(StringResourceIds.free_call))?.setIcon(DrawableIds.chat_phone)?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (!parentIsHome) {
            toolBatMargin = FragmentWithToolBar.ToolBarMargin.STATUS_BAR_BOTTOM
        }
        isBackScrollEnabled = true
        isSearchEnabled = true
        toolBar.title = getString(StringResourceIds.new_call)
        toolBar.setTitleTextAppearance(context, StyleIds.ToolbarTitleAppearanceGroupSettings)
        // Uses the application context when the fragment has no context, so the view can still be
        // built.
        rootView = context?.let { it1 -> GroupMembersFragmentView(it1, parentIsHome) }?: GroupMembersFragmentView(MainApplication.mainContext, parentIsHome)
        mainView.addView(rootView)
        // The model is scoped to this fragment, so it outlives view recreation, while loadModel
        // and the adapter binding below run on every onCreateView.
        model = ViewModelProviders.of(this).get(GroupMembersViewModel::class.java)
        model.loadModel(list, context!!)
        // A weak reference lets the model reach the view without keeping it alive past the view's
        // lifetime.
        model.rootView = WeakReference(rootView)
        rootView?.groupMembersRecyclerView?.adapter = model.mAdapter
        return mainView
    }

    override fun onDestroy() {
        super.onDestroy()
        model.removeChecks()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            // There is no return here, so after the back press the result comes from super.
            android.R.id.home -> {
                activity?.onBackPressed()
            }
            ResourceIds.group_call_menu_button -> {
                createGroupAndMakeCall()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Pausing cancels the overlay early, so it is not left showing when the screen resumes
        // before the delayed hide runs.
        if(rootView?.progressBarLayout?.visibility == View.VISIBLE){
            rootView?.progressBarLayout?.visibility = View.GONE
        }
    }

    private fun createGroupAndMakeCall() {
        // The checks run in a fixed order: offline first, then an existing AV session, then
        // selection size; each shows its own message and stops.
        if (!SignalingService.isOnline()) {
            showInfoMessage(StringResourceIds.not_connected_system_error)
            return
        }
        if (AVSession.getSize() > 0) {
            showInfoMessage(StringResourceIds.is_on_anoter_call)
            return
        }
        // The size is null when the adapter or its list is null; then neither branch runs and
        // nothing is shown. For example, one selected member gives the toast, and three start the
        // call.
        if (model.mAdapter?.selectedMembersList?.size != null && model.mAdapter?.selectedMembersList?.size!! >= 2) {
            rootView?.progressBarLayout?.visibility = View.VISIBLE
            model.createGroupAndMakeCall()
            model.removeChecks()
            // Hide the progress overlay after a fixed delay
            Handler().postDelayed({
                // Handler() is bound to the calling thread's looper, which is the main thread
                // here, so the hide runs after 7000 ms even if no call result arrives.
                rootView?.progressBarLayout?.visibility = View.GONE
            }, 7000)
        } else if (model.mAdapter?.selectedMembersList?.size != null && model.mAdapter?.selectedMembersList?.size!! < 2) {
            Toast.makeText(context, context?.getString(StringResourceIds.group_call_members_count_error_message), Toast.LENGTH_SHORT).show()
        }
    }


    companion object {
        val TAG: String? = GroupMembersFragment::class.java.canonicalName
    }
}
