/*
 * Lets the user type an ID number and save it through a delegate. The init block builds four
 * children stacked in this FrameLayout: the edit field, a label placed in the lower half, a save
 * label, and a hidden progress bar, with the last two pinned to the end edge. A tap on save swaps
 * the label for the spinner, packs the field text into a new InfoNumberModel and hands it to the
 * delegate. The delegate's listener swaps them back and clears the field on success.
 */
package com.zalrebex.project.screens.contacts

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.getTextWithoutDividerIfNeeded
import com.zalrebex.project.core.hide
import com.zalrebex.project.core.setTextWithDividerIfNeeded
import com.zalrebex.project.core.show
import com.zalrebex.project.core.utils.ColorsManger
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.utils.ZProgressBar
import java.lang.ref.WeakReference

class EnterIdNumberView(context: Context) : FrameLayout(context) {

    lateinit var numberEditText: EditText
    private lateinit var internalNumberTextView: TextView
    lateinit var saveTextView: TextView
    var saveProgress: ZProgressBar? = null

    /**
     * Replaced by a fresh instance on every save tap, so it is only initialized after the first
     * tap; reading it earlier throws.
     */
    lateinit var model: InfoNumberModel
    /**
     * Held weakly so this view does not keep its delegate alive; once the referent is gone, focus
     * and save events are dropped silently.
     */
    var delegate: WeakReference<EnterInternalNumberViewDelegate>? = null

    companion object {
        /**
         * Converted to pixels once, when the companion is first loaded; the label uses half of it
         * for both its height and its top margin.
         */
        val enterInternalNumberViewHeight = 70.getDp()
    }

    interface EnterInternalNumberViewDelegate {
        fun onInternalTextEditGotFocuse()
        fun onIdNumberSaveClick(model: InfoNumberModel, listener: (Boolean) -> Unit)
    }

    init {
        setBackgroundResource(DrawableIds.list_item_or_button_click_riple_hover)
        // Must run before createNumberTypeTextView, which sets gravity on numberEditText; the
        // lateinit field would throw if it were not assigned yet. The order of the addView calls
        // also sets drawing order, with later children on top.
        createNumberTextView()
        createNumberTypeTextView()
        createMoreTextView()
        createSaveProgressBar()
    }

    private fun createMoreTextView() {
        saveTextView = TextView(context)
        saveTextView.text = context?.getString(StringResourceIds.save)
        saveTextView.setTextColor(
            ContextCompat.getColor(
                context,
                ColorResources.contact_info_call_button_color
            )
        )
        saveTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        val padding = context?.resources?.getDimensionPixelOffset(DimensionIds.padding) ?: 0
        saveTextView.setPadding(padding, 12.getDp(), padding, 0)
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = (Gravity.END)
        saveTextView.layoutParams = layoutParams
        saveTextView.setOnClickListener {
            onSaveClick()
        }
        addView(saveTextView)
    }

    private fun createNumberTextView() {
        numberEditText = EditText(context)
        numberEditText.textDirection = View.TEXT_DIRECTION_ANY_RTL
        numberEditText.id = ResourceIds.info_number_item_number_text_view
        numberEditText.maxLines = 1
        numberEditText.setBackgroundResource(android.R.color.transparent)
        numberEditText.hint = context.getString(StringResourceIds.default_zangi_number_hint_text)
        numberEditText.setTextColor(
            ContextCompat.getColor(
                context,
                ColorsManger.conversation_messages_text_color
            )
        )
        numberEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        // With contacts sent to the server the field accepts any text, otherwise it opens the
        // phone keypad.
        if (Constants.IS_CONTACTS_SEND_TO_SERVER) {
            numberEditText.inputType = InputType.TYPE_CLASS_TEXT
        } else {
            numberEditText.inputType = InputType.TYPE_CLASS_PHONE
        }
        val layoutParams = FrameLayout.LayoutParams(164.getDp(), LayoutParams.WRAP_CONTENT)
        numberEditText.layoutParams = layoutParams
        // Only gaining focus is reported to the delegate; losing focus does nothing.
        numberEditText.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                delegate?.get()?.onInternalTextEditGotFocuse()
            }
        }
        numberEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Every change is passed back through setTextWithDividerIfNeeded, so the field shows
            // its divided form while getText and onSaveClick read it back through
            // getTextWithoutDividerIfNeeded.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                numberEditText.setTextWithDividerIfNeeded(s)
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        addView(numberEditText)
    }

    private fun createNumberTypeTextView() {
        internalNumberTextView = TextView(context)
        internalNumberTextView.id = ResourceIds.info_number_item_number_type_text_view
        internalNumberTextView.text = context?.getString(StringResourceIds.title_internal_number)
        internalNumberTextView.setTextColor(
            ContextCompat.getColor(
                context,
                ColorResources.contact_info_call_button_grey_color
            )
        )
        internalNumberTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)

        val layoutParams = RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            enterInternalNumberViewHeight / 2
        )
        // With the 70dp constant the label is 35dp tall and starts 37dp from the top, just under
        // the middle, below the single-line edit field.
        layoutParams.setMargins(0, enterInternalNumberViewHeight / 2 + 2.getDp(), 0, 0)
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
        internalNumberTextView.layoutParams = layoutParams
        numberEditText.setGravity(Gravity.CENTER_VERTICAL)
        addView(internalNumberTextView)
    }

    private fun createSaveProgressBar() {
        saveProgress = ZProgressBar(context)
        val padding = context?.resources?.getDimensionPixelOffset(DimensionIds.padding) ?: 0
        saveProgress?.setPadding(padding, 12.getDp(), padding, 0)
        val layoutParams = LayoutParams(40.getDp(), 40.getDp())
        layoutParams.gravity = (Gravity.END)
        saveProgress?.layoutParams = layoutParams
        // Starts hidden; only onSaveClick shows it.
        saveProgress?.hide()
        addView(saveProgress)
    }

    private fun onSaveClick() {
        // The spinner takes the save label's place until the delegate's listener runs.
        saveProgress?.show()
        saveTextView.hide()
        model = InfoNumberModel()
        // Both fields get the same stripped text; the number setter may then drop a leading
        // character for short values, so number can differ from fullNumber.
        model.fullNumber = numberEditText.getTextWithoutDividerIfNeeded().toString()
        model.number = numberEditText.getTextWithoutDividerIfNeeded().toString()
        model.isInternal = true
        model.isIdNumber = true
        // The delegate must call the listener to bring the save label back; with no delegate
        // nothing restores it. On success the field is emptied, and on failure the typed text
        // stays for a retry.
        delegate?.get()?.onIdNumberSaveClick(model) { isSuccess ->
            saveProgress?.hide()
            saveTextView.show()
            if (isSuccess) {
                numberEditText.setTextWithDividerIfNeeded("")
            }
        }
    }

    fun getFocus(): Boolean {
        // A disabled field never takes focus, so false is returned without asking it.
        return if (numberEditText.isEnabled) numberEditText.requestFocus() else false
    }

    fun getText(): String {
        return numberEditText?.getTextWithoutDividerIfNeeded().toString()
    }

    fun isEnabled(enabled: Boolean) {
        numberEditText?.setEnabled(enabled)
    }

    fun resset() {
        // Clears through setText directly, bypassing the divider helper; the text watcher still
        // fires for the empty text.
        numberEditText?.setText(null)
    }

    fun setText(text: String) {
        numberEditText?.setTextWithDividerIfNeeded(text)
    }
}
