package com.zalrebex.project.start;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalrebex.project.stubs.StubSettings;
import com.zalrebex.project.stubs.server.StubApiServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Another user of the app on another device, for tests: signs up at the stand-in
 * server with a PIN and talks through the relay as that device's engine would.
 */
public final class Peer {
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final AtomicInteger NEXT = new AtomicInteger(new Random().nextInt(900000));
    public final String number;
    private final String token;
    /** The first name this user's profile carries in its messages ("chat|syncProfile"); null for none. */
    private String firstName;
    private final List<Map<String, Object>> received = new ArrayList<>();

    private Peer(String number, String token) {
        this.number = number;
        this.token = token;
    }

    /** Signs the number up at the stand-in server with the PIN it "sent by SMS". */
    public static Peer signUp(String number) throws IOException {
        StubApiServer.startIfNeeded();
        post("/api/get_verify", "username=" + number);
        String pin = StubApiServer.get().pinSentTo(number);
        Map<String, Object> result = JSON.readValue(post("/api/sign_in_vn", "username=" + number + "&verifyCode=" + pin),
                new TypeReference<Map<String, Object>>() { });
        return new Peer(number, String.valueOf(((Map<?, ?>) result.get("body")).get("accessToken")));
    }

    /** From now on this user's messages carry its profile with this first name. */
    public Peer named(String firstName) {
        this.firstName = firstName;
        return this;
    }

    /** A new Armenian mobile number (37491 and six digits) for each call. */
    public static String freshNumber() {
        return "37491" + String.format("%06d", NEXT.incrementAndGet() % 1000000);
    }

    /** A text message (signalling event 301) to a user or a group; returns its id. */
    public String sendText(String to, String text) throws IOException {
        return sendMessage(to, "TXT", text, "");
    }

    /**
     * A message (event 301) of a msgType, e.g. "KICK_ROOM" with the removed member's number as
     * msgInfo; returns its id.
     */
    public String sendMessage(String to, String msgType, String text, String msgInfo) throws IOException {
        return sendMessage(to, msgType, text, msgInfo, null);
    }

    /**
     * A message about another one (rel: its id), e.g. "EDITE_MSG" with the new text, "DELETE_MSG"
     * with this user's number as msgInfo, or "REACT" with an emoji; returns its id.
     */
    public String sendMessage(String to, String msgType, String text, String msgInfo, String rel) throws IOException {
        Map<String, Object> message = new LinkedHashMap<>();
        long time = System.currentTimeMillis();
        message.put("msgId", "msgId" + number.substring(number.length() - 4) + String.format("%013d", time));
        message.put("from", number);
        message.put("to", to);
        message.put("msg", text);
        message.put("msgType", msgType);
        message.put("msgInfo", msgInfo);
        message.put("time", String.valueOf(time));
        if (rel != null) {
            message.put("rel", rel);
        }
        message.put("type", (to.startsWith("gid") ? "groupchat" : "chat") + (firstName == null ? "" : "|syncProfile"));
        if (firstName != null) {
            message.put("firstName", firstName);
            message.put("lastName", "");
        }
        send(to, 301, 0, message);
        return (String) message.get("msgId");
    }

    /** A new group this user owns, with these members, as its app would create it; returns its uid. */
    public String createGroup(String title, String... members) throws IOException {
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("roomUid", "gid" + System.currentTimeMillis() + "-" + number);
        group.put("title", title);
        group.put("description", "");
        group.put("members", Arrays.asList(members));
        group.put("admins", new ArrayList<>());
        post("/signal/group_create", form("user", number, "token", token, "payload", JSON.writeValueAsString(group)));
        return (String) group.get("roomUid");
    }

    /** A member's role in a group room this user owns (2 admin, 3 member), as its group settings ask the engine. */
    public void changeRole(String room, String member, int role) throws IOException {
        Map<String, Object> request = new LinkedHashMap<>();
        request.put("requestId", "1");
        request.put("room_name", room);
        request.put("command", 1);
        request.put("role", role);
        request.put("members", Arrays.asList(member));
        post("/signal/room_request", form("user", number, "token", token, "payload", JSON.writeValueAsString(request)));
    }

    /** A group call in a group room, as this device's engine starts it; returns the call (its "callId"). */
    public Map<String, Object> callGroup(String room) throws IOException {
        Map<String, Object> request = new LinkedHashMap<>();
        request.put("roomName", room);
        request.put("from", number);
        return JSON.readValue(post("/signal/conference_create", form("user", number, "token", token, "payload", JSON.writeValueAsString(request))),
                new TypeReference<Map<String, Object>>() { });
    }

    /**
     * A request of this device's audio conference client in a group call's audio: "join", "leave",
     * or "property" with "propertyId" and "value"; the call's events come to this user as event 500.
     */
    public Map<String, Object> audioConference(String callId, String action, Object... pairs) throws IOException {
        Map<String, Object> request = new LinkedHashMap<>();
        request.put("callId", callId);
        request.put("action", action);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            request.put(String.valueOf(pairs[i]), pairs[i + 1]);
        }
        return JSON.readValue(post("/signal/audio_conference", form("user", number, "token", token, "payload", JSON.writeValueAsString(request))),
                new TypeReference<Map<String, Object>>() { });
    }

    /** A receipt for a message: delivered (302, 0) or seen (310, 19). */
    public void receipt(String to, int eventType, int subType, String msgId) throws IOException {
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("msgId", msgId);
        status.put("from", number);
        send(to, eventType, subType, status);
    }

    /** A call to a user (event 122, "audio" or "video"), as this device's engine places it; returns its id. */
    public String call(String to, String callType) throws IOException {
        String callId = java.util.UUID.randomUUID().toString();
        Map<String, Object> call = new LinkedHashMap<>();
        call.put("callId", callId);
        call.put("from", number);
        call.put("callType", callType);
        send(to, 122, 0, call);
        return callId;
    }

    /** An event of a call to the other side: accept (125), end (127) or decline (128). */
    public void callEvent(String to, int eventType, String callId) throws IOException {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("callId", callId);
        event.put("from", number);
        send(to, eventType, 0, event);
    }

    private void send(String to, int eventType, int subType, Map<String, Object> payload) throws IOException {
        post("/signal/send", form("user", number, "token", token, "to", to, "eventType", String.valueOf(eventType),
                "subType", String.valueOf(subType), "payload", JSON.writeValueAsString(payload)));
    }

    /** Waits up to ten seconds for an event of this type (and sub type) and returns its payload. */
    public Map<String, Object> await(int eventType, int subType) throws IOException {
        return await(eventType, subType, null);
    }

    /** Waits for a message (event 301) of this msgType, e.g. "KICK_ROOM", skipping others. */
    public Map<String, Object> awaitMessage(String msgType) throws IOException {
        return await(301, 0, msgType);
    }

    private Map<String, Object> await(int eventType, int subType, String msgType) throws IOException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (Map<String, Object> event : received) {
                if (((Number) event.get("eventType")).intValue() == eventType && ((Number) event.get("subType")).intValue() == subType) {
                    Map<String, Object> payload = JSON.readValue((String) event.get("payload"), new TypeReference<Map<String, Object>>() { });
                    if (msgType == null || msgType.equals(payload.get("msgType"))) {
                        received.remove(event);
                        return payload;
                    }
                }
            }
            received.addAll(JSON.readValue(post("/signal/poll", form("user", number, "token", token)),
                    new TypeReference<List<Map<String, Object>>>() { }));
        }
        return null;
    }

    private static String form(String... pairs) {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
        }
        return body.toString();
    }

    private static String post(String path, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(StubSettings.baseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
