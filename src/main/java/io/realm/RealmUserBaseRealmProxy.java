/*
 * Binds RealmUserBase objects to rows of the class_RealmUserBase table. Each realmGet$/realmSet$
 * accessor reads or writes one column of the proxy's row, using column indexes held in a
 * RealmUserBaseColumnInfo; the avatar accessors wrap a link list of RealmAvatar rows. Static
 * initTable adds the 37 columns when baseSchema.a is false for the table name, and validateTable
 * checks an existing table and returns the column info that the constructor needs. The JSON
 * builders, copyOrUpdate, copy and update fill a managed object field by field through these
 * accessors, and hand each avatar element to RealmAvatarRealmProxy. createDetachedCopy works the
 * other way, building plain RealmUserBase objects down to a given depth.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.eldavik.im.db.RealmAvatar;
import com.eldavik.im.db.RealmUserBase;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.LinkView;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends RealmUserBase, so a proxy can stand wherever the model type is expected. Each instance
 * is tied to one row through the inherited realm and row fields, and equals and hashCode below are
 * defined by that row rather than by field values.
 */
public class RealmUserBaseRealmProxy extends RealmUserBase
    implements RealmObjectProxy, RealmUserBaseRealmProxyInterface {

    /**
     * Holds the column index of each of the 37 persisted fields of one opened table. validateTable
     * creates it after confirming the table has exactly 37 columns. The proxy constructor casts
     * its argument to this type, so passing a different ColumnInfo subclass fails there with a
     * ClassCastException.
     */
    static final class RealmUserBaseColumnInfo extends ColumnInfo {
        /**
         * Column of the String id. realmSet$id refuses null for it, and validateTable requires it
         * to be the column that table.e() reports, which its message calls the primary key.
         */
        public final long idIndex;
        /**
         * Column of the avatar link list. It is read through row.n rather than through the scalar
         * row getters, and realmGet$avatar wraps the result in a RealmList of RealmAvatar.
         */
        public final long avatarIndex;
        /**
         * The remaining index fields follow the order of FIELD_NAMES and initTable. Their column
         * types are fixed in initTable; for example, distanceIndex, similarityIndex and
         * birthdayIndex point at String columns, not at numeric or date columns.
         */
        public final long smallAvatarIndex;
        public final long faceStatusIndex;
        public final long nickNameIndex;
        public final long wechatNickNameIndex;
        public final long birthdayIndex;
        public final long occupationIndex;
        public final long genderIndex;
        public final long mottoIndex;
        public final long rongCloudIdIndex;
        public final long distanceIndex;
        public final long location_strIndex;
        public final long similarityIndex;
        public final long rugu_helperIndex;
        public final long selected_blind_dateIndex;
        public final long can_see_unlock_avatarIndex;
        public final long unlock_degreeIndex;
        public final long same_question_countIndex;
        public final long same_option_countIndex;
        public final long is_hidenIndex;
        public final long other_is_hiddenIndex;
        public final long uninterest_itIndex;
        public final long last_test_from_syncIndex;
        public final long last_test_outdatedIndex;
        /**
         * Points at an INTEGER column that is read and written as long. The other four INTEGER
         * columns (occupation, gender and the two counts) go through int instead.
         */
        public final long last_visited_atIndex;
        public final long like_itIndex;
        public final long first_time_like_othersIndex;
        public final long voice_introduction_urlIndex;
        public final long voice_introduction_durationIndex;
        public final long common_rateIndex;
        public final long views_common_rateIndex;
        public final long havenot_talkIndex;
        public final long cartoon_urlIndex;
        public final long blurry_avatar_urlIndex;
        public final long updateVersionIndex;
        public final long avatarOnIndex;

        /**
         * Looks up each column by field name through getValidColumnIndex and records the pair in
         * indicesMap, so each index is reachable both through its typed field and by name once
         * setIndicesMap runs. Every lookup passes "RealmUserBase" without the class_ prefix that
         * getTableName returns; path and table are passed through unchanged.
         */
        RealmUserBaseColumnInfo(String path, Table table) {
            // HashMap rounds 37 up to a 64-slot table with a resize threshold of 48 at the default
            // load factor, so the 37 puts below never trigger a resize.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(37);
            // id is looked up first. The lookups run in the order of FIELD_NAMES and initTable,
            // but each index comes from the lookup by name, not from its position in this
            // sequence.
            this.idIndex = getValidColumnIndex(path, table, "RealmUserBase", "id");
            indicesMap.put("id", this.idIndex);

            // The avatar index is used by both avatar accessors and by validateTable's check of
            // the link target table.
            this.avatarIndex = getValidColumnIndex(path, table, "RealmUserBase", "avatar");
            indicesMap.put("avatar", this.avatarIndex);

            this.smallAvatarIndex = getValidColumnIndex(path, table, "RealmUserBase", "smallAvatar");
            indicesMap.put("smallAvatar", this.smallAvatarIndex);

            this.faceStatusIndex = getValidColumnIndex(path, table, "RealmUserBase", "faceStatus");
            indicesMap.put("faceStatus", this.faceStatusIndex);

            this.nickNameIndex = getValidColumnIndex(path, table, "RealmUserBase", "nickName");
            indicesMap.put("nickName", this.nickNameIndex);

            this.wechatNickNameIndex = getValidColumnIndex(path, table, "RealmUserBase", "wechatNickName");
            indicesMap.put("wechatNickName", this.wechatNickNameIndex);

            this.birthdayIndex = getValidColumnIndex(path, table, "RealmUserBase", "birthday");
            indicesMap.put("birthday", this.birthdayIndex);

            this.occupationIndex = getValidColumnIndex(path, table, "RealmUserBase", "occupation");
            indicesMap.put("occupation", this.occupationIndex);

            this.genderIndex = getValidColumnIndex(path, table, "RealmUserBase", "gender");
            indicesMap.put("gender", this.genderIndex);

            this.mottoIndex = getValidColumnIndex(path, table, "RealmUserBase", "motto");
            indicesMap.put("motto", this.mottoIndex);

            this.rongCloudIdIndex = getValidColumnIndex(path, table, "RealmUserBase", "rongCloudId");
            indicesMap.put("rongCloudId", this.rongCloudIdIndex);

            this.distanceIndex = getValidColumnIndex(path, table, "RealmUserBase", "distance");
            indicesMap.put("distance", this.distanceIndex);

            this.location_strIndex = getValidColumnIndex(path, table, "RealmUserBase", "location_str");
            indicesMap.put("location_str", this.location_strIndex);

            this.similarityIndex = getValidColumnIndex(path, table, "RealmUserBase", "similarity");
            indicesMap.put("similarity", this.similarityIndex);

            this.rugu_helperIndex = getValidColumnIndex(path, table, "RealmUserBase", "rugu_helper");
            indicesMap.put("rugu_helper", this.rugu_helperIndex);

            this.selected_blind_dateIndex = getValidColumnIndex(path, table, "RealmUserBase", "selected_blind_date");
            indicesMap.put("selected_blind_date", this.selected_blind_dateIndex);

            this.can_see_unlock_avatarIndex = getValidColumnIndex(path, table, "RealmUserBase", "can_see_unlock_avatar");
            indicesMap.put("can_see_unlock_avatar", this.can_see_unlock_avatarIndex);

            this.unlock_degreeIndex = getValidColumnIndex(path, table, "RealmUserBase", "unlock_degree");
            indicesMap.put("unlock_degree", this.unlock_degreeIndex);

            this.same_question_countIndex = getValidColumnIndex(path, table, "RealmUserBase", "same_question_count");
            indicesMap.put("same_question_count", this.same_question_countIndex);

            this.same_option_countIndex = getValidColumnIndex(path, table, "RealmUserBase", "same_option_count");
            indicesMap.put("same_option_count", this.same_option_countIndex);

            this.is_hidenIndex = getValidColumnIndex(path, table, "RealmUserBase", "is_hiden");
            indicesMap.put("is_hiden", this.is_hidenIndex);

            this.other_is_hiddenIndex = getValidColumnIndex(path, table, "RealmUserBase", "other_is_hidden");
            indicesMap.put("other_is_hidden", this.other_is_hiddenIndex);

            this.uninterest_itIndex = getValidColumnIndex(path, table, "RealmUserBase", "uninterest_it");
            indicesMap.put("uninterest_it", this.uninterest_itIndex);

            this.last_test_from_syncIndex = getValidColumnIndex(path, table, "RealmUserBase", "last_test_from_sync");
            indicesMap.put("last_test_from_sync", this.last_test_from_syncIndex);

            this.last_test_outdatedIndex = getValidColumnIndex(path, table, "RealmUserBase", "last_test_outdated");
            indicesMap.put("last_test_outdated", this.last_test_outdatedIndex);

            this.last_visited_atIndex = getValidColumnIndex(path, table, "RealmUserBase", "last_visited_at");
            indicesMap.put("last_visited_at", this.last_visited_atIndex);

            this.like_itIndex = getValidColumnIndex(path, table, "RealmUserBase", "like_it");
            indicesMap.put("like_it", this.like_itIndex);

            this.first_time_like_othersIndex = getValidColumnIndex(path, table, "RealmUserBase", "first_time_like_others");
            indicesMap.put("first_time_like_others", this.first_time_like_othersIndex);

            this.voice_introduction_urlIndex = getValidColumnIndex(path, table, "RealmUserBase", "voice_introduction_url");
            indicesMap.put("voice_introduction_url", this.voice_introduction_urlIndex);

            this.voice_introduction_durationIndex = getValidColumnIndex(path, table, "RealmUserBase", "voice_introduction_duration");
            indicesMap.put("voice_introduction_duration", this.voice_introduction_durationIndex);

            this.common_rateIndex = getValidColumnIndex(path, table, "RealmUserBase", "common_rate");
            indicesMap.put("common_rate", this.common_rateIndex);

            this.views_common_rateIndex = getValidColumnIndex(path, table, "RealmUserBase", "views_common_rate");
            indicesMap.put("views_common_rate", this.views_common_rateIndex);

            this.havenot_talkIndex = getValidColumnIndex(path, table, "RealmUserBase", "havenot_talk");
            indicesMap.put("havenot_talk", this.havenot_talkIndex);

            this.cartoon_urlIndex = getValidColumnIndex(path, table, "RealmUserBase", "cartoon_url");
            indicesMap.put("cartoon_url", this.cartoon_urlIndex);

            this.blurry_avatar_urlIndex = getValidColumnIndex(path, table, "RealmUserBase", "blurry_avatar_url");
            indicesMap.put("blurry_avatar_url", this.blurry_avatar_urlIndex);

            this.updateVersionIndex = getValidColumnIndex(path, table, "RealmUserBase", "updateVersion");
            indicesMap.put("updateVersion", this.updateVersionIndex);

            this.avatarOnIndex = getValidColumnIndex(path, table, "RealmUserBase", "avatarOn");
            indicesMap.put("avatarOn", this.avatarOnIndex);

            // Called once, after all 37 puts, so every field name is in the map handed to the
            // ColumnInfo base.
            setIndicesMap(indicesMap);
        }
    }

    /**
     * Names of the 37 persisted fields, in the order initTable adds the columns. getFieldNames
     * returns this shared list directly.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("id");
        fieldNames.add("avatar");
        fieldNames.add("smallAvatar");
        fieldNames.add("faceStatus");
        fieldNames.add("nickName");
        fieldNames.add("wechatNickName");
        fieldNames.add("birthday");
        fieldNames.add("occupation");
        fieldNames.add("gender");
        fieldNames.add("motto");
        fieldNames.add("rongCloudId");
        fieldNames.add("distance");
        fieldNames.add("location_str");
        fieldNames.add("similarity");
        fieldNames.add("rugu_helper");
        fieldNames.add("selected_blind_date");
        fieldNames.add("can_see_unlock_avatar");
        fieldNames.add("unlock_degree");
        fieldNames.add("same_question_count");
        fieldNames.add("same_option_count");
        fieldNames.add("is_hiden");
        fieldNames.add("other_is_hidden");
        fieldNames.add("uninterest_it");
        fieldNames.add("last_test_from_sync");
        fieldNames.add("last_test_outdated");
        fieldNames.add("last_visited_at");
        fieldNames.add("like_it");
        fieldNames.add("first_time_like_others");
        fieldNames.add("voice_introduction_url");
        fieldNames.add("voice_introduction_duration");
        fieldNames.add("common_rate");
        fieldNames.add("views_common_rate");
        fieldNames.add("havenot_talk");
        fieldNames.add("cartoon_url");
        fieldNames.add("blurry_avatar_url");
        fieldNames.add("updateVersion");
        fieldNames.add("avatarOn");
        // The backing ArrayList is local to this block, so the read-only view is the only
        // reference left; callers of getFieldNames cannot add, remove or reorder names.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Set once by the constructor and used by every accessor to find its column. Proxies that are
     * built by hand in createOrUpdateUsingJsonObject and copyOrUpdate get theirs from
     * realm.g.a(RealmUserBase.class).
     */
    private final RealmUserBaseColumnInfo columnInfo;
    /**
     * Filled by the first realmGet$avatar call and returned on every later call, so all callers of
     * one proxy share one RealmList. realmSet$avatar writes through its own row.n call and leaves
     * this field as it is.
     */
    private RealmList<RealmAvatar> avatarRealmList;

    /**
     * Package-private. Because of the cast, the argument must be the RealmUserBaseColumnInfo built
     * for this table, such as the one validateTable returns.
     */
    RealmUserBaseRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (RealmUserBaseColumnInfo) columnInfo;
    }

    /**
     * Returns the id column as a String. Every accessor in this class calls realm.e() before
     * touching row, so whatever that call requires applies to reads and writes alike.
     */
    @SuppressWarnings("cast")
    public String realmGet$id() {
        realm.e();
        return (java.lang.String) row.k(columnInfo.idIndex);
    }

    /**
     * Unlike the other String setters, id has no null path: null throws IllegalArgumentException
     * before row is written. This matches the false flag initTable gives id and the check
     * validateTable makes on it.
     */
    public void realmSet$id(String value) {
        realm.e();
        // A JSON "id": null reaches this throw from both JSON builders, and copy() reaches it when
        // the source object has a null id.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field id to null.");
        }
        row.a(columnInfo.idIndex, value);
    }

    /**
     * The first call wraps the link view from row.n in a RealmList bound to RealmAvatar and this
     * realm, and stores it in avatarRealmList. Later calls return the stored list without asking
     * row again.
     */
    @SuppressWarnings("cast")
    public RealmList<RealmAvatar> realmGet$avatar() {
        realm.e();
        // The stored list is returned even after realmSet$avatar has run, because that setter
        // never replaces this field.
        if (avatarRealmList != null) {
            return avatarRealmList;
        }
        LinkView linkView = row.n(columnInfo.avatarIndex);
        avatarRealmList = new RealmList<RealmAvatar>(RealmAvatar.class, linkView, realm);
        return avatarRealmList;
    }

    /**
     * Rewrites this row's avatar links from value. It fetches the link view, calls its a(), and
     * then, unless value is null, checks each element and passes that element's row.c() to the
     * view's b(). The checks run one element at a time, so a failing element stops the loop after
     * the earlier elements have already reached b().
     */
    public void realmSet$avatar(RealmList<RealmAvatar> value) {
        realm.e();
        LinkView linkView = row.n(columnInfo.avatarIndex);
        // a() runs before the null test, so a null value still reaches this call and then returns
        // with nothing passed to b().
        linkView.a();
        if (value == null) {
            return;
        }
        Iterator<RealmAvatar> it = value.iterator();
        while (it.hasNext()) {
            RealmAvatar linkedObject = it.next();
            // Any element whose isValid() is false throws IllegalArgumentException; the message
            // asks for valid managed objects.
            if (!(linkedObject.isValid())) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            // This is a reference comparison on the realm field, so an element held by a different
            // Realm instance throws even if both instances have the same f() value.
            if (!(linkedObject.realm == realm)) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            // Only the element's row.c() value reaches the link view; this proxy does not store
            // the element itself.
            linkView.b(linkedObject.row.c());
        }
    }

    /**
     * Reads a String column that initTable creates with the flag true, the case validateTable
     * treats as nullable. There is no null handling here; the value row.k returns is cast and
     * returned as is.
     */
    @SuppressWarnings("cast")
    public String realmGet$smallAvatar() {
        realm.e();
        return (java.lang.String) row.k(columnInfo.smallAvatarIndex);
    }

    /**
     * Null and non-null values take different row calls: null goes to row.c and any other String
     * goes to row.a. Each of the 14 String setters other than realmSet$id has this shape.
     */
    public void realmSet$smallAvatar(String value) {
        realm.e();
        // An empty String is not null, so it takes the row.a branch; only null reaches row.c.
        if (value == null) {
            row.c(columnInfo.smallAvatarIndex);
        } else {
            row.a(columnInfo.smallAvatarIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$faceStatus() {
        realm.e();
        return (java.lang.String) row.k(columnInfo.faceStatusIndex);
    }

    public void realmSet$faceStatus(String value) {
        realm.e();
        if (value == null) {
            row.c(columnInfo.faceStatusIndex);
        } else {
            row.a(columnInfo.faceStatusIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$nickName() {
        realm.e();
        return (java.lang.String) row.k(columnInfo.nickNameIndex);
    }

    public void realmSet$nickName(String value) {
        realm.e();
        if (value == null) {
            row.c(columnInfo.nickNameIndex);
        } else {
            row.a(columnInfo.nickNameIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$wechatNickName() {
        realm.e();
        return (java.lang.String) row.k(columnInfo.wechatNickNameIndex);
    }

    public void realmSet$wechatNickName(String value) {
        realm.e();
        if (value == null) {
            row.c(columnInfo.wechatNickNameIndex);
        } else {
            row.a(columnInfo.wechatNickNameIndex, value);
        }
    }

    /**
     * birthday is kept as a plain String column; no date parsing or format check happens on read
     * or write, so the stored text is exactly what the writer supplied.
     */
    @SuppressWarnings("cast")
    public String realmGet$birthday() {
        realm.e();
        return (java.lang.String) row.k(columnInfo.birthdayIndex);
    }

    public void realmSet$birthday(String value) {
        realm.e();
        if (value == null) {
            row.c(columnInfo.birthdayIndex);
        } else {
            row.a(columnInfo.birthdayIndex, value);
        }
    }

    /**
     * Reads an INTEGER column through row.f and narrows the result with an int cast. initTable
     * gives this column the false flag, so there is no null branch.
     */
    @SuppressWarnings("cast")
    public int realmGet$occupation() {
        realm.e();
        return (int) row.f(columnInfo.occupationIndex);
    }

    /**
     * A primitive setter with no null check to make; the int value goes to the row.a overload for
     * its type.
     */
    public void realmSet$occupation(int value) {
        realm.e();
        row.a(columnInfo.occupationIndex, value);
    }

    /**
     * Same int pattern as occupation. The meaning of each stored number is not defined anywhere in
     * this class.
     */
    @SuppressWarnings("cast")
    public int realmGet$gender() {
        realm.e();
        return (int) row.f(columnInfo.genderIndex);
    }

    public void realmSet$gender(int value) {
        realm.e();
        row.a(columnInfo.genderIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$motto() {
        realm.e();
        return (java.lang.String) row.k(columnInfo.mottoIndex);
    }

    public void realmSet$motto(String value) {
        realm.e();
        if (value == null) {
            row.c(columnInfo.mottoIndex);
        } else {
            row.a(columnInfo.mottoIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$rongCloudId() {
        realm.e();
        return (java.lang.String) row.k(columnInfo.rongCloudIdIndex);
    }

    public void realmSet$rongCloudId(String value) {
        realm.e();
        if (value == null) {
            row.c(columnInfo.rongCloudIdIndex);
        } else {
            row.a(columnInfo.rongCloudIdIndex, value);
        }
    }

    /**
     * distance is a String column, not a number, so sorting or comparing distances needs the
     * caller to parse the text first.
     */
    @SuppressWarnings("cast")
    public String realmGet$distance() {
        realm.e();
        return (java.lang.String) row.k(columnInfo.distanceIndex);
    }

    public void realmSet$distance(String value) {
        realm.e();
        if (value == null) {
            row.c(columnInfo.distanceIndex);
        } else {
            row.a(columnInfo.distanceIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$location_str() {
        realm.e();
        return (java.lang.String) row.k(columnInfo.location_strIndex);
    }

    public void realmSet$location_str(String value) {
        realm.e();
        if (value == null) {
            row.c(columnInfo.location_strIndex);
        } else {
            row.a(columnInfo.location_strIndex, value);
        }
    }

    /**
     * similarity is also a String column; as text, "9" sorts after "10", so any numeric ordering
     * needs parsing by the caller.
     */
    @SuppressWarnings("cast")
    public String realmGet$similarity() {
        realm.e();
        return (java.lang.String) row.k(columnInfo.similarityIndex);
    }

    public void realmSet$similarity(String value) {
        realm.e();
        if (value == null) {
            row.c(columnInfo.similarityIndex);
        } else {
            row.a(columnInfo.similarityIndex, value);
        }
    }

    /**
     * Boolean getter pattern: row.g with a boolean cast. initTable gives all 12 BOOLEAN columns
     * the false flag, and none of their accessors has a null branch.
     */
    @SuppressWarnings("cast")
    public boolean realmGet$rugu_helper() {
        realm.e();
        return (boolean) row.g(columnInfo.rugu_helperIndex);
    }

    /**
     * JSON input that omits rugu_helper never calls this setter, so the column keeps whatever
     * value it already held.
     */
    public void realmSet$rugu_helper(boolean value) {
        realm.e();
        row.a(columnInfo.rugu_helperIndex, value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$selected_blind_date() {
        realm.e();
        return (boolean) row.g(columnInfo.selected_blind_dateIndex);
    }

    public void realmSet$selected_blind_date(boolean value) {
        realm.e();
        row.a(columnInfo.selected_blind_dateIndex, value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$can_see_unlock_avatar() {
        realm.e();
        return (boolean) row.g(columnInfo.can_see_unlock_avatarIndex);
    }

    public void realmSet$can_see_unlock_avatar(boolean value) {
        realm.e();
        row.a(columnInfo.can_see_unlock_avatarIndex, value);
    }

    /**
     * Float getter pattern: row.h with a float cast. This is one of four FLOAT columns, along with
     * voice_introduction_duration, common_rate and views_common_rate.
     */
    @SuppressWarnings("cast")
    public float realmGet$unlock_degree() {
        realm.e();
        return (float) row.h(columnInfo.unlock_degreeIndex);
    }

    /**
     * The JSON builders narrow a double to float before calling this. For example, 0.1 from
     * getDouble becomes 0.1f, which is about 0.100000001.
     */
    public void realmSet$unlock_degree(float value) {
        realm.e();
        row.a(columnInfo.unlock_degreeIndex, value);
    }

    /**
     * One of the two count columns; like occupation and gender it is INTEGER in the table and int
     * in Java.
     */
    @SuppressWarnings("cast")
    public int realmGet$same_question_count() {
        realm.e();
        return (int) row.f(columnInfo.same_question_countIndex);
    }

    public void realmSet$same_question_count(int value) {
        realm.e();
        row.a(columnInfo.same_question_countIndex, value);
    }

    @SuppressWarnings("cast")
    public int realmGet$same_option_count() {
        realm.e();
        return (int) row.f(columnInfo.same_option_countIndex);
    }

    public void realmSet$same_option_count(int value) {
        realm.e();
        row.a(columnInfo.same_option_countIndex, value);
    }

    /**
     * Spelled is_hiden, unlike other_is_hidden below. The column name, the FIELD_NAMES entry, the
     * validateTable checks and the JSON key all use this exact spelling, so renaming any one of
     * them breaks the match with the others.
     */
    @SuppressWarnings("cast")
    public boolean realmGet$is_hiden() {
        realm.e();
        return (boolean) row.g(columnInfo.is_hidenIndex);
    }

    public void realmSet$is_hiden(boolean value) {
        realm.e();
        row.a(columnInfo.is_hidenIndex, value);
    }

    /**
     * A separate BOOLEAN column from is_hiden; the two are written independently everywhere in
     * this class.
     */
    @SuppressWarnings("cast")
    public boolean realmGet$other_is_hidden() {
        realm.e();
        return (boolean) row.g(columnInfo.other_is_hiddenIndex);
    }

    public void realmSet$other_is_hidden(boolean value) {
        realm.e();
        row.a(columnInfo.other_is_hiddenIndex, value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$uninterest_it() {
        realm.e();
        return (boolean) row.g(columnInfo.uninterest_itIndex);
    }

    public void realmSet$uninterest_it(boolean value) {
        realm.e();
        row.a(columnInfo.uninterest_itIndex, value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$last_test_from_sync() {
        realm.e();
        return (boolean) row.g(columnInfo.last_test_from_syncIndex);
    }

    public void realmSet$last_test_from_sync(boolean value) {
        realm.e();
        row.a(columnInfo.last_test_from_syncIndex, value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$last_test_outdated() {
        realm.e();
        return (boolean) row.g(columnInfo.last_test_outdatedIndex);
    }

    public void realmSet$last_test_outdated(boolean value) {
        realm.e();
        row.a(columnInfo.last_test_outdatedIndex, value);
    }

    /**
     * The only long accessor: row.f is cast to long here and realmSet$last_visited_at passes a
     * long, whereas the other INTEGER accessors cast to int.
     */
    @SuppressWarnings("cast")
    public long realmGet$last_visited_at() {
        realm.e();
        return (long) row.f(columnInfo.last_visited_atIndex);
    }

    /**
     * JSON input reaches this setter through getLong or nextLong, so a value wider than 32 bits,
     * such as 4294967296, is passed on intact.
     */
    public void realmSet$last_visited_at(long value) {
        realm.e();
        row.a(columnInfo.last_visited_atIndex, value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$like_it() {
        realm.e();
        return (boolean) row.g(columnInfo.like_itIndex);
    }

    public void realmSet$like_it(boolean value) {
        realm.e();
        row.a(columnInfo.like_itIndex, value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$first_time_like_others() {
        realm.e();
        return (boolean) row.g(columnInfo.first_time_like_othersIndex);
    }

    public void realmSet$first_time_like_others(boolean value) {
        realm.e();
        row.a(columnInfo.first_time_like_othersIndex, value);
    }

    /**
     * A nullable String like smallAvatar, so a JSON null for this key is accepted and routed to
     * row.c instead of throwing.
     */
    @SuppressWarnings("cast")
    public String realmGet$voice_introduction_url() {
        realm.e();
        return (java.lang.String) row.k(columnInfo.voice_introduction_urlIndex);
    }

    public void realmSet$voice_introduction_url(String value) {
        realm.e();
        if (value == null) {
            row.c(columnInfo.voice_introduction_urlIndex);
        } else {
            row.a(columnInfo.voice_introduction_urlIndex, value);
        }
    }

    /**
     * A FLOAT column; JSON null for it throws, unlike voice_introduction_url just above, which
     * accepts null.
     */
    @SuppressWarnings("cast")
    public float realmGet$voice_introduction_duration() {
        realm.e();
        return (float) row.h(columnInfo.voice_introduction_durationIndex);
    }

    public void realmSet$voice_introduction_duration(float value) {
        realm.e();
        row.a(columnInfo.voice_introduction_durationIndex, value);
    }

    /**
     * FLOAT column read through row.h; the same float pattern is used for views_common_rate below.
     */
    @SuppressWarnings("cast")
    public float realmGet$common_rate() {
        realm.e();
        return (float) row.h(columnInfo.common_rateIndex);
    }

    public void realmSet$common_rate(float value) {
        realm.e();
        row.a(columnInfo.common_rateIndex, value);
    }

    @SuppressWarnings("cast")
    public float realmGet$views_common_rate() {
        realm.e();
        return (float) row.h(columnInfo.views_common_rateIndex);
    }

    public void realmSet$views_common_rate(float value) {
        realm.e();
        row.a(columnInfo.views_common_rateIndex, value);
    }

    /**
     * BOOLEAN column; both JSON builders reject an explicit null for it.
     */
    @SuppressWarnings("cast")
    public boolean realmGet$havenot_talk() {
        realm.e();
        return (boolean) row.g(columnInfo.havenot_talkIndex);
    }

    public void realmSet$havenot_talk(boolean value) {
        realm.e();
        row.a(columnInfo.havenot_talkIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$cartoon_url() {
        realm.e();
        return (java.lang.String) row.k(columnInfo.cartoon_urlIndex);
    }

    public void realmSet$cartoon_url(String value) {
        realm.e();
        if (value == null) {
            row.c(columnInfo.cartoon_urlIndex);
        } else {
            row.a(columnInfo.cartoon_urlIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$blurry_avatar_url() {
        realm.e();
        return (java.lang.String) row.k(columnInfo.blurry_avatar_urlIndex);
    }

    public void realmSet$blurry_avatar_url(String value) {
        realm.e();
        if (value == null) {
            row.c(columnInfo.blurry_avatar_urlIndex);
        } else {
            row.a(columnInfo.blurry_avatar_urlIndex, value);
        }
    }

    /**
     * updateVersion is a String column, so any ordering of versions done on the stored value is
     * textual: "10" sorts before "9" unless the caller parses it.
     */
    @SuppressWarnings("cast")
    public String realmGet$updateVersion() {
        realm.e();
        return (java.lang.String) row.k(columnInfo.updateVersionIndex);
    }

    public void realmSet$updateVersion(String value) {
        realm.e();
        if (value == null) {
            row.c(columnInfo.updateVersionIndex);
        } else {
            row.a(columnInfo.updateVersionIndex, value);
        }
    }

    /**
     * The last of the 37 columns. It is a boolean, stored separately from the avatar link list.
     */
    @SuppressWarnings("cast")
    public boolean realmGet$avatarOn() {
        realm.e();
        return (boolean) row.g(columnInfo.avatarOnIndex);
    }

    public void realmSet$avatarOn(boolean value) {
        realm.e();
        row.a(columnInfo.avatarOnIndex, value);
    }

    /**
     * Returns the class_RealmUserBase table, adding the 37 columns first when baseSchema.a is
     * false for that name. When the table is already there it is returned without any column
     * checks, which are left to validateTable. Columns are added in FIELD_NAMES order. Each scalar
     * column gets a flag that is false for id and for every INTEGER, FLOAT and BOOLEAN column, and
     * true for the other 14 String columns.
     */
    public static Table initTable(io.realm.internal.e baseSchema) {
        // validateTable's message for this same false result calls the class missing from the
        // schema; both branches end by returning a table.
        if (!baseSchema.a("class_RealmUserBase")) {
            // The table handle comes from baseSchema.b with the name used throughout this class,
            // which getTableName also returns.
            Table table = baseSchema.b("class_RealmUserBase");
            // id is added first, and its flag is false, unlike every later String column.
            table.a(RealmFieldType.STRING, "id", false);
            // The avatar column links to class_RealmAvatar, so that table is set up first through
            // RealmAvatarRealmProxy.initTable when baseSchema.a is false for its name. The link
            // column below then takes baseSchema.b for that name as its target.
            if (!baseSchema.a("class_RealmAvatar")) {
                RealmAvatarRealmProxy.initTable(baseSchema);
            }
            // A LIST column whose third argument is the target table instead of a flag; it is the
            // only column added this way.
            table.a(RealmFieldType.LIST, "avatar", baseSchema.b("class_RealmAvatar"));
            table.a(RealmFieldType.STRING, "smallAvatar", true);
            table.a(RealmFieldType.STRING, "faceStatus", true);
            table.a(RealmFieldType.STRING, "nickName", true);
            table.a(RealmFieldType.STRING, "wechatNickName", true);
            table.a(RealmFieldType.STRING, "birthday", true);
            // occupation and gender are INTEGER columns with the false flag; on the Java side they
            // are ints.
            table.a(RealmFieldType.INTEGER, "occupation", false);
            table.a(RealmFieldType.INTEGER, "gender", false);
            table.a(RealmFieldType.STRING, "motto", true);
            table.a(RealmFieldType.STRING, "rongCloudId", true);
            table.a(RealmFieldType.STRING, "distance", true);
            table.a(RealmFieldType.STRING, "location_str", true);
            table.a(RealmFieldType.STRING, "similarity", true);
            // Twelve BOOLEAN columns are added in all, each with the false flag, matching the
            // checks validateTable makes for them.
            table.a(RealmFieldType.BOOLEAN, "rugu_helper", false);
            table.a(RealmFieldType.BOOLEAN, "selected_blind_date", false);
            table.a(RealmFieldType.BOOLEAN, "can_see_unlock_avatar", false);
            // All four FLOAT columns likewise get the false flag.
            table.a(RealmFieldType.FLOAT, "unlock_degree", false);
            table.a(RealmFieldType.INTEGER, "same_question_count", false);
            table.a(RealmFieldType.INTEGER, "same_option_count", false);
            table.a(RealmFieldType.BOOLEAN, "is_hiden", false);
            table.a(RealmFieldType.BOOLEAN, "other_is_hidden", false);
            table.a(RealmFieldType.BOOLEAN, "uninterest_it", false);
            table.a(RealmFieldType.BOOLEAN, "last_test_from_sync", false);
            table.a(RealmFieldType.BOOLEAN, "last_test_outdated", false);
            // INTEGER, like the counts, but read and written as long by its accessors.
            table.a(RealmFieldType.INTEGER, "last_visited_at", false);
            table.a(RealmFieldType.BOOLEAN, "like_it", false);
            table.a(RealmFieldType.BOOLEAN, "first_time_like_others", false);
            table.a(RealmFieldType.STRING, "voice_introduction_url", true);
            table.a(RealmFieldType.FLOAT, "voice_introduction_duration", false);
            table.a(RealmFieldType.FLOAT, "common_rate", false);
            table.a(RealmFieldType.FLOAT, "views_common_rate", false);
            table.a(RealmFieldType.BOOLEAN, "havenot_talk", false);
            table.a(RealmFieldType.STRING, "cartoon_url", true);
            table.a(RealmFieldType.STRING, "blurry_avatar_url", true);
            table.a(RealmFieldType.STRING, "updateVersion", true);
            // avatarOn is the 37th column, which brings the table to the exact count that
            // validateTable demands.
            table.a(RealmFieldType.BOOLEAN, "avatarOn", false);
            // Runs after all columns exist. The id column, found by name through table.a, goes to
            // table.l, and then the name goes to table.b. validateTable later compares table.e()
            // with that same id index and tests table.n on it, with messages about the primary key
            // and the index.
            table.l(table.a("id"));
            table.b("id");
            return table;
        }
        // An existing table is returned without comparing its columns to the list above, so a
        // table with other columns passes through here and is caught only by validateTable.
        return baseSchema.b("class_RealmUserBase");
    }

    /**
     * Checks an existing class_RealmUserBase table against this class and returns the column info
     * if every check passes; each check here throws RealmMigrationNeededException carrying
     * baseSchema.f() and a message naming the problem. The order is: table presence, exact column
     * count, a name-to-type map, building the column info, then for each field its presence, type
     * and null test, plus the primary key and index for id and the target table for avatar.
     */
    public static RealmUserBaseColumnInfo validateTable(io.realm.internal.e baseSchema) {
        if (!baseSchema.a("class_RealmUserBase")) {
            throw new RealmMigrationNeededException(baseSchema.f(), "The RealmUserBase class is missing from the schema for this Realm.");
        }
        Table table = baseSchema.b("class_RealmUserBase");
        // The count must equal 37 exactly, so extra columns also fail. A table with the 37
        // expected fields plus one more is rejected with "expected 37 but was 38".
        if (table.c() != 37) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Field count does not match - expected 37 but was " + table.c());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Reads the name and type of column positions 0 through 36. After the count check these
        // cover every column of the table.
        for (long i = 0; i < 37; i++) {
            columnTypes.put(table.c(i), table.d(i));
        }

        // Built before any per-field check, so getValidColumnIndex runs for all 37 names first.
        // Whatever it does for an absent name happens before the more specific "Missing field"
        // messages below.
        final RealmUserBaseColumnInfo columnInfo = new RealmUserBaseColumnInfo(baseSchema.f(), table);

        if (!columnTypes.containsKey("id")) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Missing field 'id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // Compares enum constants by reference, so only a column whose type is exactly STRING
        // passes.
        if (columnTypes.get("id") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Invalid type 'String' for field 'id' in existing Realm file.");
        }
        // table.b must be false for id. The message treats true as the column allowing null
        // values, which id may not do.
        if (table.b(columnInfo.idIndex)) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Field 'id' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'id' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // The table's e() must equal the id column found by name, which the message calls the
        // primary key. table.a("id") is looked up again here rather than reusing
        // columnInfo.idIndex.
        if (table.e() != table.a("id")) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Primary key not defined for field 'id' in existing Realm file. Add @PrimaryKey.");
        }
        // The id column must also pass table.n, which the message ties to a search index.
        if (!table.n(table.a("id"))) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Index not defined for field 'id' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        // avatar uses its own, shorter messages and needs three checks: LIST type, that
        // class_RealmAvatar exists, and that the link target matches the RealmAvatar table.
        if (!columnTypes.containsKey("avatar")) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Missing field 'avatar'");
        }
        if (columnTypes.get("avatar") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Invalid type 'RealmAvatar' for field 'avatar'");
        }
        if (!baseSchema.a("class_RealmAvatar")) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Missing class 'class_RealmAvatar' for field 'avatar'");
        }
        Table avatarTable = baseSchema.b("class_RealmAvatar");
        // table.h on the avatar column gives a table that is compared with the RealmAvatar table
        // through its a(). Both names in the message come from k() of those two tables.
        if (!table.h(columnInfo.avatarIndex).a(avatarTable)) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Invalid RealmList type for field 'avatar': '" + table.h(columnInfo.avatarIndex).k() + "' expected - was '" + avatarTable.k() + "'");
        }
        // First of the 14 nullable String fields; each follows the same three steps of presence,
        // STRING type and the inverted null test.
        if (!columnTypes.containsKey("smallAvatar")) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Missing field 'smallAvatar' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("smallAvatar") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Invalid type 'String' for field 'smallAvatar' in existing Realm file.");
        }
        // For the 14 nullable String fields the test is inverted: table.b must be true, and false
        // fails with an "is required" message.
        if (!table.b(columnInfo.smallAvatarIndex)) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Field 'smallAvatar' is required. Either set @Required to field 'smallAvatar' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("faceStatus")) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Missing field 'faceStatus' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("faceStatus") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Invalid type 'String' for field 'faceStatus' in existing Realm file.");
        }
        if (!table.b(columnInfo.faceStatusIndex)) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Field 'faceStatus' is required. Either set @Required to field 'faceStatus' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("nickName")) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Missing field 'nickName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("nickName") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Invalid type 'String' for field 'nickName' in existing Realm file.");
        }
        if (!table.b(columnInfo.nickNameIndex)) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Field 'nickName' is required. Either set @Required to field 'nickName' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("wechatNickName")) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Missing field 'wechatNickName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("wechatNickName") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Invalid type 'String' for field 'wechatNickName' in existing Realm file.");
        }
        if (!table.b(columnInfo.wechatNickNameIndex)) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Field 'wechatNickName' is required. Either set @Required to field 'wechatNickName' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("birthday")) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Missing field 'birthday' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("birthday") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Invalid type 'String' for field 'birthday' in existing Realm file.");
        }
        if (!table.b(columnInfo.birthdayIndex)) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Field 'birthday' is required. Either set @Required to field 'birthday' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("occupation")) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Missing field 'occupation' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // INTEGER is required for int fields; the message names the Java type int, not the column
        // type.
        if (columnTypes.get("occupation") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Invalid type 'int' for field 'occupation' in existing Realm file.");
        }
        // For INTEGER, FLOAT and BOOLEAN fields table.b must be false, as for id; true fails with
        // the "does support null values" message.
        if (table.b(columnInfo.occupationIndex)) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Field 'occupation' does support null values in the existing Realm file. Use corresponding boxed type for field 'occupation' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("gender")) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Missing field 'gender' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("gender") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Invalid type 'int' for field 'gender' in existing Realm file.");
        }
        if (table.b(columnInfo.genderIndex)) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Field 'gender' does support null values in the existing Realm file. Use corresponding boxed type for field 'gender' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("motto")) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Missing field 'motto' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("motto") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Invalid type 'String' for field 'motto' in existing Realm file.");
        }
        if (!table.b(columnInfo.mottoIndex)) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Field 'motto' is required. Either set @Required to field 'motto' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("rongCloudId")) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Missing field 'rongCloudId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("rongCloudId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Invalid type 'String' for field 'rongCloudId' in existing Realm file.");
        }
        if (!table.b(columnInfo.rongCloudIdIndex)) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Field 'rongCloudId' is required. Either set @Required to field 'rongCloudId' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("distance")) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Missing field 'distance' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("distance") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Invalid type 'String' for field 'distance' in existing Realm file.");
        }
        if (!table.b(columnInfo.distanceIndex)) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Field 'distance' is required. Either set @Required to field 'distance' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("location_str")) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Missing field 'location_str' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("location_str") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Invalid type 'String' for field 'location_str' in existing Realm file.");
        }
        if (!table.b(columnInfo.location_strIndex)) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Field 'location_str' is required. Either set @Required to field 'location_str' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("similarity")) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Missing field 'similarity' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("similarity") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Invalid type 'String' for field 'similarity' in existing Realm file.");
        }
        if (!table.b(columnInfo.similarityIndex)) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Field 'similarity' is required. Either set @Required to field 'similarity' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("rugu_helper")) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Missing field 'rugu_helper' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // BOOLEAN fields follow the same pattern: exact BOOLEAN type and table.b false.
        if (columnTypes.get("rugu_helper") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Invalid type 'boolean' for field 'rugu_helper' in existing Realm file.");
        }
        if (table.b(columnInfo.rugu_helperIndex)) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Field 'rugu_helper' does support null values in the existing Realm file. Use corresponding boxed type for field 'rugu_helper' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("selected_blind_date")) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Missing field 'selected_blind_date' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("selected_blind_date") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Invalid type 'boolean' for field 'selected_blind_date' in existing Realm file.");
        }
        if (table.b(columnInfo.selected_blind_dateIndex)) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Field 'selected_blind_date' does support null values in the existing Realm file. Use corresponding boxed type for field 'selected_blind_date' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("can_see_unlock_avatar")) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Missing field 'can_see_unlock_avatar' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("can_see_unlock_avatar") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Invalid type 'boolean' for field 'can_see_unlock_avatar' in existing Realm file.");
        }
        if (table.b(columnInfo.can_see_unlock_avatarIndex)) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Field 'can_see_unlock_avatar' does support null values in the existing Realm file. Use corresponding boxed type for field 'can_see_unlock_avatar' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("unlock_degree")) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Missing field 'unlock_degree' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // FLOAT is the only column type accepted for float fields; an INTEGER column here fails
        // even though its values could be widened.
        if (columnTypes.get("unlock_degree") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Invalid type 'float' for field 'unlock_degree' in existing Realm file.");
        }
        if (table.b(columnInfo.unlock_degreeIndex)) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Field 'unlock_degree' does support null values in the existing Realm file. Use corresponding boxed type for field 'unlock_degree' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("same_question_count")) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Missing field 'same_question_count' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("same_question_count") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Invalid type 'int' for field 'same_question_count' in existing Realm file.");
        }
        if (table.b(columnInfo.same_question_countIndex)) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Field 'same_question_count' does support null values in the existing Realm file. Use corresponding boxed type for field 'same_question_count' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("same_option_count")) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Missing field 'same_option_count' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("same_option_count") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Invalid type 'int' for field 'same_option_count' in existing Realm file.");
        }
        if (table.b(columnInfo.same_option_countIndex)) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Field 'same_option_count' does support null values in the existing Realm file. Use corresponding boxed type for field 'same_option_count' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("is_hiden")) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Missing field 'is_hiden' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("is_hiden") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Invalid type 'boolean' for field 'is_hiden' in existing Realm file.");
        }
        if (table.b(columnInfo.is_hidenIndex)) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Field 'is_hiden' does support null values in the existing Realm file. Use corresponding boxed type for field 'is_hiden' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("other_is_hidden")) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Missing field 'other_is_hidden' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("other_is_hidden") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Invalid type 'boolean' for field 'other_is_hidden' in existing Realm file.");
        }
        if (table.b(columnInfo.other_is_hiddenIndex)) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Field 'other_is_hidden' does support null values in the existing Realm file. Use corresponding boxed type for field 'other_is_hidden' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("uninterest_it")) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Missing field 'uninterest_it' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("uninterest_it") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Invalid type 'boolean' for field 'uninterest_it' in existing Realm file.");
        }
        if (table.b(columnInfo.uninterest_itIndex)) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Field 'uninterest_it' does support null values in the existing Realm file. Use corresponding boxed type for field 'uninterest_it' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("last_test_from_sync")) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Missing field 'last_test_from_sync' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("last_test_from_sync") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Invalid type 'boolean' for field 'last_test_from_sync' in existing Realm file.");
        }
        if (table.b(columnInfo.last_test_from_syncIndex)) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Field 'last_test_from_sync' does support null values in the existing Realm file. Use corresponding boxed type for field 'last_test_from_sync' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("last_test_outdated")) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Missing field 'last_test_outdated' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("last_test_outdated") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Invalid type 'boolean' for field 'last_test_outdated' in existing Realm file.");
        }
        if (table.b(columnInfo.last_test_outdatedIndex)) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Field 'last_test_outdated' does support null values in the existing Realm file. Use corresponding boxed type for field 'last_test_outdated' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("last_visited_at")) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Missing field 'last_visited_at' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // This type check still expects INTEGER; only the message says long, naming the Java type.
        if (columnTypes.get("last_visited_at") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Invalid type 'long' for field 'last_visited_at' in existing Realm file.");
        }
        if (table.b(columnInfo.last_visited_atIndex)) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Field 'last_visited_at' does support null values in the existing Realm file. Use corresponding boxed type for field 'last_visited_at' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("like_it")) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Missing field 'like_it' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("like_it") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Invalid type 'boolean' for field 'like_it' in existing Realm file.");
        }
        if (table.b(columnInfo.like_itIndex)) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Field 'like_it' does support null values in the existing Realm file. Use corresponding boxed type for field 'like_it' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("first_time_like_others")) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Missing field 'first_time_like_others' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("first_time_like_others") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Invalid type 'boolean' for field 'first_time_like_others' in existing Realm file.");
        }
        if (table.b(columnInfo.first_time_like_othersIndex)) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Field 'first_time_like_others' does support null values in the existing Realm file. Use corresponding boxed type for field 'first_time_like_others' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("voice_introduction_url")) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Missing field 'voice_introduction_url' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("voice_introduction_url") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Invalid type 'String' for field 'voice_introduction_url' in existing Realm file.");
        }
        // Nullable String check for voice_introduction_url: table.b must be true, the opposite of
        // voice_introduction_duration just below.
        if (!table.b(columnInfo.voice_introduction_urlIndex)) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Field 'voice_introduction_url' is required. Either set @Required to field 'voice_introduction_url' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("voice_introduction_duration")) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Missing field 'voice_introduction_duration' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("voice_introduction_duration") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Invalid type 'float' for field 'voice_introduction_duration' in existing Realm file.");
        }
        if (table.b(columnInfo.voice_introduction_durationIndex)) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Field 'voice_introduction_duration' does support null values in the existing Realm file. Use corresponding boxed type for field 'voice_introduction_duration' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("common_rate")) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Missing field 'common_rate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("common_rate") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Invalid type 'float' for field 'common_rate' in existing Realm file.");
        }
        if (table.b(columnInfo.common_rateIndex)) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Field 'common_rate' does support null values in the existing Realm file. Use corresponding boxed type for field 'common_rate' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("views_common_rate")) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Missing field 'views_common_rate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("views_common_rate") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Invalid type 'float' for field 'views_common_rate' in existing Realm file.");
        }
        if (table.b(columnInfo.views_common_rateIndex)) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Field 'views_common_rate' does support null values in the existing Realm file. Use corresponding boxed type for field 'views_common_rate' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("havenot_talk")) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Missing field 'havenot_talk' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("havenot_talk") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Invalid type 'boolean' for field 'havenot_talk' in existing Realm file.");
        }
        if (table.b(columnInfo.havenot_talkIndex)) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Field 'havenot_talk' does support null values in the existing Realm file. Use corresponding boxed type for field 'havenot_talk' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("cartoon_url")) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Missing field 'cartoon_url' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("cartoon_url") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Invalid type 'String' for field 'cartoon_url' in existing Realm file.");
        }
        if (!table.b(columnInfo.cartoon_urlIndex)) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Field 'cartoon_url' is required. Either set @Required to field 'cartoon_url' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("blurry_avatar_url")) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Missing field 'blurry_avatar_url' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("blurry_avatar_url") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Invalid type 'String' for field 'blurry_avatar_url' in existing Realm file.");
        }
        if (!table.b(columnInfo.blurry_avatar_urlIndex)) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Field 'blurry_avatar_url' is required. Either set @Required to field 'blurry_avatar_url' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("updateVersion")) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Missing field 'updateVersion' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("updateVersion") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Invalid type 'String' for field 'updateVersion' in existing Realm file.");
        }
        // updateVersion is checked as a nullable String like the other 13 non-id String fields.
        if (!table.b(columnInfo.updateVersionIndex)) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Field 'updateVersion' is required. Either set @Required to field 'updateVersion' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("avatarOn")) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Missing field 'avatarOn' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("avatarOn") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Invalid type 'boolean' for field 'avatarOn' in existing Realm file.");
        }
        // The last field check; avatarOn must not answer true to table.b.
        if (table.b(columnInfo.avatarOnIndex)) {
            throw new RealmMigrationNeededException(baseSchema.f(), "Field 'avatarOn' does support null values in the existing Realm file. Use corresponding boxed type for field 'avatarOn' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Reached only after all 37 fields pass, so no caller gets column info for a table that
        // failed a check.
        return columnInfo;
    }

    /**
     * Returns the same literal that initTable and validateTable write out themselves rather than
     * calling this method, so a change here has to be repeated in those two methods.
     */
    public static String getTableName() {
        return "class_RealmUserBase";
    }

    /**
     * Returns the shared read-only list itself, not a copy; its order matches initTable's column
     * order.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Builds or refreshes a managed RealmUserBase from a JSONObject. With update true and a
     * non-null "id", the row with that primary key is looked up and, if found, wrapped in a new
     * proxy; otherwise a new object is created, keyed by the JSON id when that key is present.
     * Each known key present in json is then written through its setter in declaration order. Keys
     * that are absent are not written, and unknown keys are ignored.
     */
    @SuppressWarnings("cast")
    public static RealmUserBase createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        RealmUserBase obj = null;
        if (update) {
            // realm.d gives the RealmUserBase table, and table.e() gives the column that
            // validateTable requires to be id.
            Table table = realm.d(RealmUserBase.class);
            long pkColumnIndex = table.e();
            // org.json's isNull is also true for a missing key, so a JSON object without "id"
            // skips the lookup and falls through to creation.
            if (!json.isNull("id")) {
                long rowIndex = table.a(pkColumnIndex, json.getString("id"));
                // -1 is the not-found result of table.a; any other value is a row index, which is
                // wrapped below.
                if (rowIndex != -1L) {
                    // A fresh proxy gets its column info from realm.g.a and is bound by hand to
                    // realm and to the row from table.i. No row is created in this branch.
                    obj = new RealmUserBaseRealmProxy(realm.g.a(RealmUserBase.class));
                    obj.realm = realm;
                    obj.row = table.i(rowIndex);
                }
            }
        }
        // Reached when update is false, when the JSON id is null or absent, or when no row
        // matched.
        if (obj == null) {
            if (json.has("id")) {
                if (json.isNull("id")) {
                    // An explicit null id goes to realm.a with a null key. If that call returns,
                    // realmSet$id(null) below throws, because id refuses null.
                    obj = (RealmUserBaseRealmProxy) realm.a(RealmUserBase.class, null);
                } else {
                    obj = (RealmUserBaseRealmProxy) realm.a(RealmUserBase.class, json.getString("id"));
                }
            } else {
                // With no "id" key at all, realm.a is called without a key and the id setter below
                // is skipped, so id keeps whatever value realm.a left in the new row.
                obj = (RealmUserBaseRealmProxy) realm.a(RealmUserBase.class);
            }
        }
        // For a matched row, id is written again with the value it was found by; for a new keyed
        // row, it repeats the key passed to realm.a.
        if (json.has("id")) {
            if (json.isNull("id")) {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$id(null);
            } else {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$id((String) json.getString("id"));
            }
        }
        // A non-null array replaces the list. The list is cleared, then each element is built by
        // RealmAvatarRealmProxy.createOrUpdateUsingJsonObject with the same update flag and handed
        // to the list's a(). An empty array leaves the list empty, and null goes through
        // realmSet$avatar(null).
        if (json.has("avatar")) {
            if (json.isNull("avatar")) {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$avatar(null);
            } else {
                ((RealmUserBaseRealmProxyInterface) obj).realmGet$avatar().clear();
                JSONArray array = json.getJSONArray("avatar");
                // Elements are handled in array order. If one element throws, the elements before
                // it have already been added, leaving a partly filled list.
                for (int i = 0; i < array.length(); i++) {
                    RealmAvatar item = RealmAvatarRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((RealmUserBaseRealmProxyInterface) obj).realmGet$avatar().a(item);
                }
            }
        }
        if (json.has("smallAvatar")) {
            if (json.isNull("smallAvatar")) {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$smallAvatar(null);
            } else {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$smallAvatar((String) json.getString("smallAvatar"));
            }
        }
        if (json.has("faceStatus")) {
            if (json.isNull("faceStatus")) {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$faceStatus(null);
            } else {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$faceStatus((String) json.getString("faceStatus"));
            }
        }
        if (json.has("nickName")) {
            if (json.isNull("nickName")) {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$nickName(null);
            } else {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$nickName((String) json.getString("nickName"));
            }
        }
        if (json.has("wechatNickName")) {
            if (json.isNull("wechatNickName")) {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$wechatNickName(null);
            } else {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$wechatNickName((String) json.getString("wechatNickName"));
            }
        }
        if (json.has("birthday")) {
            if (json.isNull("birthday")) {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$birthday(null);
            } else {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$birthday((String) json.getString("birthday"));
            }
        }
        // Primitive fields reject an explicit JSON null with IllegalArgumentException, but an
        // absent key is allowed and leaves the column unchanged.
        if (json.has("occupation")) {
            if (json.isNull("occupation")) {
                throw new IllegalArgumentException("Trying to set non-nullable field occupation to null.");
            } else {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$occupation((int) json.getInt("occupation"));
            }
        }
        // org.json's getInt also accepts numeric strings and truncates fractions, so "7" and 7.9
        // both store 7.
        if (json.has("gender")) {
            if (json.isNull("gender")) {
                throw new IllegalArgumentException("Trying to set non-nullable field gender to null.");
            } else {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$gender((int) json.getInt("gender"));
            }
        }
        if (json.has("motto")) {
            if (json.isNull("motto")) {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$motto(null);
            } else {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$motto((String) json.getString("motto"));
            }
        }
        if (json.has("rongCloudId")) {
            if (json.isNull("rongCloudId")) {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$rongCloudId(null);
            } else {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$rongCloudId((String) json.getString("rongCloudId"));
            }
        }
        if (json.has("distance")) {
            if (json.isNull("distance")) {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$distance(null);
            } else {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$distance((String) json.getString("distance"));
            }
        }
        if (json.has("location_str")) {
            if (json.isNull("location_str")) {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$location_str(null);
            } else {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$location_str((String) json.getString("location_str"));
            }
        }
        if (json.has("similarity")) {
            if (json.isNull("similarity")) {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$similarity(null);
            } else {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$similarity((String) json.getString("similarity"));
            }
        }
        // getBoolean accepts a JSON boolean or a string reading true or false, ignoring case;
        // anything else makes org.json throw JSONException.
        if (json.has("rugu_helper")) {
            if (json.isNull("rugu_helper")) {
                throw new IllegalArgumentException("Trying to set non-nullable field rugu_helper to null.");
            } else {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$rugu_helper((boolean) json.getBoolean("rugu_helper"));
            }
        }
        if (json.has("selected_blind_date")) {
            if (json.isNull("selected_blind_date")) {
                throw new IllegalArgumentException("Trying to set non-nullable field selected_blind_date to null.");
            } else {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$selected_blind_date((boolean) json.getBoolean("selected_blind_date"));
            }
        }
        if (json.has("can_see_unlock_avatar")) {
            if (json.isNull("can_see_unlock_avatar")) {
                throw new IllegalArgumentException("Trying to set non-nullable field can_see_unlock_avatar to null.");
            } else {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$can_see_unlock_avatar((boolean) json.getBoolean("can_see_unlock_avatar"));
            }
        }
        // getDouble's result is narrowed by the float cast, which loses digits beyond about seven
        // significant places: 0.123456789 is stored as about 0.12345679.
        if (json.has("unlock_degree")) {
            if (json.isNull("unlock_degree")) {
                throw new IllegalArgumentException("Trying to set non-nullable field unlock_degree to null.");
            } else {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$unlock_degree((float) json.getDouble("unlock_degree"));
            }
        }
        if (json.has("same_question_count")) {
            if (json.isNull("same_question_count")) {
                throw new IllegalArgumentException("Trying to set non-nullable field same_question_count to null.");
            } else {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$same_question_count((int) json.getInt("same_question_count"));
            }
        }
        if (json.has("same_option_count")) {
            if (json.isNull("same_option_count")) {
                throw new IllegalArgumentException("Trying to set non-nullable field same_option_count to null.");
            } else {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$same_option_count((int) json.getInt("same_option_count"));
            }
        }
        if (json.has("is_hiden")) {
            if (json.isNull("is_hiden")) {
                throw new IllegalArgumentException("Trying to set non-nullable field is_hiden to null.");
            } else {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$is_hiden((boolean) json.getBoolean("is_hiden"));
            }
        }
        if (json.has("other_is_hidden")) {
            if (json.isNull("other_is_hidden")) {
                throw new IllegalArgumentException("Trying to set non-nullable field other_is_hidden to null.");
            } else {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$other_is_hidden((boolean) json.getBoolean("other_is_hidden"));
            }
        }
        if (json.has("uninterest_it")) {
            if (json.isNull("uninterest_it")) {
                throw new IllegalArgumentException("Trying to set non-nullable field uninterest_it to null.");
            } else {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$uninterest_it((boolean) json.getBoolean("uninterest_it"));
            }
        }
        if (json.has("last_test_from_sync")) {
            if (json.isNull("last_test_from_sync")) {
                throw new IllegalArgumentException("Trying to set non-nullable field last_test_from_sync to null.");
            } else {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$last_test_from_sync((boolean) json.getBoolean("last_test_from_sync"));
            }
        }
        if (json.has("last_test_outdated")) {
            if (json.isNull("last_test_outdated")) {
                throw new IllegalArgumentException("Trying to set non-nullable field last_test_outdated to null.");
            } else {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$last_test_outdated((boolean) json.getBoolean("last_test_outdated"));
            }
        }
        // getLong keeps the full 64-bit value, so 4294967296 is stored as is, a value an int field
        // could not hold.
        if (json.has("last_visited_at")) {
            if (json.isNull("last_visited_at")) {
                throw new IllegalArgumentException("Trying to set non-nullable field last_visited_at to null.");
            } else {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$last_visited_at((long) json.getLong("last_visited_at"));
            }
        }
        if (json.has("like_it")) {
            if (json.isNull("like_it")) {
                throw new IllegalArgumentException("Trying to set non-nullable field like_it to null.");
            } else {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$like_it((boolean) json.getBoolean("like_it"));
            }
        }
        if (json.has("first_time_like_others")) {
            if (json.isNull("first_time_like_others")) {
                throw new IllegalArgumentException("Trying to set non-nullable field first_time_like_others to null.");
            } else {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$first_time_like_others((boolean) json.getBoolean("first_time_like_others"));
            }
        }
        // voice_introduction_url is a nullable String, so JSON null goes to the setter's row.c
        // branch instead of throwing.
        if (json.has("voice_introduction_url")) {
            if (json.isNull("voice_introduction_url")) {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$voice_introduction_url(null);
            } else {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$voice_introduction_url((String) json.getString("voice_introduction_url"));
            }
        }
        // Same as unlock_degree: null is refused, and a number is narrowed from double to float.
        if (json.has("voice_introduction_duration")) {
            if (json.isNull("voice_introduction_duration")) {
                throw new IllegalArgumentException("Trying to set non-nullable field voice_introduction_duration to null.");
            } else {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$voice_introduction_duration((float) json.getDouble("voice_introduction_duration"));
            }
        }
        if (json.has("common_rate")) {
            if (json.isNull("common_rate")) {
                throw new IllegalArgumentException("Trying to set non-nullable field common_rate to null.");
            } else {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$common_rate((float) json.getDouble("common_rate"));
            }
        }
        if (json.has("views_common_rate")) {
            if (json.isNull("views_common_rate")) {
                throw new IllegalArgumentException("Trying to set non-nullable field views_common_rate to null.");
            } else {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$views_common_rate((float) json.getDouble("views_common_rate"));
            }
        }
        if (json.has("havenot_talk")) {
            if (json.isNull("havenot_talk")) {
                throw new IllegalArgumentException("Trying to set non-nullable field havenot_talk to null.");
            } else {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$havenot_talk((boolean) json.getBoolean("havenot_talk"));
            }
        }
        if (json.has("cartoon_url")) {
            if (json.isNull("cartoon_url")) {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$cartoon_url(null);
            } else {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$cartoon_url((String) json.getString("cartoon_url"));
            }
        }
        if (json.has("blurry_avatar_url")) {
            if (json.isNull("blurry_avatar_url")) {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$blurry_avatar_url(null);
            } else {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$blurry_avatar_url((String) json.getString("blurry_avatar_url"));
            }
        }
        if (json.has("updateVersion")) {
            if (json.isNull("updateVersion")) {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$updateVersion(null);
            } else {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$updateVersion((String) json.getString("updateVersion"));
            }
        }
        // avatarOn is the last key handled. An exception from any earlier key leaves obj with the
        // writes made before it, because nothing here undoes them.
        if (json.has("avatarOn")) {
            if (json.isNull("avatarOn")) {
                throw new IllegalArgumentException("Trying to set non-nullable field avatarOn to null.");
            } else {
                ((RealmUserBaseRealmProxyInterface) obj).realmSet$avatarOn((boolean) json.getBoolean("avatarOn"));
            }
        }
        // Given the casts above, the result is a RealmUserBaseRealmProxy, either wrapping a
        // matched row or returned by realm.a.
        return obj;
    }

    /**
     * Reads one JSON object from reader into a new object created by realm.a with no key, handling
     * names in the order the stream gives them. There is no update path and no primary-key lookup:
     * every call creates, and id arrives later through realmSet$id when the "id" name is read.
     * Unknown names are skipped with skipValue so the reader stays in step.
     */
    @SuppressWarnings("cast")
    public static RealmUserBase createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Created before any input is read, so JSON that fails partway still leaves this object
        // created and partly filled.
        RealmUserBase obj = realm.a(RealmUserBase.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                // The type is peeked before anything is consumed. A NULL token is consumed with
                // skipValue so the reader moves past it; for id, realmSet$id(null) then throws.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$id(null);
                } else {
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$id((String) reader.nextString());
                }
            } else if (name.equals("avatar")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$avatar(null);
                } else {
                    // Array elements are read by RealmAvatarRealmProxy.createUsingJsonStream on
                    // the same reader, and each result goes to the list's a() in stream order.
                    // Each call must consume exactly one element for the hasNext loop and endArray
                    // to line up.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        RealmAvatar item = RealmAvatarRealmProxy.createUsingJsonStream(realm, reader);
                        ((RealmUserBaseRealmProxyInterface) obj).realmGet$avatar().a(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("smallAvatar")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$smallAvatar(null);
                } else {
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$smallAvatar((String) reader.nextString());
                }
            } else if (name.equals("faceStatus")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$faceStatus(null);
                } else {
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$faceStatus((String) reader.nextString());
                }
            } else if (name.equals("nickName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$nickName(null);
                } else {
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$nickName((String) reader.nextString());
                }
            } else if (name.equals("wechatNickName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$wechatNickName(null);
                } else {
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$wechatNickName((String) reader.nextString());
                }
            } else if (name.equals("birthday")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$birthday(null);
                } else {
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$birthday((String) reader.nextString());
                }
            } else if (name.equals("occupation")) {
                // A primitive null is consumed first and then rejected, so the reader is already
                // past the null when IllegalArgumentException propagates.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field occupation to null.");
                } else {
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$occupation((int) reader.nextInt());
                }
            } else if (name.equals("gender")) {
                // Unlike getInt in the JSONObject path, nextInt throws NumberFormatException for a
                // value such as 7.9 that is not an exact int; a quoted "7" is accepted.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field gender to null.");
                } else {
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$gender((int) reader.nextInt());
                }
            } else if (name.equals("motto")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$motto(null);
                } else {
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$motto((String) reader.nextString());
                }
            } else if (name.equals("rongCloudId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$rongCloudId(null);
                } else {
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$rongCloudId((String) reader.nextString());
                }
            } else if (name.equals("distance")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$distance(null);
                } else {
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$distance((String) reader.nextString());
                }
            } else if (name.equals("location_str")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$location_str(null);
                } else {
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$location_str((String) reader.nextString());
                }
            } else if (name.equals("similarity")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$similarity(null);
                } else {
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$similarity((String) reader.nextString());
                }
            } else if (name.equals("rugu_helper")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field rugu_helper to null.");
                } else {
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$rugu_helper((boolean) reader.nextBoolean());
                }
            } else if (name.equals("selected_blind_date")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field selected_blind_date to null.");
                } else {
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$selected_blind_date((boolean) reader.nextBoolean());
                }
            } else if (name.equals("can_see_unlock_avatar")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field can_see_unlock_avatar to null.");
                } else {
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$can_see_unlock_avatar((boolean) reader.nextBoolean());
                }
            } else if (name.equals("unlock_degree")) {
                // nextDouble also accepts a quoted numeric string; the float cast then narrows the
                // value as in the JSONObject path.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field unlock_degree to null.");
                } else {
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$unlock_degree((float) reader.nextDouble());
                }
            } else if (name.equals("same_question_count")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field same_question_count to null.");
                } else {
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$same_question_count((int) reader.nextInt());
                }
            } else if (name.equals("same_option_count")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field same_option_count to null.");
                } else {
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$same_option_count((int) reader.nextInt());
                }
            } else if (name.equals("is_hiden")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field is_hiden to null.");
                } else {
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$is_hiden((boolean) reader.nextBoolean());
                }
            } else if (name.equals("other_is_hidden")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field other_is_hidden to null.");
                } else {
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$other_is_hidden((boolean) reader.nextBoolean());
                }
            } else if (name.equals("uninterest_it")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field uninterest_it to null.");
                } else {
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$uninterest_it((boolean) reader.nextBoolean());
                }
            } else if (name.equals("last_test_from_sync")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field last_test_from_sync to null.");
                } else {
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$last_test_from_sync((boolean) reader.nextBoolean());
                }
            } else if (name.equals("last_test_outdated")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field last_test_outdated to null.");
                } else {
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$last_test_outdated((boolean) reader.nextBoolean());
                }
            } else if (name.equals("last_visited_at")) {
                // nextLong rejects a value with a fractional part instead of truncating it, so 1.5
                // throws here while getLong in the JSONObject path would store 1.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field last_visited_at to null.");
                } else {
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$last_visited_at((long) reader.nextLong());
                }
            } else if (name.equals("like_it")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field like_it to null.");
                } else {
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$like_it((boolean) reader.nextBoolean());
                }
            } else if (name.equals("first_time_like_others")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field first_time_like_others to null.");
                } else {
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$first_time_like_others((boolean) reader.nextBoolean());
                }
            } else if (name.equals("voice_introduction_url")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$voice_introduction_url(null);
                } else {
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$voice_introduction_url((String) reader.nextString());
                }
            } else if (name.equals("voice_introduction_duration")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field voice_introduction_duration to null.");
                } else {
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$voice_introduction_duration((float) reader.nextDouble());
                }
            } else if (name.equals("common_rate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field common_rate to null.");
                } else {
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$common_rate((float) reader.nextDouble());
                }
            } else if (name.equals("views_common_rate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field views_common_rate to null.");
                } else {
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$views_common_rate((float) reader.nextDouble());
                }
            } else if (name.equals("havenot_talk")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field havenot_talk to null.");
                } else {
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$havenot_talk((boolean) reader.nextBoolean());
                }
            } else if (name.equals("cartoon_url")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$cartoon_url(null);
                } else {
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$cartoon_url((String) reader.nextString());
                }
            } else if (name.equals("blurry_avatar_url")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$blurry_avatar_url(null);
                } else {
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$blurry_avatar_url((String) reader.nextString());
                }
            } else if (name.equals("updateVersion")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$updateVersion(null);
                } else {
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$updateVersion((String) reader.nextString());
                }
            } else if (name.equals("avatarOn")) {
                // Last known name. A null here is consumed and then rejected like every other
                // primitive null.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field avatarOn to null.");
                } else {
                    ((RealmUserBaseRealmProxyInterface) obj).realmSet$avatarOn((boolean) reader.nextBoolean());
                }
            } else {
                // Names not in the list are skipped whole, including nested objects or arrays, so
                // extra keys do not break parsing.
                reader.skipValue();
            }
        }
        // Closes the object; obj is returned only after the whole object has been read.
        reader.endObject();
        return obj;
    }

    /**
     * Returns a managed RealmUserBase in realm that matches object. Objects from a realm with a
     * different c_3 are refused, and objects already in a realm whose f() equals this realm's f()
     * are returned unchanged. Otherwise, with update true, the id selects an existing row to
     * overwrite through update(); if there is none, or update is false, copy() makes a new row.
     * cache maps source objects to their managed results, so an avatar shared by several sources
     * is copied once.
     */
    public static RealmUserBase copyOrUpdate(Realm realm, RealmUserBase object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // Only checked when object already has a realm. An object whose realm is null skips both
        // this test and the next.
        if (object.realm != null && object.realm.c_3 != realm.c_3) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // Equal f() strings mean the object is returned as is, with none of its fields rewritten,
        // even when update is true.
        if (object.realm != null && object.realm.f().equals(realm.f())) {
            return object;
        }
        RealmUserBase realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.d(RealmUserBase.class);
            long pkColumnIndex = table.e();
            // When update is requested, a null id is refused before the lookup. Without update, a
            // null id reaches copy(), where realm.a receives it.
            if (((RealmUserBaseRealmProxyInterface) object).realmGet$id() == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            long rowIndex = table.a(pkColumnIndex, ((RealmUserBaseRealmProxyInterface) object).realmGet$id());
            if (rowIndex != -1L) {
                realmObject = new RealmUserBaseRealmProxy(realm.g.a(RealmUserBase.class));
                realmObject.realm = realm;
                realmObject.row = table.i(rowIndex);
                // Cached before update() runs, so any later lookup of object in cache during this
                // call finds this proxy.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // No matching row, so the call falls back to copy(), which still receives the
                // caller's update flag; nested avatars may therefore still be updated by key.
                canUpdate = false;
            }
        }
        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new row keyed by newObject's id and copies every field into it. The result is put
     * in cache before the avatars are copied, so a nested copyOrUpdate that meets newObject again
     * reuses it instead of creating a second row. Avatars already in cache are linked directly;
     * the others go through RealmAvatarRealmProxy.copyOrUpdate with the same update flag.
     */
    public static RealmUserBase copy(Realm realm, RealmUserBase newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        RealmUserBase realmObject = realm.a(RealmUserBase.class, ((RealmUserBaseRealmProxyInterface) newObject).realmGet$id());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$id(((RealmUserBaseRealmProxyInterface) newObject).realmGet$id());
        // A null source list leaves the new row's list as realm.a created it; an empty one adds
        // nothing.
        RealmList<RealmAvatar> avatarList = ((RealmUserBaseRealmProxyInterface) newObject).realmGet$avatar();
        if (avatarList != null) {
            RealmList<RealmAvatar> avatarRealmList = ((RealmUserBaseRealmProxyInterface) realmObject).realmGet$avatar();
            for (int i = 0; i < avatarList.size(); i++) {
                // b is called with each index from 0 to size minus one, and again with the same
                // index in the else branch below.
                RealmAvatar avatarItem = avatarList.b(i);
                // Looked up by source object, so an avatar already copied earlier in this call,
                // for example one shared by two users, is linked to the same managed object.
                RealmAvatar cacheavatar = (RealmAvatar) cache.get(avatarItem);
                if (cacheavatar != null) {
                    avatarRealmList.a(cacheavatar);
                } else {
                    avatarRealmList.a(RealmAvatarRealmProxy.copyOrUpdate(realm, avatarList.b(i), update, cache));
                }
            }
        }
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$smallAvatar(((RealmUserBaseRealmProxyInterface) newObject).realmGet$smallAvatar());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$faceStatus(((RealmUserBaseRealmProxyInterface) newObject).realmGet$faceStatus());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$nickName(((RealmUserBaseRealmProxyInterface) newObject).realmGet$nickName());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$wechatNickName(((RealmUserBaseRealmProxyInterface) newObject).realmGet$wechatNickName());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$birthday(((RealmUserBaseRealmProxyInterface) newObject).realmGet$birthday());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$occupation(((RealmUserBaseRealmProxyInterface) newObject).realmGet$occupation());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$gender(((RealmUserBaseRealmProxyInterface) newObject).realmGet$gender());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$motto(((RealmUserBaseRealmProxyInterface) newObject).realmGet$motto());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$rongCloudId(((RealmUserBaseRealmProxyInterface) newObject).realmGet$rongCloudId());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$distance(((RealmUserBaseRealmProxyInterface) newObject).realmGet$distance());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$location_str(((RealmUserBaseRealmProxyInterface) newObject).realmGet$location_str());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$similarity(((RealmUserBaseRealmProxyInterface) newObject).realmGet$similarity());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$rugu_helper(((RealmUserBaseRealmProxyInterface) newObject).realmGet$rugu_helper());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$selected_blind_date(((RealmUserBaseRealmProxyInterface) newObject).realmGet$selected_blind_date());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$can_see_unlock_avatar(((RealmUserBaseRealmProxyInterface) newObject).realmGet$can_see_unlock_avatar());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$unlock_degree(((RealmUserBaseRealmProxyInterface) newObject).realmGet$unlock_degree());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$same_question_count(((RealmUserBaseRealmProxyInterface) newObject).realmGet$same_question_count());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$same_option_count(((RealmUserBaseRealmProxyInterface) newObject).realmGet$same_option_count());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$is_hiden(((RealmUserBaseRealmProxyInterface) newObject).realmGet$is_hiden());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$other_is_hidden(((RealmUserBaseRealmProxyInterface) newObject).realmGet$other_is_hidden());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$uninterest_it(((RealmUserBaseRealmProxyInterface) newObject).realmGet$uninterest_it());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$last_test_from_sync(((RealmUserBaseRealmProxyInterface) newObject).realmGet$last_test_from_sync());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$last_test_outdated(((RealmUserBaseRealmProxyInterface) newObject).realmGet$last_test_outdated());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$last_visited_at(((RealmUserBaseRealmProxyInterface) newObject).realmGet$last_visited_at());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$like_it(((RealmUserBaseRealmProxyInterface) newObject).realmGet$like_it());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$first_time_like_others(((RealmUserBaseRealmProxyInterface) newObject).realmGet$first_time_like_others());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$voice_introduction_url(((RealmUserBaseRealmProxyInterface) newObject).realmGet$voice_introduction_url());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$voice_introduction_duration(((RealmUserBaseRealmProxyInterface) newObject).realmGet$voice_introduction_duration());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$common_rate(((RealmUserBaseRealmProxyInterface) newObject).realmGet$common_rate());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$views_common_rate(((RealmUserBaseRealmProxyInterface) newObject).realmGet$views_common_rate());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$havenot_talk(((RealmUserBaseRealmProxyInterface) newObject).realmGet$havenot_talk());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$cartoon_url(((RealmUserBaseRealmProxyInterface) newObject).realmGet$cartoon_url());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$blurry_avatar_url(((RealmUserBaseRealmProxyInterface) newObject).realmGet$blurry_avatar_url());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$updateVersion(((RealmUserBaseRealmProxyInterface) newObject).realmGet$updateVersion());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$avatarOn(((RealmUserBaseRealmProxyInterface) newObject).realmGet$avatarOn());
        // id is set first, then the list, then the scalars in declaration order. A null String in
        // the source reaches the nullable setters and takes their row.c branch.
        return realmObject;
    }

    /**
     * Builds a plain RealmUserBase holding the values of a managed one, following avatar links
     * down to maxDepth. cache maps each managed object to a CacheData whose field a holds a depth
     * and whose field b holds the copy, so an object reached twice yields one copy. When an object
     * is met again at a shallower depth, its copy is reused but refilled, so links cut off earlier
     * are now followed.
     */
    public static RealmUserBase createDetachedCopy(RealmUserBase realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        // Past the depth limit, or for a null input, the result is null; for example, maxDepth -1
        // returns null at once for currentDepth 0.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmObject> cachedObject = cache.get(realmObject);
        RealmUserBase standaloneObject;
        if (cachedObject != null) {
            // A cached copy made at the same or a shallower depth is returned untouched. For
            // example, a copy cached at depth 1 and reached again at depth 2 is returned as it is.
            if (currentDepth >= cachedObject.a) {
                return (RealmUserBase) cachedObject.b;
            }
            standaloneObject = (RealmUserBase) cachedObject.b;
            // Reached at a shallower depth than before, so the recorded depth drops to
            // currentDepth and all fields below are rewritten. For example, with maxDepth 2, an
            // object first copied at depth 2 gets a null avatar; reached again at depth 1, it gets
            // its avatar list filled at depth 2.
            cachedObject.a = currentDepth;
        } else {
            standaloneObject = new RealmUserBase();
            // Cached before any field is filled, so a path of links that leads back to realmObject
            // returns this same copy instead of recursing without end.
            cache.put(realmObject, new CacheData<RealmObject>(currentDepth, standaloneObject));
        }
        ((RealmUserBaseRealmProxyInterface) standaloneObject).realmSet$id(((RealmUserBaseRealmProxyInterface) realmObject).realmGet$id());
        // At the depth limit the avatar list is set to null rather than to an empty list.
        if (currentDepth == maxDepth) {
            ((RealmUserBaseRealmProxyInterface) standaloneObject).realmSet$avatar(null);
        } else {
            RealmList<RealmAvatar> managedavatarList = ((RealmUserBaseRealmProxyInterface) realmObject).realmGet$avatar();
            RealmList<RealmAvatar> standaloneavatarList = new RealmList<RealmAvatar>();
            ((RealmUserBaseRealmProxyInterface) standaloneObject).realmSet$avatar(standaloneavatarList);
            // This branch runs only when currentDepth is less than maxDepth, so nextDepth is at
            // most maxDepth; for example, currentDepth 1 and maxDepth 3 give 2.
            int nextDepth = currentDepth + 1;
            // Size is read once. Elements are copied in list order into the new list, which was
            // attached to the copy before filling.
            int size = managedavatarList.size();
            for (int i = 0; i < size; i++) {
                RealmAvatar item = RealmAvatarRealmProxy.createDetachedCopy(managedavatarList.b(i), nextDepth, maxDepth, cache);
                standaloneavatarList.a(item);
            }
        }
        ((RealmUserBaseRealmProxyInterface) standaloneObject).realmSet$smallAvatar(((RealmUserBaseRealmProxyInterface) realmObject).realmGet$smallAvatar());
        ((RealmUserBaseRealmProxyInterface) standaloneObject).realmSet$faceStatus(((RealmUserBaseRealmProxyInterface) realmObject).realmGet$faceStatus());
        ((RealmUserBaseRealmProxyInterface) standaloneObject).realmSet$nickName(((RealmUserBaseRealmProxyInterface) realmObject).realmGet$nickName());
        ((RealmUserBaseRealmProxyInterface) standaloneObject).realmSet$wechatNickName(((RealmUserBaseRealmProxyInterface) realmObject).realmGet$wechatNickName());
        ((RealmUserBaseRealmProxyInterface) standaloneObject).realmSet$birthday(((RealmUserBaseRealmProxyInterface) realmObject).realmGet$birthday());
        ((RealmUserBaseRealmProxyInterface) standaloneObject).realmSet$occupation(((RealmUserBaseRealmProxyInterface) realmObject).realmGet$occupation());
        ((RealmUserBaseRealmProxyInterface) standaloneObject).realmSet$gender(((RealmUserBaseRealmProxyInterface) realmObject).realmGet$gender());
        ((RealmUserBaseRealmProxyInterface) standaloneObject).realmSet$motto(((RealmUserBaseRealmProxyInterface) realmObject).realmGet$motto());
        ((RealmUserBaseRealmProxyInterface) standaloneObject).realmSet$rongCloudId(((RealmUserBaseRealmProxyInterface) realmObject).realmGet$rongCloudId());
        ((RealmUserBaseRealmProxyInterface) standaloneObject).realmSet$distance(((RealmUserBaseRealmProxyInterface) realmObject).realmGet$distance());
        ((RealmUserBaseRealmProxyInterface) standaloneObject).realmSet$location_str(((RealmUserBaseRealmProxyInterface) realmObject).realmGet$location_str());
        ((RealmUserBaseRealmProxyInterface) standaloneObject).realmSet$similarity(((RealmUserBaseRealmProxyInterface) realmObject).realmGet$similarity());
        ((RealmUserBaseRealmProxyInterface) standaloneObject).realmSet$rugu_helper(((RealmUserBaseRealmProxyInterface) realmObject).realmGet$rugu_helper());
        ((RealmUserBaseRealmProxyInterface) standaloneObject).realmSet$selected_blind_date(((RealmUserBaseRealmProxyInterface) realmObject).realmGet$selected_blind_date());
        ((RealmUserBaseRealmProxyInterface) standaloneObject).realmSet$can_see_unlock_avatar(((RealmUserBaseRealmProxyInterface) realmObject).realmGet$can_see_unlock_avatar());
        ((RealmUserBaseRealmProxyInterface) standaloneObject).realmSet$unlock_degree(((RealmUserBaseRealmProxyInterface) realmObject).realmGet$unlock_degree());
        ((RealmUserBaseRealmProxyInterface) standaloneObject).realmSet$same_question_count(((RealmUserBaseRealmProxyInterface) realmObject).realmGet$same_question_count());
        ((RealmUserBaseRealmProxyInterface) standaloneObject).realmSet$same_option_count(((RealmUserBaseRealmProxyInterface) realmObject).realmGet$same_option_count());
        ((RealmUserBaseRealmProxyInterface) standaloneObject).realmSet$is_hiden(((RealmUserBaseRealmProxyInterface) realmObject).realmGet$is_hiden());
        ((RealmUserBaseRealmProxyInterface) standaloneObject).realmSet$other_is_hidden(((RealmUserBaseRealmProxyInterface) realmObject).realmGet$other_is_hidden());
        ((RealmUserBaseRealmProxyInterface) standaloneObject).realmSet$uninterest_it(((RealmUserBaseRealmProxyInterface) realmObject).realmGet$uninterest_it());
        ((RealmUserBaseRealmProxyInterface) standaloneObject).realmSet$last_test_from_sync(((RealmUserBaseRealmProxyInterface) realmObject).realmGet$last_test_from_sync());
        ((RealmUserBaseRealmProxyInterface) standaloneObject).realmSet$last_test_outdated(((RealmUserBaseRealmProxyInterface) realmObject).realmGet$last_test_outdated());
        ((RealmUserBaseRealmProxyInterface) standaloneObject).realmSet$last_visited_at(((RealmUserBaseRealmProxyInterface) realmObject).realmGet$last_visited_at());
        ((RealmUserBaseRealmProxyInterface) standaloneObject).realmSet$like_it(((RealmUserBaseRealmProxyInterface) realmObject).realmGet$like_it());
        ((RealmUserBaseRealmProxyInterface) standaloneObject).realmSet$first_time_like_others(((RealmUserBaseRealmProxyInterface) realmObject).realmGet$first_time_like_others());
        ((RealmUserBaseRealmProxyInterface) standaloneObject).realmSet$voice_introduction_url(((RealmUserBaseRealmProxyInterface) realmObject).realmGet$voice_introduction_url());
        ((RealmUserBaseRealmProxyInterface) standaloneObject).realmSet$voice_introduction_duration(((RealmUserBaseRealmProxyInterface) realmObject).realmGet$voice_introduction_duration());
        ((RealmUserBaseRealmProxyInterface) standaloneObject).realmSet$common_rate(((RealmUserBaseRealmProxyInterface) realmObject).realmGet$common_rate());
        ((RealmUserBaseRealmProxyInterface) standaloneObject).realmSet$views_common_rate(((RealmUserBaseRealmProxyInterface) realmObject).realmGet$views_common_rate());
        ((RealmUserBaseRealmProxyInterface) standaloneObject).realmSet$havenot_talk(((RealmUserBaseRealmProxyInterface) realmObject).realmGet$havenot_talk());
        ((RealmUserBaseRealmProxyInterface) standaloneObject).realmSet$cartoon_url(((RealmUserBaseRealmProxyInterface) realmObject).realmGet$cartoon_url());
        ((RealmUserBaseRealmProxyInterface) standaloneObject).realmSet$blurry_avatar_url(((RealmUserBaseRealmProxyInterface) realmObject).realmGet$blurry_avatar_url());
        ((RealmUserBaseRealmProxyInterface) standaloneObject).realmSet$updateVersion(((RealmUserBaseRealmProxyInterface) realmObject).realmGet$updateVersion());
        ((RealmUserBaseRealmProxyInterface) standaloneObject).realmSet$avatarOn(((RealmUserBaseRealmProxyInterface) realmObject).realmGet$avatarOn());
        // Returns either the copy created here or the cached one being refilled at a shallower
        // depth.
        return standaloneObject;
    }

    /**
     * Overwrites an existing managed row with newObject's values: the avatar list is cleared and
     * rebuilt, then each scalar except id is copied. id is skipped because copyOrUpdate found the
     * row by that id. Nested avatars go through RealmAvatarRealmProxy.copyOrUpdate with update
     * forced to true.
     */
    static RealmUserBase update(Realm realm, RealmUserBase realmObject, RealmUserBase newObject, Map<RealmObject, RealmObjectProxy> cache) {
        RealmList<RealmAvatar> avatarList = ((RealmUserBaseRealmProxyInterface) newObject).realmGet$avatar();
        RealmList<RealmAvatar> avatarRealmList = ((RealmUserBaseRealmProxyInterface) realmObject).realmGet$avatar();
        // Cleared before the null test, so a source with a null avatar list leaves this row with
        // no avatars, unlike copy(), where a null list leaves the new row's list alone.
        avatarRealmList.clear();
        if (avatarList != null) {
            for (int i = 0; i < avatarList.size(); i++) {
                RealmAvatar avatarItem = avatarList.b(i);
                RealmAvatar cacheavatar = (RealmAvatar) cache.get(avatarItem);
                if (cacheavatar != null) {
                    avatarRealmList.a(cacheavatar);
                } else {
                    // true is passed regardless of anything else, since this method runs only when
                    // copyOrUpdate was asked to update.
                    avatarRealmList.a(RealmAvatarRealmProxy.copyOrUpdate(realm, avatarList.b(i), true, cache));
                }
            }
        }
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$smallAvatar(((RealmUserBaseRealmProxyInterface) newObject).realmGet$smallAvatar());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$faceStatus(((RealmUserBaseRealmProxyInterface) newObject).realmGet$faceStatus());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$nickName(((RealmUserBaseRealmProxyInterface) newObject).realmGet$nickName());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$wechatNickName(((RealmUserBaseRealmProxyInterface) newObject).realmGet$wechatNickName());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$birthday(((RealmUserBaseRealmProxyInterface) newObject).realmGet$birthday());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$occupation(((RealmUserBaseRealmProxyInterface) newObject).realmGet$occupation());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$gender(((RealmUserBaseRealmProxyInterface) newObject).realmGet$gender());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$motto(((RealmUserBaseRealmProxyInterface) newObject).realmGet$motto());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$rongCloudId(((RealmUserBaseRealmProxyInterface) newObject).realmGet$rongCloudId());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$distance(((RealmUserBaseRealmProxyInterface) newObject).realmGet$distance());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$location_str(((RealmUserBaseRealmProxyInterface) newObject).realmGet$location_str());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$similarity(((RealmUserBaseRealmProxyInterface) newObject).realmGet$similarity());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$rugu_helper(((RealmUserBaseRealmProxyInterface) newObject).realmGet$rugu_helper());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$selected_blind_date(((RealmUserBaseRealmProxyInterface) newObject).realmGet$selected_blind_date());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$can_see_unlock_avatar(((RealmUserBaseRealmProxyInterface) newObject).realmGet$can_see_unlock_avatar());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$unlock_degree(((RealmUserBaseRealmProxyInterface) newObject).realmGet$unlock_degree());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$same_question_count(((RealmUserBaseRealmProxyInterface) newObject).realmGet$same_question_count());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$same_option_count(((RealmUserBaseRealmProxyInterface) newObject).realmGet$same_option_count());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$is_hiden(((RealmUserBaseRealmProxyInterface) newObject).realmGet$is_hiden());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$other_is_hidden(((RealmUserBaseRealmProxyInterface) newObject).realmGet$other_is_hidden());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$uninterest_it(((RealmUserBaseRealmProxyInterface) newObject).realmGet$uninterest_it());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$last_test_from_sync(((RealmUserBaseRealmProxyInterface) newObject).realmGet$last_test_from_sync());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$last_test_outdated(((RealmUserBaseRealmProxyInterface) newObject).realmGet$last_test_outdated());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$last_visited_at(((RealmUserBaseRealmProxyInterface) newObject).realmGet$last_visited_at());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$like_it(((RealmUserBaseRealmProxyInterface) newObject).realmGet$like_it());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$first_time_like_others(((RealmUserBaseRealmProxyInterface) newObject).realmGet$first_time_like_others());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$voice_introduction_url(((RealmUserBaseRealmProxyInterface) newObject).realmGet$voice_introduction_url());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$voice_introduction_duration(((RealmUserBaseRealmProxyInterface) newObject).realmGet$voice_introduction_duration());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$common_rate(((RealmUserBaseRealmProxyInterface) newObject).realmGet$common_rate());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$views_common_rate(((RealmUserBaseRealmProxyInterface) newObject).realmGet$views_common_rate());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$havenot_talk(((RealmUserBaseRealmProxyInterface) newObject).realmGet$havenot_talk());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$cartoon_url(((RealmUserBaseRealmProxyInterface) newObject).realmGet$cartoon_url());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$blurry_avatar_url(((RealmUserBaseRealmProxyInterface) newObject).realmGet$blurry_avatar_url());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$updateVersion(((RealmUserBaseRealmProxyInterface) newObject).realmGet$updateVersion());
        ((RealmUserBaseRealmProxyInterface) realmObject).realmSet$avatarOn(((RealmUserBaseRealmProxyInterface) newObject).realmGet$avatarOn());
        // Returns the same proxy that copyOrUpdate built and cached before calling this method.
        return realmObject;
    }

    /**
     * Hashes the same three inputs that equals compares: realmName from realm.f(), tableName from
     * k() of row.b(), and rowIndex from row.c(). Field values play no part, so the hash changes
     * only if one of those three does.
     */
    @Override
    public int hashCode() {
        String realmName = realm.f();
        String tableName = row.b().k();
        long rowIndex = row.c();

        // The usual 17-and-31 fold; a null string contributes 0.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into 32 bits by XOR of its two halves: index 5 gives 5, index
        // 4294967296 gives 1, and 4294967297 gives 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass equality, so a plain RealmUserBase or any other class is never equal to a
        // proxy, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        RealmUserBaseRealmProxy aRealmUserBase = (RealmUserBaseRealmProxy)o;

        String path = realm.f();
        String otherPath = aRealmUserBase.realm.f();
        // Null-safe comparison: two nulls count as equal, and one null against a string counts as
        // unequal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.b().k();
        String otherTableName = aRealmUserBase.row.b().k();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Row indexes are compared as longs, after both string comparisons have passed.
        if (row.c() != aRealmUserBase.row.c()) {
            return false;
        }
        return true;
    }
}
