/*
 * Wraps one call as an RtmpSession and turns accept, reject, close and hangup actions into
 * ProjectWrapper calls keyed by this session's id from getId(). A from-push flag, set by callers,
 * is passed along when accepting or rejecting. Every action returns true whatever the wrapper
 * returns; numeric results are only logged. closeCall and hangup also send a user status request
 * that ContactsManager had marked as pending.
 */
package com.zalrebex.project.core.wrapper;

import com.zalrebex.project.core.services.impl.ContactsManager;
import com.zalrebex.project.core.signal.ZangiInviteSession;
import com.zalrebex.project.core.utils.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public class InviteSession extends RtmpSession {
    /**
     * AtomicBoolean lets one thread call setFromPush and another read the flag in accept or reject
     * without extra locking.
     */
    private AtomicBoolean mFromPush = new AtomicBoolean(false);
    public boolean accept(String transfid, String toNumber, String contactName) {
        String id = getId();
        // Acceptance goes through the handler from InviteHandlerThread instead of a direct wrapper
        // call. The method returns true without any result from that handler.
        ProjectWrapper.InviteHandlerThread.getHandler().acceptCallHandler(transfid, toNumber, id, contactName, mFromPush.get());
        return true;
    }

    public boolean reject() {
        ProjectWrapper.declineCall_(getId(), mFromPush.get());
        return true;
    }

    public boolean closeCall() {
        Log.i("InviteSession", "InviteSession closeCall");
        int i = ProjectWrapper.closeCall_(getId());
        Log.i("InviteSession", "InviteSession closeCall return value" + i);
        ContactsManager mgr = ContactsManager.INSTANCE;
        // The pending flag is cleared before requestUsersStatus runs, so the request is issued
        // once per close, not again by a later close or hangup.
        if (mgr.isPendingUserStatusRequest()) {
            mgr.setPendingUserStatusRequest(false);
            mgr.requestUsersStatus();
        }
        return true;
    }

    public boolean closeCallWoUi() {
        Log.i("InviteSession", "InviteSession closeCallWoUi");
        // Unlike closeCall, this path does not touch the pending user status request.
        int i = ProjectWrapper.closeCallWoUi(getId());
        Log.i("InviteSession", "InviteSession closeCallWoUi return value" + i);
        return true;
    }

    public boolean isFromPush() {
        return mFromPush.get();
    }

    public void setFromPush(boolean fromPush) {
        mFromPush.set(fromPush);
    }

    public boolean hangup(ZangiInviteSession.InviteState state) {
        Log.i("InviteSession", "InviteSession hangup");
        int i = ProjectWrapper.hangupCall_(getId(), state);
        ContactsManager mgr = ContactsManager.INSTANCE;
        if (mgr.isPendingUserStatusRequest()) {
            // Same pending-status handling as closeCall, done before the hangup result is logged.
            mgr.setPendingUserStatusRequest(false);
            mgr.requestUsersStatus();
        }
        Log.i("InviteSession", "InviteSession hangup return value" + i);
        return true;
    }

    public boolean hangupAnswering(ZangiInviteSession.InviteState state) {
        Log.i("InviteSession", "InviteSession hangupAnswering");
        int i = ProjectWrapper.hangupAnsweringCall(getId(), state);
        Log.i("InviteSession", "InviteSession hangupAnswering return value" + i);
        return true;
    }

    public boolean hangupCallResult(ZangiInviteSession.InviteState state){
        Log.i("InviteSession", "InviteSession hangupCallResult");
        int i = ProjectWrapper.hangupCallResult(getId(), state);
        Log.i("InviteSession", "InviteSession hangupCallResult return value" + i);
        return true;
    }

    public boolean hangupFake(ZangiInviteSession.InviteState state) {
        Log.i("InviteSession", "InviteSession hangupFake");
        // The wrapper's result is neither kept nor logged here.
        ProjectWrapper.hangupFakeCall(getId(), state);
        return true;
    }
}
