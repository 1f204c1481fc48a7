/*
 * Builds, entirely in code, a 60dp-high contact-info row that shows one number or e-mail address
 * of a contact, with its label, an internal badge, a status and an optional tappable area at the
 * end, and lets an ID number be edited in place. The constructor assembles the view tree once, and
 * configureItem then fills it from an InfoNumberModel. configureItem must run before any save,
 * because the save path reads itemSource. User actions go out through a weakly held
 * InfoNumberItemDelegate: row clicks, long clicks, the end area and the edit/save button, whose
 * tag switches between 0 (edit) and 1 (save). A save hides the button behind a progress bar and
 * waits for the delegate's callback to keep or roll back the new number.
 */
package com.zalrebex.project.items

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.getTextWithoutDividerIfNeeded
import com.zalrebex.project.core.hide
import com.zalrebex.project.core.hidden
import com.zalrebex.project.core.setTextWithDividerIfNeeded
import com.zalrebex.project.core.show
import com.zalrebex.project.core.services.impl.ContactsManager
import com.zalrebex.project.core.services.impl.ZangiNetworkService
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.ColorsManger
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.VirtualNetworkManager
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.screens.contacts.InfoNumberModel
import com.zalrebex.project.utils.ZProgressBar

import java.lang.ref.WeakReference

class InfoNumberItem(context: Context) : LinearLayout(context) {

    /**
     * Set by configureItem to the model being shown. The save flow writes fullNumber and
     * oldFullNumber into it and force-unwraps it, so it must be non-null before the save button is
     * pressed.
     */
    var itemSource: InfoNumberModel? = null
    /**
     * Held weakly, so the row does not keep its delegate alive; once the referent is cleared,
     * every delegate call here does nothing.
     */
    var delegate: WeakReference<InfoNumberItemDelegate>? = null
    private lateinit var generalLayout: RelativeLayout
    private lateinit var mainLayout: LinearLayout
    private lateinit var topL: FrameLayout
    private lateinit var bottomL: RelativeLayout
    private lateinit var editButtonAndProgressLayout: FrameLayout
    private lateinit var moreLayout: LinearLayout
    private lateinit var moreTextView: TextView
    private lateinit var numberTypeTextView: TextView
    private lateinit var internalTextView: TextView
    private lateinit var numberTextView: EditText
    private lateinit var statusTextView: TextView
    /**
     * Backing fields for the edit button and progress bar, created on first read through the
     * getters below rather than in the constructor.
     */
    private var _editedButton: TextView? = null
    private var _progressBar: ZProgressBar? = null

    /**
     * Creates the button on first access. Creation adds it to editButtonAndProgressLayout, so this
     * may only be read after createTopL has built that container, which the constructor
     * guarantees.
     */
    private val editedButton: TextView
        get() {
            if (_editedButton == null) {
                createEditedButton()
            }
            return _editedButton!!
        }

    /**
     * Same lazy pattern as editedButton; the progress bar is created hidden (GONE) and shares the
     * end-aligned container with the button.
     */
    private val progressBar: ZProgressBar
        get() {
            if (_progressBar == null) {
                createProgressBar()
            }
            return _progressBar!!
        }

    /**
     * Fixes the row at 60dp high and builds the whole view tree once; configureItem only changes
     * content and visibility afterwards.
     */
    init {
        run {
            setBackgroundResource(DrawableIds.list_item_or_button_click_riple_hover)
            isClickable = true
            orientation = LinearLayout.VERTICAL
            val hp = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getDp(60))
            hp.gravity = Gravity.CENTER
            layoutParams = hp
        }
        setOnClickListener { v -> delegate?.get()?.onItemClicked(this@InfoNumberItem, v) }
        // Returning true consumes the long press, so a plain click is not also delivered after it.
        setOnLongClickListener { v ->
            delegate?.get()?.onItemLongClicked(this@InfoNumberItem)
            true
        }
        createGeneralLayout()
    }

    /**
     * Restores read-only mode. Tag 0 tells onEditButtonClick that the next press starts editing,
     * the field is disabled again, and the keyboard is dismissed if the field still holds focus.
     */
    private fun changeToIdNormalMode() {
        editedButton.text = context?.getString(StringResourceIds.edit)
        editedButton.tag = 0
        numberTextView.isEnabled = false
        hideSoftKeyPad(numberTextView)
    }

    /**
     * Enters edit mode. Tag 1 makes the next press a save, the field is enabled, the caret moves
     * to the end of the current text, and the keyboard is requested along with focus.
     */
    private fun changeToIdSaveMode() {
        editedButton.text = context?.getString(StringResourceIds.save)
        editedButton.tag = 1
        numberTextView.isEnabled = true
        numberTextView.setSelection(numberTextView.text?.length ?: 0)
        showKeyPad(numberTextView, true)
    }

    /**
     * Second row of mainLayout, 32dp high, holding the type label, the internal badge and the
     * status in a RelativeLayout so that each can be placed after the previous one by id.
     */
    private fun createBottomL() {
        run {
            bottomL = RelativeLayout(context)
            val lp =
                LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getDp(32))
            bottomL.layoutParams = lp
        }
        // Order matters here: the badge is placed END_OF the type label and the status END_OF the
        // badge, so each referenced view must already exist with its id set.
        createNumberTypeTextView()
        createInternalTextView()
        createStatusTextView()
        mainLayout.addView(bottomL)
    }

    /**
     * Container at the end of the top row for the edit button and its progress bar. Its 27dp
     * height matches the 27dp number field, so the 24dp progress bar fits with 3dp to spare.
     */
    private fun createEditButtonAndProgressLayout() {
        run {
            editButtonAndProgressLayout = FrameLayout(context)
            val flp =
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getDp(27))
            flp.gravity = Gravity.END
            editButtonAndProgressLayout.layoutParams = flp
        }
        topL.addView(editButtonAndProgressLayout)
    }

    /**
     * Called only from the editedButton getter. Tag 0 marks the initial edit state that
     * onEditButtonClick reads.
     */
    private fun createEditedButton() {
        _editedButton = TextView(context)

        _editedButton?.let { editedButton ->
            run {
                val flp =
                    FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                flp.gravity = Gravity.END or Gravity.CENTER_VERTICAL
                editedButton.layoutParams = flp
            }
            editedButton.setTextColor(ContextCompat.getColor(context, ColorsManger.app_main_blue_color))
            editedButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            editedButton.text = context?.getString(StringResourceIds.edit)
            editedButton.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            editedButton.tag = 0
            editedButton.setOnClickListener { onEditButtonClick() }
            editButtonAndProgressLayout.addView(editedButton)
        }
    }

    /**
     * Outer layout: 60dp minus 6dp top and bottom margins leaves 48dp of the row's height.
     * mainLayout fills it, and moreLayout is added after it, so it sits on top at the end edge.
     */
    private fun createGeneralLayout() {
        run {
            generalLayout = RelativeLayout(context)
            val rlp = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            rlp.topMargin = getDp(6)
            rlp.bottomMargin = getDp(6)
            rlp.addRule(RelativeLayout.CENTER_VERTICAL)
            generalLayout.layoutParams = rlp
        }
        // mainLayout must be built first, since it creates numberTextView and the bottom row that
        // later methods and configureItem rely on.
        createMainLayout()
        createMoreLayout()
        addView(generalLayout)
    }

    private fun createInternalTextView() {
        run {
            internalTextView = TextView(context).apply {
                id = ResourceIds.info_number_item_internal_text_view
            }
        }
        // 9dp of horizontal padding on each side around the icon and text; vertical padding is
        // zero.
        internalTextView.setPadding(getDp(9), 0, getDp(9), getDp(0))
        internalTextView.setCompoundDrawablesWithIntrinsicBounds(
            DrawableIds.app_user_icon_info,
            0,
            0,
            0
        )
        internalTextView.includeFontPadding = false
        internalTextView.gravity = Gravity.CENTER_VERTICAL
        run {
            val rlp =
                RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            // Relies on numberTypeTextView having been created with its id, which createBottomL
            // guarantees by calling createNumberTypeTextView first.
            rlp.addRule(RelativeLayout.END_OF, numberTypeTextView.id)
            rlp.marginStart = getDp(9)
            internalTextView.layoutParams = rlp
        }
        bottomL.addView(internalTextView)
    }

    /**
     * Vertical stack of the top row (number field plus edit controls) above the bottom row
     * (labels), filling generalLayout.
     */
    private fun createMainLayout() {
        run {
            mainLayout = LinearLayout(context).apply {
                id = ResourceIds.info_number_item_main_layout
            }
            mainLayout.orientation = LinearLayout.VERTICAL
            val rlp = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            mainLayout.layoutParams = rlp
        }
        // topL must come before bottomL, because createNumberTypeTextView, run from createBottomL,
        // writes to numberTextView, which createTopL creates.
        createTopL()
        createBottomL()
        generalLayout.addView(mainLayout)
    }

    /**
     * End-aligned tap target that configureItem shows or hides. Its minimum height comes from
     * sub_title_height, or is 0 when resources are unavailable.
     */
    private fun createMoreLayout() {
        run {
            moreLayout = LinearLayout(context).apply {
                id = ResourceIds.info_number_item_more_layout
            }
            moreLayout.setBackgroundResource(DrawableIds.list_item_or_button_click_riple_hover)
            moreLayout.isClickable = true
            moreLayout.minimumHeight =
                context?.resources?.getDimensionPixelOffset(DimensionIds.sub_title_height) ?: 0
            moreLayout.gravity = Gravity.CENTER_VERTICAL
            val rlp =
                RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            rlp.addRule(RelativeLayout.CENTER_VERTICAL)
            rlp.addRule(RelativeLayout.ALIGN_PARENT_END)
            rlp.marginStart = context?.resources?.getDimensionPixelOffset(DimensionIds.padding) ?: 0
            rlp.leftMargin = context?.resources?.getDimensionPixelOffset(DimensionIds.padding) ?: 0
            moreLayout.layoutParams = rlp
        }
        // Taps report only the row itself; the delegate decides what happens next.
        moreLayout.setOnClickListener { delegate?.get()?.onMoreItemClicked(this) }
        createMoreTextView()
        generalLayout.addView(moreLayout)
    }

    /**
     * Fixed label from rates_title in the call button colour, with horizontal padding from the
     * padding dimension, centred inside moreLayout.
     */
    private fun createMoreTextView() {
        run {
            moreTextView = TextView(context)
            moreTextView.text = context?.getString(StringResourceIds.rates_title)
            moreTextView.setTextColor(
                ContextCompat.getColor(
                    context,
                    ColorResources.contact_info_call_button_color
                )
            )
            moreTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            val padding = context?.resources?.getDimensionPixelOffset(DimensionIds.padding) ?: 0
            moreTextView.setPadding(padding, 0, padding, 0)
            val rlp =
                RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            rlp.addRule(RelativeLayout.CENTER_IN_PARENT)
            moreTextView.layoutParams = rlp
        }
        moreLayout.addView(moreTextView)
    }

    /**
     * The number or e-mail field lives in the top row: 164dp by 27dp, single line and borderless.
     * It starts disabled (see createNumberTypeTextView) and is enabled only by changeToIdSaveMode.
     */
    private fun createNumberTextView() {
        run {
            numberTextView = EditText(context)
            numberTextView.hint = "number"
            // A hint is set but drawn transparent, so an empty field shows nothing.
            numberTextView.setHintTextColor(Color.TRANSPARENT)
            numberTextView.id = ResourceIds.info_number_item_number_text_view
            numberTextView.maxLines = 1
            numberTextView.setBackgroundResource(android.R.color.transparent)
            numberTextView.setTextColor(
                ContextCompat.getColor(
                    context,
                    ColorsManger.conversation_messages_text_color
                )
            )
            numberTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            numberTextView.setTextIsSelectable(true)
            val flp =
                FrameLayout.LayoutParams(getDp(164), getDp(27))
            numberTextView.gravity = Gravity.CENTER_VERTICAL
            numberTextView.textAlignment = TEXT_ALIGNMENT_VIEW_START
            numberTextView.layoutParams = flp
            numberTextView.inputType = InputType.TYPE_CLASS_PHONE
            // Free-text input when contacts are sent to the server, a phone keypad otherwise; this
            // later assignment decides the final input type.
            if (Constants.IS_CONTACTS_SEND_TO_SERVER) {
                numberTextView.inputType = InputType.TYPE_CLASS_TEXT
            } else {
                numberTextView.inputType = InputType.TYPE_CLASS_PHONE
            }
            numberTextView.setPadding(0, 0, 0, 0)
            numberTextView.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                // Every text change, typed or programmatic, is routed to onTextChange, which
                // re-applies the divider formatting.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    onTextChange(s, start, before, count)
                }

                override fun afterTextChanged(s: Editable) {
                }
            })
        }
        topL.addView(numberTextView)
    }

    /**
     * Label at the top start of the bottom row. It defaults to the title_mobile string, and
     * configureItem replaces it with either the contact's label or the internal-number title.
     */
    private fun createNumberTypeTextView() {
        run {
            numberTypeTextView = TextView(context).apply {
                id = ResourceIds.info_number_item_number_type_text_view
            }
            numberTypeTextView.text = context?.getString(StringResourceIds.title_mobile)
            numberTypeTextView.setTextColor(
                ContextCompat.getColor(
                    context,
                    ColorsManger.contact_info_call_button_color
                )
            )
            numberTypeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            val rlp = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            numberTypeTextView.layoutParams = rlp
            // These two lines act on the number field, not on this label: they keep it vertically
            // centred and disabled until changeToIdSaveMode enables it, which is why createTopL
            // must run before createBottomL.
            numberTextView.gravity = Gravity.CENTER_VERTICAL
            numberTextView.isEnabled = false
        }
        bottomL.addView(numberTypeTextView)
    }

    /**
     * Called only from the progressBar getter. The bar starts GONE and becomes visible only while
     * a save waits for the delegate.
     */
    private fun createProgressBar() {
        _progressBar = ZProgressBar(context)

        _progressBar?.let { progressBar ->
            run {
                val flp = FrameLayout.LayoutParams(getDp(24), getDp(24))
                flp.gravity = Gravity.END or Gravity.CENTER_VERTICAL
                progressBar.layoutParams = flp
            }
            progressBar.visibility = View.GONE
            editButtonAndProgressLayout.addView(progressBar)
        }
    }

    /**
     * Defaults to the online string in grey; setStatus recolours, shows or hides it for each item.
     */
    private fun createStatusTextView() {
        run {
            statusTextView = TextView(context).apply {
                id = ResourceIds.info_number_item_status_text_view
            }
            statusTextView.text = context?.getString(StringResourceIds.online)
            statusTextView.setTextColor(
                ContextCompat.getColor(
                    context,
                    ColorResources.contact_info_call_button_grey_color
                )
            )
            statusTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            val rlp = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            rlp.marginStart =
                context?.resources?.getDimensionPixelOffset(DimensionIds.conversation_seek_bar_padding_size) ?: 0
            rlp.leftMargin =
                context?.resources?.getDimensionPixelOffset(DimensionIds.conversation_seek_bar_padding_size) ?: 0
            statusTextView.layoutParams = rlp
            // Adding the rule after assigning layoutParams still applies, because it mutates the
            // same params object before the view is added and laid out.
            rlp.addRule(RelativeLayout.END_OF, internalTextView.id)
        }
        bottomL.addView(statusTextView)
    }

    /**
     * Top row as a FrameLayout, so the number field at the start and the end-aligned edit
     * container share the same space.
     */
    private fun createTopL() {
        run {
            topL = FrameLayout(context)
            val rlp =
                LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            topL.layoutParams = rlp
        }
        createNumberTextView()
        createEditButtonAndProgressLayout()
        mainLayout.addView(topL)
    }

    /**
     * Does nothing unless the field has focus. The window token comes from the activity's
     * currently focused view, so the context must be an Activity; with no focused view, the token
     * passed is null.
     */
    private fun hideSoftKeyPad(view: EditText) {
        if (view.isFocused) {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            val currentFocusedView = (context as Activity).currentFocus
            imm.hideSoftInputFromWindow(currentFocusedView?.windowToken, 0)
        }
    }

    /**
     * While offline, a press only shows a not_connected toast and changes no state. While online,
     * tag 0 starts editing and tag 1 saves.
     */
    private fun onEditButtonClick() {
        if (ZangiNetworkService.isOnline()) {
            if (editedButton.tag == 0) {
                delegate?.get()?.onEditModeStart()
                changeToIdSaveMode()
            } else {
                // The button is swapped for the progress bar for the whole round trip, so a second
                // save cannot be pressed before the callback arrives.
                editedButton.visibility = View.GONE
                progressBar.visibility = View.VISIBLE
                // The previous number is stashed on the model so a failed save can restore it. The
                // entered text is stored with dividers stripped, or as an empty string when that
                // yields null.
                itemSource?.oldFullNumber = itemSource?.fullNumber
                itemSource?.fullNumber = numberTextView.getTextWithoutDividerIfNeeded()?.toString() ?: ""
                // The listener restores the button in both outcomes. On false, the model's
                // fullNumber reverts to the stashed value while the field keeps the edited text
                // and stays in save mode. On true, the row returns to normal mode and edit mode
                // ends. The stash is cleared either way.
                delegate?.get()?.onIdNumberSaveClick(itemSource!!) { isSuccess ->
                    editedButton.visibility = View.VISIBLE
                    progressBar.visibility = View.GONE
                    if (!isSuccess) {
                        itemSource?.fullNumber = itemSource?.oldFullNumber
                    } else {
                        changeToIdNormalMode()
                        delegate?.get()?.onEditModeEnd()
                    }
                    itemSource?.oldFullNumber = null
                }
            }
        } else {
            Toast.makeText(
                context ?: MainApplication.mainContext,
                StringResourceIds.not_connected,
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Chooses what the field shows from the model's contactNumber and does nothing when it is
     * null. configureItem assigns itemSource before calling this, so the itemSource checks below
     * see the same model as item.
     */
    private fun setNumber(item: InfoNumberModel) {
        if (item.contactNumber == null) {
            return
        }
        // E-mail contacts show their full number when it is available, otherwise the e-mail
        if (itemSource?.contactNumber?.isHaveEmail == true && item.contactNumber?.fullNumber != null && item.contactNumber?.fullNumber != "" && !Constants.IS_DISPLAY_EMAIL_TURN_ON) {
            // A plus prefix is requested only for numbers flagged isZangi == 1; the display-email
            // flag is already known to be off in this branch.
            item.contactNumber!!.fullNumber?.let { fullNumber ->
                numberTextView.setTextWithDividerIfNeeded(
                    ContactsManager.getNumberWithPlusIfNeeded(fullNumber, item.contactNumber?.isZangi == 1 && !Constants.IS_DISPLAY_EMAIL_TURN_ON)
                )
            }
        } else if (itemSource?.contactNumber?.isHaveEmail == true) {
            // E-mail contacts without a usable full number, and every e-mail contact when
            // display-email is on, show the address itself.
            numberTextView.setText(item.contactNumber!!.email)
        } else if (ZangiEngineUtils.isShortNumber(item.contactNumber!!.number)) {
            // Short numbers lose one leading special character before display, and that change is
            // written back into the model's number.
            item.contactNumber?.let { contactNumber ->
                if (ZangiEngineUtils.isStringStartWithSpecialCharacter(contactNumber.number)) {
                    contactNumber.number = contactNumber.number?.substring(1)
                }
                numberTextView.setTextWithDividerIfNeeded(item.contactNumber!!.number)
            }
        } else {
            item.contactNumber?.let { numberTextView.setTextWithDividerIfNeeded(it.number) }
            // Other numbers show the result of getAndChangeNumberIfNeeded on the raw number, set
            // directly with setText.
            numberTextView.setText(ContactsManager.getAndChangeNumberIfNeeded(item.contactNumber!!.number))
        }
    }

    /**
     * Null hides the status. The online check compares against the localized string, so only that
     * exact text turns blue; any other text is grey. The view is shown before its text is set.
     */
    private fun setStatus(status: String?) {
        if (status == null) {
            statusTextView.hide()
            return
        }
        if (status == context.resources.getString(StringResourceIds.online)) {
            statusTextView.setTextColor(
                ContextCompat.getColor(
                    context,
                    ColorsManger.app_main_blue_color
                )
            )
        } else {
            statusTextView.setTextColor(
                ContextCompat.getColor(
                    context,
                    ColorResources.contact_info_call_button_grey_color
                )
            )
        }
        statusTextView.show()

        statusTextView.text = status
    }

    /**
     * Null views are ignored. The keyboard is requested twice: once right away with no flags, and
     * again 100ms later in a posted block, after focus (when asked for) and the caret at the end
     * have been applied.
     */
    private fun showKeyPad(view: View?, focus: Boolean) {
        if (view == null) {
            return
        }
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        view.postDelayed({
            if (focus) {
                view.requestFocus()
            }
            if (view is EditText) {
                view.setSelection(view.text.length)
            }
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }, 100)
        imm.showSoftInput(view, 0)
    }

    /**
     * Fills the row from one model, and must run before any edit or save. The order is: number
     * text, internal badge, end area, status, colour, edit controls, then label and text sizes.
     * The final block sets the type label in every case.
     */
    fun configureItem(item: InfoNumberModel) {
        itemSource = item
        setNumber(item)

        Log.i("debugContact", " item.isInternal   " + item.isInternal)
        this.internalTextView.hidden(!item.isInternal)

        // E.164 form of the item's number against the device zip code; a null result keeps the end
        // area hidden.
        val e164 = ZangiEngineUtils.getE164WithoutPlus(
            item.number,
            ZangiEngineUtils.getZipCode(),
            false
        )

        // The end area shows only when all four conditions hold: an E.164 form exists, the contact
        // has no e-mail, the app user has no e-mail, and networkCallName is currently empty.
        if (e164 != null && item.contactNumber?.isHaveEmail != true && !AppUserManager.isHaveEmail && TextUtils.isEmpty(
                VirtualNetworkManager.networkCallName.value
            )
        ) {
            moreLayout.show()
        } else {
            moreLayout.hide()
        }
        (context as? AppCompatActivity)?.apply {
            // Re-evaluates the same rule whenever networkCallName changes, scoped to the hosting
            // activity's lifecycle. A context that is not an AppCompatActivity gets only the
            // one-time check above.
            VirtualNetworkManager.networkCallName.observe(this) { callerName ->
                if (e164 != null && item.contactNumber?.isHaveEmail != true && !AppUserManager.isHaveEmail && TextUtils.isEmpty(
                        callerName
                    ))
                {
                    moreLayout.show()
                } else {
                    moreLayout.hide()
                }
            }
        }

        setStatus(item.status)

        // Highlighted items use the call button colour; all others use the normal message text
        // colour.
        if (item.isHighlighted) {
            numberTextView.setTextColor(
                ContextCompat.getColor(
                    context,
                    ColorResources.contact_info_call_button_color
                )
            )
        } else {
            numberTextView.setTextColor(
                ContextCompat.getColor(
                    context,
                    ColorsManger.conversation_messages_text_color
                )
            )
        }

        // Edit controls appear only for ID numbers while contacts are not sent to the server;
        // reading editedButton here creates the button on first use.
        if (item.isIdNumber && !Constants.IS_CONTACTS_SEND_TO_SERVER) {
            editButtonAndProgressLayout.show()
            editedButton.hidden(false)
        } else {
            editButtonAndProgressLayout.hide()
            numberTypeTextView.text = item.contactNumber?.label
        }

        // Zangi numbers, with both flags off, are shown as an internal number: the label becomes
        // title_internal_number, the badge is hidden regardless of isInternal, and sizes rise to a
        // 16dp label and a 20dp number. Everything else gets the contact label at 13dp and the
        // number at 16dp.
        if (item.contactNumber?.isZangi == 1 && !Constants.IS_DISPLAY_EMAIL_TURN_ON && !Constants.IS_CONTACTS_SEND_TO_SERVER) {
            numberTypeTextView.text = context.resources.getString(StringResourceIds.title_internal_number)
            internalTextView.visibility = View.GONE
            numberTypeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            numberTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
        } else {
            numberTypeTextView.text = item.contactNumber?.label
            numberTypeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            numberTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        }
    }

    /**
     * Re-applies divider formatting to the field's text; the watcher calls this for every change.
     */
    fun onTextChange(s: CharSequence?, start: Int, before: Int, count: Int) {
        numberTextView.setTextWithDividerIfNeeded(s)
    }

    /**
     * Callbacks the row sends to its owner, each reached through the weak delegate reference.
     */
    interface InfoNumberItemDelegate {
        fun onItemClicked(item: InfoNumberItem, view: View)
        /**
         * The listener must be called with the save result on the main thread, because it changes
         * view visibility, text and enabled state.
         */
        fun onIdNumberSaveClick(item: InfoNumberModel, listener: (Boolean) -> Unit)
        fun onItemLongClicked(item: InfoNumberItem)
        /**
         * onEditModeStart fires before the field is enabled; onEditModeEnd fires only after a
         * successful save.
         */
        fun onEditModeStart()
        fun onEditModeEnd()
        fun onMoreItemClicked(item: InfoNumberItem)
    }
}
