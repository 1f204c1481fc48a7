/*
 * Builds a fixed row of call buttons: add to call, mute, an optional video button and end call.
 * Each button is 64dp by 76dp, with 30dp gaps between them. onMeasure sizes the row from the
 * button count. onLayout places the buttons from the left edge, or from the right edge when isRtl
 * is set. Clicks go out through two weak references: service actions to delegate and the mute
 * toggle to viewDelegate. The mute icon is the only record of mute state.
 */
package com.zalrebex.project.screens.groupcall

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import app.resources2.DrawableIds
import app.resources2.StringResourceIds
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.ConferenceManager
import com.zalrebex.project.core.utils.ZangiEngineUtils
import java.lang.ref.WeakReference

@SuppressLint("ViewConstructor")
class CallControllerTabView(context: Context, private val isRtl: Boolean, private val isVideoEnable: Boolean) : FrameLayout(context) {
    private val btnWith = 64.getDp()
    private val btnHeight = 76.getDp()
    private val leftRightMargin = 30.getDp()
    /**
     * Held weakly, so once its target is collected the add, video and end buttons do nothing.
     */
    var delegate: WeakReference<IConferenceCallService>? = null
    var viewDelegate: WeakReference<ICallControllerTabViewDelegate>? = null
    private lateinit var addToCallBtn: CallControllerTabItem
    private lateinit var muteBtn: CallControllerTabItem
    private lateinit var videoBtn: CallControllerTabItem
    private lateinit var endBtn: CallControllerTabItem

    init {
        createAddToCall()
        createMuteBtn()
        createVideoBtn()
        createEndBtn()
    }

    private fun createAddToCall() {
        val drawableId = DrawableIds.add_to_call_btn
        addToCallBtn = CallControllerTabItem(context, drawableId, context.getString(StringResourceIds.members_lowercase_text))
        addToCallBtn.setOnClickListener {
            delegate?.get()?.addToCallBtnClick()
        }
        addView(addToCallBtn)
    }

    private fun createEndBtn() {
        val drawableId = DrawableIds.end_btn
        endBtn = CallControllerTabItem(context, drawableId, context.getString(StringResourceIds.end))
        endBtn.setOnClickListener {
            delegate?.get()?.closeCallBtnClick()
        }
        addView(endBtn)
    }

    private fun createMuteBtn() {
        val ownUserId = ZangiEngineUtils.getCurrentRegisteredUserId()
        // Only the value "1" stored for the own user id shows the muted icon. A missing map or
        // entry shows the unmuted icon.
        val muteBtnDrawableId = if (ConferenceManager.getParticipantMuteMap()?.get(ownUserId) == "1") {
            DrawableIds.mute_btn_in_call_on
        } else {
            DrawableIds.mut_btn_in_call_off
        }
        muteBtn = CallControllerTabItem(context, muteBtnDrawableId, context.getString(StringResourceIds.mute))
        muteBtn.hasOnClickHover = false
        muteBtn.setOnClickListener {
            // Sends true, a mute request, when the icon currently shows the unmuted state. The
            // icon changes only through changeMuteButton or mute.
            viewDelegate?.get()?.onMuteBtnClick(muteBtn.drawableId == DrawableIds.mut_btn_in_call_off)
        }
        addView(muteBtn)
    }

    private fun createVideoBtn() {
        val drawableId = DrawableIds.video_select
        // Always created and added, but given a position only when isVideoEnable is true.
        videoBtn = CallControllerTabItem(context, drawableId, context.getString(StringResourceIds.video))
        videoBtn.setOnClickListener {
            delegate?.get()?.videoBtnClick()
        }
        addView(videoBtn)
    }

    /**
     * Mirror of isRight for RTL: the add button sits at the right edge and the others follow
     * leftward. With video and a 346dp width, end spans 0 to 64dp.
     */
    private fun isLeft() {
        addToCallBtn.layout(width - btnWith, 1.getDp(), width, btnHeight + 1.getDp())
        muteBtn.layout(width - btnWith * 2 - leftRightMargin, 1.getDp(), width - btnWith - leftRightMargin, btnHeight + 1.getDp())
        if (isVideoEnable) {
            videoBtn.layout(width - btnWith * 3 - leftRightMargin * 2, 1.getDp(), width - btnWith * 2 - leftRightMargin * 2, btnHeight + 1.getDp())
            endBtn.layout(width - btnWith * 4 - leftRightMargin * 3, 1.getDp(), width - btnWith * 3 - leftRightMargin * 3, btnHeight + 1.getDp())
        } else {
            endBtn.layout(width - btnWith * 3 - leftRightMargin * 2, 1.getDp(), width - btnWith * 2 - leftRightMargin * 2, btnHeight + 1.getDp())
        }
    }

    private fun isRight() {
        // Positions from the left: add 0–64dp, mute 94–158dp, then video 188–252dp and end
        // 282–346dp. Without video, end takes 188–252dp.
        addToCallBtn.layout(0, 1.getDp(), btnWith, btnHeight + 1.getDp())
        muteBtn.layout(btnWith + leftRightMargin, 1.getDp(), btnWith * 2 + leftRightMargin, btnHeight + 1.getDp())
        if (isVideoEnable) {
            videoBtn.layout(btnWith * 2 + leftRightMargin * 2, 1.getDp(), btnWith * 3 + leftRightMargin * 2, btnHeight + 1.getDp())
            endBtn.layout(btnWith * 3 + leftRightMargin * 3, 1.getDp(), btnWith * 4 + leftRightMargin * 3, btnHeight + 1.getDp())
        } else {
            endBtn.layout(btnWith * 2 + leftRightMargin * 2, 1.getDp(), btnWith * 3 + leftRightMargin * 2, btnHeight + 1.getDp())
        }
    }

    fun changeMuteButton(isMuted: Boolean) {
        if (isMuted) {
            muteBtn.drawableId = DrawableIds.mute_btn_in_call_on
        } else {
            muteBtn.drawableId = DrawableIds.mut_btn_in_call_off
        }
    }

    fun mute(isMuted: Boolean) {
        if (isMuted) {
            muteBtn.drawableId = DrawableIds.mute_btn_in_call_on
        } else {
            muteBtn.drawableId = DrawableIds.mut_btn_in_call_off
        }
    }

    /**
     * Positions are computed from width only, so the row fills exactly when width equals the
     * measured size.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (isRtl) {
            isLeft()
        } else {
            isRight()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Raw pixel sizes are passed as specs. With zero mode bits, the item's onMeasure reads
        // them back through getSize as the pixel sizes.
        addToCallBtn.measure(btnWith, btnHeight)
        muteBtn.measure(btnWith, btnHeight)
        videoBtn.measure(btnWith, btnHeight)
        endBtn.measure(btnWith, btnHeight)

        // Width with video is 4 × 64 + 3 × 30 = 346dp, and without video 3 × 64 + 2 × 30 = 252dp.
        // The 78dp height holds buttons placed from 1dp to 77dp.
        setMeasuredDimension(if (isVideoEnable) {
            btnWith * 4 + leftRightMargin * 3
        } else {
            btnWith * 3 + leftRightMargin * 2
        },
                btnHeight + 2.getDp())
    }
}
