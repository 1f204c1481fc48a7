/*
 * Lazily builds and caches the drawables for conversation bubbles and voice/music controls, and
 * maps a message to its bubble color. Each public getter creates its drawable on first access from
 * the stored context and keeps it in a private backing field. The vector icons go through
 * getBitmapFromVectorDrawable and are wrapped as mutated BitmapDrawables. The outgoing bubble and
 * getBubbleColor both read BUBBLE_COLOR_TYPE_KEY: BLUE selects the blue variants, and any other
 * value selects the green ones.
 */
package com.zalrebex.project.screens

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DrawableIds
import com.zalrebex.project.ZangiEngine
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.services.impl.ZangiConfigurationService

class ConversationDrawablesItemsHelper (context: Context?){

    /**
     * Nullable; the bubble getters fall back to ZangiEngine.getCurrentActivity() when it is null,
     * but the icon getters use it with no fallback.
     */
    private var context : Context ?= null

    init {
        this.context = context
    }

    /**
     * Affects only drawables not yet built; cached ones keep what they were made with.
     */
    fun setContext(context: Context?) {
        this.context = context
    }

    private var _smallBubbleOutgoingDrawable: Drawable? = null
    val smallBubbleOutgoingDrawable: Drawable?
        get() {
            if (_smallBubbleOutgoingDrawable == null) {
                // Read only while the field is null: once a drawable is cached it stays, even if
                // the setting changes, whereas getBubbleColor reads the setting on every call.
                val configColor = ZangiConfigurationService.getString("BUBBLE_COLOR_TYPE_KEY", "GREEN")
                this._smallBubbleOutgoingDrawable = if (configColor == "BLUE") {
                    // The !! throws if both the stored context and the current activity are null.
                    ContextCompat.getDrawable((context ?: ZangiEngine.getCurrentActivity())!!,
                        DrawableIds.conversation_small_bubble_outgoing_blue)
                } else {
                    ContextCompat.getDrawable((context ?: ZangiEngine.getCurrentActivity())!!,
                        DrawableIds.conversation_small_bubble_outgoing_green)
                }
            }
            // If getDrawable returned null the field stays null, and the lookup runs again on the
            // next access.
            return _smallBubbleOutgoingDrawable
        }

    private var _smallBubbleIncomingDrawable: Drawable? = null
    val smallBubbleIncomingDrawable: Drawable?
        get() {
            if (_smallBubbleIncomingDrawable == null) {
                this._smallBubbleIncomingDrawable = ContextCompat.getDrawable((context ?: ZangiEngine.getCurrentActivity())!!,
                    DrawableIds.conversation_small_bubble_incoming)
            }
            return _smallBubbleIncomingDrawable
        }

    private var _musicPlay: Drawable? = null
    val musicPlay: Drawable?
        get() {
            if (_musicPlay == null) {
                // A BitmapDrawable is always created here, so the field is set after the first
                // access even when the bitmap is null; mutate() gives the cached instance its own
                // state.
                _musicPlay = BitmapDrawable(context?.resources ,getBitmapFromVectorDrawable(DrawableIds.music_play))
                _musicPlay?.mutate()
            }
            return _musicPlay
        }

    private var _musicPause: Drawable? = null
    val musicPause: Drawable?
        get() {
            if (_musicPause == null) {
                _musicPause = BitmapDrawable(context?.resources ,getBitmapFromVectorDrawable(DrawableIds.music_pause))
                _musicPause?.mutate()
            }
            return _musicPause
        }

    private var _cancelMusic: Drawable? = null
    val cancelMusic: Drawable?
        get() {
            if (_cancelMusic == null) {
                _cancelMusic = BitmapDrawable(context?.resources ,getBitmapFromVectorDrawable(DrawableIds.cancel_music))
                _cancelMusic?.mutate()
            }
            return _cancelMusic
        }

    private var _circleVoiceIcon: Drawable? = null
    val circleVoiceIcon: Drawable?
        get() {
            if (_circleVoiceIcon == null) {
                _circleVoiceIcon = BitmapDrawable(context?.resources ,getBitmapFromVectorDrawable(DrawableIds.circle_voice_icons_bg))
                _circleVoiceIcon?.mutate()
            }
            return _circleVoiceIcon
        }

    // Renders the drawable into a bitmap of its intrinsic size; returns null on any failure.
    private fun getBitmapFromVectorDrawable(drawableId: Int): Bitmap? {
        // With a null context the drawable is null and the !! throws, which the catch turns into
        // null. A drawable with no intrinsic size (-1) makes createBitmap throw, with the same
        // result.
        return try {
            val drawable = context?.let { androidx.appcompat.content.res.AppCompatResources.getDrawable(it, drawableId) }
            val bitmap = Bitmap.createBitmap(
                drawable!!.intrinsicWidth,
                drawable.intrinsicHeight, Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            // Drawables start with empty bounds, so without this draw() would paint nothing.
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            bitmap
        } catch (e: Exception) {
            null
        }
    }

    private var _circleVoiceIconIncoming: Drawable? = null
    val circleVoiceIconIncoming: Drawable?
        get() {
            if (_circleVoiceIconIncoming == null) {
                _circleVoiceIconIncoming = BitmapDrawable(context?.resources ,getBitmapFromVectorDrawable(DrawableIds.circle_voice_icon_incoming_bg))
                _circleVoiceIconIncoming?.mutate()
            }
            return _circleVoiceIconIncoming
        }

    private var _circleVoiceIconIncomingListened: Drawable? = null
    val circleVoiceIconIncomingListened: Drawable?
        get() {
            if (_circleVoiceIconIncomingListened == null) {
                _circleVoiceIconIncomingListened = BitmapDrawable(context?.resources ,getBitmapFromVectorDrawable(DrawableIds.circle_voice_icon_incoming_bg_listened))
                _circleVoiceIconIncomingListened?.mutate()
            }
            return _circleVoiceIconIncomingListened
        }

    private var _circleVoiceIconListened: Drawable? = null
    val circleVoiceIconListened: Drawable?
        get() {
            if (_circleVoiceIconListened == null) {
                _circleVoiceIconListened = BitmapDrawable(context?.resources ,getBitmapFromVectorDrawable(DrawableIds.circle_voice_icons_bg_listened))
                _circleVoiceIconListened?.mutate()
            }
            return _circleVoiceIconListened
        }

    /**
     * For example, a received message gets the incoming color, and so does a sent sticker with
     * isSticker true. A sent text gets outgoing blue with BLUE, and outgoing green with GREEN or
     * an unset key.
     */
    fun getBubbleColor(isReceived: Boolean, messageType: MessageType, isSticker: Boolean): Int {
        return if (isReceived) {
            ColorResources.incoming_bubble_color
        } else {
            // Both conditions are needed: a sticker-type message with isSticker false still gets
            // the outgoing color.
            if (messageType == MessageType.sticker && isSticker) {
                ColorResources.incoming_bubble_color
            } else {
                val configuration = ZangiConfigurationService.getString("BUBBLE_COLOR_TYPE_KEY","GREEN")
                val isDefaultColor = configuration == "BLUE"
                if (isDefaultColor) {
                    ColorResources.outgoing_bubble_blue_color
                } else {
                    ColorResources.outgoing_bubble_green_color
                }
            }
        }
    }
}
