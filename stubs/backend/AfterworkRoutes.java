/*
 * Registers the after-work and CP handlers on the server, all sharing one in-memory State built
 * once from the seed's "afterwork" and "cp" sections, with event start and end times set relative
 * to the moment of registration. An event application goes through the POST register answers
 * (state "register"), then the owner's agree or refuse in decide, which sets "member" or "refused"
 * and adds members to the event. Mission records can only be handed in by members, once each and
 * before the deadline, and the arrange step can only feature a mission that already has a record.
 * CP groups and their tasks are read straight from the seed on every call, while the uploaded
 * proofs and their likes live only in State. A task opens once its day is at most start_days_ago
 * plus one.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Part of the backend stand-in: after-work events (categories and tags, search by conditions,
 * the registration form and its answers, members and their removal, missions) and the CP
 * activity (my application, a CP group's task board and notices, task detail, proofs with photo,
 * the records of a task and their likes). Seed data in seed.json's "afterwork" and "cp" sections.
 */
final class AfterworkRoutes {

    private static final class Event {
        JsonObject seed;
        String id;
        long start;
        long end;
        final Set<String> members = new LinkedHashSet<>();
        /** User id -> the answers sent with the registration. */
        final Map<String, JsonObject> registrations = new LinkedHashMap<>();
        /** User id -> register (waiting), member (let in) or refused. */
        final Map<String, String> applications = new LinkedHashMap<>();
        final List<String> removals = new ArrayList<>();
        final List<JsonObject> bulletins = new ArrayList<>();

        String ownerId() {
            return seed.get("owner_id").getAsString();
        }

        boolean ended() {
            return end < System.currentTimeMillis() / 1000;
        }
    }

    private static final class Mission {
        int id;
        String eventId;
        String title;
        String description;
        String requestion;
        String illustrationUrl;
        String sampleUrl;
        boolean featured;
        boolean sticked;
        long createdAt;
        long deadline;
    }

    /** What a member handed in for an after-work mission. */
    private static final class MissionRecord {
        int id;
        int missionId;
        String userId;
        String description;
        String imageUrl;
        boolean isPrivate;
        final Set<String> likes = new LinkedHashSet<>();
    }

    private static final class Record {
        int id;
        int missionId;
        String groupId;
        String userId;
        String description;
        String imageUrl;
        String status;
        long updatedAt;
        final Set<String> likes = new LinkedHashSet<>();
    }

    private static final class State {
        final Map<String, Event> events = new LinkedHashMap<>();
        final Map<Integer, Record> records = new LinkedHashMap<>();
        final Map<String, List<String>> readNotices = new HashMap<>();
        final Map<Integer, Mission> missions = new LinkedHashMap<>();
        final Map<Integer, MissionRecord> missionRecords = new LinkedHashMap<>();
        int nextRecordId = 1;
        int nextMissionId = 1000;
        int nextMissionRecordId = 1;
        int nextBulletinId = 1;
    }

    private static final String ONE_PIXEL_PNG =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    private AfterworkRoutes() {
    }

    static void register(BackendServer server) {
        final Store store = server.store();
        final JsonObject aw = store.seed.has("afterwork") ? store.seed.getAsJsonObject("afterwork") : new JsonObject();
        final JsonObject cp = store.seed.has("cp") ? store.seed.getAsJsonObject("cp") : new JsonObject();
        final State state = new State();
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : array(aw, "events")) {
            JsonObject seed = e.getAsJsonObject();
            Event event = new Event();
            event.seed = seed;
            event.id = seed.get("id").getAsString();
            event.start = now + seed.get("starts_in_days").getAsLong() * 24 * 3600;
            event.end = event.start + seed.get("hours").getAsLong() * 3600;
            for (JsonElement m : array(seed, "members")) event.members.add(m.getAsString());
            state.events.put(event.id, event);
            long created = now - 3600;
            for (JsonElement m : array(seed, "missions")) {
                JsonObject ms = m.getAsJsonObject();
                Mission mission = new Mission();
                mission.id = ms.get("id").getAsInt();
                mission.eventId = event.id;
                mission.title = ms.get("title").getAsString();
                mission.description = ms.has("description") ? ms.get("description").getAsString() : "";
                mission.requestion = ms.has("requestion") ? ms.get("requestion").getAsString() : "";
                mission.illustrationUrl = "";
                mission.sampleUrl = "";
                mission.featured = ms.get("featured").getAsBoolean();
                mission.sticked = ms.get("sticked").getAsBoolean();
                mission.createdAt = created++;
                mission.deadline = event.end;
                state.missions.put(mission.id, mission);
            }
        }

        server.get("/api/v1/afterworks/afterwork_types", call -> {
            call.user();
            JsonObject reply = AccountRoutes.ok();
            reply.add("afterwork_tag_types", array(aw, "types").deepCopy());
            return reply;
        });

        server.get("/api/v1/afterworks/composite_tags", call -> {
            call.user();
            JsonObject reply = AccountRoutes.ok();
            reply.add("composite_tags", array(aw, "composite_tags").deepCopy());
            return reply;
        });

        server.get("/api/v1/afterworks/operate_tags", call -> {
            call.user();
            JsonObject reply = AccountRoutes.ok();
            reply.add("operate_tags", array(aw, "operate_tags").deepCopy());
            return reply;
        });

        // The interest tests the "hobby" conditions need (eating, movie, sport, board game).
        server.get("/api/v1/scene_test", call -> {
            call.user();
            JsonArray packages = new JsonArray();
            JsonArray events = store.seed.has("discovery") && store.seed.getAsJsonObject("discovery").has("dating_events")
                    ? store.seed.getAsJsonObject("discovery").getAsJsonArray("dating_events") : new JsonArray();
            for (JsonElement e : events) {
                JsonObject item = new JsonObject();
                item.addProperty("dating_event_id", e.getAsJsonObject().get("id").getAsInt());
                item.addProperty("key", e.getAsJsonObject().get("key").getAsString());
                item.addProperty("completed", false);
                packages.add(item);
            }
            JsonObject reply = AccountRoutes.ok();
            reply.add("packages", packages);
            return reply;
        });

        // Search: the events of a category that match the conditions, one page of 10.
        server.get("/api/v1/afterworks", call -> {
            User me = call.user();
            int type = call.intParam("conditions[afterwork_tag_type]", 0);
            List<Event> found = new ArrayList<>();
            for (Event event : state.events.values()) {
                if (type != 0 && event.seed.get("tag_type").getAsInt() != type) {
                    continue;
                }
                if (!matches(store, event, call)) {
                    continue;
                }
                found.add(event);
            }
            int page = Math.max(1, call.intParam("page", 1));
            int pageSize = Math.max(1, call.intParam("page_size", 10));
            JsonArray results = new JsonArray();
            for (int i = (page - 1) * pageSize; i < found.size() && i < page * pageSize; i++) {
                results.add(searchItem(store, found.get(i), me));
            }
            JsonObject reply = AccountRoutes.ok();
            reply.add("afterwork_results", results);
            reply.addProperty("total_count", found.size());
            return reply;
        });

        // The registration form: the event, its owner, the match requirements and the questions.
        // get_user_afterworks: the events a user is a member of (the own profile's highlight editor).
        server.get("/api/v1/afterworks/get_user_afterworks", call -> {
            User user = store.userById(call.require("user_uuid"));
            if (user == null) {
                throw new ApiError(1404, "用户不存在");
            }
            JsonArray afterworks = new JsonArray();
            for (Event event : state.events.values()) {
                if (event.members.contains(user.id)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", event.id);
                    item.addProperty("name", event.seed.get("name").getAsString());
                    item.addProperty("cover_url", "");
                    item.addProperty("start_time", event.start);
                    item.addProperty("end_time", event.end);
                    afterworks.add(item);
                }
            }
            JsonObject reply = AccountRoutes.ok();
            reply.add("afterworks", afterworks);
            return reply;
        });
        server.get("/api/v1/afterworks/register", call -> {
            User me = call.user();
            Event event = event(state, call.require("afterwork_id"));
            JsonObject reply = AccountRoutes.ok();
            JsonObject detail = new JsonObject();
            detail.addProperty("url", "");
            detail.addProperty("title", event.seed.get("name").getAsString());
            detail.addProperty("city", event.seed.get("city").getAsString());
            detail.addProperty("location", event.seed.get("location").getAsString());
            detail.addProperty("start_time", event.start);
            detail.addProperty("end_time", event.end);
            detail.addProperty("is_online", false);
            reply.add("afterwork", detail);
            User owner = store.userById(event.seed.get("owner_id").getAsString());
            JsonObject ownerJson = new JsonObject();
            ownerJson.addProperty("uuid", owner.id);
            ownerJson.addProperty("nick_name", owner.nickName());
            ownerJson.addProperty("avatar_url", "");
            reply.add("afterwork_owner", ownerJson);
            JsonArray matchItems = new JsonArray();
            for (JsonElement m : array(event.seed, "match_items")) {
                JsonObject item = m.getAsJsonObject().deepCopy();
                item.addProperty("current_value", currentValue(me, owner, item.get("key").getAsString()));
                matchItems.add(item);
            }
            reply.add("match_items", matchItems);
            reply.add("choose_questions", array(event.seed, "choose_questions").deepCopy());
            reply.add("essay_questions", array(event.seed, "essay_questions").deepCopy());
            return reply;
        });

        // Registers for an event: every choice question needs one of its options, every essay
        // question a text or a photo.
        server.post("/api/v1/afterworks/register", call -> {
            User me = call.user();
            Event event = event(state, call.require("afterwork_id"));
            if (event.members.contains(me.id) || "register".equals(event.applications.get(me.id))) {
                throw new ApiError(1701, "你已经报名了这个活动");
            }
            if ("refused".equals(event.applications.get(me.id))) {
                throw new ApiError(1704, "发起人没有通过你的报名");
            }
            if (event.end < System.currentTimeMillis() / 1000) {
                throw new ApiError(1702, "活动已结束");
            }
            List<String> questionIds = call.params("radio_answers[][question_id]");
            List<String> optionIds = call.params("radio_answers[][option_id]");
            JsonObject answers = new JsonObject();
            for (JsonElement q : array(event.seed, "choose_questions")) {
                JsonObject question = q.getAsJsonObject();
                int index = questionIds.indexOf(question.get("id").getAsString());
                if (index < 0 || index >= optionIds.size()) {
                    throw new ApiError(1703, "请回答：" + question.get("question").getAsString());
                }
                boolean valid = false;
                for (JsonElement o : question.getAsJsonArray("options")) {
                    valid |= o.getAsJsonObject().get("id").getAsString().equals(optionIds.get(index));
                }
                if (!valid) {
                    throw new ApiError(1, "无效的选项");
                }
                answers.addProperty("radio_" + question.get("id").getAsString(), optionIds.get(index));
            }
            List<String> essayIds = call.params("essay_answers[][essay_question_id]");
            List<String> texts = call.params("essay_answers[][text]");
            Store.Upload photo = call.file("essay_answers[][file]");
            for (JsonElement q : array(event.seed, "essay_questions")) {
                JsonObject question = q.getAsJsonObject();
                int index = essayIds.indexOf(question.get("id").getAsString());
                String text = index >= 0 && index < texts.size() ? texts.get(index).trim() : "";
                if (index < 0 || (text.isEmpty() && photo == null)) {
                    throw new ApiError(1703, "请回答：" + question.get("text").getAsString());
                }
                answers.addProperty("essay_" + question.get("id").getAsString(), text);
            }
            if (photo != null) {
                answers.addProperty("photo", store.fileUrl(store.saveFile(photo)));
            }
            // An application: the owner lets the applicant in (or not) from the member page.
            event.registrations.put(me.id, answers);
            event.applications.put(me.id, "register");
            return AccountRoutes.ok();
        });

        server.get("/api/v1/afterworks/members", call -> {
            User me = call.user();
            Event event = event(state, call.require("afterwork_id"));
            JsonArray members = new JsonArray();
            for (String id : event.members) {
                User user = store.userById(id);
                if (user == null) continue;
                JsonObject member = new JsonObject();
                member.addProperty("uuid", user.id);
                member.addProperty("nick_name", user.nickName());
                member.addProperty("age", user.age());
                member.addProperty("gender", user.profile.has("gender") ? user.profile.get("gender").getAsInt() : 0);
                member.addProperty("avatar", "");
                member.addProperty("is_initiator", id.equals(event.seed.get("owner_id").getAsString()));
                members.add(member);
            }
            JsonObject reply = AccountRoutes.ok();
            reply.add("afterwork_members", members);
            reply.addProperty("total_count", members.size());
            return reply;
        });

        // Only the owner removes members, and never himself.
        server.post("/api/v1/afterworks/members/remove", call -> {
            User me = call.user();
            Event event = event(state, call.require("afterwork_id"));
            String uuid = call.require("uuid");
            if (!me.id.equals(event.seed.get("owner_id").getAsString())) {
                throw new ApiError(1403, "只有发起人可以移除成员");
            }
            if (uuid.equals(me.id) || !event.members.contains(uuid)) {
                throw new ApiError(1404, "该成员不存在");
            }
            event.members.remove(uuid);
            event.removals.add(uuid + ":" + (call.param("reason") == null ? "" : call.param("reason")));
            return AccountRoutes.ok();
        });

        // The event in brief, with how the caller stands to it.
        server.get("/api/v1/afterworks/brief_info", call -> {
            User me = call.user();
            Event event = event(state, call.require("afterwork_id"));
            int count = 0;
            for (Mission mission : state.missions.values()) {
                if (mission.eventId.equals(event.id)) count++;
            }
            JsonObject detail = new JsonObject();
            detail.addProperty("relation_with_me", relation(event, me.id));
            detail.addProperty("cover_url", "");
            detail.addProperty("title", event.seed.get("name").getAsString());
            detail.addProperty("start_time", event.start);
            detail.addProperty("end_time", event.end);
            detail.addProperty("location", event.seed.get("location").getAsString());
            detail.addProperty("group_id", "afterwork_" + event.id);
            detail.addProperty("status", event.ended() ? "closed" : "active");
            detail.addProperty("missions_count", count);
            JsonObject reply = AccountRoutes.ok();
            reply.add("afterwork", detail);
            return reply;
        });

        // The notice board: members read it, the owner posts to it.
        server.get("/api/v1/afterworks/bulletins", call -> {
            User me = call.user();
            Event event = event(state, call.require("afterwork_id"));
            requireInEvent(event, me);
            JsonArray bulletins = new JsonArray();
            for (int i = event.bulletins.size() - 1; i >= 0; i--) {
                bulletins.add(event.bulletins.get(i).deepCopy());
            }
            JsonObject reply = AccountRoutes.ok();
            reply.add("bulletins", bulletins);
            return reply;
        });

        server.post("/api/v1/afterworks/bulletins", call -> {
            User me = call.user();
            Event event = event(state, call.require("afterwork_id"));
            requireOwner(event, me);
            String title = call.param("title") == null ? "" : call.param("title").trim();
            String content = call.param("content") == null ? "" : call.param("content").trim();
            if (title.isEmpty() || content.isEmpty()) {
                throw new ApiError(1, "公告标题和内容不能为空");
            }
            JsonObject notice = new JsonObject();
            notice.addProperty("id", state.nextBulletinId++);
            notice.addProperty("title", title);
            notice.addProperty("content", content);
            notice.addProperty("created_at", System.currentTimeMillis() / 1000);
            Store.Upload file = call.file("file");
            notice.addProperty("url", file == null ? "" : store.fileUrl(store.saveFile(file)));
            event.bulletins.add(notice);
            return AccountRoutes.ok();
        });

        // The applications, for the owner.
        server.get("/api/v1/afterworks/members/registers", call -> {
            User me = call.user();
            Event event = event(state, call.require("afterwork_id"));
            requireOwner(event, me);
            JsonArray users = new JsonArray();
            for (Map.Entry<String, String> application : event.applications.entrySet()) {
                User user = store.userById(application.getKey());
                if (user == null) continue;
                JsonObject item = new JsonObject();
                item.addProperty("uuid", user.id);
                item.addProperty("nick_name", user.nickName());
                item.addProperty("age", user.age());
                item.addProperty("gender", user.profile.has("gender") ? user.profile.get("gender").getAsInt() : 0);
                item.addProperty("avatar", "");
                item.addProperty("status", application.getValue());
                users.add(item);
            }
            JsonObject reply = AccountRoutes.ok();
            reply.add("afterwork_registers", users);
            reply.addProperty("total_count", users.size());
            reply.addProperty("is_push_open", true);
            return reply;
        });

        server.post("/api/v1/afterworks/members/agree", call -> decide(state, call, true));
        server.post("/api/v1/afterworks/members/refuse", call -> decide(state, call, false));

        // An event's missions. featured=true lists the featured ones only; sort_by=sticked_at puts
        // the stuck ones first, then the featured, then the newest; created_at the newest first.
        server.get("/api/v1/afterworks/missions/list", call -> {
            User me = call.user();
            Event event = event(state, call.require("afterwork_id"));
            boolean featuredOnly = "true".equals(call.param("featured"));
            String sortBy = call.param("sort_by");
            List<Mission> missions = new ArrayList<>();
            int featuredCount = 0;
            for (Mission mission : state.missions.values()) {
                if (!mission.eventId.equals(event.id)) continue;
                if (mission.featured) featuredCount++;
                if (featuredOnly && !mission.featured) continue;
                missions.add(mission);
            }
            missions.sort((a, b) -> Long.compare(b.createdAt, a.createdAt));
            if ("sticked_at".equals(sortBy)) {
                missions.sort((a, b) -> {
                    if (a.sticked != b.sticked) return a.sticked ? -1 : 1;
                    if (a.featured != b.featured) return a.featured ? -1 : 1;
                    return 0;
                });
            }
            int page = Math.max(0, call.intParam("page", 0));
            JsonArray items = new JsonArray();
            for (int i = page * 10; i < missions.size() && i < (page + 1) * 10; i++) {
                Mission mission = missions.get(i);
                JsonObject item = new JsonObject();
                item.addProperty("id", String.valueOf(mission.id));
                item.addProperty("title", mission.title);
                item.addProperty("status", missionStatus(state, event, mission, me.id));
                item.addProperty("illustration_url", mission.illustrationUrl);
                item.addProperty("like_count", likesOf(state, mission));
                item.addProperty("complete_count", recordsOf(state, mission).size());
                item.addProperty("featured", mission.featured);
                item.addProperty("sticked", mission.sticked);
                items.add(item);
            }
            JsonObject reply = AccountRoutes.ok();
            reply.add("missions", items);
            reply.addProperty("total_count", missions.size());
            reply.addProperty("featured_count", featuredCount);
            return reply;
        });

        // The preset mission pictures: plain one-pixel images kept as files of the store.
        final List<String> presetPictures = new ArrayList<>();
        for (JsonElement name : array(aw, "default_pictures")) {
            byte[] png = java.util.Base64.getDecoder().decode(ONE_PIXEL_PNG);
            presetPictures.add(store.fileUrl(store.saveFile(new Store.Upload(name.getAsString(), "image/png", png))));
        }
        server.get("/api/v1/afterworks/missions/default/default_pictures", call -> {
            call.user();
            JsonArray urls = new JsonArray();
            for (String url : presetPictures) urls.add(url);
            JsonObject params = new JsonObject();
            params.add("strings", urls);
            JsonObject reply = AccountRoutes.ok();
            reply.add("urls", params);
            return reply;
        });

        server.get("/api/v1/afterworks/missions/default/first_time_template", call -> {
            call.user();
            JsonObject reply = AccountRoutes.ok();
            reply.add("mission", aw.has("mission_template") ? aw.getAsJsonObject("mission_template").deepCopy() : new JsonObject());
            return reply;
        });

        // The owner publishes a mission of his event.
        server.post("/api/v1/afterworks/missions", call -> {
            User me = call.user();
            Event event = event(state, call.require("afterwork_id"));
            requireOwner(event, me);
            if (event.ended()) {
                throw new ApiError(1702, "活动已结束");
            }
            String title = call.param("title") == null ? "" : call.param("title").trim();
            if (title.isEmpty()) {
                throw new ApiError(1, "任务名称不能为空");
            }
            Mission mission = new Mission();
            mission.id = state.nextMissionId++;
            mission.eventId = event.id;
            mission.title = title;
            mission.description = call.param("description") == null ? "" : call.param("description");
            mission.requestion = String.join("\n", call.params("requestion[]"));
            mission.illustrationUrl = call.param("illustration_url") == null ? "" : call.param("illustration_url");
            mission.sampleUrl = call.param("sample_url") == null ? "" : call.param("sample_url");
            mission.createdAt = System.currentTimeMillis() / 1000;
            mission.deadline = call.intParam("deadline", 0) > 0 ? call.intParam("deadline", 0) : event.end;
            state.missions.put(mission.id, mission);
            JsonObject reply = AccountRoutes.ok();
            reply.addProperty("mission_id", String.valueOf(mission.id));
            reply.addProperty("afterwork_name", event.seed.get("name").getAsString());
            reply.addProperty("group_id", "afterwork_" + event.id);
            return reply;
        });

        // The owner's featured and stuck missions: at most 5 stuck, each of them featured, and only
        // missions someone has handed in can be featured.
        server.post("/api/v1/afterworks/missions/arrange", call -> {
            User me = call.user();
            Event event = event(state, call.require("afterwork_id"));
            requireOwner(event, me);
            List<String> featured = call.params("feature_ids[]");
            List<String> sticked = call.params("sticked_ids[]");
            if (sticked.size() > 5) {
                throw new ApiError(1705, "最多设置5个置顶任务");
            }
            for (String id : sticked) {
                if (!featured.contains(id)) {
                    throw new ApiError(1706, "只有精选任务可以置顶");
                }
            }
            for (String id : featured) {
                Mission mission = eventMission(state, event, id);
                if (recordsOf(state, mission).isEmpty()) {
                    throw new ApiError(1707, "不能设置无提交内容的任务为精选");
                }
            }
            for (Mission mission : state.missions.values()) {
                if (!mission.eventId.equals(event.id)) continue;
                mission.featured = featured.contains(String.valueOf(mission.id));
                mission.sticked = sticked.contains(String.valueOf(mission.id));
            }
            return AccountRoutes.ok();
        });

        // Hands in a record of a mission: the event's own people, once each, while it is open.
        server.post("/api/v1/afterworks/missions/records", call -> {
            User me = call.user();
            Mission mission = mission(state, call.require("mission_id"));
            Event event = event(state, mission.eventId);
            if (!event.members.contains(me.id)) {
                throw new ApiError(1403, "只有活动成员可以提交任务");
            }
            if ("expired".equals(missionStatus(state, event, mission, me.id))) {
                throw new ApiError(1708, "任务已过期");
            }
            for (MissionRecord record : recordsOf(state, mission)) {
                if (record.userId.equals(me.id)) {
                    throw new ApiError(1709, "你已经提交过这个任务");
                }
            }
            String description = call.param("description") == null ? "" : call.param("description").trim();
            String imageUrl = call.param("image_url");
            if (description.isEmpty() && (imageUrl == null || imageUrl.isEmpty())) {
                throw new ApiError(1, "请填写内容或上传照片");
            }
            MissionRecord record = new MissionRecord();
            record.id = state.nextMissionRecordId++;
            record.missionId = mission.id;
            record.userId = me.id;
            record.description = description;
            record.imageUrl = imageUrl == null ? "" : imageUrl;
            record.isPrivate = "true".equals(call.param("is_private"));
            state.missionRecords.put(record.id, record);
            JsonObject model = new JsonObject();
            model.addProperty("id", record.id);
            model.addProperty("mission_name", mission.title);
            model.addProperty("image_url", record.imageUrl);
            JsonObject reply = AccountRoutes.ok();
            reply.add("record", model);
            return reply;
        });

        // The records of a mission, 20 a page; private ones only for their author and the owner.
        server.get("/api/v1/afterworks/missions/records", call -> {
            User me = call.user();
            Mission mission = mission(state, call.require("mission_id"));
            Event event = event(state, mission.eventId);
            List<MissionRecord> visible = new ArrayList<>();
            for (MissionRecord record : recordsOf(state, mission)) {
                if (!record.isPrivate || record.userId.equals(me.id) || me.id.equals(event.ownerId())) {
                    visible.add(record);
                }
            }
            int page = Math.max(0, call.intParam("page", 0));
            int size = Math.max(1, call.intParam("pageCount", 20));
            JsonArray records = new JsonArray();
            for (int i = page * size; i < visible.size() && i < (page + 1) * size; i++) {
                records.add(missionRecordJson(store, state, visible.get(i), me));
            }
            JsonObject reply = AccountRoutes.ok();
            reply.addProperty("mission_id", String.valueOf(mission.id));
            reply.addProperty("mission_name", mission.title);
            reply.addProperty("total_count", visible.size());
            reply.addProperty("role", relation(event, me.id));
            reply.add("mission_records", records);
            return reply;
        });

        server.post("/api/v1/afterworks/missions/records/like", call -> {
            User me = call.user();
            MissionRecord record = missionRecord(state, call.require("record_id"));
            if ("true".equals(call.param("like"))) {
                record.likes.add(me.id);
            } else {
                record.likes.remove(me.id);
            }
            JsonObject reply = AccountRoutes.ok();
            reply.addProperty("likes_count", record.likes.size());
            return reply;
        });

        server.get("/api/v1/afterworks/missions/records/{id}", call -> {
            User me = call.user();
            MissionRecord record = missionRecord(state, call.pathVar("id"));
            JsonObject reply = AccountRoutes.ok();
            reply.add("mission_record", missionRecordJson(store, state, record, me));
            return reply;
        });

        // Only the author deletes a record.
        server.delete("/api/v1/afterworks/missions/records/{id}", call -> {
            User me = call.user();
            MissionRecord record = missionRecord(state, call.pathVar("id"));
            if (!record.userId.equals(me.id)) {
                throw new ApiError(1403, "只能删除自己的提交");
            }
            state.missionRecords.remove(record.id);
            return AccountRoutes.ok();
        });

        server.get("/api/v1/afterworks/missions/{id}", call -> {
            User me = call.user();
            Mission mission = mission(state, call.pathVar("id"));
            Event event = event(state, mission.eventId);
            String recordId = "";
            for (MissionRecord record : recordsOf(state, mission)) {
                if (record.userId.equals(me.id)) recordId = String.valueOf(record.id);
            }
            JsonObject detail = new JsonObject();
            detail.addProperty("status", missionStatus(state, event, mission, me.id));
            detail.addProperty("title", mission.title);
            detail.addProperty("description", mission.description);
            detail.addProperty("requestion", mission.requestion);
            detail.addProperty("sample_url", mission.sampleUrl);
            detail.addProperty("illustration_url", mission.illustrationUrl);
            detail.addProperty("record_id", recordId);
            detail.addProperty("group_id", "afterwork_" + event.id);
            detail.addProperty("complete_count", String.valueOf(recordsOf(state, mission).size()));
            detail.addProperty("role", relation(event, me.id));
            detail.addProperty("deadline", String.valueOf(mission.deadline));
            detail.addProperty("afterwork_status", event.ended() ? "closed" : "active");
            detail.addProperty("afterwork_end_time", String.valueOf(event.end));
            JsonObject reply = AccountRoutes.ok();
            reply.add("mission_detail", detail);
            return reply;
        });

        // A picture upload; answers the picture's address.
        server.post("/api/v1/avatars", call -> {
            call.user();
            Store.Upload file = call.file("avatar");
            if (file == null) {
                throw new ApiError(1, "请选择图片");
            }
            long id = store.saveFile(file);
            JsonObject reply = AccountRoutes.ok();
            reply.addProperty("avatar_id", id);
            reply.addProperty("url", store.fileUrl(id));
            return reply;
        });

        // ---- CP ----

        server.get("/api/v1/cp/apply/my_apply", call -> {
            User me = call.user();
            JsonObject reply = AccountRoutes.ok();
            JsonArray activities = new JsonArray();
            JsonObject group = groupOf(cp, me.id);
            JsonObject seedActivity = cp.has("activity") ? cp.getAsJsonObject("activity") : null;
            if (seedActivity != null) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                long start = System.currentTimeMillis() - seedActivity.get("start_days_ago").getAsLong() * 24 * 3600 * 1000;
                JsonObject activity = new JsonObject();
                activity.addProperty("id", seedActivity.get("id").getAsInt());
                activity.addProperty("name", seedActivity.get("name").getAsString());
                activity.addProperty("status", seedActivity.get("status").getAsString());
                activity.addProperty("start_time", format.format(new Date(start)));
                activity.addProperty("end_time", format.format(new Date(start + seedActivity.get("days").getAsLong() * 24 * 3600 * 1000)));
                activity.addProperty("publish", true);
                activity.addProperty("user_status", group != null ? "matched" : "not_apply");
                activity.addProperty("number", group != null ? group.get("id").getAsString() : "");
                activities.add(activity);
                if (group != null) {
                    for (JsonElement m : group.getAsJsonArray("members")) {
                        if (!m.getAsString().equals(me.id)) {
                            User mate = store.userById(m.getAsString());
                            reply.addProperty("partner_rongyun_id", mate == null ? "" : mate.rongyunId());
                        }
                    }
                }
            }
            reply.add("cp_activities", activities);
            return reply;
        });

        // A CP group's task board: the tasks of the days reached are open, later ones locked.
        server.get("/api/v2/cp/group/{id}/mission_list", call -> {
            User me = call.user();
            JsonObject group = memberGroup(cp, call.pathVar("id"), me.id);
            JsonArray missions = new JsonArray();
            for (JsonElement m : group.getAsJsonArray("missions")) {
                missions.add(taskJson(state, cp, group, m.getAsJsonObject(), me.id));
            }
            JsonObject reply = AccountRoutes.ok();
            reply.add("mission_list", missions);
            reply.addProperty("total_count", missions.size());
            return reply;
        });

        server.get("/api/v1/cp/group/{id}/notice_list", call -> {
            User me = call.user();
            JsonObject group = memberGroup(cp, call.pathVar("id"), me.id);
            JsonArray notices = new JsonArray();
            int id = 1;
            for (JsonElement n : array(group, "notices")) {
                JsonObject notice = new JsonObject();
                notice.addProperty("id", id++);
                notice.addProperty("message", n.getAsString());
                // posted when the activity started, in the server's "yyyy-MM-dd HH:mm:ss Z" form
                long posted = System.currentTimeMillis() - (cp.has("activity")
                        ? cp.getAsJsonObject("activity").get("start_days_ago").getAsLong() * 24 * 3600 * 1000 : 0);
                notice.addProperty("created_at", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", java.util.Locale.ROOT).format(new java.util.Date(posted)));
                notices.add(notice);
            }
            me.readNotices.add(call.pathVar("id"));
            JsonObject reply = AccountRoutes.ok();
            reply.add("notice_list", notices);
            reply.addProperty("total_count", notices.size());
            return reply;
        });

        server.get("/api/v2/cp/group/mission_with_status", call -> {
            User me = call.user();
            JsonObject group = memberGroup(cp, call.require("group_id"), me.id);
            JsonObject mission = mission(group, call.intParam("mission_id", 0));
            JsonObject reply = AccountRoutes.ok();
            reply.add("mission", taskJson(state, cp, group, mission, me.id));
            return reply;
        });

        // Uploads (or replaces) my proof of a task: a photo and a description.
        server.post("/api/v1/cp/group/mission/{id}", call -> {
            User me = call.user();
            int missionId = Integer.parseInt(call.pathVar("id"));
            JsonObject group = null;
            for (JsonElement g : array(cp, "groups")) {
                JsonObject candidate = g.getAsJsonObject();
                if (candidate.get("activity_id").getAsString().equals(call.require("activity_id"))
                        && contains(candidate.getAsJsonArray("members"), me.id)) {
                    group = candidate;
                }
            }
            if (group == null) {
                throw new ApiError(1403, "你不在这个CP组");
            }
            JsonObject mission = mission(group, missionId);
            if (!"to_do".equals(status(cp, mission)) && !"finished".equals(status(cp, mission))) {
                throw new ApiError(1801, "任务还没有开放");
            }
            Record record = recordOf(state, group.get("id").getAsString(), missionId, me.id);
            Store.Upload image = call.file("images");
            if (record == null) {
                if (image == null) {
                    throw new ApiError(1802, "请上传一张照片");
                }
                record = new Record();
                record.id = state.nextRecordId++;
                record.missionId = missionId;
                record.groupId = group.get("id").getAsString();
                record.userId = me.id;
                state.records.put(record.id, record);
            }
            if (image != null) {
                record.imageUrl = store.fileUrl(store.saveFile(image));
            }
            record.description = call.param("description") == null ? "" : call.param("description");
            record.status = call.param("status") == null ? "finished" : call.param("status");
            record.updatedAt = System.currentTimeMillis() / 1000;
            JsonObject reply = AccountRoutes.ok();
            reply.add("record", recordJson(store, record, mission, me));
            return reply;
        });

        server.get("/api/v1/cp/group/mission_record/{id}", call -> {
            User me = call.user();
            Record record = record(state, call.pathVar("id"));
            JsonObject group = memberGroup(cp, record.groupId, me.id);
            JsonObject reply = AccountRoutes.ok();
            reply.add("mission_record", recordJson(store, record, mission(group, record.missionId), me));
            reply.addProperty("is_mission_ended", false);
            return reply;
        });

        server.get("/api/v1/cp/group/mission_record_list/{missionId}", call -> {
            User me = call.user();
            JsonObject group = memberGroup(cp, call.require("group_id"), me.id);
            int missionId = Integer.parseInt(call.pathVar("missionId"));
            JsonObject mission = mission(group, missionId);
            JsonArray records = new JsonArray();
            for (Record record : state.records.values()) {
                if (record.missionId == missionId) {
                    records.add(recordJson(store, record, mission, me));
                }
            }
            JsonObject reply = AccountRoutes.ok();
            reply.add("records", records);
            reply.addProperty("total_count", records.size());
            return reply;
        });

        // Likes or unlikes a record.
        server.post("/api/v1/cp/group/mission_record/{id}/like", call -> {
            User me = call.user();
            Record record = record(state, call.pathVar("id"));
            if (!record.likes.remove(me.id)) {
                record.likes.add(me.id);
            }
            return AccountRoutes.ok();
        });
    }

    /** owner, member, or the state of an application (register, refused); none otherwise. */
    private static String relation(Event event, String userId) {
        if (userId.equals(event.ownerId())) return "owner";
        if (event.members.contains(userId)) return "member";
        String application = event.applications.get(userId);
        return application != null ? application : "none";
    }

    private static void requireOwner(Event event, User me) throws ApiError {
        if (!me.id.equals(event.ownerId())) {
            throw new ApiError(1403, "只有发起人可以操作");
        }
    }

    private static void requireInEvent(Event event, User me) throws ApiError {
        if (!event.members.contains(me.id) && !me.id.equals(event.ownerId())) {
            throw new ApiError(1403, "你不是活动成员");
        }
    }

    /** The owner lets an applicant in, or turns him away. */
    private static Object decide(State state, Call call, boolean pass) throws ApiError {
        User me = call.user();
        Event event = event(state, call.require("afterwork_id"));
        requireOwner(event, me);
        String uuid = call.require("uuid");
        if (!"register".equals(event.applications.get(uuid))) {
            throw new ApiError(1404, "没有这条报名");
        }
        event.applications.put(uuid, pass ? "member" : "refused");
        if (pass) {
            event.members.add(uuid);
        }
        return AccountRoutes.ok();
    }

    private static Mission mission(State state, String id) throws ApiError {
        Mission mission = null;
        try {
            mission = state.missions.get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            // not a mission id
        }
        if (mission == null) {
            throw new ApiError(1404, "任务不存在");
        }
        return mission;
    }

    private static Mission eventMission(State state, Event event, String id) throws ApiError {
        Mission mission = mission(state, id);
        if (!mission.eventId.equals(event.id)) {
            throw new ApiError(1404, "任务不存在");
        }
        return mission;
    }

    private static MissionRecord missionRecord(State state, String id) throws ApiError {
        MissionRecord record = null;
        try {
            record = state.missionRecords.get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            // not a record id
        }
        if (record == null) {
            throw new ApiError(1404, "记录不存在");
        }
        return record;
    }

    private static List<MissionRecord> recordsOf(State state, Mission mission) {
        List<MissionRecord> records = new ArrayList<>();
        for (MissionRecord record : state.missionRecords.values()) {
            if (record.missionId == mission.id) records.add(record);
        }
        return records;
    }

    private static int likesOf(State state, Mission mission) {
        int likes = 0;
        for (MissionRecord record : recordsOf(state, mission)) likes += record.likes.size();
        return likes;
    }

    /** complete once the user handed it in, expired after its deadline, not_complete otherwise. */
    private static String missionStatus(State state, Event event, Mission mission, String userId) {
        for (MissionRecord record : recordsOf(state, mission)) {
            if (record.userId.equals(userId)) return "complete";
        }
        return mission.deadline < System.currentTimeMillis() / 1000 ? "expired" : "not_complete";
    }

    private static JsonObject missionRecordJson(Store store, State state, MissionRecord record, User me) {
        Mission mission = state.missions.get(record.missionId);
        Event event = state.events.get(mission.eventId);
        User author = store.userById(record.userId);
        JsonObject user = new JsonObject();
        user.addProperty("uuid", record.userId);
        user.addProperty("nick_name", author == null ? "" : author.nickName());
        user.addProperty("avatar_url", "");
        JsonObject json = new JsonObject();
        json.addProperty("id", String.valueOf(record.id));
        json.addProperty("mission_id", String.valueOf(record.missionId));
        json.addProperty("afterwork_name", event.seed.get("name").getAsString());
        json.addProperty("description", record.description);
        json.addProperty("image_url", record.imageUrl);
        json.add("user", user);
        json.addProperty("mission_name", mission.title);
        json.addProperty("likes_count", record.likes.size());
        json.addProperty("is_liked", record.likes.contains(me.id));
        json.addProperty("is_expired", mission.deadline < System.currentTimeMillis() / 1000);
        json.addProperty("is_private", record.isPrivate);
        return json;
    }

    private static JsonArray array(JsonObject json, String name) {
        return json.has(name) ? json.getAsJsonArray(name) : new JsonArray();
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) return true;
        }
        return false;
    }

    private static Event event(State state, String id) throws ApiError {
        Event event = state.events.get(id);
        if (event == null) {
            throw new ApiError(1404, "活动不存在");
        }
        return event;
    }

    private static boolean matches(Store store, Event event, Call call) throws ApiError {
        String city = call.param("conditions[city]");
        if (city != null && !city.isEmpty() && !city.equals(event.seed.get("city").getAsString())) {
            return false;
        }
        int ages = 0;
        int count = 0;
        int men = 0;
        for (String id : event.members) {
            User user = store.userById(id);
            if (user != null) {
                ages += user.age();
                count++;
                if (user.profile.has("gender") && user.profile.get("gender").getAsInt() == 1) men++;
            }
        }
        int averageAge = count == 0 ? 0 : ages / count;
        int minAge = call.intParam("conditions[min_average_age]", 0);
        int maxAge = call.intParam("conditions[max_average_age]", 999);
        if (averageAge < minAge || averageAge > maxAge) {
            return false;
        }
        int malePercent = count == 0 ? 0 : men * 100 / count;
        if (malePercent < call.intParam("conditions[min_male_percent]", 0) || malePercent > call.intParam("conditions[max_male_percent]", 100)) {
            return false;
        }
        // The purpose condition names the ids of the operate tags the app offers (afterworks/operate_tags).
        List<String> purposes = call.params("conditions[purpose_tags][]");
        if (!purposes.isEmpty()) {
            boolean any = false;
            for (JsonElement tag : array(store.seed.getAsJsonObject("afterwork"), "operate_tags")) {
                JsonObject operateTag = tag.getAsJsonObject();
                any |= purposes.contains(operateTag.get("id").getAsString())
                        && array(event.seed, "operate_tags").contains(operateTag.get("cn_name"));
            }
            if (!any) return false;
        }
        List<String> composite = call.params("conditions[composite_tags][]");
        if (!composite.isEmpty()) {
            boolean any = false;
            for (JsonElement tag : array(event.seed, "composite_tags")) any |= composite.contains(tag.getAsString());
            if (!any) return false;
        }
        long from = call.intParam("conditions[search_start_time]", 0);
        long to = call.intParam("conditions[search_end_time]", 0);
        if (from > 0 && event.start < from) return false;
        if (to > 0 && event.start > to) return false;
        return true;
    }

    /**
     * The applicant's own value of a requirement: for "views" (and the other interest keys) the
     * match rate with the owner once the applicant has done the character test, else the field of
     * the applicant's profile; empty when there is none yet.
     */
    private static String currentValue(User me, User owner, String key) {
        if ("views".equals(key) || "movie".equals(key) || "eating".equals(key) || "board_game".equals(key) || "sport".equals(key)) {
            boolean tested = me.profile.has("complete_test") && me.profile.get("complete_test").getAsBoolean();
            return tested ? String.valueOf(DiscoveryRoutes.fitness(me, owner)) : "";
        }
        String value = me.str(key);
        return value == null ? "" : value;
    }

    private static JsonObject searchItem(Store store, Event event, User me) {
        JsonObject item = new JsonObject();
        User owner = store.userById(event.seed.get("owner_id").getAsString());
        JsonObject ownerJson = new JsonObject();
        ownerJson.addProperty("user_id", owner.id);
        ownerJson.addProperty("nick_name", owner.nickName());
        ownerJson.addProperty("gender", owner.profile.has("gender") && owner.profile.get("gender").getAsInt() == 2 ? "female" : "male");
        ownerJson.addProperty("avatar_url", "");
        ownerJson.addProperty("fitness", DiscoveryRoutes.fitness(me, owner));
        ownerJson.addProperty("self_intro", owner.str("signature"));
        item.add("afterwork_owner", ownerJson);
        JsonObject afterwork = new JsonObject();
        afterwork.addProperty("id", event.id);
        afterwork.addProperty("name", event.seed.get("name").getAsString());
        afterwork.addProperty("cover_url", "");
        afterwork.addProperty("start_time", event.start);
        afterwork.addProperty("end_time", event.end);
        afterwork.addProperty("online", false);
        afterwork.add("operate_tags", array(event.seed, "operate_tags").deepCopy());
        afterwork.add("purpose_tags", array(event.seed, "purpose_tags").deepCopy());
        afterwork.addProperty("city", event.seed.get("city").getAsString());
        int women = 0;
        int men = 0;
        int ages = 0;
        for (String id : event.members) {
            User user = store.userById(id);
            if (user == null) continue;
            ages += user.age();
            if (user.profile.has("gender") && user.profile.get("gender").getAsInt() == 2) women++; else men++;
        }
        afterwork.addProperty("woman_count", women);
        afterwork.addProperty("man_count", men);
        afterwork.addProperty("average_age", women + men == 0 ? 0 : ages / (women + men));
        afterwork.addProperty("is_new", false);
        afterwork.add("avatar_urls", new JsonArray());
        afterwork.add("search_tags", new JsonArray());
        item.add("afterwork", afterwork);
        return item;
    }

    private static JsonObject groupOf(JsonObject cp, String userId) {
        for (JsonElement g : array(cp, "groups")) {
            if (contains(g.getAsJsonObject().getAsJsonArray("members"), userId)) {
                return g.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject memberGroup(JsonObject cp, String groupId, String userId) throws ApiError {
        for (JsonElement g : array(cp, "groups")) {
            JsonObject group = g.getAsJsonObject();
            if (group.get("id").getAsString().equals(groupId)) {
                if (!contains(group.getAsJsonArray("members"), userId)) {
                    throw new ApiError(1403, "你不在这个CP组");
                }
                return group;
            }
        }
        throw new ApiError(1404, "CP组不存在");
    }

    private static JsonObject mission(JsonObject group, int missionId) throws ApiError {
        for (JsonElement m : group.getAsJsonArray("missions")) {
            if (m.getAsJsonObject().get("id").getAsInt() == missionId) {
                return m.getAsJsonObject();
            }
        }
        throw new ApiError(1404, "任务不存在");
    }

    /** Open (to_do) once the activity has reached the task's day, locked (to_be_open) before. */
    private static String status(JsonObject cp, JsonObject mission) {
        int today = cp.has("activity") ? cp.getAsJsonObject("activity").get("start_days_ago").getAsInt() + 1 : 1;
        return mission.get("day").getAsInt() <= today ? "to_do" : "to_be_open";
    }

    private static Record recordOf(State state, String groupId, int missionId, String userId) {
        for (Record record : state.records.values()) {
            if (record.groupId.equals(groupId) && record.missionId == missionId && record.userId.equals(userId)) {
                return record;
            }
        }
        return null;
    }

    private static Record record(State state, String id) throws ApiError {
        try {
            Record record = state.records.get(Integer.parseInt(id));
            if (record != null) {
                return record;
            }
        } catch (NumberFormatException e) {
            // falls through to the error below
        }
        throw new ApiError(1404, "记录不存在");
    }

    private static JsonObject taskJson(State state, JsonObject cp, JsonObject group, JsonObject mission, String userId) {
        JsonObject task = mission.deepCopy();
        String status = status(cp, mission);
        Record mine = recordOf(state, group.get("id").getAsString(), mission.get("id").getAsInt(), userId);
        if (mine != null) {
            status = "finished";
        }
        task.addProperty("mission_status", status);
        task.addProperty("mate_status", "normal");
        task.addProperty("role", "normal");
        task.addProperty("record_id", mine == null ? 0 : mine.id);
        task.addProperty("activity_id", group.get("activity_id").getAsInt());
        task.addProperty("illustration", "");
        int likes = 0;
        for (Record record : state.records.values()) {
            if (record.missionId == mission.get("id").getAsInt()) likes += record.likes.size();
        }
        task.addProperty("like_count", likes);
        return task;
    }

    private static JsonObject recordJson(Store store, Record record, JsonObject mission, User viewer) {
        JsonObject json = new JsonObject();
        json.addProperty("id", record.id);
        json.addProperty("like_count", record.likes.size());
        json.addProperty("status", record.status);
        json.addProperty("image_url", record.imageUrl);
        json.addProperty("user_uuid", record.userId);
        json.addProperty("user_id", record.userId);
        json.addProperty("cp_mission_id", record.missionId);
        json.addProperty("mission_title", mission.get("title").getAsString());
        json.addProperty("description", record.description);
        json.addProperty("is_liked", record.likes.contains(viewer.id));
        json.addProperty("mission_type", mission.get("mission_type").getAsString());
        String at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(record.updatedAt * 1000));
        json.addProperty("created_at", at);
        json.addProperty("updated_at", at);
        User author = store.userById(record.userId);
        json.addProperty("c_name", author == null ? "" : author.nickName());
        json.addProperty("c_avatar", "");
        // the other member of the CP group: the pair's second name and avatar
        User partner = null;
        JsonObject cp = store.seed.has("cp") ? store.seed.getAsJsonObject("cp") : new JsonObject();
        for (JsonElement g : array(cp, "groups")) {
            if (!g.getAsJsonObject().get("id").getAsString().equals(record.groupId)) continue;
            for (JsonElement m : g.getAsJsonObject().getAsJsonArray("members")) {
                if (!m.getAsString().equals(record.userId)) partner = store.userById(m.getAsString());
            }
        }
        json.addProperty("p_name", partner == null ? "" : partner.nickName());
        json.addProperty("p_avatar", "");
        return json;
    }
}
