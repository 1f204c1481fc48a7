/*
 * Builds, entirely in code, a full-screen panel listing the members of a conference call. It has a
 * top bar with a back button, a two-line title and an expandable search field, a member list
 * between two dividers, a floating add button, and a bottom bar with mute-all and unmute-all
 * actions. The init block resolves the action-bar height once, and each create function places its
 * view with margins derived from that height, so the bars, dividers and list stack without
 * overlapping. Clicks and search keystrokes are forwarded to the IConferenceCallService held in
 * delegate. Setting isHostChanged switches the panel between normal mode and host-selection mode.
 */
package com.zalrebex.project.screens.groupcall

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.DrawableIds
import app.resources2.StringResourceIds
import com.zalrebex.project.core.ZFramework.FontManager
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.ConferenceManager
import com.zalrebex.project.core.model.sms.MemberRole
import com.google.android.material.floatingactionbutton.FloatingActionButton
import androidx.appcompat.R.id as SupportViewIds
import java.lang.ref.WeakReference

@SuppressLint("ViewConstructor")
class MembersViewInConferenceCall(context: Context): FrameLayout(context) {

    private var titleSize = 17f
    private var subTitleSize = 13f

    /**
     * Held weakly, so this view does not keep the service alive. Each callback calls get() again
     * when it fires, and does nothing if the reference is unset or has been cleared.
     */
    var delegate: WeakReference<IConferenceCallService>? = null

    private var actionBarHeight: Int = 0

    private lateinit var topLayout: FrameLayout
    private lateinit var backButton: ImageView
    private lateinit var searchView: SearchView
    private lateinit var titleLayout: FrameLayout
    private lateinit var tvTitle: TextView

    private lateinit var topDivider: View

    private lateinit var bottomDivider: View
    private lateinit var bottomLayout: FrameLayout
    private lateinit var tvUnmuteAll: MuteUnMuteView
    private lateinit var tvMuteAll: MuteUnMuteView

    /**
     * Public so outside code can update the subtitle text and give the list an adapter; no adapter
     * is set in this class.
     */
    lateinit var tvSubTitle: TextView
    lateinit var membersRecycler: RecyclerView

    private lateinit var addButton: FloatingActionButton

    private var actionButtonMargin: Int = 0

    /**
     * The initial false is a field initializer and does not run the setter. Until isHostChanged is
     * first assigned, every child keeps the visibility it got at construction.
     */
    var isHostChanged = false
    set(value) {
        field = value
        changeItemsVisiable(value)
    }

    init {
        val tv = TypedValue()
        // Uses the theme's actionBarSize when it resolves and falls back to 56 via getDp. Both
        // bars, both dividers, the list margins and the title halves are all sized from this one
        // value.
        actionBarHeight = if (context.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
        } else {
            56.getDp()
        }
        // The padding dimension is truncated to whole pixels and reused for the add button's
        // margins and the mute buttons' side margins.
        actionButtonMargin = context.resources.getDimension(DimensionIds.padding).toInt()

        layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        )
        // Children of a FrameLayout draw in the order they are added. Because the add button,
        // bottom bar and bottom divider are added after the recycler, they draw over the list.
        // Each create function also builds its own container before adding children to it.
        createTopLayout()
        createTopDivider()
        createRecyclerView()
        createAddButton()
        createBottomLayout()
        createBottomDivider()
    }

    private fun createAddButton() {
        addButton = FloatingActionButton(context)
        val lp = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        )
        lp.gravity = Gravity.BOTTOM or Gravity.END
        lp.rightMargin = actionButtonMargin
        // The add button sits one padding above the bottom bar. For example, with a 56dp bar and a
        // 16dp padding, the button's bottom edge is 72dp from the bottom of the panel.
        lp.bottomMargin = actionBarHeight + lp.rightMargin
        addButton.layoutParams = lp
        addButton.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, ColorResources.app_main_blue_color))
        addButton.setImageResource(DrawableIds.ic_add_contact)
        addButton.size = 0
        addButton.setOnClickListener {
            delegate?.get()?.addButtonClickInMembersView()
        }
        addView(addButton)
    }

    private fun createBackButton() {
        backButton = ImageView(context)
        val lp = LayoutParams(
               LayoutParams.WRAP_CONTENT,
               LayoutParams.WRAP_CONTENT
        )
        lp.gravity = Gravity.CENTER_VERTICAL
        lp.leftMargin = 18.getDp()
        backButton.layoutParams = lp
        backButton.setImageResource(DrawableIds.ic_arrow_back_blue)
        // If the search field is expanded, the first tap only collapses it. A tap while it is
        // collapsed asks the delegate to leave the panel. searchView is created after this
        // listener, but it is only read when a click happens.
        backButton.setOnClickListener {
            if (!searchView.isIconified) {
                searchView.isIconified = true
            } else {
                delegate?.get()?.membersViewBackButtonClick()
            }
        }
        topLayout.addView(backButton)
    }

    private fun createBottomDivider() {
        bottomDivider = View(context)
        val lp = LayoutParams(
                LayoutParams.MATCH_PARENT,
                1.getDp()
        )
        lp.gravity = Gravity.BOTTOM or Gravity.END
        // Gravity BOTTOM combined with a margin equal to the bar height puts this 1dp line
        // directly on top of the bottom bar.
        lp.bottomMargin = actionBarHeight
        bottomDivider.layoutParams = lp
        bottomDivider.setBackgroundResource(ColorResources.divider_color)
        addView(bottomDivider)
    }

    private fun createBottomLayout() {
        bottomLayout = FrameLayout(context)
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, actionBarHeight)
        lp.gravity = Gravity.BOTTOM
        bottomLayout.layoutParams = lp
        bottomLayout.setBackgroundResource(ColorResources.app_gray_6)

        // bottomLayout must already be assigned here, because both mute buttons add themselves to
        // it.
        createTvAnMuteAll()
        createTvMuteAll()
        addView(bottomLayout)
    }

    private fun createRecyclerView() {
        membersRecycler = RecyclerView(context)
        val lp = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        )
        // The extra 1dp clears the top divider that lies just under the top bar. The bottom margin
        // keeps the last rows from going under the bottom bar.
        lp.topMargin = actionBarHeight + 1.getDp()
        lp.bottomMargin = actionBarHeight
        membersRecycler.layoutParams = lp
        val layoutManager = LinearLayoutManager(context)
        membersRecycler.layoutManager = layoutManager
        addView(membersRecycler)
    }

    private fun createSearchView() {
        searchView = SearchView(context)
        val lp = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT
        )
        // The start offset adds up to 60dp, the same as the title block's, so both begin to the
        // right of the back button's strip. maxWidth set to Integer.MAX_VALUE lets the expanded
        // field stretch across everything right of that offset.
        lp.leftMargin = 24.getDp() + 18.getDp() + 18.getDp()
        lp.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        searchView.layoutParams = lp

        searchView.queryHint = context.getString(StringResourceIds.search)
        searchView.maxWidth = Integer.MAX_VALUE

        // These lookups use appcompat's internal SearchView child ids. They restyle the inner
        // frame, text field, plate and search icon.
        val searchFrame = searchView.findViewById<LinearLayout>(SupportViewIds.search_edit_frame)

        val textView =
                searchView.findViewById<SearchView.SearchAutoComplete>(SupportViewIds.search_src_text)
        // Drop the horizontal margins and padding of the search text field
        val paramsSearchFrame = searchFrame.getLayoutParams() as LinearLayout.LayoutParams
        paramsSearchFrame.setMargins(
                0,
                paramsSearchFrame.topMargin,
                0,
                paramsSearchFrame.bottomMargin
        )
        // The text field receives the same params object as the frame, with its horizontal margins
        // now zeroed.
        textView.setLayoutParams(paramsSearchFrame)

        textView.setPadding(0, textView.paddingTop, 0, textView.paddingBottom)
        textView.setTextColor(ContextCompat.getColor(context, ColorResources.color_black_text_color))
        textView.setHintTextColor(ContextCompat.getColor(context, ColorResources.app_gray_4))
        val plate = searchView.findViewById<View>(SupportViewIds.search_plate)
        // Clearing the plate background removes SearchView's default backdrop behind the query
        // text.
        plate.background = null
        val searchIcon = searchView.findViewById<ImageView>(SupportViewIds.search_button)
        searchIcon.setImageResource(DrawableIds.ic_search)

        // The title is hidden while search is open so the expanded field can use its space, and it
        // is shown again on close. Returning false lets SearchView finish its own close behaviour.
        searchView.setOnCloseListener {
            titleLayout.visibility = View.VISIBLE
            false
        }

        searchView.setOnSearchClickListener {
            titleLayout.visibility = View.GONE
        }

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            // Every keystroke, including clearing the text, is passed to the delegate as a
            // possibly null string. Returning false leaves SearchView's default handling in place.
            override fun onQueryTextChange(newText: String?): Boolean {
                delegate?.get()?.searchTextChangeInMembersView(newText)
                return false
            }

        })
        topLayout.addView(searchView)
    }

    private fun createTitleLayout() {
        titleLayout = FrameLayout(context)
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
        lp.leftMargin = 24.getDp() + 18.getDp() + 18.getDp()
        titleLayout.layoutParams = lp
        createTvTitle()
        createTvSubTitle()
        topLayout.addView(titleLayout)
    }

    private fun createTopDivider() {
        topDivider = View(context)
        val lp = LayoutParams(
                LayoutParams.MATCH_PARENT,
                1.getDp()
        )
        // The divider is placed right under the top bar at the bar's height. Its 1dp thickness is
        // why the list's top margin adds 1dp.
        lp.topMargin = actionBarHeight
        topDivider.layoutParams = lp
        topDivider.setBackgroundResource(ColorResources.divider_color)
        addView(topDivider)
    }

    private fun createTopLayout() {
        topLayout = FrameLayout(context)
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, actionBarHeight)
        topLayout.layoutParams = lp
        createBackButton()
        createTitleLayout()
        createSearchView()
        addView(topLayout)
    }

    private fun createTvAnMuteAll() {
        tvUnmuteAll = MuteUnMuteView(context)
        var lp = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        )
        lp.gravity = Gravity.CENTER_VERTICAL
        lp.rightMargin = actionButtonMargin
        lp.leftMargin = actionButtonMargin
        tvUnmuteAll.layoutParams = lp
        tvUnmuteAll.text = context.getString(StringResourceIds.unmute_all)
        tvUnmuteAll.setOnClickListener {
            delegate?.get()?.unMuteAllButtonClickInMembersView()
        }
        bottomLayout.addView(tvUnmuteAll)
    }

    private fun createTvMuteAll() {
        tvMuteAll = MuteUnMuteView(context)
        val lp = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        )
        lp.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        lp.rightMargin = actionButtonMargin
        lp.leftMargin = actionButtonMargin
        tvMuteAll.layoutParams = lp
        tvMuteAll.text = context.getString(StringResourceIds.mute_all)

        tvMuteAll.setOnClickListener {
            delegate?.get()?.muteAllButtonClickInMembersView()
        }
        bottomLayout.addView(tvMuteAll)
    }

    private fun createTvSubTitle() {
        tvSubTitle = TextView(context)
        val lp = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                actionBarHeight / 2
        )
        // Title and subtitle each take half of the bar height, with the title on top. For example,
        // a 147px bar gives the title rows 0 to 72 and the subtitle rows 73 to 145, because
        // integer division drops the odd pixel.
        lp.topMargin = actionBarHeight / 2
        tvSubTitle.layoutParams = lp
        tvSubTitle.textSize = subTitleSize
        tvSubTitle.setTextColor(ContextCompat.getColor(context, ColorResources.app_gray_3))
        tvSubTitle.text = "1/1000"
        titleLayout.addView(tvSubTitle)
    }

    // While a new host is being selected only the member list stays visible
    @SuppressLint("RestrictedApi")
    private fun changeItemsVisiable(isNeedToHost: Boolean) {
        // Host-selection mode hides the add button, the bottom bar with its divider, and the
        // subtitle, while the top bar and list remain. Normal mode recomputes each of these from
        // the conference state.
        if (isNeedToHost) {
            addButton.visibility = View.GONE
            bottomLayout.visibility = View.GONE
            bottomDivider.visibility = View.GONE
            tvSubTitle.visibility = View.GONE
        } else {
            var addVisiable: Int = View.GONE
            // The add button appears only when ConferenceManager.isInitiateByMy is true and the
            // delegate reports a non-null member status. With no delegate attached, the button
            // therefore stays hidden.
            if (ConferenceManager.isInitiateByMy &&
                    (delegate?.get()?.getMyChatMemberStatusInGroup() != null
                            && !(delegate?.get()?.getMyChatMemberStatusInGroup() == MemberRole.MEMBER
                                && delegate?.get()?.getMyChatMemberStatusInGroup() == MemberRole.DELETED))
            ) {
                addVisiable = View.VISIBLE
            }

            var visiable: Int = View.GONE
            // The mute and unmute bar and its divider follow isInitiateByMy alone and do not
            // depend on the delegate.
            if (ConferenceManager.isInitiateByMy) {
                visiable = View.VISIBLE
            }
            addButton.visibility = addVisiable
            bottomLayout.visibility = visiable
            bottomDivider.visibility = visiable
            tvSubTitle.visibility = View.VISIBLE

        }
        // The title layout is changed last. The subtitle's visibility above decides whether the
        // title shares the bar or fills it.
        changeTitleParams(isNeedToHost)
    }

    private fun changeTitleParams(isNeedToHostSelect: Boolean) {
        // The subtitle is hidden in this mode, so the title takes the full bar height and centres
        // vertically. The else branch restores the top-half, bottom-aligned layout that
        // createTvTitle sets up at construction.
        if (isNeedToHostSelect) {
            val lp = LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT
            )
            tvTitle.layoutParams = lp
            tvTitle.gravity = Gravity.CENTER_VERTICAL
            tvTitle.text = context.getString(StringResourceIds.select_new_host)
        } else {
            val lp = LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    actionBarHeight / 2
            )
            tvTitle.layoutParams = lp
            tvTitle.gravity = Gravity.BOTTOM
            tvTitle.text = context.getString(StringResourceIds.title_members)
        }
    }

    private fun createTvTitle() {
        tvTitle = TextView(context)
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, actionBarHeight / 2)
        tvTitle.layoutParams = lp
        tvTitle.textSize = titleSize
        tvTitle.gravity = Gravity.BOTTOM
        tvTitle.setTextColor(ContextCompat.getColor(context, ColorResources.color_black))
        // The medium font from FontManager is wrapped with Typeface.NORMAL, which keeps that
        // font's own weight.
        val face = FontManager.fontHindVadodaraMedium()
        tvTitle.typeface = Typeface.create(face, Typeface.NORMAL)
        tvTitle.text = context.getString(StringResourceIds.title_members)
        titleLayout.addView(tvTitle)
    }

}
