/*
 * Maps the RealmGroupUserInfo model onto an eleven-column table of strings keyed by db_key, and
 * moves values between that table, JSON input and plain objects. initTable creates the table, and
 * validateTable checks an existing one and returns the ColumnIndices that a proxy reads its column
 * positions from. Each realmGet$/realmSet$ pair calls realm.e() and then works through the
 * inherited row field. The JSON readers and the copy, update and createDetachedCopy helpers all
 * move values field by field through these accessors, and copyOrUpdate chooses between updating a
 * row found by db_key and copying into a new object. equals and hashCode identify an instance by
 * three values read from realm and row, not by field contents.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.eldavik.im.db.RealmGroupUserInfo;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance stands for one stored row, and its accessors work through the inherited realm and
 * row fields. The static methods create, check and fill tables and objects for the
 * RealmGroupUserInfo class.
 */
public class RealmGroupUserInfoRealmProxy extends  RealmGroupUserInfo
    implements RealmObjectProxy, RealmGroupUserInfoRealmProxyInterface {

    /**
     * Column positions for one table, resolved once in the constructor and then read by every
     * accessor of a proxy built with it.
     */
    static final class ColumnIndices extends ColumnInfo {

        /**
         * Positions are kept as long values, one per column, in FIELD_NAMES order. Each accessor
         * below uses exactly one of them.
         */
        public final long dbKeyIndex;
        public final long idIndex;
        public final long roleIndex;
        public final long nickNameIndex;
        public final long genderIndex;
        public final long rongyunIdIndex;
        public final long birthdayIndex;
        public final long avatarUrlIndex;
        public final long cpMateNumberIndex;
        public final long groupIdIndex;
        public final long groupNickNameIndex;

        /**
         * Each position comes from a(path, table, class name, column name) and is stored twice: in
         * its named field for the accessors, and in indicesMap under the column name. The class
         * name argument is RealmGroupUserInfo in every call, and the column names match
         * FIELD_NAMES entry for entry.
         */
        ColumnIndices(String path, Table table) {
            // Sized for the 11 columns this constructor fills.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(11);
            this.dbKeyIndex = a(path, table, "RealmGroupUserInfo", "db_key");
            indicesMap.put("db_key", this.dbKeyIndex);
            this.idIndex = a(path, table, "RealmGroupUserInfo", "id");
            indicesMap.put("id", this.idIndex);
            this.roleIndex = a(path, table, "RealmGroupUserInfo", "role");
            indicesMap.put("role", this.roleIndex);
            this.nickNameIndex = a(path, table, "RealmGroupUserInfo", "nick_name");
            indicesMap.put("nick_name", this.nickNameIndex);
            this.genderIndex = a(path, table, "RealmGroupUserInfo", "gender");
            indicesMap.put("gender", this.genderIndex);
            this.rongyunIdIndex = a(path, table, "RealmGroupUserInfo", "rongyun_id");
            indicesMap.put("rongyun_id", this.rongyunIdIndex);
            this.birthdayIndex = a(path, table, "RealmGroupUserInfo", "birthday");
            indicesMap.put("birthday", this.birthdayIndex);
            this.avatarUrlIndex = a(path, table, "RealmGroupUserInfo", "avatar_url");
            indicesMap.put("avatar_url", this.avatarUrlIndex);
            this.cpMateNumberIndex = a(path, table, "RealmGroupUserInfo", "cp_mate_number");
            indicesMap.put("cp_mate_number", this.cpMateNumberIndex);
            this.groupIdIndex = a(path, table, "RealmGroupUserInfo", "group_id");
            indicesMap.put("group_id", this.groupIdIndex);
            this.groupNickNameIndex = a(path, table, "RealmGroupUserInfo", "group_nick_name");
            indicesMap.put("group_nick_name", this.groupNickNameIndex);

            // The map is handed on only after all eleven entries are in, so it is complete at that
            // point.
            a(indicesMap);
        }
    }

    /**
     * Set once by the constructor. Every realmGet$/realmSet$ call takes its column position from
     * here.
     */
    private final ColumnIndices columnInfo;

    /**
     * Holds the same eleven column names, in the same order, that initTable creates and
     * ColumnIndices resolves. It is wrapped unmodifiable, so callers of getFieldNames get
     * UnsupportedOperationException if they try to change it.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("db_key");
        fieldNames.add("id");
        fieldNames.add("role");
        fieldNames.add("nick_name");
        fieldNames.add("gender");
        fieldNames.add("rongyun_id");
        fieldNames.add("birthday");
        fieldNames.add("avatar_url");
        fieldNames.add("cp_mate_number");
        fieldNames.add("group_id");
        fieldNames.add("group_nick_name");
        // The wrapped view is stored, not the ArrayList, and the ArrayList itself is reachable
        // nowhere else after this block.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The cast means a ColumnInfo that is not a ColumnIndices fails here with ClassCastException,
     * before any accessor runs. realm and row are not set here; createOrUpdateUsingJsonObject and
     * copyOrUpdate assign both right after construction.
     */
    RealmGroupUserInfoRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (ColumnIndices) columnInfo;
    }

    /**
     * Like every accessor in this class, it calls realm.e() first and then uses row, so realm and
     * row must both be set before any get or set call.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$db_key() {
        realm.e();
        return (java.lang.String) row.k(columnInfo.dbKeyIndex);
    }

    /**
     * db_key is the only field whose setter refuses null. The check runs after realm.e() but
     * before the row is touched, so a rejected call leaves the stored key unchanged.
     */
    @Override
    public void realmSet$db_key(String value) {
        realm.e();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field db_key to null.");
        }
        row.a(columnInfo.dbKeyIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$id() {
        realm.e();
        return (java.lang.String) row.k(columnInfo.idIndex);
    }

    /**
     * Null does not go through the two-argument row.a call; instead it is sent to row.c with only
     * the column position. The nine setters after this one use the same split.
     */
    @Override
    public void realmSet$id(String value) {
        realm.e();
        if (value == null) {
            row.c(columnInfo.idIndex);
            return;
        }
        row.a(columnInfo.idIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$role() {
        realm.e();
        return (java.lang.String) row.k(columnInfo.roleIndex);
    }

    @Override
    public void realmSet$role(String value) {
        realm.e();
        if (value == null) {
            row.c(columnInfo.roleIndex);
            return;
        }
        row.a(columnInfo.roleIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$nick_name() {
        realm.e();
        return (java.lang.String) row.k(columnInfo.nickNameIndex);
    }

    @Override
    public void realmSet$nick_name(String value) {
        realm.e();
        if (value == null) {
            row.c(columnInfo.nickNameIndex);
            return;
        }
        row.a(columnInfo.nickNameIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$gender() {
        realm.e();
        return (java.lang.String) row.k(columnInfo.genderIndex);
    }

    @Override
    public void realmSet$gender(String value) {
        realm.e();
        if (value == null) {
            row.c(columnInfo.genderIndex);
            return;
        }
        row.a(columnInfo.genderIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$rongyun_id() {
        realm.e();
        return (java.lang.String) row.k(columnInfo.rongyunIdIndex);
    }

    @Override
    public void realmSet$rongyun_id(String value) {
        realm.e();
        if (value == null) {
            row.c(columnInfo.rongyunIdIndex);
            return;
        }
        row.a(columnInfo.rongyunIdIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$birthday() {
        realm.e();
        return (java.lang.String) row.k(columnInfo.birthdayIndex);
    }

    @Override
    public void realmSet$birthday(String value) {
        realm.e();
        if (value == null) {
            row.c(columnInfo.birthdayIndex);
            return;
        }
        row.a(columnInfo.birthdayIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$avatar_url() {
        realm.e();
        return (java.lang.String) row.k(columnInfo.avatarUrlIndex);
    }

    @Override
    public void realmSet$avatar_url(String value) {
        realm.e();
        if (value == null) {
            row.c(columnInfo.avatarUrlIndex);
            return;
        }
        row.a(columnInfo.avatarUrlIndex, value);
    }

    /**
     * Kept as a string like every other field here; validateTable checks this column as STRING.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$cp_mate_number() {
        realm.e();
        return (java.lang.String) row.k(columnInfo.cpMateNumberIndex);
    }

    @Override
    public void realmSet$cp_mate_number(String value) {
        realm.e();
        if (value == null) {
            row.c(columnInfo.cpMateNumberIndex);
            return;
        }
        row.a(columnInfo.cpMateNumberIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$group_id() {
        realm.e();
        return (java.lang.String) row.k(columnInfo.groupIdIndex);
    }

    @Override
    public void realmSet$group_id(String value) {
        realm.e();
        if (value == null) {
            row.c(columnInfo.groupIdIndex);
            return;
        }
        row.a(columnInfo.groupIdIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$group_nick_name() {
        realm.e();
        return (java.lang.String) row.k(columnInfo.groupNickNameIndex);
    }

    @Override
    public void realmSet$group_nick_name(String value) {
        realm.e();
        if (value == null) {
            row.c(columnInfo.groupNickNameIndex);
            return;
        }
        row.a(columnInfo.groupNickNameIndex, value);
    }

    /**
     * Returns the class_RealmGroupUserInfo table and builds its eleven STRING columns only on the
     * branch where schema.a(...) returns false. Otherwise the existing table is returned as is,
     * and validateTable, not this method, checks its layout.
     */
    public static Table initTable(ImplicitTransaction schema) {
        Table table;
        if (!schema.a("class_RealmGroupUserInfo")) {
            table = schema.b("class_RealmGroupUserInfo");
            // db_key gets false as the last argument and the other ten columns get true.
            // validateTable applies the same split with table.b: a true result is rejected for
            // db_key, and a false result is rejected for every other field.
            table.a(RealmFieldType.STRING, "db_key", false);
            table.a(RealmFieldType.STRING, "id", true);
            table.a(RealmFieldType.STRING, "role", true);
            table.a(RealmFieldType.STRING, "nick_name", true);
            table.a(RealmFieldType.STRING, "gender", true);
            table.a(RealmFieldType.STRING, "rongyun_id", true);
            table.a(RealmFieldType.STRING, "birthday", true);
            table.a(RealmFieldType.STRING, "avatar_url", true);
            table.a(RealmFieldType.STRING, "cp_mate_number", true);
            table.a(RealmFieldType.STRING, "group_id", true);
            table.a(RealmFieldType.STRING, "group_nick_name", true);
            // Both steps act only on db_key, the one column that validateTable also puts through
            // the table.e() and table.n() checks.
            table.l(table.a("db_key"));
            table.b("db_key");
        } else {
            // No columns are checked on this branch.
            table = schema.b("class_RealmGroupUserInfo");
        }
        return table;
    }

    /**
     * Checks an existing table and returns its ColumnIndices. Any mismatch ends in
     * RealmMigrationNeededException at the first failing check, so one call reports only one
     * problem. For each field the checks run in this order: present, STRING, then the table.b
     * test. db_key is also checked against table.e() and table.n().
     */
    public static ColumnIndices validateTable(ImplicitTransaction schema) {
        if (!schema.a("class_RealmGroupUserInfo")) {
            throw new RealmMigrationNeededException(schema.f(), "The RealmGroupUserInfo class is missing from the schema for this Realm.");
        }
        Table table = schema.b("class_RealmGroupUserInfo");
        final long columnCount = table.c();
        // The count must be exactly 11, one per FIELD_NAMES entry. An extra column fails here even
        // when all eleven expected ones exist; 12 columns, for example, give "expected 11 but was
        // 12".
        if (columnCount != 11) {
            throw new RealmMigrationNeededException(schema.f(), "Field count does not match - expected 11 but was " + columnCount);
        }
        // Maps each column's name from table.c(i) to its type from table.d(i), so the checks below
        // can look fields up by name. If two columns returned the same name, the later one would
        // overwrite the earlier in this map.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.c(i), table.d(i));
        }

        // Built after the count check but before the per-field checks, so its constructor runs on
        // a table with the right column count even if names or types are still wrong.
        final RealmGroupUserInfoRealmProxy.ColumnIndices columnInfo = new RealmGroupUserInfoRealmProxy.ColumnIndices(schema.f(), table);

        // Presence is tested before type, so columnTypes.get never returns null at the type check.
        if (!columnTypes.containsKey("db_key")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'db_key' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("db_key") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'String' for field 'db_key' in existing Realm file.");
        }
        // For db_key a true result fails, while for every other field a false result fails, so the
        // two kinds of field meet opposite expectations.
        if (table.b(columnInfo.dbKeyIndex)) {
            throw new RealmMigrationNeededException(schema.f(), "Field 'db_key' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'db_key' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // The position table.e() returns must equal the db_key position. copyOrUpdate and
        // createOrUpdateUsingJsonObject pass table.e() to their row lookups by db_key.
        if (table.e() != table.a("db_key")) {
            throw new RealmMigrationNeededException(schema.f(), "Primary key not defined for field 'db_key' in existing Realm file. Add @PrimaryKey.");
        }
        // The index check is the last of the five db_key checks, and only after it do the other
        // fields start.
        if (!table.n(table.a("db_key"))) {
            throw new RealmMigrationNeededException(schema.f(), "Index not defined for field 'db_key' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        // From here on, the same three checks repeat for each of the ten remaining fields in
        // FIELD_NAMES order, and each failure names its field.
        if (!columnTypes.containsKey("id")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("id") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'String' for field 'id' in existing Realm file.");
        }
        if (!table.b(columnInfo.idIndex)) {
            throw new RealmMigrationNeededException(schema.f(), "Field 'id' is required. Either set @Required to field 'id' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("role")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'role' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("role") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'String' for field 'role' in existing Realm file.");
        }
        if (!table.b(columnInfo.roleIndex)) {
            throw new RealmMigrationNeededException(schema.f(), "Field 'role' is required. Either set @Required to field 'role' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("nick_name")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'nick_name' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("nick_name") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'String' for field 'nick_name' in existing Realm file.");
        }
        if (!table.b(columnInfo.nickNameIndex)) {
            throw new RealmMigrationNeededException(schema.f(), "Field 'nick_name' is required. Either set @Required to field 'nick_name' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("gender")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'gender' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("gender") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'String' for field 'gender' in existing Realm file.");
        }
        if (!table.b(columnInfo.genderIndex)) {
            throw new RealmMigrationNeededException(schema.f(), "Field 'gender' is required. Either set @Required to field 'gender' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("rongyun_id")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'rongyun_id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("rongyun_id") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'String' for field 'rongyun_id' in existing Realm file.");
        }
        if (!table.b(columnInfo.rongyunIdIndex)) {
            throw new RealmMigrationNeededException(schema.f(), "Field 'rongyun_id' is required. Either set @Required to field 'rongyun_id' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("birthday")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'birthday' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("birthday") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'String' for field 'birthday' in existing Realm file.");
        }
        if (!table.b(columnInfo.birthdayIndex)) {
            throw new RealmMigrationNeededException(schema.f(), "Field 'birthday' is required. Either set @Required to field 'birthday' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("avatar_url")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'avatar_url' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("avatar_url") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'String' for field 'avatar_url' in existing Realm file.");
        }
        if (!table.b(columnInfo.avatarUrlIndex)) {
            throw new RealmMigrationNeededException(schema.f(), "Field 'avatar_url' is required. Either set @Required to field 'avatar_url' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("cp_mate_number")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'cp_mate_number' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("cp_mate_number") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'String' for field 'cp_mate_number' in existing Realm file.");
        }
        if (!table.b(columnInfo.cpMateNumberIndex)) {
            throw new RealmMigrationNeededException(schema.f(), "Field 'cp_mate_number' is required. Either set @Required to field 'cp_mate_number' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("group_id")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'group_id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("group_id") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'String' for field 'group_id' in existing Realm file.");
        }
        if (!table.b(columnInfo.groupIdIndex)) {
            throw new RealmMigrationNeededException(schema.f(), "Field 'group_id' is required. Either set @Required to field 'group_id' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("group_nick_name")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'group_nick_name' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("group_nick_name") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'String' for field 'group_nick_name' in existing Realm file.");
        }
        if (!table.b(columnInfo.groupNickNameIndex)) {
            throw new RealmMigrationNeededException(schema.f(), "Field 'group_nick_name' is required. Either set @Required to field 'group_nick_name' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        // Reached only when all eleven fields have passed every check above.
        return columnInfo;
    }

    /**
     * The same name that initTable and validateTable use for the table, including the class_
     * prefix.
     */
    public static String getTableName() {
        return "class_RealmGroupUserInfo";
    }

    /**
     * Returns the shared unmodifiable list itself, not a copy.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * When update is true, a non-null db_key in json is looked up first, and on a hit the existing
     * row is wrapped in a new proxy and overwritten. Otherwise the object comes from realm.a,
     * which is given the db_key when json has one. After that, each field is written only if json
     * has its key: absent keys leave the object's values as they were, and a key holding JSON null
     * sends null to the setter.
     */
    public static RealmGroupUserInfo createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        RealmGroupUserInfo obj = null;
        if (update) {
            Table table = realm.d(RealmGroupUserInfo.class);
            long pkColumnIndex = table.e();
            // -1 means no row with this primary key
            long rowIndex = -1L;
            // org.json's isNull is true both for a missing key and for an explicit null, so in
            // either case no lookup is made and rowIndex stays -1L.
            if (!json.isNull("db_key")) {
                rowIndex = table.a(pkColumnIndex, json.getString("db_key"));
            }
            // The proxy is built around the found row here. realm and row must be set before any
            // setter below runs, since every accessor goes through them.
            if (rowIndex != -1L) {
                final ColumnInfo objectSchema = realm.g.a(RealmGroupUserInfo.class);
                obj = new RealmGroupUserInfoRealmProxy(objectSchema);
                obj.realm = realm;
                obj.row = table.i(rowIndex);
            }
        }
        // Reached when update is false, when db_key is missing or null, or when the lookup found
        // no row.
        if (obj == null) {
            // Three cases: db_key present and null passes null to realm.a, db_key present with a
            // value passes that string, and db_key absent uses the one-argument realm.a.
            if (json.has("db_key")) {
                if (json.isNull("db_key")) {
                    obj = realm.a(RealmGroupUserInfo.class, null);
                } else {
                    obj = realm.a(RealmGroupUserInfo.class, json.getString("db_key"));
                }
            } else {
                obj = realm.a(RealmGroupUserInfo.class);
            }
        }
        // For db_key, an explicit JSON null reaches realmSet$db_key(null), which throws
        // IllegalArgumentException.
        if (json.has("db_key")) {
            if (json.isNull("db_key")) {
                ((RealmGroupUserInfoRealmProxyInterface) obj).realmSet$db_key(null);
            } else {
                ((RealmGroupUserInfoRealmProxyInterface) obj).realmSet$db_key((String) json.getString("db_key"));
            }
        }
        // A missing key leaves the field as the object already holds it. For example, updating a
        // found row with {db_key: k, role: a} changes only role and rewrites db_key with the value
        // it already has.
        if (json.has("id")) {
            if (json.isNull("id")) {
                ((RealmGroupUserInfoRealmProxyInterface) obj).realmSet$id(null);
            } else {
                ((RealmGroupUserInfoRealmProxyInterface) obj).realmSet$id((String) json.getString("id"));
            }
        }
        if (json.has("role")) {
            if (json.isNull("role")) {
                ((RealmGroupUserInfoRealmProxyInterface) obj).realmSet$role(null);
            } else {
                ((RealmGroupUserInfoRealmProxyInterface) obj).realmSet$role((String) json.getString("role"));
            }
        }
        if (json.has("nick_name")) {
            if (json.isNull("nick_name")) {
                ((RealmGroupUserInfoRealmProxyInterface) obj).realmSet$nick_name(null);
            } else {
                ((RealmGroupUserInfoRealmProxyInterface) obj).realmSet$nick_name((String) json.getString("nick_name"));
            }
        }
        if (json.has("gender")) {
            if (json.isNull("gender")) {
                ((RealmGroupUserInfoRealmProxyInterface) obj).realmSet$gender(null);
            } else {
                ((RealmGroupUserInfoRealmProxyInterface) obj).realmSet$gender((String) json.getString("gender"));
            }
        }
        if (json.has("rongyun_id")) {
            if (json.isNull("rongyun_id")) {
                ((RealmGroupUserInfoRealmProxyInterface) obj).realmSet$rongyun_id(null);
            } else {
                ((RealmGroupUserInfoRealmProxyInterface) obj).realmSet$rongyun_id((String) json.getString("rongyun_id"));
            }
        }
        if (json.has("birthday")) {
            if (json.isNull("birthday")) {
                ((RealmGroupUserInfoRealmProxyInterface) obj).realmSet$birthday(null);
            } else {
                ((RealmGroupUserInfoRealmProxyInterface) obj).realmSet$birthday((String) json.getString("birthday"));
            }
        }
        if (json.has("avatar_url")) {
            if (json.isNull("avatar_url")) {
                ((RealmGroupUserInfoRealmProxyInterface) obj).realmSet$avatar_url(null);
            } else {
                ((RealmGroupUserInfoRealmProxyInterface) obj).realmSet$avatar_url((String) json.getString("avatar_url"));
            }
        }
        if (json.has("cp_mate_number")) {
            if (json.isNull("cp_mate_number")) {
                ((RealmGroupUserInfoRealmProxyInterface) obj).realmSet$cp_mate_number(null);
            } else {
                ((RealmGroupUserInfoRealmProxyInterface) obj).realmSet$cp_mate_number((String) json.getString("cp_mate_number"));
            }
        }
        if (json.has("group_id")) {
            if (json.isNull("group_id")) {
                ((RealmGroupUserInfoRealmProxyInterface) obj).realmSet$group_id(null);
            } else {
                ((RealmGroupUserInfoRealmProxyInterface) obj).realmSet$group_id((String) json.getString("group_id"));
            }
        }
        if (json.has("group_nick_name")) {
            if (json.isNull("group_nick_name")) {
                ((RealmGroupUserInfoRealmProxyInterface) obj).realmSet$group_nick_name(null);
            } else {
                ((RealmGroupUserInfoRealmProxyInterface) obj).realmSet$group_nick_name((String) json.getString("group_nick_name"));
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object from the stream into an object taken from realm.a before any field is
     * read. Unlike createOrUpdateUsingJsonObject, it makes no lookup by db_key and never updates
     * an existing row.
     */
    public static RealmGroupUserInfo createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        final RealmGroupUserInfo obj = realm.a(RealmGroupUserInfo.class);
        reader.beginObject();
        // The loop runs until the object's closing brace, and keys may arrive in any order.
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("db_key")) {
                // A JSON null must be consumed with skipValue before the setter runs. If it were
                // left unread, the next nextName call would find a value instead of a name and
                // fail. For db_key the null then reaches realmSet$db_key, which throws
                // IllegalArgumentException.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmGroupUserInfoRealmProxyInterface) obj).realmSet$db_key((String) null);
                } else {
                    ((RealmGroupUserInfoRealmProxyInterface) obj).realmSet$db_key((String) reader.nextString());
                }
            } else if (name.equals("id")) {
                // Fields are applied in stream order, and a name repeated in the object is written
                // each time it appears, so the last occurrence wins.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmGroupUserInfoRealmProxyInterface) obj).realmSet$id((String) null);
                } else {
                    ((RealmGroupUserInfoRealmProxyInterface) obj).realmSet$id((String) reader.nextString());
                }
            } else if (name.equals("role")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmGroupUserInfoRealmProxyInterface) obj).realmSet$role((String) null);
                } else {
                    ((RealmGroupUserInfoRealmProxyInterface) obj).realmSet$role((String) reader.nextString());
                }
            } else if (name.equals("nick_name")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmGroupUserInfoRealmProxyInterface) obj).realmSet$nick_name((String) null);
                } else {
                    ((RealmGroupUserInfoRealmProxyInterface) obj).realmSet$nick_name((String) reader.nextString());
                }
            } else if (name.equals("gender")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmGroupUserInfoRealmProxyInterface) obj).realmSet$gender((String) null);
                } else {
                    ((RealmGroupUserInfoRealmProxyInterface) obj).realmSet$gender((String) reader.nextString());
                }
            } else if (name.equals("rongyun_id")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmGroupUserInfoRealmProxyInterface) obj).realmSet$rongyun_id((String) null);
                } else {
                    ((RealmGroupUserInfoRealmProxyInterface) obj).realmSet$rongyun_id((String) reader.nextString());
                }
            } else if (name.equals("birthday")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmGroupUserInfoRealmProxyInterface) obj).realmSet$birthday((String) null);
                } else {
                    ((RealmGroupUserInfoRealmProxyInterface) obj).realmSet$birthday((String) reader.nextString());
                }
            } else if (name.equals("avatar_url")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmGroupUserInfoRealmProxyInterface) obj).realmSet$avatar_url((String) null);
                } else {
                    ((RealmGroupUserInfoRealmProxyInterface) obj).realmSet$avatar_url((String) reader.nextString());
                }
            } else if (name.equals("cp_mate_number")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmGroupUserInfoRealmProxyInterface) obj).realmSet$cp_mate_number((String) null);
                } else {
                    ((RealmGroupUserInfoRealmProxyInterface) obj).realmSet$cp_mate_number((String) reader.nextString());
                }
            } else if (name.equals("group_id")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmGroupUserInfoRealmProxyInterface) obj).realmSet$group_id((String) null);
                } else {
                    ((RealmGroupUserInfoRealmProxyInterface) obj).realmSet$group_id((String) reader.nextString());
                }
            } else if (name.equals("group_nick_name")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmGroupUserInfoRealmProxyInterface) obj).realmSet$group_nick_name((String) null);
                } else {
                    ((RealmGroupUserInfoRealmProxyInterface) obj).realmSet$group_nick_name((String) reader.nextString());
                }
            } else {
                // Names outside the eleven fields are skipped together with their values, nested
                // objects and arrays included, so unknown keys do not stop the read.
                reader.skipValue();
            }
        }
        // Must follow the loop, so that the reader ends past this object's closing brace and is
        // positioned for whatever the caller reads next.
        reader.endObject();
        return obj;
    }

    /**
     * Returns a managed object holding object's values. An object already attached to this realm
     * comes back as it is. With update true and an existing row with the same db_key, that row is
     * overwritten through update; in every other case copy makes a new object. cache records each
     * source object against its managed result.
     */
    public static RealmGroupUserInfo copyOrUpdate(Realm realm, RealmGroupUserInfo object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // Both tests apply only when object.realm is set. An object whose realm is null skips both
        // and is then either copied or used to update.
        if (object.realm != null && object.realm.c_3 != realm.c_3) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // When both realms return equal f() values, the same object is returned and cache is left
        // unchanged.
        if (object.realm != null && object.realm.f().equals(realm.f())) {
            return object;
        }
        RealmGroupUserInfoRealmProxy realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.d(RealmGroupUserInfo.class);
            long pkColumnIndex = table.e();
            // Checked only on the update path; with update false, a null db_key goes straight to
            // copy.
            if (((RealmGroupUserInfoRealmProxyInterface) object).realmGet$db_key() == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            // A result of -1L means no row has this db_key, as in createOrUpdateUsingJsonObject.
            long rowIndex = table.a(pkColumnIndex, ((RealmGroupUserInfoRealmProxyInterface) object).realmGet$db_key());
            if (rowIndex != -1L) {
                final ColumnInfo objectSchema = realm.g.a(RealmGroupUserInfo.class);
                realmObject = new RealmGroupUserInfoRealmProxy(objectSchema);
                realmObject.realm = realm;
                realmObject.row = table.i(rowIndex);
                // The cache entry is added before update runs and maps the source object to the
                // proxy for the found row.
                cache.put(object, realmObject);
            } else {
                // No match turns the call into a plain copy, but copy still receives the caller's
                // original update flag, not canUpdate.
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
     * Gets a managed object from realm.a with the source's db_key, records it in cache under the
     * source, then copies all eleven fields through the setters, db_key included. The cast to
     * RealmObjectProxy throws ClassCastException if realm.a returns anything else.
     */
    public static RealmGroupUserInfo copy(Realm realm, RealmGroupUserInfo newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        RealmGroupUserInfo realmObject = realm.a(RealmGroupUserInfo.class, ((RealmGroupUserInfoRealmProxyInterface) newObject).realmGet$db_key());
        // Recorded before the fields are set, mapping the source object to its managed copy.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((RealmGroupUserInfoRealmProxyInterface) realmObject).realmSet$db_key(((RealmGroupUserInfoRealmProxyInterface) newObject).realmGet$db_key());
        ((RealmGroupUserInfoRealmProxyInterface) realmObject).realmSet$id(((RealmGroupUserInfoRealmProxyInterface) newObject).realmGet$id());
        ((RealmGroupUserInfoRealmProxyInterface) realmObject).realmSet$role(((RealmGroupUserInfoRealmProxyInterface) newObject).realmGet$role());
        ((RealmGroupUserInfoRealmProxyInterface) realmObject).realmSet$nick_name(((RealmGroupUserInfoRealmProxyInterface) newObject).realmGet$nick_name());
        ((RealmGroupUserInfoRealmProxyInterface) realmObject).realmSet$gender(((RealmGroupUserInfoRealmProxyInterface) newObject).realmGet$gender());
        ((RealmGroupUserInfoRealmProxyInterface) realmObject).realmSet$rongyun_id(((RealmGroupUserInfoRealmProxyInterface) newObject).realmGet$rongyun_id());
        ((RealmGroupUserInfoRealmProxyInterface) realmObject).realmSet$birthday(((RealmGroupUserInfoRealmProxyInterface) newObject).realmGet$birthday());
        ((RealmGroupUserInfoRealmProxyInterface) realmObject).realmSet$avatar_url(((RealmGroupUserInfoRealmProxyInterface) newObject).realmGet$avatar_url());
        ((RealmGroupUserInfoRealmProxyInterface) realmObject).realmSet$cp_mate_number(((RealmGroupUserInfoRealmProxyInterface) newObject).realmGet$cp_mate_number());
        ((RealmGroupUserInfoRealmProxyInterface) realmObject).realmSet$group_id(((RealmGroupUserInfoRealmProxyInterface) newObject).realmGet$group_id());
        ((RealmGroupUserInfoRealmProxyInterface) realmObject).realmSet$group_nick_name(((RealmGroupUserInfoRealmProxyInterface) newObject).realmGet$group_nick_name());
        return realmObject;
    }

    /**
     * Builds a plain RealmGroupUserInfo holding the values of a managed one. Copies recorded in
     * cache are reused, so the same source yields the same copy within one run that shares the
     * map.
     */
    public static RealmGroupUserInfo createDetachedCopy(RealmGroupUserInfo realmObject, int currentDepth, int maxDepth, Map<RealmObject, RealmObjectProxy.CacheData<RealmObject>> cache) {
        // Null input, or a depth past maxDepth, gives null; with maxDepth 0, for example, only
        // currentDepth 0 goes on.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmGroupUserInfo> cachedObject = (RealmObjectProxy.CacheData) cache.get(realmObject);
        RealmGroupUserInfo unmanagedObject;
        if (cachedObject != null) {
                        // A copy cached at a depth no deeper than this one is returned as is:
                        // cached at 0 and reached at 2, it comes back unchanged. Cached at 3 and
                        // reached at 1, it falls through, and the same copy is refilled with the
                        // entry's depth lowered to 1.
                        if (currentDepth >= cachedObject.a) {
                return cachedObject.b;
            } else {
                // The cached copy is reused rather than replaced, so anything already holding it
                // sees the refilled values.
                unmanagedObject = cachedObject.b;
                cachedObject.a = currentDepth;
            }
        } else {
            // On a first visit the new copy is cached with currentDepth before its fields are
            // filled.
            unmanagedObject = new RealmGroupUserInfo();
            cache.put(realmObject, new RealmObjectProxy.CacheData(currentDepth, unmanagedObject));
        }
        ((RealmGroupUserInfoRealmProxyInterface) unmanagedObject).realmSet$db_key(((RealmGroupUserInfoRealmProxyInterface) realmObject).realmGet$db_key());
        ((RealmGroupUserInfoRealmProxyInterface) unmanagedObject).realmSet$id(((RealmGroupUserInfoRealmProxyInterface) realmObject).realmGet$id());
        ((RealmGroupUserInfoRealmProxyInterface) unmanagedObject).realmSet$role(((RealmGroupUserInfoRealmProxyInterface) realmObject).realmGet$role());
        ((RealmGroupUserInfoRealmProxyInterface) unmanagedObject).realmSet$nick_name(((RealmGroupUserInfoRealmProxyInterface) realmObject).realmGet$nick_name());
        ((RealmGroupUserInfoRealmProxyInterface) unmanagedObject).realmSet$gender(((RealmGroupUserInfoRealmProxyInterface) realmObject).realmGet$gender());
        ((RealmGroupUserInfoRealmProxyInterface) unmanagedObject).realmSet$rongyun_id(((RealmGroupUserInfoRealmProxyInterface) realmObject).realmGet$rongyun_id());
        ((RealmGroupUserInfoRealmProxyInterface) unmanagedObject).realmSet$birthday(((RealmGroupUserInfoRealmProxyInterface) realmObject).realmGet$birthday());
        ((RealmGroupUserInfoRealmProxyInterface) unmanagedObject).realmSet$avatar_url(((RealmGroupUserInfoRealmProxyInterface) realmObject).realmGet$avatar_url());
        ((RealmGroupUserInfoRealmProxyInterface) unmanagedObject).realmSet$cp_mate_number(((RealmGroupUserInfoRealmProxyInterface) realmObject).realmGet$cp_mate_number());
        ((RealmGroupUserInfoRealmProxyInterface) unmanagedObject).realmSet$group_id(((RealmGroupUserInfoRealmProxyInterface) realmObject).realmGet$group_id());
        ((RealmGroupUserInfoRealmProxyInterface) unmanagedObject).realmSet$group_nick_name(((RealmGroupUserInfoRealmProxyInterface) realmObject).realmGet$group_nick_name());
        return unmanagedObject;
    }

    /**
     * Writes ten fields from newObject onto realmObject. db_key is left out because copyOrUpdate
     * found realmObject by that same db_key, so the two already agree. A null field in newObject
     * reaches the nullable setter's row.c branch.
     */
    static RealmGroupUserInfo update(Realm realm, RealmGroupUserInfo realmObject, RealmGroupUserInfo newObject, Map<RealmObject, RealmObjectProxy> cache) {
        ((RealmGroupUserInfoRealmProxyInterface) realmObject).realmSet$id(((RealmGroupUserInfoRealmProxyInterface) newObject).realmGet$id());
        ((RealmGroupUserInfoRealmProxyInterface) realmObject).realmSet$role(((RealmGroupUserInfoRealmProxyInterface) newObject).realmGet$role());
        ((RealmGroupUserInfoRealmProxyInterface) realmObject).realmSet$nick_name(((RealmGroupUserInfoRealmProxyInterface) newObject).realmGet$nick_name());
        ((RealmGroupUserInfoRealmProxyInterface) realmObject).realmSet$gender(((RealmGroupUserInfoRealmProxyInterface) newObject).realmGet$gender());
        ((RealmGroupUserInfoRealmProxyInterface) realmObject).realmSet$rongyun_id(((RealmGroupUserInfoRealmProxyInterface) newObject).realmGet$rongyun_id());
        ((RealmGroupUserInfoRealmProxyInterface) realmObject).realmSet$birthday(((RealmGroupUserInfoRealmProxyInterface) newObject).realmGet$birthday());
        ((RealmGroupUserInfoRealmProxyInterface) realmObject).realmSet$avatar_url(((RealmGroupUserInfoRealmProxyInterface) newObject).realmGet$avatar_url());
        ((RealmGroupUserInfoRealmProxyInterface) realmObject).realmSet$cp_mate_number(((RealmGroupUserInfoRealmProxyInterface) newObject).realmGet$cp_mate_number());
        ((RealmGroupUserInfoRealmProxyInterface) realmObject).realmSet$group_id(((RealmGroupUserInfoRealmProxyInterface) newObject).realmGet$group_id());
        ((RealmGroupUserInfoRealmProxyInterface) realmObject).realmSet$group_nick_name(((RealmGroupUserInfoRealmProxyInterface) newObject).realmGet$group_nick_name());
        return realmObject;
    }

    /**
     * Returns "Invalid object" when isValid() is false, before any accessor is called.
     */
    @Override
    public String toString() {
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("RealmGroupUserInfo = [");
        // Builds output such as RealmGroupUserInfo =
        // [{db_key:k},{id:null},...,{group_nick_name:g}], with fields in FIELD_NAMES order
        // separated by commas. db_key has no null branch, but StringBuilder.append would print
        // null for it anyway.
        stringBuilder.append("{db_key:");
        stringBuilder.append(realmGet$db_key());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{id:");
        stringBuilder.append(realmGet$id() != null ? realmGet$id() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{role:");
        stringBuilder.append(realmGet$role() != null ? realmGet$role() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{nick_name:");
        stringBuilder.append(realmGet$nick_name() != null ? realmGet$nick_name() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{gender:");
        stringBuilder.append(realmGet$gender() != null ? realmGet$gender() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{rongyun_id:");
        stringBuilder.append(realmGet$rongyun_id() != null ? realmGet$rongyun_id() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{birthday:");
        stringBuilder.append(realmGet$birthday() != null ? realmGet$birthday() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{avatar_url:");
        stringBuilder.append(realmGet$avatar_url() != null ? realmGet$avatar_url() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cp_mate_number:");
        stringBuilder.append(realmGet$cp_mate_number() != null ? realmGet$cp_mate_number() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{group_id:");
        stringBuilder.append(realmGet$group_id() != null ? realmGet$group_id() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{group_nick_name:");
        stringBuilder.append(realmGet$group_nick_name() != null ? realmGet$group_nick_name() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Combines the same three values that equals compares, so equal proxies always hash alike, and
     * field contents take no part. realm and row must be set, or the first call here throws
     * NullPointerException.
     */
    @Override
    public int hashCode() {
        String realmName = realm.f();
        String tableName = row.b().k();
        long rowIndex = row.c();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit rowIndex into 32 bits: 5 gives 5, while 4294967297 (2^32+1) gives
        // (2^32+1)^1 = 2^32, which casts to 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when their realm.f() values, row.b().k() values and row.c() values all
     * match. The exact-class check means a plain RealmGroupUserInfo, or any subclass of this
     * proxy, never equals one of these.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RealmGroupUserInfoRealmProxy aRealmGroupUserInfo = (RealmGroupUserInfoRealmProxy)o;

        String path = realm.f();
        String otherPath = aRealmGroupUserInfo.realm.f();
        // Null-aware comparison: two null paths match, but one null and one non-null path do not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.b().k();
        String otherTableName = aRealmGroupUserInfo.row.b().k();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row.c() values are compared last, after both string values have matched.
        if (row.c() != aRealmGroupUserInfo.row.c()) return false;

        return true;
    }

}
