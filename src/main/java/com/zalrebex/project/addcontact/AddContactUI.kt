/*
 * Builds an add-contact form entirely in code. The root is a RelativeLayout holding a ScrollView,
 * and the ScrollView holds one RelativeLayout with the avatar, first and last name fields, a phone
 * list with an "add phone" row, an optional email list with an "add email" row, a delete row and
 * an optional hint text. These rows are placed by RelativeLayout rules that point at one another's
 * ids. The constructor runs the whole build in one pass, so the call order in createViewForScroll
 * matters: a row anchored below another reads that view's id through a non-null assertion, and the
 * view must already exist. A progress overlay is added to the root lazily by startAnimating and
 * removed again by stopAnimating.
 */
package com.zalrebex.project.addcontact

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.InputType
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.core.utils.ColorsManger
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.utils.ZProgressBar

import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds

/**
 * hasEmail is fixed at construction and decides whether the email list and add-email row are built
 * at all, and which row the delete row anchors to. The lint suppression is needed because the view
 * only has a (Context, Boolean) constructor, so it cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
class AddContactUI(context: Context, private val hasEmail: Boolean) : RelativeLayout(context) {
    private var scrollView: ScrollView? = null
    /**
     * Shared parent of every form row. Because all rows are its direct children, their BELOW and
     * END_OF rules can resolve each other's ids.
     */
    private var viewForScroll: RelativeLayout? = null
    /**
     * Marked clickable in createAvatarContainer and toggled by changeEnabling together with the
     * two name fields.
     */
    var avatarContainer: FrameLayout? = null
    var avatar: ImageView? = null
    var avatarText: TextView? = null
    var firstName: EditText? = null
    var lastName: EditText? = null
    /**
     * Only the layout manager and animator are set here; no adapter is attached in this class.
     */
    var numbersRecyclerView: RecyclerView? = null
    /**
     * Stays null when hasEmail is false, like addEmailLayout, so callers reading either must
     * null-check.
     */
    var emailsRecyclerView: RecyclerView? = null
    /**
     * Non-null only between a startAnimating call and the next stopAnimating call.
     */
    var progressBar: ZProgressBar? = null
    private var addPhoneButton: ImageView? = null
    private var tvPhone: TextView? = null
    private var tvEmail: TextView? = null
    var addEmailLayout: RelativeLayout? = null
    var addPhoneLayout: RelativeLayout? = null
    private var addEmailButton: ImageView? = null
    var deleteContactTextView: TextView? = null
    /**
     * Created only when hasEmail is true and Constants.IS_DISPLAY_EMAIL_TURN_ON is false;
     * otherwise it stays null.
     */
    var infoTextView: TextView? = null
    var deleteContactLayout: RelativeLayout? = null
    private var phoneDivider: View? = null
    private var emailDivider: View? = null
    private var deleteContactDivider: View? = null
    /**
     * Read once in init; only the side of the name fields' margin depends on it.
     */
    private var isRTL: Boolean? = false
    init {
        // Must be assigned before createScrollView, because the name-field builders dereference it
        // with !! during the same construction pass.
        isRTL = OrientationManager.isRtl
        layoutParams = LayoutParams(MATCH_PARENT, MATCH_PARENT)
        setPadding(18.getDp(), 0.getDp(), 18.getDp(), 0)
        setBackgroundColor(ContextCompat.getColor(context, ColorsManger.background_color))
        createScrollView()
    }

    private fun createScrollView() {
        scrollView = ScrollView(context)
        val layoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        scrollView?.layoutParams = layoutParams
        // With isFillViewport, a short form is stretched to at least the visible height instead of
        // stopping at its content height.
        scrollView?.isFillViewport = true
        // The whole content tree is assembled before the scroll view is attached to this layout.
        createViewForScroll()
        addView(scrollView)
    }

    private fun createViewForScroll() {
        viewForScroll = RelativeLayout(context)
        val params = LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        viewForScroll?.layoutParams = params
        viewForScroll?.setPadding(0, 30.getDp(), 0, 0)
        // The avatar comes first because the name fields anchor END_OF its id and the numbers list
        // anchors BELOW it.
        createAvatarContainer()
        createFirstName()
        createLastName()
        createNumbersRecyclerView()
        // createAddPhoneLayout reads numbersRecyclerView!!.id, so it must follow
        // createNumbersRecyclerView.
        createAddPhoneLayout()
        if (hasEmail) {
            createEmailsRecyclerView()
            createAddEmailLayout()
        }
        // Must follow the email block, because with hasEmail it reads addEmailLayout!!.id.
        createDeleteContactLayout()
        // Runs after the delete row so that createInfoTextView can anchor below it.
        if (hasEmail && !Constants.IS_DISPLAY_EMAIL_TURN_ON) {
            createInfoTextView()
        }
        scrollView?.addView(viewForScroll)
    }

    private fun createNumbersRecyclerView() {
        numbersRecyclerView = RecyclerView(context)
        numbersRecyclerView?.id = ResourceIds.add_contact_numbers_recycler_view
        val params = LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        // Anchored below the 70dp avatar, not below the name fields, so the 30dp gap is measured
        // from the avatar's bottom edge.
        params.addRule(RelativeLayout.BELOW, ResourceIds.add_contact_avatar_layout)
        params.topMargin = 30.getDp()
        numbersRecyclerView?.layoutParams = params
        val mLayoutManager = LinearLayoutManager(context)
        numbersRecyclerView?.layoutManager = mLayoutManager
        numbersRecyclerView?.itemAnimator = DefaultItemAnimator()
        // Scroll gestures are left to the enclosing ScrollView rather than the list itself.
        numbersRecyclerView?.setNestedScrollingEnabled(false)
        viewForScroll?.addView(numbersRecyclerView)
    }

    private fun createEmailsRecyclerView() {
        emailsRecyclerView = RecyclerView(context)
        emailsRecyclerView?.id = ResourceIds.add_contact_email_recycler_view
        val params = LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        // Placed 44dp below the add-phone row, and the add-email row is then anchored below this
        // list.
        params.addRule(RelativeLayout.BELOW, ResourceIds.add_contact_add_phone_layout_id)
        params.topMargin = 44.getDp()
        emailsRecyclerView?.layoutParams = params
        val mLayoutManager = LinearLayoutManager(context)
        emailsRecyclerView?.layoutManager = mLayoutManager
        emailsRecyclerView?.itemAnimator = DefaultItemAnimator()
        emailsRecyclerView?.setNestedScrollingEnabled(false)
        viewForScroll?.addView(emailsRecyclerView)
    }

    private fun createAddPhoneLayout() {
        addPhoneLayout = RelativeLayout(context)
        addPhoneLayout?.id = ResourceIds.add_contact_add_phone_layout_id
        val params = LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        // Throws if the numbers list has not been built yet.
        params.addRule(RelativeLayout.BELOW, numbersRecyclerView!!.id)
        addPhoneLayout?.layoutParams = params
        crateAddPhoneButton()
        createTvPhone()
        createPhoneDivider()
        viewForScroll?.addView(addPhoneLayout)
    }

    private fun crateAddPhoneButton() {
        addPhoneButton = ImageView(context)
        addPhoneButton?.id = ResourceIds.add_contact_add_phone_button
        // The row's height is WRAP_CONTENT, so it comes from the label, the label's 20dp bottom
        // margin and the 1dp divider.
        val params = LayoutParams(24.getDp(), 24.getDp())
        params.addRule(ALIGN_PARENT_START)
        params.addRule(CENTER_IN_PARENT)
        addPhoneButton?.layoutParams = params
        addPhoneButton?.setImageResource(DrawableIds.ic_add_contact_item)
        addPhoneLayout?.addView(addPhoneButton)
    }

    private fun createTvPhone() {
        tvPhone = TextView(context)
        tvPhone?.id = ResourceIds.add_contact_phone_text_button
        val params = LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        params.addRule(RelativeLayout.END_OF, addPhoneButton!!.id)
        params.addRule(CENTER_IN_PARENT)
        params.marginStart = 6.getDp()
        // BELOW honours this margin, so the divider sits 20dp under the label text.
        params.bottomMargin = 20.getDp()
        tvPhone?.layoutParams = params
        // The label depends on Constants.IS_CONTACTS_SEND_TO_SERVER: when it is false the
        // add_zangi_number_text string is shown, otherwise add_contact_phone.
        tvPhone?.text = context.getString(if (!Constants.IS_CONTACTS_SEND_TO_SERVER) StringResourceIds.add_zangi_number_text else StringResourceIds.add_contact_phone)
        tvPhone?.setTextColor(ContextCompat.getColor(MainApplication.mainContext, ColorResources.conversation_screen_contact_name_color))
        tvPhone?.textSize = 16f
        addPhoneLayout?.addView(tvPhone)
    }

    private fun createPhoneDivider() {
        phoneDivider = View(context)
        val params = LayoutParams(MATCH_PARENT, 1.getDp())
        // Needs tvPhone to exist, so it must run after createTvPhone.
        params.addRule(RelativeLayout.BELOW, tvPhone!!.id)
        phoneDivider?.layoutParams = params
        phoneDivider?.setBackgroundColor(ContextCompat.getColor(MainApplication.mainContext, ColorResources.divider_color))
        addPhoneLayout?.addView(phoneDivider)
    }

    private fun createAddEmailLayout() {
        addEmailLayout = RelativeLayout(context)
        addEmailLayout?.id = ResourceIds.add_contact_add_email_layout_id
        // Unlike the phone row, this row has a fixed 44dp height, and its button and label are
        // centred vertically within it.
        val params = LayoutParams(MATCH_PARENT, 44.getDp())
        params.addRule(RelativeLayout.BELOW, emailsRecyclerView!!.id)
        addEmailLayout?.layoutParams = params
        createAddEmailButton()
        createTvEmail()
        createEmailDivider()
        viewForScroll?.addView(addEmailLayout)
    }

    private fun createAddEmailButton() {
        addEmailButton = ImageView(context)
        addEmailButton?.id = ResourceIds.add_contact_add_email_button
        val params = LayoutParams(24.getDp(), 24.getDp())
        params.addRule(ALIGN_PARENT_START)
        params.addRule(CENTER_VERTICAL)
        addEmailButton?.layoutParams = params
        addEmailButton?.setImageResource(DrawableIds.ic_add_contact_item)
        addEmailLayout?.addView(addEmailButton)
    }

    private fun createTvEmail() {
        tvEmail = TextView(context)
        tvEmail?.id = ResourceIds.add_contact_email_text_button
        val params = LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        params.addRule(RelativeLayout.END_OF, addEmailButton!!.id)
        params.addRule(CENTER_VERTICAL)
        params.marginStart = 6.getDp()
        tvEmail?.layoutParams = params
        tvEmail?.text = context.getString(StringResourceIds.add_contact_email)
        tvEmail?.setTextColor(ContextCompat.getColor(MainApplication.mainContext, ColorResources.conversation_screen_contact_name_color))
        tvEmail?.textSize = 16f
        addEmailLayout?.addView(tvEmail)
    }

    private fun createEmailDivider() {
        emailDivider = View(context)
        emailDivider?.id = ResourceIds.email_divider_id
        val params = LayoutParams(MATCH_PARENT, 1.getDp())
        // Pinned to the bottom edge of the fixed-height row rather than placed below the label.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        emailDivider?.layoutParams = params
        emailDivider?.setBackgroundColor(ContextCompat.getColor(MainApplication.mainContext, ColorResources.divider_color))
        addEmailLayout?.addView(emailDivider)
    }

    private fun createDeleteContactLayout() {
        deleteContactLayout = RelativeLayout(context)
        deleteContactLayout?.id = ResourceIds.delete_contact_layout_id
        val params = LayoutParams(MATCH_PARENT, 34.getDp())
        // With email the row sits 44dp below the add-email row; without email it sits 13dp below
        // the add-phone row. Each branch asserts that its anchor row is non-null.
        if (hasEmail) {
            params.addRule(RelativeLayout.BELOW, addEmailLayout!!.id)
            params.topMargin = 44.getDp()
        } else {
            params.addRule(RelativeLayout.BELOW, addPhoneLayout!!.id)
            params.topMargin = 13.getDp()
        }
        deleteContactLayout?.layoutParams = params
        deleteContactLayout?.setBackgroundResource(DrawableIds.list_item_or_button_click_riple_hover)
        // Set explicitly, because createInfoTextView checks this visibility to pick its anchor.
        deleteContactLayout?.visibility = VISIBLE
        createDeleteContactTextView()
        createDeleteContactDivider()
        viewForScroll?.addView(deleteContactLayout)
    }

    private fun createDeleteContactDivider() {
        deleteContactDivider = View(context)
        deleteContactDivider?.id = ResourceIds.delete_contact_divider_id
        val params = LayoutParams(MATCH_PARENT, 1.getDp())
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        deleteContactDivider?.layoutParams = params
        deleteContactDivider?.setBackgroundColor(ContextCompat.getColor(MainApplication.mainContext, ColorResources.divider_color))
        deleteContactLayout?.addView(deleteContactDivider)
    }

    private fun createDeleteContactTextView() {
        deleteContactTextView = TextView(context)
        val params = LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        deleteContactTextView?.layoutParams = params
        deleteContactTextView?.text = context?.getString(StringResourceIds.delete_contact)
        deleteContactTextView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        deleteContactTextView?.setTextColor(ContextCompat.getColor(MainApplication.mainContext, ColorResources.app_red_1))
        // Keeps the existing padding and adds 4dp at the bottom. Since the view is centred in the
        // 34dp row, the text moves up by about half of that.
        deleteContactTextView?.setPadding(deleteContactTextView!!.paddingLeft, deleteContactTextView!!.paddingTop, deleteContactTextView!!.paddingRight, deleteContactTextView!!.paddingBottom + 4.getDp())
        deleteContactLayout?.addView(deleteContactTextView)
    }

    private fun createInfoTextView() {
        infoTextView = TextView(context)
        val params = LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        // Anchors below the delete row when it exists and is visible; otherwise it falls back to
        // below the emails list, which must then be non-null.
        if (deleteContactLayout != null && deleteContactLayout?.visibility == VISIBLE) {
            params.addRule(RelativeLayout.BELOW, deleteContactLayout!!.id)
        } else {
            params.addRule(RelativeLayout.BELOW, emailsRecyclerView!!.id)
        }
        params.topMargin = 72.getDp()
        infoTextView?.layoutParams = params
        // Starts hidden; it is public so its visibility can be changed from outside.
        infoTextView?.visibility = GONE
        infoTextView?.text = context?.getString(StringResourceIds.enter_internal_number_desc)
        infoTextView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        infoTextView?.setTextColor(ContextCompat.getColor(MainApplication.mainContext, ColorResources.color_add_contact_hint_text))
        // The extra 16dp bottom padding leaves space below the last item at the end of the scroll.
        infoTextView?.setPadding(infoTextView!!.paddingLeft, infoTextView!!.paddingTop, infoTextView!!.paddingRight, infoTextView!!.paddingBottom + 16.getDp())
        viewForScroll?.addView(infoTextView)
    }

    private fun createAvatarContainer() {
        avatarContainer = FrameLayout(context)
        avatarContainer?.id = ResourceIds.add_contact_avatar_layout
        // A fixed 70dp square: the name fields sit to its end, and the numbers list starts below
        // it.
        val params = LayoutParams(70.getDp(), 70.getDp())
        avatarContainer?.layoutParams = params
        avatarContainer?.isClickable = true
        createAvatar()
        createAvatarText()
        viewForScroll?.addView(avatarContainer)
    }

    private fun createAvatar() {
        avatar = ImageView(context)
        avatar?.id = ResourceIds.add_contact_avatar_id
        val params = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        avatar?.layoutParams = params
        avatar?.background = ContextCompat.getDrawable(context, DrawableIds.add_contact_background)
        // The placeholder image is drawn over the add_contact_background drawable and scaled with
        // CENTER_CROP to fill the 70dp frame.
        avatar?.setImageResource(DrawableIds.ic_group_avatar_2)
        avatar?.scaleType = ImageView.ScaleType.CENTER_CROP
        avatarContainer?.addView(avatar)
    }

    private fun createAvatarText() {
        avatarText = TextView(context)
        avatarText?.id = ResourceIds.add_contact_avatar_text_id
        // Added after the image, so the FrameLayout draws the text on top of it, centred over the
        // whole frame.
        val params = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        params.gravity = Gravity.CENTER
        avatarText?.layoutParams = params
        avatarText?.gravity = Gravity.CENTER
        avatarText?.setTextColor(ContextCompat.getColor(MainApplication.mainContext, ColorResources.color_white))
        avatarText?.typeface = Typeface.DEFAULT_BOLD
        avatarContainer?.addView(avatarText)
    }

    private fun createFirstName() {
        firstName = EditText(context)
        firstName?.id = ResourceIds.add_contact_first_name_id
        val params = LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        params.addRule(RelativeLayout.END_OF, ResourceIds.add_contact_avatar_layout)
        // The margin side is picked by hand from isRTL. Since END_OF puts the field on the
        // avatar's right in LTR and on its left in RTL, this keeps the 20dp gap on the avatar side
        // in both directions.
        if (!isRTL!!) {
            params.leftMargin = 20.getDp()
        } else {
            params.rightMargin = 20.getDp()
        }
        firstName?.layoutParams = params
        firstName?.hint = resources.getString(StringResourceIds.first_name)
        firstName?.setHintTextColor(ContextCompat.getColor(MainApplication.mainContext, ColorResources.color_add_contact_hint_text))
        firstName?.setTextColor(ContextCompat.getColor(context, ColorsManger.color_black_text_color))
        // CAP_SENTENCES makes the keyboard start the name with a capital letter.
        firstName?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        firstName?.setBackgroundResource(DrawableIds.edit_text_bg)
        firstName?.highlightColor = context.resources.getColor(ColorResources.selection_color)
        viewForScroll?.addView(firstName)
    }

    private fun createLastName() {
        lastName = EditText(context)
        lastName?.id = ResourceIds.add_contact_last_name_id
        val params = LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        params.addRule(RelativeLayout.END_OF, ResourceIds.add_contact_avatar_layout)
        // Uses the same END_OF anchor and margin logic as the first name, and also stacks directly
        // under it.
        params.addRule(RelativeLayout.BELOW, firstName!!.id)
        if (!isRTL!!) {
            params.leftMargin = 20.getDp()
        } else {
            params.rightMargin = 20.getDp()
        }
        lastName?.layoutParams = params
        lastName?.hint = resources.getString(StringResourceIds.last_name)
        lastName?.setHintTextColor(ContextCompat.getColor(MainApplication.mainContext, ColorResources.color_add_contact_hint_text))
        lastName?.setTextColor(ContextCompat.getColor(context, ColorsManger.color_black_text_color))
        lastName?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        lastName?.setBackgroundResource(DrawableIds.edit_text_bg)
        lastName?.highlightColor = context.resources.getColor(ColorResources.selection_color)
        viewForScroll?.addView(lastName)
    }

    /**
     * Affects only the avatar and the two name fields; the lists, add rows and delete row keep
     * their current state.
     */
    fun changeEnabling(value: Boolean) {
        avatarContainer?.isEnabled = value
        firstName?.isEnabled = value
        lastName?.isEnabled = value
    }

    fun startAnimating() {
        // The bar is built once and reused by repeated calls until stopAnimating clears it.
        // bringToFront moves it to the end of the root's children so it draws over the scroll
        // view.
        if (progressBar == null) {
            createProgressBar()
            progressBar?.bringToFront()
        }
        progressBar?.visibility = VISIBLE
    }

    fun stopAnimating() {
        // The bar is hidden, removed and nulled, so the next startAnimating builds a new one. When
        // no bar exists, nothing happens.
        progressBar?.visibility = View.GONE

        progressBar?.let {
            try {
                removeView(it)
            } catch (e: java.lang.Exception) {
                Log.e("TAG", e.message.toString())
            }
            progressBar = null
        }
    }

    private fun createProgressBar() {
        progressBar = ZProgressBar(context)
        // A fixed 55dp view centred in the root, not in the scrolling content, so it stays in the
        // middle of the screen whatever the scroll position.
        val params = LayoutParams(55.getDp(), 55.getDp())
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        progressBar?.layoutParams = params
        // Created hidden; startAnimating sets it visible right after creating it.
        progressBar?.visibility = GONE
        addView(progressBar)
    }
}
