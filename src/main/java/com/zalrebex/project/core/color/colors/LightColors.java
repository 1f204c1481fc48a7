/*
 * Supplies the concrete values for every IColor accessor except getPinedCellColor, which it
 * inherits from the interface default. Most accessors call the four-argument UIColor constructor
 * with the first three values written as a 0 to 255 channel over 255f. getWhite and getBlack read
 * UIColor.Companion, and two accessors forward to IColor.DefaultImpls with this. The class has no
 * fields, so every instance behaves the same, and the constructing accessors allocate a new
 * UIColor on each call.
 */
package com.zalrebex.project.core.color.colors;

import com.zalrebex.project.core.ZFramework.UIColor;

public final class LightColors implements IColor {
    @Override
    public UIColor getMyAppColor() {
        // The f suffixes force float division: 125f / 255f ≈ 0.490 and 250f / 255f ≈ 0.980.
        // Written as 125 / 255, integer division would give 0.
        return new UIColor(0f, 125f / 255f, 250f / 255f, 1f);
    }

    @Override
    public UIColor getSendBubbleColorGreen() {
        return new UIColor(225f / 255f, 1f, 198f / 255f, 1f);
    }

    @Override
    public UIColor getSendBubbleColorBlue() {
        return new UIColor(214f / 255f, 245f / 255f, 254f / 255f, 1f);
    }

    @Override
    public UIColor getReceiveBubbleColor() {
        // The first three arguments match getBackgroundColor (1, 1, 1), and only the fourth
        // differs (0.9999 vs 1). Rounding it to 1 would make the two argument lists identical.
        return new UIColor(1f, 1f, 1f, 0.9999f);
    }

    @Override
    public UIColor getUnreadBubbleColor() {
        return new UIColor(247f / 255f, 247f / 255f, 247f / 255f, 0.9994f);
    }

    @Override
    public UIColor getRedColor() {
        return new UIColor(1f, 0f, 0f, 1f);
    }

    @Override
    public UIColor getSecureBubbleColor() {
        return new UIColor(228f / 255f, 236f / 255f, 245f / 255f, 1f);
    }

    @Override
    public UIColor getNavigationBarLightBlueColor() {
        // Both navigation bar accessors use the same triple, 247f / 255f ≈ 0.969 per channel, as
        // getUnreadBubbleColor and getTabBarColor. They are told apart only by the fourth
        // argument: 1 here and 0.9998 in getNavigationBarDarkBlueColor.
        return new UIColor(247f / 255f, 247f / 255f, 247f / 255f, 1f);
    }

    @Override
    public UIColor getNavigationBarDarkBlueColor() {
        return new UIColor(247f / 255f, 247f / 255f, 247f / 255f, 0.9998f);
    }

    @Override
    public UIColor getHeaderViewBackgroundColor() {
        return new UIColor(248f / 255f, 249f / 255f, 250f / 255f, 1f);
    }

    @Override
    public UIColor getShareButtonBackgroundColor() {
        return new UIColor(242f / 255f, 242f / 255f, 242f / 255f, 0.999f);
    }

    @Override
    public UIColor getBackgroundColor() {
        return new UIColor(1f, 1f, 1f, 1f);
    }

    @Override
    public UIColor getTextSizeSliderColor() {
        // Forwards to the interface fallback, so the result is a new no-argument UIColor rather
        // than a value set in this class. Giving the slider a light-theme value means replacing
        // this call with a constructor call.
        return IColor.DefaultImpls.getTextSizeSliderColor(this);
    }

    @Override
    public UIColor getSegmentedControllBackgroundColor() {
        return new UIColor(231f / 255f, 231f / 255f, 232f / 255f, 1f);
    }

    @Override
    public UIColor getSegmentedControllSelectedSegmentColor() {
        return new UIColor(1f, 1f, 1f, 0.9996f);
    }

    @Override
    public UIColor getOpenKeyboardViewColor() {
        return new UIColor(225f / 255f, 225f / 255f, 225f / 255f, 1f);
    }

    @Override
    public UIColor getConversationTextViewBorderColor() {
        return new UIColor(219f / 255f, 220f / 255f, 223f / 255f, 1f);
    }

    @Override
    public UIColor getConversationTextViewPlaceholderColor() {
        return new UIColor(199f / 255f, 199f / 255f, 203f / 255f, 1f);
    }

    @Override
    public UIColor getConversationToolBarViewColor() {
        return new UIColor(247f / 255f, 247f / 255f, 247f / 255f, 0.9995f);
    }

    @Override
    public UIColor getConversationTextViewColor() {
        return new UIColor(1f, 1f, 1f, 0.999997f);
    }

    @Override
    public UIColor getConversationSearchBarColor() {
        return new UIColor(233f / 255f, 233f / 255f, 233f / 255f, 0.99998f);
    }

    @Override
    public UIColor getConferenceSettingsBottomViewColor() {
        return new UIColor(246f / 255f, 246f / 255f, 247f / 255f, 1f);
    }

    @Override
    public UIColor getJoinConferenceViewColor() {
        return new UIColor(235f / 255f, 237f / 255f, 237f / 255f, 1f);
    }

    @Override
    public UIColor getWhite() {
        // Taken from UIColor.Companion instead of constructed here, so whatever that accessor
        // returns is passed through unchanged.
        return UIColor.Companion.getWhite();
    }

    @Override
    public UIColor getActionSheetTextColor() {
        return new UIColor(94f / 255f, 94f / 255f, 94f / 255f, 1f);
    }

    @Override
    public UIColor getSendStatusColor() {
        return new UIColor(145f / 255f, 145f / 255f, 145f / 255f, 1f);
    }

    @Override
    public UIColor getReceiveStatusColor() {
        return new UIColor(160f / 255f, 170f / 255f, 175f / 255f, 1f);
    }

    @Override
    public UIColor getConferenceMuteViewBackgroundColor() {
        return new UIColor(58f / 255f, 58f / 255f, 58f / 255f, 1f);
    }

    @Override
    public UIColor getBlack() {
        return UIColor.Companion.getBlack();
    }

    @Override
    public UIColor getSpeedIconBackgroundColor() {
        return new UIColor(207f / 255f, 212f / 255f, 221f / 255f, 1f);
    }

    @Override
    public UIColor getSpeedTextColor() {
        return new UIColor(109f / 255f, 109f / 255f, 109f / 255f, 1f);
    }

    @Override
    public UIColor getScrollDownButtonColor() {
        return new UIColor(1f, 1f, 1f, 0.9998f);
    }

    @Override
    public UIColor getScrollDownButtonBorderColor() {
        return new UIColor(224f / 255f, 224f / 255f, 230f / 255f, 1f);
    }

    @Override
    public UIColor getGifContainerColor() {
        return new UIColor(1f, 1f, 1f, 0.9997f);
    }

    @Override
    public UIColor getSendedVoicePlayColor() {
        return new UIColor(53f / 255f, 124f / 255f, 241f / 255f, 1f);
    }

    @Override
    public UIColor getSendedVoiceNoPlayColor() {
        // Same channels as getSendedVoicePlayColor (53, 124, 241 over 255) with 0.7 as the fourth
        // argument. The recived pair at 583 and 588 follows the same 1 vs 0.7 split.
        return new UIColor(53f / 255f, 124f / 255f, 241f / 255f, 0.7f);
    }

    @Override
    public UIColor getRecivedVoicePlayColor() {
        return new UIColor(78f / 255f, 164f / 255f, 252f / 255f, 1f);
    }

    @Override
    public UIColor getRecivedVoiceNoPlayColor() {
        return new UIColor(78f / 255f, 164f / 255f, 252f / 255f, 0.7f);
    }

    @Override
    public UIColor getSendedVoiceTimerColor() {
        // Shares its channels with getSendedVoicePlayColor but passes 0.999994, while
        // getRecivedVoiceTimerColor passes exactly 1.
        return new UIColor(53f / 255f, 124f / 255f, 241f / 255f, 0.999994f);
    }

    @Override
    public UIColor getRecivedVoiceTimerColor() {
        return new UIColor(78f / 255f, 164f / 255f, 252f / 255f, 1f);
    }

    @Override
    public UIColor getSendedGreenVoicePlayColor() {
        return new UIColor(114f / 255f, 175f / 255f, 69f / 255f, 1f);
    }

    @Override
    public UIColor getSendedGreenVoiceNoPlayColor() {
        // Unlike the blue families, the green no-play color changes the channels too (153, 201,
        // 113 against 114, 175, 69 for play) as well as using 0.7.
        return new UIColor(153f / 255f, 201f / 255f, 113f / 255f, 0.7f);
    }

    @Override
    public UIColor getSendedGreenVoiceTimerColor() {
        return new UIColor(114f / 255f, 175f / 255f, 69f / 255f, 1f);
    }

    @Override
    public UIColor getPlaceholderColor() {
        return new UIColor(147f / 255f, 147f / 255f, 147f / 255f, 1f);
    }

    @Override
    public UIColor getSearchBarColor() {
        return new UIColor(233f / 255f, 233f / 255f, 233f / 255f, 1f);
    }

    @Override
    public UIColor getUnknownContactViewBackgroundColor() {
        return new UIColor(240f / 255f, 240f / 255f, 246f / 255f, 1f);
    }

    @Override
    public UIColor getTextFieldClearButtonColor() {
        return new UIColor(204f / 255f, 204f / 255f, 204f / 255f, 1f);
    }

    @Override
    public UIColor getSeperatorColor() {
        return new UIColor(214f / 255f, 214f / 255f, 222f / 255f, 1f);
    }

    @Override
    public UIColor getSMBucketCellPriceLabelTitleColor() {
        return new UIColor(143f / 255f, 143f / 255f, 143f / 255f, 1f);
    }

    @Override
    public UIColor getInviteButtonBackgroundColor() {
        return new UIColor(244f / 255f, 244f / 255f, 244f / 255f, 1f);
    }

    @Override
    public UIColor getInviteButtonHighLightedColor() {
        return new UIColor(203f / 255f, 203f / 255f, 203f / 255f, 1f);
    }

    @Override
    public UIColor getAddGroupMembersCountColor() {
        // Forwards to the interface fallback like getTextSizeSliderColor, so this palette sets no
        // value of its own for the group-member count.
        return IColor.DefaultImpls.getAddGroupMembersCountColor(this);
    }

    @Override
    public UIColor getCellBackgroundColor() {
        return new UIColor(1f, 1f, 1f, 0.99f);
    }

    @Override
    public UIColor getSaveEditButtonBackground() {
        return new UIColor(242f / 255f, 242f / 255f, 242f / 255f, 1f);
    }

    @Override
    public UIColor getLinkBackgroundColor() {
        // The only color here given directly as fractions rather than n/255f. 0.96 × 255 = 244.8
        // is not a whole channel value, so rewriting it as n/255f would change it slightly.
        return new UIColor(0.96f, 0.96f, 0.97f, 1f);
    }

    @Override
    public UIColor getOpenNumpadTitleColor() {
        return new UIColor(150f / 255f, 151f / 255f, 152f / 255f, 1f);
    }

    @Override
    public UIColor getNumpadButtonBackgroundColor() {
        return new UIColor(240f / 255f, 240f / 255f, 245f / 255f, 1f);
    }

    @Override
    public UIColor getMoreVCCellBackgroundColor() {
        // Identical arguments to getBackgroundColor, (1, 1, 1, 1), but kept as its own accessor so
        // either can change alone.
        return new UIColor(1f, 1f, 1f, 1f);
    }

    @Override
    public UIColor getCleanWhiteColor() {
        return new UIColor(1f, 1f, 1f, 0.9995f);
    }

    @Override
    public UIColor getMoreVCBackgroundColor() {
        return new UIColor(242f / 255f, 242f / 255f, 244f / 255f, 1f);
    }

    @Override
    public UIColor getActivityIndicatorColor() {
        return new UIColor(170f / 255f, 170f / 255f, 170f / 255f, 1f);
    }

    @Override
    public UIColor getTabBarColor() {
        return new UIColor(247f / 255f, 247f / 255f, 247f / 255f, 0.9996f);
    }

    @Override
    public UIColor getTableViewCellSelectedColor() {
        // The last accessor and the only one with a blue channel below red (229, 228, 234 over
        // 255). Like the others, it builds a new object on each call.
        return new UIColor(229f / 255f, 228f / 255f, 234f / 255f, 1f);
    }
}
