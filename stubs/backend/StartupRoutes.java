package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;
import org.msgpack.value.Value;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the backend stand-in: what the splash and main screens call besides the account: the
 * tag files (check_tags_file_url), the report host, heartbeat and registration time, the
 * black-house flag, the push id, the mini-app list, uploaded files, placeholder pictures and the
 * plain web pages.
 */
final class StartupRoutes {

    private StartupRoutes() {
    }

    static void register(BackendServer server) {
        Store store = server.store();

        // check_tags_file_url of url_service_info: the tag tables of one language ("tags" in the seed):
        // one JSON object whose keys are TagType labels and whose values are the tables that
        // ConfigManager saves as tags/<label>.cn and ResourceManager reads. The version in the
        // address changes with the seed's, so the app fetches the tables again.
        server.get("/api/v1/tags", call -> {
            JsonObject tags = store.seedSection("tags").getAsJsonObject();
            String lang = call.param("lang");
            return lang != null && tags.has(lang) ? tags.get(lang) : tags.get(tags.get("default_lang").getAsString());
        });

        // url_report_dot (REPORT_HOST): msgpack array of event maps, signed with HMAC-MD5 of the body.
        server.post("/report/dot", call -> {
            String key = store.config().get("report_app_key").getAsString();
            if (!store.config().get("report_app_id").getAsString().equals(call.header("appid"))
                    || !hmacMd5(call.body(), key).equals(call.header("sign"))) {
                throw new ApiError(1, "sign error");
            }
            try (MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(call.body())) {
                Value value = unpacker.unpackValue();
                for (Value event : value.asArrayValue()) {
                    Map<String, Object> map = new LinkedHashMap<>();
                    for (Map.Entry<Value, Value> e : event.asMapValue().entrySet()) {
                        map.put(e.getKey().toString(), plain(e.getValue()));
                    }
                    store.reports.add(map);
                    store.log("report " + map);
                }
            } catch (IOException | RuntimeException e) {
                throw new ApiError(1, "bad report body");
            }
            return AccountRoutes.ok();
        });

        // url_report_heartbeat: the user is active now.
        server.post("/api/v1/report_heartbeat", call -> {
            call.user().lastActiveAt = System.currentTimeMillis();
            return AccountRoutes.ok();
        });

        // url_user_info: the registration time (seconds).
        server.get("/api/v1/user_info", call -> {
            JsonObject reply = AccountRoutes.ok();
            reply.addProperty("signed_at", call.user().signedAt);
            return reply;
        });

        // url_black_house_my: whether the user is shut in the "black house" (set by moderation).
        server.get("/api/v1/black_house_my", call -> {
            JsonObject reply = AccountRoutes.ok();
            reply.addProperty("black_house", call.user().blackHouse);
            return reply;
        });

        // url_user_jg_regist: the push registration id of the user's device.
        server.put("/api/v1/user_jg_regist", call -> {
            call.user().pushRegistrationId = call.require("registration_id");
            return AccountRoutes.ok();
        });

        // url_notifications: the user's notifications, newest first, a page at a time; DELETE removes them all.
        server.get("/api/v1/notifications", call -> {
            User user = call.user();
            int pageSize = Math.max(1, call.intParam("page_size", 20));
            int page = Math.max(1, call.intParam("page", 1));
            int total = user.notifications.size();
            JsonArray items = new JsonArray();
            for (int i = total - 1 - (page - 1) * pageSize; i >= 0 && items.size() < pageSize; i--) {
                JsonObject notification = user.notifications.get(i);
                items.add(notification.deepCopy());
                // what the user has been shown counts as read from now on
                notification.addProperty("is_read", true);
            }
            JsonObject reply = AccountRoutes.ok();
            reply.addProperty("total_count", total);
            reply.addProperty("total_pages", (total + pageSize - 1) / pageSize);
            reply.addProperty("page", page);
            reply.addProperty("page_size", pageSize);
            reply.add("items", items);
            return reply;
        });
        server.delete("/api/v1/notifications", call -> {
            call.user().notifications.clear();
            return AccountRoutes.ok();
        });

        // url_miniapp_list: the mini-apps of the seed in effect now.
        server.get("/api/v1/miniapp_list", call -> {
            call.session();
            long now = System.currentTimeMillis() / 1000;
            JsonArray items = new JsonArray();
            JsonElement seeded = store.seedSection("miniapps");
            if (seeded != null) {
                for (JsonElement e : seeded.getAsJsonArray()) {
                    JsonObject app = e.getAsJsonObject();
                    long begin = app.has("begin_effective_at") ? app.get("begin_effective_at").getAsLong() : 0;
                    long end = app.has("end_effective_at") ? app.get("end_effective_at").getAsLong() : 0;
                    if (begin <= now && (end == 0 || now <= end)) {
                        items.add(app);
                    }
                }
            }
            JsonObject reply = AccountRoutes.ok();
            reply.add("items", items);
            return reply;
        });

        // Uploaded files (avatars, pictures ...), by the id their upload returned.
        server.get("/files/{id}", call -> {
            Store.Upload file = null;
            try {
                file = store.file(Long.parseLong(call.pathVar("id")));
            } catch (NumberFormatException e) {
                // not a file id
            }
            if (file == null) {
                throw new ApiError(1404, "文件不存在");
            }
            return file;
        });

        // Pictures of the seed that no one uploaded (banners, covers): a plain placeholder, any name.
        server.get("/placeholder/{name}", call -> ChatRoutes.placeholderImage(call.pathVar("name"), "png"));

        // Web pages opened in the app's web view (url_terms_of_use, url_miniapp_empty_page), from "pages" in the seed.
        server.get("/h5/{page}", call -> {
            JsonObject pages = store.seedSection("pages").getAsJsonObject();
            JsonElement page = pages.get(call.pathVar("page"));
            if (page == null) {
                throw new ApiError(1404, "页面不存在");
            }
            JsonObject p = page.getAsJsonObject();
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + p.get("title").getAsString()
                    + "</title></head><body><h1>" + p.get("title").getAsString() + "</h1><p>"
                    + p.get("text").getAsString() + "</p></body></html>";
        });
    }

    private static Object plain(Value v) {
        switch (v.getValueType()) {
            case NIL: return null;
            case BOOLEAN: return v.asBooleanValue().getBoolean();
            case INTEGER: return v.asIntegerValue().toLong();
            case FLOAT: return v.asFloatValue().toDouble();
            case STRING: return v.asStringValue().asString();
            default: return v.toString();
        }
    }

    /** HMAC-MD5 as lowercase hex, as the app's HashUtils.hmacMd5 signs a report. */
    static String hmacMd5(byte[] data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
