package com.zalrebex.project.stubs.server;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalrebex.project.stubs.StubSettings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * STAND-IN for the app's HTTP API server (ZangiHTTPServices, the RequestService requests of
 * core/Requests and core/managers, the retrofit HTTPServicesApi) and for the relay behind the
 * native engine's signalling session. It is the JDK's HttpServer on 127.0.0.1 (StubSettings) and
 * keeps its state in memory: the users, the registration PINs it issued, the crypt keys, the
 * profiles, the balances, the contacts, the stored files behind the signed addresses, the
 * purchases a test recorded, and one queue of signalling events per user.
 * <p>
 * API paths are "/api/" + the UrlConfigType name in lower case (the engine stand-in hands out these
 * addresses); answers are the app's ServiceResult JSON {"status": "OK" | "FAILED", "message",
 * "body"}. Requests are authenticated by the x-access-number / x-access-token headers the app
 * sends after sign-in.
 */
public final class StubApiServer {

    private static StubApiServer running;

    private final ObjectMapper json = new ObjectMapper();
    private final SecureRandom random = new SecureRandom();
    private final byte[] signingKey = new byte[32];
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> pins = new ConcurrentHashMap<>();
    private final Map<String, String> purchases = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, LinkedBlockingQueue<Map<String, Object>>> queues = new ConcurrentHashMap<>();
    private HttpServer server;
    private String stripeKey;

    /**
     * One account.
     */
    static final class User {
        final String number;
        String token;
        String email = "";
        String firstName = "";
        String lastName = "";
        String img = "";
        String pushToken;
        /** Set by the user (SET_PASSWORD); null until then. */
        String password;
        boolean premium;
        double balance;
        Map<String, Object> cryptKeys;
        long cryptKeysTime;
        final Map<String, Map<String, Object>> contacts = new LinkedHashMap<>();

        User(String number) {
            this.number = number;
        }
    }

    private StubApiServer() {
        random.nextBytes(signingKey);
    }

    /**
     * Starts the server once per process; later calls return the running one.
     */
    public static synchronized StubApiServer startIfNeeded() throws IOException {
        if (running == null) {
            StubApiServer instance = new StubApiServer();
            instance.start();
            running = instance;
        }
        return running;
    }

    public static synchronized StubApiServer get() {
        return running;
    }

    public static synchronized void stopRunning() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    private void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(StubSettings.host(), StubSettings.port()), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stub-api-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/api/", this::handleApi);
        server.createContext("/files/", this::handleFile);
        server.createContext("/signal/", this::handleSignal);
        server.start();
    }

    // ---- what a test may do, standing for the outside world ----

    /**
     * The PIN the server sent by SMS to this number, as the phone's owner would read it.
     */
    public String pinSentTo(String number) {
        return pins.get(number);
    }

    /**
     * A purchase completed in the store: its token makes a later subscription upload valid.
     */
    public void recordStorePurchase(String purchaseToken, String productId) {
        purchases.put(purchaseToken, productId);
    }

    /**
     * Credit bought for a user outside the app.
     */
    public void addCredit(String number, double amount) {
        User user = users.get(number);
        if (user != null) {
            synchronized (user) {
                user.balance += amount;
            }
        }
    }

    public boolean isRegistered(String number) {
        return users.containsKey(number);
    }

    // ---- HTTP plumbing ----

    private static Map<String, String> parseForm(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    private Map<String, String> params(HttpExchange exchange, byte[] body) {
        Map<String, String> map = parseForm(exchange.getRequestURI().getRawQuery());
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            try {
                Map<String, Object> object = json.readValue(text, new TypeReference<Map<String, Object>>() {
                });
                for (Map.Entry<String, Object> entry : object.entrySet()) {
                    Object value = entry.getValue();
                    map.put(entry.getKey(), value instanceof String ? (String) value : json.writeValueAsString(value));
                }
            } catch (IOException ignored) {
                // not a JSON object; kept as the raw body below
            }
        } else if (!text.startsWith("[")) {
            map.putAll(parseForm(text));
        }
        map.put("__body", text);
        return map;
    }

    private void send(HttpExchange exchange, int code, byte[] data, String contentType) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        }
        exchange.close();
    }

    private void sendResult(HttpExchange exchange, boolean ok, String message, Object body) throws IOException {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("status", ok ? "OK" : "FAILED");
        result.put("message", message);
        result.put("body", body);
        send(exchange, 200, json.writeValueAsBytes(result), "application/json; charset=utf-8");
    }

    private User authenticated(HttpExchange exchange, Map<String, String> params) {
        String number = exchange.getRequestHeaders().getFirst("x-access-number");
        String token = exchange.getRequestHeaders().getFirst("x-access-token");
        if (number == null) {
            number = params.get("username");
            token = params.get("password");
        }
        User user = number == null ? null : users.get(number);
        if (user == null || token == null || !token.equals(user.token)) {
            return null;
        }
        return user;
    }

    // ---- API ----

    private void handleApi(HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().substring("/api/".length()).toLowerCase(Locale.ROOT);
            int slash = name.indexOf('/');
            if (slash >= 0) {
                name = name.substring(0, slash);
            }
            Map<String, String> p = params(exchange, readAll(exchange.getRequestBody()));
            switch (name) {
                case "get_verify":
                    issuePin(exchange, p);
                    break;
                case "sign_in_vn":
                case "set_verify":
                    signIn(exchange, p);
                    break;
                case "register":
                case "register_user":
                case "sign_in_by_password":
                case "login_by_password":
                    login(exchange, p);
                    break;
                case "check_is_password_exist":
                    passwordExists(exchange, p);
                    break;
                case "set_password":
                    setPassword(exchange, p);
                    break;
                case "check_number":
                case "is_user_registered":
                    sendResult(exchange, true, "", users.containsKey(first(p, "username", "number")));
                    break;
                case "user_check":
                case "user_check_2":
                case "check_numbers":
                    checkNumbers(exchange, p);
                    break;
                case "get_user_balance":
                    balance(exchange, p);
                    break;
                case "get_signed_url":
                    signedUrl(exchange, p);
                    break;
                case "add_crypt_key":
                    addCryptKey(exchange, p);
                    break;
                case "get_crypt_key":
                    getCryptKey(exchange, p);
                    break;
                case "remove_crypt_key":
                    removeCryptKey(exchange, p);
                    break;
                case "profile_get":
                    profileGet(exchange, p);
                    break;
                case "profile_edit":
                    profileEdit(exchange, p);
                    break;
                case "settings":
                    settings(exchange);
                    break;
                case "subscription":
                    subscription(exchange, p);
                    break;
                case "register_push_notification":
                    registerPush(exchange, p);
                    break;
                case "import_contacts":
                case "add_contacts":
                case "update_contacts":
                    importContacts(exchange, p);
                    break;
                case "stripe_key":
                    stripeKey(exchange);
                    break;
                case "stripe_payment":
                    stripePayment(exchange, p);
                    break;
                case "diff_contacts":
                case "get_user_conversation_numbers":
                    myContacts(exchange, p);
                    break;
                default:
                    sendResult(exchange, false, "unknown request " + name, null);
                    break;
            }
        } catch (RuntimeException e) {
            sendResult(exchange, false, e.toString(), null);
        }
    }

    private static String first(Map<String, String> p, String... keys) {
        for (String key : keys) {
            String value = p.get(key);
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        return null;
    }

    /**
     * A six-digit PIN for the number, replacing any earlier one; it is "sent by SMS" (pinSentTo).
     */
    private void issuePin(HttpExchange exchange, Map<String, String> p) throws IOException {
        String number = first(p, "username", "number");
        if (number == null) {
            sendResult(exchange, false, "number missing", null);
            return;
        }
        String pin = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        pins.put(number, pin);
        sendResult(exchange, true, "", "sms");
    }

    /**
     * The PIN must be the one issued for the number; it is then used up. A new number becomes a
     * user; the access token is new at each sign-in.
     */
    private void signIn(HttpExchange exchange, Map<String, String> p) throws IOException {
        String number = first(p, "username", "number");
        String code = first(p, "verifyCode", "code");
        String issued = number == null ? null : pins.get(number);
        if (issued == null || !issued.equals(code)) {
            sendResult(exchange, false, "wrong verification code", null);
            return;
        }
        pins.remove(number);
        User user = users.computeIfAbsent(number, User::new);
        user.token = newToken();
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("accessToken", user.token);
        body.put("prefix", "zz");
        body.put("number", number);
        body.put("virtualNetworkList", new ArrayList<>());
        sendResult(exchange, true, "", body);
    }

    /**
     * "true" when the number (or e-mail) belongs to a user who has set a password.
     */
    private void passwordExists(HttpExchange exchange, Map<String, String> p) throws IOException {
        String number = first(p, "number", "username");
        String email = first(p, "email");
        User found = number == null ? null : users.get(number);
        if (found == null && email != null) {
            for (User user : users.values()) {
                if (email.equalsIgnoreCase(user.email)) {
                    found = user;
                }
            }
        }
        sendResult(exchange, true, "", String.valueOf(found != null && found.password != null));
    }

    private void setPassword(HttpExchange exchange, Map<String, String> p) throws IOException {
        User user = authenticated(exchange, p);
        String password = first(p, "password");
        if (user == null) {
            sendResult(exchange, false, "User is not logged in", null);
            return;
        }
        if (password == null) {
            sendResult(exchange, false, "password missing", null);
            return;
        }
        synchronized (user) {
            user.password = password;
        }
        sendResult(exchange, true, "", null);
    }

    /**
     * Sign-in with the password the user set gives a new access token; the other login forms
     * check the current access token.
     */
    private void login(HttpExchange exchange, Map<String, String> p) throws IOException {
        String number = first(p, "username", "userName", "number");
        String password = first(p, "password");
        User user = number == null ? null : users.get(number);
        if (user != null && password != null && password.equals(user.password)) {
            user.token = newToken();
        }
        if (user == null || password == null || !(password.equals(user.token) || password.equals(user.password))) {
            sendResult(exchange, false, "User is not registered or wrong password", null);
            return;
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("prefix", "zz");
        body.put("virtualNetworkList", new ArrayList<>());
        body.put("username", number);
        body.put("password", user.token);
        body.put("accessToken", user.token);
        body.put("number", number);
        sendResult(exchange, true, "", body);
    }

    /**
     * The publishable key the card screen tokenizes cards with: one per server run.
     */
    private void stripeKey(HttpExchange exchange) throws IOException {
        synchronized (this) {
            if (stripeKey == null) {
                stripeKey = "pk_test_" + newToken();
            }
        }
        sendResult(exchange, true, "", stripeKey);
    }

    /**
     * Card payments stand for an outside payment service that cannot be had here: every charge is
     * declined and no credit is added.
     */
    private void stripePayment(HttpExchange exchange, Map<String, String> p) throws IOException {
        if (authenticated(exchange, p) == null) {
            sendResult(exchange, false, "User is not logged in", null);
            return;
        }
        sendResult(exchange, false, "Your card was declined.", null);
    }

    private String newToken() {
        byte[] bytes = new byte[18];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    /**
     * Which of the numbers (and e-mails) are users of the app.
     */
    private void checkNumbers(HttpExchange exchange, Map<String, String> p) throws IOException {
        List<Map<String, Object>> answer = new ArrayList<>();
        for (String number : jsonList(p.get("numberList"))) {
            User user = users.get(number);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("username", number);
            item.put("registered", user != null);
            item.put("premium", user != null && user.premium);
            answer.add(item);
        }
        for (String email : jsonList(p.get("emailList"))) {
            User found = null;
            for (User user : users.values()) {
                if (email.equalsIgnoreCase(user.email)) {
                    found = user;
                }
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("email", email);
            item.put("username", found == null ? null : found.number);
            item.put("registered", found != null);
            item.put("premium", found != null && found.premium);
            answer.add(item);
        }
        sendResult(exchange, true, "", answer);
    }

    private List<String> jsonList(String text) {
        if (text == null || text.isEmpty()) {
            return new ArrayList<>();
        }
        try {
            return json.readValue(text, new TypeReference<List<String>>() {
            });
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    private void balance(HttpExchange exchange, Map<String, String> p) throws IOException {
        User user = authenticated(exchange, p);
        if (user == null) {
            sendResult(exchange, false, "User is not logged in", null);
            return;
        }
        Map<String, Object> body = new LinkedHashMap<>();
        synchronized (user) {
            body.put("balance", user.balance);
        }
        body.put("currency", "USD");
        sendResult(exchange, true, "", body);
    }

    // ---- files behind signed addresses ----

    private String sign(String method, String bucket, String path, long expires) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signingKey, "HmacSHA256"));
            byte[] sig = mac.doFinal((method + "\n" + bucket + "\n" + path + "\n" + expires).getBytes(StandardCharsets.UTF_8));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(sig);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An address good for ten minutes for one method (GET or PUT) on one stored file.
     */
    private void signedUrl(HttpExchange exchange, Map<String, String> p) throws IOException {
        if (authenticated(exchange, p) == null) {
            sendResult(exchange, false, "User is not logged in", null);
            return;
        }
        String bucket = first(p, "bucket");
        String path = first(p, "path", "key");
        String method = first(p, "method");
        method = method == null ? "GET" : method.toUpperCase(Locale.ROOT);
        if (bucket == null || path == null) {
            sendResult(exchange, false, "bucket and path needed", null);
            return;
        }
        long expires = System.currentTimeMillis() / 1000 + 600;
        String url = StubSettings.baseUrl() + "/files/" + URLEncoder.encode(bucket, StandardCharsets.UTF_8) + "/"
                + URLEncoder.encode(path, StandardCharsets.UTF_8) + "?method=" + method + "&expires=" + expires
                + "&signature=" + sign(method, bucket, path, expires);
        sendResult(exchange, true, "", url);
    }

    private void handleFile(HttpExchange exchange) throws IOException {
        String rest = exchange.getRequestURI().getRawPath().substring("/files/".length());
        int slash = rest.indexOf('/');
        if (slash < 0) {
            send(exchange, 404, new byte[0], "text/plain");
            return;
        }
        String bucket = URLDecoder.decode(rest.substring(0, slash), StandardCharsets.UTF_8);
        String path = URLDecoder.decode(rest.substring(slash + 1), StandardCharsets.UTF_8);
        Map<String, String> q = parseForm(exchange.getRequestURI().getRawQuery());
        String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        long expires;
        try {
            expires = Long.parseLong(q.getOrDefault("expires", "0"));
        } catch (NumberFormatException e) {
            expires = 0;
        }
        boolean valid = method.equals(q.get("method")) && expires >= System.currentTimeMillis() / 1000
                && sign(method, bucket, path, expires).equals(q.get("signature"));
        if (!valid) {
            send(exchange, 403, "signature does not match".getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        String key = bucket + "/" + path;
        if (method.equals("PUT")) {
            files.put(key, readAll(exchange.getRequestBody()));
            send(exchange, 200, new byte[0], "text/plain");
        } else {
            byte[] data = files.get(key);
            if (data == null) {
                send(exchange, 404, new byte[0], "text/plain");
            } else {
                send(exchange, 200, data, "application/octet-stream");
            }
        }
    }

    // ---- crypt keys ----

    private static final String[] KEY_FIELDS = {"identityKeyPublic", "sessionKeyPublic", "signedKeyPublic",
            "signedPreKeySignature", "registrationId", "sessionPreKeyId", "signedPreKeyId"};

    private void addCryptKey(HttpExchange exchange, Map<String, String> p) throws IOException {
        User user = authenticated(exchange, p);
        if (user == null) {
            sendResult(exchange, false, "User is not logged in", null);
            return;
        }
        Map<String, Object> keys = new LinkedHashMap<>();
        for (String field : KEY_FIELDS) {
            String value = p.get(field);
            if (value == null) {
                sendResult(exchange, false, field + " missing", null);
                return;
            }
            keys.put(field, field.endsWith("Id") ? (Object) Integer.valueOf(value) : value);
        }
        long now = System.currentTimeMillis();
        synchronized (user) {
            user.cryptKeys = keys;
            user.cryptKeysTime = now;
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("success", true);
        body.put("time", now);
        sendResult(exchange, true, "", body);
    }

    private void getCryptKey(HttpExchange exchange, Map<String, String> p) throws IOException {
        if (authenticated(exchange, p) == null) {
            sendResult(exchange, false, "User is not logged in", null);
            return;
        }
        User user = users.get(first(p, "number", "username"));
        Map<String, Object> keys = user == null ? null : user.cryptKeys;
        if (keys == null) {
            sendResult(exchange, true, "", new LinkedHashMap<>());
            return;
        }
        Map<String, Object> body = new LinkedHashMap<>(keys);
        body.put("createTime", user.cryptKeysTime);
        body.put("sessionTime", System.currentTimeMillis());
        sendResult(exchange, true, "", body);
    }

    private void removeCryptKey(HttpExchange exchange, Map<String, String> p) throws IOException {
        User user = authenticated(exchange, p);
        if (user == null) {
            sendResult(exchange, false, "User is not logged in", null);
            return;
        }
        synchronized (user) {
            user.cryptKeys = null;
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("success", true);
        sendResult(exchange, true, "", body);
    }

    // ---- profiles, settings, purchases, push tokens, contacts ----

    private void profileGet(HttpExchange exchange, Map<String, String> p) throws IOException {
        User user = users.get(String.valueOf(first(p, "username", "number")));
        if (user == null) {
            sendResult(exchange, false, "no such user", null);
            return;
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("firstName", user.firstName);
        body.put("lastName", user.lastName);
        body.put("img", user.img);
        sendResult(exchange, true, "", body);
    }

    private void profileEdit(HttpExchange exchange, Map<String, String> p) throws IOException {
        User user = authenticated(exchange, p);
        if (user == null) {
            sendResult(exchange, false, "User is not logged in", null);
            return;
        }
        user.firstName = p.getOrDefault("fName", "");
        user.lastName = p.getOrDefault("lName", "");
        user.img = p.getOrDefault("img", "");
        sendResult(exchange, true, "", true);
    }

    private void settings(HttpExchange exchange) throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("msg.host", StubSettings.host());
        body.put("msg.port", String.valueOf(StubSettings.port()));
        body.put("sp.host", StubSettings.host());
        body.put("sp.port", String.valueOf(StubSettings.port()));
        body.put("signal.port", String.valueOf(StubSettings.port()));
        sendResult(exchange, true, "", body);
    }

    /**
     * Premium is granted only for a purchase token the store issued (recordStorePurchase).
     */
    private void subscription(HttpExchange exchange, Map<String, String> p) throws IOException {
        User user = authenticated(exchange, p);
        if (user == null) {
            sendResult(exchange, false, "User is not logged in", null);
            return;
        }
        String token = first(p, "purchaseToken");
        String product = token == null ? null : purchases.get(token);
        if (product == null || !product.equals(first(p, "subscriptionId", "productId"))) {
            sendResult(exchange, false, "purchase not found", null);
            return;
        }
        user.premium = true;
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("success", true);
        sendResult(exchange, true, "", body);
    }

    private void registerPush(HttpExchange exchange, Map<String, String> p) throws IOException {
        User user = authenticated(exchange, p);
        if (user == null) {
            sendResult(exchange, false, "User is not logged in", null);
            return;
        }
        user.pushToken = first(p, "pushToken", "deviceID");
        sendResult(exchange, true, "", true);
    }

    /**
     * The user's address book as sent by the app; each number is answered with whether it
     * belongs to a user.
     */
    private void importContacts(HttpExchange exchange, Map<String, String> p) throws IOException {
        User user = authenticated(exchange, p);
        if (user == null) {
            sendResult(exchange, false, "User is not logged in", null);
            return;
        }
        List<Map<String, Object>> contacts;
        try {
            contacts = json.readValue(p.get("__body"), new TypeReference<List<Map<String, Object>>>() {
            });
        } catch (IOException e) {
            contacts = new ArrayList<>();
        }
        List<Map<String, Object>> statuses = new ArrayList<>();
        synchronized (user) {
            for (Map<String, Object> contact : contacts) {
                String identifier = String.valueOf(contact.get("identifier"));
                user.contacts.put(identifier, contact);
                Map<String, Object> status = new LinkedHashMap<>(contact);
                Object numbers = contact.get("numbers");
                List<Map<String, Object>> numberStatuses = new ArrayList<>();
                if (numbers instanceof List) {
                    for (Object number : (List<?>) numbers) {
                        String full = number instanceof Map ? String.valueOf(((Map<?, ?>) number).get("number")) : String.valueOf(number);
                        Map<String, Object> numberStatus = new LinkedHashMap<>();
                        numberStatus.put("number", full);
                        numberStatus.put("registered", users.containsKey(full));
                        numberStatuses.add(numberStatus);
                    }
                }
                status.put("numbers", numberStatuses);
                statuses.add(status);
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("contacts", statuses);
        body.put("syncTyme", System.currentTimeMillis());
        sendResult(exchange, true, "", body);
    }

    private void myContacts(HttpExchange exchange, Map<String, String> p) throws IOException {
        User user = authenticated(exchange, p);
        if (user == null) {
            sendResult(exchange, false, "User is not logged in", null);
            return;
        }
        Map<String, Object> body = new LinkedHashMap<>();
        synchronized (user) {
            body.put("contacts", new LinkedHashMap<>(user.contacts));
        }
        body.put("syncTime", System.currentTimeMillis());
        sendResult(exchange, true, "", body);
    }

    // ---- the relay behind the engine's signalling session ----

    /**
     * A signalling event waiting for a user's engine: the chat event type, the instant message sub
     * type, and the payload.
     */
    public void queueEvent(String number, int eventType, int subType, String payload) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("eventType", eventType);
        event.put("subType", subType);
        event.put("payload", payload);
        queues.computeIfAbsent(number, n -> new LinkedBlockingQueue<>()).add(event);
    }

    /**
     * Events waiting for a user, waiting up to one second for the first.
     */
    public List<Map<String, Object>> takeEvents(String number, long waitMillis) throws InterruptedException {
        LinkedBlockingQueue<Map<String, Object>> queue = queues.computeIfAbsent(number, n -> new LinkedBlockingQueue<>());
        List<Map<String, Object>> events = new ArrayList<>();
        Map<String, Object> firstEvent = queue.poll(waitMillis, TimeUnit.MILLISECONDS);
        if (firstEvent != null) {
            events.add(firstEvent);
            queue.drainTo(events);
        }
        return events;
    }

    private void handleSignal(HttpExchange exchange) throws IOException {
        String action = exchange.getRequestURI().getPath().substring("/signal/".length());
        Map<String, String> p = params(exchange, readAll(exchange.getRequestBody()));
        String number = p.get("user");
        User user = number == null ? null : users.get(number);
        if (user == null || !String.valueOf(p.get("token")).equals(user.token)) {
            send(exchange, 401, "401 Unauthorized".getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        try {
            switch (action) {
                case "login": {
                    Map<String, Object> body = new LinkedHashMap<>();
                    body.put("time", System.currentTimeMillis());
                    body.put("premium", user.premium ? "1" : "0");
                    send(exchange, 200, json.writeValueAsBytes(body), "application/json");
                    break;
                }
                case "send": {
                    String to = p.get("to");
                    if (to == null || !users.containsKey(to)) {
                        send(exchange, 404, ("no such user " + to).getBytes(StandardCharsets.UTF_8), "text/plain");
                        return;
                    }
                    queueEvent(to, Integer.parseInt(p.get("eventType")), Integer.parseInt(p.getOrDefault("subType", "0")), p.get("payload"));
                    send(exchange, 200, "{}".getBytes(StandardCharsets.UTF_8), "application/json");
                    break;
                }
                case "poll":
                    send(exchange, 200, json.writeValueAsBytes(takeEvents(number, 1000)), "application/json");
                    break;
                default:
                    send(exchange, 404, new byte[0], "text/plain");
                    break;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            send(exchange, 500, new byte[0], "text/plain");
        }
    }
}
