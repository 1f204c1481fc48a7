/*
 * Builds the group-settings screen: a toolbar and app bar with a RecyclerView placed beneath them,
 * whose adapter comes from a RoomSettingsViewModel, plus an options menu for editing or leaving
 * the group. onCreateView builds the views; onViewCreated then obtains the model, loads it and
 * attaches its adapter, so the list must exist before the model is wired. Menu actions work on
 * RoomManager.conversation and defer to the superclass when it is null.
 */
package com.zalrebex.project.screens.sms.groupchat

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.RoomManager
import com.zalrebex.project.core.model.sms.MemberRole
import com.zalrebex.project.core.services.impl.ZangiMessagingService
import com.zalrebex.project.screens.FragmentWithToolBar

import java.lang.ref.WeakReference

import app.resources2.AnimationResources
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import app.resources2.StyleIds

class RoomSettingsFragment : FragmentWithToolBar() {
    /**
     * Menu item ids that onOptionsItemSelected matches on.
     */
    private val ROOM_SETTING_EDIT_CONTACT_ITEM = 91
    private val ROOM_SETTING_CONFIRM_ITEM = 92
    private val ROOM_SETTING_LEAVE_GROUP_ITEM = 93
    private var editItem: MenuItem? = null
    private var confirmItem: MenuItem? = null
    private var leaveItem: MenuItem? = null
    private val leftRightMargin = 18.getDp()
    lateinit var model: RoomSettingsViewModel
    lateinit var recyclerView: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        isBackScrollEnabled = true

        // The theme is set before the app bar and list are built, so they resolve their attributes
        // from it.
        context!!.setTheme(StyleIds.GroupSetting)
        createAppBarLayout()
        // Must follow createAppBarLayout, because the list is positioned below appBar by its id.
        createRecyclerView()

        toolBatMargin = FragmentWithToolBar.ToolBarMargin.STATUS_BAR_BOTTOM
        toolBar.title = context?.getString(StringResourceIds.group_settings_title)
        toolBar.setTitleTextAppearance(context, StyleIds.ToolbarTitleAppearanceGroupSettings)
        return mainView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Relies on onViewCreated having run, since model is a lateinit assigned there.
        model.onDestroy()
    }

    private fun createRecyclerView() {
        recyclerView = RecyclerView(context!!)
        val layoutManager = LinearLayoutManager(context)
        // Full width minus leftRightMargin (18dp) on each side, height wrapping its content,
        // placed below the app bar.
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.rightMargin = leftRightMargin
        layoutParams.leftMargin = leftRightMargin
        layoutParams.addRule(RelativeLayout.BELOW, appBar.id)
        recyclerView.layoutParams = layoutParams
        recyclerView.layoutManager = layoutManager
        recyclerView.isNestedScrollingEnabled = false
        mainView.addView(recyclerView)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Cleared first, so only these three entries remain however often the menu is rebuilt.
        menu.clear()
        editItem = menu.add(0, ROOM_SETTING_EDIT_CONTACT_ITEM, 100, StringResourceIds.next_btn)
        confirmItem = menu.add(1, ROOM_SETTING_CONFIRM_ITEM, 100, StringResourceIds.edit)
        leaveItem = menu.add(1, ROOM_SETTING_LEAVE_GROUP_ITEM, 100, StringResourceIds.leave_group_text)
        // Only the edit entry may appear in the toolbar; the other two stay in the overflow menu.
        editItem?.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        confirmItem?.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
        leaveItem?.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
        editItem?.setIcon(DrawableIds.ic_editor)
        confirmItem?.setIcon(DrawableIds.list_item_or_button_click_riple_hover)
        leaveItem?.setIcon(DrawableIds.list_item_or_button_click_riple_hover)
    }

    /**
     * Edit opens the group's name and photo (GroupEditFragment in GroupAddMemberActivity). Leave:
     * the owner first hands the group over (SelectOwnerFragment), anyone else leaves it at once.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Without a current conversation, no entry is handled here and the superclass decides.
        val conversation = RoomManager.conversation ?: return super.onOptionsItemSelected(item)
        when (item.itemId) {
            ROOM_SETTING_EDIT_CONTACT_ITEM -> startActivity(Intent(activity, GroupAddMemberActivity::class.java).putExtra("Key", GroupAddMemberActivity.CreateEnumTypes.GROUP_EDIT))
            ROOM_SETTING_LEAVE_GROUP_ITEM -> if (conversation.me?.memberType === MemberRole.OWNER) {
                val selectOwnerFragment = SelectOwnerFragment()
                // The new fragment is added over main_layout_general rather than replacing it,
                // slides in on entry, slides out on Back, and goes on the back stack so Back
                // removes it.
                activity?.supportFragmentManager?.beginTransaction()?.setCustomAnimations(AnimationResources.slide_left_open, 0, 0, AnimationResources.slide_right_close)
                    ?.addToBackStack(selectOwnerFragment.tag)?.add(ResourceIds.main_layout_general, selectOwnerFragment)?.commit()
            } else {
                ZangiMessagingService.getInstance().sendLeaveGroup(conversation, false)
                // Finishes the host activity as soon as sendLeaveGroup returns.
                activity?.finish()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        // Both handled entries report the event as consumed.
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ViewModelProviders ties the model to this fragment, so the model survives configuration
        // changes.
        model = ViewModelProviders.of(this).get(RoomSettingsViewModel::class.java)
        // The model sees the activity only through a weak reference, so it does not keep the
        // activity alive.
        model.activity = WeakReference(activity as AppCompatActivity)
        // Loaded before the adapter is read, so the list receives the adapter as it stands after
        // loading.
        model.loadModel(context)
        recyclerView.adapter = model.adapter
    }
}
