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
import java.net.BindException;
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
 * purchases a test recorded, the group chat rooms (who is in them: a message to a room goes to
 * its other members, and the group call each runs), and one queue of signalling events per user. It also places the
 * paid calls between a user and a phone number (call out, callback): it checks the balance, prices
 * them by a tariff per minute and charges the balance; a test answers and hangs up the phone.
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
    /** The packages of free minutes on offer (offerPackage), by id. */
    private final Map<Integer, Map<String, Object>> packageOffers = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Keys that open the operator's pages (pageAddress), each for one user. */
    private final Map<String, String> pageKeys = new ConcurrentHashMap<>();
    /** The balance transfer page's key of each user (userAuthKey). */
    private final Map<String, String> authKeys = new ConcurrentHashMap<>();
    /** Desktop-client sessions by the code their QR shows: "" until a phone signs one in. */
    private final Map<String, String> desktopSessions = new ConcurrentHashMap<>();
    private final Map<String, LinkedBlockingQueue<Map<String, Object>>> queues = new ConcurrentHashMap<>();
    /** Group chat rooms by their uid ("gid..."). */
    private final Map<String, Room> rooms = new ConcurrentHashMap<>();
    /** The sticker store's packs, in the order they were put on sale. */
    private final List<Map<String, Object>> stickerPacks = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The paid sticker packs each user bought, by number. */
    private final Map<String, java.util.Set<Integer>> stickersBought = new ConcurrentHashMap<>();
    /** The pictures of each sticker pack (file name without ".png" to PNG bytes), by package id. */
    private final Map<Integer, Map<String, byte[]>> stickerPictures = new ConcurrentHashMap<>();
    /** Pages of "the web" (link previews), by path: content type and bytes. */
    private final Map<String, Object[]> webPages = new ConcurrentHashMap<>();
    /** Company virtual networks by id: networkId, label, callName, nickname and the invitation token. */
    private final Map<Long, Map<String, Object>> networks = new ConcurrentHashMap<>();
    /** The virtual network each number belongs to (one at a time), also before it signs up. */
    private final Map<String, Long> networkMembers = new ConcurrentHashMap<>();
    /** Company services by id: serviceId, label, description, nickname and the invitation token. */
    private final Map<String, Map<String, String>> services = new ConcurrentHashMap<>();
    private HttpServer server;
    /** The file storage the signed addresses point at (HTTPS, as the app reaches it). */
    private StubStorage storage;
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
        /** The region an e-mail user named when signing up (a number's region comes from the number). */
        String region;
        /** The numbers this user blocked: the relay drops what they send to this user. */
        final java.util.Set<String> blocked = ConcurrentHashMap.newKeySet();
        /** When the user's engine last asked the relay for events (its signalling session). */
        volatile long lastPoll;
        /** Set by the user (SET_PASSWORD); null until then. */
        String password;
        boolean premium;
        double balance;
        Map<String, Object> cryptKeys;
        long cryptKeysTime;
        final Map<String, Map<String, Object>> contacts = new LinkedHashMap<>();
        /** The company services the user joined, by service id. */
        final java.util.Set<String> services = new java.util.LinkedHashSet<>();
        /** The user's numbers abroad (roaming numbers), by the country's ISO code; the active one's ISO. */
        final Map<String, String> roamingNumbers = new LinkedHashMap<>();
        String activeRoaming = "";
        /** The minute packages the user bought (ids of packageOffers), with when each expires (0 = never). */
        final Map<Integer, Long> ownPackages = new LinkedHashMap<>();

        User(String number) {
            this.number = number;
        }
    }

    /**
     * A group chat room: who owns it and who else is in it (numbers).
     */
    static final class Room {
        final String uid;
        String title;
        String desc;
        final List<String> owners = new ArrayList<>();
        final List<String> admins = new ArrayList<>();
        final List<String> members = new ArrayList<>();
        /** The room's running group call: its id (null when none runs), who started it and who is in it. */
        String callId;
        String caller;
        final List<String> inCall = new ArrayList<>();
        /** The room's settings: everyone admin (1), and who may edit the name, the photo, add members (0 admins, 1 all). */
        int allAdmins;
        int memberEditName;
        int memberEditAvatar;
        int memberAddMember;

        Room(String uid) {
            this.uid = uid;
        }

        synchronized List<String> everyone() {
            List<String> all = new ArrayList<>(owners);
            all.addAll(admins);
            all.addAll(members);
            return all;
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
            running.storage.stop();
            running = null;
        }
    }

    private void start() throws IOException {
        // The test JVM before this one on the same port may still be exiting: its port is free once it has.
        for (int tries = 1; server == null; tries++) {
            try {
                server = HttpServer.create(new InetSocketAddress(StubSettings.host(), StubSettings.port()), 0);
            } catch (BindException e) {
                if (tries == 50) {
                    throw e;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            }
        }
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stub-api-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/api/", this::handleApi);
        server.createContext("/files/", this::handleFile);
        server.createContext("/signal/", this::handleSignal);
        server.createContext("/pages/", this::handlePage);
        server.createContext("/web/", this::handleWeb);
        server.start();
        storage = StubStorage.start(this::handleFile, server.getExecutor());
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
     * The operator offers a package of free minutes: calls to the countries named (ISO -> name)
     * for cost (in USD, from the balance), lasting days (0 = no end). Returns its id.
     */
    public int offerPackage(Map<String, String> countries, int minutes, double cost, int days) {
        Map<String, Object> offer = new LinkedHashMap<>();
        int id = packageOffers.size() + 1;
        offer.put("id", id);
        offer.put("countryCodes", new LinkedHashMap<>(countries));
        offer.put("minutes", String.valueOf(minutes));
        offer.put("cost", String.valueOf(cost));
        offer.put("currencyCode", "USD");
        offer.put("days", String.valueOf(days));
        packageOffers.put(id, offer);
        return id;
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

    /**
     * A sticker pack put on sale in the store for one country, under one tab (e.g. "featured").
     */
    public void addStickerPack(String country, String tab, int packageId, String name, boolean free, String price) {
        Map<String, Object> pack = new LinkedHashMap<>();
        pack.put("stickerPackageId", packageId);
        pack.put("name", name);
        pack.put("country", country);
        pack.put("stickerCategory", tab);
        pack.put("free", free);
        pack.put("price", free ? "" : price);
        pack.put("position", stickerPacks.size());
        pack.put("featured", false);
        stickerPacks.add(pack);
    }

    /**
     * A desktop client asks for a session: the code it shows as a QR code for a phone to scan.
     */
    public String openDesktopSession() {
        String code = "desk:" + newToken();
        desktopSessions.put(code, "");
        return code;
    }

    /**
     * The number whose phone signed the desktop session in; null while nobody has.
     */
    public String desktopSignedInAs(String code) {
        String number = desktopSessions.get(code);
        return number == null || number.isEmpty() ? null : number;
    }

    /**
     * The file stored under a bucket and path (as uploaded through a signed address); null if none.
     */
    public byte[] storedFile(String bucket, String path) {
        return files.get(bucket + "/" + path);
    }

    /**
     * A file put into storage by someone outside the app (e.g. the other side of a chat).
     */
    public void storeFile(String bucket, String path, byte[] data) {
        files.put(bucket + "/" + path, data);
    }

    /**
     * A page of some web site, standing for the internet a link in a message points to; returns
     * its address.
     */
    public String publishPage(String path, String contentType, byte[] body) {
        webPages.put(path, new Object[]{contentType, body});
        return StubSettings.baseUrl() + "/web/" + path;
    }

    private void handleWeb(HttpExchange exchange) throws IOException {
        Object[] page = webPages.get(exchange.getRequestURI().getPath().substring("/web/".length()));
        if (page == null) {
            send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
        } else {
            send(exchange, 200, (byte[]) page[1], (String) page[0]);
        }
    }

    /**
     * The name a user's profile holds on the server ("first last"), as other users see it; null
     * for no such user.
     */
    public String profileName(String number) {
        User user = users.get(number);
        return user == null ? null : (user.firstName + " " + user.lastName).trim();
    }

    /**
     * The pictures of a pack on sale; the store serves the pack as the archive the app unpacks:
     * the pictures at its root and "boxes/1.txt", the panel's layout of one picture a row. The
     * pack's first picture is also its icon, avatar and preview.
     */
    public void addStickerPackPictures(int packageId, Map<String, byte[]> pictures) {
        stickerPictures.put(packageId, new LinkedHashMap<>(pictures));
    }

    /**
     * A pack's files in the packs' bucket, "android/<id><screen density>/" + "<id>.zip" (the
     * archive), "icon.png", "avatar.png" or "preview.jpg"; null for any other file.
     */
    private byte[] stickerPackZip(String bucket, String path) throws IOException {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("android/(\\d+)[^/]*/(\\d+\\.zip|icon\\.png|avatar\\.png|preview\\.jpg)").matcher(path);
        if (!bucket.equals("ba-sticker-packages") || !m.matches()) {
            return null;
        }
        Map<String, byte[]> pictures = stickerPictures.get(Integer.valueOf(m.group(1)));
        if (pictures == null || pictures.isEmpty()) {
            return null;
        }
        if (!m.group(2).endsWith(".zip")) {
            return pictures.values().iterator().next();
        }
        if (!m.group(2).equals(m.group(1) + ".zip")) {
            return null;
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            for (Map.Entry<String, byte[]> picture : pictures.entrySet()) {
                out.putNextEntry(new java.util.zip.ZipEntry(picture.getKey() + ".png"));
                out.write(picture.getValue());
                out.closeEntry();
                Map<String, Object> cell = new LinkedHashMap<>();
                cell.put("name", picture.getKey());
                cell.put("startX", 0);
                cell.put("startY", rows.size());
                cell.put("xCount", 1);
                cell.put("yCount", 1);
                rows.add(cell);
            }
            out.putNextEntry(new java.util.zip.ZipEntry("boxes/1.txt"));
            out.write(json.writeValueAsBytes(java.util.Collections.singletonMap("1.txt", rows)));
            out.closeEntry();
        }
        return zip.toByteArray();
    }

    /** Whether a file was stored (PUT to a signed address) under a path ending so ("bucket/path"). */
    public boolean holdsFile(String pathEnd) {
        for (String key : files.keySet()) {
            if (key.endsWith(pathEnd)) {
                return true;
            }
        }
        return false;
    }

    public boolean isRegistered(String number) {
        return users.containsKey(number);
    }

    /**
     * The access token the user's device got at its last sign-in (what that device keeps), or null.
     */
    public String accessTokenOf(String number) {
        User user = users.get(number);
        return user == null ? null : user.token;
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
                    checkNumbers(exchange, p);
                    break;
                case "check_numbers":
                    registeredNumbers(exchange, p);
                    break;
                case "get_user_balance":
                    balance(exchange, p);
                    break;
                case "get_call_price":
                    callPrice(exchange, p);
                    break;
                case "callback":
                    callBack(exchange, p);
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
                case "send_delivery":
                    sendDelivery(exchange, p);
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
                case "get_add_credit_url":
                    pageAddress(exchange, p, "1".equals(p.get("global")) ? "extended_services" : "add_credit");
                    break;
                case "get_user_auth_key":
                    userAuthKey(exchange, p);
                    break;
                case "get_document_status":
                    documentPage(exchange, p, "documents");
                    break;
                case "get_did_purchase":
                    documentPage(exchange, p, "purchase_number");
                    break;
                case "diff_contacts":
                case "get_user_conversation_numbers":
                    myContacts(exchange, p);
                    break;
                case "get_joined_network":
                case "join_network":
                case "leave_network":
                    virtualNetwork(exchange, name, p);
                    break;
                case "get_services_by_token":
                case "join_services":
                case "leave_services":
                case "get_joined_services":
                    companyService(exchange, name, p);
                    break;
                case "qr_code":
                    signInDesktop(exchange, p);
                    break;
                case "get_stickers_country":
                    stickerCountries(exchange, p);
                    break;
                case "package_by_country_virus":
                    stickerList(exchange, p);
                    break;
                case "get_package":
                    stickerPackage(exchange, p);
                    break;
                case "android_payments":
                    buyStickerPack(exchange, p);
                    break;
                case "validet_by_email":
                    issueEmailPin(exchange, p);
                    break;
                case "sign_in_by_email":
                    signInByEmail(exchange, p);
                    break;
                case "sign_in_by_email_password":
                    signInByEmailPassword(exchange, p);
                    break;
                case "check_user_registration_status":
                    registrationStatus(exchange, p);
                    break;
                case "block_contacts":
                    blockContacts(exchange, p);
                    break;
                case "delete_user":
                    deleteUser(exchange, p);
                    break;
                case "conversation_deep_link":
                    inviteLink(exchange, p);
                    break;
                case "location":
                    location(exchange, p);
                    break;
                case "android_purchases":
                    storeCreditPurchase(exchange, p);
                    break;
                case "check_purchases_limit":
                    purchasesLimit(exchange, p);
                    break;
                case "get_balance_packages":
                    packages(exchange, p);
                    break;
                case "buy_package":
                    buyPackage(exchange, p, exchange.getRequestURI().getPath());
                    break;
                case "get_roaming_list_iso":
                case "edit_roaming_number_iso":
                case "set_roaming_active_iso":
                case "delete_roaming_number_iso":
                    roaming(exchange, name, p);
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
     * The full number of a request: the app sends the number without its country code in
     * "username" and the country code apart ("countryCode"), or the full number alone.
     */
    private static String fullNumber(Map<String, String> p) {
        String number = first(p, "username", "number");
        String code = first(p, "countryCode");
        if (number == null || code == null || !code.matches("[0-9]+") || number.startsWith(code)) {
            return number;
        }
        return code + number;
    }

    /**
     * A four-digit PIN (the app's PIN page takes four) for the number, replacing any earlier one;
     * it is "sent by SMS" (pinSentTo).
     */
    private void issuePin(HttpExchange exchange, Map<String, String> p) throws IOException {
        String number = fullNumber(p);
        if (number == null) {
            sendResult(exchange, false, "number missing", null);
            return;
        }
        String pin = String.format(Locale.ROOT, "%04d", random.nextInt(10_000));
        pins.put(number, pin);
        sendResult(exchange, true, "", "sms");
    }

    /**
     * The PIN must be the one issued for the number; it is then used up. A new number becomes a
     * user; the access token is new at each sign-in.
     */
    private void signIn(HttpExchange exchange, Map<String, String> p) throws IOException {
        String number = fullNumber(p);
        String code = first(p, "verifyCode", "code");
        String issued = number == null ? null : pins.get(number);
        if (issued == null || !issued.equals(code)) {
            sendResult(exchange, false, "Pin code is not valid", null);
            return;
        }
        pins.remove(number);
        User user = users.computeIfAbsent(number, User::new);
        user.token = newToken();
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("accessToken", user.token);
        body.put("prefix", "zz");
        body.put("number", number);
        body.put("virtualNetworkList", networksOf(user));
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
        body.put("virtualNetworkList", networksOf(user));
        body.put("username", number);
        body.put("password", user.token);
        body.put("accessToken", user.token);
        body.put("number", number);
        sendResult(exchange, true, "", body);
    }

    /**
     * QR_CODE: a signed-in phone hands over the code a desktop client showed; the session is
     * signed in as that phone's user. Unknown or already used codes are refused.
     */
    private void signInDesktop(HttpExchange exchange, Map<String, String> p) throws IOException {
        User user = authenticated(exchange, p);
        String code = first(p, "qrcode");
        if (user == null) {
            sendResult(exchange, false, "User is not logged in", null);
            return;
        }
        if (code == null || !desktopSessions.replace(code, "", user.number)) {
            sendResult(exchange, false, "unknown or used code", null);
            return;
        }
        sendResult(exchange, true, "", "");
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

    /**
     * The address of one of the operator's web pages for the signed-in user (add credit, ...): a
     * page on this server, opened with a one-time key that stands for the user's session there.
     */
    private void pageAddress(HttpExchange exchange, Map<String, String> p, String page) throws IOException {
        User user = authenticated(exchange, p);
        if (user == null) {
            sendResult(exchange, false, "User is not logged in", null);
            return;
        }
        sendResult(exchange, true, "", pageFor(user, page));
    }

    private String pageFor(User user, String page) {
        String key = newToken();
        pageKeys.put(key, user.number);
        return StubSettings.baseUrl() + "/pages/" + page + "?key=" + key;
    }

    /**
     * A new key with which the operator's balance transfer page accepts the user (the app puts
     * it into the page's token). The answer is the bare JSON string.
     */
    private void userAuthKey(HttpExchange exchange, Map<String, String> p) throws IOException {
        User user = authenticated(exchange, p);
        String key = user == null ? "" : newToken();
        if (user != null) {
            authKeys.put(user.number, key);
        }
        send(exchange, 200, json.writeValueAsBytes(key), "application/json; charset=utf-8");
    }

    /** The key userAuthKey gave last to this user for the operator's balance transfer page, or null. */
    public String authKeyOf(String number) {
        return authKeys.get(number);
    }

    /**
     * The operator's document pages (the user's identity documents, buying a number): their
     * address. The operator's server names its statuses by the app's constants (SUCCESS), not
     * "OK" (the app reads this answer with Gson).
     */
    private void documentPage(HttpExchange exchange, Map<String, String> p, String page) throws IOException {
        User user = authenticated(exchange, p);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("status", user == null ? "FAILED" : "SUCCESS");
        result.put("message", user == null ? "User is not logged in" : "");
        if (user != null) {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("url", pageFor(user, page));
            result.put("body", body);
        }
        send(exchange, 200, json.writeValueAsBytes(result), "application/json; charset=utf-8");
    }

    /**
     * The operator's web pages, served here instead of the operator's site: a page opened with a
     * key handed out by pageAddress shows the user's number and balance.
     */
    private void handlePage(HttpExchange exchange) throws IOException {
        String page = exchange.getRequestURI().getPath().substring("/pages/".length());
        String number = pageKeys.get(String.valueOf(parseForm(exchange.getRequestURI().getRawQuery()).get("key")));
        User user = number == null ? null : users.get(number);
        if (user == null) {
            send(exchange, 403, "unknown key".getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        String html;
        synchronized (user) {
            html = String.format(Locale.ROOT, "<html><body><h1>%s</h1><p>%s</p><p>%.2f USD</p></body></html>",
                    page, user.number, user.balance);
        }
        send(exchange, 200, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    private String newToken() {
        byte[] bytes = new byte[18];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    /**
     * Which of the numbers (and e-mails) are users of the app, with a found user's profile.
     */
    private void checkNumbers(HttpExchange exchange, Map<String, String> p) throws IOException {
        List<Map<String, Object>> answer = new ArrayList<>();
        for (String number : jsonList(p.get("numberList"))) {
            User user = users.get(number);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("username", number);
            item.put("registered", user != null);
            item.put("premium", user != null && user.premium);
            item.put("profileInfo", user == null ? null : profileInfo(user));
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
            item.put("profileInfo", found == null ? null : profileInfo(found));
            answer.add(item);
        }
        sendResult(exchange, true, "", answer);
    }

    /** A found user's profile in the user checks' answer: names and the image's hash. */
    private static Map<String, Object> profileInfo(User user) {
        Map<String, Object> profile = new LinkedHashMap<>();
        profile.put("firstName", user.firstName);
        profile.put("lastName", user.lastName);
        profile.put("imageHash", user.img);
        return profile;
    }

    /**
     * CHECK_NUMBERS: which of the numbers ("contacts", a JSON list) belong to users.
     */
    private void registeredNumbers(HttpExchange exchange, Map<String, String> p) throws IOException {
        List<String> registered = new ArrayList<>();
        for (String number : jsonList(p.get("contacts"))) {
            if (users.containsKey(number)) {
                registered.add(number);
            }
        }
        sendResult(exchange, true, "", registered);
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
        body.put("currencyCode", "USD");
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
        String url = storage.baseUrl() + "/files/" + URLEncoder.encode(bucket, StandardCharsets.UTF_8) + "/"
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
        } else if (method.equals("DELETE")) {
            send(exchange, files.remove(key) == null ? 404 : 200, new byte[0], "text/plain");
        } else {
            byte[] data = files.containsKey(key) ? files.get(key) : stickerPackZip(bucket, path);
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

    /**
     * Another device of this user published its public keys (as its app does with ADD_CRYPT_KEY
     * after sign-in): the seven key fields, as strings.
     */
    public void cryptKeysPublishedBy(String number, Map<String, String> keys) {
        String missing = storeCryptKeys(users.get(number), keys, System.currentTimeMillis());
        if (missing != null) {
            throw new IllegalArgumentException(missing);
        }
    }

    /**
     * Keeps a user's public keys; returns what is missing, or null when they were stored.
     */
    private String storeCryptKeys(User user, Map<String, String> p, long now) {
        if (user == null) {
            return "User is not logged in";
        }
        Map<String, Object> keys = new LinkedHashMap<>();
        for (String field : KEY_FIELDS) {
            String value = p.get(field);
            if (value == null) {
                return field + " missing";
            }
            keys.put(field, field.endsWith("Id") ? (Object) Integer.valueOf(value) : value);
        }
        synchronized (user) {
            user.cryptKeys = keys;
            user.cryptKeysTime = now;
        }
        return null;
    }

    private void addCryptKey(HttpExchange exchange, Map<String, String> p) throws IOException {
        long now = System.currentTimeMillis();
        String missing = storeCryptKeys(authenticated(exchange, p), p, now);
        if (missing != null) {
            sendResult(exchange, false, missing, null);
            return;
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

    /**
     * A credit bought in the store (ANDROID_PURCHASES): valid only for a token the store issued for
     * that product (recordStorePurchase), once; the price paid (micros, when the app sends it) is
     * added to the balance.
     */
    private void storeCreditPurchase(HttpExchange exchange, Map<String, String> p) throws IOException {
        User user = authenticated(exchange, p);
        if (user == null) {
            sendResult(exchange, false, "User is not logged in", null);
            return;
        }
        String token = first(p, "token");
        String product = token == null ? null : purchases.get(token);
        if (product == null || !product.equals(first(p, "productId")) || !purchases.remove(token, product)) {
            sendResult(exchange, false, "purchase not found", false);
            return;
        }
        if (p.get("amount") != null) {
            addCredit(user.number, Long.parseLong(p.get("amount")) / 1_000_000.0);
        }
        sendResult(exchange, true, "", true);
    }

    /**
     * Whether the user may buy more credit in the store (CHECK_PURCHASES_LIMIT): no limit is kept,
     * so a signed-in user always may.
     */
    private void purchasesLimit(HttpExchange exchange, Map<String, String> p) throws IOException {
        if (authenticated(exchange, p) == null) {
            sendResult(exchange, false, "User is not logged in", null);
            return;
        }
        sendResult(exchange, true, "", true);
    }

    /**
     * Packages of free minutes: the offers for the user's own country (localCode, an ISO code),
     * the other offers, and the packages the user bought that have not expired.
     */
    private void packages(HttpExchange exchange, Map<String, String> p) throws IOException {
        User user = authenticated(exchange, p);
        if (user == null) {
            sendResult(exchange, false, "User is not logged in", null);
            return;
        }
        String local = p.getOrDefault("localCode", "");
        List<Map<String, Object>> localPackages = new ArrayList<>();
        List<Map<String, Object>> topPackages = new ArrayList<>();
        for (Map<String, Object> offer : packageOffers.values()) {
            (((Map<?, ?>) offer.get("countryCodes")).containsKey(local) ? localPackages : topPackages).add(offer);
        }
        List<Map<String, Object>> own = new ArrayList<>();
        synchronized (user) {
            for (Map.Entry<Integer, Long> bought : user.ownPackages.entrySet()) {
                if (bought.getValue() != 0 && bought.getValue() < System.currentTimeMillis()) {
                    continue;
                }
                Map<String, Object> offer = packageOffers.get(bought.getKey());
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", bought.getKey());
                item.put("countryCodes", offer.get("countryCodes"));
                item.put("minutes", Integer.valueOf((String) offer.get("minutes")));
                item.put("expireDatetime", bought.getValue());
                own.add(item);
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("localPackages", localPackages);
        body.put("topPackages", topPackages);
        body.put("ownPackages", own.isEmpty() ? null : own);
        sendResult(exchange, true, "", body);
    }

    /**
     * Buys a package (its id ends the address) from the user's balance: refused when the balance
     * is short; "SUCCESS", or "ALREADY_PURCHASED" for a package the user still holds.
     */
    private void buyPackage(HttpExchange exchange, Map<String, String> p, String path) throws IOException {
        User user = authenticated(exchange, p);
        if (user == null) {
            sendResult(exchange, false, "User is not logged in", null);
            return;
        }
        Map<String, Object> offer = null;
        try {
            offer = packageOffers.get(Integer.valueOf(path.substring(path.lastIndexOf('/') + 1)));
        } catch (NumberFormatException e) {
            // no package id in the address
        }
        if (offer == null) {
            sendResult(exchange, false, "no such package", null);
            return;
        }
        int id = (Integer) offer.get("id");
        double cost = Double.parseDouble((String) offer.get("cost"));
        int days = Integer.parseInt((String) offer.get("days"));
        synchronized (user) {
            Long expires = user.ownPackages.get(id);
            if (expires != null && (expires == 0 || expires > System.currentTimeMillis())) {
                sendResult(exchange, true, "", "ALREADY_PURCHASED");
                return;
            }
            if (user.balance < cost) {
                sendResult(exchange, false, "insufficient balance", null);
                return;
            }
            user.balance = Math.round((user.balance - cost) * 100) / 100.0;
            user.ownPackages.put(id, days == 0 ? 0L : System.currentTimeMillis() + days * 86_400_000L);
        }
        sendResult(exchange, true, "", "SUCCESS");
    }

    /**
     * Roaming numbers: the user's numbers abroad, one a country (ISO), at most one active (the one
     * calls abroad reach); edit saves one, set_active picks one ("" = none), delete removes one.
     */
    private void roaming(HttpExchange exchange, String name, Map<String, String> p) throws IOException {
        User user = authenticated(exchange, p);
        if (user == null) {
            sendResult(exchange, false, "User is not logged in", null);
            return;
        }
        synchronized (user) {
            if (name.equals("edit_roaming_number_iso")) {
                Map<String, Object> number = json.readValue(p.get("roamingNumber"), new TypeReference<Map<String, Object>>() {
                });
                String iso = String.valueOf(number.get("countryName"));
                String digits = String.valueOf(number.get("roamingNumber"));
                if (iso.isEmpty() || !digits.matches("[0-9]{7,15}")) {
                    sendResult(exchange, false, "invalid roaming number", null);
                    return;
                }
                user.roamingNumbers.put(iso, digits);
                sendResult(exchange, true, "", "OK");
            } else if (name.equals("set_roaming_active_iso")) {
                String iso = p.getOrDefault("country", "");
                if (!iso.isEmpty() && !user.roamingNumbers.containsKey(iso)) {
                    sendResult(exchange, false, "no roaming number for " + iso, null);
                    return;
                }
                user.activeRoaming = iso;
                sendResult(exchange, true, "", "OK");
            } else if (name.equals("delete_roaming_number_iso")) {
                String iso = p.getOrDefault("country", "");
                if (user.roamingNumbers.remove(iso) == null) {
                    sendResult(exchange, false, "no roaming number for " + iso, null);
                    return;
                }
                if (iso.equals(user.activeRoaming)) {
                    user.activeRoaming = "";
                }
                sendResult(exchange, true, "", "OK");
            } else {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map.Entry<String, String> entry : user.roamingNumbers.entrySet()) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("id", (long) (list.size() + 1));
                    item.put("countryName", entry.getKey());
                    item.put("roamingNumber", entry.getValue());
                    item.put("zangiId", user.number);
                    item.put("active", entry.getKey().equals(user.activeRoaming));
                    list.add(item);
                }
                sendResult(exchange, true, "", list);
            }
        }
    }

    /**
     * SEND_DELIVERY: a device that got a message by push tells its sender over HTTP that it was
     * delivered; the sender's engine hears it as a delivery event (302) through the relay.
     */
    private void sendDelivery(HttpExchange exchange, Map<String, String> p) throws IOException {
        User user = authenticated(exchange, p);
        String to = first(p, "to");
        String msgId = first(p, "msgid");
        if (user == null) {
            sendResult(exchange, false, "User is not logged in", null);
            return;
        }
        if (to == null || msgId == null || !users.containsKey(to)) {
            sendResult(exchange, false, "no such message sender", null);
            return;
        }
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("msgId", msgId);
        status.put("from", user.number);
        status.put("status", "ok");
        queueEvent(to, 302, 0, json.writeValueAsString(status));
        sendResult(exchange, true, "", true);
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
     * The user's address book as sent by the app (contacts with "extId", names and "numbers" of
     * {"number", "label", "email"}), kept by extId with the time of the change; each contact is
     * answered with its server id and, for each number, whether it belongs to a user ("zangi") and
     * that user's profile.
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
        long now = System.currentTimeMillis();
        synchronized (user) {
            for (Map<String, Object> contact : contacts) {
                String extId = String.valueOf(contact.get("extId"));
                Map<String, Object> kept = new LinkedHashMap<>(contact);
                Map<String, Object> earlier = user.contacts.get(extId);
                kept.put("id", earlier != null ? earlier.get("id") : (long) (user.contacts.size() + 1));
                kept.put("changed", now);
                user.contacts.put(extId, kept);
                List<Map<String, Object>> numberStatuses = new ArrayList<>();
                Object numbers = contact.get("numbers");
                if (numbers instanceof List) {
                    for (Object number : (List<?>) numbers) {
                        Map<?, ?> item = number instanceof Map ? (Map<?, ?>) number : new HashMap<>();
                        String full = item.get("number") == null ? "" : String.valueOf(item.get("number"));
                        User found = users.get(full);
                        Map<String, Object> numberStatus = new LinkedHashMap<>();
                        numberStatus.put("fullNumber", full);
                        numberStatus.put("email", item.get("email"));
                        numberStatus.put("label", item.get("label"));
                        numberStatus.put("zangi", found != null);
                        if (found != null) {
                            Map<String, Object> profile = new LinkedHashMap<>();
                            profile.put("firstName", found.firstName);
                            profile.put("lastName", found.lastName);
                            profile.put("img", found.img);
                            numberStatus.put("profile", profile);
                        }
                        numberStatuses.add(numberStatus);
                    }
                }
                Map<String, Object> status = new LinkedHashMap<>();
                status.put("extId", extId);
                status.put("id", kept.get("id"));
                status.put("numbers", numberStatuses);
                statuses.add(status);
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("contacts", statuses);
        body.put("syncTyme", now);
        sendResult(exchange, true, "", body);
    }

    /**
     * The user's contacts kept here, by number: all of them, or (diff_contacts) those changed
     * after "lastSyncTime"; with no change since then the answer has no "contacts".
     */
    private void myContacts(HttpExchange exchange, Map<String, String> p) throws IOException {
        User user = authenticated(exchange, p);
        if (user == null) {
            sendResult(exchange, false, "User is not logged in", null);
            return;
        }
        long since = p.get("lastSyncTime") == null ? -1 : Long.parseLong(p.get("lastSyncTime"));
        Map<String, Object> changed = new LinkedHashMap<>();
        synchronized (user) {
            for (Map<String, Object> contact : user.contacts.values()) {
                if (((Number) contact.get("changed")).longValue() <= since || !(contact.get("numbers") instanceof List)) {
                    continue;
                }
                for (Object number : (List<?>) contact.get("numbers")) {
                    Object full = number instanceof Map ? ((Map<?, ?>) number).get("number") : null;
                    if (full != null && !String.valueOf(full).isEmpty()) {
                        Map<String, Object> entry = new LinkedHashMap<>();
                        entry.put("internal", false);
                        entry.put("extId", contact.get("extId"));
                        entry.put("firstName", contact.get("firstName"));
                        entry.put("lastName", contact.get("lastName"));
                        changed.put(String.valueOf(full), entry);
                    }
                }
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        if (since < 0 || !changed.isEmpty()) {
            body.put("contacts", changed);
        }
        body.put("syncTime", System.currentTimeMillis());
        sendResult(exchange, true, "", body);
    }

    // ---- the sticker store ----

    /**
     * The countries the store sells packs in, each once, in the order their first pack came.
     */
    private void stickerCountries(HttpExchange exchange, Map<String, String> p) throws IOException {
        if (authenticated(exchange, p) == null) {
            sendResult(exchange, false, "User is not logged in", null);
            return;
        }
        List<String> countries = new ArrayList<>();
        for (Map<String, Object> pack : stickerPacks) {
            if (!countries.contains((String) pack.get("country"))) {
                countries.add((String) pack.get("country"));
            }
        }
        sendResult(exchange, true, "", countries);
    }

    /**
     * The packs of a country (any when none is named), of one tab when a tab is named; with the
     * country's tabs and the ids of its featured packs (the banners). A pack is bought when it is
     * free or the user bought it.
     */
    private void stickerList(HttpExchange exchange, Map<String, String> p) throws IOException {
        if (authenticated(exchange, p) == null) {
            sendResult(exchange, false, "User is not logged in", null);
            return;
        }
        String country = first(p, "country");
        String tab = first(p, "tab");
        List<Map<String, Object>> stickers = new ArrayList<>();
        List<Map<String, Object>> tabs = new ArrayList<>();
        List<String> tabNames = new ArrayList<>();
        List<Integer> banners = new ArrayList<>();
        for (Map<String, Object> pack : stickerPacks) {
            if (country != null && !country.equalsIgnoreCase((String) pack.get("country"))) {
                continue;
            }
            String category = (String) pack.get("stickerCategory");
            if (!tabNames.contains(category)) {
                tabNames.add(category);
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("name", category);
                info.put("value", category);
                tabs.add(info);
            }
            if (Boolean.TRUE.equals(pack.get("featured"))) {
                banners.add((Integer) pack.get("stickerPackageId"));
            }
            if (tab == null || tab.equals(category)) {
                Map<String, Object> item = new LinkedHashMap<>(pack);
                item.put("purchased", owns(authenticated(exchange, p), pack));
                stickers.add(item);
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("banners", banners);
        body.put("stickers", stickers);
        body.put("tabInfo", tabs);
        sendResult(exchange, true, "", body);
    }

    private void stickerPackage(HttpExchange exchange, Map<String, String> p) throws IOException {
        if (authenticated(exchange, p) == null) {
            sendResult(exchange, false, "User is not logged in", null);
            return;
        }
        String id = first(p, "stickerPackageId");
        for (Map<String, Object> pack : stickerPacks) {
            if (String.valueOf(pack.get("stickerPackageId")).equals(id)) {
                Map<String, Object> item = new LinkedHashMap<>(pack);
                item.put("purchased", owns(authenticated(exchange, p), pack));
                sendResult(exchange, true, "", item);
                return;
            }
        }
        sendResult(exchange, false, "no such sticker package", null);
    }

    // ---- company virtual networks and services ----

    /**
     * A company sets up a virtual network: users join it with the invitation token (6 to 10
     * characters) and call each other under its call name. Returns the network's id.
     */
    public long createVirtualNetwork(String token, String label, String callName) {
        long id = 1000L + networks.size();
        Map<String, Object> network = new LinkedHashMap<>();
        network.put("networkId", id);
        network.put("label", label);
        network.put("callName", callName);
        network.put("nickname", label.toLowerCase(Locale.ROOT));
        network.put("token", token);
        networks.put(id, network);
        return id;
    }

    /**
     * The company puts a member's number into its network, as the company's admin would; the
     * network is then listed to the user at sign-in.
     */
    public void addNetworkMember(long networkId, String number) {
        networkMembers.put(number, networkId);
    }

    /**
     * A company offers a service that users join with its invitation token. Returns its id.
     */
    public String createService(String token, String label, String description) {
        String id = "svc" + (services.size() + 1);
        Map<String, String> service = new LinkedHashMap<>();
        service.put("serviceId", id);
        service.put("label", label);
        service.put("description", description);
        service.put("nickname", label.toLowerCase(Locale.ROOT));
        service.put("token", token);
        services.put(id, service);
        return id;
    }

    private static Map<String, Object> publicNetwork(Map<String, Object> network) {
        Map<String, Object> body = new LinkedHashMap<>(network);
        body.remove("token");
        return body;
    }

    private List<Map<String, Object>> networksOf(User user) {
        List<Map<String, Object>> list = new ArrayList<>();
        Long id = user == null ? null : networkMembers.get(user.number);
        Map<String, Object> network = id == null ? null : networks.get(id);
        if (network != null) {
            list.add(publicNetwork(network));
        }
        return list;
    }

    private Map<String, Object> networkByToken(String token) {
        for (Map<String, Object> network : networks.values()) {
            if (network.get("token").equals(token)) {
                return network;
            }
        }
        return null;
    }

    /**
     * GET_JOINED_NETWORK looks a network up by its token; JOIN_NETWORK makes the user a member;
     * LEAVE_NETWORK ends the membership. Refusals come as OK with no body and the error name as
     * the message (INVALID_NETWORK, NOT_JOINED), as the app reads them.
     */
    private void virtualNetwork(HttpExchange exchange, String name, Map<String, String> p) throws IOException {
        User user = authenticated(exchange, p);
        if (user == null) {
            sendResult(exchange, false, "INVALID_USER", null);
            return;
        }
        if (name.equals("leave_network")) {
            String id = first(p, "networkId");
            Long joined = networkMembers.get(user.number);
            if (joined == null || !String.valueOf(joined).equals(id) || !networkMembers.remove(user.number, joined)) {
                sendResult(exchange, false, "NOT_JOINED", null);
                return;
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("leave", true);
            sendResult(exchange, true, "", body);
            return;
        }
        Map<String, Object> network = networkByToken(first(p, "token"));
        if (network == null) {
            sendResult(exchange, true, "INVALID_NETWORK", null);
            return;
        }
        if (name.equals("join_network")) {
            networkMembers.put(user.number, (Long) network.get("networkId"));
        }
        sendResult(exchange, true, "", publicNetwork(network));
    }

    /**
     * GET_SERVICES_BY_TOKEN finds a service by its invitation token; JOIN_SERVICES and
     * LEAVE_SERVICES take its id; GET_JOINED_SERVICES lists the user's services. Refusals come
     * as OK with no body and the error name as the message.
     */
    private void companyService(HttpExchange exchange, String name, Map<String, String> p) throws IOException {
        User user = authenticated(exchange, p);
        if (user == null) {
            sendResult(exchange, false, "INVALID_USER", null);
            return;
        }
        if (name.equals("get_joined_services")) {
            List<Map<String, String>> list = new ArrayList<>();
            synchronized (user) {
                for (String id : user.services) {
                    Map<String, String> service = new LinkedHashMap<>(services.get(id));
                    service.remove("token");
                    list.add(service);
                }
            }
            sendResult(exchange, true, list.isEmpty() ? "SERVICES_NOT_EXIST" : "USER_SERVICES", list);
            return;
        }
        if (name.equals("get_services_by_token")) {
            String token = first(p, "token");
            for (Map<String, String> service : services.values()) {
                if (service.get("token").equals(token)) {
                    Map<String, String> body = new LinkedHashMap<>(service);
                    body.remove("token");
                    sendResult(exchange, true, "", body);
                    return;
                }
            }
            sendResult(exchange, true, "CUSTOMER_NOT_FOUND", null);
            return;
        }
        String id = first(p, "serviceId");
        Map<String, String> service = id == null ? null : services.get(id);
        if (service == null) {
            sendResult(exchange, true, "INVITATION_NOT_EXIST", null);
            return;
        }
        boolean changed;
        synchronized (user) {
            changed = name.equals("join_services") ? user.services.add(id) : user.services.remove(id);
        }
        if (!changed) {
            sendResult(exchange, true, name.equals("join_services") ? "ALREADY_JOINED" : "NOT_JOINED", null);
            return;
        }
        Map<String, String> body = new LinkedHashMap<>(service);
        body.remove("token");
        sendResult(exchange, true, "", body);
    }

    /**
     * A sticker pack bought with the user's balance: a free or already bought pack costs nothing,
     * a price above the balance is refused (false), otherwise the price is taken and the pack is
     * the user's.
     */
    private void buyStickerPack(HttpExchange exchange, Map<String, String> p) throws IOException {
        User user = authenticated(exchange, p);
        if (user == null) {
            sendResult(exchange, false, "User is not logged in", null);
            return;
        }
        for (Map<String, Object> pack : stickerPacks) {
            if (String.valueOf(pack.get("stickerPackageId")).equals(first(p, "bucketId"))) {
                double price = Boolean.TRUE.equals(pack.get("free")) ? 0 : Double.parseDouble(((String) pack.get("price")).replaceAll("[^0-9.]", ""));
                synchronized (user) {
                    if (!owns(user, pack)) {
                        if (user.balance < price) {
                            sendResult(exchange, true, "", false);
                            return;
                        }
                        user.balance -= price;
                        stickersBought.computeIfAbsent(user.number, n -> ConcurrentHashMap.newKeySet()).add((Integer) pack.get("stickerPackageId"));
                    }
                }
                sendResult(exchange, true, "", true);
                return;
            }
        }
        sendResult(exchange, false, "no such sticker package", null);
    }

    private boolean owns(User user, Map<String, Object> pack) {
        return Boolean.TRUE.equals(pack.get("free"))
                || stickersBought.getOrDefault(user.number, java.util.Collections.emptySet()).contains((Integer) pack.get("stickerPackageId"));
    }

    /**
     * The country of the signed-in user, from the country code of the user's number.
     */
    private void location(HttpExchange exchange, Map<String, String> p) throws IOException {
        User user = authenticated(exchange, p);
        if (user == null) {
            sendResult(exchange, false, "User is not logged in", null);
            return;
        }
        String region;
        try {
            com.google.i18n.phonenumbers.PhoneNumberUtil util = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
            region = util.getRegionCodeForNumber(util.parse("+" + user.number, null));
        } catch (com.google.i18n.phonenumbers.NumberParseException e) {
            region = null;
        }
        sendResult(exchange, true, "", java.util.Collections.singletonMap("countryCode", region));
    }

    /**
     * The user's invitation link: a page that names who invites (the link friends get with an
     * invitation).
     */
    private void inviteLink(HttpExchange exchange, Map<String, String> p) throws IOException {
        User user = authenticated(exchange, p);
        if (user == null) {
            sendResult(exchange, false, "User is not logged in", null);
            return;
        }
        String path = "invite/" + user.number;
        sendResult(exchange, true, "", publishPage(path, "text/html; charset=utf-8",
                ("<html><body>Join " + user.number + "</body></html>").getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Blocking ("add") or unblocking ("remove") numbers (a JSON list in "contacts"); the answer's
     * body is 1 when done. "get" answers the numbers this user blocked (its "contacts" are not read).
     */
    private void blockContacts(HttpExchange exchange, Map<String, String> p) throws IOException {
        User user = authenticated(exchange, p);
        if (user == null) {
            sendResult(exchange, false, "User is not logged in", null);
            return;
        }
        if ("get".equals(p.get("action"))) {
            sendResult(exchange, true, "", new ArrayList<>(user.blocked));
            return;
        }
        List<String> numbers = jsonList(p.get("contacts"));
        if ("remove".equals(p.get("action"))) {
            user.blocked.removeAll(numbers);
        } else if ("add".equals(p.get("action"))) {
            user.blocked.addAll(numbers);
        } else {
            sendResult(exchange, false, "unknown action", null);
            return;
        }
        sendResult(exchange, true, "", 1);
    }

    /**
     * Deleting the signed-in user's account ("user" is its number): the user, its token and what
     * it blocked go; the number can sign up again as a new user.
     */
    private void deleteUser(HttpExchange exchange, Map<String, String> p) throws IOException {
        User user = authenticated(exchange, p);
        if (user == null || !user.number.equals(p.get("user"))) {
            sendResult(exchange, false, "User is not logged in", null);
            return;
        }
        users.remove(user.number);
        sendResult(exchange, true, "", "");
    }

    // ---- accounts by e-mail ----

    private final Map<String, String> emailRegions = new ConcurrentHashMap<>();

    private User userByEmail(String email) {
        for (User user : users.values()) {
            if (email != null && email.equalsIgnoreCase(user.email)) {
                return user;
            }
        }
        return null;
    }

    /**
     * A four-digit code "sent by e-mail" to the address (pinSentTo(email)), as for a number.
     */
    private void issueEmailPin(HttpExchange exchange, Map<String, String> p) throws IOException {
        String email = first(p, "email");
        if (email == null || !email.contains("@")) {
            sendResult(exchange, false, "Email is not valid", null);
            return;
        }
        pins.put(email.toLowerCase(Locale.ROOT), String.format(Locale.ROOT, "%04d", random.nextInt(10_000)));
        emailRegions.put(email.toLowerCase(Locale.ROOT), String.valueOf(first(p, "regionCode")));
        sendResult(exchange, true, "", "email");
    }

    /**
     * The code sent to the address signs in its user; a new address becomes a user with a number
     * of its own (a "10..." number, as the app knows e-mail users' numbers).
     */
    private void signInByEmail(HttpExchange exchange, Map<String, String> p) throws IOException {
        String email = first(p, "email");
        String key = email == null ? null : email.toLowerCase(Locale.ROOT);
        String issued = key == null ? null : pins.get(key);
        if (issued == null || !issued.equals(first(p, "verifyCode"))) {
            sendResult(exchange, false, "Pin code is not valid", null);
            return;
        }
        pins.remove(key);
        User user = userByEmail(email);
        if (user == null) {
            String number;
            do {
                number = String.format(Locale.ROOT, "10%09d", random.nextInt(1_000_000_000));
            } while (users.containsKey(number));
            user = new User(number);
            user.email = email;
            user.region = emailRegions.get(key);
            users.put(number, user);
        }
        user.token = newToken();
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("username", user.number);
        body.put("deviceToken", user.token);
        sendResult(exchange, true, "", body);
    }

    /**
     * Sign-in with an e-mail and the password its user set: a new access token.
     */
    private void signInByEmailPassword(HttpExchange exchange, Map<String, String> p) throws IOException {
        User user = userByEmail(first(p, "email"));
        String password = first(p, "password");
        if (user == null) {
            sendResult(exchange, false, "User does not exist.", null);
            return;
        }
        if (password == null || !password.equals(user.password)) {
            sendResult(exchange, false, "Password is wrong", null);
            return;
        }
        user.token = newToken();
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("accessToken", user.token);
        body.put("number", user.number);
        body.put("prefix", "zz");
        body.put("virtualNetworkList", new ArrayList<>());
        sendResult(exchange, true, "", body);
    }

    /**
     * Whether a number or an e-mail belongs to a user, whether that user has a password, and the
     * region of the user's number (the sign-in page sets its country from it).
     */
    private void registrationStatus(HttpExchange exchange, Map<String, String> p) throws IOException {
        String number = first(p, "number");
        User user = number != null ? users.get(number) : userByEmail(first(p, "email"));
        String region = null;
        String regionOf = user != null ? user.number : number;
        try {
            com.google.i18n.phonenumbers.PhoneNumberUtil util = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
            region = util.getRegionCodeForNumber(util.parse("+" + regionOf, null));
        } catch (com.google.i18n.phonenumbers.NumberParseException | NullPointerException e) {
            region = null;
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("userExist", user != null);
        body.put("passwordExist", user != null && user.password != null);
        body.put("regionCode", user != null && user.region != null ? user.region : region);
        body.put("number", user == null ? number : user.number);
        body.put("email", user == null ? first(p, "email") : user.email);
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

    /**
     * The activity of each user among the numbers (a JSON list): online ("available", 0 seconds)
     * while the user's engine keeps polling the relay, otherwise "unavailable" with the seconds
     * since it last did (-1: never). Numbers that are not users are left out.
     */
    private List<Map<String, Object>> activities(String numbers) {
        List<Map<String, Object>> answer = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (String number : jsonList(numbers)) {
            User user = users.get(number);
            if (user == null) {
                continue;
            }
            boolean online = now - user.lastPoll < 3000;
            Map<String, Object> activity = new LinkedHashMap<>();
            activity.put("number", number);
            activity.put("status", online ? "available" : "unavailable");
            activity.put("lastActivity", online ? 0 : user.lastPoll == 0 ? -1 : (int) ((now - user.lastPoll) / 1000));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("activity", activity);
            item.put("engineVersion", "4.7.2");
            item.put("premium", user.premium);
            item.put("e2eUpdateTime", user.cryptKeysTime);
            answer.add(item);
        }
        return answer;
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
                case "audio_conference":
                    audioConference(exchange, number, p.get("payload"));
                    break;
                case "conference_add":
                    addToConference(exchange, number, p.get("payload"));
                    break;
                case "login": {
                    Map<String, Object> body = new LinkedHashMap<>();
                    body.put("time", System.currentTimeMillis());
                    body.put("premium", user.premium ? "1" : "0");
                    send(exchange, 200, json.writeValueAsBytes(body), "application/json");
                    break;
                }
                case "send": {
                    String to = p.get("to");
                    if (phoneCallEvent(number, p)) {
                        send(exchange, 200, "{}".getBytes(StandardCharsets.UTF_8), "application/json");
                        return;
                    }
                    Room callRoom = null;
                    if (to != null && to.contains("/") && rooms.containsKey(to.substring(to.indexOf('/') + 1))) {
                        // an event of a group call ("caller/room") goes to the room
                        to = to.substring(to.indexOf('/') + 1);
                        callRoom = rooms.get(to);
                    }
                    if (to != null && rooms.containsKey(to)) {
                        boolean sent = sendToRoom(rooms.get(to), number, Integer.parseInt(p.get("eventType")),
                                Integer.parseInt(p.getOrDefault("subType", "0")), p.get("payload"));
                        if (sent && callRoom != null) {
                            groupCallEvent(callRoom, number, Integer.parseInt(p.get("eventType")), p.get("payload"));
                        }
                        send(exchange, sent ? 200 : 403, (sent ? "{}" : "not in the room").getBytes(StandardCharsets.UTF_8), "application/json");
                        return;
                    }
                    if (to == null || !users.containsKey(to)) {
                        send(exchange, 404, ("no such user " + to).getBytes(StandardCharsets.UTF_8), "text/plain");
                        return;
                    }
                    if (!users.get(to).blocked.contains(number)) {
                        queueEvent(to, Integer.parseInt(p.get("eventType")), Integer.parseInt(p.getOrDefault("subType", "0")), p.get("payload"));
                    }
                    send(exchange, 200, "{}".getBytes(StandardCharsets.UTF_8), "application/json");
                    break;
                }
                case "poll":
                    user.lastPoll = System.currentTimeMillis();
                    List<Map<String, Object>> events = takeEvents(number, 1000);
                    user.lastPoll = System.currentTimeMillis();
                    send(exchange, 200, json.writeValueAsBytes(events), "application/json");
                    break;
                case "status":
                    send(exchange, 200, json.writeValueAsBytes(activities(p.get("numbers"))), "application/json");
                    break;
                case "group_create":
                    createRoom(exchange, number, p.get("payload"));
                    break;
                case "room_request":
                case "room_leave":
                case "room_delete":
                    roomRequest(exchange, number, action, p.get("payload"));
                    break;
                case "callout":
                    callOut(exchange, user, p.get("to"), p.get("callId"));
                    break;
                case "conference_create":
                    createConference(exchange, number, p.get("payload"));
                    break;
                case "conference_join":
                    joinConference(exchange, number, p.get("payload"));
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

    // ---- paid calls to phone numbers: call out and callback ----

    private static final int CALL_INCOMING = 122;
    private static final int CALL_RINGING = 124;
    private static final int CALL_ACCEPTED = 125;
    private static final int CALL_CLOSED = 127;
    private static final int CALL_NO_CREDIT = 135;
    private static final int CALL_PRICE = 105;
    private static final String CURRENCY = "USD";

    /** The tariff: price of a minute by the number's country calling code (longest match first). */
    private static final String[][] RATES = {{"1", "0.02", "0.03"}, {"44", "0.04", "0.06"}, {"374", "0.12", "0.18"}};
    private static final String[] OTHER_RATE = {"", "0.25", "0.35"};

    /** A call the server places between a user and a phone number that is not a user. */
    static final class PhoneCall {
        final String user;
        final String number;
        final String callId;
        final boolean callBack;
        final double rate;
        boolean userAnswered;
        long phoneAnsweredAt;

        PhoneCall(String user, String number, String callId, boolean callBack, double rate) {
            this.user = user;
            this.number = number;
            this.callId = callId;
            this.callBack = callBack;
            this.rate = rate;
        }
    }

    private final Map<String, PhoneCall> phoneCalls = new ConcurrentHashMap<>();

    private static String[] rateOf(String number) {
        String[] best = OTHER_RATE;
        for (String[] rate : RATES) {
            if (number.startsWith(rate[0]) && rate[0].length() > best[0].length()) {
                best = rate;
            }
        }
        return best;
    }

    /** The price of a minute to the number: [call out, callback]. */
    public static double[] pricePerMinute(String number) {
        String[] rate = rateOf(number);
        return new double[]{Double.parseDouble(rate[1]), Double.parseDouble(rate[2])};
    }

    private String call(PhoneCall call, Object... pairs) throws IOException {
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("callId", call.callId);
        payload.put("from", call.number);
        payload.put("callType", "audio");
        payload.put("voip", 1);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            payload.put(String.valueOf(pairs[i]), pairs[i + 1]);
        }
        return json.writeValueAsString(payload);
    }

    /**
     * GET_CALL_PRICE: the prices of a minute of call out and of callback to the number, with its
     * country.
     */
    private void callPrice(HttpExchange exchange, Map<String, String> p) throws IOException {
        String number = first(p, "number");
        if (number == null) {
            sendResult(exchange, false, "number missing", null);
            return;
        }
        number = number.replace("+", "");
        String[] rate = rateOf(number);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("callBack", java.util.Collections.singletonMap("price", Double.parseDouble(rate[2])));
        body.put("outCall", java.util.Collections.singletonMap("price", Double.parseDouble(rate[1])));
        String region = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(
                rate[0].isEmpty() ? 0 : Integer.parseInt(rate[0]));
        body.put("countryName", new Locale("", region).getDisplayCountry(Locale.ENGLISH));
        body.put("currencyCode", CURRENCY);
        body.put("phoneCode", rate[0]);
        sendResult(exchange, true, "", body);
    }

    private boolean canPay(User user, double rate) {
        synchronized (user) {
            return user.balance >= rate;
        }
    }

    /**
     * A call out from the app: with credit for a minute the number rings (ringing goes to the
     * caller); without it the call ends at once as not enough credit.
     */
    private void callOut(HttpExchange exchange, User user, String number, String callId) throws IOException {
        if (number == null || callId == null) {
            send(exchange, 400, new byte[0], "text/plain");
            return;
        }
        PhoneCall call = new PhoneCall(user.number, number, callId, false, pricePerMinute(number)[0]);
        call.userAnswered = true;
        if (!canPay(user, call.rate)) {
            queueEvent(user.number, CALL_NO_CREDIT, 0, call(call));
        } else {
            phoneCalls.put(callId, call);
            queueEvent(user.number, CALL_RINGING, 0, call(call));
        }
        send(exchange, 200, "{}".getBytes(StandardCharsets.UTF_8), "application/json");
    }

    /**
     * CALLBACK: with credit for a minute the server calls the user (an incoming call from the
     * number) and then the number; without it the request is refused.
     */
    private void callBack(HttpExchange exchange, Map<String, String> p) throws IOException {
        User user = authenticated(exchange, p);
        if (user == null) {
            sendResult(exchange, false, "User is not logged in", null);
            return;
        }
        String number = first(p, "callee");
        if (number == null) {
            sendResult(exchange, false, "callee missing", null);
            return;
        }
        number = number.replace("+", "");
        PhoneCall call = new PhoneCall(user.number, number, java.util.UUID.randomUUID().toString(), true, pricePerMinute(number)[1]);
        if (!canPay(user, call.rate)) {
            sendResult(exchange, false, "not enough balance", null);
            return;
        }
        phoneCalls.put(call.callId, call);
        queueEvent(user.number, CALL_INCOMING, 0, call(call));
        sendResult(exchange, true, "", call.callId);
    }

    /**
     * A call event the user's engine sends about a phone call (its accept or its end); false
     * when the event is not about one.
     */
    private boolean phoneCallEvent(String from, Map<String, String> p) throws IOException {
        Map<String, Object> payload;
        try {
            payload = json.readValue(p.getOrDefault("payload", "{}"), new TypeReference<Map<String, Object>>() {
            });
        } catch (IOException e) {
            return false;
        }
        PhoneCall call = phoneCalls.get(String.valueOf(payload.get("callId")));
        if (call == null || !call.user.equals(from)) {
            return false;
        }
        int type = Integer.parseInt(p.get("eventType"));
        if (type == CALL_ACCEPTED) {
            call.userAnswered = true;
        } else if (type != CALL_RINGING) {
            endPhoneCall(call, false);
        }
        return true;
    }

    /**
     * The call ends: answered calls are charged by the started minute from the balance, and the
     * user hears the price (and, when the phone hung up, the end of the call).
     */
    private void endPhoneCall(PhoneCall call, boolean byPhone) throws IOException {
        if (phoneCalls.remove(call.callId) == null) {
            return;
        }
        long minutes = 0;
        if (call.userAnswered && call.phoneAnsweredAt > 0) {
            minutes = Math.max(1, (System.currentTimeMillis() - call.phoneAnsweredAt + 59_999) / 60_000);
        }
        double amount = Math.round(minutes * call.rate * 100) / 100.0;
        User user = users.get(call.user);
        if (user != null) {
            synchronized (user) {
                user.balance -= amount;
            }
        }
        if (byPhone) {
            queueEvent(call.user, CALL_CLOSED, 0, call(call));
        }
        Map<String, Object> price = new LinkedHashMap<>();
        price.put("amount", String.format(Locale.ROOT, "%.2f", amount));
        price.put("currency", CURRENCY);
        queueEvent(call.user, CALL_PRICE, 0, call(call, "price", price));
    }

    private PhoneCall phoneCallTo(String number) {
        for (PhoneCall call : phoneCalls.values()) {
            if (call.number.equals(number)) {
                return call;
            }
        }
        return null;
    }

    /**
     * The phone's owner answers the ringing phone: the app's caller hears the call accepted (a
     * callback was accepted by the user already).
     */
    public boolean phoneAnswers(String number) throws IOException {
        PhoneCall call = phoneCallTo(number);
        if (call == null || !call.userAnswered) {
            return false;
        }
        call.phoneAnsweredAt = System.currentTimeMillis();
        if (!call.callBack) {
            queueEvent(call.user, CALL_ACCEPTED, 0, call(call));
        }
        return true;
    }

    /**
     * The phone's owner hangs up.
     */
    public boolean phoneHangsUp(String number) throws IOException {
        PhoneCall call = phoneCallTo(number);
        if (call == null) {
            return false;
        }
        endPhoneCall(call, true);
        return true;
    }

    /**
     * A user's balance as the server keeps it.
     */
    public double balanceOf(String number) {
        User user = users.get(number);
        if (user == null) {
            return 0;
        }
        synchronized (user) {
            return user.balance;
        }
    }

    // ---- group calls ----

    /**
     * A group call in a room (the app's create-conference JSON {"roomName", "from"}): it is the
     * room's running call, with the caller in it; the room's members get ROOM_CALL_START, and every
     * member, the caller too, gets the conference call, "from" "caller/room". Answers its id.
     */
    private void createConference(HttpExchange exchange, String caller, String payload) throws IOException {
        Map<String, Object> request = json.readValue(payload, new TypeReference<Map<String, Object>>() {
        });
        Room room = rooms.get(String.valueOf(request.get("roomName")));
        if (room == null || !room.everyone().contains(caller)) {
            send(exchange, 404, "no such room".getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        Map<String, Object> call = new LinkedHashMap<>();
        call.put("callId", java.util.UUID.randomUUID().toString());
        call.put("from", caller + "/" + room.uid);
        call.put("callType", "audio");
        synchronized (room) {
            room.callId = (String) call.get("callId");
            room.caller = caller;
            room.inCall.clear();
            room.inCall.add(caller);
        }
        roomCallMessage(room, caller, json.writeValueAsString(Map.of("callId", room.callId)), "ROOM_CALL_START");
        for (String member : room.everyone()) {
            queueEvent(member, CALL_INCOMING, 0, json.writeValueAsString(call));
        }
        send(exchange, 200, json.writeValueAsBytes(call), "application/json");
    }

    /**
     * A join of a room's running call (the app's join JSON {"roomName", "callId", "from"}): the
     * member's device gets the conference call as the members got it at the start. Refused when
     * the room runs no call, or another one than the one named.
     */
    private void joinConference(HttpExchange exchange, String member, String payload) throws IOException {
        Map<String, Object> request = json.readValue(payload, new TypeReference<Map<String, Object>>() {
        });
        Room room = rooms.get(String.valueOf(request.get("roomName")));
        String callId = String.valueOf(request.getOrDefault("callId", ""));
        Map<String, Object> call = new LinkedHashMap<>();
        if (room != null) {
            synchronized (room) {
                if (room.callId != null && room.everyone().contains(member) && (callId.isEmpty() || callId.equals(room.callId))) {
                    call.put("callId", room.callId);
                    call.put("from", room.caller + "/" + room.uid);
                    call.put("callType", "audio");
                }
            }
        }
        if (call.isEmpty()) {
            send(exchange, 404, "no such call".getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        queueEvent(member, CALL_INCOMING, 0, json.writeValueAsString(call));
        send(exchange, 200, json.writeValueAsBytes(call), "application/json");
    }

    /**
     * A member's answer or hang-up of the room's running call: the member is in it or out of it.
     * The call ends when its caller hangs up or its last member leaves; the room's members then get
     * ROOM_CALL_END.
     */
    private void groupCallEvent(Room room, String member, int eventType, String payload) throws IOException {
        Object callId = json.readValue(payload, new TypeReference<Map<String, Object>>() {
        }).get("callId");
        String caller;
        synchronized (room) {
            if (room.callId == null || !room.callId.equals(callId) || (eventType != CALL_ACCEPTED && eventType != CALL_CLOSED)) {
                return;
            }
            room.inCall.remove(member);
            if (eventType == CALL_ACCEPTED) {
                room.inCall.add(member);
                return;
            }
            if (!member.equals(room.caller) && !room.inCall.isEmpty()) {
                return;
            }
            caller = room.caller;
            room.callId = null;
        }
        roomCallMessage(room, caller, json.writeValueAsString(Map.of("callId", String.valueOf(callId))), "ROOM_CALL_END");
    }

    /**
     * A group message of the room's call (ROOM_CALL_START, ROOM_CALL_END with the call's id in its
     * msgInfo, JOIN_ROOM with the added member's number) to every member, "from" "caller/room"
     * (the joined member for a join).
     */
    private void roomCallMessage(Room room, String caller, String msgInfo, String msgType) throws IOException {
        long time = System.currentTimeMillis();
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("msgId", "msgId" + caller.substring(Math.max(0, caller.length() - 4)) + String.format("%013d", time));
        message.put("from", caller + "/" + room.uid);
        message.put("to", room.uid);
        message.put("msg", "");
        message.put("msgType", msgType);
        message.put("msgInfo", msgInfo);
        message.put("time", String.valueOf(time));
        message.put("type", "groupchat");
        for (String member : room.everyone()) {
            queueEvent(member, TXT_MESSAGE, 0, json.writeValueAsString(message));
        }
    }

    // ---- group chat rooms ----

    private static final int INST_MESSAGE = 310;
    private static final int TXT_MESSAGE = 301;
    private static final int GROUP_KICK = 12;
    private static final int GROUP_INVITE = 9;
    /** The room's event for each settings command, in GroupCommand's order. */
    private static final int[] ROOM_SETTING_EVENTS = {32, 31, 29, 28, 30, 33, 34};
    private static final int GROUP_CREATE_INFO = 35;

    /**
     * A new room (the app's create-group JSON): the sender owns it; each member is told of it with
     * the room's info. Answers the room's uid and the id of the creation.
     */
    private void createRoom(HttpExchange exchange, String owner, String payload) throws IOException {
        Map<String, Object> request = json.readValue(payload, new TypeReference<Map<String, Object>>() {
        });
        String uid = String.valueOf(request.get("roomUid"));
        Room room = new Room(uid);
        room.title = String.valueOf(request.getOrDefault("title", ""));
        room.desc = String.valueOf(request.getOrDefault("description", ""));
        room.owners.add(owner);
        for (Object admin : (List<?>) request.getOrDefault("admins", new ArrayList<>())) {
            room.admins.add(String.valueOf(admin));
        }
        for (Object member : (List<?>) request.getOrDefault("members", new ArrayList<>())) {
            room.members.add(String.valueOf(member));
        }
        if (rooms.putIfAbsent(uid, room) != null) {
            send(exchange, 409, "room exists".getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        String msgId = "msgId" + System.currentTimeMillis();
        for (String member : room.everyone()) {
            if (!member.equals(owner)) {
                queueEvent(member, INST_MESSAGE, GROUP_CREATE_INFO, roomInfo(room, owner, msgId));
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("roomUid", uid);
        body.put("msgId", msgId);
        send(exchange, 200, json.writeValueAsBytes(body), "application/json");
    }

    private String roomInfo(Room room, String from, String msgId) throws IOException {
        Map<String, Object> info = new LinkedHashMap<>();
        synchronized (room) {
            info.put("roomUid", room.uid);
            info.put("title", room.title);
            info.put("desc", room.desc);
            info.put("owners", new ArrayList<>(room.owners));
            info.put("admins", new ArrayList<>(room.admins));
            info.put("members", new ArrayList<>(room.members));
            info.put("allAdmins", room.allAdmins);
            info.put("memberEditName", room.memberEditName);
            info.put("memberEditAvatar", room.memberEditAvatar);
            info.put("memberAddMember", room.memberAddMember);
        }
        info.put("from", from);
        info.put("msgId", msgId);
        return json.writeValueAsString(info);
    }

    /**
     * An event to a room goes to every other member, a message "from" "sender/room". A join or
     * kick message changes who is in the room (a joined member is told of the room first, a
     * kicked one still gets the kick) and the sender hears the change was made. Only members may
     * send.
     */
    private boolean sendToRoom(Room room, String sender, int eventType, int subType, String payload) throws IOException {
        if (!room.everyone().contains(sender)) {
            return false;
        }
        Map<String, Object> message = json.readValue(payload, new TypeReference<Map<String, Object>>() {
        });
        String msgType = eventType == TXT_MESSAGE ? String.valueOf(message.get("msgType")) : "";
        String target = String.valueOf(message.get("msgInfo")).split("\\|")[0];
        if (msgType.equals("JOIN_ROOM")) {
            synchronized (room) {
                if (!room.everyone().contains(target)) {
                    room.members.add(target);
                }
            }
            queueEvent(target, INST_MESSAGE, GROUP_CREATE_INFO, roomInfo(room, sender, String.valueOf(message.get("msgId"))));
        }
        if (eventType == TXT_MESSAGE) {
            message.put("from", sender + "/" + room.uid);
        }
        String relayed = json.writeValueAsString(message);
        for (String member : room.everyone()) {
            if (!member.equals(sender) && !(msgType.equals("JOIN_ROOM") && member.equals(target))) {
                queueEvent(member, eventType, subType, relayed);
            }
        }
        if (msgType.equals("KICK_ROOM") || msgType.equals("LEAVE_ROOM")) {
            String gone = msgType.equals("KICK_ROOM") ? target : sender;
            synchronized (room) {
                room.owners.remove(gone);
                room.admins.remove(gone);
                room.members.remove(gone);
            }
        }
        if (msgType.equals("JOIN_ROOM") || msgType.equals("KICK_ROOM")) {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("roomUid", room.uid);
            result.put("msgId", message.get("msgId"));
            queueEvent(sender, INST_MESSAGE, msgType.equals("JOIN_ROOM") ? GROUP_INVITE : GROUP_KICK, json.writeValueAsString(result));
        }
        return true;
    }

    /**
     * A settings request of the room (the app's RoomManager JSON, "room_name" the room's uid): a
     * role change of members, everyone made admin or not, who may edit the name or photo or add
     * members, the owner handing the room over and leaving, or the room's deletion. Only its owner
     * or an admin may ask, and only the owner hand over or delete. It is applied, and every member
     * it concerned gets the room's event with the room's info as it is now, the sender with the
     * request's id.
     */
    private void roomRequest(HttpExchange exchange, String sender, String action, String payload) throws IOException {
        Map<String, Object> request = json.readValue(payload, new TypeReference<Map<String, Object>>() {
        });
        Room room = rooms.get(String.valueOf(request.get("room_name")));
        int command = action.equals("room_delete") ? 5 : action.equals("room_leave") ? 6 : ((Number) request.get("command")).intValue();
        boolean owner = room != null && room.owners.contains(sender);
        if (room == null || !(owner || room.admins.contains(sender)) || (command >= 5 && !owner)) {
            send(exchange, 403, "not the room's owner or admin".getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        List<String> told = room.everyone();
        synchronized (room) {
            switch (command) {
                case 0:
                    room.allAdmins = ((Number) request.get("role")).intValue() == 2 ? 1 : 0;
                    break;
                case 1:
                    for (Object member : (List<?>) request.get("members")) {
                        if (room.admins.remove(String.valueOf(member)) | room.members.remove(String.valueOf(member))) {
                            (((Number) request.get("role")).intValue() == 2 ? room.admins : room.members).add(String.valueOf(member));
                        }
                    }
                    break;
                case 2:
                    room.memberEditAvatar = ((Number) request.get("allow")).intValue();
                    break;
                case 3:
                    room.memberEditName = ((Number) request.get("allow")).intValue();
                    break;
                case 4:
                    room.memberAddMember = ((Number) request.get("allow")).intValue();
                    break;
                case 5:
                    rooms.remove(room.uid);
                    break;
                default:
                    String next = String.valueOf(request.get("owner"));
                    if (room.admins.remove(next) | room.members.remove(next)) {
                        room.owners.remove(sender);
                        room.owners.add(next);
                    }
                    break;
            }
        }
        String msgId = "msgId" + System.currentTimeMillis();
        for (String member : told) {
            Map<String, Object> info = json.readValue(roomInfo(room, sender, msgId), new TypeReference<Map<String, Object>>() {
            });
            if (member.equals(sender)) {
                info.put("requestId", request.get("requestId"));
            }
            queueEvent(member, INST_MESSAGE, ROOM_SETTING_EVENTS[command], json.writeValueAsString(info));
        }
        send(exchange, 200, "{}".getBytes(StandardCharsets.UTF_8), "application/json");
    }

    /**
     * Who is in the room now (owners, admins, members); null for an unknown room.
     */
    public List<String> roomMembers(String uid) {
        Room room = rooms.get(uid);
        return room == null ? null : room.everyone();
    }

    // ---- the audio conference of a group call ----

    /** The event type of the audio conference's events to a participant's conference client. */
    private static final int AUDIO_CONFERENCE = 500;
    /** The audio calls by id: who is in each (name, in the order they joined, to id and properties). */
    private final Map<String, Map<String, Map<String, Object>>> audioCalls = new ConcurrentHashMap<>();
    private final java.util.concurrent.atomic.AtomicInteger nextParticipantId = new java.util.concurrent.atomic.AtomicInteger();

    /**
     * A group call member added while the call runs ({"roomName", "callId", "member"}): a member of
     * the room's running call rings him with the call, "from" "sender/room", and he joins the room
     * (its members, the sender too, are first told of his join, "from" "member/room").
     */
    private void addToConference(HttpExchange exchange, String sender, String payload) throws IOException {
        Map<String, Object> request = json.readValue(payload, new TypeReference<Map<String, Object>>() {
        });
        Room room = rooms.get(String.valueOf(request.get("roomName")));
        String member = String.valueOf(request.get("member"));
        if (room == null || !room.everyone().contains(sender) || !users.containsKey(member)) {
            send(exchange, 404, "no such room or user".getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        if (!room.everyone().contains(member)) {
            roomCallMessage(room, member, member, "JOIN_ROOM");
        }
        synchronized (room) {
            if (!room.everyone().contains(member)) {
                room.members.add(member);
            }
        }
        Map<String, Object> call = new LinkedHashMap<>();
        call.put("callId", request.get("callId"));
        call.put("from", sender + "/" + room.uid);
        call.put("callType", "audio");
        queueEvent(member, CALL_INCOMING, 0, json.writeValueAsString(call));
        send(exchange, 200, json.writeValueAsBytes(call), "application/json");
    }

    /**
     * A request of a participant's audio conference client ({"action", "callId", ...}): create
     * the call, join it (made if a member joins before its caller created it; answers everyone in
     * it, and the others hear who joined), leave it, or hand a
     * property ("propertyId", "value", set on the sender), a number to all ("value") or a number or
     * text to one participant ("to", his name or id) on to the others in the call. Each event goes
     * to the participant as {"action", "callId", "sender", ...}.
     */
    private void audioConference(HttpExchange exchange, String sender, String payload) throws IOException {
        Map<String, Object> request = json.readValue(payload, new TypeReference<Map<String, Object>>() {
        });
        String action = String.valueOf(request.get("action"));
        String callId = String.valueOf(request.get("callId"));
        Map<String, Map<String, Object>> call = action.equals("create") || action.equals("join")
                ? audioCalls.computeIfAbsent(callId, id -> new LinkedHashMap<>()) : audioCalls.get(callId);
        if (call == null) {
            send(exchange, 404, "no such audio call".getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("action", action);
        event.put("callId", callId);
        List<String> to = new ArrayList<>();
        synchronized (call) {
            if (action.equals("join") && !call.containsKey(sender)) {
                Map<String, Object> participant = new LinkedHashMap<>();
                participant.put("id", nextParticipantId.incrementAndGet());
                participant.put("name", sender);
                participant.put("properties", new LinkedHashMap<String, String>());
                call.put(sender, participant);
            }
            Map<String, Object> me = call.get(sender);
            if (me == null && !action.equals("create")) {
                send(exchange, 403, "not in the audio call".getBytes(StandardCharsets.UTF_8), "text/plain");
                return;
            }
            event.put("sender", me);
            if (action.equals("leave")) {
                call.remove(sender);
            }
            if (action.equals("property")) {
                @SuppressWarnings("unchecked")
                Map<String, String> properties = (Map<String, String>) me.get("properties");
                properties.put(String.valueOf(request.get("propertyId")), String.valueOf(request.get("value")));
            }
            for (Map<String, Object> participant : call.values()) {
                String name = String.valueOf(participant.get("name"));
                boolean addressed = request.get("to") == null || request.get("to").equals(name)
                        || request.get("to").equals(String.valueOf(participant.get("id")));
                if (!name.equals(sender) && addressed) {
                    to.add(name);
                }
            }
            event.put("participants", new ArrayList<>(call.values()));
            event.put("propertyId", request.get("propertyId"));
            event.put("value", request.get("value"));
            String relayed = json.writeValueAsString(event);
            if (!action.equals("create")) {
                for (String name : to) {
                    queueEvent(name, AUDIO_CONFERENCE, 0, relayed);
                }
            }
        }
        boolean found = request.get("to") == null || !to.isEmpty();
        send(exchange, found ? 200 : 404, json.writeValueAsBytes(event), "application/json");
    }
}
