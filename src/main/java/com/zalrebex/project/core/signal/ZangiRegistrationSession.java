/*
 * Tracks one registration session by forwarding start, stop, reconnect and unregister to a
 * RegistrationSession and recording the outcome in the inherited connection state and a
 * firstTimeStarted flag. A successful stop or a failed reconnect sets TERMINATED. Unregister sets
 * TERMINATING before the native call runs. The session has no recent entry and compares equal to
 * every other session.
 */
package com.zalrebex.project.core.signal;

import com.zalrebex.project.core.model.recent.ZangiRecent;
import com.zalrebex.project.core.wrapper.RegistrationSession;
import com.zalrebex.project.core.wrapper.RtmpSession;

public class ZangiRegistrationSession extends SignallingSession {
    private final static String TAG = ZangiRegistrationSession.class.getCanonicalName();
    /**
     * One RegistrationSession per instance; getRtmpSession hands this same object to the base
     * class, so both work on one underlying session.
     */
    private final RegistrationSession mSession = new RegistrationSession();
    /**
     * True only after a successful start; a successful stop and any unregister set it back to
     * false.
     */
    private boolean firstTimeStarted = false;

    @Override
    protected RtmpSession getRtmpSession() {
        return mSession;
    }

    @Override
    public ZangiRecent getZangiRecent() {
        return null;
    }

    public boolean reconnect(int iteration) {
        boolean reconnected = mSession.reconnect(iteration);
        if (!reconnected) {
            // Only a failed reconnect changes the state; a success leaves whatever state the
            // session already had.
            setConnectionState(ConnectionState.TERMINATED);
        }
        return reconnected;
    }

    // homeDomain is accepted but not passed on to the native session
    public boolean start(String host, int port, String user, String password, String countryCode, String phoneNumber, String homeDomain,
                         int transport, int expires, boolean autoRegister, boolean autoUnregister, boolean defaultMessaging) {
        boolean start = mSession.start(host, port, user, password, countryCode, phoneNumber, transport, expires, autoRegister, autoUnregister, defaultMessaging);
        // A failed start writes false, overwriting a true left by an earlier successful start.
        firstTimeStarted = start;
        return start;
    }

    @Override
    public int compareTo(SignallingSession o) {
        // Returns 0 for any argument, so sorting treats all sessions as equal and keeps their
        // relative order.
        return 0;
    }

    public boolean stop() {
        boolean stopped = mSession.stop();
        if (stopped) {
            setConnectionState(ConnectionState.TERMINATED);
            firstTimeStarted = false;
        }
        return stopped;
    }

    public boolean unregister(boolean stopRtmpClient) {
        // The flag and state change before the native call and do not depend on its result.
        firstTimeStarted = false;
        setConnectionState(ConnectionState.TERMINATING);
        return mSession.unRegister(stopRtmpClient);
    }

    public boolean isFirstTimeStarted() {
        return firstTimeStarted;
    }
}
