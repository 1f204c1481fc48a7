/*
 * A single phone-number row for the add or edit contact screen. It builds its delete icon, type
 * label, Lottie spinner, phone input and bottom divider in code, and configureItem binds it to an
 * AddContactNumbersItem. Each edit in the field is written back into that item. A number-check
 * result arrives through checkNumberRequestResponse, which stops the spinner and colours the
 * divider red or green. While attached to a window, the row listens for REGISTRATION_SUCCESS so it
 * can re-apply the current text to an item that is still loading.
 */
package com.zalrebex.project.addcontact

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import com.airbnb.lottie.LottieAnimationView
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.getTextWithoutDividerIfNeeded
import com.zalrebex.project.core.hidden
import com.zalrebex.project.core.setTextWithDividerIfNeeded
import com.zalrebex.project.core.services.impl.ContactsManager
import com.zalrebex.project.core.utils.AddContactNumbersItem
import com.zalrebex.project.core.utils.CheckNumbersResponse
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.mainThread
import com.zalrebex.project.screens.setSafeMarginEnd

/**
 * The constructor takes the extra isFromEdit argument and has no standard view constructors, so
 * the row can only be created from code.
 */
@SuppressLint("ViewConstructor")
class NumbersAdapterView(context: Context, private val isFromEdit:Boolean) :
    RelativeLayout(context) {
    private val TAG = "NumbersAdapterView"

    /**
     * The item is null until configureItem runs. Every write to it goes through a safe call, so
     * edits and responses before binding change nothing in the model.
     */
    private var addContactItem: AddContactNumbersItem? = null

    private var deleteButton: ImageView? = null
    private var divider: View? = null
    private var inputField: EditText? = null
    private var tvNumberLabel: TextView? = null
    private var progressBar: LottieAnimationView? = null

    /**
     * createDeleteButton must run before createTvNumberLabel, because the label's layout rule
     * reads deleteButton!!.id. The row height comes from a dimension resource, or 0 if resources
     * are null.
     */
    init {
        id = ResourceIds.number_adapter_main_layout
        layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            context.resources?.getDimensionPixelOffset(DimensionIds.add_contact_adapters_list_item_size) ?: 0
        )
        gravity = Gravity.CENTER_VERTICAL
        isClickable = true
        isFocusable = true
        createDeleteButton()
        createTvNumberLabel()
        createProgressBar()
        createContactNumber()
        createDivider()
    }

    private fun addObservers(){
        // This runs only while the row is attached. It re-pushes the field text only when the
        // bound item is still flagged as loading.
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.REGISTRATION_SUCCESS){
            if (addContactItem != null && addContactItem!!.isLoading){
                onTextChanged(inputField?.text.toString())
            }
        }
    }

    private fun createContactNumber() {
        inputField = EditText(context).apply { id = ResourceIds.number_adapter_contact_number }

        val fieldParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            addRule(CENTER_VERTICAL)
            // The 150dp start margin matches the space taken by the other views on the left: 24dp
            // delete icon plus 6dp gap plus the label's 120dp maximum width. The 36dp end margin
            // keeps the text clear of the 25dp spinner on the right.
            marginStart = getDp(150)
            setSafeMarginEnd(getDp(36))
        }

        inputField?.layoutParams = fieldParams
        inputField?.setTextColor(ContextCompat.getColor(context, ColorResources.color_black_text_color))
        inputField?.textSize = 18F
        // The hint depends on the global contacts-sync flag.
        inputField?.hint = if (!Constants.IS_CONTACTS_SEND_TO_SERVER) context.getString(StringResourceIds.zangi_number_text) else context.getString(StringResourceIds.add_contact_phone)
        inputField?.setPadding(0, getDp(4), 0, 0)
        inputField?.ellipsize = TextUtils.TruncateAt.END
        // In edit mode the number is shown but cannot be edited.
        if (isFromEdit){
            inputField?.isClickable = false
            inputField?.isEnabled = false
        }
        inputField?.setHintTextColor(ContextCompat.getColor(context, ColorResources.color_add_contact_hint_text))
        inputField?.inputType = InputType.TYPE_CLASS_PHONE
        inputField?.background = null

        inputField?.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each change is normalized through ContactsManager before it is stored. A null
                // result becomes an empty string, which clears the item's number.
                this@NumbersAdapterView.onTextChanged(ContactsManager.getAndReChangeNumberIfNeeded(s.toString()) ?: "")
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        inputField?.highlightColor = context.resources.getColor(ColorResources.selection_color)

        addView(inputField)
    }

    private fun createDeleteButton() {
        deleteButton = ImageView(context).apply {
            id = ResourceIds.number_adapter_delete_button
        }

        val params = LayoutParams(getDp(24), getDp(24)).apply {
            addRule(CENTER_VERTICAL)
        }

        deleteButton?.layoutParams = params
        // Once this is GONE, the label skips the END_OF rule, so it starts at the row's left edge.
        if (isFromEdit) deleteButton?.visibility = GONE
        deleteButton?.setImageResource(DrawableIds.ic_remove_contact_item)
        addView(deleteButton)
    }

    private fun createDivider() {
        divider = View(context)
        val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getDp(1)).apply {
            addRule(ALIGN_PARENT_BOTTOM)
        }
        divider?.layoutParams = params

        // The divider colour is only a neutral default. checkNumberRequestResponse later recolours
        // it red or green.
        divider?.setBackgroundColor(ContextCompat.getColor(MainApplication.mainContext, ColorResources.divider_color))

        addView(divider)
    }

    private fun createProgressBar(){
        progressBar = LottieAnimationView(context).apply { id = ResourceIds.lottie_progress_bar_id }

        // The animation is loaded from the app's assets by file name.
        progressBar?.setAnimation("blue_loading_animation.json")

        val params = LayoutParams(getDp(25), getDp(25)).apply {
            addRule(CENTER_VERTICAL)
            // The spinner is pinned to the right edge and stays hidden until startProgress is
            // called.
            addRule(ALIGN_PARENT_RIGHT)
            marginStart = getDp(150)
        }

        progressBar?.layoutParams = params

        progressBar?.hidden(true)

        addView(progressBar)
    }

    private fun createTvNumberLabel() {
        tvNumberLabel = TextView(context).apply {
            id = ResourceIds.number_adapter_tv_label
        }

        val params = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            addRule(CENTER_VERTICAL)
            if (!isFromEdit){
                // This relies on createDeleteButton having already run. Otherwise the non-null
                // assertion throws.
                addRule(END_OF, deleteButton!!.id)
                marginStart = getDp(6)
            }
        }

        tvNumberLabel?.layoutParams = params
        tvNumberLabel?.text = context.getString(StringResourceIds.title_mobile)
        // The label is one line, ellipsized at 120dp, so long type names never reach the field's
        // 150dp start margin.
        tvNumberLabel?.maxWidth = getDp(120)
        tvNumberLabel?.isSingleLine = true
        if (isFromEdit){
            tvNumberLabel?.isClickable = false
            tvNumberLabel?.isEnabled = false
        }
        tvNumberLabel?.ellipsize = TextUtils.TruncateAt.END
        tvNumberLabel?.setTextColor(ContextCompat.getColor(context, ColorResources.conversation_screen_contact_name_color))
        tvNumberLabel?.textSize = 16f

        addView(tvNumberLabel)
    }

    // Stores only the digits of the entered number
    fun onTextChanged(text: String) {
        // Only digits are kept. For example, "+1 (555) 010-0199" is stored as "15550100199". Every
        // edit also sets isCheckedInternalNumber back to true, which clears a false left by an
        // earlier unregistered result.
        addContactItem?.number = text.replace(Regex("[^\\d]"), "")
        addContactItem?.isCheckedInternalNumber = true
    }

    /**
     * looping is set before playing, and play is called only if the spinner is not already
     * running, so a running animation is not restarted.
     */
    private fun startProgress(){
        progressBar?.hidden(false)
        progressBar?.loop(true)
        if (progressBar?.isAnimating == false){
            progressBar?.playAnimation()
        }
    }

    /**
     * This mirrors startProgress: it hides the spinner, stops the loop, and cancels only an
     * animation that is actually running.
     */
    private fun stopProgress(){
        progressBar?.hidden(true)
        progressBar?.loop(false)
        if (progressBar?.isAnimating == true){
            progressBar?.cancelAnimation()
        }
    }

    /**
     * configureItem shows the stored number with dividers, focuses the field and copies the item's
     * type into the label. Any text change this causes passes through the TextWatcher and so back
     * into the item.
     */
    fun configureItem(itemSource: AddContactNumbersItem) {
        addContactItem = itemSource
        inputField?.setTextWithDividerIfNeeded(itemSource.number)
        inputField?.requestFocus()
        inputField?.setTextIsSelectable(true)
        tvNumberLabel?.text = itemSource.type

        // A loading item gets a spinner, and its isLoading flag is cleared at once. The
        // REGISTRATION_SUCCESS observer only acts if something sets the flag again afterwards.
        if (addContactItem != null && addContactItem!!.isLoading){
            startProgress()
            addContactItem?.isLoading = false
        }else
            stopProgress()
    }

    /**
     * The body runs through mainThread. The first returned number is compared both with the
     * field's current text and with checkedNumber, the number the check was sent for. A mismatch
     * with the field or an empty result turns the divider red. A result for a different
     * checkedNumber is ignored. An unregistered number turns red and marks the item unchecked.
     * Otherwise the divider turns green.
     */
    fun checkNumberRequestResponse(objectResponse: Any?, checkedNumber: String) {
        mainThread {
            addContactItem?.isLoading = false
            stopProgress()

            // Any response that is not a list of maps reaches CheckNumbersResponse as null.
            @Suppress("UNCHECKED_CAST") val checkNumberObjectResponse = CheckNumbersResponse(objectResponse as? List<HashMap<String, Any?>>)
            var inputNumber = inputField?.getTextWithoutDividerIfNeeded().toString()
            // The field text is converted to E.164 without a plus, using the device's zip code. If
            // conversion returns null, the raw text without dividers is kept.
            val formatted = ZangiEngineUtils.getE164WithoutPlus(inputNumber, ZangiEngineUtils.getZipCode(),false)
            if (formatted != null)inputNumber = formatted
            Log.i(TAG, "nm -> $checkedNumber checkNumberRequest = $checkNumberObjectResponse")
            Log.i(TAG, "nm -> $checkedNumber inputNumber = $inputNumber")

            if (inputNumber.startsWith("+")) inputNumber = inputNumber.replace("+", "")

            // A mismatch here means the field's normalized number differs from the number the
            // server reported.
            if (checkNumberObjectResponse.numbers.size != 0 &&
                checkNumberObjectResponse.numbers[0].fullNumber != inputNumber) {
                divider?.setBackgroundColor(ContextCompat.getColor(MainApplication.mainContext, ColorResources.app_red_1))
                Log.i(TAG, "nm -> $checkedNumber res.numbers.size != 0 && ${checkNumberObjectResponse.numbers[0].fullNumber} != $inputNumber")
                return@mainThread
            }else if (checkNumberObjectResponse.numbers.size == 0){
                divider?.setBackgroundColor(ContextCompat.getColor(MainApplication.mainContext, ColorResources.app_red_1))
                Log.i(TAG,"nm -> $checkedNumber res.numbers.size == 0)")
                return@mainThread
            } else if (checkedNumber != (checkNumberObjectResponse.numbers[0]).fullNumber &&
                checkedNumber != "+" + (checkNumberObjectResponse.numbers[0].fullNumber ?: "")) {
                Log.i(TAG,"nm -> $checkedNumber $checkedNumber != ${(checkNumberObjectResponse.numbers[0]).fullNumber} && $checkedNumber != +${checkNumberObjectResponse.numbers[0].fullNumber ?: ""}")
                return@mainThread
            }

            if (!checkNumberObjectResponse.numbers[0].registered) {
                Log.i(TAG,"nm -> $checkedNumber ${checkNumberObjectResponse.numbers[0].registered}")
                addContactItem?.isCheckedInternalNumber = false
                divider?.setBackgroundColor(ContextCompat.getColor(MainApplication.mainContext, ColorResources.app_red_1))
                return@mainThread
            }

            // On success the item stores the field text without dividers, not the E.164 form
            // computed above.
            addContactItem?.number = inputField?.getTextWithoutDividerIfNeeded().toString()
            addContactItem?.isCheckedInternalNumber = true
            divider?.setBackgroundColor(ContextCompat.getColor(MainApplication.mainContext, ColorResources.color_green))
            Log.i(TAG,"nm -> $checkedNumber normal")
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The observer is added here and removed in onDetachedFromWindow, so a row that is off
        // screen gets no registration callbacks.
        addObservers()
    }

    override fun onDetachedFromWindow() {
        // The observer is removed before the view is detached, so no callback reaches a detached
        // row.
        NotificationCenter.removeObserver(this)
        super.onDetachedFromWindow()
    }
}
