/*
 * Maps the RealmKeyWordTip model onto a table named class_RealmKeyWordTip with four columns: a
 * string primary key time, nullable strings uuid and id, and a non-null integer state. initTable
 * creates that table when it is absent, and validateTable checks an existing one field by field
 * and returns the column-index holder that the constructor needs. The getters and setters then
 * read and write the current row through those indices. JSON import, copyOrUpdate, copy and update
 * move values into stored rows through these same setters, so their null rules apply there.
 * createDetachedCopy goes the other way, filling plain objects from stored ones.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.eldavik.im.db.RealmKeyWordTip;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RealmKeyWordTipRealmProxy extends RealmKeyWordTip
    implements io.realm.internal.k, v{

    /**
     * Looks up the index of each of the four columns by name in the given table and also collects
     * the same name-to-index pairs into a map that is handed to a(indicesMap) once all four are
     * known.
     */
    static final class a_2 extends io.realm.internal.ColumnInfo {

        /**
         * a holds the index of the time column, b uuid, c id and d state, as assigned in the
         * constructor below.
         */
        public final long a;
        public final long b;
        public final long c;
        public final long d;

        a_2(String path, Table table) {
            final Map<String, Long> indicesMap = new HashMap<String, Long>(4);
            this.a = a(path, table, "RealmKeyWordTip", "time");
            indicesMap.put("time", this.a);

            this.b = a(path, table, "RealmKeyWordTip", "uuid");
            indicesMap.put("uuid", this.b);

            this.c = a(path, table, "RealmKeyWordTip", "id");
            indicesMap.put("id", this.c);

            this.d = a(path, table, "RealmKeyWordTip", "state");
            indicesMap.put("state", this.d);

            a(indicesMap);
        }
    }

    /**
     * Assigned once in the constructor by casting the ColumnInfo passed in, so passing any other
     * ColumnInfo subclass fails there with ClassCastException.
     */
    private final RealmKeyWordTipRealmProxy.a_2 columnInfo;

    private static final List<String> FIELD_NAMES;
    static {
        // Same order in which initTable adds the columns: time, uuid, id, state.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("time");
        fieldNames.add("uuid");
        fieldNames.add("id");
        fieldNames.add("state");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Only the column indices are stored here; callers such as createOrUpdateUsingJsonObject and
     * copyOrUpdate assign realm and row right after construction, and the accessors dereference
     * both.
     */
    RealmKeyWordTipRealmProxy(io.realm.internal.ColumnInfo columnInfo) {
        this.columnInfo = (RealmKeyWordTipRealmProxy.a_2)columnInfo;
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$time() {
        realm.e();
        return (java.lang.String) row.k(columnInfo.a);
    }

    @Override
    public void realmSet$time(String value) {
        realm.e();
        // time is the primary key and is created non-nullable, so null is rejected before anything
        // is written to the row.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field time to null.");
        }
        row.a(columnInfo.a, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$uuid() {
        realm.e();
        return (java.lang.String) row.k(columnInfo.b);
    }

    @Override
    public void realmSet$uuid(String value) {
        realm.e();
        // uuid is a nullable column, so null goes through row.c on the column instead of being
        // written as a string; id below follows the same rule.
        if (value == null) {
            row.c(columnInfo.b);
            return;
        }
        row.a(columnInfo.b, (String) value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$id() {
        realm.e();
        return (java.lang.String) row.k(columnInfo.c);
    }

    @Override
    public void realmSet$id(String value) {
        realm.e();
        if (value == null) {
            row.c(columnInfo.c);
            return;
        }
        row.a(columnInfo.c, (String) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$state() {
        realm.e();
        // The column is read as a long and narrowed to int, so a stored value outside int range
        // keeps only its low 32 bits, e.g. 4294967301 reads back as 5.
        return (int) row.f(columnInfo.d);
    }

    @Override
    public void realmSet$state(int value) {
        realm.e();
        // The int is widened to long, so every value set through this setter reads back unchanged.
        row.a(columnInfo.d, (long) value);
    }

    public static Table initTable(io.realm.internal.e schemaSource) {
        // The third argument to each column add is true only for uuid and id, matching the
        // nullability validateTable later demands; validateTable also requires time to be both the
        // primary key and indexed.
        if (!schemaSource.a("class_RealmKeyWordTip")) {
            Table table = schemaSource.b("class_RealmKeyWordTip");
            table.a(RealmFieldType.STRING, "time", false);
            table.a(RealmFieldType.STRING, "uuid", true);
            table.a(RealmFieldType.STRING, "id", true);
            table.a(RealmFieldType.INTEGER, "state", false);
            table.l(table.a("time"));
            table.b("time");
            return table;
        }
        // An existing table is returned without checks; validateTable is where its shape is
        // verified.
        return schemaSource.b("class_RealmKeyWordTip");
    }

    public static RealmKeyWordTipRealmProxy.a_2 validateTable(io.realm.internal.e schemaSource) {
        if (!schemaSource.a("class_RealmKeyWordTip")) {
            throw new RealmMigrationNeededException(schemaSource.f(), "The RealmKeyWordTip class is missing from the schema for this Realm.");
        }
        Table table = schemaSource.b("class_RealmKeyWordTip");
        // The count must be exactly 4, so an extra column also fails, e.g. a table with 5 columns
        // reports "expected 4 but was 5".
        if (table.c() != 4) {
            throw new RealmMigrationNeededException(schemaSource.f(), "Field count does not match - expected 4 but was " + table.c());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Reading columns 0 to 3 by position is only valid because the count was just checked to
        // equal 4.
        for (long i = 0; i < 4; i++) {
            columnTypes.put(table.c(i), table.d(i));
        }

        final RealmKeyWordTipRealmProxy.a_2 columnInfo = new RealmKeyWordTipRealmProxy.a_2(schemaSource.f(), table);

        // Each field is checked in turn for presence, type and nullability, and time also for
        // being the primary key and indexed; the first failure throws with the path from
        // schemaSource.f().
        if (!columnTypes.containsKey("time")) {
            throw new RealmMigrationNeededException(schemaSource.f(), "Missing field 'time' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("time") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(schemaSource.f(), "Invalid type 'String' for field 'time' in existing Realm file.");
        }
        if (table.b(columnInfo.a)) {
            throw new RealmMigrationNeededException(schemaSource.f(), "Field 'time' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'time' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (table.e() != table.a("time")) {
            throw new RealmMigrationNeededException(schemaSource.f(), "Primary key not defined for field 'time' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.n(table.a("time"))) {
            throw new RealmMigrationNeededException(schemaSource.f(), "Index not defined for field 'time' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("uuid")) {
            throw new RealmMigrationNeededException(schemaSource.f(), "Missing field 'uuid' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("uuid") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(schemaSource.f(), "Invalid type 'String' for field 'uuid' in existing Realm file.");
        }
        // For uuid and id the nullability check is inverted: the column must accept null, matching
        // the setters that clear it on null.
        if (!table.b(columnInfo.b)) {
            throw new RealmMigrationNeededException(schemaSource.f(), "Field 'uuid' is required. Either set @Required to field 'uuid' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("id")) {
            throw new RealmMigrationNeededException(schemaSource.f(), "Missing field 'id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("id") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(schemaSource.f(), "Invalid type 'String' for field 'id' in existing Realm file.");
        }
        if (!table.b(columnInfo.c)) {
            throw new RealmMigrationNeededException(schemaSource.f(), "Field 'id' is required. Either set @Required to field 'id' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("state")) {
            throw new RealmMigrationNeededException(schemaSource.f(), "Missing field 'state' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("state") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(schemaSource.f(), "Invalid type 'int' for field 'state' in existing Realm file.");
        }
        // state must not accept null because the model holds it as a primitive int.
        if (table.b(columnInfo.d)) {
            throw new RealmMigrationNeededException(schemaSource.f(), "Field 'state' does support null values in the existing Realm file. Use corresponding boxed type for field 'state' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        return columnInfo;
    }

    public static String getTableName() {
        return "class_RealmKeyWordTip";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Only keys present in the JSON are written, so with update true and an existing row the
     * others keep their stored values; e.g. {"time":"t1","state":2} over row t1 leaves uuid and id
     * as they were and sets state to 2.
     */
    @SuppressWarnings("cast")
    public static RealmKeyWordTip createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        RealmKeyWordTipRealmProxy obj = null;
        if (update) {
            Table table = realm.d(RealmKeyWordTip.class);
            long pkColumnIndex = table.e();
            // -1 means no row with this primary key
            long rowIndex = -1L;
            // A missing or null time leaves rowIndex at -1, so no lookup happens and a new object
            // is created below.
            if (!json.isNull("time")) {
                rowIndex = table.a(pkColumnIndex, json.getString("time"));
            }
            if (rowIndex != -1L) {
                // The found row is wrapped in a fresh proxy using the column info that realm.g
                // returns for this class.
                obj = new RealmKeyWordTipRealmProxy(realm.g.a(RealmKeyWordTip.class));
                obj.realm = realm;
                obj.row = table.i(rowIndex);
            }
        }
        if (obj == null) {
            // The key is passed to realm.a when the JSON has time, and the keyless form is used
            // when it does not.
            if (json.has("time")) {
                if (json.isNull("time")) {
                    obj = (RealmKeyWordTipRealmProxy) realm.a(RealmKeyWordTip.class, null);
                } else {
                    obj = (RealmKeyWordTipRealmProxy) realm.a(RealmKeyWordTip.class, json.getString("time"));
                }
            } else {
                obj = (RealmKeyWordTipRealmProxy) realm.a(RealmKeyWordTip.class);
            }
        }
        if (json.has("time")) {
            if (json.isNull("time")) {
                ((v) obj).realmSet$time(null);
            } else {
                ((v) obj).realmSet$time((String) json.getString("time"));
            }
        }
        if (json.has("uuid")) {
            if (json.isNull("uuid")) {
                ((v) obj).realmSet$uuid(null);
            } else {
                ((v) obj).realmSet$uuid((String) json.getString("uuid"));
            }
        }
        if (json.has("id")) {
            if (json.isNull("id")) {
                ((v) obj).realmSet$id(null);
            } else {
                ((v) obj).realmSet$id((String) json.getString("id"));
            }
        }
        if (json.has("state")) {
            // The fields set above stay written when this throws for a null state.
            if (json.isNull("state")) {
                throw new IllegalArgumentException("Trying to set non-nullable field state to null.");
            } else {
                ((v) obj).realmSet$state((int) json.getInt("state"));
            }
        }
        return obj;
    }

    @SuppressWarnings("cast")
    public static RealmKeyWordTip createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // A new object is always created without a key and no existing row is looked up; names may
        // come in any order and a repeated name is simply written again.
        RealmKeyWordTip obj = realm.a(RealmKeyWordTip.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("time")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before calling the setter so the reader stays
                    // positioned at the next name.
                    reader.skipValue();
                    ((v) obj).realmSet$time(null);
                } else {
                    ((v) obj).realmSet$time((String) reader.nextString());
                }
            } else if (name.equals("uuid")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((v) obj).realmSet$uuid(null);
                } else {
                    ((v) obj).realmSet$uuid((String) reader.nextString());
                }
            } else if (name.equals("id")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((v) obj).realmSet$id(null);
                } else {
                    ((v) obj).realmSet$id((String) reader.nextString());
                }
            } else if (name.equals("state")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null is consumed before throwing, so the reader is left past the value,
                    // but the object created above remains.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field state to null.");
                } else {
                    ((v) obj).realmSet$state((int) reader.nextInt());
                }
            } else {
                // Unknown names are skipped along with their whole value, including nested objects
                // or arrays.
                reader.skipValue();
            }
        }
        // endObject requires that every name in the object was consumed, which the loop
        // guarantees.
        reader.endObject();
        return obj;
    }

    public static RealmKeyWordTip copyOrUpdate(Realm realm, RealmKeyWordTip object, boolean update, Map<RealmObject, io.realm.internal.k> cache) {
        // An object whose realm has a different c_3 from the target realm is rejected before any
        // lookup.
        if (object.realm != null && object.realm.c_3 != realm.c_3) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // Already managed by this Realm: nothing to copy
        if (object.realm != null && object.realm.f().equals(realm.f())) {
            // Returned as is, with no cache entry and no field copy.
            return object;
        }
        RealmKeyWordTipRealmProxy realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.d(RealmKeyWordTip.class);
            long pkColumnIndex = table.e();
            String value = ((v) object).realmGet$time();
            // The stored row is found by its time value, so a null key cannot be looked up and is
            // rejected.
            if (value == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            long rowIndex = table.a(pkColumnIndex, value);
            if (rowIndex != -1L) {
                realmObject = new RealmKeyWordTipRealmProxy(realm.g.a(RealmKeyWordTip.class));
                realmObject.realm = realm;
                realmObject.row = table.i(rowIndex);
                // The source is mapped to the proxy over the existing row before its fields are
                // overwritten by update.
                cache.put(object, (io.realm.internal.k) realmObject);
            } else {
                // No row with this key exists, so the object is copied as new; copy still receives
                // the original update flag.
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
     * Creates a row keyed by the source's time and records the mapping in the cache before copying
     * the four fields, time included.
     */
    public static RealmKeyWordTip copy(Realm realm, RealmKeyWordTip newObject, boolean update, Map<RealmObject, io.realm.internal.k> cache) {
        RealmKeyWordTip realmObject = realm.a(RealmKeyWordTip.class, ((v)newObject).realmGet$time());
        cache.put(newObject, (io.realm.internal.k) realmObject);
        ((v) realmObject).realmSet$time(((v) newObject).realmGet$time());
        ((v) realmObject).realmSet$uuid(((v) newObject).realmGet$uuid());
        ((v) realmObject).realmSet$id(((v) newObject).realmGet$id());
        ((v) realmObject).realmSet$state(((v) newObject).realmGet$state());
        return realmObject;
    }

    public static RealmKeyWordTip createDetachedCopy(RealmKeyWordTip realmObject, int currentDepth, int maxDepth, Map<RealmObject, io.realm.internal.k.a_2<RealmObject>> cache) {
        // A null object or a depth beyond maxDepth yields null instead of a copy.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        io.realm.internal.k.a_2<RealmObject> cachedObject = cache.get(realmObject);
        RealmKeyWordTip unmanagedObject;
        if (cachedObject != null) {
            // Each cache entry pairs the depth at which it was filled (a) with the copy (b); an
            // entry filled at the same or a shallower depth is returned as is.
            if (currentDepth >= cachedObject.a) {
                return (RealmKeyWordTip) cachedObject.b;
            } else {
                // Reached at a shallower depth than before, the same copy is refilled and its
                // recorded depth lowered; e.g. first seen at depth 3 and then at depth 1, the same
                // instance is returned with depth 1 recorded.
                unmanagedObject = (RealmKeyWordTip) cachedObject.b;
                cachedObject.a = currentDepth;
            }
        } else {
            unmanagedObject = new RealmKeyWordTip();
            cache.put(realmObject, new io.realm.internal.k.a_2<RealmObject>(currentDepth, unmanagedObject));
        }
        ((v) unmanagedObject).realmSet$time(((v) realmObject).realmGet$time());
        ((v) unmanagedObject).realmSet$uuid(((v) realmObject).realmGet$uuid());
        ((v) unmanagedObject).realmSet$id(((v) realmObject).realmGet$id());
        ((v) unmanagedObject).realmSet$state(((v) realmObject).realmGet$state());
        return unmanagedObject;
    }

    /**
     * time is not rewritten because the target row was found by that very value; uuid, id and
     * state are overwritten, nulls included.
     */
    static RealmKeyWordTip update(Realm realm, RealmKeyWordTip realmObject, RealmKeyWordTip newObject, Map<RealmObject, io.realm.internal.k> cache) {
        ((v) realmObject).realmSet$uuid(((v) newObject).realmGet$uuid());
        ((v) realmObject).realmSet$id(((v) newObject).realmGet$id());
        ((v) realmObject).realmSet$state(((v) newObject).realmGet$state());
        return realmObject;
    }

    @Override
    public String toString() {
        // Invalid objects yield a fixed text without reading any field.
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("RealmKeyWordTip = [");
        stringBuilder.append("{time:");
        stringBuilder.append(realmGet$time());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{uuid:");
        // uuid and id may be null and print as "null"; time and state are appended directly since
        // neither can be null here.
        stringBuilder.append(realmGet$uuid() != null ? realmGet$uuid() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{id:");
        stringBuilder.append(realmGet$id() != null ? realmGet$id() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{state:");
        stringBuilder.append(realmGet$state());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        String realmName = realm.f();
        String tableName = row.b().k();
        long rowIndex = row.c();

        // Combines the same three values equals compares, so equal proxies share a hash; the long
        // row index is folded by xor of its halves, e.g. row 5 contributes 5.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // An exact class match is required, so a plain RealmKeyWordTip never equals a proxy.
        if (o == null || getClass() != o.getClass()) return false;

        RealmKeyWordTipRealmProxy aRealmKeyWordTip = (RealmKeyWordTipRealmProxy)o;

        String path = realm.f();
        String otherPath = aRealmKeyWordTip.realm.f();
        // Two null paths count as equal; a null path against a non-null one does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.b().k();
        String otherTableName = aRealmKeyWordTip.row.b().k();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // With path and table name equal, the row index alone decides equality, no matter what the
        // field values are.
        if (row.c() != aRealmKeyWordTip.row.c()) return false;

        return true;
    }

}
