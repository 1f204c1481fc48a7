/*
 * Builds, entirely in code, the contact-picking screen for a group call: a top bar with back,
 * title, search and confirm controls, a divider, a stacked contacts area and a hidden progress
 * overlay. Every piece is created in the constructor. The back, confirm, search and "not found"
 * actions are passed to the `IConferenceCallService` held by `delegate`. Callers reach the public
 * views, such as the recyclers, the not-found item, `progressLayout` and the titles, to fill them
 * and to switch their visibility. Most vertical positions come from `actionBarHeight`, so it has
 * to be resolved before any view is built.
 */
package com.zalrebex.project.screens.groupcall

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.R
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import com.zalrebex.project.core.ZFramework.FontManager
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.PremiumManager
import com.zalrebex.project.items.ContactTabAdapterItem
import com.zalrebex.project.screens.contacts.GoToPremiumItem
import com.zalrebex.project.screens.contacts.ScreenTabContacts
import com.zalrebex.project.screens.settings.premium.PremiumActivity
import com.zalrebex.project.utils.ZProgressBar
import java.lang.ref.WeakReference

class ContactScreenInCall(context: Context) : FrameLayout(context)  {

    lateinit var contactsRecyclerView: RecyclerView
    lateinit var horizontalRecyclerView: RecyclerView
    lateinit var horizontalRecyclerDivider: View
    lateinit var tvTitle: TextView
    lateinit var tvSubTitle: TextView
    private lateinit var topDivider: View
    lateinit var searchView: SearchView
    private lateinit var titleLayout: FrameLayout
    private lateinit var backButton: ImageView
    private lateinit var confirmButton: ImageView
    private lateinit var topLayout: FrameLayout
    lateinit var recyclersViewLayout: RelativeLayout
    lateinit var progressLayout: FrameLayout
    private lateinit var progressBar: ZProgressBar
    private var goToPremiumItem: GoToPremiumItem? = null
    /**
     * Held weakly, so this view does not keep the service alive. If the delegate is unset or
     * already collected, every `?.get()?.` call here silently does nothing.
     */
    var delegate: WeakReference<IConferenceCallService>? = null


    lateinit var notFoundContactItem: ContactTabAdapterItem

    private var titleSize = 17F
    private var subTitleSize = 13F

    private var actionBarHeight = 0

    /**
     * `actionBarHeight` is computed first because the top bar, the divider, both title rows and
     * both content-layout margins all read it. The themed `actionBarSize` is used when it
     * resolves; otherwise the height falls back to `getDp(56)`.
     */
    init {
        val typedValue = TypedValue()
        actionBarHeight = if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true))
            TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
        else
            getDp(56)

        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // Order matters. `createConfirmButton` adds into `topLayout`, which must already exist.
        // Children of this FrameLayout draw in the order they are added, so `progressLayout`,
        // added last, is drawn above the recyclers.
        createTopLayout()
        createTopDivider()
        createConfirmButton()
        createRecyclersViewLayout()
        createProgressLayout()
    }

    private fun createBackButton() {
        backButton = ImageView(context)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER_VERTICAL
        params.leftMargin = getDp(18)
        backButton.layoutParams = params
        backButton.setImageResource(DrawableIds.ic_arrow_back_blue)
        // `searchView` is created later, in `createTopLayout`, but it is only read when a click
        // arrives, and by then it exists.
        backButton.setOnClickListener {
            // An open search is closed first; otherwise the click goes back
            if (!searchView.isIconified) {
                searchView.isIconified = true
            } else {
                delegate?.get()?.backButtonClickInContactScreen()
            }
        }
        topLayout.addView(backButton)
    }

    /**
     * Added to `topLayout` after the search view, so the button is drawn on top of the search
     * view's area at the END edge.
     */
    private fun createConfirmButton() {
        confirmButton = ImageView(context)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
        params.rightMargin = getDp(18)
        params.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        confirmButton.layoutParams = params
        confirmButton.setImageResource(DrawableIds.ic_confirm_blue)
        confirmButton.setOnClickListener {
            delegate?.get()?.confirmButtonClickInContactScreen()
        }
        topLayout.addView(confirmButton)
    }

    private fun createGoToPremiumItem() {
        goToPremiumItem = GoToPremiumItem(context)
        goToPremiumItem?.setId(ResourceIds.go_to_premium_item_id)
        goToPremiumItem?.setOnClickListener {
            val intent = Intent(context, PremiumActivity::class.java)
            context.startActivity(intent)
        }
        // Premium status is read only once, when the item is created. When the item is GONE, the
        // RelativeLayout below skips it as an anchor.
        goToPremiumItem?.visibility = if(!PremiumManager.isPremium) VISIBLE else GONE
        val params = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.TOP
        goToPremiumItem?.layoutParams = params
        recyclersViewLayout.addView(goToPremiumItem)
    }

    private fun createHorizontalRecyclerDivider() {
        horizontalRecyclerDivider = View(context)
        horizontalRecyclerDivider.id = ResourceIds.horizontal_recycler_divider
        // Height is a literal 1 pixel, not a dp value, unlike the top divider.
        val params = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1)
        // RelativeLayout follows the rule of a GONE anchor instead. While the horizontal strip is
        // hidden, this divider and the views below it therefore move up to the premium item's
        // position.
        params.addRule(RelativeLayout.BELOW, ResourceIds.horizontal_recycler_view)
        horizontalRecyclerDivider.layoutParams = params
        horizontalRecyclerDivider.setBackgroundResource(ColorResources.divider_color)
        horizontalRecyclerDivider.visibility = GONE

        recyclersViewLayout.addView(horizontalRecyclerDivider)
    }

    private fun createHorizontalRecyclerView() {
        horizontalRecyclerView = RecyclerView(context)
        horizontalRecyclerView.id = ResourceIds.horizontal_recycler_view
        // The strip shows under the premium item at a fixed `getDp(88)` height. It starts GONE;
        // callers make it visible through the public field.
        val horizontalRecyclerViewLP = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getDp(88))
        horizontalRecyclerViewLP.addRule(RelativeLayout.BELOW, ResourceIds.go_to_premium_item_id)
        horizontalRecyclerView.layoutParams = horizontalRecyclerViewLP

        val horizontalLayoutManger = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        horizontalRecyclerView.layoutManager = horizontalLayoutManger
        horizontalRecyclerView.visibility = GONE

        recyclersViewLayout.addView(horizontalRecyclerView)
    }

    private fun createNotFoundContactItem() {
        // The not-found item and `contactsRecyclerView` are both placed BELOW the same divider, so
        // they overlap. The recycler is added later and is drawn over this item.
        notFoundContactItem = ContactTabAdapterItem(context, ScreenTabContacts.ForWhichScreen.GROUP_CALL)
        val params = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.BELOW, ResourceIds.horizontal_recycler_divider)
        notFoundContactItem.layoutParams = params
        val drawable = ContextCompat.getDrawable(context, DrawableIds.ic_default_contact_avatar)
        // If the avatar drawable cannot be loaded, `configureItem` is skipped and the item stays
        // unconfigured.
        drawable?.let {
            notFoundContactItem.configureItem("\ufffd", it, true)
        }
        notFoundContactItem.visibility = GONE
        notFoundContactItem.setOnClickListener {
            delegate?.get()?.notFondItemClickInContactScreen()
        }
        recyclersViewLayout.addView(notFoundContactItem)
    }

    private fun createProgressBar() {
        progressBar = ZProgressBar(context)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        progressBar.layoutParams = params
        progressLayout.addView(progressBar)
    }

    private fun createProgressLayout() {
        progressLayout = FrameLayout(context)
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // The margin is the bar height plus the `getDp(1)` divider, so the overlay covers only the
        // content area and leaves the top bar usable. It starts GONE.
        params.topMargin = actionBarHeight + getDp(1)
        progressLayout.layoutParams = params
        progressLayout.setBackgroundResource(ColorResources.recent_progress_layout_color)
        progressLayout.visibility = GONE

        createProgressBar()
        addView(progressLayout)
    }

    private fun createRecyclerView() {
        contactsRecyclerView = RecyclerView(context)
        val recyclerParams = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        recyclerParams.addRule(RelativeLayout.BELOW, ResourceIds.horizontal_recycler_divider)
        contactsRecyclerView.layoutParams = recyclerParams
        val layoutManager = LinearLayoutManager(context)
        contactsRecyclerView.layoutManager = layoutManager
        recyclersViewLayout.addView(contactsRecyclerView)
    }

    /**
     * Children are added top to bottom in the order premium item, horizontal strip, divider,
     * not-found item, contacts list. Their BELOW rules refer to each other by resource id, so each
     * view gets its id before any rule names it.
     */
    private fun createRecyclersViewLayout() {
        recyclersViewLayout = RelativeLayout(context)
        val params = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // The same offset as `progressLayout`, so the overlay lines up exactly with this content
        // area.
        params.topMargin = actionBarHeight + getDp(1)
        recyclersViewLayout.layoutParams = params

        createGoToPremiumItem()
        createHorizontalRecyclerView()
        createHorizontalRecyclerDivider()
        createNotFoundContactItem()
        createRecyclerView()
        addView(recyclersViewLayout)

    }

    private fun createSearchView() {
        searchView = SearchView(context)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
        // The left margin matches `titleLayout`'s, and the right margin keeps the field clear of
        // the confirm button, which sits at END with its own `getDp(18)` margin.
        params.leftMargin = (getDp(24) + getDp(18) + getDp(18))
        params.rightMargin = (getDp(24) + getDp(18))
        params.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        searchView.layoutParams = params
        searchView.queryHint = context.getString(StringResourceIds.search)
        // Lifts SearchView's default width cap, so the expanded field can stretch across the space
        // between the margins.
        searchView.setMaxWidth(Int.MAX_VALUE)
        // Strip the default margins, padding and plate background of the search field
        val searchIcon = searchView.findViewById<View>(R.id.search_edit_frame) as LinearLayout
        val searchText = searchView.findViewById<View>(R.id.search_src_text) as SearchView.SearchAutoComplete
        val searchEditFrameParams = searchIcon.layoutParams as LinearLayout.LayoutParams
        searchEditFrameParams.setMargins(0, searchEditFrameParams.topMargin, 0, searchEditFrameParams.bottomMargin)
        searchText.layoutParams = searchEditFrameParams
        searchText.setPadding(0, searchText.paddingTop, 0, searchText.paddingBottom)
        searchView.findViewById<View>(R.id.search_plate).background = null
        (searchView.findViewById<View>(R.id.search_button) as ImageView).setImageResource(DrawableIds.ic_search)
        searchText.setTextColor(ContextCompat.getColor(context, ColorResources.color_black_text_color))
        searchText.setHintTextColor(ContextCompat.getColor(context, ColorResources.app_gray_4))
        searchView.setOnCloseListener {
            titleLayout.visibility = VISIBLE
            // An empty query is sent on close, so the delegate can reset whatever it filtered.
            // Returning false lets SearchView finish its own close handling.
            delegate?.get()?.searchViewTextChangeInContactScreen("")
            false
        }
        searchView.setOnSearchClickListener {
            // Hides the title while the field is expanded; the close listener shows it again.
            titleLayout.visibility = GONE
        }
        searchView.setOnQueryTextListener(object :
            SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                delegate?.get()?.searchViewTextChangeInContactScreen(newText)
                // Every keystroke goes straight to the delegate, including a null text. Returning
                // false leaves SearchView's default handling in place.
                return false
            }
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Submitting does nothing extra here, since filtering already happens on each
                // change.
                return false
            }
        })
        topLayout.addView(searchView)
    }

    private fun createTitleLayout() {
        titleLayout = FrameLayout(context)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
        params.leftMargin = (getDp(24) + getDp(18) + getDp(18))
        titleLayout.layoutParams = params

        createTvTitle()
        createTvSubTitle()

        topLayout.addView(titleLayout)
    }

    private fun createTopDivider() {
        topDivider = View(context)
        val params = LayoutParams(LayoutParams.MATCH_PARENT, getDp(1))
        params.topMargin = actionBarHeight
        topDivider.layoutParams = params
        topDivider.setBackgroundResource(ColorResources.divider_color)
        addView(topDivider)
    }

    private fun createTopLayout() {
        topLayout = FrameLayout(context)
        val params = LayoutParams(LayoutParams.MATCH_PARENT, actionBarHeight)
        topLayout.layoutParams = params

        createBackButton()
        createTitleLayout()
        createSearchView()
        addView(topLayout)
    }

    private fun createTvSubTitle() {
        tvSubTitle = TextView(context)
        // Title and subtitle each take half of the bar height, split by integer division. For
        // example, with a 113 px bar, both rows are 56 px tall and the subtitle starts at 56,
        // leaving the last pixel unused.
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, actionBarHeight / 2)
        params.topMargin = actionBarHeight / 2
        tvSubTitle.layoutParams = params
        // `TextView.textSize` is set in sp, so 13 here and 17 for the title follow the user's font
        // scale.
        tvSubTitle.textSize = subTitleSize
        tvSubTitle.setTextColor(ContextCompat.getColor(context, ColorResources.app_gray_3))

        titleLayout.addView(tvSubTitle)
    }

    private fun createTvTitle() {
        tvTitle = TextView(context)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, actionBarHeight / 2)
        tvTitle.layoutParams = params
        tvTitle.textSize = titleSize
        // Bottom gravity pushes the title down against the subtitle row directly below it, so the
        // two lines read as one block centred in the bar.
        tvTitle.gravity = Gravity.BOTTOM
        tvTitle.setTextColor(ContextCompat.getColor(context, ColorResources.color_black))
        tvTitle.typeface = Typeface.create(FontManager.fontHindVadodaraMedium(), Typeface.NORMAL)
        tvTitle.text = context.getString(StringResourceIds.add_members_text)

        titleLayout.addView(tvTitle)
    }
}
