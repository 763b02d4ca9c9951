/*
 * Builds an in-memory State from the seed's "reading" section once, when register is called, and
 * then adds HTTP handlers to the BackendServer that read and change that State. Articles, opinions
 * (Point), comments, article and opinion votes, likes and favourites all live in the State's maps.
 * The listItem, pointJson, commentJson and page helpers turn these into JSON replies with counts
 * and paging. Each article's publish date is set relative to the day the seed is loaded.
 * Character-test answers build up per user across the submit and delta routes, and testDone
 * records a completed test once every question has an answer. When a first test is answered too
 * fast, that step waits for the user's robot-check callback instead.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Part of the backend stand-in: the Reading tab (daily articles by date, article detail, votes on
 * articles and opinions, opinions with images, their visibility and hidden name, comments, likes,
 * favourites, a user's timeline) and the character test (question package, answers, remaining
 * questions, package profile). Posting is refused to users in the "black house". Seed data in
 * seed.json's "reading" section.
 */
final class ReadingRoutes {

    private static final class Point {
        String id;
        int dailyContentId;
        String userId;
        String content;
        final List<String> images = new ArrayList<>();
        boolean hiddenName;
        boolean voteHidden;
        long createdAt;
        final Map<String, Integer> votes = new LinkedHashMap<>();
        /** User id -> when the vote on this opinion was cast (seconds). */
        final Map<String, Long> votedAt = new HashMap<>();
        final Set<String> likes = new LinkedHashSet<>();
    }

    private static final class Comment {
        String id;
        String targetId;
        String userId;
        String atUserId;
        String content;
        long createdAt;
    }

    private static final class State {
        final Map<Integer, JsonObject> contents = new LinkedHashMap<>();
        final Map<Integer, String> publishDates = new HashMap<>();
        final List<JsonObject> journals = new ArrayList<>();
        /** Article id -> user id -> vote (1 up, -1 down). */
        final Map<Integer, Map<String, Integer>> articleVotes = new HashMap<>();
        final Map<String, Point> points = new LinkedHashMap<>();
        final List<Comment> comments = new ArrayList<>();
        final Map<String, LinkedHashSet<Integer>> favorites = new HashMap<>();
        /** User id -> question id -> option id. */
        final Map<String, Map<Long, Long>> answers = new HashMap<>();
        final Map<String, Long> lastTestAt = new HashMap<>();
        long nextId = 1;
    }

    private ReadingRoutes() {
    }

    static void register(BackendServer server) {
        final Store store = server.store();
        final JsonObject seed = store.seed.has("reading") ? store.seed.getAsJsonObject("reading") : new JsonObject();
        final State state = new State();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        long now = System.currentTimeMillis() / 1000;
        if (seed.has("journals")) {
            for (JsonElement e : seed.getAsJsonArray("journals")) {
                JsonObject journal = e.getAsJsonObject();
                Calendar date = Calendar.getInstance();
                date.add(Calendar.DAY_OF_YEAR, -journal.get("days_ago").getAsInt());
                String publishDate = day.format(date.getTime());
                state.journals.add(journal);
                for (JsonElement c : journal.getAsJsonArray("contents")) {
                    JsonObject content = c.getAsJsonObject();
                    state.contents.put(content.get("id").getAsInt(), content);
                    state.publishDates.put(content.get("id").getAsInt(), publishDate);
                }
            }
        }
        if (seed.has("points")) {
            for (JsonElement e : seed.getAsJsonArray("points")) {
                JsonObject p = e.getAsJsonObject();
                Point point = new Point();
                point.id = p.get("id").getAsString();
                point.dailyContentId = p.get("daily_content_id").getAsInt();
                point.userId = p.get("user_id").getAsString();
                point.content = p.get("content").getAsString();
                point.createdAt = now;
                state.points.put(point.id, point);
                if (p.has("vote_type")) {
                    votesOf(state, point.dailyContentId).put(point.userId, p.get("vote_type").getAsInt());
                }
                if (p.has("votes")) {
                    for (Map.Entry<String, JsonElement> vote : p.getAsJsonObject("votes").entrySet()) {
                        point.votes.put(vote.getKey(), vote.getValue().getAsInt());
                        point.votedAt.put(vote.getKey(), now);
                    }
                }
            }
        }

        if (seed.has("comments")) {
            for (JsonElement e : seed.getAsJsonArray("comments")) {
                JsonObject c = e.getAsJsonObject();
                Comment comment = new Comment();
                comment.id = c.get("id").getAsString();
                comment.targetId = c.get("target_id").getAsString();
                comment.userId = c.get("user_id").getAsString();
                comment.content = c.get("content").getAsString();
                comment.createdAt = now;
                state.comments.add(comment);
            }
        }

        // url_daily_content: the article dates, newest first, each with its articles.
        server.get("/api/v1/daily_content", call -> {
            call.user();
            int page = Math.max(1, call.intParam("page", 1));
            int pageSize = Math.max(1, call.intParam("page_size", 10));
            JsonArray journals = new JsonArray();
            for (int i = (page - 1) * pageSize; i < state.journals.size() && i < page * pageSize; i++) {
                JsonObject journal = state.journals.get(i);
                JsonObject item = new JsonObject();
                item.addProperty("id", journal.get("id").getAsInt());
                item.addProperty("title", journal.get("title").getAsString());
                JsonArray contents = new JsonArray();
                for (JsonElement c : journal.getAsJsonArray("contents")) {
                    int id = c.getAsJsonObject().get("id").getAsInt();
                    item.addProperty("publish_date", state.publishDates.get(id));
                    contents.add(listItem(store, state, id));
                }
                item.add("daily_contents", contents);
                journals.add(item);
            }
            JsonObject reply = AccountRoutes.ok();
            reply.add("journals", journals);
            reply.addProperty("page", page);
            reply.addProperty("page_size", pageSize);
            reply.addProperty("total_count", state.journals.size());
            reply.addProperty("total_pages", Math.max(1, (state.journals.size() + pageSize - 1) / pageSize));
            reply.addProperty("cover_url", seed.has("cover_url") ? seed.get("cover_url").getAsString().replace("{base}", store.baseUrl()) : "");
            return reply;
        });

        // url_miniapp_list_banner: the mini-app entrances shown at a place of the app (position),
        // from the seed's "miniapp_banners".
        server.get("/api/v1/miniapp_list_banner", call -> {
            call.user();
            String position = call.require("position");
            JsonArray banners = new JsonArray();
            if (seed.has("miniapp_banners")) {
                for (JsonElement e : seed.getAsJsonArray("miniapp_banners")) {
                    JsonObject banner = e.getAsJsonObject().deepCopy();
                    if (position.equals(banner.get("position").getAsString())) {
                        if (banner.has("banner_url")) {
                            banner.addProperty("banner_url", banner.get("banner_url").getAsString().replace("{base}", store.baseUrl()));
                        }
                        banners.add(banner);
                    }
                }
            }
            JsonObject reply = AccountRoutes.ok();
            reply.addProperty("banner_exist", banners.size() > 0);
            reply.add("banners", banners);
            return reply;
        });

        // The article page opened in the detail screen's web view.
        server.get("/h5/article/{id}", call -> {
            JsonObject content;
            try {
                content = content(state, Integer.parseInt(call.pathVar("id")));
            } catch (NumberFormatException e) {
                throw new ApiError(1404, "文章不存在");
            }
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + content.get("title").getAsString()
                    + "</title></head><body><h1>" + content.get("title").getAsString() + "</h1><p>"
                    + content.get("digest").getAsString() + "</p></body></html>";
        });

        server.get("/api/v1/daily_content_detail", call -> {
            User me = call.user();
            int id = call.intParam("daily_content_id", 0);
            JsonObject content = content(state, id);
            JsonObject detail = listItem(store, state, id);
            Map<String, Integer> votes = votesOf(state, id);
            detail.addProperty("up_votes_count", count(votes, 1));
            detail.addProperty("down_votes_count", count(votes, -1));
            Integer mine = votes.get(me.id);
            detail.addProperty("my_vote_type", mine == null ? 0 : mine);
            detail.addProperty("is_favorited", favoritesOf(state, me.id).contains(id));
            detail.addProperty("should_show_title", true);
            detail.addProperty("should_show_title_image", false);
            for (String flag : new String[]{"enable_message", "enable_vote", "enable_view"}) {
                detail.addProperty(flag, content.has(flag) && content.get(flag).getAsBoolean());
            }
            JsonObject reply = AccountRoutes.ok();
            reply.add("daily_content", detail);
            return reply;
        });

        // Votes on an article (target_type DailyContent) or an opinion (Point): 1 up, -1 down, 0 cancel.
        server.post("/api/v1/daily_content_vote_list", call -> {
            User me = call.user();
            int voteType = call.intParam("vote_type", 0);
            if (voteType < -1 || voteType > 1) {
                throw new ApiError(1, "参数格式错误 vote_type");
            }
            String targetType = call.require("target_type");
            Map<String, Integer> votes;
            Point point = null;
            if ("DailyContent".equals(targetType)) {
                int id = Integer.parseInt(call.require("target_id"));
                if (!content(state, id).has("enable_vote") || !content(state, id).get("enable_vote").getAsBoolean()) {
                    throw new ApiError(1602, "该文章不能投票");
                }
                votes = votesOf(state, id);
            } else {
                point = point(state, call.require("target_id"));
                votes = point.votes;
                point.votedAt.put(me.id, System.currentTimeMillis() / 1000);
            }
            if (voteType == 0) {
                votes.remove(me.id);
            } else if (!Integer.valueOf(voteType).equals(votes.put(me.id, voteType)) && point != null) {
                notifyAuthor(store, state, point, me, store.userById(point.userId), "view.voted", null);
            }
            return AccountRoutes.ok();
        });

        // url_daily_points: an article's opinions (type all / selected / liked_user).
        server.get("/api/v1/daily_points", call -> {
            User me = call.user();
            int id = call.intParam("daily_content_id", 0);
            content(state, id);
            String type = call.param("type") == null ? "all" : call.param("type");
            List<Point> found = new ArrayList<>();
            String myPointId = "";
            for (Point point : state.points.values()) {
                if (point.dailyContentId != id) {
                    continue;
                }
                if (point.userId.equals(me.id)) {
                    myPointId = point.id;
                }
                if ("liked_user".equals(type) && !me.likes.contains(point.userId)) {
                    continue;
                }
                if ("selected".equals(type) && point.votes.size() + point.likes.size() == 0) {
                    continue;
                }
                found.add(0, point);
            }
            JsonObject reply = page(call, found, store, state, me);
            reply.addProperty("my_point_id", myPointId);
            return reply;
        });

        // Posts my opinion on an article, with optional images (images[]) and hidden name.
        server.post("/api/v1/daily_points", call -> {
            User me = call.user();
            if (me.blackHouse) {
                throw new ApiError(1601, "你已被关进小黑屋，暂时不能发表观点");
            }
            int id = Integer.parseInt(call.require("daily_content_id"));
            JsonObject content = content(state, id);
            if (!content.has("enable_view") || !content.get("enable_view").getAsBoolean()) {
                throw new ApiError(1602, "该文章不能发表观点");
            }
            Point point = new Point();
            do {
                point.id = "p" + (++state.nextId);
            } while (state.points.containsKey(point.id));
            point.dailyContentId = id;
            point.userId = me.id;
            point.content = call.require("content");
            point.hiddenName = "true".equals(call.param("hidden"));
            point.createdAt = System.currentTimeMillis() / 1000;
            for (Map.Entry<String, Object> part : call.parts()) {
                if ("images[]".equals(part.getKey()) && part.getValue() instanceof Store.Upload) {
                    point.images.add(store.fileUrl(store.saveFile((Store.Upload) part.getValue())));
                }
            }
            state.points.put(point.id, point);
            JsonObject reply = AccountRoutes.ok();
            reply.addProperty("id", point.id);
            return reply;
        });

        server.delete("/api/v1/daily_points", call -> {
            User me = call.user();
            Point point = point(state, call.require("message_id"));
            if (!point.userId.equals(me.id)) {
                throw new ApiError(1403, "只能删除自己的观点");
            }
            state.points.remove(point.id);
            return AccountRoutes.ok();
        });

        // The opinions shown in the article's vote area: the most voted first.
        server.get("/api/v1/daily_vote_area", call -> {
            User me = call.user();
            int id = call.intParam("daily_content_id", 0);
            List<Point> found = new ArrayList<>();
            for (Point point : state.points.values()) {
                if (point.dailyContentId == id) {
                    found.add(point);
                }
            }
            found.sort((a, b) -> b.votes.size() - a.votes.size());
            return page(call, found, store, state, me);
        });

        server.get("/api/v1/daily_content_points_detail", call -> {
            User me = call.user();
            JsonObject reply = pointJson(store, state, point(state, call.require("id")), me);
            reply.addProperty("status", 0);
            return reply;
        });

        // Whether my vote on the article shows beside my opinion.
        server.post("/api/v1/daily_content_view_point_visibility", call -> {
            User me = call.user();
            Point point = point(state, call.require("target_id"));
            if (!point.userId.equals(me.id)) {
                throw new ApiError(1403, "只能修改自己的观点");
            }
            point.voteHidden = "true".equals(call.param("is_hidden"));
            return AccountRoutes.ok();
        });

        // Hides or shows my name on my opinion.
        server.post("/api/v1/set_points_hidden", call -> {
            User me = call.user();
            Point point = point(state, call.require("id"));
            if (!point.userId.equals(me.id)) {
                throw new ApiError(1403, "只能修改自己的观点");
            }
            point.hiddenName = "true".equals(call.param("hidden"));
            return AccountRoutes.ok();
        });

        server.post("/api/v1/daily_favorite", call -> {
            User me = call.user();
            int id = Integer.parseInt(call.require("daily_content_id"));
            content(state, id);
            favoritesOf(state, me.id).add(id);
            return AccountRoutes.ok();
        });

        server.delete("/api/v1/daily_remove_favorite", call -> {
            User me = call.user();
            favoritesOf(state, me.id).remove(Integer.parseInt(call.require("daily_content_id")));
            return AccountRoutes.ok();
        });

        server.get("/api/v1/daily_favorite_list", call -> {
            User me = call.user();
            List<Integer> ids = new ArrayList<>(favoritesOf(state, me.id));
            int page = Math.max(1, call.intParam("page", 1));
            int pageSize = Math.max(1, call.intParam("page_size", 20));
            JsonArray items = new JsonArray();
            for (int i = (page - 1) * pageSize; i < ids.size() && i < page * pageSize; i++) {
                items.add(listItem(store, state, ids.get(i)));
            }
            JsonObject reply = AccountRoutes.ok();
            reply.add("items", items);
            reply.addProperty("page", page);
            reply.addProperty("page_size", pageSize);
            reply.addProperty("total_count", ids.size());
            reply.addProperty("total_pages", Math.max(1, (ids.size() + pageSize - 1) / pageSize));
            return reply;
        });

        // Comments on an opinion or a message-board post.
        server.get("/api/v1/square_comment", call -> {
            User me = call.user();
            String target = call.require("target_id");
            JsonArray items = new JsonArray();
            for (Comment comment : state.comments) {
                if (comment.targetId.equals(target)) {
                    items.add(commentJson(store, state, comment));
                }
            }
            JsonObject reply = AccountRoutes.ok();
            reply.add("items", items);
            reply.addProperty("page", 1);
            reply.addProperty("page_size", items.size());
            reply.addProperty("total_count", items.size());
            reply.addProperty("total_pages", 1);
            return reply;
        });

        server.post("/api/v1/square_comment_add", call -> {
            User me = call.user();
            if (me.blackHouse) {
                throw new ApiError(1601, "你已被关进小黑屋，暂时不能评论");
            }
            Point target = point(state, call.require("target_id"));
            Comment comment = new Comment();
            comment.id = "c" + (++state.nextId);
            comment.targetId = target.id;
            comment.userId = me.id;
            comment.atUserId = call.param("at_user_uuid");
            comment.content = call.require("content");
            comment.createdAt = System.currentTimeMillis() / 1000;
            state.comments.add(comment);
            // a comment on a message-board post (target_type Message) or on an opinion (Point)
            String kind = "Message".equals(call.param("target_type")) ? "message" : "view";
            User author = store.userById(target.userId);
            notifyAuthor(store, state, target, me, author, kind + ".commented", comment.content);
            User at = store.userById(comment.atUserId);
            if (at != author) {
                notifyAuthor(store, state, target, me, at, kind + "_comment.replyed", comment.content);
            }
            JsonObject reply = AccountRoutes.ok();
            reply.addProperty("id", comment.id);
            return reply;
        });

        server.delete("/api/v1/square_comment", call -> {
            User me = call.user();
            String id = call.require("id");
            for (Comment comment : state.comments) {
                if (comment.id.equals(id)) {
                    Point target = state.points.get(comment.targetId);
                    if (!comment.userId.equals(me.id) && (target == null || !target.userId.equals(me.id))) {
                        throw new ApiError(1403, "不能删除别人的评论");
                    }
                    state.comments.remove(comment);
                    return AccountRoutes.ok();
                }
            }
            throw new ApiError(1404, "评论不存在");
        });

        server.get("/api/v1/quare_like", call -> {
            call.user();
            Point point = point(state, call.require("target_id"));
            JsonArray items = new JsonArray();
            for (String userId : point.likes) {
                User user = store.userById(userId);
                if (user != null) {
                    JsonObject like = new JsonObject();
                    like.addProperty("id", point.id + ":" + userId);
                    like.add("user", user.publicView(null));
                    items.add(like);
                }
            }
            JsonObject reply = AccountRoutes.ok();
            reply.add("items", items);
            reply.addProperty("page", 1);
            reply.addProperty("total_count", items.size());
            reply.addProperty("total_pages", 1);
            return reply;
        });

        server.post("/api/v1/quare_like_add", call -> {
            User me = call.user();
            Point point = point(state, call.require("target_id"));
            if (point.likes.add(me.id)) {
                notifyAuthor(store, state, point, me, store.userById(point.userId), "message.liked", null);
            }
            return AccountRoutes.ok();
        });

        server.delete("/api/v1/quare_like_remove", call -> {
            User me = call.user();
            point(state, call.require("target_id")).likes.remove(me.id);
            return AccountRoutes.ok();
        });

        // A user's timeline (type all / votes / views): her opinions ("views", with her vote on the
        // article) and her votes on opinions ("votes"), each with the opinion as its target.
        server.get("/api/v1/daily_timeline", call -> {
            User me = call.user();
            String userId = call.require("user_uuid");
            String type = call.param("type") == null ? "all" : call.param("type");
            List<JsonObject> views = new ArrayList<>();
            for (Point point : state.points.values()) {
                if (point.userId.equals(userId)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("time_line_type", "views");
                    item.add("daily_content", listItem(store, state, point.dailyContentId));
                    item.addProperty("created_at", point.createdAt);
                    Integer vote = votesOf(state, point.dailyContentId).get(userId);
                    item.addProperty("vote_type", vote == null ? 0 : vote);
                    item.add("target", timelineTarget(store, state, point, me));
                    views.add(0, item);
                }
            }
            List<JsonObject> votes = new ArrayList<>();
            for (Point point : state.points.values()) {
                Integer vote = point.votes.get(userId);
                if (vote != null) {
                    JsonObject item = new JsonObject();
                    item.addProperty("time_line_type", "votes");
                    item.add("daily_content", listItem(store, state, point.dailyContentId));
                    item.addProperty("created_at", point.votedAt.get(userId));
                    item.addProperty("vote_type", vote);
                    Integer mine = point.votes.get(me.id);
                    item.addProperty("my_vote_type", mine == null ? 0 : mine);
                    item.add("target", timelineTarget(store, state, point, me));
                    votes.add(0, item);
                }
            }
            List<JsonObject> found = new ArrayList<>();
            if (!"votes".equals(type)) {
                found.addAll(views);
            }
            if (!"views".equals(type)) {
                found.addAll(votes);
            }
            int page = Math.max(1, call.intParam("page", 1));
            int pageSize = Math.max(1, call.intParam("page_size", 10));
            JsonArray items = new JsonArray();
            for (int i = (page - 1) * pageSize; i < found.size() && i < page * pageSize; i++) {
                items.add(found.get(i));
            }
            JsonObject reply = AccountRoutes.ok();
            reply.add("items", items);
            reply.addProperty("page", page);
            reply.addProperty("page_size", pageSize);
            reply.addProperty("total_count", found.size());
            reply.addProperty("total_pages", Math.max(1, (found.size() + pageSize - 1) / pageSize));
            reply.addProperty("views_timelines_count", views.size());
            reply.addProperty("votes_timelines_count", votes.size());
            return reply;
        });

        server.post("/api/v1/report_comment_or_test", call -> {
            call.user();
            call.require("target_type");
            call.require("target_id");
            return AccountRoutes.ok();
        });

        // ---- character test ----
        final JsonObject pkg = seed.has("question_package") ? seed.getAsJsonObject("question_package") : new JsonObject();

        // url_quesitons: the questions of the test (package 0 is the default test).
        server.get("/api/v1/quesitons", call -> {
            call.user();
            checkPackage(pkg, call.intParam("questionnaire_package_id", 0));
            JsonObject reply = questionnaire(pkg, null);
            reply.addProperty("status", 0);
            return reply;
        });

        // Answers to the test: every question needs one of its options.
        server.post("/api/v1/quesiton_submit", call -> {
            User me = call.user();
            if (!pkg.has("questionnaire_id") || !String.valueOf(pkg.get("questionnaire_id").getAsLong()).equals(call.require("questionnaire_id"))) {
                throw new ApiError(1404, "问卷不存在");
            }
            List<String> questions = call.params("answers[][question_id]");
            List<String> options = call.params("answers[][option_id]");
            if (questions.size() != options.size()) {
                throw new ApiError(1, "答案格式错误");
            }
            Map<Long, Long> answers = new LinkedHashMap<>();
            for (int i = 0; i < questions.size(); i++) {
                long question = Long.parseLong(questions.get(i));
                long option = Long.parseLong(options.get(i));
                if (!hasOption(pkg, question, option)) {
                    throw new ApiError(1, "无效的选项");
                }
                answers.put(question, option);
            }
            Map<Long, Long> mine = state.answers.computeIfAbsent(me.id, id -> new LinkedHashMap<>());
            mine.putAll(answers);
            if (mine.size() < questionCount(pkg)) {
                throw new ApiError(1302, "还有题目没有回答");
            }
            // A first test answered faster than the robot check allows (consuming_time, seconds)
            // counts only once the user has passed the captcha the app then shows.
            JsonObject robotCheck = robotCheckConfig(store);
            boolean first = !me.profile.has("complete_test") || !me.profile.get("complete_test").getAsBoolean();
            if (first && robotCheck != null && robotCheck.get("enable_verify").getAsBoolean()
                    && call.intParam("consuming_time", 0) < robotCheck.get("register_test_minimal_duration").getAsInt()) {
                me.onRobotCheckPassed = () -> testDone(state, me);
            } else {
                me.onRobotCheckPassed = null;
                testDone(state, me);
            }
            return AccountRoutes.ok();
        });

        // The questions of the package not answered yet.
        server.get("/api/v1/quesiton_package_remain", call -> {
            User me = call.user();
            checkPackage(pkg, call.intParam("questionnaire_package_id", 0));
            Map<Long, Long> mine = state.answers.get(me.id);
            JsonObject reply = AccountRoutes.ok();
            reply.add("continue_questionnaire", questionnaire(pkg, mine));
            return reply;
        });

        // New questions since the last test: none in this stand-in's single package.
        server.get("/api/v1/quesiton_delta", call -> {
            call.user();
            JsonObject reply = AccountRoutes.ok();
            reply.add("delta_questionnaires", new JsonArray());
            return reply;
        });

        // Answers to remaining or new questions (the continue and delta flows), as JSON
        // {"questionnaires":[{"questionnaire_id":..,"answers":[{"question_id":..,"option_id":..}]}]}.
        server.post("/api/v1/quesiton_delta", call -> {
            User me = call.user();
            JsonArray questionnaires;
            try {
                questionnaires = com.google.gson.JsonParser.parseString(call.require("questionnaires"))
                        .getAsJsonObject().getAsJsonArray("questionnaires");
            } catch (RuntimeException e) {
                throw new ApiError(1, "答案格式错误");
            }
            Map<Long, Long> answers = new LinkedHashMap<>();
            for (JsonElement q : questionnaires) {
                JsonObject questionnaire = q.getAsJsonObject();
                if (!pkg.has("questionnaire_id") || pkg.get("questionnaire_id").getAsLong() != questionnaire.get("questionnaire_id").getAsLong()) {
                    throw new ApiError(1404, "问卷不存在");
                }
                for (JsonElement a : questionnaire.getAsJsonArray("answers")) {
                    long question = a.getAsJsonObject().get("question_id").getAsLong();
                    long option = a.getAsJsonObject().get("option_id").getAsLong();
                    if (!hasOption(pkg, question, option)) {
                        throw new ApiError(1, "无效的选项");
                    }
                    answers.put(question, option);
                }
            }
            Map<Long, Long> mine = state.answers.computeIfAbsent(me.id, id -> new LinkedHashMap<>());
            int before = mine.size();
            mine.putAll(answers);
            if (before < questionCount(pkg) && mine.size() >= questionCount(pkg)) {
                testDone(state, me);
            }
            return AccountRoutes.ok();
        });

        server.get("/api/v1/quesiton_profile", call -> {
            User me = call.user();
            checkPackage(pkg, call.intParam("questionnaire_package_id", 0));
            Map<Long, Long> mine = state.answers.get(me.id);
            JsonObject reply = AccountRoutes.ok();
            reply.addProperty("suggest_minutes", pkg.has("suggest_minutes") ? pkg.get("suggest_minutes").getAsInt() : 3);
            reply.addProperty("untested_question_count", questionCount(pkg) - (mine == null ? 0 : mine.size()));
            reply.addProperty("test_count", me.profile.has("test_count") ? me.profile.get("test_count").getAsInt() : 0);
            Long last = state.lastTestAt.get(me.id);
            reply.addProperty("last_test_time", last == null ? "" : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(last));
            return reply;
        });

        server.get("/api/v1/quesiton_packages", call -> {
            User me = call.user();
            JsonArray packages = new JsonArray();
            JsonObject item = new JsonObject();
            item.addProperty("id", pkg.has("id") ? pkg.get("id").getAsLong() : 0);
            item.addProperty("title", pkg.has("title") ? pkg.get("title").getAsString() : "");
            item.addProperty("package_type", "character");
            item.addProperty("is_completed", String.valueOf(me.profile.has("complete_test") && me.profile.get("complete_test").getAsBoolean()));
            packages.add(item);
            JsonObject reply = AccountRoutes.ok();
            reply.add("questionnaire_packages", packages);
            reply.addProperty("total_count", packages.size());
            return reply;
        });
    }

    private static JsonObject content(State state, int id) throws ApiError {
        JsonObject content = state.contents.get(id);
        if (content == null) {
            throw new ApiError(1404, "文章不存在");
        }
        return content;
    }

    private static Point point(State state, String id) throws ApiError {
        Point point = state.points.get(id);
        if (point == null) {
            throw new ApiError(1404, "观点不存在");
        }
        return point;
    }

    private static Map<String, Integer> votesOf(State state, int articleId) {
        Map<String, Integer> votes = state.articleVotes.get(articleId);
        if (votes == null) {
            votes = new LinkedHashMap<>();
            state.articleVotes.put(articleId, votes);
        }
        return votes;
    }

    private static LinkedHashSet<Integer> favoritesOf(State state, String userId) {
        LinkedHashSet<Integer> favorites = state.favorites.get(userId);
        if (favorites == null) {
            favorites = new LinkedHashSet<>();
            state.favorites.put(userId, favorites);
        }
        return favorites;
    }

    private static int count(Map<String, Integer> votes, int value) {
        int n = 0;
        for (int v : votes.values()) {
            if (v == value) n++;
        }
        return n;
    }

    private static JsonObject listItem(Store store, State state, int id) {
        JsonObject content = state.contents.get(id);
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("content_type", "article");
        item.addProperty("title", content.get("title").getAsString());
        item.addProperty("digest", content.get("digest").getAsString());
        item.addProperty("point_leading", content.has("point_leading") ? content.get("point_leading").getAsString() : "");
        item.addProperty("page_link", store.baseUrl() + "/h5/article/" + id);
        item.addProperty("uuid", "article-" + id);
        item.addProperty("enable_message", content.has("enable_message") && content.get("enable_message").getAsBoolean());
        item.addProperty("enable_point", content.has("enable_view") && content.get("enable_view").getAsBoolean());
        int points = 0;
        for (Point point : state.points.values()) {
            if (point.dailyContentId == id) points++;
        }
        Map<String, Integer> votes = state.articleVotes.get(id);
        item.addProperty("discuss_count", points);
        item.addProperty("votes_count", votes == null ? 0 : votes.size());
        item.addProperty("interaction_count", points + (votes == null ? 0 : votes.size()));
        return item;
    }

    /** The opinion a timeline item is about, with its author's name as the opinion shows it. */
    private static JsonObject timelineTarget(Store store, State state, Point point, User viewer) {
        JsonObject json = pointJson(store, state, point, viewer);
        JsonObject target = new JsonObject();
        for (String field : new String[]{"id", "content", "point_type", "producer", "hidden", "up_votes_count",
                "down_votes_count", "comments_count", "created_at", "updated_at", "images"}) {
            target.add(field, json.get(field));
        }
        target.add("user_name", json.getAsJsonObject("user").get("nick_name"));
        return target;
    }

    private static JsonObject pointJson(Store store, State state, Point point, User viewer) {
        JsonObject json = new JsonObject();
        json.addProperty("id", point.id);
        json.addProperty("content", point.content);
        json.addProperty("daily_content_id", point.dailyContentId);
        json.addProperty("up_votes_count", count(point.votes, 1));
        json.addProperty("down_votes_count", count(point.votes, -1));
        int comments = 0;
        for (Comment comment : state.comments) {
            if (comment.targetId.equals(point.id)) comments++;
        }
        json.addProperty("comments_count", comments);
        JsonArray images = new JsonArray();
        for (String image : point.images) images.add(image);
        json.add("images", images);
        json.addProperty("point_type", "View");
        json.addProperty("producer", "User");
        json.addProperty("created_at", point.createdAt);
        json.addProperty("updated_at", point.createdAt);
        Integer mine = point.votes.get(viewer.id);
        json.addProperty("my_vote_type", mine == null ? 0 : mine);
        json.addProperty("hidden", point.hiddenName);
        json.addProperty("my_vote_is_hidden", point.voteHidden);
        json.addProperty("is_liked_user", viewer.likes.contains(point.userId));
        User author = store.userById(point.userId);
        if (author != null && (!point.hiddenName || author.id.equals(viewer.id))) {
            json.add("user", author.publicView(viewer));
        } else {
            JsonObject anonymous = new JsonObject();
            anonymous.addProperty("id", "");
            anonymous.addProperty("nick_name", "匿名用户");
            json.add("user", anonymous);
        }
        return json;
    }

    /**
     * Tells a user (the author of the opinion or the one replied to) what another user did to the
     * opinion: a notification of the given type (NotificationsResponseModel.NotificationType).
     */
    private static void notifyAuthor(Store store, State state, Point point, User from, User to, String type, String comment) {
        if (to == null || to.id.equals(from.id)) {
            return;
        }
        JsonObject notification = new JsonObject();
        notification.addProperty("type", type);
        notification.add("from_user", from.publicView(null));
        notification.add("point", pointJson(store, state, point, to));
        notification.addProperty("comment", comment);
        notification.addProperty("daily_content_title", state.contents.get(point.dailyContentId).get("title").getAsString());
        store.notify(to, notification);
    }

    private static JsonObject commentJson(Store store, State state, Comment comment) {
        JsonObject json = new JsonObject();
        json.addProperty("id", comment.id);
        json.addProperty("content", comment.content);
        json.addProperty("created_at", comment.createdAt);
        json.addProperty("comment_type", 0);
        User author = store.userById(comment.userId);
        if (author != null) {
            JsonObject user = author.publicView(null);
            Point target = state.points.get(comment.targetId);
            Integer vote = target == null ? null : votesOf(state, target.dailyContentId).get(author.id);
            user.addProperty("vote_type", vote == null ? 0 : vote);
            json.add("user", user);
        }
        User at = comment.atUserId == null ? null : store.userById(comment.atUserId);
        if (at != null) {
            json.add("at_user", at.publicView(null));
        }
        return json;
    }

    private static JsonObject page(Call call, List<Point> found, Store store, State state, User me) throws ApiError {
        int page = Math.max(1, call.intParam("page", 1));
        int pageSize = Math.max(1, call.intParam("page_size", 20));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * pageSize; i < found.size() && i < page * pageSize; i++) {
            items.add(pointJson(store, state, found.get(i), me));
        }
        JsonObject reply = AccountRoutes.ok();
        reply.add("items", items);
        reply.addProperty("page", page);
        reply.addProperty("page_size", pageSize);
        reply.addProperty("total_count", found.size());
        reply.addProperty("total_pages", Math.max(1, (found.size() + pageSize - 1) / pageSize));
        return reply;
    }

    /** The user's character test counts as done once more. */
    private static void testDone(State state, User me) {
        me.profile.addProperty("complete_test", true);
        int count = me.profile.has("test_count") ? me.profile.get("test_count").getAsInt() : 0;
        me.profile.addProperty("test_count", count + 1);
        state.lastTestAt.put(me.id, System.currentTimeMillis());
    }

    /** The robot check's settings as the app reads them (json_config.verify_robot_config of the tag tables), or null. */
    private static JsonObject robotCheckConfig(Store store) {
        JsonObject tags = store.seed.getAsJsonObject("tags");
        JsonObject json = tags.getAsJsonObject(tags.get("default_lang").getAsString()).getAsJsonObject("json_config");
        return json != null && json.has("verify_robot_config") ? json.getAsJsonObject("verify_robot_config") : null;
    }

    private static void checkPackage(JsonObject pkg, int packageId) throws ApiError {
        if (packageId != 0 && (!pkg.has("id") || pkg.get("id").getAsInt() != packageId)) {
            throw new ApiError(1404, "测试不存在");
        }
    }

    static JsonObject gendered(String text) {
        JsonObject json = new JsonObject();
        json.addProperty("man", text);
        json.addProperty("woman", text);
        return json;
    }

    /** A seed question's options, each with its id and text. */
    static JsonArray options(JsonObject seedQuestion) {
        JsonArray options = new JsonArray();
        for (JsonElement o : seedQuestion.getAsJsonArray("options")) {
            JsonObject option = new JsonObject();
            option.addProperty("id", o.getAsJsonObject().get("id").getAsLong());
            option.add("text", gendered(o.getAsJsonObject().get("text").getAsString()));
            options.add(option);
        }
        return options;
    }

    /** The package's scenes and questions, leaving out the already answered ones when given. */
    private static JsonObject questionnaire(JsonObject pkg, Map<Long, Long> answered) {
        JsonObject json = new JsonObject();
        json.addProperty("id", pkg.has("questionnaire_id") ? pkg.get("questionnaire_id").getAsLong() : 0);
        json.addProperty("questionnaire_package_id", pkg.has("id") ? pkg.get("id").getAsLong() : 0);
        json.addProperty("version", pkg.has("version") ? pkg.get("version").getAsLong() : 1);
        JsonArray scenes = new JsonArray();
        int count = 0;
        if (pkg.has("scenes")) {
            for (JsonElement e : pkg.getAsJsonArray("scenes")) {
                JsonObject seedScene = e.getAsJsonObject();
                JsonArray questions = new JsonArray();
                for (JsonElement q : seedScene.getAsJsonArray("questions")) {
                    JsonObject seedQuestion = q.getAsJsonObject();
                    long id = seedQuestion.get("id").getAsLong();
                    if (answered != null && answered.containsKey(id)) {
                        continue;
                    }
                    JsonObject question = new JsonObject();
                    question.addProperty("id", id);
                    question.add("text", gendered(seedQuestion.get("text").getAsString()));
                    question.addProperty("display", seedQuestion.has("display") ? seedQuestion.get("display").getAsInt() : 0);
                    question.add("options", options(seedQuestion));
                    questions.add(question);
                    count++;
                }
                if (questions.size() > 0) {
                    JsonObject scene = new JsonObject();
                    scene.addProperty("id", seedScene.get("id").getAsLong());
                    scene.addProperty("uuid", "scene-" + seedScene.get("id").getAsLong());
                    scene.addProperty("url", "");
                    scene.add("text", gendered(seedScene.get("text").getAsString()));
                    scene.add("questions", questions);
                    scenes.add(scene);
                }
            }
        }
        json.addProperty("questions_count", count);
        json.add("scenes", scenes);
        return json;
    }

    private static int questionCount(JsonObject pkg) {
        int count = 0;
        if (pkg.has("scenes")) {
            for (JsonElement e : pkg.getAsJsonArray("scenes")) {
                count += e.getAsJsonObject().getAsJsonArray("questions").size();
            }
        }
        return count;
    }

    private static boolean hasOption(JsonObject pkg, long questionId, long optionId) {
        if (!pkg.has("scenes")) {
            return false;
        }
        for (JsonElement e : pkg.getAsJsonArray("scenes")) {
            for (JsonElement q : e.getAsJsonObject().getAsJsonArray("questions")) {
                if (q.getAsJsonObject().get("id").getAsLong() == questionId) {
                    for (JsonElement o : q.getAsJsonObject().getAsJsonArray("options")) {
                        if (o.getAsJsonObject().get("id").getAsLong() == optionId) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
