/*
 * Builds and drives the message-entry area at the bottom of a conversation screen: an input field,
 * a row of attachment buttons and a strip shown while an existing message is being edited. The
 * text-change handlers cap the input length, report typing to ZangiEngine, trim the leftover
 * characters of a partly deleted smile and switch the send and voice buttons. The button row and
 * edit strip are built with the Anko DSL and attached to centralContainer and
 * centerContainerLayout, so those must already be set before the create methods run. The edit
 * strip is created on first access and is shown or hidden by setEditedMessage, which also fills or
 * clears the input.
 */
package com.zalrebex.zangi.screens

import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.zalrebex.zangi.ZangiEngine
import com.zalrebex.zangi.core.model.sms.ZangiMessage
import com.zalrebex.zangi.screens.widget.PasteEditText
import com.zalrebex.zangi.utils.SpannableUtils
import com.zalrebex.zangi.utils.TextViewUtils
import com.brilliant.connect.com.bd.R
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class ConversationBottomSheet : LinearLayout, callbacks.BottomSheetListener {

    enum class EmotionsMode {
        text,
        emoji,
        sticker,
        gif
    }

    /**
     * Read as a dip count in createMenuBtnContainer, where dip() turns it into pixels for the
     * row's minimum height.
     */
    private val GENERAL_LAYOUT_HEIGHT: Int
    protected var _menuBtnContainer: LinearLayout? = null

    /**
     * When true, typing leaves the send and voice button visibility as it is.
     */
    protected var isOutgoingSMS: Boolean = false

    protected var emotionsButton: ImageView? = null
    protected var transferFunctional: ImageView? = null
    protected var galleryBtn: ImageView? = null
    protected var takePhotoBtn: ImageView? = null
    protected var locationBtn: ImageView? = null
    protected var contactButton: ImageView? = null
    protected var centralContainer: RelativeLayout? = null
    protected var centerContainerLayout: LinearLayout? = null
    protected var messageInput: PasteEditText? = null
    protected var sendVoiceLayout: RelativeLayout? = null

    protected var _editMessageContainer: RelativeLayout? = null
    /**
     * Null means normal composing; a non-null value means the input holds this message's text for
     * editing.
     */
    protected var _editedMessage: ZangiMessage? = null

    /**
     * The smile trim in messageInputAfterTextChanged runs only when this equals 1.
     */
    protected var deletedEmojiCount: Int = 0
    /**
     * Character length of the smile being removed; zero turns the trim off entirely.
     */
    private var mSmileLength: Int = 0
    /**
     * Cleared while the trim deletes text and set again afterwards, so it is false only during
     * that nested edit.
     */
    private var fireAfterChange: Boolean = false
    /**
     * Decides whether the gray divider goes before the first button or after the last one.
     */
    private var isLeftHanded = false

    fun createTypingChecker() {
        ZangiEngine.getInstance().createTypingChecker()
    }

    /**
     * Runs after each edit; it acts only when a smile length is set and the field is not empty,
     * and it always clears typing suppression on that path.
     */
    fun messageInputAfterTextChanged(s: Editable?) {
        if (mSmileLength != 0 && s != null && s.length > 0) {
            fireAfterChange = false
            // The trim range ends at the cursor and reaches back mSmileLength - 1 characters; for
            // example, a length of 4 with the cursor at 10 gives start 7 and end 10, deleting the
            // three characters left after one was removed.
            var start = messageInput!!.selectionStart - (mSmileLength - 1)
            val end = messageInput!!.selectionStart
            // removes the remaining characters of a partially deleted smile
            if (start >= 0 && !ZangiEngine.getInstance().isTypingSuppressed && deletedEmojiCount == 1) {
                messageInput?.getText()?.delete(start, end)
            }
            // Suppression is cleared even when nothing was deleted, so one suppressed pass does
            // not block later trims.
            ZangiEngine.getInstance().setTypingSuppressed(false)
            fireAfterChange = true
        }
    }

    /**
     * Only s is used; the length check reads the whole field rather than the changed range.
     */
    fun messageInputOnTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // input longer than the character limit is cut back and the user is notified
        if (messageInput?.text.toString().length > 15000) {
            // For example, a paste that makes the text 15020 characters long keeps the first
            // 15000, moves the cursor to the end and shows a short toast.
            setText(messageInput?.text.toString().substring(0, 15000))
            messageInput?.setSelection(messageInput?.text.toString().length)
            Toast.makeText(context, context?.resources?.getString(R.string.character_limit), Toast.LENGTH_SHORT).show()
        } else {
            // An empty field does not create a typing checker, so clearing the text does not count
            // as typing.
            if (messageInput!!.text.length != 0) {
                createTypingChecker()
            }
            // For non-SMS input, any text shows the send button state and empty text shows the
            // voice state.
            if (!isOutgoingSMS) {
                if (s != null && s.isNotEmpty()) {
                    sendAndVoiceButtonsVisibility(true)
                } else {
                    sendAndVoiceButtonsVisibility(false)
                }
            }
        }
    }

    companion object {

        private val TAG: String? = ConversationBottomSheet::class.java.simpleName
        private val OPEN_MENU_BUTTON_CORRECTION_ANGLE = 270f
    }


    /**
     * Applies one enabled flag to the input, the send/voice layout and five image buttons;
     * contactButton and the menu container keep their own state.
     */
    fun enableDisableButtons(boolean: Boolean) {
        emotionsButton?.isEnabled = boolean
        transferFunctional?.isEnabled = boolean
        messageInput?.isEnabled = boolean
        sendVoiceLayout?.isEnabled = boolean
        galleryBtn?.isEnabled = boolean
        takePhotoBtn?.isEnabled = boolean
        locationBtn?.isEnabled = boolean
    }

    /**
     * Builds the attachment row hidden (GONE) and stores each button in its field through let;
     * centralContainer must be non-null, or the final addView throws.
     */
    fun createMenuBtnContainer(context: Context) {
        _menuBtnContainer = context.linearLayout {
            id = R.id.menu_btn_container
            backgroundColor = resources.getColor(R.color.color_white)
            orientation = LinearLayout.HORIZONTAL
            val h = dip(GENERAL_LAYOUT_HEIGHT)
            minimumHeight = h
            visibility = View.GONE
            // The five image buttons each have weight 1, so the width left after the fixed-width
            // divider is split into equal fifths.
            weightSum = 5f
            gravity = Gravity.CENTER
            lparams(width = matchParent, height = wrapContent) {
                gravity = Gravity.CENTER_VERTICAL
            }
            // With right-handed layout the divider is the first child; with left-handed layout the
            // matching block below puts it last.
            if(!isLeftHanded) {
                linearLayout {
                    backgroundColor = resources.getColor(R.color.color_gray)
                }.lparams(width = dimen(R.dimen.horizontal_line_height), height = dimen(R.dimen.layout_height_28d))
            }
            imageView {
                id = R.id.gallery_btn
                scaleType = ImageView.ScaleType.CENTER
                imageResource = R.drawable.conversation_gallery
                onClick { }
            }.lparams(width = LinearLayout.LayoutParams.WRAP_CONTENT, height = LinearLayout.LayoutParams.WRAP_CONTENT) {
                weight = 1f
            }.let { galleryBtn = it }

            imageView {
                id = R.id.take_photo_btn
                scaleType = ImageView.ScaleType.CENTER
                imageResource = R.drawable.conversation_camera
                onClick { }
            }.lparams(width = LinearLayout.LayoutParams.WRAP_CONTENT, height = LinearLayout.LayoutParams.WRAP_CONTENT) {
                weight = 1f
            }.let { takePhotoBtn = it }

            imageView {
                id = R.id.location_btn
                scaleType = ImageView.ScaleType.CENTER
                imageResource = R.drawable.conversation_location
                onClick { }
            }.lparams(width = LinearLayout.LayoutParams.WRAP_CONTENT, height = LinearLayout.LayoutParams.WRAP_CONTENT) {
                weight = 1f
            }.let { locationBtn = it }

            imageView {
                id = R.id.transfer_functional
                scaleType = ImageView.ScaleType.CENTER
                imageResource = R.drawable.conversation_tab_tiuter_unselected
                onClick { }
            }.lparams(width = LinearLayout.LayoutParams.WRAP_CONTENT, height = LinearLayout.LayoutParams.WRAP_CONTENT) {
                weight = 1f
            }.let { transferFunctional = it }
            imageView {
                id = R.id.location_btn
                scaleType = ImageView.ScaleType.CENTER
                imageResource = R.drawable.conversation_contact
                onClick { }
            }.lparams(width = LinearLayout.LayoutParams.WRAP_CONTENT, height = LinearLayout.LayoutParams.WRAP_CONTENT) {
                weight = 1f
            }.let { contactButton = it }
            if(isLeftHanded) {
                linearLayout {
                    backgroundColor = resources.getColor(R.color.color_gray)
                }.lparams(width = dimen(R.dimen.horizontal_line_height), height = dimen(R.dimen.layout_height_28d))
            }
        }
        centralContainer!!.addView(_menuBtnContainer)
    }

    /**
     * Creates the strip on the first call, so callers always get a non-null container.
     */
    fun getEditMessageContainer(): RelativeLayout {
        if (_editMessageContainer == null) {
            createEditMessageLayout(context!!)
        }
        return _editMessageContainer!!
    }

    /**
     * Builds a strip with an edit label on the left and a close icon on the right; tapping the
     * icon calls setEditedMessage(null), which clears the input and hides the strip.
     */
    fun createEditMessageLayout(context: Context) {
        _editMessageContainer = context.relativeLayout {
            layoutParams = RelativeLayout.LayoutParams(matchParent, dimen(R.dimen.layout_height_28d))
            id = R.id.edit_message_container

            textView {
                id = R.id.edit_message_text
                gravity = Gravity.CENTER_VERTICAL
                leftPadding = dimen(R.dimen.padding_20_dp)
                rightPadding = 0
                textSize = 14f
                textColor = resources.getColor(R.color.app_main_color)
                text = resources.getString(R.string.edit)
            }.lparams(width = ViewGroup.LayoutParams.WRAP_CONTENT, height = matchParent) {
                topMargin = dimen(R.dimen.message_edit_bottom_top_margin)
            }

            imageView {
                id = R.id.edit_cancel_image
                imageResource = R.drawable.close_actions
                rightPadding = dip(11)
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                onClick { setEditedMessage(null) }
            }.lparams(width = wrapContent, height = wrapContent) {
                topMargin = dimen(R.dimen.message_edit_bottom_top_margin)
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                // On API 17 and above the icon also gets the end-alignment rule; older versions
                // keep only the right-alignment rule.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    addRule(RelativeLayout.ALIGN_PARENT_END)
                } else {
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                }
            }

        }
        // Inserted at index 0, so the strip is the first child of centerContainerLayout;
        // centerContainerLayout must already be set.
        centerContainerLayout!!.addView(_editMessageContainer!!, 0)
    }

    fun getEditedMessage(): ZangiMessage? {
        return _editedMessage
    }

    /**
     * Null clears the text and the input's tag and hides the strip; a message shows the strip and
     * loads its text into the input.
     */
    fun setEditedMessage(editedMessage: ZangiMessage?) {
        this._editedMessage = editedMessage
        if (this._editedMessage == null) {
            setText("")
            messageInput!!.tag = ""
            getEditMessageContainer().visibility = View.GONE
        } else {
            getEditMessageContainer().visibility = View.VISIBLE
            val msg = _editedMessage!!.msg
            val spanText = SpannableStringBuilder()
            // When buildSpannable returns true, the spanned text is set and a space is appended
            // after it; otherwise the raw message text is set as plain text.
            if (SpannableUtils.buildSpannable(msg, spanText, context!!.resources)) {
                TextViewUtils.setText(messageInput, spanText, null, TextView.BufferType.SPANNABLE)
                messageInput?.append(" ")
            } else {
                setText(msg)
            }
        }
    }
}
