/*
 * Builds the conversation input bar in code with Anko: a central container holding the text-input
 * frame, surrounded by microphone, menu, delete-voice and send controls, with their sides mirrored
 * by isLeftHanded. createBottomSheet assigns the lateinit view fields as it builds the tree, so
 * callers must run it before reading any of them. Click handlers on the built views call
 * toggleMic, activateVoiceRecorder and statusLayout. After building, the root, this sheet and the
 * context are handed to a ButtonsPositionListener that is registered for global layout passes.
 */
package com.zalrebex.zangi.screens

import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.zalrebex.zangi.CustomViewGroup
import com.brilliant.connect.com.bd.R

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.sdk15.coroutines.onClick
import org.jetbrains.anko.wrapContent

/**
 * Although this class is a LinearLayout, createBottomSheet does not add children to it. It returns
 * a separate RelativeLayout root, and the caller must place that view itself.
 */
class ConversationBottomSheet @JvmOverloads constructor(context: Context) : LinearLayout(context), BottomSheetListener {

    /**
     * These are heights in dp, converted with dip() where they are used. For example, a value of
     * 48 becomes 96 px on a screen with density 2.0.
     */
    private val SEND_TEXT_CONTAINER_HEIGHT: Int
    private val GENERAL_LAYOUT_HEIGHT: Int

    /**
     * These fields can be read from outside but are assigned only inside createBottomSheet.
     * Reading one before that call throws UninitializedPropertyAccessException.
     */
    lateinit var micBackground: ImageView ; private set
    lateinit var openMenuContainerBtn: ImageView ; private set
    lateinit var openMenuContainerBtnBackground: ImageView ; private set
    lateinit var sendVoiceLayout: RelativeLayout ; private set
    lateinit var deleteVoice: ImageView ; private set
    lateinit var sendImageVoice: ImageView ; private set
    lateinit var sendButton: ImageView ; private set
    /**
     * Unlike the neighbouring view fields, fantasticGroup keeps a public setter.
     */
    lateinit var fantasticGroup: CustomViewGroup
    private var centerContainerLayout: LinearLayout? = null
    private var sendTextContainer: RelativeLayout? = null
    lateinit var centralContainer: RelativeLayout ; private set
    private var generalView: RelativeLayout? = null

    /**
     * This flag is read only while views are built. Changing it later does not move views that
     * already exist, because their layout rules are applied once.
     */
    private var isLeftHanded = false

    /**
     * Each call builds a fresh tree, overwrites every view field with the new instances and
     * registers another layout listener on the new root.
     */
    fun createBottomSheet(context: Context): RelativeLayout {
        generalView = context.relativeLayout {
            layoutParams = RelativeLayout.LayoutParams(matchParent, wrapContent)
            minimumHeight = dip(GENERAL_LAYOUT_HEIGHT)
            clipChildren = false
            centralContainer = relativeLayout {
                id = R.id.central_container
                layoutParams = RelativeLayout.LayoutParams(matchParent, wrapContent).apply {
                    // When left-handed, the two dimensions swap sides. With a left margin of 56 px
                    // and a right margin of 8 px, the default gives start 56 and end 8, while
                    // left-handed gives start 8 and end 56.
                    val distance1 = context.resources.getDimensionPixelOffset(R.dimen.conversation_bottom_sheet_left_margin)
                    val distance2 = context.resources.getDimensionPixelOffset(R.dimen.conversation_bottom_sheet_right_margin)
                    if (isLeftHanded) {
                        // marginStart exists only from API 17. Older versions fall back to
                        // leftMargin, which does not mirror for right-to-left layouts.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) marginStart = distance2 else leftMargin = distance2
                        setMarginEndCompat(distance1)
                    } else {
                        setMarginEndCompat(distance2)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) marginStart = distance1 else leftMargin = distance1

                    }
                }
                // This vertical column holds only the text frame, which gets 8 dp above and below.
                // The bar therefore grows with the frame's content beyond its minimum height.
                centerContainerLayout = linearLayout {
                    orientation = LinearLayout.VERTICAL
                    sendTextContainer = relativeLayout {
                        backgroundResource = R.drawable.conversation_edit_text_input_background
                        gravity = Gravity.CENTER_VERTICAL
                        minimumHeight = dip(SEND_TEXT_CONTAINER_HEIGHT)
                        padding = dip(1)

                    }.lparams(matchParent, wrapContent) {
                        topMargin = dip(8)
                        bottomMargin = dip(8)
                    }
                }.lparams(matchParent, wrapContent)
            }

            // The white microphone backing is at least 44 dp square and sits on the same edge as
            // the menu button. Its -2 dp margin on that outer side pulls it 2 dp past the parent's
            // edge.
            micBackground = imageView {
                id = R.id.mic_background
                backgroundColor = resources.getColor(R.color.color_white)
                minimumHeight = dip(44)
                minimumWidth = dip(44)
            }.lparams {
                if (isLeftHanded) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) addRule(RelativeLayout.ALIGN_PARENT_END) else addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) marginStart = dip(1) else leftMargin = dip(1)
                    setMarginEndCompat(dip(-2))
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) addRule(RelativeLayout.ALIGN_PARENT_START) else addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) marginStart = dip(-2) else leftMargin = dip(-2)
                    setMarginEndCompat(dip(1))
                }
            }

            // This extra background view exists only in left-handed mode and is aligned to the end
            // edge.
            if (isLeftHanded) {
                openMenuContainerBtnBackground = imageView {
                    id = R.id.open_menu_container_background
                }.lparams(wrapContent, wrapContent) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) addRule(RelativeLayout.ALIGN_PARENT_END) else addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                }
                minimumWidth = dip(40)
                minimumHeight = dip(40)
            }

            // The menu button is rotated by a fixed angle and sits 3 dp in from its edge. A click
            // posts toggleMic(true) to the main thread with an empty callback.
            openMenuContainerBtn = imageView {
                id = R.id.open_menu_container_btn
                rotation = OPEN_MENU_BUTTON_CORRECTION_ANGLE
                scaleType = ImageView.ScaleType.CENTER
                imageResource = R.drawable.close_actions
                onClick {
                    context.runOnUiThread {
                        toggleMic(true) {

                        }
                    }
                }
            }.lparams(dip(44), dip(44)) {
                if (isLeftHanded) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) addRule(RelativeLayout.ALIGN_PARENT_END) else addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    setMarginEndCompat(dip(3))
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) addRule(RelativeLayout.ALIGN_PARENT_START) else addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) marginStart = dip(3) else leftMargin = dip(3)
                }
            }

            // The delete control starts GONE and is 24 by 44 dp, vertically centred and 14 dp in
            // from the menu button's edge. Because it shares that region, showing it covers part
            // of the button.
            deleteVoice = imageView {
                id = R.id.open_menu_container_btn

                backgroundColor = resources.getColor(R.color.color_white)
                scaleType = ImageView.ScaleType.CENTER
                minimumWidth = dip(24)
                minimumHeight = dip(44)
                imageResource = R.drawable.delete_voice

                visibility = View.GONE
                isClickable = true
                isEnabled = true

                // The order of steps is fixed here: the send button's delete state is set, the
                // timer resets, and toggleMic(false) runs only from the callback of
                // deactivateLockMicStatus, after the lock status is cleared.
                onClick {
                    sendButton.activateDeleteBtn()
                    statusLayout.resetTimer()
                    statusLayout.deactivateLockMicStatus {
                        toggleMic(false) {}
                    }
                }

            }.lparams(dip(24), dip(44)) {
                if (isLeftHanded) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) addRule(RelativeLayout.ALIGN_PARENT_END) else addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    setMarginEndCompat(dip(14))
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) addRule(RelativeLayout.ALIGN_PARENT_START) else addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) marginStart = dip(14) else leftMargin = dip(14)
                }
                centerVertically()
            }


            // This 36 dp square group sits on the edge opposite the menu button, 11 dp inside it,
            // and is placed beside R.id.center_container. Its children keep clipChildren off so
            // they can draw beyond their bounds.
            fantasticGroup = ankoView({ CustomViewGroup(it) }, theme = 0) {
                clipChildren = false
                sendVoiceLayout = relativeLayout {
                    id = R.id.send_voice
                    backgroundResource = R.drawable.mic_icon_background
                    // Tapping the round background starts the recorder with no arguments, unlike
                    // the send button below.
                    onClick {
                        activateVoiceRecorder()
                    }
                }

                // The icon is added after the background layout, so it is drawn on top of it.
                sendImageVoice = imageView {
                    id = R.id.send_voice
                    scaleType = ImageView.ScaleType.CENTER
                    imageResource = R.drawable.mic_icon
                }

            }.lparams(dip(36), dip(36)) {
                if (isLeftHanded) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) addRule(RelativeLayout.ALIGN_PARENT_START) else addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) marginStart = dip(11) else leftMargin = dip(11)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) addRule(RelativeLayout.START_OF, R.id.center_container) else addRule(RelativeLayout.LEFT_OF, R.id.center_container)
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) addRule(RelativeLayout.ALIGN_PARENT_END) else addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    setMarginEndCompat(dip(11))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) addRule(RelativeLayout.END_OF, R.id.center_container) else addRule(RelativeLayout.RIGHT_OF, R.id.center_container)
                }
            }

            // The send button uses the same size and placement rules as fantasticGroup, so both
            // occupy one slot. It starts GONE, which leaves the microphone group visible until
            // something changes the visibility.
            sendButton = imageView {
                id = R.id.send_button
                scaleType = ImageView.ScaleType.CENTER
                imageResource = R.drawable.send
                visibility = View.GONE
                onClick {
                    // Passing true with a callback, the callback launches in the life scope,
                    // suspends for 500 ms without blocking the UI thread, and then calls
                    // toggleMic(false).
                    activateVoiceRecorder(true) {
                        life.launch {
                            delay(500)
                            toggleMic(false) {}
                        }
                    }
                }
            }.lparams(dip(36), dip(36)) {
                if (isLeftHanded) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) addRule(RelativeLayout.ALIGN_PARENT_START) else addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) marginStart = dip(11) else leftMargin = dip(11)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) addRule(RelativeLayout.START_OF, R.id.center_container) else addRule(RelativeLayout.LEFT_OF, R.id.center_container)
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) addRule(RelativeLayout.ALIGN_PARENT_END) else addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    setMarginEndCompat(dip(11))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) addRule(RelativeLayout.END_OF, R.id.center_container) else addRule(RelativeLayout.RIGHT_OF, R.id.center_container)

                }
            }


        }
        // The builder above has just assigned generalView, so the non-null assertion holds at this
        // point.
        val view = generalView!!
        // The listener is attached to the root's ViewTreeObserver, so it is called on each global
        // layout pass of that tree, including the first measure after the view is attached.
        view.viewTreeObserver.addOnGlobalLayoutListener(ButtonsPositionListener(view, this, context))
        return generalView!!
    }
}
