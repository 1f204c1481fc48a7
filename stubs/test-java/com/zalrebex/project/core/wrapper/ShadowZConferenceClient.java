package com.zalrebex.project.core.wrapper;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalrebex.project.core.wrapper.sdk.IZConferenceListener;
import com.zalrebex.project.core.wrapper.sdk.ZConferenceClient;
import com.zalrebex.project.core.wrapper.sdk.ZConferenceParticipant;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the engine's native audio conference client (ZConferenceClient's native methods),
 * as a Robolectric shadow registered in robolectric.properties beside ShadowProjectWrapper. Through
 * the engine's signalling session (ShadowProjectWrapper.audioConference) it asks the stand-in
 * server to create, join and leave the audio call of a group call, and hands the sender's
 * properties (setProperty), numbers (intToAll, intToParticipant) and texts (stringToParticipant)
 * on to the others in the call. The answers come back to the app's IZConferenceListener, and so
 * do the others' events, which the engine's session delivers here (deliver): who joined and left,
 * a property changed, a number or text received. The first audio is reported once another member
 * is in the call with this one. It plays and records no sound: getAudio gives none, sendAudio
 * sends none.
 */
@Implements(ZConferenceClient.class)
public class ShadowZConferenceClient {

    private static final ObjectMapper JSON = new ObjectMapper();
    /** The audio sampling rate reported on joining (the engine's audio rate). */
    private static final int AUDIO_SAMPLING = 16000;

    /** The conference client of the moment: the last one made, until it is closed. */
    private static volatile ShadowZConferenceClient current;

    private IZConferenceListener listener;
    private volatile String callId;
    private volatile boolean firstAudio;

    @Implementation
    protected long init(IZConferenceListener listener) {
        this.listener = listener;
        current = this;
        return 1;
    }

    @Implementation
    protected void createAudioCall(String audioCallId, String participantName) {
        callId = audioCallId;
        new Thread(() -> {
            boolean created = request("action", "create") != null;
            listener.responseCreateAudioCall(audioCallId, 0, created ? 0 : 1);
        }, "stub-conference-create").start();
    }

    @Implementation
    protected void joinAudioCall(String audioCallId, String participantName) {
        callId = audioCallId;
        new Thread(() -> {
            Map<String, Object> answer = request("action", "join");
            if (answer == null) {
                listener.responseJoinAudioCall(0, null, 1);
                return;
            }
            List<ZConferenceParticipant> participants = participants(answer.get("participants"));
            listener.responseJoinAudioCall(AUDIO_SAMPLING, participants.toArray(new ZConferenceParticipant[0]), 0);
            if (participants.size() > 1) {
                reportFirstAudio();
            }
        }, "stub-conference-join").start();
    }

    @Implementation
    protected void leaveAudioCall() {
        if (callId == null) {
            return;
        }
        new Thread(() -> listener.responseLeaveAudioCall(request("action", "leave") != null ? 0 : 1),
                "stub-conference-leave").start();
    }

    @Implementation
    protected void close() {
        if (current == this) {
            current = null;
        }
    }

    @Implementation
    protected int getAudio(byte[] buffer) {
        return 0;
    }

    @Implementation
    protected void sendAudio(byte[] data) {
    }

    @Implementation
    protected void intToAll(int value) {
        request("action", "intToAll", "value", value);
    }

    @Implementation
    protected boolean intToParticipant(int value, String id) {
        return request("action", "int", "value", value, "to", id) != null;
    }

    @Implementation
    protected boolean stringToParticipant(String value, String id) {
        return request("action", "string", "value", value, "to", id) != null;
    }

    @Implementation
    protected boolean setProperty(int propertyId, String name, String value) {
        return request("action", "property", "propertyId", propertyId, "name", name, "value", value) != null;
    }

    /**
     * A request about this client's audio call; the server's answer, or null when it refused.
     */
    private Map<String, Object> request(Object... pairs) {
        if (callId == null) {
            return null;
        }
        Map<String, Object> request = new LinkedHashMap<>();
        request.put("callId", callId);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            request.put(String.valueOf(pairs[i]), pairs[i + 1]);
        }
        try {
            String answer = ShadowProjectWrapper.audioConference(JSON.writeValueAsString(request));
            return answer == null ? null : JSON.readValue(answer, new TypeReference<Map<String, Object>>() {
            });
        } catch (IOException e) {
            return null;
        }
    }

    private void reportFirstAudio() {
        if (!firstAudio) {
            firstAudio = true;
            listener.firstAudio();
        }
    }

    private static ZConferenceParticipant participant(Object value) {
        if (!(value instanceof Map)) {
            return null;
        }
        Map<?, ?> map = (Map<?, ?>) value;
        HashMap<Integer, String> properties = new HashMap<>();
        Object given = map.get("properties");
        if (given instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) given).entrySet()) {
                properties.put(Integer.valueOf(String.valueOf(entry.getKey())), String.valueOf(entry.getValue()));
            }
        }
        return new ZConferenceParticipant(((Number) map.get("id")).intValue(), String.valueOf(map.get("name")), properties);
    }

    private static List<ZConferenceParticipant> participants(Object value) {
        List<ZConferenceParticipant> list = new ArrayList<>();
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                list.add(participant(item));
            }
        }
        return list;
    }

    /**
     * An event of the audio call from the server (through the engine's session): it reaches the
     * listener of the client in that call.
     */
    static void deliver(String payload) throws IOException {
        ShadowZConferenceClient client = current;
        Map<String, Object> event = JSON.readValue(payload, new TypeReference<Map<String, Object>>() {
        });
        if (client == null || !String.valueOf(event.get("callId")).equals(client.callId)) {
            return;
        }
        IZConferenceListener listener = client.listener;
        ZConferenceParticipant sender = participant(event.get("sender"));
        List<ZConferenceParticipant> participants = participants(event.get("participants"));
        Object value = event.get("value");
        try {
            deliver(listener, client, String.valueOf(event.get("action")), sender, participants, event, value);
        } catch (RuntimeException e) {
            // as with the engine, an exception the app throws in its listener stays in the app
            e.printStackTrace();
        }
    }

    private static void deliver(IZConferenceListener listener, ShadowZConferenceClient client, String action, ZConferenceParticipant sender,
                                List<ZConferenceParticipant> participants, Map<String, Object> event, Object value) {
        switch (action) {
            case "join":
                listener.participantJoined(sender, participants, 0);
                client.reportFirstAudio();
                break;
            case "leave":
                listener.participantLeft(sender, participants, 0);
                break;
            case "property":
                listener.propertyUpdated(sender, sender, ((Number) event.get("propertyId")).intValue(), String.valueOf(value));
                break;
            case "intToAll":
                listener.receiveBroadcastInt(((Number) value).intValue(), sender);
                break;
            case "int":
                listener.receiveInt(((Number) value).intValue(), sender);
                break;
            case "string":
                listener.receiveString(String.valueOf(value), sender);
                break;
            default:
                break;
        }
    }

    /**
     * Between tests: no conference client is left over.
     */
    @Resetter
    public static void reset() {
        current = null;
    }
}
