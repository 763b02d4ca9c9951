/*
 * Lists the mini-app pages that the dating-activity screen can open, each with the page string
 * sent to the mini-app. Every static factory follows the same path. buildParams makes the base map
 * with event id, event key and page, the factory adds its own keys, and buildIntent puts ids, key,
 * the constant's name() and the map into an Intent for DatingActivityMiniAppActivity. Two
 * different strings identify a page: the "activity_miniapp" extra holds the Java constant name,
 * while the map's "page" entry holds the constructor argument.
 */
package com.eldavik.im.function.datingactivitiy;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public enum DatingActivityPage {
    /**
     * The argument is the value written under "page" by buildParams. It differs from the constant
     * name, for example preference_setting sends "questionnaire".
     */
    preference_setting("questionnaire"),
    activity_detail("profile"),
    edit_activity("purpose"),
    edit_activity_first_time("purpose-first-time"),;

    final String page;

    DatingActivityPage(String page) {
        this.page = page;
    }

    public String getPage() {
        return page;
    }

    /**
     * The id and key go in as their own typed extras, and also as strings inside params when the
     * map came from buildParams. The HashMap is stored through Intent's Serializable overload.
     */
    public Intent buildIntent(Context context, long activityId, String activityKey, HashMap<String, String> params) {
        return new Intent(context, DatingActivityMiniAppActivity.class)
                .putExtra("activity_id", activityId)
                .putExtra("activity_key", activityKey)
                .putExtra("activity_miniapp", name())
                .putExtra("miniapp_args", params);
    }

    /**
     * Preference page opened from discover with has_filter "0". It differs from the filtered
     * variant only in that flag.
     */
    public static Intent createPreferenceIntent(Context context, long activityId, String activityKey){
        DatingActivityPage page = DatingActivityPage.preference_setting;
        HashMap<String, String> params = buildParams(activityId, activityKey, page);
        params.put("has_filter", Integer.toString(0));
        params.put("from", ActivitySource.discover.name());
        return page.buildIntent(context, activityId, activityKey, params);
    }

    /**
     * Same as the unfiltered variant but with has_filter "1".
     */
    public static Intent createFilteredPreferenceIntent(Context context, long activityId, String activityKey){
        DatingActivityPage page = DatingActivityPage.preference_setting;
        HashMap<String, String> params = buildParams(activityId, activityKey, page);
        params.put("has_filter", Integer.toString(1));
        params.put("from", ActivitySource.discover.name());
        return page.buildIntent(context, activityId, activityKey, params);
    }

    /**
     * Adds the other user's uuid and sets no "from" entry. The title travels as a separate Intent
     * extra, not inside the params map.
     */
    public static Intent createActivityDetailIntent(Context context, long activityId, String activityKey, String otherUUID, String activityTitle){
        DatingActivityPage page = DatingActivityPage.activity_detail;
        HashMap<String, String> params = buildParams(activityId, activityKey, page);
        params.put("other_uuid", otherUUID);
        return page.buildIntent(context, activityId, activityKey, params).putExtra("title", activityTitle);
    }

    /**
     * Same as the plain detail intent plus from = "profile".
     */
    public static Intent createProfileActivityDetailIntent(Context context, long activityId, String activityKey, String otherUUID, String activityTitle){
        DatingActivityPage page = DatingActivityPage.activity_detail;
        HashMap<String, String> params = buildParams(activityId, activityKey, page);
        params.put("other_uuid", otherUUID);
        params.put("from", ActivitySource.profile.name());
        return page.buildIntent(context, activityId, activityKey, params).putExtra("title", activityTitle);
    }

    /**
     * The caller's from string is stored as given, with no check against ActivitySource.
     */
    public static Intent createEditActivityIntent(Context context, long activityId, String activityKey, String from){
        DatingActivityPage page = DatingActivityPage.edit_activity;
        HashMap<String, String> params = buildParams(activityId, activityKey, page);
        params.put("from", from);
        return page.buildIntent(context, activityId, activityKey, params);
    }

    /**
     * Differs from the plain edit intent only in the page, which sends "purpose-first-time".
     */
    public static Intent createFirstTimeEditActivityIntent(Context context, long activityId, String activityKey, String from){
        DatingActivityPage page = DatingActivityPage.edit_activity_first_time;
        HashMap<String, String> params = buildParams(activityId, activityKey, page);
        params.put("from", from);
        return page.buildIntent(context, activityId, activityKey, params);
    }

    /**
     * Returns a new mutable map on each call, so keys a factory adds do not leak into other
     * intents. For example, id 42, key "k" and activity_detail give {event_id: "42", event_key:
     * "k", page: "profile"}.
     */
    public static HashMap<String, String> buildParams(long activityId, String activityKey, DatingActivityPage page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("event_id", Long.toString(activityId));
        params.put("event_key", activityKey);
        params.put("page", page.getPage());
        return params;
    }

    /**
     * Constant names are sent as "from" values through name(), so renaming a constant changes the
     * string the mini-app receives.
     */
    public enum ActivitySource {
        search,
        discover,
        profile,
    }
}
