/*
 * Draws a row of call controls straight onto the canvas: a minimize button at top left, the name
 * and a status or timer line beside it, and at top right a speaker-route icon plus, for video
 * calls, a camera-switch icon. Each setter swaps a drawable or text and calls invalidate, and
 * dispatchDraw then places every icon and text at fixed dp offsets. onTouchEvent hit-tests against
 * the bounds that the last dispatchDraw assigned, switches the pressed backgrounds and forwards
 * clicks to the weakly held delegate. The route icon follows the active AVSession each time
 * onRouteChanged runs.
 */
package com.zalrebex.project.screens.groupcall

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.text.TextUtils
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.StringResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.PaintManager
import com.zalrebex.project.core.signal.AVSession
import com.zalrebex.project.core.signal.CallControlRoute
import java.lang.ref.WeakReference

@SuppressLint("ViewConstructor")
class CallInfoTabView(context: Context, private val name: String?, private val isVideoEnable: Boolean) : FrameLayout(context) {

    /**
     * Shown under the name until onInCall or updateCallTimerText replaces it; it is read through
     * the application context, not the view's context.
     */
    private var callTimerText: String = MainApplication.mainContext.getString(StringResourceIds.call_initializing)

    private val callTimerPaint: TextPaint = PaintManager.getPainterCallTimer()
    /**
     * init overwrites the color, text size and typeface on the paint that PaintManager returns,
     * and this paint then measures, ellipsizes and draws the name.
     */
    var p: TextPaint = PaintManager.getTopPaintInCallErrorScreen()
    private var backDrawableBackgroundId: Int = 0
    private var speakerDrawableId: Int = 0
    private var speakerDrawableBackgroundId: Int = 0
    private var backDrawable: Drawable? = null
    private var backDrawableBackground: Drawable? = null
    private var cameraDrawable: Drawable? = null
    private var speakerDrawable: Drawable? = null
    private var speakerDrawableBackground: Drawable? = null
    private var mCanvas: Canvas? = null
    /**
     * Held weakly so this view does not keep the receiver alive; when it is unset or collected,
     * button clicks are dropped without effect.
     */
    var delegate: WeakReference<IConferenceCallService>? = null

    init {
        p.color = ContextCompat.getColor(context, ColorResources.color_white)
        p.textSize = getDp(18).toFloat()
        p.setTypeface(Typeface.DEFAULT_BOLD)

        backDrawable = ContextCompat.getDrawable(context, DrawableIds.ic_call_screen_minimize)
        cameraDrawable = ContextCompat.getDrawable(context, DrawableIds.ic_switch_camera)

        // Both buttons start with the unpressed background.
        setSpeakerDrawableBackgroundId(DrawableIds.group_call_speaker_not_selected_background)
        setBackDrawableBackgroundId(DrawableIds.group_call_speaker_not_selected_background)

        // Sets the initial route icon, so the speaker drawable exists before the first draw.
        onRouteChanged()
    }

    private fun setCallTimerText(callTimerText: String) {
        this.callTimerText = callTimerText
        invalidate()
    }

    private fun setBackDrawableBackgroundId(backDrawableBackgroundId: Int) {
        this.backDrawableBackgroundId = backDrawableBackgroundId
        backDrawableBackground = ContextCompat.getDrawable(context, backDrawableBackgroundId)
        invalidate()
    }

    private fun setSpeakerDrawableId(speakerDrawableId: Int) {
        this.speakerDrawableId = speakerDrawableId
        speakerDrawable = ContextCompat.getDrawable(context, speakerDrawableId)
        invalidate()
    }

    private fun setSpeakerDrawableBackgroundId(speakerDrawableBackgroundId: Int) {
        this.speakerDrawableBackgroundId = speakerDrawableBackgroundId
        speakerDrawableBackground = ContextCompat.getDrawable(context, speakerDrawableBackgroundId)
        invalidate()
    }

    @SuppressLint("DrawAllocation")
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        mCanvas = canvas

        val padding = getDp(2)

        // Icons get their bounds only in this method, and onTouchEvent hit-tests against them.
        // Before the first draw every bounds is empty, so no tap matches any button.
        backDrawable?.let {
            it.bounds = Rect(
                getDp(10),
                getDp(10),
                getDp(50),
                getDp(50)
            )
            it.draw(canvas)
        }
        // Uses the same 40dp square as the icon and is drawn after it, so it sits on top of the
        // icon.
        backDrawableBackground?.let {
            it.bounds = Rect(
                getDp(10),
                getDp(10),
                getDp(50),
                getDp(50)
            )

            it.draw(canvas)
        }

        // With W as the view width, the camera icon spans W-108dp to W-68dp, which leaves a 14dp
        // gap before the speaker icon. When video is off its bounds are never set, so taps never
        // reach it.
        if (isVideoEnable) {
            cameraDrawable?.let {
                it.bounds = Rect(
                    width - getDp(14) - getDp(40) * 2 - getDp(14),
                    getDp(10),
                    width - getDp(14) - getDp(40) - getDp(14),
                    getDp(50)
                )
                it.draw(canvas)
            }
        }

        speakerDrawable?.let {
            it.bounds = Rect(
                width - getDp(14) - getDp(40),
                getDp(10),
                width - getDp(14),
                getDp(50)
            )
            it.draw(canvas)
        }
        // The background extends 2dp past each edge of the speaker square, making it 44dp wide:
        // with W = 360dp it spans 304dp to 348dp across and 8dp to 52dp down.
        speakerDrawableBackground?.let {
            it.bounds = Rect(
                width - getDp(14) - getDp(40) - padding,
                getDp(10) - padding,
                width - getDp(14) + padding,
                getDp(50) + padding
            )
            it.draw(canvas)
        }

        val rect = Rect()
        // The constructor's name must be non-null, or the !! throws on every draw.
        p.getTextBounds(this.name!!, 0, this.name.length, rect)
        // The available width is W minus a 64dp left inset, room for two 40dp icons and 30dp of
        // slack. With W = 360dp, the name is cut with an ellipsis at 186dp.
        val ellipsize: CharSequence =
            TextUtils.ellipsize(
                this.name,
                p,
                width.toFloat() - getDp(64) - getDp(40) * 2 - getDp(30),
                TextUtils.TruncateAt.END
            )
        canvas.drawText(ellipsize.toString(), getDp(62).toFloat(), getDp(24).toFloat(), p)

        val rect1 = Rect()
        callTimerPaint.getTextBounds(callTimerText, 0, callTimerText.length, rect1)
        // The timer baseline sits 36dp plus the measured text height from the top, so it moves
        // down as the timer paint's font gets larger.
        canvas.drawText(callTimerText, getDp(62).toFloat(), (getDp(36) + rect1.height()).toFloat(), callTimerPaint)
    }

    fun onInCall() {
        val inCallText = context.resources.getString(StringResourceIds.in_call)
        setCallTimerText(inCallText)
    }

    /**
     * With no active session the route is null and falls to the earpiece icon, as does any route
     * not listed.
     */
    fun onRouteChanged() {
        val route = AVSession.getActiveSession()?.getCallControlRoute()
        setSpeakerDrawableId(
                when (route) {
                    CallControlRoute.speaker -> DrawableIds.ic_call_screen_speaker_on
                    CallControlRoute.headset-> DrawableIds.headset
                    CallControlRoute.bluetooth -> DrawableIds.ic_bluetooth_line
                    else -> DrawableIds.ic_earpiece_white
                }
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return super.onTouchEvent(event)
        }

        // Buttons are checked in the order back, camera, speaker, and the first one whose bounds
        // contain the touch point handles the event.
        backDrawable?.let {
            if (it.bounds.contains(event.x.toInt(), event.y.toInt())) {
                if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_POINTER_DOWN) {
                    setBackDrawableBackgroundId(DrawableIds.group_call_speaker_selected_background)
                } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_POINTER_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    setBackDrawableBackgroundId(DrawableIds.group_call_speaker_selected_background)
                    delegate?.get()?.backBtnClickInCallInfo()
                }
                // Returning true on the down event keeps the rest of the gesture coming to this
                // view, so the later up event can trigger the click.
                return true
            }
        }

        cameraDrawable?.let {
            if (it.bounds.contains(event.x.toInt(), event.y.toInt())) {
                // Calls the delegate for any action inside the camera bounds, clears both pressed
                // backgrounds and leaves the return value to the superclass.
                delegate?.get()?.cameraBtnClickInCallInfo()
                setSpeakerDrawableBackgroundId(DrawableIds.group_call_speaker_not_selected_background)
                setBackDrawableBackgroundId(DrawableIds.group_call_speaker_not_selected_background)
                return super.onTouchEvent(event)
            }
        }

        speakerDrawable?.let {
            if (it.bounds.contains(event.x.toInt(), event.y.toInt())) {
                // A down event shows the pressed background; an up or cancel event clears it and
                // then calls speakerBtnClick on the delegate.
                if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_POINTER_DOWN) {
                    setSpeakerDrawableBackgroundId(DrawableIds.group_call_speaker_selected_background)
                } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_POINTER_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    setSpeakerDrawableBackgroundId(DrawableIds.group_call_speaker_not_selected_background)
                    delegate?.get()?.speakerBtnClick()
                }
                return true
            }
        }
        // A touch outside every button clears both pressed states.
        setSpeakerDrawableBackgroundId(DrawableIds.group_call_speaker_not_selected_background)
        setBackDrawableBackgroundId(DrawableIds.group_call_speaker_not_selected_background)
        return super.onTouchEvent(event)
    }

    /**
     * Receives the ticking timer text, which replaces the initializing or in-call label.
     */
    fun updateCallTimerText(textTime: String) {
        setCallTimerText(textTime)
        invalidate()
    }
}
