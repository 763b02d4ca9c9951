/*
 * Maps the Group model onto the database table "class_Group", with eight columns. GroupRealmProxy
 * subclasses Group and sends each getter and setter through a row and a column index taken from
 * GroupColumnInfo. Its static helpers create or check the table schema, build managed objects from
 * a JSONObject or a JsonReader stream, copy plain objects in (inserting, or updating by the "id"
 * primary key), and copy managed objects out as plain Group instances. validateTable returns the
 * GroupColumnInfo whose indices the accessors depend on. Copying in and copying out each thread an
 * identity cache map through their calls, so each source object is converted only once.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.eldavik.im.core.chat.model.Group;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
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
 * Subclass of Group whose accessors work on a database row instead of Java fields. The realm and
 * row fields it uses are assigned here but not declared, so they come from Group.
 */
public class GroupRealmProxy extends Group
        implements RealmObjectProxy, io.realm.GroupRealmProxyInterface {
    /**
     * Model field names, in the same order in which initTable adds the columns. The list is
     * wrapped unmodifiable because getFieldNames hands out this one shared instance.
     */
    private static final List<String> FIELD_NAMES;

    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("id");
        fieldNames.add("typeValue");
        fieldNames.add("portraitUrl");
        fieldNames.add("name");
        fieldNames.add("ownerId");
        fieldNames.add("extra");
        fieldNames.add("membersCount");
        fieldNames.add("gid");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Column indices for the opened file. Every accessor looks up its column here, so these
     * indices must belong to the same table as the row.
     */
    private final GroupColumnInfo columnInfo;

    /**
     * Casts the generic ColumnInfo at construction, so passing any other ColumnInfo subclass fails
     * here with ClassCastException rather than at the first field access.
     */
    GroupRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (GroupColumnInfo) columnInfo;
    }

    /**
     * Every getter and setter calls realm.e() before touching the row. The string getters cast the
     * stored value to String, so a null column comes back as null.
     */
    @SuppressWarnings("cast")
    public String realmGet$id() {
        realm.e();
        return (java.lang.String) row.k(columnInfo.idIndex);
    }

    /**
     * id is the primary key and is created non-nullable, so null is rejected here before any
     * write. The nullable string setters instead send null to row.c.
     */
    public void realmSet$id(String value) {
        realm.e();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field id to null.");
        }
        row.a(columnInfo.idIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$typeValue() {
        realm.e();
        return (java.lang.String) row.k(columnInfo.typeValueIndex);
    }

    /**
     * Nullable column: null takes the row.c path and returns early, and any other value goes to
     * row.a. portraitUrl, name, ownerId, extra and gid use the same split.
     */
    public void realmSet$typeValue(String value) {
        realm.e();
        if (value == null) {
            row.c(columnInfo.typeValueIndex);
            return;
        }
        row.a(columnInfo.typeValueIndex, (String) value);
    }

    @SuppressWarnings("cast")
    public String realmGet$portraitUrl() {
        realm.e();
        return (java.lang.String) row.k(columnInfo.portraitUrlIndex);
    }

    public void realmSet$portraitUrl(String value) {
        realm.e();
        if (value == null) {
            row.c(columnInfo.portraitUrlIndex);
            return;
        }
        row.a(columnInfo.portraitUrlIndex, (String) value);
    }

    @SuppressWarnings("cast")
    public String realmGet$name() {
        realm.e();
        return (java.lang.String) row.k(columnInfo.nameIndex);
    }

    public void realmSet$name(String value) {
        realm.e();
        if (value == null) {
            row.c(columnInfo.nameIndex);
            return;
        }
        row.a(columnInfo.nameIndex, (String) value);
    }

    @SuppressWarnings("cast")
    public String realmGet$ownerId() {
        realm.e();
        return (java.lang.String) row.k(columnInfo.ownerIdIndex);
    }

    public void realmSet$ownerId(String value) {
        realm.e();
        if (value == null) {
            row.c(columnInfo.ownerIdIndex);
            return;
        }
        row.a(columnInfo.ownerIdIndex, (String) value);
    }

    @SuppressWarnings("cast")
    public String realmGet$extra() {
        realm.e();
        return (java.lang.String) row.k(columnInfo.extraIndex);
    }

    public void realmSet$extra(String value) {
        realm.e();
        if (value == null) {
            row.c(columnInfo.extraIndex);
            return;
        }
        row.a(columnInfo.extraIndex, (String) value);
    }

    /**
     * The setter widens the int to long, and this getter narrows the result back with an int cast.
     */
    @SuppressWarnings("cast")
    public int realmGet$membersCount() {
        realm.e();
        return (int) row.f(columnInfo.membersCountIndex);
    }

    /**
     * No null check is needed: the parameter is a primitive int, and initTable creates the column
     * as not nullable.
     */
    public void realmSet$membersCount(int value) {
        realm.e();
        row.a(columnInfo.membersCountIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public String realmGet$gid() {
        realm.e();
        return (java.lang.String) row.k(columnInfo.gidIndex);
    }

    public void realmSet$gid(String value) {
        realm.e();
        if (value == null) {
            row.c(columnInfo.gidIndex);
            return;
        }
        row.a(columnInfo.gidIndex, (String) value);
    }

    /**
     * Adds the eight columns only when schemaSource.a("class_Group") is false. Otherwise it
     * returns the existing table without checking its shape, which is left to validateTable. The
     * boolean passed with each column matches the nullability that validateTable expects: false
     * for id and membersCount, true for the six other strings.
     */
    public static Table initTable(io.realm.internal.e schemaSource) {
        if (!schemaSource.a("class_Group")) {
            Table table = schemaSource.b("class_Group");
            table.a(RealmFieldType.STRING, "id", false);
            table.a(RealmFieldType.STRING, "typeValue", true);
            table.a(RealmFieldType.STRING, "portraitUrl", true);
            table.a(RealmFieldType.STRING, "name", true);
            table.a(RealmFieldType.STRING, "ownerId", true);
            table.a(RealmFieldType.STRING, "extra", true);
            table.a(RealmFieldType.INTEGER, "membersCount", false);
            table.a(RealmFieldType.STRING, "gid", true);
            // Runs only for a freshly added table. The primary-key and index checks on id in
            // validateTable depend on the state these two calls leave, so changing them would make
            // new files fail validation.
            table.l(table.a("id"));
            table.b("id");
            return table;
        }
        return schemaSource.b("class_Group");
    }

    /**
     * Checks an existing table against the model and throws RealmMigrationNeededException,
     * carrying schemaSource.f(), at the first mismatch. The order is: the table exists, it has
     * exactly 8 columns, and then for each field, that it is present, has the right type and has
     * the right nullability. On success it returns the indices every proxy uses.
     */
    public static GroupColumnInfo validateTable(io.realm.internal.e schemaSource) {
        if (!schemaSource.a("class_Group")) {
            throw new RealmMigrationNeededException(schemaSource.f(), "The Group class is missing from the schema for this Realm.");
        }
        Table table = schemaSource.b("class_Group");
        // The count must match exactly. A file with 9 columns fails here even if all eight
        // expected ones are present and correct.
        if (table.c() != 8) {
            throw new RealmMigrationNeededException(schemaSource.f(), "Field count does not match - expected 8 but was " + table.c());
        }
        // Maps every column name to its type, so the checks below find fields by name wherever
        // they sit in the file.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Reads indices 0 through 7, which the count check above guarantees exist.
        for (long i = 0; i < 8; i++) {
            columnTypes.put(table.c(i), table.d(i));
        }
        // Built before the per-field checks because the nullability tests need the resolved column
        // indices.
        final GroupColumnInfo columnInfo = new GroupColumnInfo(schemaSource.f(), table);

        if (!columnTypes.containsKey("id")) {
            throw new RealmMigrationNeededException(schemaSource.f(), "Missing field 'id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("id") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(schemaSource.f(), "Invalid type 'String' for field 'id' in existing Realm file.");
        }
        // id must not be nullable. The nullable string fields below use the opposite test.
        if (table.b(columnInfo.idIndex)) {
            throw new RealmMigrationNeededException(schemaSource.f(), "Field 'id' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'id' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Beyond type and nullability, id must be the column returned by table.e() and must pass
        // table.n. This matches the two extra calls initTable makes on id.
        if (table.e() != table.a("id")) {
            throw new RealmMigrationNeededException(schemaSource.f(), "Primary key not defined for field 'id' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.n(table.a("id"))) {
            throw new RealmMigrationNeededException(schemaSource.f(), "Index not defined for field 'id' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("typeValue")) {
            throw new RealmMigrationNeededException(schemaSource.f(), "Missing field 'typeValue' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("typeValue") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(schemaSource.f(), "Invalid type 'String' for field 'typeValue' in existing Realm file.");
        }
        // typeValue and the other optional strings must accept null, so a not-null column is
        // rejected. The test is negated compared with id and membersCount.
        if (!table.b(columnInfo.typeValueIndex)) {
            throw new RealmMigrationNeededException(schemaSource.f(), "Field 'typeValue' is required. Either set @Required to field 'typeValue' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("portraitUrl")) {
            throw new RealmMigrationNeededException(schemaSource.f(), "Missing field 'portraitUrl' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("portraitUrl") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(schemaSource.f(), "Invalid type 'String' for field 'portraitUrl' in existing Realm file.");
        }
        if (!table.b(columnInfo.portraitUrlIndex)) {
            throw new RealmMigrationNeededException(schemaSource.f(), "Field 'portraitUrl' is required. Either set @Required to field 'portraitUrl' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("name")) {
            throw new RealmMigrationNeededException(schemaSource.f(), "Missing field 'name' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("name") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(schemaSource.f(), "Invalid type 'String' for field 'name' in existing Realm file.");
        }
        if (!table.b(columnInfo.nameIndex)) {
            throw new RealmMigrationNeededException(schemaSource.f(), "Field 'name' is required. Either set @Required to field 'name' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("ownerId")) {
            throw new RealmMigrationNeededException(schemaSource.f(), "Missing field 'ownerId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("ownerId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(schemaSource.f(), "Invalid type 'String' for field 'ownerId' in existing Realm file.");
        }
        if (!table.b(columnInfo.ownerIdIndex)) {
            throw new RealmMigrationNeededException(schemaSource.f(), "Field 'ownerId' is required. Either set @Required to field 'ownerId' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("extra")) {
            throw new RealmMigrationNeededException(schemaSource.f(), "Missing field 'extra' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("extra") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(schemaSource.f(), "Invalid type 'String' for field 'extra' in existing Realm file.");
        }
        if (!table.b(columnInfo.extraIndex)) {
            throw new RealmMigrationNeededException(schemaSource.f(), "Field 'extra' is required. Either set @Required to field 'extra' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("membersCount")) {
            throw new RealmMigrationNeededException(schemaSource.f(), "Missing field 'membersCount' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // membersCount maps to a primitive int, so its column must be INTEGER, and the next check
        // requires it to be not nullable.
        if (columnTypes.get("membersCount") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(schemaSource.f(), "Invalid type 'int' for field 'membersCount' in existing Realm file.");
        }
        if (table.b(columnInfo.membersCountIndex)) {
            throw new RealmMigrationNeededException(schemaSource.f(), "Field 'membersCount' does support null values in the existing Realm file. Use corresponding boxed type for field 'membersCount' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("gid")) {
            throw new RealmMigrationNeededException(schemaSource.f(), "Missing field 'gid' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("gid") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(schemaSource.f(), "Invalid type 'String' for field 'gid' in existing Realm file.");
        }
        if (!table.b(columnInfo.gidIndex)) {
            throw new RealmMigrationNeededException(schemaSource.f(), "Field 'gid' is required. Either set @Required to field 'gid' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        // Reached only after all eight fields pass. The indices it returns were resolved before
        // the checks ran.
        return columnInfo;
    }

    /**
     * The same "class_Group" name is hard-coded in initTable and validateTable. Changing one
     * without the others would point them at different tables.
     */
    public static String getTableName() {
        return "class_Group";
    }

    /**
     * Returns the shared unmodifiable list, not a copy.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * With update true, looks up an existing row by the JSON "id" and wraps it in a new proxy.
     * Otherwise, or when no row matches, it creates a new object through realm.a. Then every key
     * present in the JSON overwrites its field, and absent keys leave fields as they were.
     * Example: {"id":"g1","name":"A"} with update true and an existing row g1 changes only name,
     * and rewrites id with the same value.
     */
    @SuppressWarnings("cast")
    public static Group createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        GroupRealmProxy obj = null;
        if (update) {
            Table table = realm.d(Group.class);
            long pkColumnIndex = table.e();
            // -1 means no row with this primary key
            long rowIndex = -1L;
            // org.json's isNull is true both for a missing key and for an explicit null, so either
            // case leaves rowIndex at -1 and falls through to creating a new object.
            if (!json.isNull("id")) {
                rowIndex = table.a(pkColumnIndex, json.getString("id"));
            }
            if (rowIndex != -1L) {
                // Both realm and row must be set before any accessor runs, because every getter
                // and setter uses them.
                obj = new GroupRealmProxy(realm.g.a(Group.class));
                obj.realm = realm;
                obj.row = table.i(rowIndex);
            }
        }
        if (obj == null) {
            // has() separates an explicit null id from an absent one. A null id goes to the
            // two-argument realm.a with null, and an absent id goes to the one-argument form.
            if (json.has("id")) {
                if (json.isNull("id")) {
                    obj = (GroupRealmProxy) realm.a(Group.class, null);
                } else {
                    obj = (GroupRealmProxy) realm.a(Group.class, json.getString("id"));
                }
            } else {
                obj = (GroupRealmProxy) realm.a(Group.class);
            }
        }
        if (json.has("id")) {
            if (json.isNull("id")) {
                // realmSet$id throws IllegalArgumentException for null, so an explicit null id
                // ends the call here.
                obj.realmSet$id(null);
            } else {
                obj.realmSet$id((String) json.getString("id"));
            }
        }
        if (json.has("typeValue")) {
            if (json.isNull("typeValue")) {
                obj.realmSet$typeValue(null);
            } else {
                obj.realmSet$typeValue((String) json.getString("typeValue"));
            }
        }
        if (json.has("portraitUrl")) {
            if (json.isNull("portraitUrl")) {
                obj.realmSet$portraitUrl(null);
            } else {
                obj.realmSet$portraitUrl((String) json.getString("portraitUrl"));
            }
        }
        if (json.has("name")) {
            if (json.isNull("name")) {
                obj.realmSet$name(null);
            } else {
                obj.realmSet$name((String) json.getString("name"));
            }
        }
        if (json.has("ownerId")) {
            if (json.isNull("ownerId")) {
                obj.realmSet$ownerId(null);
            } else {
                obj.realmSet$ownerId((String) json.getString("ownerId"));
            }
        }
        if (json.has("extra")) {
            if (json.isNull("extra")) {
                obj.realmSet$extra(null);
            } else {
                obj.realmSet$extra((String) json.getString("extra"));
            }
        }
        // membersCount is a primitive, so an explicit JSON null is rejected, while a missing key
        // leaves the current value in place.
        if (json.has("membersCount")) {
            if (json.isNull("membersCount")) {
                throw new IllegalArgumentException("Trying to set non-nullable field membersCount to null.");
            } else {
                // org.json's getInt converts numbers and numeric strings. For example, 12.9
                // becomes 12, and "7" becomes 7.
                obj.realmSet$membersCount((int) json.getInt("membersCount"));
            }
        }
        if (json.has("gid")) {
            if (json.isNull("gid")) {
                obj.realmSet$gid(null);
            } else {
                obj.realmSet$gid((String) json.getString("gid"));
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object from reader into a new object from realm.a(Group.class). There is no
     * primary-key lookup, so this method never updates an existing row. Fields are set in the
     * order their keys appear. The caller must place reader at the start of an object, and on
     * return the reader has consumed through its closing brace.
     */
    @SuppressWarnings("cast")
    public static Group createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        Group obj = realm.a(Group.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                // A null token must still be consumed with skipValue before setting null.
                // Otherwise the next nextName call would meet the null instead of a name.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupRealmProxyInterface) obj).realmSet$id(null);
                } else {
                    ((GroupRealmProxyInterface) obj).realmSet$id((String) reader.nextString());
                }
            } else if (name.equals("typeValue")) {
                // Same skip-then-set handling for a null token as for id. Here realmSet$typeValue
                // accepts the null and clears the column.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupRealmProxyInterface) obj).realmSet$typeValue(null);
                } else {
                    ((GroupRealmProxyInterface) obj).realmSet$typeValue((String) reader.nextString());
                }
            } else if (name.equals("portraitUrl")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupRealmProxyInterface) obj).realmSet$portraitUrl(null);
                } else {
                    ((GroupRealmProxyInterface) obj).realmSet$portraitUrl((String) reader.nextString());
                }
            } else if (name.equals("name")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupRealmProxyInterface) obj).realmSet$name(null);
                } else {
                    ((GroupRealmProxyInterface) obj).realmSet$name((String) reader.nextString());
                }
            } else if (name.equals("ownerId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupRealmProxyInterface) obj).realmSet$ownerId(null);
                } else {
                    ((GroupRealmProxyInterface) obj).realmSet$ownerId((String) reader.nextString());
                }
            } else if (name.equals("extra")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupRealmProxyInterface) obj).realmSet$extra(null);
                } else {
                    ((GroupRealmProxyInterface) obj).realmSet$extra((String) reader.nextString());
                }
            } else if (name.equals("membersCount")) {
                // skipValue runs before the throw, so the reader has already moved past the null
                // when the call fails.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field membersCount to null.");
                } else {
                    ((GroupRealmProxyInterface) obj).realmSet$membersCount((int) reader.nextInt());
                }
            } else if (name.equals("gid")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupRealmProxyInterface) obj).realmSet$gid(null);
                } else {
                    ((GroupRealmProxyInterface) obj).realmSet$gid((String) reader.nextString());
                }
            } else {
                // Unknown keys are consumed whole by skipValue, including nested objects or
                // arrays, so parsing resumes at the next name.
                reader.skipValue();
            }
        }
        // Consumes the closing brace, so a caller reading an enclosing array can continue with the
        // next element.
        reader.endObject();
        return obj;
    }

    /**
     * Returns object unchanged when it already belongs to a Realm whose f() equals this realm's.
     * An object whose realm has a different c_3 is rejected, and the message ties that to another
     * thread. Otherwise the cache maps each source to one managed object. With update true, an
     * existing row with the same id is overwritten through update; in every other case a new row
     * is made through copy.
     */
    public static Group copyOrUpdate(Realm realm, Group object, boolean update,
            Map<RealmModel, RealmObjectProxy> cache) {
        // An unmanaged object has a null realm and skips both checks.
        if (object.realm != null) {
            if (object.realm.c_3 != realm.c_3) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            } else if (object.realm.f().equals(realm.f())) {
                return object;
            }
        }
        // The cache is keyed by the source object, so a Group reached twice in one copy operation
        // maps to the same managed result.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Group) cachedRealmObject;
        }
        GroupRealmProxy realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.d(Group.class);
            long pkColumnIndex = table.e();
            // The id must be non-null to be looked up, so null is rejected before any table
            // search.
            if (((GroupRealmProxyInterface) object).realmGet$id() == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            long rowIndex = table.a(pkColumnIndex, ((GroupRealmProxyInterface) object).realmGet$id());
            if (rowIndex != -1L) {
                realmObject = new GroupRealmProxy(realm.g.a(Group.class));
                realmObject.realm = realm;
                realmObject.row = table.i(rowIndex);
                // Cached before update runs, matching copy, which also caches before filling
                // fields.
                cache.put(object, realmObject);
            } else {
                // No matching row: falls back to inserting, and update is still passed through
                // unchanged to copy.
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
     * Creates the row with its primary key up front through realm.a. It registers the row in the
     * cache before filling fields, then copies all eight fields, id included, from newObject.
     */
    public static Group copy(Realm realm, Group newObject, boolean update,
            Map<RealmModel, RealmObjectProxy> cache) {
        Group realmObject = realm.a(Group.class, ((GroupRealmProxyInterface) newObject).realmGet$id());
        // Registered before the field copies, the same order copyOrUpdate uses for existing rows.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((GroupRealmProxyInterface) realmObject).realmSet$id(((GroupRealmProxyInterface) newObject).realmGet$id());
        ((GroupRealmProxyInterface) realmObject).realmSet$typeValue(((GroupRealmProxyInterface) newObject).realmGet$typeValue());
        ((GroupRealmProxyInterface) realmObject).realmSet$portraitUrl(((GroupRealmProxyInterface) newObject).realmGet$portraitUrl());
        ((GroupRealmProxyInterface) realmObject).realmSet$name(((GroupRealmProxyInterface) newObject).realmGet$name());
        ((GroupRealmProxyInterface) realmObject).realmSet$ownerId(((GroupRealmProxyInterface) newObject).realmGet$ownerId());
        ((GroupRealmProxyInterface) realmObject).realmSet$extra(((GroupRealmProxyInterface) newObject).realmGet$extra());
        ((GroupRealmProxyInterface) realmObject).realmSet$membersCount(((GroupRealmProxyInterface) newObject).realmGet$membersCount());
        ((GroupRealmProxyInterface) realmObject).realmSet$gid(((GroupRealmProxyInterface) newObject).realmGet$gid());
        // Returns the managed object, not newObject. Later edits to the plain source do not reach
        // the database.
        return realmObject;
    }

    /**
     * Builds a plain Group holding the values of a managed one. The cache entry for each source
     * records a depth. Reaching a source again at the same or a greater depth returns the earlier
     * copy as is. Reaching it at a shallower depth reuses that instance, lowers the entry's a to
     * currentDepth and copies the fields again. Example: first copied at depth 2, then reached at
     * depth 1, the entry drops to 1.
     */
    public static Group createDetachedCopy(Group realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        Group unmanagedObject;
        // A depth beyond maxDepth or a null source gives null. With maxDepth 0, the top-level
        // object at depth 0 is still copied.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        if (cachedObject == null) {
            unmanagedObject = new Group();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else if (currentDepth >= cachedObject.a) {
            return (Group) cachedObject.b;
        } else {
            unmanagedObject = (Group) cachedObject.b;
            cachedObject.a = currentDepth;
        }
        ((GroupRealmProxyInterface) unmanagedObject).realmSet$id(((GroupRealmProxyInterface) realmObject).realmGet$id());
        ((GroupRealmProxyInterface) unmanagedObject).realmSet$typeValue(((GroupRealmProxyInterface) realmObject).realmGet$typeValue());
        ((GroupRealmProxyInterface) unmanagedObject).realmSet$portraitUrl(((GroupRealmProxyInterface) realmObject).realmGet$portraitUrl());
        ((GroupRealmProxyInterface) unmanagedObject).realmSet$name(((GroupRealmProxyInterface) realmObject).realmGet$name());
        ((GroupRealmProxyInterface) unmanagedObject).realmSet$ownerId(((GroupRealmProxyInterface) realmObject).realmGet$ownerId());
        ((GroupRealmProxyInterface) unmanagedObject).realmSet$extra(((GroupRealmProxyInterface) realmObject).realmGet$extra());
        ((GroupRealmProxyInterface) unmanagedObject).realmSet$membersCount(((GroupRealmProxyInterface) realmObject).realmGet$membersCount());
        ((GroupRealmProxyInterface) unmanagedObject).realmSet$gid(((GroupRealmProxyInterface) realmObject).realmGet$gid());
        // The result is a new Group rather than a proxy, so its setters change only Java fields.
        return unmanagedObject;
    }

    /**
     * Overwrites every field except id on an existing managed object. The row was found by that
     * id, so it already holds the same key.
     */
    static Group update(Realm realm, Group realmObject, Group newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((GroupRealmProxyInterface) realmObject).realmSet$typeValue(((GroupRealmProxyInterface) newObject).realmGet$typeValue());
        ((GroupRealmProxyInterface) realmObject).realmSet$portraitUrl(((GroupRealmProxyInterface) newObject).realmGet$portraitUrl());
        ((GroupRealmProxyInterface) realmObject).realmSet$name(((GroupRealmProxyInterface) newObject).realmGet$name());
        ((GroupRealmProxyInterface) realmObject).realmSet$ownerId(((GroupRealmProxyInterface) newObject).realmGet$ownerId());
        ((GroupRealmProxyInterface) realmObject).realmSet$extra(((GroupRealmProxyInterface) newObject).realmGet$extra());
        ((GroupRealmProxyInterface) realmObject).realmSet$membersCount(((GroupRealmProxyInterface) newObject).realmGet$membersCount());
        ((GroupRealmProxyInterface) realmObject).realmSet$gid(((GroupRealmProxyInterface) newObject).realmGet$gid());
        // Returns the same managed instance it was given, now carrying newObject's values.
        return realmObject;
    }

    /**
     * Holds the column index of each model field for one file, resolved by name against the table.
     * The same name-to-index map is also passed to the inherited a(indicesMap).
     */
    static final class GroupColumnInfo extends ColumnInfo {
        public final long idIndex;
        public final long typeValueIndex;
        public final long portraitUrlIndex;
        public final long nameIndex;
        public final long ownerIdIndex;
        public final long extraIndex;
        public final long membersCountIndex;
        public final long gidIndex;

        GroupColumnInfo(String path, Table table) {
            // Sized for the eight fields. Each line both assigns a final index field and records
            // it in the map, so adding a field means touching both.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(8);
            indicesMap.put("id", idIndex = a(path, table, "Group", "id"));
            indicesMap.put("typeValue", typeValueIndex = a(path, table, "Group", "typeValue"));
            indicesMap.put("portraitUrl", portraitUrlIndex = a(path, table, "Group", "portraitUrl"));
            indicesMap.put("name", nameIndex = a(path, table, "Group", "name"));
            indicesMap.put("ownerId", ownerIdIndex = a(path, table, "Group", "ownerId"));
            indicesMap.put("extra", extraIndex = a(path, table, "Group", "extra"));
            indicesMap.put("membersCount", membersCountIndex = a(path, table, "Group", "membersCount"));
            indicesMap.put("gid", gidIndex = a(path, table, "Group", "gid"));

            // Called last, once all eight entries are in the map.
            a(indicesMap);
        }
    }

}
