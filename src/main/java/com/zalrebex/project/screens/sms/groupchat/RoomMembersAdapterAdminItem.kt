/*
 * Draws the admin row of the room members list: a title line, a description beside a switch, and
 * an optional loading animation, all measured and placed by hand in onMeasure and onLayout. The
 * owner fills the row through configureItem, which copies the enabled, checked and loading state
 * from a RoomMembersItemInfo while the switch listener is detached. A user toggle goes through the
 * listener that setSwitcherListener installs. That listener either undoes the change when the
 * network service reports offline or passes the new value to onChanged, which this class gets by
 * delegating RoomMembersAdapterAdminItemDelegate to the constructor's delegate. Children are
 * mirrored for right-to-left using the direction read once at construction.
 */
package com.zalrebex.project.screens.sms.groupchat

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.util.TypedValue
import android.view.View.MeasureSpec
import android.view.View.MeasureSpec.makeMeasureSpec
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.airbnb.lottie.LottieAnimationView
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.hidden
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.core.services.impl.ZangiNetworkService
import com.zalrebex.project.screens.BaseScreen

import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds

class RoomMembersAdapterAdminItem(context: Context, delegate: RoomMembersAdapterAdminItemDelegate) : ViewGroup(context),
    RoomMembersAdapterAdminItemDelegate by delegate {

    private val allMembersTextView = TextView(context)
    /**
     * Created lazily by getProgressBar the first time an item is loading; while it is null,
     * measuring and layout skip it entirely.
     */
    private var progressBarView: LottieAnimationView? = null
    private val switcherTextView = TextView(context)
    private val switcher = SwitchCompat(context)

    /**
     * Read once when the row is built, so a later change of OrientationManager.isRtl does not move
     * the children of an existing row.
     */
    private var isRtl = OrientationManager.isRtl

    private val progressBarWidth = 30.getDp()
    private val progressBarLeftMargin = 10.getDp()

    var position: Int = 0

    init {
        allMembersTextView.id = ResourceIds.chat_admin_all_members_tv
        allMembersTextView.text = context.getString(StringResourceIds.room_members_all_members_admin)
        allMembersTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(DimensionIds.contact_info_functional_button_text_size))
        allMembersTextView.setTextColor(ContextCompat.getColor(context, ColorResources.primary_text_color_in_settings_page))
        addView(allMembersTextView)

        switcherTextView.id = ResourceIds.chat_admin_switcher_tv
        switcherTextView.text = context.getString(StringResourceIds.room_members_all_members_admin_discription)
        switcherTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(DimensionIds.contact_info_functional_button_property_text_size))
        switcherTextView.ellipsize = TextUtils.TruncateAt.END
        switcherTextView.setTextColor(ContextCompat.getColor(context, ColorResources.additional_text_color_in_settings_page))
        addView(switcherTextView)

        // The state sets pair by index with thumbColors and trackColors: the first color of each
        // array applies while unchecked, the second while checked.
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_checked), // Non-checked state
            intArrayOf(android.R.attr.state_checked) // Checked state
        )
        val thumbColors = intArrayOf(
            ContextCompat.getColor(context, ColorResources.color_white),
            ContextCompat.getColor(context, ColorResources.app_main_color)
        )
        val trackColors = intArrayOf(
            ContextCompat.getColor(context, ColorResources.app_gray_4),
            ContextCompat.getColor(context, ColorResources.app_main_color_transparent_50)
        )

        // The !! makes construction throw a NullPointerException if the switch has no thumb or
        // track drawable at this point.
        val thumbDrawable = switcher.thumbDrawable!!
        val wrappedThumb = DrawableCompat.wrap(thumbDrawable)
        DrawableCompat.setTintList(wrappedThumb, ColorStateList(states, thumbColors))

        val trackDrawable = switcher.trackDrawable!!
        val wrappedTrack = DrawableCompat.wrap(trackDrawable)
        DrawableCompat.setTintList(wrappedTrack, ColorStateList(states, trackColors))

        setSwitcherListener()
        addView(switcher)
    }

    /**
     * Builds the animation view on the first call and adds it as the last child, so later calls
     * return that same instance; callers that only want to touch an existing bar check
     * progressBarView for null first so they never create one.
     */
    private fun getProgressBar(): LottieAnimationView {
        if (progressBarView == null) {
            progressBarView = LottieAnimationView(context).apply {
                setAnimation("blue_loading_animation.json")
            }
            addView(progressBarView)
        }
        return progressBarView!!
    }

    fun configureItem(position: Int, item: RoomMembersItemInfo) {
        this.position = position

        // Detaching the listener keeps the isChecked assignment below from running the offline
        // check or reaching onChanged as if the user had toggled; the call at the end of this
        // method reattaches it.
        switcher.setOnCheckedChangeListener(null)
        switcher.isEnabled = item.isEnabled
        switcher.isChecked = item.isChecked

        if (item.isLoading) {
            getProgressBar().hidden(false)
            getProgressBar().loop(true)
            getProgressBar().playAnimation()
        } else {
            // A row that has never been loading has no bar, and this check avoids building one
            // just to hide it.
            if (progressBarView != null) {
                getProgressBar().hidden(true)
                getProgressBar().loop(false)
                getProgressBar().cancelAnimation()
            }
        }
        setSwitcherListener()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // In right-to-left the two texts are aligned to the right edge and the bar and switch to
        // the left edge; both branches start the description row 10dp below the title.
        if (isRtl) {
            if (progressBarView != null) {
                getProgressBar().layout(0, 0, getProgressBar().measuredWidth, getProgressBar().measuredHeight)
            }

            val allMembersTvX = measuredWidth - allMembersTextView.measuredWidth
            allMembersTextView.layout(allMembersTvX, 0, allMembersTvX + allMembersTextView.measuredWidth, 0 + allMembersTextView.measuredHeight)

            val c = allMembersTextView.measuredHeight + 10.getDp()
            val switcherTvX = measuredWidth - switcherTextView.measuredWidth
            switcherTextView.layout(switcherTvX, c, switcherTvX + switcherTextView.measuredWidth, c + switcherTextView.measuredHeight)

            switcher.layout(0, c, switcher.measuredWidth, c + switcher.measuredHeight)
        } else {
            allMembersTextView.layout(0, 0, allMembersTextView.measuredWidth, allMembersTextView.measuredHeight)

            if (progressBarView != null) {
                // The bar sits at the top right with a margin. For example, with a width of 400, a
                // bar of 30 and a margin of 10, x is 360 and the bar covers 360 to 390.
                val x = measuredWidth - getProgressBar().measuredWidth - progressBarLeftMargin
                progressBarView!!.layout(x, 0, x + getProgressBar().measuredWidth, getProgressBar().measuredHeight)
            }

            val c = allMembersTextView.measuredHeight + 10.getDp()

            switcherTextView.layout(0, c, right - switcher.measuredWidth + progressBarLeftMargin, c + switcherTextView.measuredHeight)

            val x = measuredWidth - switcher.measuredWidth
            switcher.layout(x, c, x + switcher.measuredWidth, c + switcher.measuredHeight)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (progressBarView != null) {
            getProgressBar().measure(
                makeMeasureSpec(progressBarWidth, MeasureSpec.EXACTLY),
                makeMeasureSpec(progressBarWidth, MeasureSpec.EXACTLY)
            )
        }

        allMembersTextView.measure(
            makeMeasureSpec(widthMeasureSpec, MeasureSpec.AT_MOST),
            makeMeasureSpec(50.getDp(), MeasureSpec.AT_MOST)
        )

        // The switch is measured before the description because the description's bound subtracts
        // its width. For example, an offered width of 400, a switch of 50, a margin of 10 and a
        // gap of 20 leave the description at most 320.
        switcher.measure(
            makeMeasureSpec(50.getDp(), MeasureSpec.EXACTLY),
            makeMeasureSpec(30.getDp(), MeasureSpec.AT_MOST)
        )

        // This reads the width offered by the parent, so the first measure pass gets the same
        // bound as later ones. The size is kept from going below zero.
        switcherTextView.measure(
            makeMeasureSpec(
                (MeasureSpec.getSize(widthMeasureSpec) - switcher.measuredWidth - progressBarLeftMargin - 20.getDp()).coerceAtLeast(0),
                MeasureSpec.AT_MOST
            ),
            makeMeasureSpec(200.getDp(), MeasureSpec.AT_MOST)
        )

        // The height adds 20dp after the title and 20dp after the description. With a title of 40
        // and a description of 60 this gives 140. Layout starts the description 10dp below the
        // title, so it ends at 110 and leaves 30 free below it.
        val h = allMembersTextView.measuredHeight + 20.getDp() + switcherTextView.measuredHeight + 20.getDp()
        setMeasuredDimension(widthMeasureSpec, h)
    }

    /**
     * Runs at construction and again at the end of every configureItem, each time replacing the
     * previous listener.
     */
    fun setSwitcherListener() {
        switcher.setOnCheckedChangeListener { buttonView, checked ->
            // Without a connection the toggle is reverted instead of reported
            if (!ZangiNetworkService.isOnline()) {
                switcher.isChecked = !checked
                // The toast uses the application-wide context from MainApplication, not this
                // view's context.
                BaseScreen.showCustomToast(MainApplication.mainContext, StringResourceIds.not_connected)
                return@setOnCheckedChangeListener
            }
            // onChanged is not defined here; the interface delegation forwards it to the
            // constructor's delegate.
            onChanged(checked)
        }
    }
}
