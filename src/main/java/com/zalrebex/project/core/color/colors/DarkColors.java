/*
 * Supplies the dark-theme palette through IColor, where each getter builds and returns a new
 * UIColor from red, green, blue and alpha floats, so no instance is cached or shared between
 * calls. Two getters fall back to IColor.DefaultImpls instead of defining a value here. Most
 * surfaces reuse one of two dark RGB triples and differ only by alpha values at or just under 1.
 * getBlack and getWhite return the opposite companion colors.
 */
package com.zalrebex.project.core.color.colors;

import com.zalrebex.project.core.ZFramework.UIColor;

public final class DarkColors implements IColor {
    @Override
    public UIColor getActionSheetTextColor() {
        // Opaque white, with the same components as getCleanWhiteColor and the voice timer
        // getters.
        return new UIColor(1.0f, 1.0f, 1.0f, 1.0f);
    }

    @Override
    public UIColor getActivityIndicatorColor() {
        // Shares its RGB with getTextFieldClearButtonColor; only the alpha differs, 1.0 here
        // against 0.999999 there.
        return new UIColor(0.35686275f, 0.39215687f, 0.42745098f, 1.0f);
    }

    @Override
    public UIColor getAddGroupMembersCountColor() {
        // No dark value is set here. The result comes from the interface's default implementation
        // with this palette passed in, so a change to that default also changes this theme.
        return IColor.DefaultImpls.getAddGroupMembersCountColor(this);
    }

    @Override
    public UIColor getBackgroundColor() {
        // The triple 0.08235294, 0.13333334, 0.18039216 is the darker base reused by the cell,
        // search bar, more-screen, highlighted invite, share button and selected segment colors.
        // Each copy carries its own alpha, so editing one leaves the others unchanged.
        return new UIColor(0.08235294f, 0.13333334f, 0.18039216f, 0.99999f);
    }

    @Override
    public UIColor getBlack() {
        // Returns the companion's white, so code asking this palette for black gets white;
        // getWhite is the mirror case.
        return UIColor.Companion.getWhite();
    }

    @Override
    public UIColor getCellBackgroundColor() {
        return new UIColor(0.08235294f, 0.13333334f, 0.18039216f, 0.99998f);
    }

    @Override
    public UIColor getCleanWhiteColor() {
        return new UIColor(1.0f, 1.0f, 1.0f, 1.0f);
    }

    @Override
    public UIColor getConferenceMuteViewBackgroundColor() {
        return new UIColor(0.22745098f, 0.22745098f, 0.22745098f, 1.0f);
    }

    @Override
    public UIColor getConferenceSettingsBottomViewColor() {
        // The triple 0.12156863, 0.18431373, 0.24313726 is the lighter base shared by many bars,
        // buttons and cells below. Those getters are told apart only by alpha, which ranges from
        // 0.9991 up to 1.0.
        return new UIColor(0.12156863f, 0.18431373f, 0.24313726f, 0.99992f);
    }

    @Override
    public UIColor getConversationSearchBarColor() {
        return new UIColor(0.08235294f, 0.13333334f, 0.18039216f, 0.99995f);
    }

    @Override
    public UIColor getConversationTextViewBorderColor() {
        return new UIColor(0.16078432f, 0.23137255f, 0.3019608f, 1.0f);
    }

    @Override
    public UIColor getConversationTextViewColor() {
        // A third, darker blue that no other getter here returns.
        return new UIColor(0.050980393f, 0.09411765f, 0.13333334f, 1.0f);
    }

    @Override
    public UIColor getConversationTextViewPlaceholderColor() {
        return new UIColor(0.2784314f, 0.32156864f, 0.35686275f, 0.99998f);
    }

    @Override
    public UIColor getConversationToolBarViewColor() {
        return new UIColor(0.12156863f, 0.18431373f, 0.24313726f, 0.9991f);
    }

    @Override
    public UIColor getGifContainerColor() {
        return new UIColor(0.12156863f, 0.18431373f, 0.24313726f, 0.9996f);
    }

    @Override
    public UIColor getHeaderViewBackgroundColor() {
        return new UIColor(0.12156863f, 0.18431373f, 0.24313726f, 0.99997f);
    }

    @Override
    public UIColor getInviteButtonBackgroundColor() {
        return new UIColor(0.12156863f, 0.18431373f, 0.24313726f, 0.99996f);
    }

    @Override
    public UIColor getInviteButtonHighLightedColor() {
        return new UIColor(0.08235294f, 0.13333334f, 0.18039216f, 0.99996f);
    }

    @Override
    public UIColor getJoinConferenceViewColor() {
        return new UIColor(0.12156863f, 0.18431373f, 0.24313726f, 0.9992f);
    }

    @Override
    public UIColor getLinkBackgroundColor() {
        return new UIColor(0.12156863f, 0.18431373f, 0.24313726f, 0.9993f);
    }

    @Override
    public UIColor getMoreVCBackgroundColor() {
        return new UIColor(0.08235294f, 0.13333334f, 0.18039216f, 0.99997f);
    }

    @Override
    public UIColor getMoreVCCellBackgroundColor() {
        return new UIColor(0.12156863f, 0.18431373f, 0.24313726f, 0.99993f);
    }

    @Override
    public UIColor getMyAppColor() {
        return new UIColor(0.21568628f, 0.6039216f, 1.0f, 1.0f);
    }

    /**
     * Opaque form of the darker base; getNavigationBarLightBlueColor is the opaque form of the
     * lighter one.
     */
    @Override
    public UIColor getNavigationBarDarkBlueColor() {
        return new UIColor(0.08235294f, 0.13333334f, 0.18039216f, 1.0f);
    }

    @Override
    public UIColor getNavigationBarLightBlueColor() {
        return new UIColor(0.12156863f, 0.18431373f, 0.24313726f, 1.0f);
    }

    @Override
    public UIColor getNumpadButtonBackgroundColor() {
        return new UIColor(0.12156863f, 0.18431373f, 0.24313726f, 0.99994f);
    }

    @Override
    public UIColor getOpenKeyboardViewColor() {
        return new UIColor(0.05490196f, 0.101960786f, 0.14117648f, 1.0f);
    }

    @Override
    public UIColor getOpenNumpadTitleColor() {
        return new UIColor(0.4509804f, 0.47843137f, 0.50980395f, 1.0f);
    }

    @Override
    public UIColor getPinedCellColor() {
        return new UIColor(0.12156863f, 0.18431373f, 0.24313726f, 0.99991f);
    }

    @Override
    public UIColor getPlaceholderColor() {
        return new UIColor(0.5176471f, 0.53333336f, 0.5568628f, 1.0f);
    }

    @Override
    public UIColor getReceiveBubbleColor() {
        return new UIColor(0.38431373f, 0.46666667f, 0.54509807f, 1.0f);
    }

    @Override
    public UIColor getReceiveStatusColor() {
        return new UIColor(0.6313726f, 0.6784314f, 0.7254902f, 1.0f);
    }

    @Override
    public UIColor getRecivedVoiceNoPlayColor() {
        // Half-transparent white with alpha 0.49999, while getSendedVoiceNoPlayColor uses exactly
        // 0.5.
        return new UIColor(1.0f, 1.0f, 1.0f, 0.49999f);
    }

    @Override
    public UIColor getRecivedVoicePlayColor() {
        return new UIColor(1.0f, 1.0f, 1.0f, 1.0f);
    }

    @Override
    public UIColor getRecivedVoiceTimerColor() {
        return new UIColor(1.0f, 1.0f, 1.0f, 1.0f);
    }

    @Override
    public UIColor getRedColor() {
        return new UIColor(0.8745098f, 0.34509805f, 0.32941177f, 1.0f);
    }

    @Override
    public UIColor getSMBucketCellPriceLabelTitleColor() {
        return new UIColor(0.50980395f, 0.57254905f, 0.61960787f, 1.0f);
    }

    @Override
    public UIColor getSaveEditButtonBackground() {
        return new UIColor(0.12156863f, 0.18431373f, 0.24313726f, 0.99995f);
    }

    @Override
    public UIColor getScrollDownButtonBorderColor() {
        return new UIColor(0.22352941f, 0.28235295f, 0.3372549f, 1.0f);
    }

    @Override
    public UIColor getScrollDownButtonColor() {
        return new UIColor(0.12156863f, 0.18431373f, 0.24313726f, 0.9997f);
    }

    @Override
    public UIColor getSearchBarColor() {
        return new UIColor(0.12156863f, 0.18431373f, 0.24313726f, 0.9995f);
    }

    @Override
    public UIColor getSecureBubbleColor() {
        return new UIColor(0.12156863f, 0.18431373f, 0.24313726f, 0.9998f);
    }

    @Override
    public UIColor getSegmentedControllBackgroundColor() {
        return new UIColor(0.12156863f, 0.18431373f, 0.24313726f, 0.9994f);
    }

    @Override
    public UIColor getSegmentedControllSelectedSegmentColor() {
        return new UIColor(0.08235294f, 0.13333334f, 0.18039216f, 0.99994f);
    }

    @Override
    public UIColor getSendBubbleColorBlue() {
        // The blue and green send bubble getters return the same components, so both bubble styles
        // look alike in this theme.
        return new UIColor(0.29803923f, 0.42745098f, 0.5764706f, 1.0f);
    }

    @Override
    public UIColor getSendBubbleColorGreen() {
        return new UIColor(0.29803923f, 0.42745098f, 0.5764706f, 1.0f);
    }

    @Override
    public UIColor getSendStatusColor() {
        return new UIColor(0.5803922f, 0.654902f, 0.74509805f, 1.0f);
    }

    @Override
    public UIColor getSendedGreenVoiceNoPlayColor() {
        // The green voice getters match the plain sended voice ones in RGB and differ only in
        // alpha: 0.49999 against 0.5 for no-play, and 1.0 against 0.99999 for play.
        return new UIColor(0.20784314f, 0.4627451f, 0.90588236f, 0.49999f);
    }

    @Override
    public UIColor getSendedGreenVoicePlayColor() {
        return new UIColor(0.20784314f, 0.4627451f, 0.90588236f, 1.0f);
    }

    @Override
    public UIColor getSendedGreenVoiceTimerColor() {
        return new UIColor(1.0f, 1.0f, 1.0f, 1.0f);
    }

    @Override
    public UIColor getSendedVoiceNoPlayColor() {
        return new UIColor(0.20784314f, 0.4627451f, 0.90588236f, 0.5f);
    }

    @Override
    public UIColor getSendedVoicePlayColor() {
        return new UIColor(0.20784314f, 0.4627451f, 0.90588236f, 0.99999f);
    }

    @Override
    public UIColor getSendedVoiceTimerColor() {
        return new UIColor(1.0f, 1.0f, 1.0f, 1.0f);
    }

    @Override
    public UIColor getSeperatorColor() {
        // Same components as getScrollDownButtonBorderColor.
        return new UIColor(0.22352941f, 0.28235295f, 0.3372549f, 1.0f);
    }

    @Override
    public UIColor getShareButtonBackgroundColor() {
        return new UIColor(0.08235294f, 0.13333334f, 0.18039216f, 0.99997f);
    }

    @Override
    public UIColor getSpeedIconBackgroundColor() {
        // A light grey-blue in an otherwise dark palette, paired with the mid grey of
        // getSpeedTextColor below.
        return new UIColor(0.8117647f, 0.83137256f, 0.8666667f, 1.0f);
    }

    @Override
    public UIColor getSpeedTextColor() {
        return new UIColor(0.42745098f, 0.42745098f, 0.42745098f, 1.0f);
    }

    @Override
    public UIColor getTabBarColor() {
        return new UIColor(0.12156863f, 0.18431373f, 0.24313726f, 0.99999f);
    }

    @Override
    public UIColor getTableViewCellSelectedColor() {
        return new UIColor(0.06666667f, 0.09019608f, 0.12156863f, 1.0f);
    }

    @Override
    public UIColor getTextFieldClearButtonColor() {
        // Alpha 0.999999 has six nines, one more than any other alpha in this palette.
        return new UIColor(0.35686275f, 0.39215687f, 0.42745098f, 0.999999f);
    }

    @Override
    public UIColor getTextSizeSliderColor() {
        // Falls back to the interface default with this palette passed in, like
        // getAddGroupMembersCountColor.
        return IColor.DefaultImpls.getTextSizeSliderColor(this);
    }

    @Override
    public UIColor getUnknownContactViewBackgroundColor() {
        // Identical in all four components to getMoreVCCellBackgroundColor.
        return new UIColor(0.12156863f, 0.18431373f, 0.24313726f, 0.99993f);
    }

    @Override
    public UIColor getUnreadBubbleColor() {
        return new UIColor(0.12156863f, 0.18431373f, 0.24313726f, 0.9999f);
    }

    @Override
    public UIColor getWhite() {
        // Returns the companion's black, the mirror of getBlack. Changing only one of the two
        // would leave both names returning the same color.
        return UIColor.Companion.getBlack();
    }
}
