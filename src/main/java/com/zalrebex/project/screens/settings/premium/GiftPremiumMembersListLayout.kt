/*
 * Builds a full-screen vertical screen for picking a contact to gift premium to: a toolbar with a
 * centred gift icon, a bold title, a hint row with a divider line, a message for when there are no
 * contacts, and a scrolling list. The init block adds each child in the order it calls the create
 * methods, and that order is their top-to-bottom order on screen. Contacts are read once from
 * StorageService while the layout is being built. Null entries and the current user are dropped,
 * and the rest go to GiftPremiumMembersAdapter along with the weak delegate. showOrHideEmptyText
 * switches between the empty message and the list with its hint.
 */
package com.zalrebex.project.screens.settings.premium

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.setHorizontalPaddings
import com.zalrebex.project.core.setVerticalPaddings
import com.zalrebex.project.core.utils.ColorsManger
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import java.lang.ref.WeakReference

class GiftPremiumMembersListLayout @JvmOverloads constructor(context: Context, val delegate: WeakReference<GiftPremiumMembersAdapterDelegate>? = null, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * Set in createRecyclerView just before the adapter is built, and the adapter receives it at
     * that moment.
     */
    var list: List<Contact> = emptyList()
    private var titleTextView: TextView? = null
    private var infoTextView: TextView? = null
    private var infoContainer: LinearLayout? = null
    var contactsIsEmptyTextView: TextView? = null
    var adapter: GiftPremiumMembersAdapter? = null
    var recyclerView: RecyclerView? = null
    var searchBackBtn: ImageView? = null
    var searchClose: ImageView? = null
    var searchTextView: SearchView.SearchAutoComplete? = null
    /**
     * Assigned at the start of createToolBar, and createPremiumIcon reads it, so the icon must be
     * created after that assignment.
     */
    lateinit var toolBar: Toolbar
    var menuSearchItem: MenuItem? = null


    init {
        orientation = VERTICAL
        // Being clickable makes this view consume taps on its empty areas rather than letting them
        // fall through to views underneath.
        isClickable = true
        setBackgroundColor(ContextCompat.getColor(context, ColorResources.background_color))
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        // Order matters twice here: it sets the vertical stacking, and createRecyclerView calls
        // showOrHideEmptyText, which needs the info container and empty-text view to exist
        // already.
        createToolBar()
        createTitleTextView()
        createInfoContainer()
        createContactsIsEmptyTextView()
        createRecyclerView()
    }

    private fun createContactsIsEmptyTextView() {
        contactsIsEmptyTextView = TextView(context)
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.CENTER_HORIZONTAL
        lp.topMargin = getDp(48)
        contactsIsEmptyTextView?.layoutParams = lp
        contactsIsEmptyTextView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18F)
        contactsIsEmptyTextView?.text = context.resources.getString(StringResourceIds.no_contact)
        contactsIsEmptyTextView?.setTextColor(ContextCompat.getColor(context, ColorResources.primary_text_color_in_settings_page))
        addView(contactsIsEmptyTextView)
    }

    private fun createInfoContainer() {
        infoContainer = LinearLayout(context)
        infoContainer?.orientation = LinearLayout.HORIZONTAL
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        infoContainer?.layoutParams = lp
        // The row is attached before its children are created, and the text is added before the
        // divider, so the divider sits to the right of the text.
        addView(infoContainer)
        createInfoTextView()
        createInfoDivider()
    }

    private fun createInfoDivider() {
        val divider = View(context)
        divider.setBackgroundColor(ContextCompat.getColor(context, ColorResources.divider_color))
        // One pixel high, not one dp, and MATCH_PARENT wide, so it fills what the row has left
        // after the hint text.
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, 1)
        lp.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        divider.layoutParams = lp
        infoContainer?.addView(divider)
    }

    private fun createInfoTextView() {
        infoTextView = TextView(context)
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        infoTextView?.layoutParams = lp
        infoTextView?.setHorizontalPaddings(getDp(10))
        infoTextView?.setVerticalPaddings(getDp(6))
        infoTextView?.text = context.getString(StringResourceIds.tap_on_the_contact_to_gift_premium)
        infoTextView?.typeface = Typeface.DEFAULT_BOLD
        infoTextView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12F)
        infoTextView?.setTextColor(ContextCompat.getColor(context, ColorResources.dark_blue_color))
        infoContainer?.addView(infoTextView)
    }

    private fun createPremiumIcon() {
        val imageView = ImageView(context)
        // A 40dp square icon, centred in the toolbar through the Toolbar.LayoutParams gravity.
        val lp = Toolbar.LayoutParams(getDp(40), getDp(40))
        lp.gravity = Gravity.CENTER
        imageView.layoutParams = lp
        imageView.setImageResource(DrawableIds.ic_gift_premium_rectangle_svg)
        toolBar.addView(imageView)
    }

    private fun createRecyclerView() {
        recyclerView = RecyclerView(context)
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        recyclerView?.layoutParams = lp
        recyclerView?.setVerticalPaddings(getDp(16))
        // Lets rows scroll through the 16dp top and bottom padding instead of being cut off at it.
        recyclerView?.clipToPadding = false
        recyclerView?.layoutManager = LinearLayoutManager(context)
        // Contacts are read only here, so later storage changes do not show up unless a caller
        // replaces the list and adapter.
        val zangiContacts = StorageService.getZangiContacts().filterNotNull()
        // The current user is not offered as a gift recipient
        val contactsWithOutMe = zangiContacts.filter {
            !it.isMe
        }
        list = contactsWithOutMe
        // If no contacts remain after filtering, the list and hint row are hidden and the
        // no-contact message is shown. recyclerView is already assigned, so its visibility is set
        // even before it is added.
        showOrHideEmptyText(list.isEmpty())
        adapter = GiftPremiumMembersAdapter(list, delegate)
        recyclerView?.adapter = adapter
        addView(recyclerView)
    }

    private fun createTitleTextView() {
        titleTextView = TextView(context)
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.CENTER_HORIZONTAL
        lp.topMargin = getDp(10)
        lp.bottomMargin = getDp(14)
        titleTextView?.layoutParams = lp
        titleTextView?.setText(StringResourceIds.gift_zangi_premium)
        titleTextView?.typeface = Typeface.DEFAULT_BOLD
        titleTextView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18F)
        titleTextView?.setTextColor(ContextCompat.getColor(context, ColorResources.invite_icon_color))
        addView(titleTextView)
    }

    private fun createToolBar() {
        toolBar = Toolbar(context)
        toolBar.id = ResourceIds.toolbar
        val lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        toolBar.layoutParams = lp
        toolBar.setBackgroundResource(ColorsManger.background_color)
        toolBar.title = ""
        // Called before the toolbar is added to this layout but after toolBar is assigned, because
        // the icon is added into the toolbar.
        createPremiumIcon()
        addView(toolBar)
    }


    /**
     * Public so callers can toggle it again after changing the contacts. true shows only the
     * message; false shows the list and hint row and hides the message.
     */
    fun showOrHideEmptyText(show: Boolean) {
        if (show) {
            contactsIsEmptyTextView?.visibility = VISIBLE
            recyclerView?.visibility = GONE
            infoContainer?.visibility = GONE
        } else {
            contactsIsEmptyTextView?.visibility = GONE
            recyclerView?.visibility = VISIBLE
            infoContainer?.visibility = VISIBLE
        }
    }
}
