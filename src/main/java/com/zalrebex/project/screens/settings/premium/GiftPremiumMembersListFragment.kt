/*
 * Shows the contacts held in GiftPremiumMembersListLayout and lets the user filter them by name
 * from a toolbar search field. onCreateView builds the layout, installs its toolbar as the action
 * bar, sets the status bar colour and asks for an options menu. onCreateOptionsMenu then builds
 * the SearchView, and each text change goes to onSearchTextChanged, which swaps the adapter's list
 * between a filtered copy and the full screen list. A tapped contact is passed on to
 * ZGiftPremiumManager.open, and onDestroyView puts the status bar colour back.
 */
package com.zalrebex.project.screens.settings.premium

import android.app.SearchManager
import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.color.managers.ZColorsManger
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.screens.BaseScreen

import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds

import java.lang.ref.WeakReference
import java.util.ArrayList

class GiftPremiumMembersListFragment : BaseScreen(), GiftPremiumMembersAdapterDelegate {
    companion object{
        const val TAG = "GiftPremiumMembersListFragment"
    }

    /**
     * Holds the list, adapter and search widgets that the methods here share; it is null until
     * onCreateView runs, so every access goes through safe calls.
     */
    var screen: GiftPremiumMembersListLayout? = null

    /**
     * Adapter delegate callback that forwards the contact together with the current screen, which
     * may still be null.
     */
    override fun onClick(contact: Contact) {
        ZGiftPremiumManager.open(screen, contact)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // context!! throws if the fragment is not attached. The layout gets the fragment only
        // through a WeakReference.
        screen = GiftPremiumMembersListLayout(context!!, WeakReference(this))
        (activity as AppCompatActivity?)?.setSupportActionBar(screen?.toolBar)
        (activity as AppCompatActivity?)?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as AppCompatActivity?)?.supportActionBar?.setDisplayShowHomeEnabled(true)
        (activity as AppCompatActivity?)?.supportActionBar?.setHomeAsUpIndicator(ContextCompat.getDrawable(MainApplication.mainContext, DrawableIds.ic_arrow_back_blue))
        setStatusBarColor(ColorResources.background_color)
        // Without this, onCreateOptionsMenu is never called, so no search item or SearchView would
        // exist.
        setHasOptionsMenu(true)
        return screen
    }

    private fun createSearchView(menu: Menu?) {
        screen?.menuSearchItem = menu?.add(0, ResourceIds.search_menu_id, 0, getString(StringResourceIds.search))
        // Collapse-action-view shows only the search icon until the user taps it, then expands
        // into the SearchView set below.
        screen?.menuSearchItem?.setIcon(DrawableIds.ic_search)?.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW or MenuItem.SHOW_AS_ACTION_IF_ROOM)
        val searchManager = activity?.getSystemService(Context.SEARCH_SERVICE) as SearchManager?
        screen?.menuSearchItem?.actionView = SearchView(context ?: MainApplication.mainContext)
        val searchView = (screen?.menuSearchItem?.actionView as SearchView?)?.apply {
            // Lifting the width cap lets the expanded field span the toolbar.
            maxWidth = Int.MAX_VALUE
        }
        // When the field loses focus, the show-as-action flags are applied again.
        searchView?.setOnQueryTextFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                screen?.menuSearchItem?.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW or MenuItem.SHOW_AS_ACTION_IF_ROOM)
            }
        }
        //for editText
        screen?.searchTextView = searchView?.findViewById(androidx.appcompat.R.id.search_src_text) as SearchView.SearchAutoComplete?
        val searchLL = searchView?.findViewById(androidx.appcompat.R.id.search_edit_frame) as LinearLayout?
        if (searchLL != null) {
            // The cast assumes the edit frame's params are LinearLayout params. The horizontal
            // margins are zeroed while the vertical ones are kept, and the result is applied to
            // the text view.
            val layoutParams = searchLL.layoutParams as LinearLayout.LayoutParams
            layoutParams.setMargins(0, layoutParams.topMargin, 0, layoutParams.bottomMargin)
            screen?.searchTextView?.layoutParams = layoutParams
        }
        // The !! throws if the SearchView has no search_src_text child.
        screen?.searchTextView?.setPadding(0, screen?.searchTextView!!.paddingTop, 0, screen?.searchTextView!!.paddingBottom)
        screen?.searchTextView?.setTextColor(ContextCompat.getColor(context!!, ColorResources.color_white))
        screen?.searchTextView?.setHintTextColor(ContextCompat.getColor(context!!, ColorResources.color_white_trans_9))
        screen?.searchTextView?.setHint(StringResourceIds.search)
        val searchBtn = searchView?.findViewById(androidx.appcompat.R.id.search_button) as ImageView?

        if (searchBtn != null) {
            ImageViewCompat.setImageTintList(
                searchBtn,
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        context!!,
                        ColorResources.app_main_blue_color
                    )
                )
            )
        }

        // Both callbacks return false, so SearchView keeps its default handling. Submit adds
        // nothing, because filtering already happens on every keystroke.
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                onSearchTextChanged(newText)
                return false
            }

        })

        // Searchable info is attached only when the activity provides a SearchManager.
        if (searchManager != null) {
            searchView?.setSearchableInfo(searchManager.getSearchableInfo(activity?.componentName))
        }
        screen?.searchClose = searchView?.findViewById(androidx.appcompat.R.id.search_close_btn) as ImageView?
        screen?.searchBackBtn = searchView?.findViewById(androidx.appcompat.R.id.search_go_btn) as ImageView?
        screen?.searchClose?.setColorFilter(
            ContextCompat.getColor(context!!, ColorResources.app_main_blue_color))
        screen?.searchBackBtn?.setColorFilter(
            ContextCompat.getColor(
                context!!,
                ColorResources.app_main_blue_color
            )
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        createSearchView(menu)
        // The search item is added before super runs.
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The toolbar's up arrow acts as the back button.
                activity?.onBackPressed()
                return true
            }

            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Restores the colour that onCreateView replaced.
        setStatusBarColor(ColorResources.status_bar_color)
    }

    /**
     * For example, the query " An " becomes "an", so a contact named "Anna" (compared as "anna")
     * is kept and "Bob" is dropped. The adapter receives the untrimmed query as its searchKey.
     */
    fun onSearchTextChanged(str: String?) {
        // The key is cleared first, so an empty query or a missing list leaves no stale key on the
        // adapter.
        screen?.adapter?.searchKey = ""

        if (str != null && str.isNotEmpty()) {
            val value = str.lowercase().trim().toString()
            val fileteredList = ArrayList<Contact>()
            // With no source list this returns early, leaving the adapter list and the empty-view
            // state unchanged.
            if(screen?.list == null) {
                return
            }
            screen?.adapter?.searchKey = str
            for (item in screen?.list!!) {
                val contactName = item.name.toString().trim().toString().lowercase()

                if (contactName.contains(value)) {
                    fileteredList.add(item)
                }
            }
            screen?.adapter?.list = fileteredList
        } else {
            // A null or empty query restores the full list, or an empty list if screen.list is
            // null.
            if (screen?.adapter != null) {
                screen?.adapter?.list = screen?.list ?: ArrayList()
            }
        }
        // The empty-state text appears whenever the list now in the adapter is empty, whether it
        // came from filtering or from a restore.
        screen?.contactsIsEmptyTextView?.visibility = (if (screen?.adapter?.list?.isEmpty() == true) View.VISIBLE else View.GONE)
        screen?.adapter?.notifyDataSetChanged()
    }

    private fun setStatusBarColor(colorId: Int) {
        val activity = activity
        val window = activity?.window
        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        context?.let {
            // The light status bar flag is set only on API 23+ in light mode. Assigning
            // systemUiVisibility replaces any other visibility flags on the decor view.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ZColorsManger.isLightMode()) {
                    val decorView = window?.decorView
                    decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
            }
            // The colour is applied only while a context exists, because the let block skips this
            // when the fragment is detached.
            window?.statusBarColor = ContextCompat.getColor(context!!, colorId)
        }
    }

}
