package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Part of the backend stand-in: recommendations and likes (with the daily quota and its
 * cool-down), people search by criteria, chat topics and their categories, dating activities and
 * the activities thermometer. Seed data in seed.json's "discovery" section.
 */
final class DiscoveryRoutes {

    /** What the recommendation, topic and dating activity jobs keep per user. */
    private static final class State {
        /** User id -> ids of the users already liked or disliked from the recommendations. */
        final Map<String, Set<String>> acted = new HashMap<>();
        /** User id -> {day of year, likes and dislikes that day}. */
        final Map<String, int[]> actionsToday = new HashMap<>();
        /** User id -> selected topic ids, in order. */
        final Map<String, List<Integer>> userTopics = new HashMap<>();
        /** User id -> custom topic names. */
        final Map<String, List<String>> customTopics = new HashMap<>();
        /** User id -> dating activity keys whose preference questionnaire is done. */
        final Map<String, Set<String>> datingPreferences = new HashMap<>();
        /** Reported dating activity users: "eventId:reporter:reported". */
        final List<String> datingReports = new ArrayList<>();
        /** Users who closed the topic tips above the search list. */
        final Set<String> closedBannerTips = new HashSet<>();
    }

    private DiscoveryRoutes() {
    }

    static void register(BackendServer server) {
        final Store store = server.store();
        final JsonObject seed = store.seed.has("discovery") ? store.seed.getAsJsonObject("discovery") : new JsonObject();
        final State state = new State();
        if (seed.has("user_topics")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("user_topics").entrySet()) {
                List<Integer> ids = new ArrayList<>();
                for (JsonElement id : e.getValue().getAsJsonArray()) ids.add(id.getAsInt());
                state.userTopics.put(e.getKey(), ids);
            }
        }
        if (seed.has("dating_preferences")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("dating_preferences").entrySet()) {
                Set<String> keys = new HashSet<>();
                for (JsonElement key : e.getValue().getAsJsonArray()) keys.add(key.getAsString());
                state.datingPreferences.put(e.getKey(), keys);
            }
        }

        // url_personality_recommend: cards of users the viewer has not acted on and moderation has
        // not banned, filtered by gender (0 = any), age, distance (km; 0 or 100 and more = any) and
        // last activity (online_time, minutes; 0 = any); none once the day's quota of likes and
        // dislikes is used up.
        server.get("/api/v1/personality_recommend", call -> {
            User me = call.user();
            int gender = call.intParam("gender", 0);
            int minAge = call.intParam("min_age", 0);
            int maxAge = call.intParam("max_age", 999);
            int distance = call.intParam("distance", 0);
            int onlineTime = call.intParam("online_time", 0);
            JsonObject reply = AccountRoutes.ok();
            int quota = seed.has("recommend") ? seed.getAsJsonObject("recommend").get("daily_quota").getAsInt() : 20;
            JsonArray cards = new JsonArray();
            if (actionsToday(state, me.id) >= quota) {
                reply.addProperty("quota_used_up", true);
                reply.addProperty("total_count_down_seconds", 24 * 3600);
                reply.addProperty("second_to_count_down", secondsToMidnight());
            } else {
                Set<String> acted = acted(state, me.id);
                boolean filtered = false;
                for (User user : store.users()) {
                    if (user.id.equals(me.id) || user.id.equals(store.helperUserId()) || acted.contains(user.id)
                            || me.blacklist.contains(user.id) || banned(store, user)) {
                        continue;
                    }
                    int age = user.age();
                    float away = me.distanceTo(user);
                    if ((gender != 0 && gender != intField(user, "gender")) || age < minAge || (maxAge < 50 && age > maxAge)
                            || (distance > 0 && distance < 100 && (away < 0 || away > distance))
                            || (onlineTime > 0 && user.hoursSinceActive() * 60 > onlineTime)) {
                        filtered = true;
                        continue;
                    }
                    JsonObject card = user.publicView(me);
                    card.addProperty("distance", distanceText(me, user));
                    int fitness = fitness(me, user);
                    card.addProperty("fitness", fitness);
                    card.addProperty("score", fitness);
                    card.add("reasons", reasons(me, user));
                    cards.add(card);
                }
                // Nobody left under this filter: offer to loosen it.
                reply.addProperty("change_filter", cards.size() == 0 && filtered);
            }
            reply.add("customized_recommendations", cards);
            reply.addProperty("page_count", 1);
            return reply;
        });

        // url_personality_recommend_v2: like (1) or dislike (0) a recommended user.
        server.post("/api/v1/personality_recommend_v2", call -> {
            User me = call.user();
            User other = store.userById(call.require("other_user_uuid"));
            if (other == null) {
                throw new ApiError(1404, "用户不存在");
            }
            int quota = seed.has("recommend") ? seed.getAsJsonObject("recommend").get("daily_quota").getAsInt() : 20;
            if (actionsToday(state, me.id) >= quota) {
                throw new ApiError(1501, "今日推荐次数已用完");
            }
            boolean like = call.intParam("like_type", 0) == 1;
            acted(state, me.id).add(other.id);
            countAction(state, me.id);
            if (like) {
                me.likes.add(other.id);
            } else {
                me.dislikes.add(other.id);
            }
            JsonObject reply = AccountRoutes.ok();
            reply.addProperty("customized_like_each_other", like && other.likes.contains(me.id));
            return reply;
        });

        // url_manual_verification: asks for a manual review of the given avatar.
        server.post("/api/v1/manual_verification", call -> {
            User me = call.user();
            call.require("id");
            me.profile.addProperty("face_status", "pending_manual");
            return AccountRoutes.ok();
        });

        // url_search_extra_info: which criteria need the own profile field filled (level 2), the
        // completeness needed for level 1 and each field's share of the completeness.
        server.get("/api/v1/search_extra_info", call -> {
            call.session();
            JsonObject search = seed.has("search") ? seed.getAsJsonObject("search") : new JsonObject();
            JsonObject reply = AccountRoutes.ok();
            reply.addProperty("level1_limit", search.has("level1_limit") ? search.get("level1_limit").getAsFloat() : 0f);
            reply.add("complete_percentages", search.has("complete_percentages") ? search.get("complete_percentages") : new JsonObject());
            Set<String> level2 = new HashSet<>();
            if (search.has("level2_fields")) {
                for (JsonElement e : search.getAsJsonArray("level2_fields")) level2.add(e.getAsString());
            }
            JsonObject limit = new JsonObject();
            for (String field : new String[]{"gender", "age", "constellation", "blood_type", "height", "weight", "habitus",
                    "sex_orientation", "emotional_state", "home_town", "smoking", "drinking", "fitness", "test_attributes",
                    "distance", "city", "school_name", "education_background", "company", "occupation", "job", "movie"}) {
                JsonObject item = new JsonObject();
                item.addProperty("level1", false);
                item.addProperty("level2", level2.contains(field));
                item.addProperty("cn_name", field);
                limit.add(field, item);
            }
            reply.add("limit", limit);
            return reply;
        });

        // url_search_count: how many people match the criteria.
        server.get("/api/v1/search_count", call -> {
            User me = call.user();
            JsonObject reply = AccountRoutes.ok();
            reply.addProperty("count", search(store, state, seed, me, call).size());
            return reply;
        });

        // url_search_friends: one page (page, page_size) of the people matching the criteria, in
        // the order sort_by asks for.
        server.get("/api/v1/search_friends", call -> {
            User me = call.user();
            List<User> found = search(store, state, seed, me, call);
            sort(found, call.param("sort_by"), me);
            int page = Math.max(1, call.intParam("page", 1));
            int pageSize = Math.max(1, call.intParam("page_size", 20));
            JsonArray items = new JsonArray();
            for (int i = (page - 1) * pageSize; i < found.size() && i < page * pageSize; i++) {
                User user = found.get(i);
                JsonObject item = user.publicView(me);
                item.addProperty("similarity", String.valueOf(fitness(me, user)));
                item.addProperty("online", 0);
                item.addProperty("distance", distanceText(me, user));
                if (me.distanceTo(user) >= 0) {
                    // the list shows the place name instead of the distance only where no distance is known
                    item.remove("location_str");
                }
                item.addProperty("online_hour", user.hoursSinceActive());
                item.addProperty("common_books_number", sharedWorks(me, user, "douban_books"));
                item.addProperty("common_movies_number", sharedWorks(me, user, "douban_movies"));
                item.addProperty("common_songs_number", sharedWorks(me, user, "douban_songs"));
                item.add("common_topics", commonTopics(state, seed, me, user));
                items.add(item);
            }
            JsonObject reply = AccountRoutes.ok();
            reply.add("items", items);
            reply.addProperty("page", page);
            reply.addProperty("total_count", found.size());
            reply.addProperty("total_pages", Math.max(1, (found.size() + pageSize - 1) / pageSize));
            return reply;
        });

        server.get("/api/v1/chatting_topics/categories", call -> {
            User me = call.user();
            JsonArray categories = new JsonArray();
            for (JsonElement e : seedArray(seed, "topic_categories")) {
                JsonObject category = e.getAsJsonObject().deepCopy();
                category.addProperty("selected", hasTopicOf(state, seed, me.id, category.get("id").getAsInt()));
                category.addProperty("selected_url", "");
                category.addProperty("unselected_url", "");
                categories.add(category);
            }
            JsonObject reply = AccountRoutes.ok();
            reply.add("categories", categories);
            return reply;
        });

        server.get("/api/v1/chatting_topics/love_category_id", call -> {
            call.user();
            JsonObject reply = AccountRoutes.ok();
            reply.addProperty("category_id", seed.has("love_category_id") ? seed.get("love_category_id").getAsInt() : 0);
            return reply;
        });

        // The topics offered (recommended ones and the user's custom ones), marked when selected.
        server.get("/api/v1/chatting_topics", call -> {
            User me = call.user();
            List<Integer> mine = topicsOf(state, me.id);
            JsonArray topics = new JsonArray();
            for (JsonElement e : seedArray(seed, "topics")) {
                JsonObject seedTopic = e.getAsJsonObject();
                JsonObject topic = new JsonObject();
                topic.addProperty("id", seedTopic.get("id").getAsInt());
                topic.addProperty("name", seedTopic.get("name").getAsString());
                topic.addProperty("recommended", seedTopic.has("recommended") && seedTopic.get("recommended").getAsBoolean());
                topic.addProperty("customized", false);
                topic.addProperty("selected", mine.contains(seedTopic.get("id").getAsInt()));
                topics.add(topic);
            }
            List<String> custom = state.customTopics.get(me.id);
            if (custom != null) {
                for (String name : custom) {
                    JsonObject topic = new JsonObject();
                    topic.addProperty("id", 0);
                    topic.addProperty("name", name);
                    topic.addProperty("recommended", false);
                    topic.addProperty("customized", true);
                    topic.addProperty("selected", true);
                    topics.add(topic);
                }
            }
            JsonObject reply = AccountRoutes.ok();
            reply.add("topics", topics);
            return reply;
        });

        // Saves the selected topics (ids[]) and custom topics (names[]).
        server.post("/api/v1/chatting_topics", call -> {
            User me = call.user();
            Set<Integer> known = new HashSet<>();
            for (JsonElement e : seedArray(seed, "topics")) known.add(e.getAsJsonObject().get("id").getAsInt());
            List<Integer> ids = new ArrayList<>();
            for (String id : call.params("ids[]")) {
                int value;
                try {
                    value = Integer.parseInt(id.trim());
                } catch (NumberFormatException ex) {
                    throw new ApiError(1, "参数格式错误 ids[]");
                }
                if (!known.contains(value)) {
                    throw new ApiError(1404, "话题不存在");
                }
                if (!ids.contains(value)) ids.add(value);
            }
            List<String> names = new ArrayList<>();
            for (String name : call.params("names[]")) {
                if (!name.trim().isEmpty() && !names.contains(name.trim())) names.add(name.trim());
            }
            state.userTopics.put(me.id, ids);
            state.customTopics.put(me.id, names);
            return AccountRoutes.ok();
        });

        // Closes the topic tips above the search list for good.
        server.post("/api/v1/chatting_topics/close_banner_tips", call -> {
            User me = call.user();
            state.closedBannerTips.add(me.id);
            return AccountRoutes.ok();
        });

        // Dating activities by key; status true once the user has filled in its preferences.
        server.get("/api/v1/dating_events/event_status", call -> {
            User me = call.user();
            Set<String> done = datingPreferences(state, me.id);
            JsonArray events = new JsonArray();
            for (String key : call.params("event_keys[]")) {
                JsonObject event = datingEventByKey(seed, key);
                if (event != null) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", event.get("id").getAsLong());
                    item.addProperty("key", key);
                    item.addProperty("status", done.contains(key));
                    events.add(item);
                }
            }
            JsonObject reply = AccountRoutes.ok();
            reply.add("events", events);
            return reply;
        });

        server.get("/api/v1/dating_events/banner_status", call -> {
            User me = call.user();
            JsonObject event = datingEventById(seed, call.require("event_id"));
            if (event == null) {
                throw new ApiError(1404, "活动不存在");
            }
            boolean done = datingPreferences(state, me.id).contains(event.get("key").getAsString());
            JsonObject reply = AccountRoutes.ok();
            reply.addProperty("has_event", done);
            reply.addProperty("need_test", !done);
            return reply;
        });

        // The people who want to do the same activity (their preferences are filled in).
        server.get("/api/v1/users/search", call -> {
            User me = call.user();
            JsonObject event = datingEventById(seed, call.require("conditions[event_id]"));
            if (event == null) {
                throw new ApiError(1404, "活动不存在");
            }
            String key = event.get("key").getAsString();
            List<User> found = new ArrayList<>();
            for (User user : store.users()) {
                if (!user.id.equals(me.id) && !user.id.equals(store.helperUserId()) && !me.blacklist.contains(user.id)
                        && datingPreferences(state, user.id).contains(key)) {
                    found.add(user);
                }
            }
            sort(found, call.param("sort_by"), me);
            int page = Math.max(1, call.intParam("page", 1));
            int pageSize = Math.max(1, call.intParam("page_size", 20));
            JsonArray items = new JsonArray();
            for (int i = (page - 1) * pageSize; i < found.size() && i < page * pageSize; i++) {
                User user = found.get(i);
                JsonObject item = user.publicView(me);
                int fitness = fitness(me, user);
                item.addProperty("similarity", String.valueOf(fitness));
                item.addProperty("preference_match_rate", String.valueOf(fitness / 100f));
                item.addProperty("online_hour", user.hoursSinceActive());
                item.addProperty("distance", distanceText(me, user));
                JsonArray tags = new JsonArray();
                tags.add(event.has("name") ? event.get("name").getAsString() : key);
                item.add("dating_event_tags", tags);
                items.add(item);
            }
            JsonObject reply = AccountRoutes.ok();
            reply.add("items", items);
            reply.addProperty("page", page);
            reply.addProperty("total_count", found.size());
            reply.addProperty("total_pages", Math.max(1, (found.size() + pageSize - 1) / pageSize));
            return reply;
        });

        server.post("/api/v1/dating_events/report", call -> {
            User me = call.user();
            String eventId = call.require("event_id");
            String userId = call.require("user_id");
            if (datingEventById(seed, eventId) == null || store.userById(userId) == null) {
                throw new ApiError(1404, "活动或用户不存在");
            }
            state.datingReports.add(eventId + ":" + me.id + ":" + userId);
            return AccountRoutes.ok();
        });

        server.get("/api/v1/contacts/activities/thermometer", call -> {
            call.user();
            JsonArray thermometers = seedArray(seed, "thermometers");
            JsonObject reply = AccountRoutes.ok();
            reply.add("thermometers", thermometers.deepCopy());
            reply.addProperty("total_count", thermometers.size());
            return reply;
        });
    }

    private static JsonArray seedArray(JsonObject seed, String name) {
        return seed.has(name) ? seed.getAsJsonArray(name) : new JsonArray();
    }

    private static Set<String> acted(State state, String userId) {
        Set<String> set = state.acted.get(userId);
        if (set == null) {
            set = new LinkedHashSet<>();
            state.acted.put(userId, set);
        }
        return set;
    }

    private static int actionsToday(State state, String userId) {
        int[] counter = state.actionsToday.get(userId);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        return counter == null || counter[0] != today ? 0 : counter[1];
    }

    private static void countAction(State state, String userId) {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        int[] counter = state.actionsToday.get(userId);
        if (counter == null || counter[0] != today) {
            counter = new int[]{today, 0};
            state.actionsToday.put(userId, counter);
        }
        counter[1]++;
    }

    private static long secondsToMidnight() {
        Calendar midnight = Calendar.getInstance();
        midnight.add(Calendar.DAY_OF_YEAR, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        return (midnight.getTimeInMillis() - System.currentTimeMillis()) / 1000;
    }

    private static int intField(User user, String field) {
        JsonElement e = user.profile.get(field);
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        try {
            return e.getAsInt();
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    private static Set<Integer> intList(User user, String field) {
        Set<Integer> values = new HashSet<>();
        JsonElement e = user.profile.get(field);
        if (e != null && e.isJsonArray()) {
            for (JsonElement v : e.getAsJsonArray()) values.add(v.getAsInt());
        }
        return values;
    }

    /** A match rate in percent: shared interest tags and city, 50 for strangers. */
    static int fitness(User me, User other) {
        int shared = sharedTags(me, other);
        if (me.str("city") != null && me.str("city").equals(other.str("city"))) {
            shared += 2;
        }
        return Math.min(99, 50 + shared * 8);
    }

    /** The interest tags (life, food, travel, sport, pet) both users have. */
    private static int sharedTags(User me, User other) {
        int shared = 0;
        for (String field : new String[]{"life", "food", "travel", "sport", "pet"}) {
            Set<Integer> mine = intList(me, field);
            mine.retainAll(intList(other, field));
            shared += mine.size();
        }
        return shared;
    }

    /** The Douban works of one kind (douban_books, douban_movies, douban_songs) both users keep. */
    private static int sharedWorks(User me, User other, String field) {
        Set<String> mine = doubanIds(me, field);
        mine.retainAll(doubanIds(other, field));
        return mine.size();
    }

    private static Set<String> doubanIds(User user, String field) {
        Set<String> ids = new HashSet<>();
        JsonElement e = user.profile.get(field);
        if (e != null && e.isJsonArray()) {
            for (JsonElement work : e.getAsJsonArray()) {
                if (work.isJsonObject() && work.getAsJsonObject().has("douban_id")) {
                    ids.add(work.getAsJsonObject().get("douban_id").getAsString());
                }
            }
        }
        return ids;
    }

    /** The distance as the app's lists read it: kilometres, "-1" when a place is unknown. */
    private static String distanceText(User me, User other) {
        float away = me.distanceTo(other);
        return away < 0 ? "-1" : String.format(Locale.US, "%.1f", away);
    }

    /** Whether moderation has banned the user (url_punish's ban_user). */
    private static boolean banned(Store store, User user) {
        JsonObject flags = ChatRoutes.punishments(store).get(user.id);
        return flags != null && flags.has("ban_user") && flags.get("ban_user").getAsBoolean();
    }

    /**
     * Orders the people found as sort_by asks: by match rate (the activities' preference match
     * is the match rate here), distance (unknown places last), last activity, shared interest
     * tags or shared books, films and songs; other keys (synthesize, integrate) keep the
     * stand-in's order.
     */
    private static void sort(List<User> found, String sortBy, User me) {
        Comparator<User> order;
        switch (sortBy == null ? "" : sortBy) {
            case "match_rate_desc":
            case "preference_desc":
                order = Comparator.comparingInt((User user) -> -fitness(me, user));
                break;
            case "match_rate_asc":
                order = Comparator.comparingInt((User user) -> fitness(me, user));
                break;
            case "distance_asc":
                order = Comparator.comparingDouble((User user) -> me.distanceTo(user) < 0 ? Float.MAX_VALUE : me.distanceTo(user));
                break;
            case "active_asc":
                order = Comparator.comparingDouble(User::hoursSinceActive);
                break;
            case "same_interest_tags_count_desc":
                order = Comparator.comparingInt((User user) -> -sharedTags(me, user));
                break;
            case "same_book_movie_song_count_desc":
                order = Comparator.comparingInt((User user) -> -(sharedWorks(me, user, "douban_books")
                        + sharedWorks(me, user, "douban_movies") + sharedWorks(me, user, "douban_songs")));
                break;
            default:
                return;
        }
        found.sort(order);
    }

    private static JsonArray reasons(User me, User other) {
        JsonArray reasons = new JsonArray();
        if (me.str("city") != null && me.str("city").equals(other.str("city"))) {
            reasons.add("同城");
        }
        Set<Integer> food = intList(me, "food");
        food.retainAll(intList(other, "food"));
        if (!food.isEmpty()) {
            reasons.add("口味相近");
        }
        return reasons;
    }

    private static List<Integer> topicsOf(State state, String userId) {
        List<Integer> topics = state.userTopics.get(userId);
        return topics == null ? new ArrayList<Integer>() : topics;
    }

    private static int categoryOfTopic(JsonObject seed, int topicId) {
        for (JsonElement e : seedArray(seed, "topics")) {
            JsonObject topic = e.getAsJsonObject();
            if (topic.get("id").getAsInt() == topicId) {
                return topic.get("category_id").getAsInt();
            }
        }
        return -1;
    }

    private static boolean hasTopicOf(State state, JsonObject seed, String userId, int categoryId) {
        for (int topic : topicsOf(state, userId)) {
            if (categoryOfTopic(seed, topic) == categoryId) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray commonTopics(State state, JsonObject seed, User me, User other) {
        JsonArray names = new JsonArray();
        List<Integer> theirs = topicsOf(state, other.id);
        for (int topic : topicsOf(state, me.id)) {
            if (theirs.contains(topic)) {
                for (JsonElement e : seedArray(seed, "topics")) {
                    if (e.getAsJsonObject().get("id").getAsInt() == topic) {
                        names.add(e.getAsJsonObject().get("name").getAsString());
                    }
                }
            }
        }
        return names;
    }

    private static Set<String> datingPreferences(State state, String userId) {
        Set<String> keys = state.datingPreferences.get(userId);
        return keys == null ? new HashSet<String>() : keys;
    }

    private static JsonObject datingEventByKey(JsonObject seed, String key) {
        for (JsonElement e : seedArray(seed, "dating_events")) {
            if (e.getAsJsonObject().get("key").getAsString().equals(key)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject datingEventById(JsonObject seed, String id) {
        for (JsonElement e : seedArray(seed, "dating_events")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The people matching a search's conditions[...] (the fields this stand-in keeps), the topic
     * category (id 0 all, -1 none of the categories) and "only my topics"; other conditions are
     * not narrowed.
     */
    private static List<User> search(Store store, State state, JsonObject seed, User me, Call call) throws ApiError {
        List<User> found = new ArrayList<>();
        int category = call.intParam("conditions[category_id]", 0);
        boolean onlyMyTopics = "true".equals(call.param("conditions[only_my_topics]"));
        for (User user : store.users()) {
            if (user.id.equals(me.id) || user.id.equals(store.helperUserId()) || me.blacklist.contains(user.id)) {
                continue;
            }
            if (!inSet(call, "conditions[genders][]", intField(user, "gender"))
                    || !inRange(call, "conditions[age_range][]", user.age())
                    || !inRange(call, "conditions[height_range][]", intField(user, "height"))
                    || !inRange(call, "conditions[weight_range][]", intField(user, "weight"))
                    || !inSet(call, "conditions[blood_types][]", intField(user, "blood_type"))
                    || !inSet(call, "conditions[habitus][]", intField(user, "habitus"))
                    || !inSet(call, "conditions[smokings][]", intField(user, "smoking"))
                    || !inSet(call, "conditions[drinkings][]", intField(user, "drinking"))
                    || !inSet(call, "conditions[sex_orientations][]", intField(user, "sex_orientation"))
                    || !inSet(call, "conditions[emotional_states][]", intField(user, "emotional_state"))
                    || !inSet(call, "conditions[occupations][]", intField(user, "occupation"))
                    || !inSet(call, "conditions[user_occupations][]", intField(user, "user_occupation_id"))
                    || !sharesTag(call, "conditions[life_tags][]", user, "life")
                    || !sharesTag(call, "conditions[food_tags][]", user, "food")
                    || !sharesTag(call, "conditions[travel_tags][]", user, "travel")
                    || !sharesTag(call, "conditions[sport_tags][]", user, "sport")
                    || !sharesTag(call, "conditions[pet_tags][]", user, "pet")
                    || !equalsField(call, "conditions[city]", user, "city")
                    || !equalsField(call, "conditions[province]", user, "province")) {
                continue;
            }
            List<Integer> theirTopics = topicsOf(state, user.id);
            if (category > 0 && !hasTopicOf(state, seed, user.id, category)) {
                continue;
            }
            if (category < 0 && !theirTopics.isEmpty()) {
                continue;
            }
            if (onlyMyTopics) {
                List<Integer> shared = new ArrayList<>(topicsOf(state, me.id));
                shared.retainAll(theirTopics);
                if (shared.isEmpty()) {
                    continue;
                }
            }
            found.add(user);
        }
        return found;
    }

    private static boolean inSet(Call call, String name, int value) {
        List<String> values = call.params(name);
        if (values.isEmpty()) {
            return true;
        }
        return values.contains(String.valueOf(value));
    }

    /** [low, high] with 999 as an open upper end; a profile without the field (0) doesn't match a range. */
    private static boolean inRange(Call call, String name, int value) throws ApiError {
        List<String> values = call.params(name);
        if (values.size() < 2) {
            return true;
        }
        try {
            float low = Float.parseFloat(values.get(0));
            float high = Float.parseFloat(values.get(1));
            return value > 0 && value >= low && (high >= 999 || value <= high);
        } catch (NumberFormatException e) {
            throw new ApiError(1, "参数格式错误 " + name);
        }
    }

    private static boolean sharesTag(Call call, String name, User user, String field) {
        List<String> values = call.params(name);
        if (values.isEmpty()) {
            return true;
        }
        for (int tag : intList(user, field)) {
            if (values.contains(String.valueOf(tag))) {
                return true;
            }
        }
        return false;
    }

    private static boolean equalsField(Call call, String name, User user, String field) {
        String value = call.param(name);
        return value == null || value.isEmpty() || value.equals(user.str(field));
    }
}
