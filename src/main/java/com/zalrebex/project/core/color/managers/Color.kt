/*
 * Exposes the app's named UI colours as properties on one shared Color object, and they come in
 * two kinds. Most properties are lazy. On first read each one hands its slot from the palette
 * captured at construction to ZColorsManger.addColorToColorsMap, together with a lambda that reads
 * the same slot again from whatever ZColorsManger.color holds when it is called, and then returns
 * the captured slot. The rest build a fresh UIColor on every call by resolving an Android colour
 * resource through ContextCompat.getColor, using either the caller's Context or
 * MainApplication.mainContext, and they register nothing. The companion holds the shared instance
 * and appApearanceModeDidCahnged replaces it, so ZColorsManger.color must already hold the new
 * palette when that method runs.
 */
package com.zalrebex.project.core.color.managers

import android.content.Context
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.ZFramework.UIColor
import com.zalrebex.project.core.color.colors.IColor

/**
 * Instances differ only in the palette they captured when built. The lazy properties cache per
 * instance, so a replaced instance keeps the slots and registrations it already made, and callers
 * that kept a reference to it go on reading those slots.
 */
class Color {

    /**
     * Read once, when this object is constructed, and never reassigned here, so every lazy
     * property of one instance returns a slot of the same palette even if ZColorsManger.color
     * changes later. The registered lambdas read ZColorsManger.color instead, which is why the two
     * can differ after a palette swap.
     */
    private var color: IColor = ZColorsManger.color

    /**
     * Holds the one shared Color. It is first created when the Color class is initialised, and
     * that is the moment ZColorsManger.color is first read for it.
     */
    companion object {
        /**
         * Without these JVM names the property's getter would compile to getInstance() and clash
         * with the explicit function below. Java callers therefore see instanceValue() and
         * instanceAssign() for the property.
         */
        @get:JvmName("instanceValue") @set:JvmName("instanceAssign")
        var instance: Color = Color()

        /** Java-style form that some Kotlin callers use. */
        fun getInstance(): Color = instance
    }

    /**
     * Kotlin's default lazy is synchronized, so concurrent first reads on one instance still run
     * the registration only once.
     */
    val black: UIColor by lazy {
        // The registration happens only on the first read, because the lazy block runs once per
        // instance. The registered provider hands back the slot of the current palette, so views
        // reset after a mode change read the new palette's colour. The UIColor returned below is
        // that same slot object as long as ZColorsManger.color is unchanged.
        ZColorsManger.addColorToColorsMap(color.black) {
            ZColorsManger.color.black
        }
        // The returned object is the captured palette's own slot, not a copy made here, so
        // anything that later updates that slot is seen by every holder.
        color.black
    }


    //Navigation bar
    //Light
    val navigationBarLightBlueUIColor: UIColor by lazy {
        // Same pattern as black: the first argument is this instance's slot, and the lambda
        // resolves the slot again from the palette current at the time it is called.
        ZColorsManger.addColorToColorsMap(color.navigationBarLightBlueColor) {
            ZColorsManger.color.navigationBarLightBlueColor
        }
        color.navigationBarLightBlueColor
    }

    //Dark
    val navigationBarDarkBlueUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.navigationBarDarkBlueColor) {
            ZColorsManger.color.navigationBarDarkBlueColor
        }
        color.navigationBarDarkBlueColor
    }


    /**
     * A property that is never read never registers, so the map only receives slots that some code
     * has asked for on this instance.
     */
    val tabBarUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.tabBarColor) {
            ZColorsManger.color.tabBarColor
        }
        color.tabBarColor
    }


    /**
     * Palette background, registered and cached. The separate backgroundColor and
     * getBackgroudColor further down read a colour resource instead and are not tied to the
     * palette.
     */
    val backgroundUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.backgroundColor) {
            ZColorsManger.color.backgroundColor
        }
        color.backgroundColor
    }


    val cellBackgroundUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.cellBackgroundColor) {
            ZColorsManger.color.cellBackgroundColor
        }
        color.cellBackgroundColor
    }


    val seperatorUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.seperatorColor) {
            ZColorsManger.color.seperatorColor
        }
        color.seperatorColor
    }


    val conversationToolBarViewColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.conversationToolBarViewColor) {
            ZColorsManger.color.conversationToolBarViewColor
        }
        color.conversationToolBarViewColor
    }


    val conversationTextViewUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.conversationTextViewColor) {
            ZColorsManger.color.conversationTextViewColor
        }
        color.conversationTextViewColor
    }


    val conversationTextViewPlaceholderColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.conversationTextViewPlaceholderColor) {
            ZColorsManger.color.conversationTextViewPlaceholderColor
        }
        color.conversationTextViewPlaceholderColor
    }


    val conversationTextViewBorderColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.conversationTextViewBorderColor) {
            ZColorsManger.color.conversationTextViewBorderColor
        }
        color.conversationTextViewBorderColor
    }


    val receiveBubbleColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.receiveBubbleColor) {
            ZColorsManger.color.receiveBubbleColor
        }
        color.receiveBubbleColor
    }


    /**
     * The green and blue send bubble colours are separate slots with separate registrations, so
     * reading one does not register the other.
     */
    val sendBubbleColorGreen: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.sendBubbleColorGreen) {
            ZColorsManger.color.sendBubbleColorGreen
        }
        color.sendBubbleColorGreen
    }

    val sendBubbleColorBlue: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.sendBubbleColorBlue) {
            ZColorsManger.color.sendBubbleColorBlue
        }
        color.sendBubbleColorBlue
    }


    val openKeyboardViewUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.openKeyboardViewColor) {
            ZColorsManger.color.openKeyboardViewColor
        }
        color.openKeyboardViewColor
    }


    val headerViewBackgroundUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.headerViewBackgroundColor) {
            ZColorsManger.color.headerViewBackgroundColor
        }
        color.headerViewBackgroundColor
    }


    val inviteButtonBackgroundUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.inviteButtonBackgroundColor) {
            ZColorsManger.color.inviteButtonBackgroundColor
        }
        color.inviteButtonBackgroundColor
    }


    val saveEditButtonBackground: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.saveEditButtonBackground) {
            ZColorsManger.color.saveEditButtonBackground
        }
        color.saveEditButtonBackground
    }


    val numpadButtonBackgroundUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.numpadButtonBackgroundColor) {
            ZColorsManger.color.numpadButtonBackgroundColor
        }
        color.numpadButtonBackgroundColor
    }


    val moreVCCellBackgroundUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.moreVCCellBackgroundColor) {
            ZColorsManger.color.moreVCCellBackgroundColor
        }
        color.moreVCCellBackgroundColor
    }


    val moreVCBackgroundUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.moreVCBackgroundColor) {
            ZColorsManger.color.moreVCBackgroundColor
        }
        color.moreVCBackgroundColor
    }


    val unknownContactViewBackgroundUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.unknownContactViewBackgroundColor) {
            ZColorsManger.color.unknownContactViewBackgroundColor
        }
        color.unknownContactViewBackgroundColor
    }


    val conferenceSettingsBottomViewUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.conferenceSettingsBottomViewColor) {
            ZColorsManger.color.conferenceSettingsBottomViewColor
        }
        color.conferenceSettingsBottomViewColor
    }


    val shareButtonBackgroundUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.shareButtonBackgroundColor) {
            ZColorsManger.color.shareButtonBackgroundColor
        }
        color.shareButtonBackgroundColor
    }


    val textSizeSliderUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.textSizeSliderColor) {
            ZColorsManger.color.textSizeSliderColor
        }
        color.textSizeSliderColor
    }


    /**
     * UIColor has a writable value (see white below), so a caller that writes into this cached
     * slot changes it for every view holding the same object.
     */
    val tableViewCellSelectedUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.tableViewCellSelectedColor) {
            ZColorsManger.color.tableViewCellSelectedColor
        }
        color.tableViewCellSelectedColor
    }


    val inviteButtonHighLightedUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.inviteButtonHighLightedColor) {
            ZColorsManger.color.inviteButtonHighLightedColor
        }
        color.inviteButtonHighLightedColor
    }


    val pinedCellUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.pinedCellColor) {
            ZColorsManger.color.pinedCellColor
        }
        color.pinedCellColor
    }


    val unreadBubbleUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.unreadBubbleColor) {
            ZColorsManger.color.unreadBubbleColor
        }
        color.unreadBubbleColor
    }


    val secureBubbleUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.secureBubbleColor) {
            ZColorsManger.color.secureBubbleColor
        }
        color.secureBubbleColor
    }


    val scrollDownButtonUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.scrollDownButtonColor) {
            ZColorsManger.color.scrollDownButtonColor
        }
        color.scrollDownButtonColor
    }


    val scrollDownButtonBorderUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.scrollDownButtonBorderColor) {
            ZColorsManger.color.scrollDownButtonBorderColor
        }
        color.scrollDownButtonBorderColor
    }


    val gifContainerUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.gifContainerColor) {
            ZColorsManger.color.gifContainerColor
        }
        color.gifContainerColor
    }


    val searchBarUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.searchBarColor) {
            ZColorsManger.color.searchBarColor
        }
        color.searchBarColor
    }


    val conversationSearchBarUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.conversationSearchBarColor) {
            ZColorsManger.color.conversationSearchBarColor
        }
        color.conversationSearchBarColor
    }


    val placeholderUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.placeholderColor) {
            ZColorsManger.color.placeholderColor
        }
        color.placeholderColor
    }


    val activityIndicatorUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.activityIndicatorColor) {
            ZColorsManger.color.activityIndicatorColor
        }
        color.activityIndicatorColor
    }


    val receiveStatusUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.receiveStatusColor) {
            ZColorsManger.color.receiveStatusColor
        }
        color.receiveStatusColor
    }


    val sendStatusUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.sendStatusColor) {
            ZColorsManger.color.sendStatusColor
        }
        color.sendStatusColor
    }


    val openNumpadTitleUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.openNumpadTitleColor) {
            ZColorsManger.color.openNumpadTitleColor
        }
        color.openNumpadTitleColor
    }


    /**
     * The property name starts with SM while the palette member starts with sm. Its Kotlin
     * accessor is getSMBucketCellPriceLabelTitleUIColor, so keep that capitalisation when calling
     * it from Java.
     */
    val SMBucketCellPriceLabelTitleUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.smBucketCellPriceLabelTitleColor) {
            ZColorsManger.color.smBucketCellPriceLabelTitleColor
        }
        color.smBucketCellPriceLabelTitleColor
    }


    val myAppColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.myAppColor) {
            ZColorsManger.color.myAppColor
        }
        color.myAppColor
    }


    /**
     * Not cached or registered. Every read resolves the colour resource again from
     * MainApplication.mainContext and returns a new UIColor, so two reads give two distinct
     * objects, and neither is updated in place afterwards.
     */
    val white: UIColor
        get() {
            // Built with the no-argument constructor and filled in afterwards, whereas the other
            // resource-based members pass the int straight to the constructor.
            val c = UIColor()
            c.value = ContextCompat.getColor(MainApplication.mainContext, ColorResources.color_white)
            return c
        }

    /**
     * Resolves background_color with the given context, so the result follows that context's
     * configuration and theme rather than the application context's. ContextCompat.getColor throws
     * Resources.NotFoundException if the id cannot be resolved.
     */
    fun getBackgroudColor(cotext: Context): UIColor {
        return UIColor(ContextCompat.getColor(cotext, ColorResources.background_color))
    }

    /**
     * Uses the same resource as getBackgroudColor but through MainApplication.mainContext. It is
     * unrelated to backgroundUIColor, which comes from the palette and is registered.
     */
    val backgroundColor: UIColor
        get() = UIColor(ContextCompat.getColor(MainApplication.mainContext, ColorResources.background_color))

    /**
     * Palette-backed red. Unlike the resource getters, it is resolved once per instance and then
     * cached.
     */
    val redUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.redColor) {
            ZColorsManger.color.redColor
        }
        color.redColor
    }


    val actionSheetTextUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.actionSheetTextColor) {
            ZColorsManger.color.actionSheetTextColor
        }
        color.actionSheetTextColor
    }


    val segmentedControllBackgroundUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.segmentedControllBackgroundColor) {
            ZColorsManger.color.segmentedControllBackgroundColor
        }
        color.segmentedControllBackgroundColor
    }


    val segmentedControllSelectedSegmentUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.segmentedControllSelectedSegmentColor) {
            ZColorsManger.color.segmentedControllSelectedSegmentColor
        }
        color.segmentedControllSelectedSegmentColor
    }


    val linkBackgroundUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.linkBackgroundColor) {
            ZColorsManger.color.linkBackgroundColor
        }
        color.linkBackgroundColor
    }


    val addGroupMembersCountUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.addGroupMembersCountColor) {
            ZColorsManger.color.addGroupMembersCountColor
        }
        color.addGroupMembersCountColor
    }


    val joinConferenceViewUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.joinConferenceViewColor) {
            ZColorsManger.color.joinConferenceViewColor
        }
        color.joinConferenceViewColor
    }

    val textFieldClearButtonUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.textFieldClearButtonColor) {
            ZColorsManger.color.textFieldClearButtonColor
        }
        color.textFieldClearButtonColor
    }


    /**
     * Each call returns a new UIColor and nothing is stored, so callers that cache the result must
     * resolve it again after a configuration change.
     */
    fun getBlackTextColor(context: Context): UIColor {
        return UIColor(ContextCompat.getColor(context, ColorResources.color_black_text_color))
    }

    /**
     * Resolved from the caller's context on each call, like getBlackTextColor; this class reads
     * this colour only from resources.
     */
    fun getMessageInputEditTextColor(context: Context): UIColor {
        return UIColor(ContextCompat.getColor(context, ColorResources.conversation_edit_text_input_background_color))
    }

    /**
     * Replaces the shared instance, whichever instance it is called on. The new object reads
     * ZColorsManger.color in its field initialiser, so update the palette first. The receiver
     * itself is left untouched and keeps its cached properties.
     */
    fun appApearanceModeDidCahnged() {
        instance = Color()
    }


    /**
     * Backed by the same palette member as cleanWhiteColor near the end. The two are separate
     * lazies, so reading both passes that slot to addColorToColorsMap twice, once from each.
     */
    val cleanWhiteUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.cleanWhiteColor) {
            ZColorsManger.color.cleanWhiteColor
        }
        color.cleanWhiteColor
    }


    /**
     * The voice player getters each resolve one colour resource freshly with the caller's context.
     * Received and sent bubbles have a getter per played and listened state, and the green sent
     * bubble has play and no-play getters only.
     */
    fun getRecivedVoiceListenedNoPlayColor(context: Context): UIColor {
        return UIColor(ContextCompat.getColor(context, ColorResources.voice_player_listened_not_play_color))
    }

    fun getSendedVoiceListenedPlayColor(context: Context): UIColor {
        return UIColor(ContextCompat.getColor(context, ColorResources.sendedVoicePlayColor))
    }

    fun getSendedGreenVoicePlayColor(context: Context): UIColor {
        return UIColor(ContextCompat.getColor(context, ColorResources.sendedGreenVoicePlayColor))
    }

    fun getRecivedVoicePlayColor(context: Context): UIColor {
        return UIColor(ContextCompat.getColor(context, ColorResources.voice_player_play_color))
    }

    fun getRecivedVoiceNoPlayColor(context: Context): UIColor {
        return UIColor(ContextCompat.getColor(context, ColorResources.voice_player_not_play_color))
    }


    fun getRecivedVoiceListenedPlayColor(context: Context): UIColor {
        return UIColor(ContextCompat.getColor(context, ColorResources.voice_player_listened_play_color))
    }

    fun getSendedVoiceListenedNoPlayColor(context: Context): UIColor {
        return UIColor(ContextCompat.getColor(context, ColorResources.sendedVoiceListenedNoPlayColor))
    }

    fun getSendedVoiceNoPlayColor(context: Context): UIColor {
        return UIColor(ContextCompat.getColor(context, ColorResources.sendedVoiceNoPlayColor))
    }

    fun getSendedVoicePlayColor(context: Context): UIColor {
        return UIColor(ContextCompat.getColor(context, ColorResources.sendedVoicePlayColor))
    }

    fun getSendedGreenVoiceNoPlayColor(context: Context): UIColor {
        return UIColor(ContextCompat.getColor(context, ColorResources.sendedGreenVoiceNoPlayColor))
    }


    /**
     * Palette counterparts of the voice getters above. They come from the captured IColor instead
     * of resources, are cached per instance, and are registered for later palette swaps.
     */
    val sendedVoiceNoPlayUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.sendedVoiceNoPlayColor) {
            ZColorsManger.color.sendedVoiceNoPlayColor
        }
        color.sendedVoiceNoPlayColor
    }


    val recivedVoiceNoPlayUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.recivedVoiceNoPlayColor) {
            ZColorsManger.color.recivedVoiceNoPlayColor
        }
        color.recivedVoiceNoPlayColor
    }

    val recivedVoicePlayUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.recivedVoicePlayColor) {
            ZColorsManger.color.recivedVoicePlayColor
        }
        color.recivedVoicePlayColor
    }



    val sendedVoicePlayUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.sendedVoicePlayColor) {
            ZColorsManger.color.sendedVoicePlayColor
        }
        color.sendedVoicePlayColor
    }

    val sendedGreenVoiceNoPlayUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.sendedGreenVoiceNoPlayColor) {
            ZColorsManger.color.sendedGreenVoiceNoPlayColor
        }
        color.sendedGreenVoiceNoPlayColor
    }


    val sendedGreenVoicePlayUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.sendedGreenVoicePlayColor) {
            ZColorsManger.color.sendedGreenVoicePlayColor
        }
        color.sendedGreenVoicePlayColor
    }

    /**
     * Timer colours exist only in palette form. This class has no context-based getter for them.
     */
    val sendedGreenVoiceTimerUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.sendedGreenVoiceTimerColor) {
            ZColorsManger.color.sendedGreenVoiceTimerColor
        }
        color.sendedGreenVoiceTimerColor
    }


    val sendedVoiceTimerUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.sendedVoiceTimerColor) {
            ZColorsManger.color.sendedVoiceTimerColor
        }
        color.sendedVoiceTimerColor
    }


    val recivedVoiceTimerUIColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.recivedVoiceTimerColor) {
            ZColorsManger.color.recivedVoiceTimerColor
        }
        color.recivedVoiceTimerColor
    }


    /**
     * Named without the UIColor suffix, but it works like every other palette property here.
     */
    val conferenceMuteViewBackgroundColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.conferenceMuteViewBackgroundColor) {
            ZColorsManger.color.conferenceMuteViewBackgroundColor
        }
        color.conferenceMuteViewBackgroundColor
    }

    val speedIconBackgroundColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.speedIconBackgroundColor) {
            ZColorsManger.color.speedIconBackgroundColor
        }
        color.speedIconBackgroundColor
    }

    val speedTextColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.speedTextColor) {
            ZColorsManger.color.speedTextColor
        }
        color.speedTextColor
    }

    /**
     * Second lazy over the cleanWhiteColor slot. Whichever of the two is read first registers
     * first, and both return the same captured slot object.
     */
    val cleanWhiteColor: UIColor by lazy {
        ZColorsManger.addColorToColorsMap(color.cleanWhiteColor) {
            ZColorsManger.color.cleanWhiteColor
        }
        color.cleanWhiteColor
    }

}
