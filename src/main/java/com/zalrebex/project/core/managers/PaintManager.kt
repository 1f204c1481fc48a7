/*
 * Builds and caches the Paint and TextPaint objects that custom views draw with, one lazily
 * created instance per drawing role. Each public getter checks its private nullable field, calls
 * the matching private create method when the field is null, and returns the cached object with
 * !!, which cannot fail because each create method assigns a non-null paint to that field. Colors
 * come from MainApplication.mainContext and sizes from getDp, getSp, a styled TextView or
 * dimension resources, all read once at build time, so they stay fixed until reset() clears the
 * fields and the next getter call rebuilds them. Every caller of one getter receives the same
 * instance, so a change made to a returned paint is seen by all other users of it.
 */
package com.zalrebex.project.core.managers

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.StyleIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.ZFramework.FontManager
import com.zalrebex.project.core.Categories.getDp
import com.zalrebex.project.core.Categories.getSp

/**
 * Its cache lives in object-wide state for the whole process and is not tied to any view or
 * activity. Cached paints therefore outlive the screens that first asked for them, until reset()
 * runs.
 */
object PaintManager {
    /**
     * Null means the paint has not been built since start or since the last reset(). Only the
     * matching getter fills it, through its private create method.
     */
    private var _paintMyPremiumsItemDescription: TextPaint? = null

    private var _paintMyPremiumsItemTitle: TextPaint? = null

    private var _paintInAvatarAndNameUserName: TextPaint? = null

    /**
     * Declared as a plain Paint rather than a TextPaint, yet its create method still gives it a
     * text size.
     */
    private var _paintInAvatarAndNameCallingCancel: Paint? = null

    private var _topPaintInCallErrorScreen: TextPaint? = null

    private var _centerPaintInCallErrorScreen: TextPaint? = null

    private var _closePaintInCallErrorScreen: TextPaint? = null

    private var _namePaintInMemberItem: TextPaint? = null

    private var _callStatusPaintInMemberItem: TextPaint? = null

    /**
     * Its create method sets only a color, so stroke width and style stay at the Paint defaults.
     */
    private var _dividerPaint: Paint? = null

    private var _muteUnMutePaintInMemeberItem: TextPaint? = null

    private var _membersSectionPaintInMemberItem: TextPaint? = null

    private var _painterCallTimer: TextPaint? = null

    /**
     * The chat and group join labels use separate paints. They differ in color and typeface but
     * share the size of 12 through getDp.
     */
    private var _painJoinInChat: TextPaint? = null
    private var _paintJoinInGroup: TextPaint? = null

    private var _painJoinInChatBackground: Paint? = null

    private var _painGroupProgressInChat: TextPaint? = null

    /**
     * Both voice paints get the same blue, STROKE style and 4.2 width, but they are separate
     * instances. A change a caller makes to one does not show up in the other.
     */
    private var _painInInCallItemVoice: Paint? = null

    private var _defaultAvatarBackground: Paint? = null
    private var _painInInCallItemVoiceAnimate: Paint? = null
    private var _paintStaticLayoutInTextItem: TextPaint? = null
    private var _paint1InTextItem: TextPaint? = null
    private var _paint2InTextItem: TextPaint? = null
    private var _paint3InTextItem: TextPaint? = null
    private var _paint4InTextItem: TextPaint? = null
    private var _paintGroupMessageItem: TextPaint? = null

    private var _urlPaintInLinkItem: TextPaint? = null
    private var _titlePaintInLinkItem: TextPaint? = null
    private var _descriptionPaintInLinkItem: TextPaint? = null
    private var _linePaintInLinkItem: Paint? = null
    private var _paintLinkItem: TextPaint? = null
    /**
     * Looked up again on every read. Paints rebuilt after a reset, such as after a theme or
     * night-mode change, use the color for the current resources.
     */
    private val colorBlack: Int get() = ContextCompat.getColor(
        MainApplication.mainContext,
        ColorResources.conversation_messages_text_color
    )
    /**
     * These three contact info paints take their text sizes from dimension resources instead of
     * literal numbers. Each uses a different dimension id.
     */
    private var _infoAdditionalItemPaintBlue: TextPaint? = null
    private var _infoAdditionalItemDescPaint: TextPaint? = null
    private var _infoAdditionalItemPaintBlack: TextPaint? = null
    private var _descriptionPaintItem: TextPaint? = null
    private var _paintInStatusView: Paint? = null

    private var _recentInfoItemPaint: Paint? = null
    private var _paintMemberCountInGroupStatus: TextPaint? = null

    /**
     * Drops the cached paints so the next getter call rebuilds them with current resources. Every
     * cached paint field is cleared here. Paints already handed out stay as they are in the views
     * that hold them.
     */
    fun reset() {
        // The order of these assignments does not matter. Each field is independent, and no create
        // method reads another cached field.
        _paintMyPremiumsItemDescription = null
        _paintMyPremiumsItemTitle = null
        _paintInAvatarAndNameUserName = null
        _paintInAvatarAndNameCallingCancel = null
        _topPaintInCallErrorScreen = null
        _centerPaintInCallErrorScreen = null
        _closePaintInCallErrorScreen = null
        _namePaintInMemberItem = null
        _callStatusPaintInMemberItem = null
        _dividerPaint = null
        _muteUnMutePaintInMemeberItem = null
        _membersSectionPaintInMemberItem = null
        _painterCallTimer = null
        _painJoinInChat = null
        _paintJoinInGroup = null
        _painJoinInChatBackground = null
        _painGroupProgressInChat = null
        _painInInCallItemVoice = null
        _defaultAvatarBackground = null
        _painInInCallItemVoiceAnimate = null
        _paintStaticLayoutInTextItem = null
        _paint1InTextItem = null
        _paint2InTextItem = null
        _paint3InTextItem = null
        _paint4InTextItem = null
        _paintGroupMessageItem = null
        _urlPaintInLinkItem = null
        _titlePaintInLinkItem = null
        _descriptionPaintInLinkItem = null
        _linePaintInLinkItem = null
        _paintInStatusView = null
        _infoAdditionalItemDescPaint = null
        _infoAdditionalItemPaintBlue = null
        _infoAdditionalItemPaintBlack = null
        _paintMemberCountInGroupStatus = null
        _paintLinkItem = null
        _descriptionPaintItem = null
        _recentInfoItemPaint = null
    }

    /**
     * As with every getter here, the first call after start or after reset() builds the paint, and
     * later calls return that same object.
     */
    fun getRecentInfoItemPaint(): Paint {
        if (_recentInfoItemPaint == null) {
            createRecentInfoItemPaint()
        }
        // The !! holds because createRecentInfoItemPaint assigns the field before returning, and
        // nothing between the check and this line clears it.
        return _recentInfoItemPaint!!
    }

    fun getPaintMemberCountInGroupStatus(): TextPaint {
        if (_paintMemberCountInGroupStatus == null) {
            createMemberCountPaintInGroupStatus()
        }
        return _paintMemberCountInGroupStatus!!
    }

    fun getPaintMyPremiumsItemDescription(): TextPaint {
        if (_paintMyPremiumsItemDescription == null) {
            createPaintMyPremiumsItemDescription()
        }
        return _paintMyPremiumsItemDescription!!
    }

    fun getPaintMyPremiumsItemTitle(): TextPaint {
        if (_paintMyPremiumsItemTitle == null) {
            createPaintMyPremiumsItemTitle()
        }
        return _paintMyPremiumsItemTitle!!
    }

    fun getPaintInAvatarAndNameUserName(): TextPaint {
        if (_paintInAvatarAndNameUserName == null) {
            createPaintInAvatarAndNameUserName()
        }
        return _paintInAvatarAndNameUserName!!
    }

    fun getPaintInAvatarAndNameCallingCancel(): Paint {
        if (_paintInAvatarAndNameCallingCancel == null) {
            createPaintInAvatarAndNameCallingCancel()
        }
        return _paintInAvatarAndNameCallingCancel!!
    }

    fun getTopPaintInCallErrorScreen(): TextPaint {
        if (_topPaintInCallErrorScreen == null) {
            createTopPaintInCallErrorScreen()
        }
        return _topPaintInCallErrorScreen!!
    }

    fun getCenterPaintInCallErrorScreen(): TextPaint {
        if (_centerPaintInCallErrorScreen == null) {
            createCenterPaintInCallErrorScreen()
        }
        return _centerPaintInCallErrorScreen!!
    }

    fun getClosePaintInCallErrorScreen(): TextPaint {
        if (_closePaintInCallErrorScreen == null) {
            createClosePaintInCallErrorScreen()
        }
        return _closePaintInCallErrorScreen!!
    }

    /**
     * On the first call after start or reset(), this builds a throwaway TextView to read a style,
     * so it costs more than the other getters.
     */
    fun getNamePaintInMemberItem(): TextPaint {
        if (_namePaintInMemberItem == null) {
            createNamePaintInMemberItem()
        }
        return _namePaintInMemberItem!!
    }

    fun getCallStatusPaintInMemberItem(): TextPaint {
        if (_callStatusPaintInMemberItem == null) {
            createCallStatusPaintInMemberItem()
        }
        return _callStatusPaintInMemberItem!!
    }

    fun getDividerPaint(): Paint {
        if (_dividerPaint == null) {
            createDividerPaint()
        }
        return _dividerPaint!!
    }

    fun getMuteUnMutePaintInMemeberItem(): TextPaint {
        if (_muteUnMutePaintInMemeberItem == null) {
            createMuteUnMutePaintInMemeberItem()
        }
        return _muteUnMutePaintInMemeberItem!!
    }

    fun getMembersSectionPaintInMemberItem(): TextPaint {
        if (_membersSectionPaintInMemberItem == null) {
            createMembersSectionPaintInMemberItem()
        }
        return _membersSectionPaintInMemberItem!!
    }

    fun getPainterCallTimer(): TextPaint {
        if (_painterCallTimer == null) {
            createCallTimerPaint()
        }
        return _painterCallTimer!!
    }

    fun getPainJoinInChat(): TextPaint {
        if (_painJoinInChat == null) {
            createPaintJoinInChat()
        }
        return _painJoinInChat!!
    }

    fun getPaintJoinInGroup(): TextPaint {
        if (_paintJoinInGroup == null) {
            createPaintJoinInGroup()
        }
        return _paintJoinInGroup!!
    }

    fun getPainJoinInChatBackground(): Paint {
        if (_painJoinInChatBackground == null) {
            createPaintJoinInChatBackground()
        }
        return _painJoinInChatBackground!!
    }

    fun getPainGroupProgressInChat(): TextPaint {
        if (_painGroupProgressInChat == null) {
            createPaintGroupProgressInChat()
        }
        return _painGroupProgressInChat!!
    }

    /**
     * Returns the stroke paint stored by createInCallItemVocePaint, whether it was built just now
     * or earlier.
     */
    fun getPainInInCallItemVoice(): Paint {
        if (_painInInCallItemVoice == null) {
            createInCallItemVocePaint()
        }
        return _painInInCallItemVoice!!
    }

    fun getDefaultAvatarBackground(): Paint {
        if (_defaultAvatarBackground == null) {
            createDefaultAvatarBackgroundPaint()
        }
        return _defaultAvatarBackground!!
    }

    fun getPainInInCallItemVoiceAnimate(): Paint {
        if (_painInInCallItemVoiceAnimate == null) {
            createInCallItemVoiceAnimatePaint()
        }
        return _painInInCallItemVoiceAnimate!!
    }

    /**
     * Its paint carries both a text color and a link color, so text drawn with it can show plain
     * and linked runs.
     */
    fun getPaintStaticLayoutInTextItem(): TextPaint {
        if (_paintStaticLayoutInTextItem == null) {
            createPaintStaticLayoutInTextItem()
        }
        return _paintStaticLayoutInTextItem!!
    }

    fun getPaint1InTextItem(): TextPaint {
        if (_paint1InTextItem == null) {
            createPaint1InTextItem()
        }
        return _paint1InTextItem!!
    }

    fun getPaint2InTextItem(): TextPaint {
        if (_paint2InTextItem == null) {
            createPaint2InTextItem()
        }
        return _paint2InTextItem!!
    }

    fun getPaint3InTextItem(): TextPaint {
        if (_paint3InTextItem == null) {
            createPaint3InTextItem()
        }
        return _paint3InTextItem!!
    }

    fun getPaint4InTextItem(): TextPaint {
        if (_paint4InTextItem == null) {
            createPaint4InTextItem()
        }
        return _paint4InTextItem!!
    }

    fun getPaintGroupMessageItem(): TextPaint {
        if (_paintGroupMessageItem == null) {
            createPaintGroupMessageItem()
        }
        return _paintGroupMessageItem!!
    }

    fun getUrlPaintInLinkItem(): TextPaint {
        if (_urlPaintInLinkItem == null) {
            createUrlPaintInLinkItem()
        }
        return _urlPaintInLinkItem!!
    }

    fun getTitlePaintInLinkItem(): TextPaint {
        if (_titlePaintInLinkItem == null) {
            createTitlePaintInLinkItem()
        }
        return _titlePaintInLinkItem!!
    }

    fun getDescriptionPaintInLinkItem(): TextPaint {
        if (_descriptionPaintInLinkItem == null) {
            createDescriptionPaintInLinkItem()
        }
        return _descriptionPaintInLinkItem!!
    }

    /**
     * Returns a line paint whose width is fixed in pixels rather than scaled.
     */
    fun getLinePaintInLinkItem(): Paint {
        if (_linePaintInLinkItem == null) {
            createLinePaintInLinkItem()
        }
        return _linePaintInLinkItem!!
    }

    fun getPaintLinkItem(): TextPaint {
        if (_paintLinkItem == null) {
            createPaintLinkItem()
        }
        return _paintLinkItem!!
    }

    fun getInfoAdditionalItemPaintBlue(): TextPaint {
        if (_infoAdditionalItemPaintBlue == null) {
            createInfoAdditionalItemPaintBlue()
        }
        return _infoAdditionalItemPaintBlue!!
    }

    fun getInfoAdditionalItemDescPaint(): TextPaint {
        if (_infoAdditionalItemDescPaint == null) {
            createInfoAdditionalItemDescPaint()
        }
        return _infoAdditionalItemDescPaint!!
    }

    fun getInfoAdditionalItemPaintBlack(): TextPaint {
        if (_infoAdditionalItemPaintBlack == null) {
            createInfoAdditionalItemPaintBlack()
        }
        return _infoAdditionalItemPaintBlack!!
    }

    fun getDescriptionPaintItem(): TextPaint {
        if (_descriptionPaintItem == null) {
            createDescriptionPaintItem()
        }
        return _descriptionPaintItem!!
    }

    /**
     * Returns a paint that carries no color or size of its own. Whatever a caller sets on it stays
     * on the shared instance for every later caller.
     */
    fun getPaintInStatusView(): Paint {
        if (_paintInStatusView == null) {
            createPaintInStatusView()
        }
        return _paintInStatusView!!
    }


    /**
     * Subscription description text at 14 through getDp, in my_subscription_text_color resolved
     * when the paint is built.
     */
    private fun createPaintMyPremiumsItemDescription() {
        _paintMyPremiumsItemDescription = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply {
            textSize = 14f.getDp()
            color = ContextCompat.getColor(
                MainApplication.mainContext,
                ColorResources.my_subscription_text_color
            )
        }
    }

    private fun createPaintMyPremiumsItemTitle() {
        _paintMyPremiumsItemTitle = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply {
            textSize = 16f.getDp()
            // The label points the lookup at the object's colorBlack getter, which reads the
            // resource again, so a rebuild after reset() picks up the current theme.
            color = this@PaintManager.colorBlack
        }
    }

    private fun createPaintInAvatarAndNameUserName() {
        _paintInAvatarAndNameUserName = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply {
            textSize = 12f.getDp()
            color =
                ContextCompat.getColor(MainApplication.mainContext, ColorResources.color_white)
        }
    }

    private fun createPaintInAvatarAndNameCallingCancel() {
        // Built with Paint() and no flags, unlike most text paints here, which pass
        // ANTI_ALIAS_FLAG.
        _paintInAvatarAndNameCallingCancel = Paint().apply {
            textSize = 12f.getDp()
            color = ContextCompat.getColor(
                MainApplication.mainContext,
                ColorResources.color_white_calling_and_cancel
            )
        }
    }

    /**
     * The call error screen uses three white paints: 18 bold at the top, 19 regular in the center
     * and 14 for the close text, all sized through getDp.
     */
    private fun createTopPaintInCallErrorScreen() {
        _topPaintInCallErrorScreen = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply {
            textSize = 18f.getDp()
            color =
                ContextCompat.getColor(MainApplication.mainContext, ColorResources.color_white)
            typeface = Typeface.DEFAULT_BOLD
        }
    }

    private fun createCenterPaintInCallErrorScreen() {
        _centerPaintInCallErrorScreen = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply {
            textSize = 19f.getDp()
            color =
                ContextCompat.getColor(MainApplication.mainContext, ColorResources.color_white)
        }
    }

    private fun createClosePaintInCallErrorScreen() {
        _closePaintInCallErrorScreen = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply {
            textSize = 14f.getDp()
            color =
                ContextCompat.getColor(MainApplication.mainContext, ColorResources.color_white)
        }
    }

    private fun createNamePaintInMemberItem() {
        // The field is assigned first, and the ?.apply below fills it in. The TextView is used
        // only to read values and is not kept.
        _namePaintInMemberItem = TextPaint(TextPaint.ANTI_ALIAS_FLAG)

        // Takes size, color and typeface from a TextView styled with the contact name appearance
        val nameTextPaint = TextView(MainApplication.mainContext)
        // Applying the style to a real TextView resolves it the same way a laid-out view would,
        // including theme attributes the style refers to.
        TextViewCompat.setTextAppearance(nameTextPaint, StyleIds.ContactNameSemiBold)

        _namePaintInMemberItem?.apply {
            // TextView.textSize is already in pixels, so it is copied as is and not passed through
            // getDp or getSp.
            textSize = nameTextPaint.textSize
            // currentTextColor is the color for the view's present drawable state. A fresh
            // TextView is in its default state, so pressed or disabled colors from the style are
            // not used.
            color = nameTextPaint.currentTextColor
            typeface = nameTextPaint.typeface
        }
    }

    private fun createCallStatusPaintInMemberItem() {
        _callStatusPaintInMemberItem = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply {
            textSize = 14f.getDp()
        }
        // The color is set on the stored field after apply has run, which gives the same result as
        // setting it inside apply.
        _callStatusPaintInMemberItem?.color = ContextCompat.getColor(
            MainApplication.mainContext,
            ColorResources.color_black_sub_text_color
        )
    }

    /**
     * The divider carries only divider_color. Callers decide the shape and thickness of what they
     * draw with it.
     */
    private fun createDividerPaint() {
        _dividerPaint = Paint().apply {
            color =
                ContextCompat.getColor(MainApplication.mainContext, ColorResources.divider_color)
        }
    }

    /**
     * Mute and unmute text at 14 through getDp, in tab_icon_active_color.
     */
    private fun createMuteUnMutePaintInMemeberItem() {
        _muteUnMutePaintInMemeberItem = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply {
            textSize = 14f.getDp()
            color = ContextCompat.getColor(
                MainApplication.mainContext,
                ColorResources.tab_icon_active_color
            )
        }
    }

    /**
     * Shares color_black_sub_text_color and size 14 with the call status paint, but is bold.
     */
    private fun createMembersSectionPaintInMemberItem() {
        _membersSectionPaintInMemberItem = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply {
            textSize = 14f.getDp()
            color = ContextCompat.getColor(
                MainApplication.mainContext,
                ColorResources.color_black_sub_text_color
            )
            typeface = Typeface.DEFAULT_BOLD
        }
    }

    /**
     * Property order inside apply does not affect the result. This paint ends up bold at 14 in
     * call_tame_txt.
     */
    private fun createCallTimerPaint() {
        _painterCallTimer = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(
                MainApplication.mainContext,
                ColorResources.call_tame_txt
            )
            textSize = 14f.getDp()
            typeface = Typeface.DEFAULT_BOLD
        }
    }

    private fun createPaintJoinInChat() {
        _painJoinInChat = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(
                MainApplication.mainContext,
                ColorResources.app_main_blue_color
            )
            // Looks up the font family by name, in the style Typeface.NORMAL. If
            // the name does not match an installed family, Android falls back to the default
            // typeface.
            typeface = Typeface.create("sans_serif_medium", Typeface.NORMAL)
            textSize = 12f.getDp()
        }
    }

    /**
     * White text in a font derived from FontManager, unlike the chat join paint, which looks up a
     * family by name.
     */
    private fun createPaintJoinInGroup() {
        _paintJoinInGroup = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(
                MainApplication.mainContext,
                ColorResources.color_white
            )
            // Typeface.create with a Typeface argument derives the NORMAL-style variant of the
            // typeface that FontManager.fontHindVadodaraMedium() returns. The group progress paint
            // uses the same call.
            typeface = Typeface.create(
                FontManager.fontHindVadodaraMedium(),
                Typeface.NORMAL
            )
            textSize = 12f.getDp()
        }
    }

    /**
     * Same family-name lookup and size as the chat join paint, in app_gray_3 instead of blue.
     */
    private fun createMemberCountPaintInGroupStatus() {
        _paintMemberCountInGroupStatus = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(
                MainApplication.mainContext,
                ColorResources.app_gray_3
            )
            typeface = Typeface.create("sans_serif_medium", Typeface.NORMAL)
            textSize = 12f.getDp()
        }
    }

    /**
     * Shares app_main_blue_color with the chat join text paint. Paint's default style is FILL, so
     * shapes drawn with it are solid.
     */
    private fun createPaintJoinInChatBackground() {
        _painJoinInChatBackground = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(
                MainApplication.mainContext,
                ColorResources.app_main_blue_color
            )
        }
    }

    /**
     * The color comes from ColorResources.color_black, not the colorBlack getter, so it does not
     * follow conversation_messages_text_color.
     */
    private fun createPaintGroupProgressInChat() {
        _painGroupProgressInChat = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(
                MainApplication.mainContext,
                ColorResources.color_black
            )
            typeface = Typeface.create(
                FontManager.fontHindVadodaraMedium(),
                Typeface.NORMAL
            )
            textSize = 14f.getDp()
        }
    }

    /**
     * Sets the blue color first, then switches the same object to STROKE so it outlines shapes
     * instead of filling them. It both stores and returns the paint.
     */
    private fun createInCallItemVocePaint(): Paint {
        _painInInCallItemVoice = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(
                MainApplication.mainContext,
                ColorResources.app_main_blue_color
            )
        }

        _painInInCallItemVoice?.apply {
            style = Paint.Style.STROKE
            // The stroke width goes through getDp like the text sizes, unlike the link item line,
            // whose width is a raw 1.
            strokeWidth = 4.2f.getDp()
        }
        return _painInInCallItemVoice!!
    }

    /**
     * Builds a solid fill in avatar_icon_background_color. It both stores and returns the paint.
     */
    private fun createDefaultAvatarBackgroundPaint(): Paint {
        _defaultAvatarBackground = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(
                MainApplication.mainContext,
                ColorResources.avatar_icon_background_color
            )
            style = Paint.Style.FILL
        }
        return _defaultAvatarBackground!!
    }

    /**
     * Built step for step like createInCallItemVocePaint, but stored in its own field, so the two
     * paints never share state.
     */
    private fun createInCallItemVoiceAnimatePaint(): Paint {
        _painInInCallItemVoiceAnimate = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(
                MainApplication.mainContext,
                ColorResources.app_main_blue_color
            )
        }

        _painInInCallItemVoiceAnimate?.apply {
            style = Paint.Style.STROKE
            strokeWidth = 4.2f.getDp()
        }
        return _painInInCallItemVoiceAnimate!!
    }

    /**
     * Link spans read TextPaint.linkColor when they draw, so linked runs in text drawn with this
     * paint use link_color while other text uses colorBlack.
     */
    private fun createPaintStaticLayoutInTextItem() {
        _paintStaticLayoutInTextItem = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply {
            // Sized through getSp, as are the other text-item and link-item paints, while most
            // paints here go through getDp.
            textSize = 16f.getSp()
            linkColor = ContextCompat.getColor(
                MainApplication.mainContext,
                ColorResources.link_color
            )
            color = colorBlack
        }
    }

    private fun createPaint1InTextItem() {
        _paint1InTextItem = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply {
            // This is the largest of the four text-item sizes: 30 here, then 26, 24 and 20 in the
            // next three methods, all through getSp and all in colorBlack.
            textSize = 30f.getSp()
            color = colorBlack
        }
    }

    private fun createPaint2InTextItem() {
        _paint2InTextItem = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply {
            textSize = 26f.getSp()
            color = colorBlack
        }
    }

    private fun createPaint3InTextItem() {
        _paint3InTextItem = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply {
            textSize = 24f.getSp()
            color = colorBlack
        }
    }

    private fun createPaint4InTextItem() {
        _paint4InTextItem = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply {
            textSize = 20f.getSp()
            color = colorBlack
        }
    }

    private fun createPaintGroupMessageItem() {
        _paintGroupMessageItem = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply {
            // 10 through getDp is the smallest size in this object. The text is white and bold.
            textSize = 10f.getDp()
            color = ContextCompat.getColor(
                MainApplication.mainContext,
                ColorResources.color_white
            )
            typeface = Typeface.DEFAULT_BOLD
        }
    }

    /**
     * URL line of the link item at 12 through getSp, in link_url_text_color.
     */
    private fun createUrlPaintInLinkItem() {
        _urlPaintInLinkItem = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply {
            textSize = 12f.getSp()
            color = ContextCompat.getColor(
                MainApplication.mainContext,
                ColorResources.link_url_text_color
            )
        }
    }

    private fun createTitlePaintInLinkItem() {
        _titlePaintInLinkItem = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply {
            textSize = 14f.getSp()
            color = ContextCompat.getColor(
                MainApplication.mainContext,
                ColorResources.color_black_universal
            )
            // Bold variant of Typeface.DEFAULT, made with Typeface.create rather than taken from
            // Typeface.DEFAULT_BOLD as the other bold paints here do.
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }
    }

    private fun createDescriptionPaintInLinkItem() {
        _descriptionPaintInLinkItem = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply {
            textSize = 14f.getSp()
            color = ContextCompat.getColor(
                MainApplication.mainContext,
                ColorResources.color_black_universal
            )
        }
    }

    private fun createLinePaintInLinkItem() {
        _linePaintInLinkItem = Paint().apply {
            color =
                ContextCompat.getColor(MainApplication.mainContext, ColorResources.link_item_line_color)
            // Paint stroke widths are in pixels, and this one is not passed through getDp, so a
            // line drawn with it is 1 pixel wide at any density.
            strokeWidth = 1f
        }
    }

    /**
     * Body text in sendedGreenVoiceNoPlayColor, with the same link_color as the text-item static
     * layout paint. Both colors are resolved only when the paint is built.
     */
    private fun createPaintLinkItem() {
        _paintLinkItem = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply {
            textSize = 16f.getSp()
            color = ContextCompat.getColor(
                MainApplication.mainContext,
                ColorResources.sendedGreenVoiceNoPlayColor
            )
            linkColor = ContextCompat.getColor(
                MainApplication.mainContext,
                ColorResources.link_color
            )
        }
    }

    private fun createInfoAdditionalItemPaintBlue() {
        _infoAdditionalItemPaintBlue = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(
                MainApplication.mainContext,
                ColorResources.contact_info_call_button_color
            )
            // Resources.getDimension returns pixels already scaled by the unit declared in the
            // resource, so no getDp or getSp step follows. For example, a value of 14sp yields 14
            // times the current scaled density.
            textSize =
                MainApplication.mainContext.resources.getDimension(DimensionIds.contact_info_functional_button_text_size_in_sp)

        }
    }

    private fun createInfoAdditionalItemDescPaint() {
        _infoAdditionalItemDescPaint = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(
                MainApplication.mainContext,
                ColorResources.contact_info_call_button_color
            )
            // Same color as the blue paint above, but sized from a separate property dimension, so
            // the two can differ in size only.
            textSize =
                MainApplication.mainContext.resources.getDimension(DimensionIds.contact_info_functional_button_property_text_size_sp)

        }
    }

    private fun createInfoAdditionalItemPaintBlack() {
        _infoAdditionalItemPaintBlack = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply {
            color = colorBlack
            // Sized from a third dimension id and colored with colorBlack, so its color follows
            // conversation_messages_text_color at build time.
            textSize =
                MainApplication.mainContext.resources.getDimension(DimensionIds.contact_info_functional_button_text_size_sp)
            style = Paint.Style.FILL
            // With Align.LEFT, drawText treats its x coordinate as the left edge of the text.
            textAlign = Paint.Align.LEFT
            isLinearText = true
        }
    }

    private fun createDescriptionPaintItem() {
        _descriptionPaintItem = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply {
            // Description text at 14 through getDp in colorBlack.
            textSize = 14f.getDp()
            color = colorBlack
        }
    }

    private fun createPaintInStatusView() {
        // Only anti-aliasing is set. Color, style and size stay at the Paint defaults, an opaque
        // black fill, until a caller changes them on the shared instance.
        _paintInStatusView = Paint(Paint.ANTI_ALIAS_FLAG)
    }

    private fun createRecentInfoItemPaint() {
        _recentInfoItemPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = colorBlack
        }

        // A plain Paint can carry a text size too. This one is 13 through getDp, and its color
        // comes from colorBlack at build time.
        _recentInfoItemPaint?.apply {
            textSize = 13f.getDp()
        }
    }
}
