/*
 * Maps each profile field shown on a user's home page to the key string used for it in the backend
 * protocol, and supplies a display title for each field. Keys are fixed per constant and indexed
 * once into keyToField when the enum is loaded, so fromKey turns an incoming protocol key back
 * into a constant. Titles are filled lazily: getTitle checks the fieldToTitle cache and, on a
 * miss, calls loadTitle, which reads a string resource through the application context and stores
 * it. Once a title is stored, every later call returns it from the cache instead of reading
 * resources again.
 */
package com.eldavik.im.function.profile.highlight;

import android.content.Context;

import com.eldavik.im.AppContext;
import com.eldavik.im.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户主页中的各种资料字段,例如生日,年龄等
 * 各个字段与后台协议中的字段名做映射
 */
public enum HighlightField {

    /**
     * The constructor argument is the protocol key returned by getKey; keys must stay distinct,
     * because keyToField is filled in declaration order and a repeated key would leave only the
     * later constant reachable through fromKey.
     */
    AVATAR("small_avatar"),         // 用户头像
    USERNAME("nickname"),           // 用户昵称
    BIRTHDAY("birthday"),           // 用户生日
    VOICE_INTRODUCTION("voice_introduction"),           // 录音字段
    HEIGHT("height"),               // 身高
    WEIGHT("weight"),               // 体重
    BLOOD_TYPE("blood_type"),       // 血型
    HABITUS("habitus"),             // 体型
    SMOKING("smoking"),             // 吸烟
    DRINKING("drinking"),           // 喝酒
    EMOTIONAL_STATE("emotional_state"),        //情感状态
    USER_SCHOOLS("user_schools"),           // 教育经历
    USER_COMPANIES("user_companies"),         // 工作经历
    SEX_ORIENTATION("sex_orientation"),     //性取向
    LIFE("life"),               // 生活
    FOOD("food"),               // 食物
    TRAVEL("travel"),
    SPORT("sport"),             // 运动
    CUSTOM("custom"),
    PET("pet"),                 // 宠物
    OCCUPATION("occupation"),   // 自定义 职业
    USER_OCCUPATION_ID("user_occupation_id"), // 后台预定义 职业
    DOUBAN_MOVIES("douban_movies"),
    DOUBAN_SONGS("douban_songs"),
    DOUBAN_BOOKS("douban_books"),
    DOUBAN_GAMES("douban_games"),
    USER_DESC_TAGS("user_desc_tags"),
    SIGNATURE("signature"),
    ACTIVE_TIME("active_time"),
    DISTANCE("distance"),
    HOMETOWN("hometown"),
    BELOVED_ITEMS("beloved_items"),
    LIFEWORLD("lifeworld"),
    AFTERWORK_ACTIVITY("afterwork_activity"),
    CP_LOVE_TEST("cp_love_test"),
    CHATTING_TOPICS("chatting_topics"),
    CITY_LOCATED("city_located"),
    CONSTELLATION("constellation"),
    USER_FRIEND_IMPRESSION("user_friend_impression"),
    PERSONAL_PHOTOS("personal_photos");

    /**
     * Reverse index from protocol key to constant, filled once by the static block below and only
     * read afterwards.
     */
    private static final Map<String, HighlightField> keyToField = new HashMap<>();
    /**
     * Title cache, empty at class load and filled one entry at a time by loadTitle as getTitle
     * asks for fields.
     */
    private static final Map<HighlightField, String> fieldToTitle = new HashMap<>();

    static {
        // Java initializes enum constants before the static fields and blocks declared after them,
        // so values() is complete and keyToField already exists here; for example, this loop adds
        // the entry "nickname" -> USERNAME.
        for (HighlightField field : HighlightField.values()) {
            keyToField.put(field.getKey(), field);
        }
    }

    private final String key;

    HighlightField(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /**
     * Returns the cached title when present; otherwise loads it and reads the cache again. For a
     * null field the lookup misses, loadTitle returns without storing anything, and the result is
     * null.
     */
    public static String getTitle(HighlightField field) {
        String result = fieldToTitle.get(field);
        if (result == null) {
            loadTitle(field);
            result = fieldToTitle.get(field);
        }
        return result;
    }

    /**
     * Plain map lookup, so an unknown key or a null key yields null rather than an exception, and
     * callers need to check the result.
     */
    public static HighlightField fromKey(String key) {
        return keyToField.get(key);
    }

    /**
     * Stores exactly one title for any non-null field, which is what lets the second cache read in
     * getTitle find a value.
     */
    private static void loadTitle(HighlightField field) {
        if (field == null) {
            return;
        }
        // The application context is fetched on each load, so it must be available before the
        // first getTitle call for a field; the string read at that moment is what the cache keeps
        // from then on.
        Context context = AppContext.getContext();
        switch (field) {
            case VOICE_INTRODUCTION:
                fieldToTitle.put(field, context.getString(R.string.highlight_profile_title_voice_introduction));
                break;
            case HEIGHT:
                fieldToTitle.put(field, context.getString(R.string.highlight_profile_title_height));
                break;
            case WEIGHT:
                fieldToTitle.put(field, context.getString(R.string.highlight_profile_title_weight));
                break;
            case BLOOD_TYPE:
                fieldToTitle.put(field, context.getString(R.string.highlight_profile_title_blood_type));
                break;
            case HABITUS:
                fieldToTitle.put(field, context.getString(R.string.highlight_profile_title_habitus));
                break;
            case SMOKING:
                fieldToTitle.put(field, context.getString(R.string.highlight_profile_title_smoking));
                break;
            case DRINKING:
                fieldToTitle.put(field, context.getString(R.string.highlight_profile_title_drinking));
                break;
            case EMOTIONAL_STATE:
                fieldToTitle.put(field, context.getString(R.string.highlight_profile_title_emotional_state));
                break;
            case USER_SCHOOLS:
                fieldToTitle.put(field, context.getString(R.string.highlight_profile_title_user_schools));
                break;
            case USER_COMPANIES:
                fieldToTitle.put(field, context.getString(R.string.highlight_profile_title_user_companies));
                break;
            case SEX_ORIENTATION:
                fieldToTitle.put(field, context.getString(R.string.highlight_profile_title_sex_orientation));
                break;
            case LIFE:
                fieldToTitle.put(field, context.getString(R.string.highlight_profile_title_life));
                break;
            case FOOD:
                fieldToTitle.put(field, context.getString(R.string.highlight_profile_title_food));
                break;
            case TRAVEL:
                fieldToTitle.put(field, context.getString(R.string.highlight_profile_title_travel));
                break;
            case SPORT:
                fieldToTitle.put(field, context.getString(R.string.highlight_profile_title_sport));
                break;
            case CUSTOM:
                fieldToTitle.put(field, context.getString(R.string.highlight_profile_title_custom));
                break;
            case PET:
                fieldToTitle.put(field, context.getString(R.string.highlight_profile_title_pet));
                break;
            case OCCUPATION:
                fieldToTitle.put(field, context.getString(R.string.highlight_profile_title_occupation));
                break;
            case USER_OCCUPATION_ID:
                fieldToTitle.put(field, context.getString(R.string.highlight_profile_title_user_occupation_id));
                break;
            case DOUBAN_MOVIES:
                fieldToTitle.put(field, context.getString(R.string.highlight_profile_title_douban_movies));
                break;
            case DOUBAN_SONGS:
                fieldToTitle.put(field, context.getString(R.string.highlight_profile_title_douban_songs));
                break;
            case DOUBAN_BOOKS:
                fieldToTitle.put(field, context.getString(R.string.highlight_profile_title_douban_books));
                break;
            case DOUBAN_GAMES:
                fieldToTitle.put(field, context.getString(R.string.highlight_profile_title_douban_games));
                break;
            case USER_DESC_TAGS:
                fieldToTitle.put(field, context.getString(R.string.highlight_profile_title_user_desc_tags));
                break;
            case SIGNATURE:
                fieldToTitle.put(field, context.getString(R.string.highlight_profile_title_signature));
                break;
            case ACTIVE_TIME:
                fieldToTitle.put(field, context.getString(R.string.highlight_profile_title_active_time));
                break;
            case DISTANCE:
                fieldToTitle.put(field, context.getString(R.string.highlight_profile_title_distance));
                break;
            case HOMETOWN:
                fieldToTitle.put(field, context.getString(R.string.highlight_profile_title_hometown));
                break;
            case BELOVED_ITEMS:
                fieldToTitle.put(field, context.getString(R.string.highlight_profile_title_beloved_items));
                break;
            case LIFEWORLD:
                fieldToTitle.put(field, context.getString(R.string.highlight_profile_title_lifeworld));
                break;
            case AFTERWORK_ACTIVITY:
                fieldToTitle.put(field, context.getString(R.string.highlight_profile_title_afterwork_activity));
                break;
            case CP_LOVE_TEST:
                fieldToTitle.put(field, context.getString(R.string.highlight_profile_title_cp_love_test));
                break;
            case CHATTING_TOPICS:
                fieldToTitle.put(field, context.getString(R.string.highlight_profile_title_chatting_topics));
                break;
            case CITY_LOCATED:
                fieldToTitle.put(field, context.getString(R.string.highlight_profile_title_city_located));
                break;
            case CONSTELLATION:
                fieldToTitle.put(field, context.getString(R.string.highlight_profile_title_constellation));
                break;
            case USER_FRIEND_IMPRESSION:
                fieldToTitle.put(field, context.getString(R.string.highlight_profile_title_user_friend_impression));
                break;
            case PERSONAL_PHOTOS:
                fieldToTitle.put(field, context.getString(R.string.highlight_profile_title_personal_photos));
                break;
            // Reached by AVATAR, USERNAME and BIRTHDAY, the constants with no case above. Their
            // title is the raw protocol key, so getTitle(AVATAR) returns "small_avatar".
            default:
                fieldToTitle.put(field, field.getKey());
                break;
        }
    }
}
