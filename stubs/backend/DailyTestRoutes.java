package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the backend stand-in: the daily tests. A scene's questions with the user's choice
 * (options, day, comment, hidden from others or not), hiding or showing that choice, and answering
 * a scene again. Seed data in seed.json's "daily_test" section.
 */
final class DailyTestRoutes {

    /** One user's answer to one scene. */
    private static final class Choice {
        String testDate;
        String comment;
        boolean hidden;
        /** Question id -> option id, in the scene's order. */
        final Map<Long, Long> answers = new LinkedHashMap<>();
    }

    /** User id -> scene id -> the user's choice. */
    private static final class State {
        final Map<String, Map<Long, Choice>> choices = new HashMap<>();

        Map<Long, Choice> of(String userId) {
            return choices.computeIfAbsent(userId, id -> new HashMap<>());
        }
    }

    private DailyTestRoutes() {
    }

    static void register(BackendServer server) {
        final JsonObject seed = server.store().seed.has("daily_test") ? server.store().seed.getAsJsonObject("daily_test") : new JsonObject();
        final State state = new State();
        if (seed.has("choices")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("choices").entrySet()) {
                for (JsonElement c : e.getValue().getAsJsonArray()) {
                    JsonObject json = c.getAsJsonObject();
                    Choice choice = new Choice();
                    choice.testDate = json.get("test_date").getAsString();
                    choice.comment = json.has("comment") ? json.get("comment").getAsString() : "";
                    choice.hidden = json.has("hidden") && json.get("hidden").getAsBoolean();
                    for (Map.Entry<String, JsonElement> a : json.getAsJsonObject("answers").entrySet()) {
                        choice.answers.put(Long.parseLong(a.getKey()), a.getValue().getAsLong());
                    }
                    state.of(e.getKey()).put(json.get("scene_id").getAsLong(), choice);
                }
            }
        }

        // url_daily_test_scene: the scene with its questions and the user's choice (none while
        // the user has not answered it).
        server.get("/api/v1/daily_test_scene", call -> {
            User me = call.user();
            JsonObject scene = scene(seed, call.require("scene_id"));
            long sceneId = scene.get("id").getAsLong();
            JsonObject reply = AccountRoutes.ok();
            reply.addProperty("id", sceneId);
            reply.addProperty("uuid", "daily-scene-" + sceneId);
            reply.addProperty("url", "");
            reply.add("text", ReadingRoutes.gendered(scene.get("text").getAsString()));
            reply.addProperty("commentable", scene.has("commentable") && scene.get("commentable").getAsBoolean());
            JsonArray questions = new JsonArray();
            for (JsonElement q : scene.getAsJsonArray("questions")) {
                JsonObject seedQuestion = q.getAsJsonObject();
                JsonObject question = new JsonObject();
                question.addProperty("id", seedQuestion.get("id").getAsLong());
                question.add("text", ReadingRoutes.gendered(seedQuestion.get("text").getAsString()));
                question.add("options", ReadingRoutes.options(seedQuestion));
                questions.add(question);
            }
            reply.add("questions", questions);
            Choice choice = state.of(me.id).get(sceneId);
            if (choice != null) {
                JsonObject myChoice = new JsonObject();
                myChoice.addProperty("test_date", choice.testDate);
                myChoice.addProperty("comment", choice.comment);
                myChoice.addProperty("hidden", choice.hidden);
                JsonArray answers = new JsonArray();
                for (Map.Entry<Long, Long> a : choice.answers.entrySet()) {
                    JsonObject answer = new JsonObject();
                    answer.addProperty("question_id", a.getKey());
                    answer.addProperty("option_id", a.getValue());
                    answers.add(answer);
                }
                myChoice.add("questions", answers);
                reply.add("my_choice", myChoice);
            }
            return reply;
        });

        // url_daily_test_scene_hidden: hides the user's answer from others, or shows it again.
        server.post("/api/v1/daily_test_scene_hidden", call -> {
            User me = call.user();
            long sceneId = scene(seed, call.require("scene_id")).get("id").getAsLong();
            Choice choice = state.of(me.id).get(sceneId);
            if (choice == null) {
                throw new ApiError(1404, "还没有回答这道题");
            }
            choice.hidden = Boolean.parseBoolean(call.require("hidden"));
            return AccountRoutes.ok();
        });

        // url_daily_test_submit: answers the scene (again): an option of each question, and the
        // comment where the scene takes one; it replaces the earlier answer and keeps it hidden
        // or shown as it was.
        server.post("/api/v1/daily_test_submit", call -> {
            User me = call.user();
            JsonObject scene = scene(seed, call.require("scene_id"));
            Choice choice = new Choice();
            for (JsonElement q : scene.getAsJsonArray("questions")) {
                JsonObject question = q.getAsJsonObject();
                long questionId = question.get("id").getAsLong();
                String option = call.param("answers[" + questionId + "]");
                if (option == null || option.isEmpty()) {
                    throw new ApiError(1302, "还有题目没有回答");
                }
                boolean known = false;
                for (JsonElement o : question.getAsJsonArray("options")) {
                    known |= o.getAsJsonObject().get("id").getAsString().equals(option.trim());
                }
                if (!known) {
                    throw new ApiError(1, "无效的选项");
                }
                choice.answers.put(questionId, Long.parseLong(option.trim()));
            }
            boolean commentable = scene.has("commentable") && scene.get("commentable").getAsBoolean();
            choice.comment = commentable && call.param("comment") != null ? call.param("comment").trim() : "";
            choice.testDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
            Choice earlier = state.of(me.id).get(scene.get("id").getAsLong());
            choice.hidden = earlier != null && earlier.hidden;
            state.of(me.id).put(scene.get("id").getAsLong(), choice);
            return AccountRoutes.ok();
        });
    }

    private static JsonObject scene(JsonObject seed, String sceneId) throws ApiError {
        if (seed.has("scenes")) {
            for (JsonElement e : seed.getAsJsonArray("scenes")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(sceneId)) {
                    return e.getAsJsonObject();
                }
            }
        }
        throw new ApiError(1404, "题目不存在");
    }
}
