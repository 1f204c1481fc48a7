/*
 * Turns call-signalling broadcasts into local call side effects and UI notifications. onReceive
 * hands each intent to handleInviteEvent, which reads the embedded InviteEventArgs and looks up
 * the matching AVSession by id. It then switches on the event type to drive ring, ringback, busy,
 * hold and end-call sounds, audio routing, the power lock and the owning service's foreground
 * notification. Most branches finish by re-publishing a ZangiUIEventArgs through broadcastUIEvent.
 * The onForegroundMode flag is shared by startOnForegroundService and stopOnForegroundService, so
 * the notification shown can only be swapped by stopping first and then starting again.
 */
package com.zalrebex.project.receivers;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import com.zalrebex.project.Engine;
import com.zalrebex.project.MainApplication;
import com.zalrebex.project.NativeService;
import com.zalrebex.project.R;
import com.zalrebex.project.ZangiEngine;
import com.zalrebex.project.core.events.EventArgs;
import com.zalrebex.project.core.events.InviteEventArgs;
import com.zalrebex.project.core.events.InviteEventTypes;
import com.zalrebex.project.core.events.ZangiUIEventArgs;
import com.zalrebex.project.core.events.ZangiUIEventTypes;
import com.zalrebex.project.core.managers.SystemServiceManager;
import com.zalrebex.project.core.media.ZangiMediaType;
import com.zalrebex.project.core.services.impl.SoundService;
import com.zalrebex.project.core.services.impl.MediaRoutingService;
import com.zalrebex.project.core.signal.AVSession;
import com.zalrebex.project.core.utils.Constants;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.NotificationCenter;

/**
 * Registered with a NativeService so that foreground promotion during a call is applied to that
 * service rather than to the receiver's own context.
 */
public class InviteReceiver extends BroadcastReceiver {

    private static final String TAG = InviteReceiver.class.getCanonicalName();
    /**
     * Service whose startForeground and stopForeground calls keep the call alive; it is set once
     * in the constructor and used only by the two foreground helpers.
     */
    private NativeService mNativeServiceInstance;
    /**
     * Tracks whether this receiver has already put the service in the foreground, so repeated
     * start or stop requests across call events are ignored instead of stacking.
     */
    private boolean onForegroundMode = false;

    /**
     * The receiver cannot work without this service reference, because every foreground helper
     * dereferences it.
     */
    public InviteReceiver(NativeService nativeServiceInstance)
    {
        this.mNativeServiceInstance = nativeServiceInstance;
    }

    /**
     * Wraps a UI event in a fresh intent under EXTRA_EMBEDDED and delivers that same intent over
     * two channels.
     */
    private void broadcastUIEvent(ZangiUIEventArgs uiEvent) {
        Intent intent = new Intent();
        intent.putExtra(ZangiUIEventArgs.EXTRA_EMBEDDED, uiEvent);
        // In-process listeners registered with NotificationCenter get the intent directly, without
        // going through the system broadcast mechanism.
        NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.ACTION_UI_EVENT, intent);
        // Sent sticky through the application's main context, so the last UI event stays available
        // to receivers that register after it was sent.
        MainApplication.Companion.getMainContext().sendStickyBroadcast(intent);
    }

    /**
     * A null event payload returns right after logging, and an unknown session runs a generic
     * teardown and returns; only a known session reaches the per-event switch. Most branches
     * broadcast a UI event built from the session, even after the session is released, using the
     * local reference obtained here.
     */
    public void handleInviteEvent(Intent intent, Context ctx) {
        // The cast throws ClassCastException if the extra holds a different Parcelable type; a
        // missing extra yields null and is caught just below.
        InviteEventArgs eventArgs = (InviteEventArgs) intent.getParcelableExtra(EventArgs.EXTRA_EMBEDDED);
        if (eventArgs == null) {
            Log.e(TAG, "!!!!!Invalid event args");
            return;
        }

        Log.i(TAG, "PING-PONG OnRtmpEvent handleInviteEvent AV Session iD = " + eventArgs.getSessionId());
        // All later branches depend on this lookup; an id with no live session takes the teardown
        // path below.
        AVSession session = AVSession.Companion.getSession(eventArgs.getSessionId());

        // With no session to describe, this path silences every tone, plays the drop sound, resets
        // routing, releases the power lock and leaves the foreground. It broadcasts no UI event,
        // because building one requires a session.
        if (session == null) {
            Log.i(TAG, "PING-PONG ERRORRRRRR !!!! OnRtmpEvent handleInviteEvent SESSION IS NULL");
            MediaRoutingService.INSTANCE.stopBusyTone();
            MediaRoutingService.INSTANCE.stopRingTone();
            SoundService.INSTANCE.stopRingBackTone();
            // The end-call sound has to be initialised with a resource before startEndCallSound
            // plays it; the same init-then-start pair appears in every teardown branch.
            MediaRoutingService.INSTANCE.initCallEndSound(R.raw.call_drop);
            MediaRoutingService.INSTANCE.startEndCallSound();
            MediaRoutingService.INSTANCE.stopOnHoldSound();
            MediaRoutingService.INSTANCE.routTerminated();
            SystemServiceManager.INSTANCE.releasePowerLock();
            // This is a no-op if the service was never put in the foreground, because of the
            // onForegroundMode guard.
            stopOnForegroundService(ctx);
            return;
        }

        Log.i(TAG, "PING-PONG OnRtmpEvent handleInviteEvent Session" + session);

        // Several branches act on this media type from the event rather than the session's own
        // media type, and skip audio handling when it is not an audio or video call.
        ZangiMediaType mediaType = eventArgs.getMediaType();

        Log.e(TAG, "!!!!!Native invite: " + eventArgs.getEventType());

        switch (eventArgs.getEventType()) {

            case INCOMING:
                Log.i(TAG, "PING-PONG OnRtmpEvent handleInviteEvent INCOMING Session iD = " + session.getId());
                // Incoming events for media types other than audio or video cause no side effects
                // and no UI broadcast.
                if (!ZangiMediaType.isAudioVideoType(mediaType)) {
                    break;
                }
                Log.i(TAG,"Native Incoming !!!!!!!!!!"+session);
                // Records this session as the current call id before the call screen is shown.
                AVSession.Companion.setCallId(eventArgs.getSessionId());
                // The notification text depends on whether the session started as a video call.
                String s = session.isCallStartFromVideo() ? ctx.getString(R.string.string_video_call_incoming) : ctx.getString(R.string.string_call_incoming);
                Notification notification = Engine.getInstance().getAVCallNotification(R.drawable.call_notification_icon,s);
                // Uses the ringing and outgoing notification id. If the service is already in the
                // foreground, the guard makes this call do nothing and the earlier notification
                // stays.
                startOnForegroundService(ctx, 19833892, notification);
                // The call-screen state argument is written before showCallScreen, so the value is
                // already in place when the screen is opened.
                Engine.getInstance().getScreenService().getArguments().putInt(Constants.CALL_SCREEN_STATE , 0);
                Engine.getInstance().getScreenService().showCallScreen();
                MediaRoutingService.INSTANCE.stopBusyTone();
                // Audio is routed for an incoming call and any leftover busy tone is stopped
                // before the ringtone is prepared and started.
                MediaRoutingService.INSTANCE.routIncoming(session);
                MediaRoutingService.INSTANCE.initRingToneSound(R.raw.rington);
                MediaRoutingService.INSTANCE.startRingTone();
                // Held until one of the teardown branches releases it, such as TERMINATED, FAILED
                // or BUSY.
                SystemServiceManager.INSTANCE.acquirePowerLock();
                broadcastUIEvent(new ZangiUIEventArgs(eventArgs.getSessionId(), ZangiUIEventTypes.INCOMING, session.getMediaType(), eventArgs.getPhrase(), session.buildAVSessionUI()));
                break;
            case OUTGOING:
            case INPROGRESS:
                Log.i(TAG, "PING-PONG OnRtmpEvent handleInviteEvent OUTGOING Session iD = " + session.getId());
                // Outgoing and in-progress events are ignored when the media is not audio or
                // video, or when the session is flagged as fake; in those cases no UI event is
                // sent.
                if (!ZangiMediaType.isAudioVideoType(mediaType) || session.isWasFake()) {
                    break;
                }
                MediaRoutingService.INSTANCE.stopBusyTone();
                MediaRoutingService.INSTANCE.routOutgoing(session);
                // Ringback plays on the outgoing side until CONNECTED or a teardown branch stops
                // it.
                SoundService.INSTANCE.startRingBackTone();
                SystemServiceManager.INSTANCE.acquirePowerLock();
                Notification outCall = Engine.getInstance().getAVCallNotification(R.drawable.call_notification_icon,ctx.getString(R.string.string_call_outgoing));
                // Uses the same id as the incoming notification, so only one ringing-phase
                // notification can exist.
                startOnForegroundService(ctx, 19833892, outCall);
                Log.i(TAG, "PING-PONG OnRtmpEvent handleInviteEvent OUTGOING broadcastUIEvent Session iD = " + session.getId());
                broadcastUIEvent(new ZangiUIEventArgs(eventArgs.getSessionId(), ZangiUIEventTypes.OUTGOING, session.getMediaType(), eventArgs.getPhrase(), session.buildAVSessionUI()));
                break;
            // Ringing only informs the UI; it starts no sound here because ringback was already
            // started on OUTGOING.
            case RINGING:
                Log.i(TAG, "PING-PONG OnRtmpEvent handleInviteEvent RINGING Session iD = " + session.getId());
                Log.i(TAG, "!!!!!Ringing start " + (System.currentTimeMillis()));
                Log.i(TAG, "!!!!!Ringing stop" + (System.currentTimeMillis()));
                broadcastUIEvent(new ZangiUIEventArgs(eventArgs.getSessionId(), ZangiUIEventTypes.RINGING, session.getMediaType(), eventArgs.getPhrase(), session.buildAVSessionUI()));
                break;
            case CONNECTED:
                // Stops whichever alerting sound this side was playing: the ringtone for incoming
                // or group-incoming calls, otherwise the outgoing ringback tone.
                if (session.isIncoming() || session.isGroupCallIncoming()) {
                    MediaRoutingService.INSTANCE.stopRingTone();
                } else {
                    SoundService.INSTANCE.stopRingBackTone();
                }
                // CONNECTED broadcasts first and then deliberately continues into EARLY_MEDIA to
                // replace the notification.
                broadcastUIEvent(new ZangiUIEventArgs(eventArgs.getSessionId(), ZangiUIEventTypes.CONNECTED, session.getMediaType(), eventArgs.getPhrase(), session.buildAVSessionUI()));
                // falls through to switch to the in-call notification
            case EARLY_MEDIA:
                // Checks the event media type, so non-audio/video events keep whatever
                // notification is already shown.
                if (ZangiMediaType.isAudioVideoType(mediaType)) {
                    // Stopping first resets onForegroundMode. Without it, the following start
                    // would be ignored and the ringing notification would stay up during the call.
                    stopOnForegroundService(ctx);
                    Notification incall = Engine.getInstance().getInCallCallNotification(R.drawable.call_notification_icon, ctx.getString(R.string.string_incall));
                    // Uses a separate id for the in-call notification. Reached directly,
                    // EARLY_MEDIA swaps the notification without any UI broadcast.
                    startOnForegroundService(ctx, 19833898, incall);
                }
                break;
            // Only forwarded to the UI; no audio state changes here.
            case AUDIO:
                Log.i(TAG, "PING-PONG OnRtmpEvent handleInviteEvent AUDIO Session iD = " + session.getId());
                broadcastUIEvent(new ZangiUIEventArgs(eventArgs.getSessionId(), ZangiUIEventTypes.AUDIO, session.getMediaType(), eventArgs.getPhrase(), session.buildAVSessionUI()));
                break;
            // Full teardown with the drop sound, because the call is treated as lost when audio is
            // missing.
            case NO_AUDIO:
                Log.i(TAG, "PING-PONG OnRtmpEvent handleInviteEvent NO_AUDIO Session iD = " + session.getId());
                // The session is closed before the sounds are torn down, and the UI event below is
                // still built from the local reference.
                AVSession.Companion.closeAndReleaseSession(session);
                MediaRoutingService.INSTANCE.stopBusyTone();
                MediaRoutingService.INSTANCE.stopRingTone();
                SoundService.INSTANCE.stopRingBackTone();
                MediaRoutingService.INSTANCE.initCallEndSound(R.raw.call_drop);
                MediaRoutingService.INSTANCE.startEndCallSound();
                MediaRoutingService.INSTANCE.stopOnHoldSound();
                MediaRoutingService.INSTANCE.routTerminated();
                SystemServiceManager.INSTANCE.releasePowerLock();
                stopOnForegroundService(ctx);
                broadcastUIEvent(new ZangiUIEventArgs(eventArgs.getSessionId(), ZangiUIEventTypes.NO_AUDIO, session.getMediaType(), eventArgs.getPhrase(), session.buildAVSessionUI()));
                break;
            case REMOTE_HOLD:
                Log.i(TAG, "PING-PONG OnRtmpEvent handleInviteEvent REMOTE_HOLD Session iD = " + session.getId());
                // The hold sound plays on remote hold only if this side is not already holding, so
                // each side's hold is not signalled twice.
                if (!session.isLocalHold()) {
                    MediaRoutingService.INSTANCE.initOnHoldSound(R.raw.hold);
                    MediaRoutingService.INSTANCE.startOnHoldSound();
                }
                broadcastUIEvent(new ZangiUIEventArgs(eventArgs.getSessionId(), ZangiUIEventTypes.REMOTE_HOLD, session.getMediaType(), eventArgs.getPhrase(), session.buildAVSessionUI()));
                break;
            case REMOTE_RESUME:
                Log.i(TAG, "PING-PONG OnRtmpEvent handleInviteEvent REMOTE_RESUME Session iD = " + session.getId());
                // Remote resume stops the hold sound without checking local hold, so any hold tone
                // ends here.
                MediaRoutingService.INSTANCE.stopOnHoldSound();
                broadcastUIEvent(new ZangiUIEventArgs(eventArgs.getSessionId(), ZangiUIEventTypes.REMOTE_RESUME, session.getMediaType(), eventArgs.getPhrase(), session.buildAVSessionUI()));
                break;
            case LOCAL_HOLD_OK:
                Log.i(TAG, "PING-PONG OnRtmpEvent handleInviteEvent LOCAL_HOLD_OK Session iD = " + session.getId());
                // Once local hold is confirmed, the hold sound is stopped here too, so no hold
                // sound plays while this side holds.
                MediaRoutingService.INSTANCE.stopOnHoldSound();
                broadcastUIEvent(new ZangiUIEventArgs(eventArgs.getSessionId(), ZangiUIEventTypes.LOCAL_HOLD_OK, session.getMediaType(), eventArgs.getPhrase(), session.buildAVSessionUI()));
                break;
            case LOCAL_RESUME_OK:
                Log.i(TAG, "PING-PONG OnRtmpEvent handleInviteEvent LOCAL_RESUME_OK Session iD = " + session.getId());
                // After a local resume, the hold sound comes back if the remote side is still
                // holding. For example, with both sides on hold, resuming locally restarts the
                // tone until REMOTE_RESUME stops it.
                if (session.isRemoteHold()) {
                    MediaRoutingService.INSTANCE.initOnHoldSound(R.raw.hold);
                    MediaRoutingService.INSTANCE.startOnHoldSound();
                }
                broadcastUIEvent(new ZangiUIEventArgs(eventArgs.getSessionId(), ZangiUIEventTypes.LOCAL_RESUME_OK, session.getMediaType(), eventArgs.getPhrase(), session.buildAVSessionUI()));
                break;
            // Only broadcast to the UI; no sound, routing or lock changes.
            case INFO:
                Log.i(TAG, "PING-PONG OnRtmpEvent handleInviteEvent INFO Session iD = " + session.getId());
                if (ZangiMediaType.isAudioVideoType(mediaType)) {
                }
                broadcastUIEvent(new ZangiUIEventArgs(eventArgs.getSessionId(), ZangiUIEventTypes.INFO, session.getMediaType(), eventArgs.getPhrase(), session.buildAVSessionUI()));
                break;
            // TERMWAIT is handled exactly like TERMINATED: the session is closed and every tone is
            // stopped.
            case TERMINATED:
            case TERMWAIT:
                Log.i(TAG, "PING-PONG OnRtmpEvent handleInviteEvent TERMINATED Session iD = " + session.getId());
                AVSession.Companion.closeAndReleaseSession(session);
                MediaRoutingService.INSTANCE.stopBusyTone();
                MediaRoutingService.INSTANCE.stopRingTone();
                SoundService.INSTANCE.stopRingBackTone();
                MediaRoutingService.INSTANCE.stopOnHoldSound();
                // The hang-up sound plays only when isLocalCall is false; local calls end
                // silently.
                if (!session.isLocalCall()) {
                    MediaRoutingService.INSTANCE.initCallEndSound(R.raw.hang_up);
                    MediaRoutingService.INSTANCE.startEndCallSound();
                }
                MediaRoutingService.INSTANCE.routTerminated();
                SystemServiceManager.INSTANCE.releasePowerLock();
                stopOnForegroundService(ctx);
                broadcastUIEvent(new ZangiUIEventArgs(eventArgs.getSessionId(), ZangiUIEventTypes.TERMINATED, session.getMediaType(), eventArgs.getPhrase(), session.buildAVSessionUI()));
                break;
            // Same teardown as TERMINATED, but it uses the drop sound instead of the hang-up
            // sound, still only when isLocalCall is false.
            case INCOMPLETEADDRESS:
                Log.i(TAG, "PING-PONG OnRtmpEvent handleInviteEvent INCOMPLETEADDRESS Session iD = " + session.getId());
                AVSession.Companion.closeAndReleaseSession(session);
                MediaRoutingService.INSTANCE.stopBusyTone();
                MediaRoutingService.INSTANCE.stopRingTone();
                SoundService.INSTANCE.stopRingBackTone();
                MediaRoutingService.INSTANCE.stopOnHoldSound();
                if (!session.isLocalCall()) {
                    MediaRoutingService.INSTANCE.initCallEndSound(R.raw.call_drop);
                    MediaRoutingService.INSTANCE.startEndCallSound();
                }
                MediaRoutingService.INSTANCE.routTerminated();
                SystemServiceManager.INSTANCE.releasePowerLock();
                stopOnForegroundService(ctx);
                broadcastUIEvent(new ZangiUIEventArgs(eventArgs.getSessionId(), ZangiUIEventTypes.INCOMPLETEADDRESS, session.getMediaType(), eventArgs.getPhrase(), session.buildAVSessionUI()));
                break;
            // This teardown leaves any busy tone alone and plays the drop sound whether or not the
            // call is local.
            case CLOSE_ANSWERING:
                Log.i(TAG, "PING-PONG OnRtmpEvent handleInviteEvent CLOSE_ANSWERING Session iD = " + session.getId());
                AVSession.Companion.closeAndReleaseSession(session);
                MediaRoutingService.INSTANCE.stopRingTone();
                SoundService.INSTANCE.stopRingBackTone();
                MediaRoutingService.INSTANCE.initCallEndSound(R.raw.call_drop);
                MediaRoutingService.INSTANCE.startEndCallSound();
                MediaRoutingService.INSTANCE.stopOnHoldSound();
                MediaRoutingService.INSTANCE.routTerminated();
                SystemServiceManager.INSTANCE.releasePowerLock();
                stopOnForegroundService(ctx);
                // One CLOSE_ANSWERING event becomes one of two UI events, depending on the
                // session's direction: outgoing sessions get the outgoing variant and all others
                // get the incoming one.
                if (session.isOutgoing()) {
                    broadcastUIEvent(new ZangiUIEventArgs(eventArgs.getSessionId(), ZangiUIEventTypes.CLOSE_ANSWERING_OUTGOING, session.getMediaType(), eventArgs.getPhrase(), session.buildAVSessionUI()));
                } else {
                    broadcastUIEvent(new ZangiUIEventArgs(eventArgs.getSessionId(), ZangiUIEventTypes.CLOSE_ANSWERING_INCOMING, session.getMediaType(), eventArgs.getPhrase(), session.buildAVSessionUI()));
                }
                break;
            // Same teardown as CLOSE_ANSWERING, with a single UI event type.
            case CLOSE_CALL_RESULT:
                Log.i(TAG, "PING-PONG OnRtmpEvent handleInviteEvent CLOSE_CALL_RESULT Session iD = " + session.getId());
                AVSession.Companion.closeAndReleaseSession(session);
                MediaRoutingService.INSTANCE.stopRingTone();
                SoundService.INSTANCE.stopRingBackTone();
                MediaRoutingService.INSTANCE.initCallEndSound(R.raw.call_drop);
                MediaRoutingService.INSTANCE.startEndCallSound();
                MediaRoutingService.INSTANCE.stopOnHoldSound();
                MediaRoutingService.INSTANCE.routTerminated();
                SystemServiceManager.INSTANCE.releasePowerLock();
                stopOnForegroundService(ctx);
                broadcastUIEvent(new ZangiUIEventArgs(eventArgs.getSessionId(), ZangiUIEventTypes.CLOSE_CALL_RESULT, session.getMediaType(), eventArgs.getPhrase(), session.buildAVSessionUI()));
                break;
            // Only forwarded to the UI; no local state changes here.
            case RESULT_CALL:
                Log.i(TAG, "PING-PONG OnRtmpEvent handleInviteEvent RESULT_CALL Session iD = " + session.getId());
                broadcastUIEvent(new ZangiUIEventArgs(eventArgs.getSessionId(), ZangiUIEventTypes.RESULT_CALL, session.getMediaType(), eventArgs.getPhrase(), session.buildAVSessionUI()));
                break;
            case NOCREDIT:
                // The AV call notification is cancelled before teardown. Unlike the other failure
                // paths, the ringtone and busy tone are not stopped here.
                Engine.getInstance().cancelAVCallNotif();
                SoundService.INSTANCE.stopRingBackTone();
                AVSession.Companion.closeAndReleaseSession(session);
                MediaRoutingService.INSTANCE.initCallEndSound(R.raw.call_drop);
                MediaRoutingService.INSTANCE.startEndCallSound();
                MediaRoutingService.INSTANCE.stopOnHoldSound();
                MediaRoutingService.INSTANCE.routTerminated();
                SystemServiceManager.INSTANCE.releasePowerLock();
                stopOnForegroundService(ctx);
                broadcastUIEvent(new ZangiUIEventArgs(eventArgs.getSessionId(), ZangiUIEventTypes.NOCREDIT, session.getMediaType(), eventArgs.getPhrase(), session.buildAVSessionUI()));
                break;
            // The most complete teardown: it stops busy tone, ringtone, ringback and hold sound,
            // then plays the drop sound.
            case FAILED:
                Log.i(TAG, "PING-PONG OnRtmpEvent handleInviteEvent FAILED Session iD = " + session.getId());
                AVSession.Companion.closeAndReleaseSession(session);
                MediaRoutingService.INSTANCE.stopBusyTone();
                MediaRoutingService.INSTANCE.stopRingTone();
                SoundService.INSTANCE.stopRingBackTone();
                MediaRoutingService.INSTANCE.initCallEndSound(R.raw.call_drop);
                MediaRoutingService.INSTANCE.startEndCallSound();
                MediaRoutingService.INSTANCE.stopOnHoldSound();
                MediaRoutingService.INSTANCE.routTerminated();
                SystemServiceManager.INSTANCE.releasePowerLock();
                stopOnForegroundService(ctx);
                broadcastUIEvent(new ZangiUIEventArgs(eventArgs.getSessionId(), ZangiUIEventTypes.FAILED, session.getMediaType(), eventArgs.getPhrase(), session.buildAVSessionUI()));
                break;
            // The session is closed for every media type, but the busy tone replaces the alerting
            // sounds only for audio and video calls.
            case BUSY:
                Log.i(TAG, "PING-PONG OnRtmpEvent handleInviteEvent BUSY Session iD = " + session.getId());
                AVSession.Companion.closeAndReleaseSession(session);
                if (ZangiMediaType.isAudioVideoType(mediaType)) {
                    SoundService.INSTANCE.stopRingBackTone();
                    MediaRoutingService.INSTANCE.stopRingTone();
                    // The busy tone is left playing after this branch; it is stopped later by the
                    // next INCOMING, OUTGOING or teardown path that calls stopBusyTone.
                    MediaRoutingService.INSTANCE.startBusyTone();
                }
                // The power lock and foreground state are released regardless of media type,
                // unlike the guarded block in the next case.
                SystemServiceManager.INSTANCE.releasePowerLock();
                stopOnForegroundService(ctx);
                broadcastUIEvent(new ZangiUIEventArgs(eventArgs.getSessionId(), ZangiUIEventTypes.BUSY, session.getMediaType(), eventArgs.getPhrase(), session.buildAVSessionUI()));
                break;
            // Five event types share one teardown and differ only in the UI event they map to.
            case UNAVAILABLE:
            case CALL_FAILED:
            case SERVER_FAILURE:
            case OTHER:
            case OFF_NET_OUT_CALL_IS_BLOCKED:
                Log.i(TAG, "PING-PONG OnRtmpEvent handleInviteEvent UNAVAILABLE Session iD = " + session.getId());
                // Only audio and video calls are torn down here. For other media the session stays
                // open and only the UI event below is sent.
                if (ZangiMediaType.isAudioVideoType(mediaType)) {
                    AVSession.Companion.closeAndReleaseSession(session);
                    SoundService.INSTANCE.stopRingBackTone();
                    MediaRoutingService.INSTANCE.stopRingTone();
                    MediaRoutingService.INSTANCE.stopOnHoldSound();
                    MediaRoutingService.INSTANCE.initCallEndSound(R.raw.call_drop);
                    MediaRoutingService.INSTANCE.startEndCallSound();
                    MediaRoutingService.INSTANCE.routTerminated();
                    Engine.getInstance();
                    // When a main activity exists, the keyguard-dismiss flag is cleared from its
                    // window so the lock screen behaves normally again after the failed call.
                    if (ZangiEngine.getMainActivity() != null) {
                        Engine.getInstance();
                        ZangiEngine.getMainActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                    }
                    SystemServiceManager.INSTANCE.releasePowerLock();
                    stopOnForegroundService(ctx);
                }

                // Maps the event type to a UI type. UNAVAILABLE, OTHER, SERVER_FAILURE and
                // OFF_NET_OUT_CALL_IS_BLOCKED keep their own names, while CALL_FAILED matches none
                // of them and reaches the final branch, which sends CALL_FAILED.
                if (eventArgs.getEventType().equals(InviteEventTypes.UNAVAILABLE)) {
                    broadcastUIEvent(new ZangiUIEventArgs(eventArgs.getSessionId(), ZangiUIEventTypes.UNAVAILABLE, session.getMediaType(), eventArgs.getPhrase(), session.buildAVSessionUI()));
                } else if (eventArgs.getEventType().equals(InviteEventTypes.OTHER)) {
                    broadcastUIEvent(new ZangiUIEventArgs(eventArgs.getSessionId(), ZangiUIEventTypes.OTHER, session.getMediaType(), eventArgs.getPhrase(), session.buildAVSessionUI()));
                } else if (eventArgs.getEventType().equals(InviteEventTypes.SERVER_FAILURE)) {
                    broadcastUIEvent(new ZangiUIEventArgs(eventArgs.getSessionId(), ZangiUIEventTypes.SERVER_FAILURE, session.getMediaType(), eventArgs.getPhrase(), session.buildAVSessionUI()));
                } else if (eventArgs.getEventType() == InviteEventTypes.OFF_NET_OUT_CALL_IS_BLOCKED) {
                    broadcastUIEvent(new ZangiUIEventArgs(eventArgs.getSessionId(), ZangiUIEventTypes.OFF_NET_OUT_CALL_IS_BLOCKED, session.getMediaType(), eventArgs.getPhrase(), session.buildAVSessionUI()));
                } else {
                    // Only CALL_FAILED can arrive here, since every other case label sharing this
                    // branch is matched above.
                    broadcastUIEvent(new ZangiUIEventArgs(eventArgs.getSessionId(), ZangiUIEventTypes.CALL_FAILED, session.getMediaType(), eventArgs.getPhrase(), session.buildAVSessionUI()));
                }

                break;
            // Same guarded teardown as the UNAVAILABLE group, but it always broadcasts NOT_FOUND.
            case NOT_FOUND:
                Log.i(TAG, "PING-PONG OnRtmpEvent handleInviteEvent NOT_FOUND Session iD = " + session.getId());
                if (ZangiMediaType.isAudioVideoType(mediaType)) {
                    AVSession.Companion.closeAndReleaseSession(session);
                    SoundService.INSTANCE.stopRingBackTone();
                    MediaRoutingService.INSTANCE.stopRingTone();
                    MediaRoutingService.INSTANCE.stopOnHoldSound();
                    MediaRoutingService.INSTANCE.initCallEndSound(R.raw.call_drop);
                    MediaRoutingService.INSTANCE.startEndCallSound();
                    MediaRoutingService.INSTANCE.routTerminated();
                    Engine.getInstance();
                    if (ZangiEngine.getMainActivity() != null) {
                        Engine.getInstance();
                        ZangiEngine.getMainActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                    }
                    SystemServiceManager.INSTANCE.releasePowerLock();
                    stopOnForegroundService(ctx);
                }
                broadcastUIEvent(new ZangiUIEventArgs(eventArgs.getSessionId(), ZangiUIEventTypes.NOT_FOUND, session.getMediaType(), eventArgs.getPhrase(), session.buildAVSessionUI()));
                break;
            // Same guarded teardown again, this time broadcasting REQUEST_TIME_OUT whatever the
            // media type.
            case REQUEST_TIME_OUT:
                Log.i(TAG, "PING-PONG OnRtmpEvent handleInviteEvent REQUEST_TIME_OUT Session iD = " + session.getId());
                if (ZangiMediaType.isAudioVideoType(mediaType)) {
                    AVSession.Companion.closeAndReleaseSession(session);
                    SoundService.INSTANCE.stopRingBackTone();
                    MediaRoutingService.INSTANCE.stopRingTone();
                    MediaRoutingService.INSTANCE.stopOnHoldSound();
                    MediaRoutingService.INSTANCE.initCallEndSound(R.raw.call_drop);
                    MediaRoutingService.INSTANCE.startEndCallSound();
                    MediaRoutingService.INSTANCE.routTerminated();
                    if (ZangiEngine.getMainActivity() != null) {
                        ZangiEngine.getMainActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                    }
                    SystemServiceManager.INSTANCE.releasePowerLock();
                    stopOnForegroundService(ctx);
                }
                broadcastUIEvent(new ZangiUIEventArgs(eventArgs.getSessionId(), ZangiUIEventTypes.REQUEST_TIME_OUT, session.getMediaType(), eventArgs.getPhrase(), session.buildAVSessionUI()));
                break;
            // Event types without a case are ignored: no sound, routing or UI broadcast.
            default:
                break;
        }
    }

    /**
     * Every received intent goes straight to handleInviteEvent; the intent action is not checked.
     */
    @Override
    public void onReceive(Context ctx, Intent intent) {
        Log.d(TAG, "!!!!!Handle Invite");
        handleInviteEvent(intent, ctx);
    }

    /**
     * Promotes the service only on the first call while not in the foreground. Later calls are
     * ignored even with a different id or notification, until stopOnForegroundService resets the
     * flag.
     */
    public void startOnForegroundService(Context ctx, int notificationId, Notification notification) {
        // The flag is set before startForeground, so a second request made during this call is
        // also ignored.
        if (!onForegroundMode) {
            Log.i(TAG, "startOnForegroundService OK");
            onForegroundMode = true;
            mNativeServiceInstance.startForeground(notificationId, notification);
        }
    }

    /**
     * Demotes the service only when this receiver promoted it, so every teardown branch can call
     * it safely even after an earlier branch has already stopped.
     */
    public void stopOnForegroundService(Context ctx) {
        if (onForegroundMode) {
            Log.i(TAG, "stopOnForegroundService OK");
            onForegroundMode = false;
            // Passing true removes the notification as well as ending foreground mode, so a later
            // start must supply a new notification.
            mNativeServiceInstance.stopForeground(true);
        }
    }

}
