package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Part of the backend stand-in: one account. {@link #profile} holds the fields of the app's
 * UserInfoResponseModel / MyUserInfoResponseModel under their JSON names; the rest is what only
 * the server knows (phone, password, the remote dictionary, relations).
 */
public final class User {
    public final String id;
    public final JsonObject profile;
    public String countryCode;
    public String phoneNo;
    public String password;
    public String wechatId;
    public boolean blackHouse;
    public String pushRegistrationId;
    /** Seconds since the epoch. */
    public long signedAt;
    /** When the user was last active (milliseconds since the epoch), 0 when not since the server started. */
    public long lastActiveAt;
    /** Where the user last was (the app's location headers, or the seed's place), 0/0 when unknown. */
    public double latitude;
    public double longitude;
    /** The key/value dictionary of url_remote_dictionaries. */
    public JsonObject dictionary = new JsonObject();
    /** The user's own settings (url_my_config, the fields of MyConfigModel). */
    public JsonObject settings = new JsonObject();
    /** Notifications for the user (url_notifications), newest last. */
    public final List<JsonObject> notifications = new ArrayList<>();
    /** Ids of the users this one likes. */
    public final Set<String> likes = new LinkedHashSet<>();
    /** Ids of the users this one passed over in the recommendations. */
    public final Set<String> dislikes = new LinkedHashSet<>();
    /** Ids of the users this one has put on the black list. */
    public final Set<String> blacklist = new LinkedHashSet<>();
    /** Ids of the users this one has written to (url_notify_talk): their chats are no greetings. */
    public final Set<String> talkedTo = new LinkedHashSet<>();
    /**
     * What waits for this one to pass the robot check (a first character test answered too fast),
     * or null. The app keeps "sv" in the remote dictionary while a captcha it showed is not passed,
     * and drops it once passed.
     */
    public Runnable onRobotCheckPassed;
    /** Ids of the CP groups whose notices this one has read (the task board's notice list). */
    public final Set<String> readNotices = new LinkedHashSet<>();

    User(String id, JsonObject profile) {
        this.id = id;
        this.profile = profile;
        profile.addProperty("id", id);
    }

    public String rongyunId() {
        return str("rongyun_id");
    }

    public String personalId() {
        return str("personal_id");
    }

    public String nickName() {
        return str("nick_name");
    }

    public String str(String field) {
        JsonElement e = profile.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The profile as another user sees it (url_get_user_info_v2), with the viewer's relations to it. */
    public JsonObject publicView(User viewer) {
        JsonObject json = profile.deepCopy();
        json.addProperty("status", 0);
        json.addProperty("age", age());
        if (viewer != null) {
            json.addProperty("is_black_list", viewer.blacklist.contains(id));
            json.addProperty("like_it", viewer.likes.contains(id));
            json.addProperty("is_friend", viewer.likes.contains(id) && likes.contains(viewer.id));
            json.addProperty("have_talk", viewer.talkedTo.contains(id));
            JsonElement hiddenFrom = viewer.profile.get("hidden_from");
            json.addProperty("current_user_is_hidden", hiddenFrom != null && hiddenFrom.isJsonObject()
                    && hiddenFrom.getAsJsonObject().has(id));
        }
        return json;
    }

    /** The profile as its owner sees it (url_my_v2). */
    public JsonObject ownView(Store store) {
        JsonObject json = profile.deepCopy();
        json.addProperty("status", 0);
        json.addProperty("age", age());
        json.addProperty("rongyun_token", store.chatToken(this));
        json.addProperty("has_password", password != null && !password.isEmpty());
        String helper = store.helperUserId();
        if (helper != null && !helper.equals(id)) {
            json.addProperty("rugu_helper_uuid", helper);
        }
        return json;
    }

    /** Hours since the user was last active (since signing up when not active since). */
    public float hoursSinceActive() {
        long at = lastActiveAt > 0 ? lastActiveAt : signedAt * 1000;
        return Math.max(0, System.currentTimeMillis() - at) / 3600000f;
    }

    /** Kilometres to the other user over the earth's surface; -1 when either place is unknown. */
    public float distanceTo(User other) {
        if ((latitude == 0 && longitude == 0) || (other.latitude == 0 && other.longitude == 0)) {
            return -1;
        }
        double dLatitude = Math.toRadians(other.latitude - latitude);
        double dLongitude = Math.toRadians(other.longitude - longitude);
        double a = Math.sin(dLatitude / 2) * Math.sin(dLatitude / 2) + Math.cos(Math.toRadians(latitude))
                * Math.cos(Math.toRadians(other.latitude)) * Math.sin(dLongitude / 2) * Math.sin(dLongitude / 2);
        return (float) (6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    /** Whole years since the birthday (yyyy-MM-dd), 0 without one. */
    public int age() {
        String birthday = str("birthday");
        if (birthday == null) {
            return 0;
        }
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthday);
            Calendar born = Calendar.getInstance();
            born.setTime(date);
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
                age--;
            }
            return Math.max(0, age);
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Adds an avatar entry ({avatar_id, url}) to the profile's avatar list. */
    public void addAvatar(long avatarId, String url) {
        JsonArray avatars = profile.has("avatar") && profile.get("avatar").isJsonArray()
                ? profile.getAsJsonArray("avatar") : new JsonArray();
        JsonObject avatar = new JsonObject();
        avatar.addProperty("avatar_id", avatarId);
        avatar.addProperty("url", url);
        avatars.add(avatar);
        profile.add("avatar", avatars);
    }
}
