package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Part of the backend stand-in: its whole state, in memory, starting from backend/seed.json.
 * Areas keep their own data here too (add fields as their jobs need them). Handlers run one at a
 * time while holding this object's lock; the methods lock it too, so a test may call them.
 */
public final class Store {

    /** An uploaded file (avatar, picture, voice ...), served back under /files/{id}. */
    public static final class Upload {
        public final String name;
        public final String contentType;
        public final byte[] bytes;

        public Upload(String name, String contentType, byte[] bytes) {
            this.name = name;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** What a Token stands for: a registered device, and the user signed in on it (or null). */
    public static final class Session {
        public final String token;
        public final String deviceSn;
        public String userId;
        /** Country code + phone whose SMS code this session has verified (for url_register). */
        public String verifiedPhone;
        /** The WeChat account signed in on this session (url_wechat_login), or null. */
        public String wechatId;
        /** Avatars uploaded with url_register_upload_avatar, before the account exists. */
        public final Set<Long> registerAvatars = new HashSet<>();

        Session(String token, String deviceSn) {
            this.token = token;
            this.deviceSn = deviceSn;
        }
    }

    private static final class SmsCode {
        final String code;
        final long expiresAt;

        SmsCode(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    public final JsonObject seed;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> deviceUsers = new HashMap<>();
    private final Map<String, SmsCode> codes = new HashMap<>();
    private final Set<String> verifiedPhones = new HashSet<>();
    /** The code each phone last passed a check with, while it is still within its lifetime. */
    private final Map<String, SmsCode> usedCodes = new HashMap<>();
    private final Map<Long, Upload> files = new HashMap<>();
    /** Events received by the report host (url_report_dot), newest last. */
    public final List<Map<String, Object>> reports = new ArrayList<>();
    private long nextFileId = 1;
    private long nextNotificationId = 1;
    private long nextPersonalId = 100001;
    private String baseUrl = "";

    Store(JsonObject seed) {
        this.seed = seed;
        JsonArray seedUsers = seed.has("users") ? seed.getAsJsonArray("users") : new JsonArray();
        for (JsonElement e : seedUsers) {
            JsonObject profile = e.getAsJsonObject().deepCopy();
            String id = profile.remove("id").getAsString();
            User user = new User(id, profile);
            user.countryCode = takeString(profile, "country_code");
            user.phoneNo = takeString(profile, "phone_no");
            user.password = takeString(profile, "password");
            JsonElement blackHouse = profile.remove("black_house");
            user.blackHouse = blackHouse != null && blackHouse.getAsBoolean();
            JsonElement likes = profile.remove("likes");
            if (likes != null) {
                for (JsonElement like : likes.getAsJsonArray()) user.likes.add(like.getAsString());
            }
            user.signedAt = System.currentTimeMillis() / 1000;
            JsonElement latitude = profile.remove("latitude");
            JsonElement longitude = profile.remove("longitude");
            if (latitude != null && longitude != null) {
                user.latitude = latitude.getAsDouble();
                user.longitude = longitude.getAsDouble();
            }
            JsonElement activeMinutesAgo = profile.remove("active_minutes_ago");
            if (activeMinutesAgo != null) {
                user.lastActiveAt = System.currentTimeMillis() - activeMinutesAgo.getAsLong() * 60000;
            }
            user.settings = defaultSettings();
            if (user.personalId() != null) {
                nextPersonalId = Math.max(nextPersonalId, Long.parseLong(user.personalId()) + 1);
            }
            users.put(id, user);
        }
    }

    /** A store holding the seed data of backend/seed.json (from the class path). */
    public static Store fromSeed() throws IOException {
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IOException("backend/seed.json is not on the class path");
            }
            return new Store(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        }
    }

    private static String takeString(JsonObject json, String key) {
        JsonElement e = json.remove(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    public void log(String message) {
        System.out.println("[backend] " + message);
    }

    synchronized void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public synchronized String baseUrl() {
        return baseUrl;
    }

    /** The seed's "config" object. */
    public JsonObject config() {
        return seed.has("config") ? seed.getAsJsonObject("config") : new JsonObject();
    }

    /** A seed section (e.g. "miniapps") with "{base}" in its strings replaced by this server's address. */
    public synchronized JsonElement seedSection(String name) {
        JsonElement section = seed.get(name);
        if (section == null) {
            return null;
        }
        return JsonParser.parseString(section.toString().replace("{base}", baseUrl));
    }

    /** A copy of the seed's "default_settings" (config), a new user's settings. */
    public JsonObject defaultSettings() {
        JsonElement defaults = config().get("default_settings");
        return defaults == null ? new JsonObject() : defaults.getAsJsonObject().deepCopy();
    }

    /** Adds a notification (NotificationsResponseModel.Notification fields) for the user; it gets id, time and is_read here. */
    public synchronized JsonObject notify(User to, JsonObject notification) {
        notification.addProperty("id", String.valueOf(nextNotificationId++));
        notification.addProperty("created_at", System.currentTimeMillis() / 1000);
        notification.addProperty("is_read", false);
        to.notifications.add(notification);
        return notification;
    }

    public String helperUserId() {
        JsonElement helper = config().get("helper_user_id");
        return helper == null ? null : helper.getAsString();
    }

    /**
     * The chat token for a user: what the chat SDK stand-in (io.rong.imlib.RongIMClient) accepts
     * in connect() for the user's rongyun_id.
     */
    public String chatToken(User user) {
        return "rong-token:" + user.rongyunId();
    }

    // ---- sessions --------------------------------------------------------------------------

    /** A new token for a device; the user last signed in on that device stays signed in. */
    public synchronized Session newSession(String deviceSn) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format("%02x", b));
        Session session = new Session(token.toString(), deviceSn);
        String userId = deviceUsers.get(deviceSn);
        if (userId != null && users.containsKey(userId)) {
            session.userId = userId;
        }
        sessions.put(session.token, session);
        return session;
    }

    public synchronized Session session(String token) {
        return token == null || token.isEmpty() ? null : sessions.get(token);
    }

    public synchronized void signIn(Session session, User user) {
        session.userId = user.id;
        session.verifiedPhone = null;
        deviceUsers.put(session.deviceSn, user.id);
        log("signed in: " + user.nickName() + " (" + user.id + ") on device " + session.deviceSn);
    }

    public synchronized void signOut(Session session) {
        if (session.userId != null) {
            log("signed out: " + session.userId);
        }
        session.userId = null;
        deviceUsers.remove(session.deviceSn);
    }

    // ---- users -----------------------------------------------------------------------------

    public synchronized Collection<User> users() {
        return new ArrayList<>(users.values());
    }

    public synchronized User userById(String id) {
        return id == null ? null : users.get(id);
    }

    public synchronized User userByPhone(String countryCode, String phoneNo) {
        String key = phoneKey(countryCode, phoneNo);
        for (User user : users.values()) {
            if (user.phoneNo != null && phoneKey(user.countryCode, user.phoneNo).equals(key)) {
                return user;
            }
        }
        return null;
    }

    public synchronized User userByField(String field, String value) {
        if (value == null) {
            return null;
        }
        for (User user : users.values()) {
            if (value.equals(user.str(field))) {
                return user;
            }
        }
        return null;
    }

    /** A new account with the given profile fields; it gets its id, personal_id and rongyun_id here. */
    public synchronized User createUser(JsonObject profile) {
        String id = UUID.randomUUID().toString();
        String personalId = String.valueOf(nextPersonalId++);
        profile.addProperty("personal_id", personalId);
        profile.addProperty("rongyun_id", "rg" + personalId);
        User user = new User(id, profile);
        user.signedAt = System.currentTimeMillis() / 1000;
        user.settings = defaultSettings();
        users.put(id, user);
        log("new user: " + user.nickName() + " (" + id + ", personal id " + personalId + ")");
        return user;
    }

    // ---- SMS codes -------------------------------------------------------------------------

    /** "Sends" a new 6-digit code to the phone: it is printed in the log, where the tester reads it. */
    public synchronized String sendCode(String countryCode, String phoneNo) {
        String code = String.format("%06d", random.nextInt(1000000));
        int minutes = config().has("sms_code_minutes") ? config().get("sms_code_minutes").getAsInt() : 10;
        codes.put(phoneKey(countryCode, phoneNo), new SmsCode(code, System.currentTimeMillis() + minutes * 60_000L));
        log("SMS to +" + phoneKey(countryCode, phoneNo) + ": your verification code is " + code);
        return code;
    }

    /** The code last sent to the phone, or null (for tests, which play the person reading the SMS). */
    public synchronized String lastCode(String countryCode, String phoneNo) {
        SmsCode sms = codes.get(phoneKey(countryCode, phoneNo));
        return sms == null ? null : sms.code;
    }

    /** True when the code is the one last sent to the phone and has not expired or been used. */
    public synchronized boolean checkCode(String countryCode, String phoneNo, String code) {
        SmsCode sms = codes.get(phoneKey(countryCode, phoneNo));
        return sms != null && code != null && sms.code.equals(code.trim()) && System.currentTimeMillis() < sms.expiresAt;
    }

    /** Marks the phone's code used, and the phone as verified once. */
    public synchronized void useCode(String countryCode, String phoneNo) {
        SmsCode used = codes.remove(phoneKey(countryCode, phoneNo));
        if (used != null) {
            usedCodes.put(phoneKey(countryCode, phoneNo), used);
        }
        verifiedPhones.add(phoneKey(countryCode, phoneNo));
    }

    /**
     * True when the code is the one the phone just passed a check with (e.g. before setting a
     * password), and it has not expired.
     */
    public synchronized boolean checkUsedCode(String countryCode, String phoneNo, String code) {
        SmsCode sms = usedCodes.get(phoneKey(countryCode, phoneNo));
        return sms != null && code != null && sms.code.equals(code.trim()) && System.currentTimeMillis() < sms.expiresAt;
    }

    /** True when the phone has passed a code check before. */
    public synchronized boolean wasVerified(String countryCode, String phoneNo) {
        return verifiedPhones.contains(phoneKey(countryCode, phoneNo));
    }

    /** "86" + "13800000000" whatever the spacing and "+" of the input. */
    public static String phoneKey(String countryCode, String phoneNo) {
        String cc = countryCode == null ? "" : countryCode.replaceAll("[^0-9]", "");
        String phone = phoneNo == null ? "" : phoneNo.replaceAll("[^0-9]", "");
        return cc + phone;
    }

    // ---- files -----------------------------------------------------------------------------

    /** Keeps an uploaded file; returns its id. Its address is {@link #fileUrl(long)}. */
    public synchronized long saveFile(Upload upload) {
        long id = nextFileId++;
        files.put(id, upload);
        return id;
    }

    public synchronized Upload file(long id) {
        return files.get(id);
    }

    public synchronized String fileUrl(long id) {
        return baseUrl + "/files/" + id;
    }
}
