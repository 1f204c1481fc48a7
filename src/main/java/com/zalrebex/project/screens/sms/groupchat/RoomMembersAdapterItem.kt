/*
 * Draws one member row of the room members list: an avatar, a single-line name, an optional type
 * label, an optional loading animation and a checkbox, all measured and placed by hand.
 * configureItem copies a RoomMembersItemInfo into these children and keeps it in source. The label
 * and animation views are created only the first time an item needs them. A tap on the row or on
 * the checkbox calls onItemClicked with the row's current position, and that call is forwarded to
 * the constructor's delegate. The row has a fixed height and mirrors its horizontal order for
 * right-to-left, using the direction read at construction.
 */
package com.zalrebex.project.screens.sms.groupchat

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.View.MeasureSpec
import android.view.View.MeasureSpec.makeMeasureSpec
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.hide
import com.zalrebex.project.core.hidden
import com.zalrebex.project.core.setDefaultSelectableBackground
import com.zalrebex.project.core.show
import com.zalrebex.project.core.managers.AvatarManager
import com.zalrebex.project.core.managers.AvatarSizeType
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.core.utils.AvatarImageView
import com.zalrebex.project.screens.widget.CustomCheckBox
import com.zalrebex.project.utils.ChatUtils

import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.DrawableIds

@SuppressLint("ViewConstructor")
class RoomMembersAdapterItem(context: Context, private val delegate: RoomMembersAdapterItemDelegate) :
    ViewGroup(context), RoomMembersAdapterItemDelegate {

    private val avatarImageView = AvatarImageView(context)
    private val nameTextView = TextView(context)
    private var progressBarView: LottieAnimationView? = null
    /**
     * Created only when an item first has a non-empty type. Once created it stays a child, and
     * onMeasure and onLayout keep measuring it and reserving room for it after configureItem hides
     * it.
     */
    private var typeTextView: TextView? = null

    private var isRtl = OrientationManager.isRtl
    val checkBox = CustomCheckBox(context)

    private val itemHeight = 52.getDp()

    private val progressBarWidth = 30.getDp()
    private val progressBarLeftMargin = 10.getDp()
    private val leftRightMargin = 18.getDp()

    var position: Int = 0
    /**
     * Assigned by each configureItem; reading it before the first call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var source: RoomMembersItemInfo

    init {
        avatarImageView.avatarSizeType = AvatarSizeType.SMALL
        avatarImageView.defaultImageResId = DrawableIds.chat_default_avatar
        addView(avatarImageView)

        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(DimensionIds.contact_info_functional_button_text_size))
        nameTextView.ellipsize = TextUtils.TruncateAt.END
        nameTextView.maxLines = 1
        nameTextView.setTextColor(ContextCompat.getColor(context, ColorResources.primary_text_color_in_settings_page))
        addView(nameTextView)

        // The checkbox takes clicks but never focus. Its click reports the same onItemClicked as a
        // tap on the row, and position is read when the click happens, so a reused row reports its
        // latest position.
        checkBox.isClickable = true
        checkBox.isFocusable = false
        checkBox.isFocusableInTouchMode = false
        checkBox.setOnClickListener { this.onItemClicked(position, this) }
        addView(checkBox)

        setOnClickListener { this.onItemClicked(position, this) }
        setDefaultSelectableBackground()
    }

    /**
     * Same lazy pattern as the label: the first call builds the animation and adds it as a child,
     * later calls return it, and callers that must not create it check progressBarView first.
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

    private fun getTypeTextView(): TextView {
        if (typeTextView == null) {
            typeTextView = TextView(context).apply {
                setTextColor(ContextCompat.getColor(context, ColorResources.additional_text_color_in_settings_page))
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(DimensionIds.about_zangi_row_end_margin))
            }
            addView(typeTextView)
        }
        return typeTextView!!
    }

    fun configureItem(position: Int, item: RoomMembersItemInfo) {
        this.position = position
        source = item
        avatarImageView.loadAvatar(item.number, false)

        nameTextView.text = item.name

        // A non-empty type creates the label if needed and shows it. An empty type only clears and
        // hides a label that already exists, so rows that never had a type never build one.
        if (item.type != "") {
            getTypeTextView().text = item.type
            getTypeTextView().show()
        } else {
            if (typeTextView != null) {
                getTypeTextView().text = ""
                getTypeTextView().hide()
            }
        }

        // A disabled item disables both the checkbox and the whole row and sets the checkbox's
        // hasBackGround flag; an enabled item reverses all three.
        if (!item.isEnabled) {
            checkBox.isEnabled = false
            this.isEnabled = false
            checkBox.hasBackGround = true
        } else {
            checkBox.hasBackGround = false
            checkBox.isEnabled = true
            this.isEnabled = true
        }

        checkBox.isCheked = item.isChecked

        // Loading starts a looping animation; otherwise an existing bar is hidden and stopped, and
        // a missing one is left uncreated.
        if (item.isLoading) {
            getProgressBar().hidden(false)
            getProgressBar().loop(true)
            getProgressBar().playAnimation()
        } else {
            if (progressBarView != null) {
                getProgressBar().hidden(true)
                getProgressBar().loop(false)
                getProgressBar().cancelAnimation()
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (isRtl) {
            // Children are centred vertically: with a row height of 52 and a checkbox of 30, y is
            // (52 - 30) / 2 = 11.
            val checkBoxY = (measuredHeight - checkBox.measuredHeight) / 2
            checkBox.layout(0, checkBoxY, checkBox.measuredWidth, checkBoxY + checkBox.measuredHeight)

            // In right-to-left the checkbox sits at the left edge, and both the label and the bar
            // start at the same x just past it: the checkbox width plus one margin.
            val typeTextViewX = checkBox.measuredWidth + progressBarLeftMargin
            if (typeTextView != null) {
                val typeTextViewY = (measuredHeight - getTypeTextView().measuredHeight) / 2
                typeTextView!!.layout(
                    typeTextViewX,
                    typeTextViewY - 3.getDp(),
                    typeTextViewX + getTypeTextView().measuredWidth,
                    typeTextViewY + getTypeTextView().measuredHeight + 3.getDp()
                )
            }
            if (progressBarView != null) {
                val progressBarViewY = (measuredHeight - getProgressBar().measuredHeight) / 2
                progressBarView!!.layout(
                    typeTextViewX,
                    progressBarViewY,
                    typeTextViewX + getProgressBar().measuredWidth,
                    progressBarViewY + getProgressBar().measuredHeight
                )
            }

            val avatarY = (measuredHeight - avatarImageView.measuredHeight) / 2
            val avatarX = measuredWidth - avatarImageView.measuredWidth
            avatarImageView.layout(
                avatarX,
                avatarY - 1.getDp(),
                avatarX + avatarImageView.measuredWidth,
                avatarY + avatarImageView.measuredHeight + 1.getDp()
            )

            // The name ends a margin and 2dp before the avatar. For example, with a width of 400,
            // an avatar of 40, a margin of 18 and a name of 100, it spans 242 to 340.
            val nameTextViewX = measuredWidth - avatarImageView.measuredWidth - leftRightMargin
            val nameTextViewY = (measuredHeight - nameTextView.measuredHeight) / 2
            val nameTextViewStartX =
                measuredWidth - (leftRightMargin + nameTextView.measuredWidth + avatarImageView.measuredWidth)
            nameTextView.layout(
                nameTextViewStartX,
                nameTextViewY,
                nameTextViewX - 2.getDp(),
                nameTextViewY + nameTextView.measuredHeight + 2.getDp()
            )
        } else {
            // Left-to-right puts the avatar at the left edge, drawn 1dp taller above and below its
            // measured box, and the checkbox flush with the right edge.
            val avatarY = (measuredHeight - avatarImageView.measuredHeight) / 2
            avatarImageView.layout(
                0,
                avatarY - 1.getDp(),
                avatarImageView.measuredWidth,
                avatarY + avatarImageView.measuredHeight + 1.getDp()
            )

            val checkBoxX = measuredWidth - checkBox.measuredWidth
            val checkBoxY = (measuredHeight - checkBox.measuredHeight) / 2
            checkBox.layout(checkBoxX, checkBoxY, checkBoxX + checkBox.measuredWidth, checkBoxY + checkBox.measuredHeight)

            if (typeTextView != null) {
                val typeTextViewY = (measuredHeight - getTypeTextView().measuredHeight) / 2
                val typeTextViewX = checkBoxX - getTypeTextView().measuredWidth - progressBarLeftMargin
                typeTextView!!.layout(
                    typeTextViewX,
                    typeTextViewY - 3.getDp(),
                    typeTextViewX + getTypeTextView().measuredWidth,
                    typeTextViewY + getTypeTextView().measuredHeight + 3.getDp()
                )
            }

            if (progressBarView != null) {
                val progressBarViewY = (measuredHeight - getProgressBar().measuredHeight) / 2
                // The bar keeps two margins before the checkbox. For example, with a width of 400,
                // a checkbox of 30 and a bar of 30, it spans 320 to 350.
                val progressBarViewX =
                    measuredWidth - checkBox.measuredWidth - getProgressBar().measuredWidth - 2 * progressBarLeftMargin
                progressBarView!!.layout(
                    progressBarViewX,
                    progressBarViewY,
                    progressBarViewX + getProgressBar().measuredWidth,
                    progressBarViewY + getProgressBar().measuredHeight
                )
            }

            // The name's right edge steps left past each right-hand view that exists. Starting
            // from 400 with a checkbox of 30 and a margin of 10 it is 360. A label of 40 moves it
            // to 310, and a bar of 30 moves it to 260. The left edge is the avatar width plus
            // leftRightMargin.
            var nameTextViewX = measuredWidth - checkBox.measuredWidth - progressBarLeftMargin
            if (typeTextView != null) {
                nameTextViewX -= getTypeTextView().measuredWidth + progressBarLeftMargin
            }
            if (progressBarView != null) {
                nameTextViewX -= getProgressBar().measuredWidth + 2 * progressBarLeftMargin
            }

            val nameTextViewY = (measuredHeight - nameTextView.measuredHeight) / 2
            nameTextView.layout(
                avatarImageView.measuredWidth + leftRightMargin,
                nameTextViewY - 2.getDp(),
                nameTextViewX,
                nameTextViewY + nameTextView.measuredHeight + 2.getDp()
            )
        }
    }

    /**
     * The avatar is a square sized by AvatarManager for SMALL, the bar is a square of
     * progressBarWidth, and the checkbox is a square of 30dp.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val avatarSize = AvatarManager.getAvatarSize(AvatarSizeType.SMALL)
        avatarImageView.measure(
            makeMeasureSpec(avatarSize, MeasureSpec.EXACTLY),
            makeMeasureSpec(avatarSize, MeasureSpec.EXACTLY)
        )

        if (progressBarView != null) {
            getProgressBar().measure(
                makeMeasureSpec(progressBarWidth, MeasureSpec.EXACTLY),
                makeMeasureSpec(progressBarWidth, MeasureSpec.EXACTLY)
            )
        }

        // The name's height is exactly ChatUtils.getTextHeight for its current text plus 5dp, so
        // it follows whatever text configureItem last set.
        nameTextView.measure(
            makeMeasureSpec(widthMeasureSpec, MeasureSpec.AT_MOST),
            makeMeasureSpec(
                ChatUtils.getTextHeight(nameTextView.text.toString(), nameTextView.paint) + 5.getDp(),
                MeasureSpec.EXACTLY
            )
        )

        if (typeTextView != null) {
            // The label is measured exactly to its text: ChatUtils width plus 2dp and ChatUtils
            // height plus 5dp. Layout then draws it 3dp taller above and below.
            getTypeTextView().measure(
                makeMeasureSpec(
                    ChatUtils.getTextWidth(
                        getTypeTextView().text.toString(),
                        getTypeTextView().paint
                    ) + 2.getDp(), MeasureSpec.EXACTLY
                ),
                makeMeasureSpec(
                    ChatUtils.getTextHeight(
                        getTypeTextView().text.toString(),
                        getTypeTextView().paint
                    ) + 5.getDp(), MeasureSpec.EXACTLY
                )
            )
        }

        checkBox.measure(
            makeMeasureSpec(30.getDp(), MeasureSpec.EXACTLY),
            makeMeasureSpec(30.getDp(), MeasureSpec.EXACTLY)
        )

        // The height is always itemHeight, whatever heightMeasureSpec asks for.
        setMeasuredDimension(widthMeasureSpec, itemHeight)
    }

    /**
     * Both click listeners set in init call this method, which passes the position and this row to
     * the constructor's delegate.
     */
    override fun onItemClicked(position: Int, item: RoomMembersAdapterItem) {
        delegate.onItemClicked(position, item)
    }
}
