/*
 * Draws the double-tap seek overlay for a VideoView, inflated from forward_or_backward_layout with
 * a SecondsView counter and a CircleClipTapView ripple. Taps come in through
 * PlayerDoubleTapListener; onDoubleTapProgressUp asks PerformListener.shouldForward for a
 * direction, pins the counter to the matching edge, restarts the ripple at the tap point and seeks
 * by seekSeconds. A seek is clamped to 0 or the duration, and reaching either end is reported
 * through SeekListener. player and performListener are set through the builder methods, and
 * without both a tap never seeks. When the ripple animation ends, the counter is hidden and reset.
 */
package com.zalrebex.project.mediabrowser.doubletapforward

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.VideoView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

import com.zalrebex.project.core.getDp
import com.zalrebex.project.mediabrowser.doubletapforward.views.CircleClipTapView
import com.zalrebex.project.mediabrowser.doubletapforward.views.SecondsView

import app.resources2.ColorResources
import app.resources2.LayoutIds
import app.resources2.ResourceIds
import app.resources2.StyleIds

class ForwardOrBackwardView(
    context: Context,
    private val attrs: AttributeSet?,
) : ConstraintLayout(context, attrs), PlayerDoubleTapListener {

  private lateinit var rootLayout: ConstraintLayout
  private lateinit var secondsView: SecondsView
  private lateinit var circleClipTapView: CircleClipTapView

  /**
   * icon and textAppearance are cached here; getTextAppearance returns the cached value, while
   * getIcon reads secondsView instead.
   */
  private var icon: Int = 0
  private var iconAnimationDuration: Long = 0
  private var seekSeconds: Int = 0
  private var textAppearance: Int = 0

  private var player: VideoView? = null
  private var playerViewRef: Int = -1
  private var seekListener: SeekListener? = null
  private var performListener: PerformListener? = null

  init {
    val inflater = LayoutInflater.from(context)
    // attachToRoot is true, so the inflated layout becomes a child of this view and the
    // findViewById calls below search it.
    inflater.inflate(LayoutIds.forward_or_backward_layout, this, true)

    rootLayout = findViewById(ResourceIds.root_constraint_layout)
    secondsView = findViewById(ResourceIds.seconds_view)
    circleClipTapView = findViewById(ResourceIds.circle_clip_tap_view)

    // Must run after the lookups above, because every setter it calls writes into secondsView or
    // circleClipTapView.
    initializeAttributes()

    secondsView.isForward = true
    // Starts in the forward orientation, with the counter pinned to the end edge.
    changeConstraints(true)

    // Resetting seconds to 0 here makes the next burst of taps count from zero again.
    circleClipTapView.setPerformAtEnd {
      performListener?.onAnimationEnd()
      secondsView.visibility = View.INVISIBLE
      secondsView.seconds = 0
      secondsView.stop()
    }
    iconAnimationDuration = 750L
  }

  /**
   * Only this one-argument constructor hides the view; the constructor that takes attrs keeps the
   * default visibility.
   */
  constructor(context: Context) : this(context, null) {
    visibility = View.INVISIBLE
  }

  /**
   * Clones the current constraints, clears the opposite horizontal side, and pins the counter to
   * the parent's end when forwarding or its start when rewinding.
   */
  private fun changeConstraints(isForwarding: Boolean) {
    val constraintSet = ConstraintSet()
    constraintSet.clone(rootLayout)

    if (isForwarding) {
      constraintSet.clear(secondsView.id, ConstraintSet.START)
      constraintSet.connect(secondsView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
    } else {
      constraintSet.clear(secondsView.id, ConstraintSet.END)
      constraintSet.connect(secondsView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
    }

    secondsView.start()
    constraintSet.applyTo(rootLayout)
  }

  private fun forwarding() {
    // seconds keeps adding up: three forward taps with seekSeconds 10 show 30, until the direction
    // changes or the ripple ends.
    secondsView.seconds += seekSeconds
    // With currentPosition 42000 ms and seekSeconds 10 the target is 52000 ms; a null player gives
    // null, and seekToPosition returns at once.
    seekToPosition(player?.currentPosition?.plus(seekSeconds * 1000))
  }

  private fun rewinding() {
    // Rewinding also adds, so the count is always positive and isForward alone carries the
    // direction.
    secondsView.seconds += seekSeconds
    seekToPosition(player?.currentPosition?.minus(seekSeconds * 1000))
  }

  private fun seekToPosition(newPosition: Int?) {
    if (newPosition == null) return

    // Example with duration 60000 ms: 3000 − 10000 = −7000 seeks to 0 and calls
    // onVideoStartReached; 55000 + 10000 = 65000 seeks to 60000 and calls onVideoEndReached; 30000
    // seeks to 30000.
    when {
      newPosition <= 0 -> {
        player?.seekTo(0)
        seekListener?.onVideoStartReached()
      }
      player != null && newPosition >= player!!.duration -> {
        val duration = player?.duration ?: 0
        player?.seekTo(duration)
        seekListener?.onVideoEndReached()
      }
      else -> {
        player?.seekTo(newPosition)
      }
    }
  }

  private fun initializeAttributes(){
    setArcSize(getDp(40f))
    setTapCircleColor(ContextCompat.getColor(context, ColorResources.dtpv_yt_tap_circle_color))
    setCircleBackgroundColor(ContextCompat.getColor(context, ColorResources.dtpv_yt_background_circle_color))
    setAnimationDuration(650)
    setIconAnimationDuration(750)
    // Default step of 10 seconds, used by both forwarding and rewinding.
    seekSeconds = 10
    setTextAppearance(StyleIds.YTOSecondsTextAppearance)
  }

  internal fun setArcSize(value: Float) {
    circleClipTapView.arcSize = value
  }

  private fun setTapCircleColor(color: Int) {
    circleClipTapView.circleColor = color
  }

  private fun setCircleBackgroundColor(color: Int) {
    circleClipTapView.circleBackgroundColor = color
  }

  private fun setIcon(icon: Int) {
    secondsView.stop()
    secondsView.icon = icon
    this.icon = icon
  }

  private fun setAnimationDuration(duration: Long) {
    circleClipTapView.setAnimationDuration(duration)
  }

  private fun setIconAnimationDuration(duration: Long) {
    secondsView.cycleDuration = duration
    this.iconAnimationDuration = duration
  }

  private fun setTextAppearance(textAppearance: Int) {
    TextViewCompat.setTextAppearance(secondsView.textView, textAppearance)
    this.textAppearance = textAppearance
  }

  override fun onDoubleTapProgressUp(posX: Float, posY: Float) {
    val playerView = player
    playerView ?: return
    // A null result means no seek: with the default shouldForward that covers clips under 11
    // seconds and taps in the middle of the player.
    val forward = performListener?.shouldForward(playerView, posX)

    // While this view is hidden, a tap with no direction is ignored; any other tap first calls
    // onAnimationStart, then shows and starts the counter.
    if (visibility != View.VISIBLE) {
      if (forward == null) return
      performListener?.onAnimationStart()
      secondsView.visibility = View.VISIBLE
      secondsView.start()
    }
    if (forward == false) {
      // Changing direction moves the counter to the other edge and restarts the count from zero
      // before this tap adds its seconds.
      if (secondsView.isForward) {
        changeConstraints(false)
        secondsView.isForward = false
        secondsView.seconds = 0
      }
      // The ripple is moved to the tap point inside resetAnimation's block, then the seek follows.
      circleClipTapView.resetAnimation {
        circleClipTapView.updatePosition(posX, posY)
      }
      rewinding()
    } else if (forward == true) {
      if (!secondsView.isForward) {
        changeConstraints(true)
        secondsView.isForward = true
        secondsView.seconds = 0
      }
      circleClipTapView.resetAnimation {
        circleClipTapView.updatePosition(posX, posY)
      }
      forwarding()
    }
  }

  override fun onDoubleTapProgressDown(posX: Float, posY: Float) {
    super.onDoubleTapProgressDown(posX, posY)
  }

  override fun onDoubleTapStarted(posX: Float, posY: Float) {
    val playerView = player
    playerView ?: return
    // The result is dropped; only onDoubleTapProgressUp acts on the direction.
    performListener?.shouldForward(playerView, posX)
  }

  override fun onDoubleTapFinished() {
    super.onDoubleTapFinished()
  }

  // Builder methods
  fun arcSize(value: Float) = apply { setArcSize(value) }
  /**
   * Reads a dimension resource, already converted to pixels, as the arc size.
   */
  fun arcSize(resId: Int) = apply { setArcSize(context.resources.getDimension(resId)) }
  fun tapCircleColorRes(id: Int) = apply { setTapCircleColor(ContextCompat.getColor(context, id)) }
  fun tapCircleColorInt(color: Int) = apply { setTapCircleColor(color) }
  fun circleBackgroundColorRes(id: Int) = apply { setCircleBackgroundColor(ContextCompat.getColor(context, id)) }
  fun circleBackgroundColorInt(color: Int) = apply { setCircleBackgroundColor(color) }
  fun icon(icon: Int) = apply { setIcon(icon) }
  fun animationDuration(duration: Long) = apply { setAnimationDuration(duration) }
  fun iconAnimationDuration(duration: Long) = apply { setIconAnimationDuration(duration) }
  fun textAppearance(appearance: Int) = apply { setTextAppearance(appearance) }
  fun seekSeconds(seconds: Int) = apply { this.seekSeconds = seconds }
  fun seekListener(listener: SeekListener) = apply { this.seekListener = listener }
  fun performListener(listener: PerformListener) = apply { this.performListener = listener }
  fun player(player: VideoView?) = apply { this.player = player }

  fun getSecondsTextView(): TextView = secondsView.textView
  fun getArcSize(): Float = circleClipTapView.arcSize
  fun getTapCircleColor(): Int = circleClipTapView.circleColor
  fun getCircleBackgroundColor(): Int = circleClipTapView.circleBackgroundColor
  fun getIcon(): Int = secondsView.icon
  fun getAnimationDuration(): Long = circleClipTapView.getAnimationDuration()
  fun getIconAnimationDuration(): Long = secondsView.cycleDuration
  fun getTextAppearance(): Int = textAppearance
  fun getSeekSeconds(): Int = seekSeconds

  interface PerformListener {
    fun onAnimationEnd()
    fun onAnimationStart()
    /**
     * Rewinds when the clip is more than 500 ms in and the tap is in the left 35% of the player;
     * forwards when the clip has not reached its end and the tap is in the right 35%. It returns
     * null when the position is past the duration, the clip is shorter than 11000 ms, or the tap
     * falls in the middle band. With width 1000, posX 200 rewinds, 800 forwards and 500 returns
     * null.
     */
    fun shouldForward(player: VideoView, posX: Float): Boolean?  {
      if (player.currentPosition > player.duration) {
        return null
      }
      if (player.duration < 11000){
        return null
      }
      if (player.currentPosition > 500){
        if (posX < player.width * .35){
          return false
        }
      }
      if (player.currentPosition < player.duration){
        if (posX > player.width * 0.65){
          return true
        }
      }
      return null
    }
  }
}
