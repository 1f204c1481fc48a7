/*
 * Declares the event contract for a conference call screen. It covers button clicks, item clicks
 * given by list position, search text changes and route changes, plus two queries: the count of
 * members in the call and the caller's MemberRole.
 */
package com.zalrebex.project.screens.groupcall;

import com.zalrebex.project.core.Conference.ConferenceMemberPreview;
import com.zalrebex.project.core.model.sms.MemberRole;

public interface IConferenceCallService {
    void addButtonClickInMembersItemView(int position);

    void addButtonClickInMembersView();

    void addToCallBtnClick();

    void backBtnClickInCallInfo();

    void backButtonClickInContactScreen();

    void cameraBtnClickInCallInfo();

    void cancelButtonClickIbMembersItem(int position);

    void cancelButtonClickInCallItem(ConferenceMemberPreview conferenceMemberPreview);

    void closeCallBtnClick();

    void confirmButtonClickInContactScreen();

    void contactScreenItemClick(int position);

    int getInCallMembersSize();

    MemberRole getMyChatMemberStatusInGroup();

    void membersViewBackButtonClick();

    /**
     * The position is an index into the implementer's members list, so callers must pass a value
     * that is valid for that list.
     */
    void membersViewItemClickWhenChangeHost(int position);

    void membersViewItemMuteUnMuteButtonClick(int position, boolean mute);

    void muteAllButtonClickInMembersView();

    void notFondItemClickInContactScreen();

    void onRouteChanged();

    void searchTextChangeInMembersView(String text);

    void searchViewTextChangeInContactScreen(String text);

    /**
     * A holder in Kotlin's default-method style. The static helper takes the implementing instance
     * and always returns null, so an implementer that delegates here reports no role.
     */
    public static final class DefaultImpls {
        public static MemberRole getMyChatMemberStatusInGroup(IConferenceCallService iConferenceCallService) {
            return null;
        }
    }

    void speakerBtnClick();

    void unMuteAllButtonClickInMembersView();

    void videoBtnClick();
}
