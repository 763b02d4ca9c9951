package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.rong.imlib.ChatStore;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.MessageContent;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Part of the backend stand-in: what the chat jobs ask the app's server (the chat itself runs on
 * the chat SDK stand-in, whose group member lists this server keeps, as the chat service's server
 * side would): friends, like (follow) lists and "have talked", punishments and reports, say-hi
 * questions, quick talk with its quota and cool-down, topic cards, groups (members, roles, names,
 * notice, invitations and join requests). Seed data in seed.json's "chat" section.
 */
public final class ChatRoutes {

    /** One group: its members (user id -> role) in the order they joined. */
    static final class Group {
        final String id;
        final String gid;
        String name;
        final String type;
        String ownerId;
        String icon = "";
        final Map<String, String> roles = new LinkedHashMap<>();
        final Map<String, String> nickNames = new HashMap<>();
        String bulletin;
        String bulletinBy;
        long bulletinAt;
        /** The after-work event of an ac_afterwork group. */
        String afterworkId;

        Group(String id, String gid, String name, String type) {
            this.id = id;
            this.gid = gid;
            this.name = name;
            this.type = type;
        }
    }

    /** What the chat jobs keep. */
    static final class State {
        final Map<String, Group> groups = new LinkedHashMap<>();
        /** User id -> punishment flags (url_punish). */
        final Map<String, JsonObject> punishments = new HashMap<>();
        /** User id -> {quick talks left, time of the last one}. */
        final Map<String, long[]> quickTalks = new HashMap<>();
        /** Pending invitations: "groupId:userId" -> inviter id. */
        final Map<String, String> invitations = new HashMap<>();
        /** User id -> ids of the emoticons the user keeps. */
        final Map<String, List<Integer>> myEmoticons = new HashMap<>();
        /** Join requests: "groupId:userId" -> reason. */
        final Map<String, String> joinRequests = new LinkedHashMap<>();
        int nextGroup = 1;
        int nextRecord = 1;
    }

    private ChatRoutes() {
    }

    /** Each running server's chat state, for tests that set it up (punishments ...). */
    private static final Map<Store, State> STATES = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    /** User id -> punishment flags (ban_user, ban_chat, ban_chat_hours ...) of url_punish; tests may change them. */
    public static Map<String, JsonObject> punishments(Store store) {
        return STATES.get(store).punishments;
    }

    static void register(BackendServer server) {
        final Store store = server.store();
        final JsonObject seed = store.seed.has("chat") ? store.seed.getAsJsonObject("chat") : new JsonObject();
        final State state = new State();
        STATES.put(store, state);
        final int quickTalkMax = seed.has("quick_talk_max") ? seed.get("quick_talk_max").getAsInt() : 3;
        final long quickTalkCooldown = seed.has("quick_talk_cooldown_seconds") ? seed.get("quick_talk_cooldown_seconds").getAsLong() : 600;
        if (seed.has("punishments")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("punishments").entrySet()) {
                state.punishments.put(e.getKey(), e.getValue().getAsJsonObject());
            }
        }
        if (seed.has("groups")) {
            for (JsonElement element : seed.getAsJsonArray("groups")) {
                JsonObject g = element.getAsJsonObject();
                Group group = new Group(g.get("id").getAsString(), g.get("gid").getAsString(), g.get("name").getAsString(), g.get("gp_type").getAsString());
                group.afterworkId = g.has("afterwork_id") ? g.get("afterwork_id").getAsString() : null;
                for (JsonElement member : g.getAsJsonArray("members")) {
                    JsonObject m = member.getAsJsonObject();
                    group.roles.put(m.get("id").getAsString(), m.get("role").getAsString());
                    if ("owner".equals(m.get("role").getAsString())) {
                        group.ownerId = m.get("id").getAsString();
                    }
                }
                state.groups.put(group.id, group);
                joinChat(store, group, group.roles.keySet().toArray(new String[0]));
            }
        }
        if (seed.has("invitations")) {
            for (JsonElement element : seed.getAsJsonArray("invitations")) {
                JsonObject i = element.getAsJsonObject();
                state.invitations.put(i.get("group_id").getAsString() + ":" + i.get("user_id").getAsString(), i.get("invited_by").getAsString());
            }
        }

        // url_friends: the users with whom the signed-in user likes each other, a page of 20.
        server.get("/api/v1/friends", call -> {
            User me = call.user();
            int page = Math.max(1, call.intParam("page", 1));
            List<User> friends = new ArrayList<>();
            for (User user : store.users()) {
                if (!user.id.equals(me.id) && me.likes.contains(user.id) && user.likes.contains(me.id)) {
                    friends.add(user);
                }
            }
            JsonObject reply = AccountRoutes.ok();
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * 20; i < Math.min(friends.size(), page * 20); i++) {
                list.add(brief(friends.get(i)));
            }
            reply.add("friends", list);
            reply.addProperty("total_count", friends.size());
            reply.addProperty("page_count", (friends.size() + 19) / 20);
            return reply;
        });

        // url_like_user_list / url_other_like_me_list: the users the signed-in user likes
        // (follows), and those who like him, a page of 20; url_remove_follow takes a follower off.
        server.get("/api/v1/like_user_list", call -> likeList(store, call, true));
        server.get("/api/v1/other_like_me_list", call -> likeList(store, call, false));
        server.post("/api/v1/remove_follow", call -> {
            User me = call.user();
            existing(store, call.require("user_id")).likes.remove(me.id);
            return AccountRoutes.ok();
        });

        // url_notify_talk: the signed-in user has talked with other_user_id.
        server.post("/api/v1/notify_talk", call -> {
            User me = call.user();
            User other = existing(store, call.require("other_user_id"));
            me.talkedTo.add(other.id);
            return AccountRoutes.ok();
        });

        // url_punish: the signed-in user's punishment flags.
        server.get("/api/v1/punish", call -> {
            User me = call.user();
            JsonObject reply = AccountRoutes.ok();
            JsonObject flags = state.punishments.get(me.id);
            for (String flag : new String[]{"ban_user", "ban_chat", "change_avatar", "change_avatar_forced", "change_nick_name"}) {
                reply.addProperty(flag, flags != null && flags.has(flag) && flags.get(flag).getAsBoolean());
            }
            reply.addProperty("ban_chat_hours", flags != null && flags.has("ban_chat_hours") ? flags.get("ban_chat_hours").getAsString() : "");
            reply.addProperty("ban_chat_begin_time", flags != null && flags.has("ban_chat_begin_time") ? flags.get("ban_chat_begin_time").getAsString() : "");
            return reply;
        });

        // url_punish_list: which of the given users (user_uuids[]) are banned, as {user id: true}.
        server.get("/api/v1/punish_list", call -> {
            call.user();
            JsonObject reply = new JsonObject();
            for (String id : call.params("user_uuids[]")) {
                JsonObject flags = state.punishments.get(id);
                if (flags != null && flags.has("ban_user") && flags.get("ban_user").getAsBoolean()) {
                    reply.addProperty(id, true);
                }
            }
            return reply;
        });

        // url_user_active_time: when another user was last active.
        server.get("/api/v1/user_active_time", call -> {
            call.user();
            User other = existing(store, call.require("user_id"));
            JsonObject reply = AccountRoutes.ok();
            reply.addProperty("last_visited_at", other.lastActiveAt / 1000);
            return reply;
        });

        // url_report: a report about another user, with chat excerpt and picture ids.
        server.post("/api/v1/report", call -> {
            User me = call.user();
            existing(store, call.require("other_user_id"));
            Map<String, Object> report = new HashMap<>();
            report.put("kind", "user");
            report.put("reporter", me.id);
            report.put("reported", call.param("other_user_id"));
            report.put("report_type", call.param("report_type"));
            report.put("content", call.param("content"));
            report.put("talk_content", call.param("talk_content"));
            report.put("picture_ids", call.param("picture_ids"));
            store.reports.add(report);
            return AccountRoutes.ok();
        });

        // url_report_key_word: a sensitive word seen in a chat, with the chat around it.
        server.post("/api/v1/report_key_word", call -> {
            User me = call.user();
            Map<String, Object> report = new HashMap<>();
            report.put("kind", "key_word");
            report.put("reporter", me.id);
            report.put("reported", call.param("reported_user_id"));
            report.put("key_word_ids", call.param("key_word_ids"));
            report.put("talk_content", call.param("talk_content"));
            store.reports.add(report);
            return AccountRoutes.ok();
        });

        // url_upload_report_pictures: keeps a report picture, answers its id.
        server.post("/api/v1/upload_report_pictures", call -> {
            call.user();
            Store.Upload upload = call.file("file");
            if (upload == null && !call.params("file").isEmpty()) {
                upload = new Store.Upload("file", "application/octet-stream", call.param("file").getBytes());
            }
            if (upload == null) {
                throw new ApiError(1, "缺少图片");
            }
            JsonObject reply = AccountRoutes.ok();
            reply.addProperty("id", store.saveFile(upload));
            return reply;
        });

        // url_sayhi_questions: another user's say-hi questions.
        server.get("/api/v1/sayhi_questions", call -> {
            call.user();
            User other = existing(store, call.require("id"));
            JsonObject reply = AccountRoutes.ok();
            JsonArray questions = new JsonArray();
            JsonElement own = other.profile.get("sayhi_questions");
            if (own != null && own.isJsonArray()) {
                questions = own.getAsJsonArray();
            }
            reply.add("say_hi_questions", questions);
            return reply;
        });

        // url_quick_talk GET: the quota: quick talks left, the most a user holds, the cool-down
        // until the next one comes back.
        server.get("/api/v1/quick_talk", call -> {
            User me = call.user();
            long[] quota = quota(state, me.id, quickTalkMax, quickTalkCooldown);
            JsonObject reply = AccountRoutes.ok();
            reply.addProperty("available_quick_talk_count", quota[0]);
            reply.addProperty("max_quick_amount", quickTalkMax);
            reply.addProperty("quick_talk_cooldown_time", cooldownLeft(quota, quickTalkMax, quickTalkCooldown));
            reply.addProperty("cooldown_time", quickTalkCooldown);
            reply.addProperty("first_use_quick_talk", quota[0] == quickTalkMax && quota[1] == 0);
            reply.addProperty("face_status", me.str("face_status") != null ? me.str("face_status") : "");
            return reply;
        });

        // url_quick_talk POST: spends one quick talk on other_user_id; it matches when the other
        // user likes the signed-in one, and both then like each other.
        server.post("/api/v1/quick_talk", call -> {
            User me = call.user();
            User other = existing(store, call.require("other_user_id"));
            long[] quota = quota(state, me.id, quickTalkMax, quickTalkCooldown);
            JsonObject reply = AccountRoutes.ok();
            if (quota[0] <= 0) {
                reply.addProperty("quick_talk_success", false);
            } else {
                quota[0]--;
                quota[1] = System.currentTimeMillis();
                boolean match = other.likes.contains(me.id);
                if (match) {
                    me.likes.add(other.id);
                }
                reply.addProperty("quick_talk_success", true);
                reply.addProperty("customized_both_like_each_other", match);
            }
            reply.addProperty("available_quick_talk_count", quota[0]);
            reply.addProperty("quick_talk_cooldown_time", cooldownLeft(quota, quickTalkMax, quickTalkCooldown));
            reply.addProperty("first_use_quick_talk", quota[0] == quickTalkMax && quota[1] == 0);
            reply.addProperty("face_status", me.str("face_status") != null ? me.str("face_status") : "");
            return reply;
        });

        // url_my_topic_cards: the topic cards to pick from (seed), for an invitation.
        server.get("/api/v1/my_topic_cards", call -> {
            call.user();
            JsonObject reply = AccountRoutes.ok();
            reply.addProperty("record_id", String.valueOf(state.nextRecord++));
            reply.add("topic_cards", seed.has("topic_cards") ? seed.getAsJsonArray("topic_cards") : new JsonArray());
            return reply;
        });

        // url_my_topic_selected: the card picked for an invitation record.
        server.put("/api/v1/my_topic_selected", call -> {
            call.user();
            call.require("card_id");
            call.require("record_id");
            return AccountRoutes.ok();
        });

        // Groups: create; the creator is its owner.
        server.post("/api/v1/groups", call -> {
            User me = call.user();
            Group group = new Group("gp" + state.nextGroup, String.valueOf(200000 + state.nextGroup), call.require("group[name]"),
                    call.param("group[gp_type]") != null ? call.param("group[gp_type]") : "normal");
            state.nextGroup++;
            group.ownerId = me.id;
            group.roles.put(me.id, "owner");
            if (call.param("group[icon]") != null) {
                group.icon = call.param("group[icon]");
            }
            state.groups.put(group.id, group);
            joinChat(store, group, me.id);
            JsonObject reply = AccountRoutes.ok();
            reply.addProperty("rongyun_group_id", group.id);
            return reply;
        });

        server.get("/api/v1/groups/{id}", call -> {
            User me = call.user();
            Group group = group(state, call.pathVar("id"));
            JsonObject json = groupJson(group);
            addActivity(store, json, group, me);
            JsonObject reply = AccountRoutes.ok();
            reply.add("group", json);
            return reply;
        });

        // Rename (owner or admin).
        server.put("/api/v1/groups/{id}", call -> {
            User me = call.user();
            Group group = manage(state, call.pathVar("id"), me);
            group.name = call.require("group[name]");
            return AccountRoutes.ok();
        });

        server.get("/api/v1/groups/{id}/list_members", call -> {
            User me = call.user();
            Group group = member(state, call.pathVar("id"), me);
            JsonObject content = groupJson(group);
            JsonArray members = new JsonArray();
            for (String id : group.roles.keySet()) {
                members.add(memberJson(store, group, id));
            }
            content.add("members", members);
            JsonObject reply = AccountRoutes.ok();
            reply.add("group", content);
            return reply;
        });

        server.get("/api/v1/rongyun_group_users/{id}/member/{user}", call -> {
            call.user();
            Group group = group(state, call.pathVar("id"));
            User user = store.userById(call.pathVar("user"));
            if (user == null) user = store.userByField("rongyun_id", call.pathVar("user"));
            if (user == null || !group.roles.containsKey(user.id)) {
                throw new ApiError(5404, "不是群成员");
            }
            JsonObject reply = AccountRoutes.ok();
            reply.add("member", memberJson(store, group, user.id));
            return reply;
        });

        // Transfer ownership to another member.
        server.put("/api/v1/groups/{id}/set_owner/{user}", call -> {
            User me = call.user();
            Group group = member(state, call.pathVar("id"), me);
            if (!me.id.equals(group.ownerId)) {
                throw new ApiError(5403, "只有群主可以转让");
            }
            String to = call.pathVar("user");
            if (!group.roles.containsKey(to)) {
                throw new ApiError(5404, "不是群成员");
            }
            group.roles.put(me.id, "normal");
            group.roles.put(to, "owner");
            group.ownerId = to;
            return AccountRoutes.ok();
        });

        // My nickname in the group.
        server.put("/api/v1/rongyun_group_users/{id}", call -> {
            User me = call.user();
            Group group = member(state, call.pathVar("id"), me);
            group.nickNames.put(me.id, call.require("nick_name"));
            return AccountRoutes.ok();
        });

        // Quit (the owner cannot quit).
        server.delete("/api/v1/rongyun_group_users/{id}", call -> {
            User me = call.user();
            Group group = member(state, call.pathVar("id"), me);
            if (me.id.equals(group.ownerId)) {
                throw new ApiError(5403, "群主不能退群");
            }
            leave(store, group, me.id);
            return AccountRoutes.ok();
        });

        // Remove members (owner or admin; ordinary members only).
        server.delete("/api/v1/rongyun_group_users/{id}/member", call -> {
            User me = call.user();
            Group group = manage(state, call.pathVar("id"), me);
            for (String id : call.params("members_id[]")) {
                if ("normal".equals(group.roles.get(id))) {
                    leave(store, group, id);
                }
            }
            return AccountRoutes.ok();
        });

        // Invite users; each joins once it accepts (create_by_user).
        server.post("/api/v1/rongyun_group_users/{id}/invite_members", call -> {
            User me = call.user();
            Group group = member(state, call.pathVar("id"), me);
            for (String id : call.params("members_id[]")) {
                if (store.userById(id) != null && !group.roles.containsKey(id)) {
                    state.invitations.put(group.id + ":" + id, me.id);
                    deliverInvitation(group, me, store.userById(id));
                }
            }
            return AccountRoutes.ok();
        });

        server.post("/api/v1/rongyun_group_users/create_by_user", call -> {
            User me = call.user();
            Group group = group(state, call.require("group_id"));
            String inviter = state.invitations.remove(group.id + ":" + me.id);
            if (inviter == null || !inviter.equals(call.param("invited_by"))) {
                throw new ApiError(5405, "邀请已失效");
            }
            group.roles.put(me.id, "normal");
            joinChat(store, group, me.id);
            return AccountRoutes.ok();
        });

        // Find a group by its number.
        server.get("/api/v1/groups/discover/{gid}", call -> {
            call.user();
            for (Group group : state.groups.values()) {
                if (group.gid.equals(call.pathVar("gid"))) {
                    JsonObject reply = AccountRoutes.ok();
                    reply.add("group", groupJson(group));
                    JsonObject owner = new JsonObject();
                    User user = store.userById(group.ownerId);
                    owner.addProperty("uuid", group.ownerId);
                    owner.addProperty("nick_name", user != null ? user.nickName() : "");
                    owner.addProperty("avatar", user != null ? user.str("avatar_url") : "");
                    reply.add("owner", owner);
                    return reply;
                }
            }
            throw new ApiError(5404, "没有找到这个群");
        });

        // Ask to join a group.
        server.post("/api/v1/rongyun_group_users/{id}/apply_in", call -> {
            User me = call.user();
            Group group = group(state, call.pathVar("id"));
            if (group.roles.containsKey(me.id)) {
                throw new ApiError(5406, "已经在群里了");
            }
            state.joinRequests.put(group.id + ":" + me.id, call.param("reason") != null ? call.param("reason") : "");
            return AccountRoutes.ok();
        });

        server.get("/api/v1/group_bulletins/detail", call -> {
            User me = call.user();
            Group group = member(state, call.require("group_id"), me);
            JsonObject reply = AccountRoutes.ok();
            reply.addProperty("bulletin_exist", group.bulletin != null);
            if (group.bulletin != null) {
                reply.addProperty("content", group.bulletin);
                reply.addProperty("created_at", group.bulletinAt / 1000);
                User author = store.userById(group.bulletinBy);
                if (author != null) {
                    reply.add("user", brief(author));
                }
            }
            return reply;
        });

        server.post("/api/v1/group_bulletins", call -> {
            User me = call.user();
            Group group = manage(state, call.require("group_id"), me);
            group.bulletin = call.require("content");
            group.bulletinBy = me.id;
            group.bulletinAt = System.currentTimeMillis();
            return AccountRoutes.ok();
        });

        server.post("/api/v1/group_reports", call -> {
            User me = call.user();
            group(state, call.require("group_id"));
            Map<String, Object> report = new HashMap<>();
            report.put("kind", "group");
            report.put("reporter", me.id);
            report.put("reported", call.param("group_id"));
            report.put("report_type", call.param("report_type"));
            report.put("content", call.param("addition"));
            report.put("picture_ids", String.join(",", call.params("pictures[]")));
            store.reports.add(report);
            return AccountRoutes.ok();
        });

        // CP groups: quit, and the owner removes members.
        server.post("/api/v1/cp/group/quit", call -> {
            User me = call.user();
            Group group = member(state, call.require("group_id"), me);
            leave(store, group, me.id);
            return AccountRoutes.ok();
        });

        server.post("/api/v1/cp/group/kick_users", call -> {
            User me = call.user();
            Group group = manage(state, call.require("group_id"), me);
            for (String id : call.params("user_uuids[]")) {
                if ("normal".equals(group.roles.get(id))) {
                    leave(store, group, id);
                }
            }
            return AccountRoutes.ok();
        });

        // Emoticons: the packages (seed "emoticon_packages", a page at a time), a package's
        // emoticons (type_id), and the user's own set (GET, POST to add, DELETE to remove; the
        // ids comma-joined in emoticon_ids).
        server.get("/api/v1/get_emoticon_packages", call -> {
            call.user();
            int page = Math.max(1, call.intParam("page", 1));
            int size = Math.max(1, call.intParam("page_size", 20));
            JsonArray all = seed.has("emoticon_packages") ? seed.getAsJsonArray("emoticon_packages") : new JsonArray();
            JsonArray types = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                JsonObject type = all.get(i).getAsJsonObject().deepCopy();
                if (type.has("cover_url")) {
                    type.addProperty("cover_url", type.get("cover_url").getAsString().replace("{base}", store.baseUrl()));
                }
                types.add(type);
            }
            JsonObject reply = AccountRoutes.ok();
            reply.addProperty("total_count", all.size());
            reply.add("types", types);
            return reply;
        });

        server.get("/api/v1/get_package_emoticons", call -> {
            User me = call.user();
            JsonArray emoticons = emoticons(seed, call.require("type_id"), null, myEmoticons(state, me.id));
            JsonObject reply = AccountRoutes.ok();
            reply.addProperty("total_count", emoticons.size());
            reply.add("emoticons", emoticons);
            return reply;
        });

        server.get("/api/v1/get_my_emoticons", call -> {
            User me = call.user();
            List<Integer> mine = myEmoticons(state, me.id);
            JsonArray emoticons = emoticons(seed, null, mine, mine);
            JsonObject reply = AccountRoutes.ok();
            reply.addProperty("total_count", emoticons.size());
            reply.add("emoticons", emoticons);
            return reply;
        });

        server.post("/api/v1/get_my_emoticons", call -> {
            User me = call.user();
            List<Integer> mine = myEmoticons(state, me.id);
            for (int id : ids(call.require("emoticon_ids"))) {
                if (!mine.contains(id)) {
                    mine.add(id);
                }
            }
            return AccountRoutes.ok();
        });

        server.delete("/api/v1/get_my_emoticons", call -> {
            User me = call.user();
            List<Integer> mine = myEmoticons(state, me.id);
            for (int id : ids(call.require("emoticon_ids"))) {
                mine.remove(Integer.valueOf(id));
            }
            return AccountRoutes.ok();
        });

        // The emoticon images, which the code fetches from its fixed image hosts (the start command
        // and the tests send plain-http requests for other hosts here through the JVM's proxy
        // setting): a plain placeholder for each seeded emoticon, "<id>" the image itself (a GIF
        // for an animated one) and "thumb_<id>" an animated one's still.
        server.get("/uploads/emoticons/{name}", call -> {
            String name = call.pathVar("name");
            boolean still = name.startsWith("thumb_");
            JsonArray found = emoticons(seed, null, ids(still ? name.substring(6) : name), Collections.<Integer>emptyList());
            if (found.size() == 0) {
                throw new ApiError(1404, "表情不存在");
            }
            return placeholderImage(name, found.get(0).getAsJsonObject().get("t").getAsInt() != 0 && !still ? "gif" : "png");
        });
    }

    /** A plain placeholder picture: a solid circle on white, as PNG or GIF. */
    static Store.Upload placeholderImage(String name, String format) {
        int size = 96;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                int dx = x - size / 2;
                int dy = y - size / 2;
                image.setRGB(x, y, dx * dx + dy * dy < size * size / 4 ? 0xFFB300 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, format, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Store.Upload(name, "image/" + format, out.toByteArray());
    }

    private static User existing(Store store, String id) throws ApiError {
        User user = store.userById(id);
        if (user == null) user = store.userByField("rongyun_id", id);
        if (user == null) {
            throw new ApiError(1404, "用户不存在");
        }
        return user;
    }

    private static Group group(State state, String id) throws ApiError {
        Group group = state.groups.get(id);
        if (group == null) {
            throw new ApiError(5411, "群不存在");
        }
        return group;
    }

    private static Group member(State state, String id, User me) throws ApiError {
        Group group = group(state, id);
        if (!group.roles.containsKey(me.id)) {
            throw new ApiError(5404, "你不在这个群里");
        }
        return group;
    }

    private static Group manage(State state, String id, User me) throws ApiError {
        Group group = member(state, id, me);
        String role = group.roles.get(me.id);
        if (!"owner".equals(role) && !"admin".equals(role)) {
            throw new ApiError(5403, "只有群主和管理员可以操作");
        }
        return group;
    }

    /** The chat service learns who is in the group (its messages reach them). */
    private static void joinChat(Store store, Group group, String... userIds) {
        List<String> rongIds = new ArrayList<>();
        for (String id : userIds) {
            User user = store.userById(id);
            if (user != null && user.rongyunId() != null) {
                rongIds.add(user.rongyunId());
            }
        }
        ChatStore.getInstance().joinGroup(group.id, rongIds.toArray(new String[0]));
    }

    private static void leave(Store store, Group group, String userId) {
        group.roles.remove(userId);
        group.nickNames.remove(userId);
        User user = store.userById(userId);
        if (user != null && user.rongyunId() != null) {
            ChatStore.getInstance().quitGroup(group.id, user.rongyunId());
        }
    }

    private static JsonObject groupJson(Group group) {
        JsonObject json = new JsonObject();
        json.addProperty("id", group.id);
        json.addProperty("gid", group.gid);
        json.addProperty("name", group.name);
        json.addProperty("gp_type", group.type);
        json.addProperty("icon", group.icon);
        json.addProperty("members_count", group.roles.size());
        json.addProperty("owner_id", group.ownerId);
        return json;
    }

    /**
     * What the chat of an activity's group shows of the activity: an after-work group's event, a
     * CP group's activity with its latest notice as the banner (unread until the member has read
     * the notices; seed.json's "cp" groups).
     */
    private static void addActivity(Store store, JsonObject json, Group group, User viewer) {
        if (group.afterworkId != null) {
            json.addProperty("afterwork_id", group.afterworkId);
            json.addProperty("activity_id", group.afterworkId);
        }
        JsonArray cpGroups = store.seed.has("cp") && store.seed.getAsJsonObject("cp").has("groups")
                ? store.seed.getAsJsonObject("cp").getAsJsonArray("groups") : new JsonArray();
        for (JsonElement e : cpGroups) {
            JsonObject cpGroup = e.getAsJsonObject();
            if (cpGroup.get("id").getAsString().equals(group.id)) {
                JsonArray notices = cpGroup.has("notices") ? cpGroup.getAsJsonArray("notices") : new JsonArray();
                json.addProperty("cp_activity_id", cpGroup.get("activity_id").getAsInt());
                json.addProperty("group_banner_msg", notices.size() > 0 ? notices.get(notices.size() - 1).getAsString() : "");
                json.addProperty("un_read_notice", notices.size() > 0 && !viewer.readNotices.contains(group.id));
            }
        }
    }

    private static JsonObject memberJson(Store store, Group group, String userId) {
        User user = store.userById(userId);
        JsonObject json = new JsonObject();
        json.addProperty("id", userId);
        json.addProperty("nick_name", user != null ? user.nickName() : "");
        json.addProperty("group_nick_name", group.nickNames.get(userId));
        json.addProperty("avatar_url", user != null ? user.str("avatar_url") : "");
        json.addProperty("role", group.roles.get(userId));
        json.addProperty("gender", user != null ? user.str("gender") : "");
        json.addProperty("rongyun_id", user != null ? user.rongyunId() : "");
        return json;
    }

    /**
     * The invitee hears of an invitation in a chat message from the inviter, as the chat
     * service's server sends it.
     */
    private static void deliverInvitation(Group group, User inviter, User invitee) {
        Class<? extends MessageContent> type = ChatStore.getInstance().getRegisteredTypes().get("RuGu:GroupMemberInvited");
        if (type == null || inviter.rongyunId() == null || invitee.rongyunId() == null) {
            return;
        }
        JsonObject who = new JsonObject();
        who.addProperty("id", inviter.id);
        who.addProperty("nick_name", inviter.nickName());
        who.addProperty("avatar_url", inviter.str("avatar_url"));
        JsonObject content = new JsonObject();
        content.add("group", groupJson(group));
        content.add("inviter", who);
        JsonObject body = new JsonObject();
        body.add("content", content);
        try {
            ChatStore.getInstance().deliver(inviter.rongyunId(), ConversationType.PRIVATE, invitee.rongyunId(),
                    type.getConstructor(byte[].class).newInstance(body.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject likeList(Store store, Call call, boolean mine) throws ApiError {
        User me = call.user();
        int page = Math.max(1, call.intParam("page", 1));
        List<User> users = new ArrayList<>();
        for (User user : store.users()) {
            if (!user.id.equals(me.id) && (mine ? me.likes.contains(user.id) : user.likes.contains(me.id))) {
                users.add(user);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * 20; i < Math.min(users.size(), page * 20); i++) {
            JsonObject json = brief(users.get(i));
            json.addProperty("like_each_other", me.likes.contains(users.get(i).id) && users.get(i).likes.contains(me.id));
            json.addProperty("location_str", users.get(i).str("location_str"));
            json.addProperty("distance", "-1");
            list.add(json);
        }
        JsonObject reply = AccountRoutes.ok();
        reply.add("user_details", list);
        reply.addProperty("total_count", users.size());
        reply.addProperty("page", page);
        reply.addProperty("page_count", (users.size() + 19) / 20);
        return reply;
    }

    private static JsonObject brief(User user) {
        JsonObject json = new JsonObject();
        json.addProperty("id", user.id);
        json.addProperty("nick_name", user.nickName());
        json.addProperty("avatar_url", user.str("avatar_url"));
        json.addProperty("birthday", user.str("birthday"));
        json.addProperty("rongyun_id", user.rongyunId());
        json.addProperty("gender", user.str("gender"));
        return json;
    }

    /**
     * The user's quick-talk quota {left, time of the last use}: one quick talk comes back per
     * cool-down, up to the most a user holds.
     */
    private static long[] quota(State state, String userId, int max, long cooldownSeconds) {
        long[] quota = state.quickTalks.get(userId);
        if (quota == null) {
            quota = new long[]{max, 0};
            state.quickTalks.put(userId, quota);
        }
        if (quota[0] < max && quota[1] > 0) {
            long back = (System.currentTimeMillis() - quota[1]) / (cooldownSeconds * 1000);
            if (back > 0) {
                quota[0] = Math.min(max, quota[0] + back);
                quota[1] += back * cooldownSeconds * 1000;
            }
        }
        return quota;
    }

    private static long cooldownLeft(long[] quota, int max, long cooldownSeconds) {
        if (quota[0] >= max || quota[1] == 0) {
            return 0;
        }
        return Math.max(0, cooldownSeconds - (System.currentTimeMillis() - quota[1]) / 1000);
    }

    private static List<Integer> myEmoticons(State state, String userId) {
        List<Integer> mine = state.myEmoticons.get(userId);
        if (mine == null) {
            mine = new ArrayList<>();
            state.myEmoticons.put(userId, mine);
        }
        return mine;
    }

    private static List<Integer> ids(String joined) throws ApiError {
        List<Integer> ids = new ArrayList<>();
        for (String id : joined.split(",")) {
            try {
                ids.add(Integer.parseInt(id.trim()));
            } catch (NumberFormatException e) {
                throw new ApiError(1, "参数格式错误 emoticon_ids");
            }
        }
        return ids;
    }

    /**
     * The seeded emoticons (seed "emoticons": id, t, package_id) of a package, or those with the
     * given ids, each marked "own" when the user keeps it.
     */
    private static JsonArray emoticons(JsonObject seed, String packageId, List<Integer> ids, List<Integer> mine) {
        JsonArray result = new JsonArray();
        if (seed.has("emoticons")) {
            for (JsonElement element : seed.getAsJsonArray("emoticons")) {
                JsonObject emoticon = element.getAsJsonObject();
                int id = emoticon.get("id").getAsInt();
                if ((packageId != null && packageId.equals(emoticon.get("package_id").getAsString())) || (ids != null && ids.contains(id))) {
                    JsonObject json = new JsonObject();
                    json.addProperty("id", id);
                    json.addProperty("t", emoticon.get("t").getAsInt());
                    json.addProperty("own", mine.contains(id));
                    result.add(json);
                }
            }
        }
        return result;
    }
}
