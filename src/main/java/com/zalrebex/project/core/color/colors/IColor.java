/*
 * Defines the contract for a color palette: each parameterless accessor returns the UIColor for
 * one named screen element, and an implementation such as LightColors chooses the values. Only
 * getPinedCellColor has a body in the interface, so every other accessor must be implemented,
 * either with its own value or by forwarding to the matching static method in the nested
 * DefaultImpls holder. DefaultImpls has a static counterpart for each accessor. Each counterpart
 * takes the calling IColor and returns a newly built no-argument UIColor, so an implementation can
 * fall back for single colors while still defining the rest.
 */
package com.zalrebex.project.core.color.colors;

import com.zalrebex.project.core.ZFramework.UIColor;

public interface IColor {
    /**
     * Callers get the palette through these accessors only, and the interface declares no fields,
     * so any state behind a color belongs to the implementation. In LightColors, most accessors
     * construct a new UIColor on each call, so two calls return distinct objects even when their
     * values match.
     */
    UIColor getMyAppColor();

    /**
     * The palette keeps two separate sent-bubble variants, one green and one blue, and both must
     * be supplied; switching a view between them means calling the other accessor, not changing
     * this one.
     */
    UIColor getSendBubbleColorGreen();

    UIColor getSendBubbleColorBlue();

    UIColor getReceiveBubbleColor();

    UIColor getUnreadBubbleColor();

    UIColor getRedColor();

    UIColor getSecureBubbleColor();

    UIColor getNavigationBarLightBlueColor();

    UIColor getNavigationBarDarkBlueColor();

    UIColor getHeaderViewBackgroundColor();

    UIColor getShareButtonBackgroundColor();

    UIColor getBackgroundColor();

    UIColor getTextSizeSliderColor();

    UIColor getSegmentedControllBackgroundColor();

    UIColor getSegmentedControllSelectedSegmentColor();

    UIColor getOpenKeyboardViewColor();

    UIColor getConversationTextViewBorderColor();

    UIColor getConversationTextViewPlaceholderColor();

    UIColor getConversationToolBarViewColor();

    UIColor getConversationTextViewColor();

    UIColor getConversationSearchBarColor();

    UIColor getConferenceSettingsBottomViewColor();

    UIColor getJoinConferenceViewColor();

    /**
     * getWhite and getBlack sit beside the named element colors. LightColors fills them from
     * UIColor.Companion rather than building a value, so they may follow different rules than the
     * constructed colors.
     */
    UIColor getWhite();

    UIColor getActionSheetTextColor();

    UIColor getSendStatusColor();

    UIColor getReceiveStatusColor();

    UIColor getConferenceMuteViewBackgroundColor();

    UIColor getBlack();

    UIColor getSpeedIconBackgroundColor();

    UIColor getSpeedTextColor();

    UIColor getScrollDownButtonColor();

    UIColor getScrollDownButtonBorderColor();

    UIColor getGifContainerColor();

    /**
     * These nine voice accessors form three families (sended, recived and sended green), each with
     * a play, no-play and timer state. A view that switches state has to ask for the matching
     * member of the same family.
     */
    UIColor getSendedVoicePlayColor();

    UIColor getSendedVoiceNoPlayColor();

    UIColor getRecivedVoicePlayColor();

    UIColor getRecivedVoiceNoPlayColor();

    UIColor getSendedVoiceTimerColor();

    UIColor getRecivedVoiceTimerColor();

    UIColor getSendedGreenVoicePlayColor();

    UIColor getSendedGreenVoiceNoPlayColor();

    UIColor getSendedGreenVoiceTimerColor();

    UIColor getPlaceholderColor();

    UIColor getSearchBarColor();

    UIColor getUnknownContactViewBackgroundColor();

    UIColor getTextFieldClearButtonColor();

    UIColor getSeperatorColor();

    UIColor getSMBucketCellPriceLabelTitleColor();

    UIColor getInviteButtonBackgroundColor();

    UIColor getInviteButtonHighLightedColor();

    UIColor getAddGroupMembersCountColor();

    UIColor getCellBackgroundColor();

    UIColor getSaveEditButtonBackground();

    UIColor getLinkBackgroundColor();

    UIColor getOpenNumpadTitleColor();

    UIColor getNumpadButtonBackgroundColor();

    UIColor getMoreVCCellBackgroundColor();

    /**
     * getCleanWhiteColor is a separate accessor from getWhite, so an implementation may give them
     * different values. LightColors does: it returns a constructed color here and a
     * UIColor.Companion value there.
     */
    UIColor getCleanWhiteColor();

    UIColor getMoreVCBackgroundColor();

    UIColor getActivityIndicatorColor();

    UIColor getTabBarColor();

    UIColor getTableViewCellSelectedColor();

    /**
     * This is the only accessor with a body in the interface. An implementation that does not
     * override it, such as LightColors, gets the result of DefaultImpls.getPinedCellColor for this
     * instance, which is a new no-argument UIColor on each call.
     */
    default UIColor getPinedCellColor() {
        return DefaultImpls.getPinedCellColor(this);
    }

    /**
     * The static methods take the IColor explicitly, so an implementation forwards with its own
     * this, as LightColors does for getTextSizeSliderColor and getAddGroupMembersCountColor. None
     * of the bodies here read that argument: each result is a freshly constructed no-argument
     * UIColor, identical for every palette that calls it.
     */
    final class DefaultImpls {
        public static UIColor getActionSheetTextColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getActivityIndicatorColor(IColor color) {
            return new UIColor();
        }

        /**
         * LightColors forwards getAddGroupMembersCountColor to this method, so changing the body
         * here changes that palette's group-member count color as well.
         */
        public static UIColor getAddGroupMembersCountColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getBackgroundColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getBlack(IColor color) {
            return new UIColor();
        }

        public static UIColor getCellBackgroundColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getCleanWhiteColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getConferenceMuteViewBackgroundColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getConferenceSettingsBottomViewColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getConversationSearchBarColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getConversationTextViewBorderColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getConversationTextViewColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getConversationTextViewPlaceholderColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getConversationToolBarViewColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getGifContainerColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getHeaderViewBackgroundColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getInviteButtonBackgroundColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getInviteButtonHighLightedColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getJoinConferenceViewColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getLinkBackgroundColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getMoreVCBackgroundColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getMoreVCCellBackgroundColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getMyAppColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getNavigationBarDarkBlueColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getNavigationBarLightBlueColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getNumpadButtonBackgroundColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getOpenKeyboardViewColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getOpenNumpadTitleColor(IColor color) {
            return new UIColor();
        }

        /**
         * Reached through the default getPinedCellColor in the interface, so every implementation
         * that leaves that default alone shares this result.
         */
        public static UIColor getPinedCellColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getPlaceholderColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getReceiveBubbleColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getReceiveStatusColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getRecivedVoiceNoPlayColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getRecivedVoicePlayColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getRecivedVoiceTimerColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getRedColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getSMBucketCellPriceLabelTitleColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getSaveEditButtonBackground(IColor color) {
            return new UIColor();
        }

        public static UIColor getScrollDownButtonBorderColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getScrollDownButtonColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getSearchBarColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getSecureBubbleColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getSegmentedControllBackgroundColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getSegmentedControllSelectedSegmentColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getSendBubbleColorBlue(IColor color) {
            return new UIColor();
        }

        public static UIColor getSendBubbleColorGreen(IColor color) {
            return new UIColor();
        }

        public static UIColor getSendStatusColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getSendedGreenVoiceNoPlayColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getSendedGreenVoicePlayColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getSendedGreenVoiceTimerColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getSendedVoiceNoPlayColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getSendedVoicePlayColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getSendedVoiceTimerColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getSeperatorColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getShareButtonBackgroundColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getSpeedIconBackgroundColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getSpeedTextColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getTabBarColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getTableViewCellSelectedColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getTextFieldClearButtonColor(IColor color) {
            return new UIColor();
        }

        /**
         * LightColors forwards getTextSizeSliderColor here, so the light palette's slider color is
         * whatever the no-argument UIColor constructor produces.
         */
        public static UIColor getTextSizeSliderColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getUnknownContactViewBackgroundColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getUnreadBubbleColor(IColor color) {
            return new UIColor();
        }

        public static UIColor getWhite(IColor color) {
            return new UIColor();
        }
    }
}
