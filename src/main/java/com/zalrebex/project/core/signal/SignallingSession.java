package com.zalrebex.project.core.signal;

import com.zalrebex.project.core.model.recent.ZangiRecent;
import com.zalrebex.project.core.wrapper.RtmpSession;

import java.util.Observable;

/**
 * Base of the registration and call sessions: the native session behind it (whose id is the
 * session id), its connection state, and observers told of changes (for example the home
 * screen's return-to-call bar).
 */
public abstract class SignallingSession extends Observable implements Comparable<SignallingSession> {

    public enum ConnectionState {
        NONE,
        CONNECTING,
        CONNECTED,
        TERMINATING,
        TERMINATED
    }

    protected ConnectionState mConnectionState = ConnectionState.NONE;

    /**
     * The native session this one wraps; its id is this session's id.
     */
    protected abstract RtmpSession getRtmpSession();

    public abstract ZangiRecent getZangiRecent();

    public String getId() {
        RtmpSession session = getRtmpSession();
        return session == null ? null : session.getId();
    }

    public ConnectionState getConnectionState() {
        return mConnectionState;
    }

    public void setConnectionState(ConnectionState connectionState) {
        mConnectionState = connectionState;
    }

    protected void setChangedAndNotifyObservers(Object data) {
        setChanged();
        notifyObservers(data);
    }
}
