package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;

/**
 * Part of the backend stand-in: what the profile, settings and mini-app jobs ask the app's server:
 * likes, blacklist and hiding, the highlight items of a profile per scene and their single-field
 * edits, photo albums, the avatar switch, certification requests, completeness, the voice
 * introduction, the own say-hi questions, password and phone changes, the CP activity history,
 * and the mini-app packages (zipped, encrypted with the key the app's MINI_APP_DECRYPT_KEY holds,
 * and signed with the private key miniapp_signing_key.pem whose public half is the app's
 * res/raw/rsa.txt). Seed data: "miniapps" and "profile" in seed.json.
 */
final class ProfileRoutes {

    /** The items a scene shows when the user has chosen none. */
    private static final Map<String, List<String>> DEFAULT_HIGHLIGHTS = new HashMap<>();
    /** Items every scene shows and the user cannot remove. */
    private static final List<String> FIXED_HIGHLIGHTS = Arrays.asList("city_located", "active_time");
    /** Highlight items kept in the profile under the same name, as numbers. */
    private static final List<String> NUMBER_ITEMS = Arrays.asList("height", "weight", "blood_type", "habitus",
            "smoking", "drinking", "emotional_state", "sex_orientation", "occupation", "user_occupation_id");
    /** Highlight items kept in the profile under the same name, as JSON lists. */
    private static final List<String> LIST_ITEMS = Arrays.asList("user_schools", "user_companies", "user_desc_tags",
            "user_friend_impression", "life", "food", "travel", "sport", "pet", "custom", "douban_books",
            "douban_movies", "douban_songs", "douban_games");
    /** Album highlight items and their image types. */
    private static final Map<String, String> ALBUM_ITEMS = new LinkedHashMap<>();

    static {
        DEFAULT_HIGHLIGHTS.put("common", Arrays.asList("signature", "hometown", "height", "user_occupation_id",
                "user_schools", "user_desc_tags", "personal_photos"));
        DEFAULT_HIGHLIGHTS.put("love", Arrays.asList("constellation", "emotional_state", "sex_orientation",
                "voice_introduction", "life"));
        DEFAULT_HIGHLIGHTS.put("lifestyle", Arrays.asList("food", "travel", "sport", "pet", "douban_movies", "lifeworld"));
        ALBUM_ITEMS.put("personal_photos", "personal");
        ALBUM_ITEMS.put("beloved_items", "object");
        ALBUM_ITEMS.put("lifeworld", "habitation");
    }

    /** A built mini-app package: the bytes served and the signature the list carries. */
    private static final class MiniAppPackage {
        final byte[] bytes;
        final String signature;

        MiniAppPackage(byte[] bytes, String signature) {
            this.bytes = bytes;
            this.signature = signature;
        }
    }

    private ProfileRoutes() {
    }

    static void register(BackendServer server) {
        final Store store = server.store();
        final Map<String, MiniAppPackage> packages = buildMiniApps(store);

        // url_like_user / url_unlike_user: the like from the profile page; a first like of
        // someone who likes the user back makes them friends.
        server.post("/api/v1/like_user", call -> {
            User user = call.user();
            User other = existing(store, call.require("other_user_id"));
            boolean first = user.likes.add(other.id);
            JsonObject reply = AccountRoutes.ok();
            reply.addProperty("other_like_me", other.likes.contains(user.id));
            reply.addProperty("first_time_like_it", first && other.likes.contains(user.id));
            return reply;
        });
        server.delete("/api/v1/unlike_user", call -> {
            User user = call.user();
            user.likes.remove(existing(store, call.require("other_user_id")).id);
            JsonObject reply = AccountRoutes.ok();
            reply.addProperty("other_like_me", false);
            reply.addProperty("first_time_like_it", false);
            return reply;
        });

        // url_black_list: POST adds someone, GET lists a page of 20; url_black_list_tmp DELETE
        // takes someone off.
        server.post("/api/v1/black_list", call -> {
            User user = call.user();
            User other = existing(store, call.require("other_user_id"));
            user.blacklist.add(other.id);
            user.likes.remove(other.id);
            return AccountRoutes.ok();
        });
        server.get("/api/v1/black_list", call -> {
            User user = call.user();
            JsonArray friends = new JsonArray();
            for (String id : user.blacklist) {
                User other = store.userById(id);
                if (other != null) {
                    JsonObject friend = new JsonObject();
                    friend.addProperty("id", other.id);
                    friend.addProperty("nick_name", other.nickName());
                    friend.addProperty("avatar_url", other.str("small_avatar"));
                    friend.addProperty("birthday", other.str("birthday"));
                    friend.addProperty("rongyun_id", other.rongyunId());
                    friends.add(friend);
                }
            }
            return page(friends, call.intParam("page", 1), "friends", "page_count");
        });
        server.delete("/api/v1/black_list_tmp", call -> {
            call.user().blacklist.remove(call.require("other_user_id"));
            return AccountRoutes.ok();
        });

        // url_streah_to_someone: hides the user from someone (or stops); url_hide_list: whom.
        server.post("/api/v1/streah_to_someone", call -> {
            User user = call.user();
            User other = existing(store, call.require("user_uuid"));
            JsonObject hidden = object(user.profile, "hidden_from");
            if (Boolean.parseBoolean(call.param("hidden"))) {
                hidden.addProperty(other.id, System.currentTimeMillis() / 1000);
            } else {
                hidden.remove(other.id);
            }
            return AccountRoutes.ok();
        });
        server.get("/api/v1/hide_list", call -> {
            User user = call.user();
            JsonArray users = new JsonArray();
            for (Map.Entry<String, JsonElement> e : object(user.profile, "hidden_from").entrySet()) {
                User other = store.userById(e.getKey());
                if (other != null) {
                    JsonObject hidden = new JsonObject();
                    hidden.addProperty("uuid", other.id);
                    hidden.addProperty("nick_name", other.nickName());
                    hidden.addProperty("hidden_time", e.getValue().getAsString());
                    hidden.addProperty("avatar", other.str("small_avatar"));
                    users.add(hidden);
                }
            }
            return page(users, call.intParam("page", 1), "hidden_users", "page_count");
        });

        // /api/v1/custom_profile: GET the highlight page of a user for a scene, POST sets the
        // items the own page shows, DELETE removes some of them.
        server.get("/api/v1/custom_profile", call -> {
            User viewer = call.user();
            String scene = scene(call);
            User user = existing(store, call.require("user_uuid"));
            JsonArray profiles = new JsonArray();
            for (String name : FIXED_HIGHLIGHTS) {
                profiles.add(item(store, viewer, user, name, true));
            }
            for (String name : highlights(user, scene)) {
                if (!FIXED_HIGHLIGHTS.contains(name)) {
                    profiles.add(item(store, viewer, user, name, false));
                }
            }
            JsonObject head = new JsonObject();
            head.addProperty("nick_name", user.nickName());
            head.addProperty("gender", user.profile.has("gender") && user.profile.get("gender").getAsInt() == 2 ? "female" : "male");
            head.addProperty("birthday", user.str("birthday"));
            head.addProperty("small_avatar", user.str("small_avatar"));
            JsonObject reply = AccountRoutes.ok();
            reply.add("profiles", profiles);
            reply.add("head_profiles", head);
            return reply;
        });
        server.post("/api/v1/custom_profile", call -> {
            User user = call.user();
            String scene = scene(call);
            List<String> names = call.params("profile_names[]");
            int limit = store.config().has("custom_profile_highlight_limit")
                    ? store.config().get("custom_profile_highlight_limit").getAsInt() : 10;
            if (names.size() > limit) {
                throw new ApiError(1, "最多可以选择" + limit + "项");
            }
            JsonArray chosen = new JsonArray();
            for (String name : names) {
                chosen.add(name);
            }
            object(user.profile, "custom_profile").add(scene, chosen);
            return AccountRoutes.ok();
        });
        server.delete("/api/v1/custom_profile", call -> {
            User user = call.user();
            String scene = scene(call);
            JsonArray kept = new JsonArray();
            for (String name : highlights(user, scene)) {
                if (FIXED_HIGHLIGHTS.contains(name) && call.params("profile_names[]").contains(name)) {
                    throw new ApiError(1, "固定项无法移除");
                }
                if (!call.params("profile_names[]").contains(name)) {
                    kept.add(name);
                }
            }
            object(user.profile, "custom_profile").add(scene, kept);
            return AccountRoutes.ok();
        });

        // /api/v2/my/single_field: one highlight item edited in place on the own page.
        server.put("/api/v2/my/single_field", call -> {
            User user = call.user();
            String key = call.require("key");
            String value = call.param("value");
            if (NUMBER_ITEMS.contains(key)) {
                user.profile.addProperty(key, call.intParam("value", 0));
            } else if (LIST_ITEMS.contains(key)) {
                user.profile.add(key, json(value, key));
            } else if ("hometown".equals(key)) {
                JsonObject place = json(value, key).getAsJsonObject();
                for (String part : Arrays.asList("country", "province", "city")) {
                    user.profile.add(part, place.has(part) ? place.get(part) : JsonNull.INSTANCE);
                }
            } else if ("constellation".equals(key) || "birthday".equals(key)) {
                user.profile.addProperty("birthday", call.require("value"));
            } else if ("voice_introduction".equals(key)) {
                long id = Long.parseLong(call.require("value"));
                if (id <= 0) {
                    user.profile.remove("voice_introduction");
                }
            } else if ("signature".equals(key) || "nickname".equals(key)) {
                user.profile.addProperty("signature".equals(key) ? "signature" : "nick_name", value);
            } else {
                throw new ApiError(1, "不能修改 " + key);
            }
            return AccountRoutes.ok();
        });

        // /api/v1/user_images: the own three albums; POST saves one album (its images in order:
        // id, then description and a file for a new one).
        server.get("/api/v1/user_images", call -> {
            User user = call.user();
            JsonArray albums = new JsonArray();
            for (String type : ALBUM_ITEMS.values()) {
                albums.add(album(user, type));
            }
            JsonObject reply = AccountRoutes.ok();
            reply.add("user_images", albums);
            return reply;
        });
        server.post("/api/v1/user_images", call -> {
            User user = call.user();
            String type = call.require("image_type");
            if (!ALBUM_ITEMS.containsValue(type)) {
                throw new ApiError(1, "相册类型错误");
            }
            JsonObject old = album(user, type);
            JsonArray images = new JsonArray();
            JsonObject image = null;
            for (Map.Entry<String, Object> part : call.parts()) {
                if ("images[][id]".equals(part.getKey())) {
                    image = new JsonObject();
                    long id = Long.parseLong((String) part.getValue());
                    for (JsonElement e : old.getAsJsonArray("images")) {
                        if (e.getAsJsonObject().get("id").getAsLong() == id && id != 0) {
                            image = e.getAsJsonObject().deepCopy();
                        }
                    }
                    images.add(image);
                } else if (image != null && "images[][description]".equals(part.getKey())) {
                    image.addProperty("description", (String) part.getValue());
                } else if (image != null && "images[][file]".equals(part.getKey())) {
                    long fileId = store.saveFile((Store.Upload) part.getValue());
                    image.addProperty("id", fileId);
                    image.addProperty("url", store.fileUrl(fileId));
                }
            }
            for (JsonElement e : images) {
                if (!e.getAsJsonObject().has("url")) {
                    throw new ApiError(1, "图片不存在");
                }
            }
            JsonObject saved = new JsonObject();
            saved.addProperty("img_type", type);
            saved.addProperty("description", call.param("description"));
            saved.add("images", images);
            object(user.profile, "albums").add(type, saved);
            JsonObject reply = saved.deepCopy();
            reply.addProperty("status", 0);
            return reply;
        });

        // /api/v1/love_tests/user_test_report: a user's love test result, kept in the profile as
        // "love_report" ({type, description}) once the test is done.
        server.get("/api/v1/love_tests/user_test_report", call -> {
            User user = existing(store, call.require("user_uuid"));
            JsonObject reply = AccountRoutes.ok();
            JsonElement report = user.profile.get("love_report");
            reply.add("report", report == null ? JsonNull.INSTANCE : report.deepCopy());
            reply.addProperty("have_complete_love_test", report != null);
            reply.addProperty("target_user_nick_name", user.nickName());
            reply.addProperty("target_user_gender", user.profile.has("gender") ? user.profile.get("gender").getAsInt() : 0);
            reply.addProperty("target_user_avatar", user.str("small_avatar"));
            return reply;
        });
        // /api/v1/small_avatars: the small avatar, from a photo uploaded now or one of the old avatars.
        server.post("/api/v1/small_avatars", call -> {
            User user = call.user();
            String url = null;
            Store.Upload photo = call.file("avatar");
            if (photo != null && photo.bytes.length > 0) {
                url = store.fileUrl(store.saveFile(photo));
            } else if (call.param("avatar_id") != null && user.profile.has("avatar")) {
                for (JsonElement e : user.profile.getAsJsonArray("avatar")) {
                    if (call.param("avatar_id").equals(e.getAsJsonObject().get("avatar_id").getAsString())) {
                        url = e.getAsJsonObject().get("url").getAsString();
                    }
                }
            }
            if (url == null) {
                throw new ApiError(1, "请选择头像");
            }
            user.profile.addProperty("small_avatar", url);
            JsonObject reply = AccountRoutes.ok();
            reply.addProperty("url", url);
            return reply;
        });
        // avatar_migrate_info: how many photos the object and habitation albums hold, and a cover.
        server.get("/api/v1/small_avatars/avatar_migrate_info", call -> {
            User user = call.user();
            JsonObject reply = AccountRoutes.ok();
            for (String type : Arrays.asList("object", "habitation")) {
                JsonArray images = album(user, type).getAsJsonArray("images");
                reply.addProperty(type + "_count", images.size());
                reply.addProperty(type + "_url", images.size() > 0 ? images.get(0).getAsJsonObject().get("url").getAsString() : "");
            }
            return reply;
        });
        // sync_to_photo: a JSON body {"changes":[{"avatar_id", "img_type"}]} copies old avatars
        // into the albums of those types.
        server.post("/api/v1/small_avatars/sync_to_photo", call -> {
            User user = call.user();
            JsonArray changes = JsonParser.parseString(new String(call.body(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("changes");
            JsonArray avatars = user.profile.has("avatar") ? user.profile.getAsJsonArray("avatar") : new JsonArray();
            for (JsonElement change : changes) {
                String type = change.getAsJsonObject().get("img_type").getAsString();
                long id = change.getAsJsonObject().get("avatar_id").getAsLong();
                if (!ALBUM_ITEMS.containsValue(type)) {
                    throw new ApiError(1, "相册类型错误");
                }
                JsonObject album = album(user, type);
                for (JsonElement avatar : avatars) {
                    if (avatar.getAsJsonObject().get("avatar_id").getAsLong() == id) {
                        if (album.getAsJsonArray("images").size() >= 9) {
                            throw new ApiError(1, "已满9张图");
                        }
                        JsonObject image = new JsonObject();
                        image.addProperty("id", id);
                        image.addProperty("url", avatar.getAsJsonObject().get("url").getAsString());
                        image.addProperty("description", "");
                        album.getAsJsonArray("images").add(image);
                    }
                }
                object(user.profile, "albums").add(type, album);
            }
            return AccountRoutes.ok();
        });

        // /api/v1/my/set_avatar_on: whether the avatar shows sharp to everyone or blurred until a
        // mutual like.
        server.post("/api/v1/my/set_avatar_on", call -> {
            call.user().profile.addProperty("avatar_on", Boolean.parseBoolean(call.require("avatar_on")));
            return AccountRoutes.ok();
        });

        // /api/v1/certification: GET the user's certification requests and their levels, PUT
        // asks friends to certify fields (by name) and schools or companies (by id).
        server.get("/api/v1/certification", call -> {
            User viewer = call.user();
            User user = call.param("user_id") != null ? existing(store, call.param("user_id")) : viewer;
            JsonObject reply = AccountRoutes.ok();
            reply.add("certifications", object(user.profile, "certifications").deepCopy());
            return reply;
        });
        server.put("/api/v1/certification", call -> {
            User user = call.user();
            JsonObject certifications = new JsonObject();
            for (String field : call.params("single_value_field[]")) {
                JsonElement value = "user_region".equals(field) ? region(user) : user.profile.get("occupation_id".equals(field) ? "occupation" : field);
                if (value == null || value.isJsonNull()) {
                    throw new ApiError(1, "请先填写 " + field);
                }
                JsonObject level = pending();
                level.addProperty("value", value.isJsonPrimitive() ? value.getAsString() : value.toString());
                certifications.add(field, level);
            }
            certifications.add("user_schools", entries(user, "user_schools", call.params("user_schools[]")));
            certifications.add("user_companies", entries(user, "user_companies", call.params("user_companies[]")));
            user.profile.add("certifications", certifications);
            return AccountRoutes.ok();
        });

        // url_put_completeness_v2: the completeness the app worked out from its profile rules.
        server.put("/api/v1/put_completeness_v2", call -> {
            call.user().profile.addProperty("completeness", Float.parseFloat(call.require("completeness")));
            return AccountRoutes.ok();
        });

        // url_upload_voice_intro: the recorded voice introduction (file and {"duration"}).
        server.post("/api/v1/upload_voice_intro", call -> {
            User user = call.user();
            Store.Upload file = call.file("file");
            if (file == null || file.bytes.length == 0) {
                throw new ApiError(1, "请上传语音");
            }
            long id = store.saveFile(file);
            JsonObject voice = new JsonObject();
            voice.addProperty("id", id);
            voice.addProperty("url", store.fileUrl(id));
            voice.addProperty("duration", json(call.require("file_info"), "file_info").getAsJsonObject().get("duration").getAsFloat());
            user.profile.add("voice_introduction", voice);
            JsonObject reply = AccountRoutes.ok();
            reply.addProperty("id", id);
            return reply;
        });

        // url_sayhi_questions: the own say-hi questions (read through ChatRoutes' GET), at most
        // ten; url_sayhi_questions_order puts them in a new order; the recommendations come from
        // the seed.
        server.post("/api/v1/sayhi_questions", call -> {
            User user = call.user();
            JsonArray questions = array(user.profile, "sayhi_questions");
            if (questions.size() >= 10) {
                throw new ApiError(1, "最多添加10个问题");
            }
            JsonObject question = new JsonObject();
            question.addProperty("id", nextId(questions));
            question.addProperty("content", content(call));
            questions.add(question);
            JsonObject reply = AccountRoutes.ok();
            reply.add("say_hi_question", question);
            return reply;
        });
        server.put("/api/v1/sayhi_questions", call -> {
            JsonObject question = question(call.user(), call.intParam("id", 0));
            question.addProperty("content", content(call));
            JsonObject reply = AccountRoutes.ok();
            reply.add("say_hi_question", question);
            return reply;
        });
        server.delete("/api/v1/sayhi_questions", call -> {
            User user = call.user();
            array(user.profile, "sayhi_questions").remove(question(user, call.intParam("id", 0)));
            return AccountRoutes.ok();
        });
        server.put("/api/v1/sayhi_questions_order", call -> {
            User user = call.user();
            JsonArray ordered = new JsonArray();
            for (String id : call.params("order_ids[]")) {
                ordered.add(question(user, Integer.parseInt(id)));
            }
            if (ordered.size() != array(user.profile, "sayhi_questions").size()) {
                throw new ApiError(1, "问题不全");
            }
            user.profile.add("sayhi_questions", ordered);
            return AccountRoutes.ok();
        });
        server.get("/api/v1/sayhi_questions_recommendation", call -> {
            call.user();
            JsonObject reply = AccountRoutes.ok();
            JsonElement seeded = profileSeed(store).get("sayhi_recommendations");
            reply.add("reco_questions", seeded != null ? seeded : new JsonArray());
            return reply;
        });

        // url_change_password: PUT changes it with the old one; POST sets it after an SMS code.
        server.put("/api/v1/change_password", call -> {
            User user = call.user();
            if (user.password == null || !user.password.equals(call.require("old_password"))) {
                throw new ApiError(1, "原密码错误");
            }
            user.password = newPassword(call);
            return AccountRoutes.ok();
        });
        server.post("/api/v1/change_password", call -> {
            User user = call.user();
            String code = call.require("validate_code");
            if (!store.checkCode(user.countryCode, user.phoneNo, code) && !store.checkUsedCode(user.countryCode, user.phoneNo, code)) {
                throw new ApiError(1002, "验证码错误或已过期");
            }
            user.password = newPassword(call);
            return AccountRoutes.ok();
        });

        // url_change_phone: the old phone's code (already checked) and the new phone's code.
        server.post("/api/v1/change_phone", call -> {
            User user = call.user();
            String countryCode = call.require("country_code");
            String phoneNo = call.require("phone_no");
            if (!store.checkUsedCode(user.countryCode, user.phoneNo, call.param("old_validate_code"))) {
                throw new ApiError(1002, "原手机验证已过期");
            }
            if (!store.checkCode(countryCode, phoneNo, call.param("validate_code"))) {
                throw new ApiError(1002, "验证码错误或已过期");
            }
            if (store.userByPhone(countryCode, phoneNo) != null) {
                throw new ApiError(1, "该手机号已被使用");
            }
            store.useCode(countryCode, phoneNo);
            user.countryCode = countryCode;
            user.phoneNo = phoneNo;
            return AccountRoutes.ok();
        });

        // /api/v1/cp/my_activities: the CP activities the user took part in, a page of 20.
        server.get("/api/v1/cp/my_activities", call -> {
            User user = call.user();
            JsonArray mine = new JsonArray();
            JsonElement seeded = profileSeed(store).get("cp_activities");
            if (seeded != null) {
                for (JsonElement e : seeded.getAsJsonArray()) {
                    JsonObject activity = e.getAsJsonObject();
                    if (activity.getAsJsonArray("members").contains(new JsonPrimitive(user.id))) {
                        JsonObject item = activity.deepCopy();
                        item.remove("members");
                        mine.add(item);
                    }
                }
            }
            JsonObject reply = page(mine, call.intParam("page", 1), "activities", "page_count");
            reply.addProperty("total_count", mine.size());
            return reply;
        });

        // DOUBAN_HOST url_douban_{book,movie,music}_search and DOUBAN_WWW_HOST url_douban_music_game
        // (games): the seed's Douban works whose title holds the keyword q, under the list name
        // each kind answers with; url_douban_search_single_*: one work by id.
        server.get("/douban/v2/{kind}/search", call -> doubanSearch(store, call.pathVar("kind"), call.param("q")));
        server.get("/douban/j/search", call -> doubanSearch(store, "game", call.param("q")));
        server.get("/douban/v2/{kind}/{id}", call -> {
            for (JsonElement work : doubanWorks(store, call.pathVar("kind"))) {
                if (call.pathVar("id").equals(work.getAsJsonObject().get("id").getAsString())) {
                    JsonObject reply = work.getAsJsonObject().deepCopy();
                    reply.addProperty("status", 0);
                    return reply;
                }
            }
            throw new ApiError(404, "not found");
        });

        // url_my_spercific_info: adds a Douban work (douban[id], douban[type]) to the own list of
        // its kind, first, or removes it (action "delete"), as the Douban detail's like button does.
        server.put("/api/v1/my_spercific_info", call -> {
            User user = call.user();
            String id = call.require("douban[id]");
            String type = call.require("douban[type]");
            String field = "book".equals(type) ? "douban_books" : "movie".equals(type) ? "douban_movies"
                    : "song".equals(type) ? "douban_songs" : "douban_games";
            JsonArray kept = new JsonArray();
            if ("add".equals(call.param("action"))) {
                for (JsonElement work : doubanWorks(store, "song".equals(type) ? "music" : type)) {
                    JsonObject found = work.getAsJsonObject();
                    if (id.equals(found.get("id").getAsString())) {
                        JsonObject item = new JsonObject();
                        item.addProperty("douban_id", id);
                        item.add("title", found.get("title"));
                        item.add("image_url", found.has("image") ? found.get("image")
                                : found.has("images") ? found.getAsJsonObject("images").get("large") : JsonNull.INSTANCE);
                        kept.add(item);
                    }
                }
                if (kept.size() == 0) throw new ApiError(404, "not found");
            }
            if (user.profile.has(field) && user.profile.get(field).isJsonArray()) {
                for (JsonElement item : user.profile.getAsJsonArray(field)) {
                    if (!id.equals(item.getAsJsonObject().get("douban_id").getAsString())) kept.add(item);
                }
            }
            user.profile.add(field, kept);
            return AccountRoutes.ok();
        });

        // The mini-app packages the list names (its package_url).
        server.get("/miniapp/packages/{id}/{file}", call -> {
            MiniAppPackage built = packages.get(call.pathVar("id"));
            if (built == null) {
                throw new ApiError(1404, "小程序不存在");
            }
            return new Store.Upload(call.pathVar("file"), "application/octet-stream", built.bytes);
        });
    }

    /**
     * Packs each mini-app of the seed from its "files" (a gzipped tar), encrypts it (AES/CBC, zero IV, the
     * config's miniapp_encrypt_key) and signs its SHA-1 with the private key; the list then
     * carries the signature and the package's address. A package marked "tampered" is changed
     * after signing, as a package altered on its way would be, so the app must refuse it.
     */
    private static Map<String, MiniAppPackage> buildMiniApps(Store store) {
        Map<String, MiniAppPackage> built = new HashMap<>();
        JsonElement apps = store.seed.get("miniapps");
        if (apps == null || !store.config().has("miniapp_encrypt_key")) {
            return built;
        }
        try {
            PrivateKey key = privateKey();
            byte[] secret = store.config().get("miniapp_encrypt_key").getAsString().getBytes(StandardCharsets.UTF_8);
            for (JsonElement e : apps.getAsJsonArray()) {
                JsonObject app = e.getAsJsonObject();
                if (!app.has("files")) {
                    continue;
                }
                byte[] encrypted = encrypt(archive(app.remove("files").getAsJsonObject()), secret);
                String signature = sign(sha1Hex(encrypted), key);
                if (app.has("tampered") && app.remove("tampered").getAsBoolean()) {
                    encrypted = Arrays.copyOf(encrypted, encrypted.length + 16);
                }
                String id = app.get("id").getAsString();
                JsonObject pack = app.getAsJsonObject("miniapp_package");
                pack.addProperty("signature", signature);
                pack.addProperty("package_size", encrypted.length);
                pack.addProperty("package_url", "{base}/miniapp/packages/" + id + "/" + pack.get("version").getAsString() + ".minipkg");
                built.put(id, new MiniAppPackage(encrypted, signature));
            }
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("mini-app packages", e);
        }
        return built;
    }

    private static PrivateKey privateKey() throws IOException, GeneralSecurityException {
        try (InputStream in = ProfileRoutes.class.getResourceAsStream("miniapp_signing_key.pem")) {
            if (in == null) {
                throw new IOException("backend/miniapp_signing_key.pem is not on the class path");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            String pem = new String(out.toByteArray(), StandardCharsets.US_ASCII)
                    .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
        }
    }

    /** The files as a gzipped tar, the archive form the app unpacks. */
    private static byte[] archive(JsonObject files) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (TarArchiveOutputStream tar = new TarArchiveOutputStream(new GzipCompressorOutputStream(out))) {
            for (Map.Entry<String, JsonElement> file : files.entrySet()) {
                byte[] content = file.getValue().getAsString().getBytes(StandardCharsets.UTF_8);
                TarArchiveEntry entry = new TarArchiveEntry(file.getKey());
                entry.setSize(content.length);
                entry.setModTime(0);
                tar.putArchiveEntry(entry);
                tar.write(content);
                tar.closeArchiveEntry();
            }
        }
        return out.toByteArray();
    }

    private static byte[] encrypt(byte[] plain, byte[] secret) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secret, "AES"), new IvParameterSpec(new byte[16]));
        return cipher.doFinal(plain);
    }

    private static String sha1Hex(byte[] data) throws GeneralSecurityException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** The digest encrypted with the private key (PKCS#1 padding), Base64: what the app decrypts with the public key. */
    private static String sign(String digest, PrivateKey key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.getEncoder().encodeToString(cipher.doFinal(digest.getBytes(StandardCharsets.UTF_8)));
    }

    private static JsonArray doubanWorks(Store store, String kind) {
        JsonElement works = profileSeed(store).getAsJsonObject("douban") == null ? null
                : profileSeed(store).getAsJsonObject("douban").get(kind);
        return works != null && works.isJsonArray()
                ? JsonParser.parseString(works.toString().replace("{base}", store.baseUrl())).getAsJsonArray()
                : new JsonArray();
    }

    /**
     * Every title containing q is returned at once, with start fixed at 0 and total and count both
     * equal to the number of matches, and no start or count parameter is read; the public Douban
     * v2 search API pages its results through start and count instead.
     */
    private static JsonObject doubanSearch(Store store, String kind, String keyword) {
        JsonArray found = new JsonArray();
        for (JsonElement work : doubanWorks(store, kind)) {
            if (keyword != null && !keyword.isEmpty()
                    && work.getAsJsonObject().get("title").getAsString().contains(keyword)) {
                found.add(work.deepCopy());
            }
        }
        JsonObject reply = AccountRoutes.ok();
        reply.addProperty("total", found.size());
        reply.addProperty("count", found.size());
        reply.addProperty("start", 0);
        reply.add("book".equals(kind) ? "books" : "movie".equals(kind) ? "subjects" : "music".equals(kind) ? "musics" : "games", found);
        return reply;
    }

    private static JsonObject profileSeed(Store store) {
        JsonElement seed = store.seedSection("profile");
        return seed != null && seed.isJsonObject() ? seed.getAsJsonObject() : new JsonObject();
    }

    private static User existing(Store store, String id) throws ApiError {
        User user = store.userById(id);
        if (user == null) {
            throw new ApiError(1404, "用户不存在");
        }
        return user;
    }

    private static String scene(Call call) throws ApiError {
        String scene = call.require("scene");
        if (!DEFAULT_HIGHLIGHTS.containsKey(scene)) {
            throw new ApiError(1, "场景错误");
        }
        return scene;
    }

    private static List<String> highlights(User user, String scene) {
        JsonObject chosen = object(user.profile, "custom_profile");
        if (!chosen.has(scene)) {
            return DEFAULT_HIGHLIGHTS.get(scene);
        }
        List<String> names = new ArrayList<>();
        for (JsonElement e : chosen.getAsJsonArray(scene)) {
            names.add(e.getAsString());
        }
        return names;
    }

    /** One highlight item with its value as the highlight page reads it (text, number, JSON). */
    private static JsonObject item(Store store, User viewer, User user, String name, boolean fixed) {
        JsonObject item = new JsonObject();
        item.addProperty("name", name);
        item.addProperty("fixed", fixed);
        item.addProperty("private", false);
        String value = null;
        if (NUMBER_ITEMS.contains(name) || "signature".equals(name) || "city_located".equals(name)) {
            value = user.str(name);
        } else if (LIST_ITEMS.contains(name)) {
            JsonElement list = user.profile.get(name);
            value = list == null || list.isJsonNull() ? null : list.toString();
        } else if ("constellation".equals(name) || "birthday".equals(name)) {
            value = user.str("birthday");
        } else if ("hometown".equals(name)) {
            value = user.str("country") == null ? null : region(user).toString();
        } else if ("active_time".equals(name)) {
            value = String.valueOf(user.lastActiveAt > 0 ? user.lastActiveAt / 1000 : System.currentTimeMillis() / 1000);
        } else if ("voice_introduction".equals(name)) {
            JsonElement voice = user.profile.get("voice_introduction");
            value = voice == null ? null : voice.toString();
        } else if (ALBUM_ITEMS.containsKey(name)) {
            JsonObject album = album(user, ALBUM_ITEMS.get(name));
            // Photos are for the owner and for those who like each other with the owner.
            album.addProperty("unlocked", viewer.id.equals(user.id)
                    || (viewer.likes.contains(user.id) && user.likes.contains(viewer.id)));
            value = album.toString();
        }
        if (value != null) {
            item.addProperty("value", value);
        } else {
            item.add("value", JsonNull.INSTANCE);
        }
        return item;
    }

    private static JsonObject album(User user, String type) {
        JsonObject albums = object(user.profile, "albums");
        if (albums.has(type)) {
            return albums.getAsJsonObject(type).deepCopy();
        }
        JsonObject empty = new JsonObject();
        empty.addProperty("img_type", type);
        empty.addProperty("description", "");
        empty.add("images", new JsonArray());
        return empty;
    }

    private static JsonObject region(User user) {
        JsonObject place = new JsonObject();
        for (String part : Arrays.asList("country", "province", "city")) {
            place.add(part, user.profile.has(part) ? user.profile.get(part) : JsonNull.INSTANCE);
        }
        return place;
    }

    private static JsonObject pending() {
        JsonObject level = new JsonObject();
        level.addProperty("level", "progressing");
        level.addProperty("up_count", 0);
        level.addProperty("down_count", 0);
        return level;
    }

    /** The schools or companies of the profile whose ids were picked, each as a pending request. */
    private static JsonArray entries(User user, String field, List<String> ids) throws ApiError {
        JsonArray picked = new JsonArray();
        JsonElement all = user.profile.get(field);
        for (String id : ids) {
            JsonObject found = null;
            if (all != null && all.isJsonArray()) {
                for (JsonElement e : all.getAsJsonArray()) {
                    if (e.getAsJsonObject().has("id") && e.getAsJsonObject().get("id").getAsString().equals(id)) {
                        found = e.getAsJsonObject().deepCopy();
                    }
                }
            }
            if (found == null) {
                throw new ApiError(1, "没有这一项 " + id);
            }
            for (Map.Entry<String, JsonElement> e : pending().entrySet()) {
                found.add(e.getKey(), e.getValue());
            }
            picked.add(found);
        }
        return picked;
    }

    private static JsonObject question(User user, int id) throws ApiError {
        for (JsonElement e : array(user.profile, "sayhi_questions")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError(1404, "问题不存在");
    }

    private static int nextId(JsonArray questions) {
        int id = 0;
        for (JsonElement e : questions) {
            id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
        }
        return id + 1;
    }

    private static String content(Call call) throws ApiError {
        String content = call.require("content");
        if (content.length() > 50) {
            throw new ApiError(1, "问题不能超过50个字");
        }
        return content;
    }

    private static String newPassword(Call call) throws ApiError {
        String password = call.require("password");
        if (!password.equals(call.param("password_confirmation"))) {
            throw new ApiError(1, "两次输入的密码不一致");
        }
        if (password.length() < 6) {
            throw new ApiError(1, "密码至少6位");
        }
        return password;
    }

    private static JsonElement json(String text, String field) throws ApiError {
        try {
            JsonElement parsed = JsonParser.parseString(text == null ? "" : text);
            if (parsed == null || parsed.isJsonNull()) {
                throw new ApiError(1, "参数格式错误 " + field);
            }
            return parsed;
        } catch (JsonSyntaxException e) {
            throw new ApiError(1, "参数格式错误 " + field);
        }
    }

    private static JsonObject object(JsonObject parent, String name) {
        if (!parent.has(name) || !parent.get(name).isJsonObject()) {
            parent.add(name, new JsonObject());
        }
        return parent.getAsJsonObject(name);
    }

    private static JsonArray array(JsonObject parent, String name) {
        if (!parent.has(name) || !parent.get(name).isJsonArray()) {
            parent.add(name, new JsonArray());
        }
        return parent.getAsJsonArray(name);
    }

    /** A page of 20 of the list under the name, with the number of pages. */
    private static JsonObject page(JsonArray all, int page, String name, String pageCountName) {
        JsonArray items = new JsonArray();
        int from = Math.max(0, (page - 1) * 20);
        for (int i = from; i < Math.min(all.size(), from + 20); i++) {
            items.add(all.get(i));
        }
        JsonObject reply = AccountRoutes.ok();
        reply.add(name, items);
        reply.addProperty(pageCountName, (all.size() + 19) / 20);
        reply.addProperty("page", page);
        return reply;
    }
}
