/*
 * Runs a single floating reaction menu over a conversation screen through process-wide state.
 * configure supplies the parent and delegate as weak references. Both show overloads go through
 * showWithAnimation, which creates the ZReactionMenuContainerView only when none exists and scales
 * it in. The view overload positions the menu from that view's screen location. The IntArray
 * overload places it next to ZConversationOptionsMenuManager's position. hide scales the menu out
 * and, when the animation ends, removes and clears the container, which lets the next show go
 * ahead. reset also clears the selection and waiting flags, which otherwise stay set.
 */
package com.zalrebex.project.items.conversationAdapterItems

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.Animator
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.RelativeLayout
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.model.sms.ZReactionModel
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.removeFromSuperview
import com.zalrebex.project.screens.sms.ZConversationOptionsMenuManager
import com.zalrebex.project.voice.managers.VoiceManager
import java.lang.ref.WeakReference

object ZReactionMenuManager {

    /**
     * True from container creation until removeReactionMenuContainerViewIfNeeded runs.
     */
    var isMenuCreated = false

    var message: ZangiMessage? = null

    var positionX = 0
    var positionY = 0

    /**
     * Setting true disables VoiceManager touch handling, and setting false enables it again, on
     * every assignment.
     */
    var isWaitForEmojiFromChatSmileView: Boolean = false
        set(value) {
            field = value

            if (field) {
                VoiceManager.disableTouch()
            } else {
                VoiceManager.enableTouch()
            }
        }

    /**
     * While true, creation returns early. It is set during creation and cleared only by reset.
     */
    var hasConversationSelectedItem: Boolean = false

    /**
     * Picks the positioning branch at creation: true for show(view), false for
     * show(screenLocation).
     */
    private var isAutomaticallyCalculateScreenLocation = true

    /**
     * Held weakly, so this singleton does not keep the delegate or the parent view alive.
     */
    var delegate: WeakReference<ZReactionMenuAdapterDelegate?>? = null
    var reactionMenuContainerView: ZReactionMenuContainerView? = null
    var reactionMenuParent: WeakReference<ViewGroup>? = null

    fun configure(parent: WeakReference<ViewGroup>, delegate: WeakReference<ZReactionMenuAdapterDelegate?>?) {
        reactionMenuParent = parent
        ZReactionMenuManager.delegate = delegate
    }

    var emojiList: ArrayList<ZReactionModel> = arrayListOf()
    var recentEmojiList: ArrayList<ZReactionModel> = arrayListOf()

    /**
     * Returns the cached list when it has entries. Otherwise it builds six default reactions and
     * stores them, so later calls return that same list instance.
     */
    fun getDatasource(): ArrayList<ZReactionModel> {
        return if (emojiList.isNotEmpty()) {
            emojiList
        } else {
            val array = arrayListOf<ZReactionModel>()

            val welcomeModel = ZReactionModel()
            welcomeModel.emoji = "👍"

            array.add(welcomeModel)

            val welcomeModel2 = ZReactionModel()
            welcomeModel2.emoji = "\u2764\ufe0f"

            array.add(welcomeModel2)

            val welcomeModel3 = ZReactionModel()
            welcomeModel3.emoji = "😂"

            array.add(welcomeModel3)

            val welcomeModel4 = ZReactionModel()
            welcomeModel4.emoji = "😮"

            array.add(welcomeModel4)

            val welcomeModel5 = ZReactionModel()
            welcomeModel5.emoji = "😢"

            array.add(welcomeModel5)

            val welcomeModel6 = ZReactionModel()
            welcomeModel6.emoji = "🙏"

            array.add(welcomeModel6)

            emojiList = array

            return emojiList
        }
    }

    private fun createReactionMenuContainerViewIfNeeded(message: ZangiMessage?, screenLocation: IntArray) {
        if (reactionMenuContainerView != null) {
            return
        }

        if (hasConversationSelectedItem) {
            return
        }

        // Becomes true only when the options menu is not open, so a standalone reaction menu
        // blocks further creation until reset. This assignment runs even when message is null.
        hasConversationSelectedItem = !(ZConversationOptionsMenuManager.isMenuCreated)

        message ?: return

        isMenuCreated = true

        positionY = screenLocation[1]
        positionX = screenLocation[0]

        val context = reactionMenuParent?.get()?.context!!

        val userReactionEmoji = message.userReactionEmoji

        // The container gets the delegate and the message's current user reaction.
        reactionMenuContainerView = ZReactionMenuContainerView(context, delegate, userReactionEmoji)
        // Starts hidden and becomes visible when the scale-in animation starts.
        reactionMenuContainerView?.visibility = View.GONE

        val width = getDp(301)
        val height = ViewGroup.LayoutParams.WRAP_CONTENT
        val layoutParams = RelativeLayout.LayoutParams(width, height)

        reactionMenuContainerView?.layoutParams = layoutParams

        // In dp: y=10 becomes 240, y=40 becomes 240, y=100 becomes 200, and a negative y becomes
        // 120. Any result below 170, such as 120 or an unchanged 150, is then raised to 170.
        if (isAutomaticallyCalculateScreenLocation) {
            if (positionY < 0) {
                positionY = getDp(120)
            } else {
                if (positionY < getDp(20)) {
                    positionY += getDp(230)
                } else if (positionY < getDp(50)) {
                    positionY += getDp(200)
                } else if (positionY < getDp(130)) {
                    positionY += getDp(100)
                }
            }

            if (positionY < getDp(170)) {
                positionY = getDp(170)
            }


            // Incoming messages align the menu to the start, offset by the screen x plus 16dp.
            // Outgoing messages align it to the end with a fixed 16dp margin.
            if (message.isIncoming) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
                layoutParams.leftMargin = positionX + getDp(16)
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
                layoutParams.rightMargin = getDp(16)
            }

            // The top margin sits 45dp above positionY when a date is shown, and 80dp above it
            // otherwise.
            if (message.showDate) {
                layoutParams.topMargin = positionY - getDp(45)
            } else
                layoutParams.topMargin = positionY - getDp(80)
        } else {
            // Manual placement ignores screenLocation and uses the options menu's stored position,
            // shifted up 52dp and left 21dp.
            layoutParams.topMargin = ZConversationOptionsMenuManager.positionY - getDp(52)
            layoutParams.marginStart = ZConversationOptionsMenuManager.positionX - getDp(21)
        }

        reactionMenuContainerView?.setPadding(0, getDp(3), getDp(14), getDp(3))

        // The menu goes inside the options menu's container when that menu exists, otherwise into
        // the configured parent.
        if (ZConversationOptionsMenuManager.isMenuCreated) {
            ZConversationOptionsMenuManager.containerView?.addView(reactionMenuContainerView)
        } else {
            reactionMenuParent?.get()?.addView(reactionMenuContainerView)
        }
    }

    /**
     * Hides the menu and clears the flags that would block the next creation and keep voice touch
     * disabled.
     */
    fun reset() {
        hide()

        hasConversationSelectedItem = false
        isWaitForEmojiFromChatSmileView = false
    }

    /**
     * Does nothing while a container exists. The anchor view's on-screen location becomes the
     * position to adjust automatically.
     */
    fun show(message: ZangiMessage?, view: View) {
        if (reactionMenuContainerView != null) {
            return
        }

        ZReactionMenuManager.message = message
        isAutomaticallyCalculateScreenLocation = true

        val p = intArrayOf(0, 0)
        view.getLocationOnScreen(p)

        showWithAnimation(message, p)
    }

    fun show(message: ZangiMessage?, screenLocation: IntArray) {
        if (reactionMenuContainerView != null) {
            return
        }

        ZReactionMenuManager.message = message
        isAutomaticallyCalculateScreenLocation = false

        showWithAnimation(message, screenLocation)
    }

    fun hide() {
        if (reactionMenuContainerView == null) {
            return
        }

        hideWithAnimation()
    }

    fun runLayoutAnimation() {
        reactionMenuContainerView?.runLayoutAnimation()
    }

    /**
     * If creation returned early, the container may still be null, and the null-safe call means no
     * animation starts.
     */
    private fun showWithAnimation(message: ZangiMessage?, screenLocation: IntArray) {
        createReactionMenuContainerViewIfNeeded(message, screenLocation)

        // Scales from 0 to full size around the view's centre over 150ms.
        val scaleAnimation = ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(150);

        reactionMenuContainerView?.startAnimation(scaleAnimation)
        scaleAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                reactionMenuContainerView?.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animation?) {

            }

            override fun onAnimationRepeat(animation: Animation?) {

            }
        })
    }

    /**
     * Shrinks both axes to 0 around the centre over 100ms. When it finishes, the container is
     * removed.
     */
    private fun hideWithAnimation() {
        val animatorSet = AnimatorSet()
        animatorSet.duration = 100

        val scaleXAnimator: ObjectAnimator = ObjectAnimator.ofFloat(reactionMenuContainerView, "scaleX", 1f, 0f)
        val scaleYAnimator: ObjectAnimator = ObjectAnimator.ofFloat(reactionMenuContainerView, "scaleY", 1f, 0f)

        reactionMenuContainerView?.pivotX = 0.5f * reactionMenuContainerView!!.width
        reactionMenuContainerView?.pivotY = 0.5f * reactionMenuContainerView!!.height

        animatorSet.playTogether(scaleXAnimator, scaleYAnimator)
        animatorSet.start()

        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                removeReactionMenuContainerViewIfNeeded()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
    }

    /**
     * Clearing the reference is what lets show and createReactionMenuContainerViewIfNeeded build a
     * new container next time.
     */
    private fun removeReactionMenuContainerViewIfNeeded() {
        isMenuCreated = false
        reactionMenuContainerView?.visibility = View.GONE
        reactionMenuContainerView?.removeFromSuperview()
        reactionMenuContainerView = null
    }
}
