/*
 * Shows an invite prompt with four buttons. Each button records a state through the
 * IRateShareInviteActivity given to setInterface and then finishes the host activity. The
 * functional button also calls inviteBySMS with an empty string. setInterface has to be called
 * before any tap, since every handler calls saveState on that field.
 */
package com.zalrebex.project.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class InviteFragment extends BaseScreen {

    /**
     * The canonical class name also serves as the screen id set in the constructor.
     */
    private String TAG = InviteFragment.class.getCanonicalName();

    public InviteFragment() {
        setScreenId(TAG);
        setScreenType(SCREEN_TYPE.R_SH_IN_INVITE);
    }
    private IRateShareInviteActivity mIRateShareInviteActivity;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.screen_invite_fragment, container, false);

        view.findViewById(ResourceIds.btn_functional).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves counter 3 with dontShow false, starts the SMS invite, then finishes the
                // host activity.
                mIRateShareInviteActivity.saveState(3, System.currentTimeMillis(), false);
                inviteBySMS("");
                InviteFragment.this.getActivity().finish();
            }
        });
        view.findViewById(ResourceIds.close_rate_share_invite_screen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close and later buttons both save counter 2 with dontShow true.
                mIRateShareInviteActivity.saveState(2, System.currentTimeMillis(), true);
                InviteFragment.this.getActivity().finish();
            }
        });
        view.findViewById(ResourceIds.btn_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIRateShareInviteActivity.saveState(2, System.currentTimeMillis(), true);
                InviteFragment.this.getActivity().finish();
            }
        });
        view.findViewById(ResourceIds.no_tanks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the same values as the functional button (3, false) but sends no invite.
                mIRateShareInviteActivity.saveState(3, System.currentTimeMillis(), false);
                InviteFragment.this.getActivity().finish();
            }
        });
        return view;
    }

    public void setInterface(IRateShareInviteActivity mIRateShareInviteActivity) {
        this.mIRateShareInviteActivity = mIRateShareInviteActivity;
    }
}
