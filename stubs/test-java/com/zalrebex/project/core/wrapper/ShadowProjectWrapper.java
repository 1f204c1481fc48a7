package com.zalrebex.project.core.wrapper;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalrebex.project.core.MessageEvent;
import com.zalrebex.project.core.RtmpEvent;
import com.zalrebex.project.stubs.StubSettings;
import com.zalrebex.project.stubs.server.StubApiServer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * STAND-IN for the native engine library "projectcore" (ProjectWrapper's native methods), as a
 * Robolectric shadow: the library is not rebuilt, so under Robolectric this class answers in its
 * place (register it with @Config(shadows = ShadowProjectWrapper.class) and instrument the package
 * com.zalrebex.project.core.wrapper). It
 * - answers every server address (getUrlByType) with an address on this machine (StubSettings),
 *   where StubApiServer runs (started by init if it is not running yet);
 * - opens the signalling session on start: it asks the app for the device's address
 *   (ProjectWrapper.getIpAddress), signs in at the relay with the account's number and
 *   token and reports tcp-connected and registration success (or failure) through the app's own
 *   RtmpCallback (ProjectWrapper.eventHandler);
 * - hands each sent message, receipt, typing notice and call event on to the addressed user (or group room)
 *   through the relay, has the relay make the room of a new group,
 *   and delivers what the relay holds for this user through ProjectWrapper.chatHandler (chat
 *   events) or eventHandler (call and status events), as the engine would; in a group call a
 *   member's answer or hang-up comes as the room's ROOM_CALL_JOIN / ROOM_CALL_LEAVE message;
 * - asks the server to join a room's running group call (the server calls this device into it);
 * - stands for the device's network too: networkDown breaks the session, networkUp lets the
 *   engine open it again, as it does by itself after any break.
 * Methods not written here keep Robolectric's default for native methods (they do nothing).
 */
@Implements(ProjectWrapper.class)
public class ShadowProjectWrapper {

    /** SignalingEventType codes the stand-in produces. */
    private static final int STATUS_SERVICE_CALL = 218;
    private static final int TCP_CONNECTED = 213;
    private static final int TCP_DISCONNECTED = 214;
    private static final int REGISTRATION_SUCCESS = 101;
    private static final int REGISTRATION_FAILURE = 103;
    private static final int TXT_MESSAGE = 301;
    private static final int TXT_MSG_DELIVERED = 302;
    private static final int RESULT_DLV_NOTIFY = 306;
    private static final int TXT_MSG_SERVER_RECEIVED = 307;
    private static final int INST_MESSAGE = 310;
    private static final int TRANSFER_FILE_PATHS = 328;
    private static final int INST_RESULT_MESSAGE = 311;
    private static final int CALL_INCOMING = 122;
    private static final int CALL_RINGING = 124;
    private static final int CALL_ACCEPTED = 125;
    private static final int CALL_CLOSED = 127;
    private static final int CALL_DECLINE = 128;
    private static final int CALL_REMOTE_HOLD = 142;
    private static final int CALL_REMOTE_UNHOLD = 143;
    private static final int CALL_PRICE = 105;
    private static final int STATUS_AUDIO = 212;
    private static final int INST_SEEN = 19;
    private static final int INST_COMPOSING = 3;
    private static final int INST_PAUSED = 4;
    private static final int INST_RECORDING = 38;
    private static final int INST_SENDING = 39;
    private static final int STATUS_LIST = 321;
    private static final int GROUP_CREATE = 7;

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final Map<String, String> PLAIN_VALUES = new HashMap<>();

    static {
        PLAIN_VALUES.put("ENGINE_VERSION", "4.7.2");
        PLAIN_VALUES.put("PREFIX", "zz");
        PLAIN_VALUES.put("APP_NAME", "Messenger");
        PLAIN_VALUES.put("HOST_NAME", StubSettings.host());
        PLAIN_VALUES.put("PROTIME_SIP", StubSettings.host());
    }

    private static volatile String user;
    private static volatile String token;
    private static volatile boolean connected;
    private static volatile Thread poller;
    private static volatile long lastPacketTime;

    @Implementation
    protected static void init(String storagePath, String packageName) {
        try {
            StubApiServer.startIfNeeded();
        } catch (IOException e) {
            // another process serves the address already
        }
    }

    /**
     * The address of a UrlConfigType: plain values for the few that are not addresses, the base
     * address for BASE_LINK, and "/api/" + the type name for the others.
     */
    @Implementation
    protected static String getUrlByType(int type) {
        String name = com.zalrebex.project.core.configfile.UrlConfigType.values()[type].name();
        String plain = PLAIN_VALUES.get(name);
        if (plain != null) {
            return plain;
        }
        if (name.equals("BUY_PACKAGE")) {
            // the package's id goes into the address (ZangiHTTPServices.buyPackage formats it in)
            return StubSettings.baseUrl() + "/api/buy_package/%s";
        }
        if (name.equals("BASE_LINK") || name.equals("SITE_BASE_URL")) {
            return StubSettings.baseUrl() + "/api/";
        }
        return StubSettings.baseUrl() + "/api/" + name.toLowerCase(Locale.ROOT);
    }

    private static String post(String action, Map<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), StandardCharsets.UTF_8));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(StubSettings.baseUrl() + "/signal/" + action).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        int code = connection.getResponseCode();
        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                data.write(buffer, 0, len);
            }
            in.close();
        }
        String text = data.toString(StandardCharsets.UTF_8);
        if (code >= 400) {
            throw new IOException(code + " " + text);
        }
        return text;
    }

    private static Map<String, String> session() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("user", user);
        params.put("token", token);
        return params;
    }

    /**
     * An event handed to the app's call/status callback. As with the native engine, an exception
     * the app throws in its callback stays in the app: the engine goes on with its session.
     */
    private static void toApp(RtmpEvent event) {
        try {
            ProjectWrapper.eventHandler(event);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * A chat event handed to the app's chat callback, in the same way.
     */
    private static void toApp(MessageEvent event) {
        try {
            ProjectWrapper.chatHandler(event);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private static void registrationEvent(int type, String messageType, String settings, long time) {
        registrationEvent(type, messageType, settings, time, 1);
    }

    private static void registrationEvent(int type, String messageType, String settings, long time, int isXmppConnect) {
        byte[] message = messageType == null ? null : messageType.getBytes(StandardCharsets.UTF_8);
        byte[] settingsBytes = settings == null ? null : settings.getBytes(StandardCharsets.UTF_8);
        toApp(new RtmpEvent(message, null, null, null, null, null, null, null, settingsBytes, null, 0,
                type, 0, time, 0, null, null, null, 0, isXmppConnect, 0));
    }

    /**
     * Registration: the arguments are (host, port, user, token, ...) as RegistrationSession passes
     * them. Returns 0 when the session opened.
     */
    @Implementation
    protected static int start(String server, int port, String displayName, String login, String password, String francno,
                               String domain, String protocol, String xmlrpcUrl, String tnUrl, String temporaryTnUrl,
                               String storagePath, int transport, int regTimeout, int keepAlive, int options, int flags) {
        user = displayName;
        token = login;
        new Thread(ShadowProjectWrapper::login, "stub-engine-register").start();
        return 0;
    }

    /**
     * Signs in at the relay with the session's user and token. Success is reported twice, as the
     * engine does: the registration (isXmppConnect 1, with the "OK" the registration screens wait
     * for), then the messaging session (isXmppConnect 0, after which the app does its post-connect
     * work: crypt keys, contacts, and sending again what waits in its pending queue).
     */
    private static void login() {
        // the session is opened from the device's address, which the engine asks of the app (the
        // app checks its network for it)
        ProjectWrapper.getIpAddress();
        try {
            String answer = post("login", session());
            Map<String, Object> body = JSON.readValue(answer, new TypeReference<Map<String, Object>>() {
            });
            connected = true;
            lastPacketTime = System.currentTimeMillis();
            registrationEvent(TCP_CONNECTED, null, null, 0);
            Map<String, Object> settings = new LinkedHashMap<>();
            settings.put("premium", body.get("premium"));
            long time = ((Number) body.get("time")).longValue();
            registrationEvent(REGISTRATION_SUCCESS, "OK", JSON.writeValueAsString(settings), time, 1);
            registrationEvent(REGISTRATION_SUCCESS, null, JSON.writeValueAsString(settings), time, 0);
            startPolling();
        } catch (IOException e) {
            connected = false;
            registrationEvent(REGISTRATION_FAILURE, e.getMessage(), null, 0);
        }
    }

    /**
     * The outside world: this device loses its network. The session to the relay breaks, and the
     * engine reports the disconnect; nothing goes out or comes in until networkUp.
     */
    public static void networkDown() {
        synchronized (ShadowProjectWrapper.class) {
            connected = false;
            poller = null;
        }
        registrationEvent(TCP_DISCONNECTED, null, null, 0);
    }

    /**
     * The network is back: the engine opens the session of the signed-in user again by itself,
     * as after any break.
     */
    public static void networkUp() {
        if (user != null && !connected) {
            new Thread(ShadowProjectWrapper::login, "stub-engine-reconnect").start();
        }
    }

    private static synchronized void startPolling() {
        if (poller != null && poller.isAlive()) {
            return;
        }
        Thread thread = new Thread(() -> {
            while (connected && poller == Thread.currentThread()) {
                try {
                    String answer = post("poll", session());
                    if (poller != Thread.currentThread()) {
                        break;
                    }
                    List<Map<String, Object>> events = JSON.readValue(answer, new TypeReference<List<Map<String, Object>>>() {
                    });
                    for (Map<String, Object> event : events) {
                        deliver(event);
                    }
                } catch (IOException e) {
                    if (poller == Thread.currentThread()) {
                        connected = false;
                        registrationEvent(TCP_DISCONNECTED, null, null, 0);
                    }
                }
            }
        }, "stub-engine-poll");
        thread.setDaemon(true);
        poller = thread;
        thread.start();
    }

    /**
     * One relayed event reaches the app: chat events as MessageEvents, the rest as RtmpEvents.
     */
    private static void deliver(Map<String, Object> event) throws IOException {
        lastPacketTime = System.currentTimeMillis();
        int type = ((Number) event.get("eventType")).intValue();
        int subType = ((Number) event.get("subType")).intValue();
        String payload = (String) event.get("payload");
        byte[] bytes = payload == null ? null : payload.getBytes(StandardCharsets.UTF_8);
        if (type == AUDIO_CONFERENCE) {
            ShadowZConferenceClient.deliver(payload);
        } else if (type == STATUS_SERVICE_CALL) {
            toApp(new MessageEvent(bytes, bytes, type, subType));
        } else if (type > 300 && type < 330) {
            toApp(new MessageEvent(bytes, null, type, subType));
            if (type == TXT_MESSAGE) {
                Map<String, Object> message = JSON.readValue(payload, new TypeReference<Map<String, Object>>() {
                });
                // the sender learns that the message reached this device ("sender/room" in a group)
                relay(String.valueOf(message.get("from")).split("/")[0], TXT_MSG_DELIVERED, 0, status(message.get("msgId"), user));
            }
        } else {
            Map<String, Object> call = JSON.readValue(payload, new TypeReference<Map<String, Object>>() {
            });
            if (groupCallMember(type, call)) {
                return;
            }
            byte[] callId = String.valueOf(call.get("callId")).getBytes(StandardCharsets.UTF_8);
            byte[] from = String.valueOf(call.get("from")).getBytes(StandardCharsets.UTF_8);
            // a call's price comes as its message; "voip" marks a call the server places to or
            // from a phone number (call out, callback)
            byte[] message = type == CALL_PRICE ? JSON.writeValueAsBytes(call.get("price")) : null;
            if (type == CALL_INCOMING) {
                // known before the app hears of the call: it may answer at once (a group call does)
                rememberPeer(String.valueOf(call.get("callId")), String.valueOf(call.get("from")));
            }
            toApp(new RtmpEvent(message, from, from, callId, callId, null, null, null, null,
                    String.valueOf(call.get("callType")).getBytes(StandardCharsets.UTF_8), 0, type,
                    wallClock(), 0, 0, null, null, null, "1".equals(String.valueOf(call.get("voip"))) ? 1 : 0, 1, 0));
            if (type == CALL_ACCEPTED) {
                firstAudio(String.valueOf(call.get("callId")));
            }
            if (type == CALL_INCOMING) {
                relay(String.valueOf(call.get("from")), CALL_RINGING, 0, payloadOf("callId", call.get("callId"), "from", user));
            }
        }
    }

    /**
     * In a group call (its peer is "caller/room") a member's answer or hang-up reaches the others
     * as the group message the server sends the room, ROOM_CALL_JOIN or ROOM_CALL_LEAVE "from"
     * "member/room", with the call's id and the member's stream in its msgInfo; the engine hands it
     * to the app in place of the call event. The caller's own hang-up stays the call's end.
     */
    private static boolean groupCallMember(int type, Map<String, Object> call) throws IOException {
        String peer;
        synchronized (ShadowProjectWrapper.class) {
            peer = CALL_PEERS.get(String.valueOf(call.get("callId")));
        }
        String member = String.valueOf(call.get("from"));
        if (peer == null || !peer.contains("/") || (type != CALL_ACCEPTED && type != CALL_CLOSED)
                || (type == CALL_CLOSED && peer.startsWith(member + "/"))) {
            return false;
        }
        String room = peer.substring(peer.indexOf('/') + 1);
        long time = wallClock();
        String message = payloadOf("msgId", "msgId" + member.substring(Math.max(0, member.length() - 4)) + String.format("%013d", time),
                "from", member + "/" + room, "to", room, "msg", "", "msgType", type == CALL_ACCEPTED ? "ROOM_CALL_JOIN" : "ROOM_CALL_LEAVE",
                "msgInfo", payloadOf("callId", call.get("callId"), "vStreamId", member.hashCode() & 0xffff), "time", String.valueOf(time),
                "type", "groupchat");
        toApp(new MessageEvent(message.getBytes(StandardCharsets.UTF_8), null, TXT_MESSAGE, 0));
        return true;
    }

    /**
     * The wall clock the engine stamps call events with. This class runs instrumented, where
     * System.currentTimeMillis() answers Robolectric's clock (milliseconds since its boot).
     */
    private static long wallClock() {
        return java.time.Instant.now().toEpochMilli();
    }

    private static String status(Object msgId, String from) throws IOException {
        return payloadOf("msgId", msgId, "from", from, "status", "ok");
    }

    private static String payloadOf(Object... pairs) throws IOException {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put(String.valueOf(pairs[i]), pairs[i + 1]);
        }
        return JSON.writeValueAsString(map);
    }

    private static boolean relay(String to, int eventType, int subType, String payload) {
        if (!connected || to == null) {
            return false;
        }
        Map<String, String> params = session();
        params.put("to", to);
        params.put("eventType", String.valueOf(eventType));
        params.put("subType", String.valueOf(subType));
        params.put("payload", payload);
        try {
            post("send", params);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void local(int eventType, int subType, String payload) {
        byte[] bytes = payload.getBytes(StandardCharsets.UTF_8);
        new Thread(() -> toApp(new MessageEvent(bytes, null, eventType, subType)), "stub-engine-ack").start();
    }

    /**
     * A message (the JSON of its signalling map) goes to the user in its "to"; once the relay took
     * it, the app hears that the server received it.
     */
    @Implementation
    protected static int sendMessage(byte[] data, byte[] userProperty) {
        try {
            Map<String, Object> message = JSON.readValue(data, new TypeReference<Map<String, Object>>() {
            });
            message.put("from", user);
            message.putIfAbsent("type", "chat");
            String to = String.valueOf(message.get("to"));
            if (!relay(to, TXT_MESSAGE, 0, JSON.writeValueAsString(message))) {
                return -1;
            }
            local(TXT_MSG_SERVER_RECEIVED, 0, status(message.get("msgId"), user));
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * A new group (the app's create-group JSON): the relay makes the room and tells its members;
     * the app hears that the group was created.
     */
    @Implementation
    protected static int sendCreateGroup(String info) {
        if (!connected) {
            return -1;
        }
        Map<String, String> params = session();
        params.put("payload", info);
        try {
            Map<String, Object> room = JSON.readValue(post("group_create", params), new TypeReference<Map<String, Object>>() {
            });
            local(INST_MESSAGE, GROUP_CREATE, payloadOf("roomUid", room.get("roomUid"), "msgId", room.get("msgId")));
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * A room request of the group settings (RoomManager's JSON with its requestId): a role or
     * member setting (changeRoles), the owner's hand-over and leave (sendChangeRoleAndLeave) or the
     * group's deletion (sendDeleteSupperGroup). The relay applies it to the room and tells every
     * member; the answer comes back as the room's event.
     */
    @Implementation
    protected static void changeRoles(String json) {
        roomRequest("room_request", json);
    }

    @Implementation
    protected static void sendChangeRoleAndLeave(String json) {
        roomRequest("room_leave", json);
    }

    @Implementation
    protected static void sendDeleteSupperGroup(String json) {
        roomRequest("room_delete", json);
    }

    private static void roomRequest(String action, String json) {
        // unanswered: RoomManager's timer reports the request failed
        payloadRequest(action, json);
    }

    /**
     * A request with the app's JSON as its payload, through this session; the server's answer, or
     * null when there is no session or the server refused.
     */
    private static String payloadRequest(String action, String payload) {
        if (!connected) {
            return null;
        }
        Map<String, String> params = session();
        params.put("payload", payload);
        try {
            return post(action, params);
        } catch (IOException e) {
            return null;
        }
    }

    @Implementation
    protected static int sendOutSms(byte[] smsData) {
        return sendMessage(smsData, null);
    }

    /**
     * A batch packet (the app's pending queue): {to, msgType, msgId, msgInfo}, where msgInfo holds
     * {"messages": [...], "statuses": [...]} in the order the app wrote them. Each message goes to
     * its own "to" and is acknowledged by its id; each seen receipt goes to the message's sender
     * (delivery receipts, which carry isE2ESupport, were told by the relay already); then the app
     * hears that the server took the batch itself.
     */
    @Implementation
    protected static int sendMessageBatch(HashMap<String, String> batch) {
        try {
            Map<String, Object> info = JSON.readValue(String.valueOf(batch.get("msgInfo")), new TypeReference<Map<String, Object>>() {
            });
            Object messages = info.get("messages");
            if (messages instanceof List) {
                for (Object message : (List<?>) messages) {
                    if (sendMessage(JSON.writeValueAsBytes(message), null) != 0) {
                        return -1;
                    }
                }
            }
            Object statuses = info.get("statuses");
            if (statuses instanceof List) {
                for (Object status : (List<?>) statuses) {
                    Map<?, ?> receipt = (Map<?, ?>) status;
                    if (!receipt.containsKey("isE2ESupport")) {
                        sendMessageSeen(JSON.writeValueAsString(receipt));
                    }
                }
            }
            local(TXT_MSG_SERVER_RECEIVED, 0, status(batch.get("msgId"), user));
            return 0;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    /**
     * A typing notice ({"to", "is_group", "email", "type"}, the TypingType: 0 typing, 1 recording,
     * 2 media) goes to the user or room in "to" as an instant message: composing,
     * composing_recording or composing_sending, or paused when the flag is 1 (0 while typing).
     */
    @Implementation
    protected static int sendTyping(String buddyId, int typing) {
        try {
            Map<String, Object> request = JSON.readValue(buddyId, new TypeReference<Map<String, Object>>() {
            });
            String to = String.valueOf(request.get("to"));
            String type = String.valueOf(request.get("type"));
            int subType = typing != 0 ? INST_PAUSED : "1".equals(type) ? INST_RECORDING : "2".equals(type) ? INST_SENDING : INST_COMPOSING;
            boolean group = "1".equals(String.valueOf(request.get("is_group")));
            return relay(to, INST_MESSAGE, subType, payloadOf("from", user, "email", request.get("email"),
                    "is_group", group ? 1 : 0, "groupId", group ? to : null)) ? 0 : -1;
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * A seen receipt ({"msgId", "to"}) goes to the message's sender; the app hears it was taken.
     */
    @Implementation
    protected static int sendMessageSeen(String json) {
        try {
            Map<String, Object> seen = JSON.readValue(json, new TypeReference<Map<String, Object>>() {
            });
            relay(String.valueOf(seen.get("to")), INST_MESSAGE, INST_SEEN, status(seen.get("msgId"), user));
            local(INST_RESULT_MESSAGE, INST_SEEN, status(seen.get("msgId"), user));
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * The app's own delivery receipt: the relay already told the sender when the message came in,
     * so this one is only acknowledged.
     */
    @Implementation
    protected static int sendDeliveryMessage(String json) {
        try {
            Map<String, Object> delivery = JSON.readValue(json, new TypeReference<Map<String, Object>>() {
            });
            local(RESULT_DLV_NOTIFY, 0, status(delivery.get("msgId"), user));
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * The activity (online or last seen) of the users among the numbers: asked of the relay, and
     * handed to the app as a status-list chat event.
     */
    @Implementation
    protected static void sendActivityNumberList(String jsonObject, long interval) {
        if (!connected) {
            return;
        }
        Map<String, String> params = session();
        params.put("numbers", jsonObject);
        new Thread(() -> {
            try {
                byte[] list = post("status", params).getBytes(StandardCharsets.UTF_8);
                ProjectWrapper.chatHandler(new MessageEvent(list, null, STATUS_LIST, 0));
            } catch (IOException e) {
                // the session is gone: no statuses
            }
        }, "stub-engine-status").start();
    }

    @Implementation
    protected static int messageProcessEnd(String messageId) {
        return 0;
    }

    @Implementation
    protected static int messageSeenAck(String messageId) {
        return 0;
    }

    /**
     * A service call answered by the API server's matching request; the answer comes back as a
     * service-call event with the request id.
     */
    @Implementation
    protected static void sendServiceCall(String requestId, String body, int command) {
        String name = command == 1 ? "add_crypt_key" : command == 2 ? "get_crypt_key" : null;
        new Thread(() -> {
            String answer = "{}";
            if (name != null) {
                try {
                    Map<String, Object> result = JSON.readValue(apiCall(name, body), new TypeReference<Map<String, Object>>() {
                    });
                    Object resultBody = result.get("body");
                    answer = resultBody == null ? "{}" : JSON.writeValueAsString(resultBody);
                } catch (IOException e) {
                    answer = "{}";
                }
            }
            try {
                byte[] payload = payloadOf("msgId", requestId, "msgInfo", answer).getBytes(StandardCharsets.UTF_8);
                toApp(new MessageEvent(payload, payload, STATUS_SERVICE_CALL, 0));
            } catch (IOException ignored) {
                // nothing to report
            }
        }, "stub-engine-service").start();
    }

    /**
     * Signed addresses for a file transfer: the engine asks the API server to sign each path of
     * the bucket for the method (FileTransferPathsMethod: 0 get, 2 put, 3 delete) and hands the
     * addresses back, in the order asked, as a transfer-paths chat event with the request id. A
     * path the server will not sign ends the request with no addresses.
     */
    @Implementation
    protected static int getTransferFilePaths(TransferFilePathsInfo info) {
        if (!connected) {
            return -1;
        }
        String method = info.getMethod() == 2 ? "PUT" : info.getMethod() == 3 ? "DELETE" : "GET";
        new Thread(() -> {
            List<String> urls = new java.util.ArrayList<>();
            try {
                for (int i = 0; i < info.getUrlCount(); i++) {
                    Map<String, Object> result = JSON.readValue(apiCall("get_signed_url",
                            payloadOf("bucket", info.getBucket(), "path", info.getUrls()[i], "method", method)),
                            new TypeReference<Map<String, Object>>() {
                            });
                    if (!"OK".equals(result.get("status"))) {
                        urls = null;
                        break;
                    }
                    urls.add(String.valueOf(result.get("body")));
                }
                byte[] payload = payloadOf("id", info.getId(), "urls", urls).getBytes(StandardCharsets.UTF_8);
                toApp(new MessageEvent(payload, null, TRANSFER_FILE_PATHS, 0));
            } catch (IOException ignored) {
                // no answer: the app's request times out and it asks over HTTP
            }
        }, "stub-engine-paths").start();
        return 0;
    }

    private static String apiCall(String name, String jsonBody) throws IOException {
        return postJson(StubSettings.baseUrl() + "/api/" + name, jsonBody, user, token);
    }

    /**
     * A JSON POST made with the session's account, as the engine sends its HTTP requests.
     */
    private static String postJson(String address, String jsonBody, String number, String accessToken) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("x-access-number", number);
        connection.setRequestProperty("x-access-token", accessToken);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * An HTTP request the app sends through the engine's session (ZangiHTTPServices with useRtmp,
     * BlockContactManager): the first argument is the request id, then the address and the JSON of
     * the form fields. The server's answer comes back through ProjectWrapper.serviceHandler under
     * the request id.
     */
    @Implementation
    protected static int httpRequest(String requestId, String address, String data) {
        if (!connected) {
            return -1;
        }
        String number = user;
        String accessToken = token;
        new Thread(() -> {
            String answer;
            try {
                answer = postJson(address, data, number, accessToken);
            } catch (IOException e) {
                return;
            }
            try {
                ProjectWrapper.serviceHandler(requestId, answer);
            } catch (IOException ignored) {
                // the app could not read the answer
            }
        }, "stub-engine-http").start();
        return 0;
    }

    // ---- calls: the invite, answer and end go to the other side through the relay ----

    @Implementation
    protected static int call(String dialNum, String callType, String codecs, String videoCodecs, int frameCount, String callId,
                              String ipAddress, int port, String buddyTitle, String buddyName, String buddyAvatar, String currentData) {
        rememberPeer(callId, dialNum);
        try {
            return relay(dialNum, CALL_INCOMING, 0, payloadOf("callId", callId, "from", user, "callType", callType)) ? 0 : -1;
        } catch (IOException e) {
            return -1;
        }
    }

    @Implementation
    protected static int acceptCall(String codecs, String videoCodecs, String id, String ipAddress, int port) {
        int result = callEvent(id, CALL_ACCEPTED);
        if (result == 0) {
            groupCallMedia(id);
            firstAudio(id);
        }
        return result;
    }

    private static final int STATUS_INIT_MEDIA = 203;
    /** The audio conference's events, for its client (ShadowZConferenceClient). */
    private static final int AUDIO_CONFERENCE = 500;

    /**
     * A group call taken here (its peer is "caller/room") has its media started by the engine
     * (init media); its sound goes through the audio conference (ShadowZConferenceClient).
     */
    private static void groupCallMedia(String callId) {
        String peer;
        synchronized (ShadowProjectWrapper.class) {
            peer = CALL_PEERS.get(callId);
        }
        if (peer != null && peer.contains("/")) {
            byte[] id = callId.getBytes(StandardCharsets.UTF_8);
            new Thread(() -> toApp(new RtmpEvent(null, null, null, id, id, null, null, null, null, null, 0, STATUS_INIT_MEDIA,
                    wallClock(), 0, 0, null, null, null, 0, 1, 0)), "stub-engine-media").start();
        }
    }

    /**
     * A request of the audio conference's client (ShadowZConferenceClient) to the server, through
     * this session; the server's answer, or null when there is no session or the server refused.
     */
    static String audioConference(String payload) {
        return payloadRequest("audio_conference", payload);
    }

    /**
     * A group call in a room: the server calls every member of the room, this device too.
     */
    @Implementation
    protected static int sendCreateConference(String roomName, boolean isVideo) {
        if (!connected) {
            return -1;
        }
        Map<String, String> params = session();
        params.put("payload", roomName);
        try {
            post("conference_create", params);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * Once both sides took the call, its media flows: the engine reports the first audio.
     */
    private static void firstAudio(String callId) {
        byte[] id = callId.getBytes(StandardCharsets.UTF_8);
        new Thread(() -> toApp(new RtmpEvent(null, null, null, id, id, null, null, null, null, null, 0, STATUS_AUDIO,
                wallClock(), 0, 0, null, null, null, 0, 1, 0)), "stub-engine-audio").start();
    }

    /**
     * A paid call to a phone number: the server places it (it checks the balance, rings the
     * number and prices the call when it ends) and answers through the relay like a user would.
     */
    @Implementation
    protected static int callVoip(String dialNum, String callType, String codecs, int frameCount, String callId, String ipAddress, int port) {
        String number = dialNum == null ? null : dialNum.replace("+", "");
        rememberPeer(callId, number);
        Map<String, String> params = session();
        params.put("to", number);
        params.put("callId", callId);
        try {
            post("callout", params);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * A join of a room's running group call (the app's join JSON {"roomName", "callId", "from"}):
     * the server calls this device into it as it calls a member at the call's start; -1 when it
     * refuses (the room runs no such call).
     */
    @Implementation
    protected static int sendJoinGroup(String group) {
        return payloadRequest("conference_join", group) == null ? -1 : 0;
    }

    @Implementation
    protected static int declineCall(String callId) {
        return callEvent(callId, CALL_DECLINE);
    }

    @Implementation
    protected static int hangupCall(String callId) {
        return callEvent(callId, CALL_CLOSED);
    }

    @Implementation
    protected static int closeCall(String callId) {
        return callEvent(callId, CALL_CLOSED);
    }

    /**
     * A member added to the running group call ({"roomName", "callId", "member"}): the server rings
     * him with the call.
     */
    @Implementation
    protected static int sendAddConfMember(String json) {
        return payloadRequest("conference_add", json) == null ? -1 : 0;
    }

    /**
     * Hold and resume: the other side hears them as the remote hold and unhold call events.
     */
    @Implementation
    protected static int holdCall(String callId, boolean hold) {
        return callEvent(callId, hold ? CALL_REMOTE_HOLD : CALL_REMOTE_UNHOLD);
    }

    private static final Map<String, String> CALL_PEERS = new HashMap<>();

    /**
     * The peer of a call is remembered from the first event of the call that names it.
     */
    private static synchronized void rememberPeer(String callId, String peer) {
        CALL_PEERS.put(callId, peer);
    }

    private static int callEvent(String callId, int type) {
        String peer;
        synchronized (ShadowProjectWrapper.class) {
            peer = CALL_PEERS.get(callId);
        }
        if (peer == null) {
            return -1;
        }
        try {
            return relay(peer, type, 0, payloadOf("callId", callId, "from", user)) ? 0 : -1;
        } catch (IOException e) {
            return -1;
        }
    }

    // ---- session state ----

    /**
     * Between tests: the session of the previous test ends (its polling thread stops after its
     * current poll) and the next test starts without a signed-in user.
     */
    @Resetter
    public static synchronized void reset() {
        connected = false;
        poller = null;
        user = null;
        token = null;
        lastPacketTime = 0;
        synchronized (ShadowProjectWrapper.class) {
            CALL_PEERS.clear();
        }
    }

    @Implementation
    protected static int isConnected() {
        return connected ? 1 : 0;
    }

    @Implementation
    protected static int reconnect(int times) {
        if (user == null) {
            return 0;
        }
        return start(null, 0, user, token, null, null, null, null, null, null, null, null, 0, 0, 0, 0, 0) == 0 ? 1 : 0;
    }

    @Implementation
    protected static int unRegister(boolean stopRtmpClient) {
        connected = false;
        return 0;
    }

    @Implementation
    protected static int stop() {
        connected = false;
        return 0;
    }

    @Implementation
    protected static long getLastPacketTime() {
        return lastPacketTime;
    }

    @Implementation
    protected static int getAudioRate() {
        return 16000;
    }

    /**
     * The engine blurs in native code; the stand-in hands the picture back unchanged.
     */
    @Implementation
    protected static Object blurBitmap(Object bmp, int radius, int width, int height, int argentinaBlurType, int flags) {
        return bmp;
    }
}
