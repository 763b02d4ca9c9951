/*
 * Registers the account routes on a BackendServer. Each handler reads the request through Call,
 * works on the shared Store, and either returns a JSON reply built from ok() (status 0, success
 * true) or throws ApiError with a code and message. Sessions start from the token that
 * service_info issues to a device. The SMS-code routes, register and the WeChat phone binding
 * share the code state kept in the Store and the session's verifiedPhone.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the backend stand-in: device registration and tokens, the upgrade check, sign-in by
 * phone (SMS code or password), registration, sign-out, the own profile (url_my_v2), the remote
 * dictionary and other users' profiles.
 */
final class AccountRoutes {

    /** Profile fields that url_my_v2 PUT may change, under their JSON names (UserModifyInfo's form). */
    private static final List<String> TEXT_FIELDS = Arrays.asList("nick_name", "birthday", "signature", "saying",
            "country", "province", "city", "city_located");
    private static final List<String> NUMBER_FIELDS = Arrays.asList("height", "weight", "habitus", "blood_type",
            "smoking", "drinking", "emotional_state", "sex_orientation", "job", "occupation", "user_occupation_id");
    /** List fields, sent as JSON text. */
    private static final List<String> LIST_FIELDS = Arrays.asList("sex_settings", "user_companies", "user_schools",
            "life", "food", "travel", "sport", "pet", "custom", "douban_books", "douban_movies", "douban_songs",
            "douban_games", "user_desc_tags");
    /** Settings that url_my_config PUT may change (MyConfigModel's fields). */
    private static final List<String> SETTINGS = Arrays.asList("want_gender", "voice", "vibration", "hide_online_status",
            "fitness_max", "fitness_min", "distance", "block_contacts_status", "search_by_pid");

    private AccountRoutes() {
    }

    static void register(BackendServer server) {
        Store store = server.store();

        // url_service_info (VERIFY_HOST): registers the device, checks its HMAC sign, hands out a token.
        server.post("/api/v1/service_info", call -> {
            String deviceSn = call.require("device_sn");
            String appVersion = call.require("app_version");
            String expected = hmacSha1(deviceSn + "android" + appVersion, store.config().get("token_sign_key").getAsString());
            if (!expected.equals(call.param("sign"))) {
                throw new ApiError(1, "设备签名错误");
            }
            Store.Session session = store.newSession(deviceSn);
            JsonObject reply = ok();
            reply.addProperty("token", session.token);
            JsonArray servers = new JsonArray();
            servers.add(store.baseUrl());
            reply.add("servers", servers);
            String lang = call.param("lang") == null ? "cn" : call.param("lang");
            reply.addProperty("check_tags_file_url", store.baseUrl() + "/api/v1/tags?lang=" + lang
                    + "&version=" + store.seed.getAsJsonObject("tags").get("version").getAsString());
            return reply;
        });

        // url_check_sign_in: whether a user is signed in on this token's device.
        server.get("/api/v1/check_sign_in", call -> {
            Store.Session session = call.session();
            JsonObject reply = ok();
            reply.addProperty("sign_in", session.userId != null && store.userById(session.userId) != null);
            return reply;
        });

        // url_service_info_with_channel (VERIFY_HOST): 0 no upgrade, 1 optional, 2 forced, from the seed's "upgrade".
        server.get("/api/v1/service_info_with_channel", call -> {
            String appVersion = call.require("app_version");
            JsonObject upgrade = store.config().getAsJsonObject("upgrade");
            int status = 0;
            if (compareVersions(appVersion, upgrade.get("min_version").getAsString()) < 0) {
                status = 2;
            } else if (compareVersions(appVersion, upgrade.get("latest_version").getAsString()) < 0) {
                status = 1;
            }
            JsonObject reply = ok();
            reply.addProperty("update_status", status);
            if (status > 0) {
                reply.addProperty("update_url", upgrade.get("update_url").getAsString().replace("{base}", store.baseUrl()));
                reply.addProperty("release_note", upgrade.get("release_note").getAsString());
            }
            return reply;
        });

        // url_check_update: the same data in the form of CheckUpdateResponseModel.
        server.get("/api/v1/check_update", call -> {
            String appVersion = call.require("app_version");
            JsonObject upgrade = store.config().getAsJsonObject("upgrade");
            JsonObject reply = ok();
            boolean updatable = compareVersions(appVersion, upgrade.get("latest_version").getAsString()) < 0;
            reply.addProperty("updatable", updatable);
            reply.addProperty("app_version", upgrade.get("latest_version").getAsString());
            if (updatable) {
                reply.addProperty("update_url", upgrade.get("update_url").getAsString().replace("{base}", store.baseUrl()));
            }
            return reply;
        });

        // url_send_validate_code: "sends" an SMS code (printed in the log).
        server.post("/api/v1/send_validate_code", call -> {
            call.session();
            String countryCode = call.require("country_code");
            String phoneNo = phone(call);
            store.sendCode(countryCode, phoneNo);
            return ok();
        });

        // url_valid_code: checks the SMS code; a registered phone is signed in, a new one may register.
        server.post("/api/v1/valid_code", call -> verifyCode(store, call, false));

        // url_valid_wx_code: the same check for binding a phone to a WeChat sign-in.
        server.post("/api/v1/valid_wx_code", call -> verifyCode(store, call, true));

        // url_register_upload_avatar: the avatar picked before the account exists.
        server.post("/api/v1/register_upload_avatar", call -> {
            Store.Session session = call.session();
            Store.Upload avatar = call.file("avatar");
            if (avatar == null || avatar.bytes.length == 0) {
                throw new ApiError(1, "请上传头像");
            }
            long id = store.saveFile(avatar);
            session.registerAvatars.add(id);
            JsonObject reply = ok();
            reply.addProperty("avatar_id", id);
            reply.addProperty("url", store.fileUrl(id));
            return reply;
        });

        // url_register: creates the account for the phone whose code this session has verified.
        server.post("/api/v1/register", call -> {
            Store.Session session = call.session();
            String countryCode = call.require("country_code");
            String phoneNo = phone(call);
            if (!store.checkCode(countryCode, phoneNo, call.param("validate_code"))
                    || !Store.phoneKey(countryCode, phoneNo).equals(session.verifiedPhone)) {
                throw new ApiError(1002, "验证码错误或已过期");
            }
            if (store.userByPhone(countryCode, phoneNo) != null) {
                throw new ApiError(1003, "该手机号已注册");
            }
            String nickName = call.require("nick_name");
            int gender = call.intParam("gender", 0);
            if (gender != 1 && gender != 2) {
                throw new ApiError(1, "请选择性别");
            }
            String birthday = checkDate(call.require("birthday"));
            long avatarId;
            try {
                avatarId = Long.parseLong(call.require("avatar_id"));
            } catch (NumberFormatException e) {
                avatarId = -1;
            }
            if (!session.registerAvatars.contains(avatarId)) {
                throw new ApiError(1, "请上传头像");
            }
            JsonObject profile = new JsonObject();
            profile.addProperty("nick_name", nickName);
            profile.addProperty("gender", gender);
            profile.addProperty("birthday", birthday);
            if (call.param("invitation_code") != null && !call.param("invitation_code").isEmpty()) {
                profile.addProperty("invitation_code", call.param("invitation_code"));
            }
            User user = store.createUser(profile);
            user.countryCode = countryCode;
            user.phoneNo = phoneNo;
            user.addAvatar(avatarId, store.fileUrl(avatarId));
            user.settings.addProperty("want_gender", call.intParam("want_gender", 0));
            session.registerAvatars.clear();
            store.useCode(countryCode, phoneNo);
            store.signIn(session, user);
            return ok();
        });

        // url_password_login
        server.post("/api/v1/password_login", call -> {
            Store.Session session = call.session();
            User user = store.userByPhone(call.require("country_code"), phone(call));
            String password = call.param("password");
            if (user == null || user.password == null || !user.password.equals(password)) {
                throw new ApiError(1006, "手机号或密码错误");
            }
            store.signIn(session, user);
            return ok();
        });

        // url_wechat_login / url_wechat_bind: the code from WeChat's authorization would be exchanged
        // with WeChat's service, which can't be had here: no code is known to this server.
        server.post("/api/v1/wechat_login", call -> {
            call.session();
            throw new ApiError(1007, wechatCode(call));
        });
        server.post("/api/v1/wechat_bind", call -> {
            call.user();
            throw new ApiError(1007, wechatCode(call));
        });

        // url_wechat_bind_phone: binds the checked phone to the WeChat account signed in on this session.
        server.post("/api/v1/wechat_bind_phone", call -> {
            Store.Session session = call.session();
            String countryCode = call.require("country_code");
            String phoneNo = phone(call);
            if (!store.checkCode(countryCode, phoneNo, call.param("validate_code"))) {
                throw new ApiError(1002, "验证码错误或已过期");
            }
            if (session.wechatId == null) {
                throw new ApiError(1007, "请先使用微信登录");
            }
            User user = store.userByPhone(countryCode, phoneNo);
            if (user == null) {
                throw new ApiError(1404, "该手机号未注册");
            }
            user.wechatId = session.wechatId;
            store.useCode(countryCode, phoneNo);
            store.signIn(session, user);
            return ok();
        });

        // url_wechat_unbind
        server.post("/api/v1/wechat_unbind", call -> {
            User user = call.user();
            if (user.wechatId == null) {
                throw new ApiError(1, "未绑定微信");
            }
            user.wechatId = null;
            user.profile.remove("wechat_nick_name");
            return ok();
        });

        // url_logout
        server.post("/api/v1/logout", call -> {
            store.signOut(call.session());
            return ok();
        });

        // url_my_v2: the own profile; PUT changes its editable fields.
        server.get("/api/v1/my_v2", call -> call.user().ownView(store));
        server.put("/api/v1/my_v2", call -> {
            User user = call.user();
            JsonObject changed = new JsonObject();
            for (String field : TEXT_FIELDS) {
                if (call.param(field) != null) changed.addProperty(field, call.param(field).trim());
            }
            if (changed.has("nick_name") && changed.get("nick_name").getAsString().isEmpty()) {
                throw new ApiError(1, "昵称不能为空");
            }
            if (changed.has("birthday")) {
                checkDate(changed.get("birthday").getAsString());
            }
            for (String field : NUMBER_FIELDS) {
                if (call.param(field) != null) changed.addProperty(field, call.intParam(field, 0));
            }
            if (call.param("friend_impression") != null) {
                changed.addProperty("friend_impression", Boolean.parseBoolean(call.param("friend_impression")));
            }
            for (String field : LIST_FIELDS) {
                if (call.param(field) == null) continue;
                JsonElement list;
                try {
                    list = JsonParser.parseString(call.param(field));
                } catch (JsonSyntaxException e) {
                    list = null;
                }
                if (list == null || !list.isJsonArray()) {
                    throw new ApiError(1, "参数格式错误 " + field);
                }
                changed.add(field, list);
            }
            for (String field : changed.keySet()) {
                user.profile.add(field, changed.get(field));
            }
            return user.ownView(store);
        });

        // url_my_config: the user's settings (MyConfigModel); PUT changes the ones given.
        server.get("/api/v1/my_config", call -> {
            JsonObject reply = call.user().settings.deepCopy();
            reply.addProperty("status", 0);
            return reply;
        });
        server.put("/api/v1/my_config", call -> {
            User user = call.user();
            for (String field : SETTINGS) {
                String value = call.param(field);
                if (value == null) continue;
                if (value.equals("true") || value.equals("false")) {
                    user.settings.addProperty(field, Boolean.parseBoolean(value));
                } else {
                    user.settings.addProperty(field, call.intParam(field, 0));
                }
            }
            return ok();
        });

        // url_remote_dictionaries: the user's key/value dictionary; GET (optionally keys[]), POST replaces it.
        server.get("/api/v1/remote_dictionaries", call -> {
            User user = call.user();
            JsonObject dictionary = new JsonObject();
            List<String> keys = call.params("keys[]");
            for (String key : user.dictionary.keySet()) {
                if (keys.isEmpty() || keys.contains(key)) {
                    dictionary.add(key, user.dictionary.get(key));
                }
            }
            JsonObject reply = ok();
            reply.add("dictionary", dictionary);
            return reply;
        });
        server.post("/api/v1/remote_dictionaries", call -> {
            User user = call.user();
            JsonElement dictionary;
            try {
                dictionary = JsonParser.parseString(call.require("dictionary"));
            } catch (JsonSyntaxException e) {
                dictionary = null;
            }
            if (dictionary == null || !dictionary.isJsonObject()) {
                throw new ApiError(1, "dictionary 格式错误");
            }
            boolean captchaPending = captchaPending(user.dictionary);
            user.dictionary = dictionary.getAsJsonObject();
            if (captchaPending && !captchaPending(user.dictionary) && user.onRobotCheckPassed != null) {
                user.onRobotCheckPassed.run();
                user.onRobotCheckPassed = null;
            }
            return ok();
        });

        // url_get_user_info_v2: another user's profile by id, rongyun_id or personal_id.
        server.get("/api/v1/get_user_info_v2", call -> {
            User viewer = call.user();
            User user = store.userById(call.param("id"));
            if (user == null) user = store.userByField("rongyun_id", call.param("rongyun_id"));
            if (user == null) user = store.userByField("personal_id", call.param("personal_id"));
            if (user == null) {
                throw new ApiError(1404, "用户不存在");
            }
            return user.publicView(viewer);
        });
    }

    /** Whether the app's remote dictionary marks a captcha shown and not passed yet ("sv", VerifyRobotManager). */
    private static boolean captchaPending(JsonObject dictionary) {
        JsonElement sv = dictionary.get("sv");
        return sv != null && sv.isJsonPrimitive() && sv.getAsJsonPrimitive().isBoolean() && sv.getAsBoolean();
    }

    private static JsonObject verifyCode(Store store, Call call, boolean wechat) throws ApiError {
        Store.Session session = call.session();
        String countryCode = call.require("country_code");
        String phoneNo = phone(call);
        if (!store.checkCode(countryCode, phoneNo, call.param("validate_code"))) {
            throw new ApiError(1002, "验证码错误或已过期");
        }
        User user = store.userByPhone(countryCode, phoneNo);
        boolean boundToWechat = user != null && user.wechatId != null;
        JsonObject reply = ok();
        reply.addProperty("registered", user != null);
        reply.addProperty("phone_verified", store.wasVerified(countryCode, phoneNo));
        reply.addProperty("phone_binded_to_wechat", wechat && boundToWechat);
        if (user == null) {
            // The code stays valid for url_register, which uses it up.
            session.verifiedPhone = Store.phoneKey(countryCode, phoneNo);
        } else if (!(wechat && boundToWechat)) {
            if (wechat && session.wechatId != null) {
                user.wechatId = session.wechatId;
            }
            store.useCode(countryCode, phoneNo);
            store.signIn(session, user);
        }
        return reply;
    }

    private static String wechatCode(Call call) throws ApiError {
        return "微信授权无效：" + call.require("code");
    }

    private static String checkDate(String date) throws ApiError {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            format.setLenient(false);
            format.parse(date);
            return date;
        } catch (ParseException e) {
            throw new ApiError(1, "生日格式错误");
        }
    }

    private static String phone(Call call) throws ApiError {
        String phoneNo = call.require("phone_no");
        if (!phoneNo.replaceAll("[\\s-]", "").matches("\\d{5,15}")) {
            throw new ApiError(1001, "手机号格式错误");
        }
        return phoneNo;
    }

    static JsonObject ok() {
        JsonObject json = new JsonObject();
        json.addProperty("status", 0);
        json.addProperty("success", true);
        return json;
    }

    /** Compares dotted versions part by part as numbers: "1.2.10" > "1.2.9". */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? leadingNumber(x[i]) : 0;
            int q = i < y.length ? leadingNumber(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int leadingNumber(String s) {
        String digits = s.replaceAll("^(\\d*).*$", "$1");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /** HMAC-SHA1 as lowercase hex, as the app's HmacSigner signs the device registration. */
    static String hmacSha1(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
