/*
 * Gives the Operation model's three String fields (action, value, extra) storage in a Realm table
 * named "class_Operation". OperationColumnInfo resolves each field's column index once, and every
 * getter and setter reads or writes the proxy's row through those cached indices. Static helpers
 * create or check the table, fill a new row-backed object from an org.json JSONObject or an
 * Android JsonReader, copy a plain object into a Realm, and build a detached copy with a depth
 * limit. equals and hashCode use the same three values: the realm's f() string, the row's table
 * name and the row's c() value.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.eldavik.im.core.chat.model.Operation;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmObjectProxy.CacheData;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OperationRealmProxy extends Operation
        implements OperationRealmProxyInterface, RealmObjectProxy {

    /**
     * Looks up each column index by field name once, so the accessors can use a final long field
     * instead of a name lookup on every call; the same three name-to-index pairs are then handed
     * to the inherited a(Map).
     */
    static final class OperationColumnInfo extends ColumnInfo {

        public final long actionIndex;
        public final long valueIndex;
        public final long extraIndex;

        OperationColumnInfo(String path, Table table) {
            // Capacity 3 matches the three columns put in below.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(3);
            this.actionIndex = a(path, table, "Operation", "action");
            indicesMap.put("action", this.actionIndex);

            this.valueIndex = a(path, table, "Operation", "value");
            indicesMap.put("value", this.valueIndex);

            this.extraIndex = a(path, table, "Operation", "extra");
            indicesMap.put("extra", this.extraIndex);

            a(indicesMap);
        }
    }

    /**
     * Set once in the constructor and shared by all six accessors, so it must describe the table
     * this proxy's row belongs to.
     */
    private final OperationColumnInfo columnInfo;
    private static final List<String> FIELD_NAMES;

    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("action");
        fieldNames.add("value");
        fieldNames.add("extra");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Callers must pass an OperationColumnInfo; any other ColumnInfo subtype fails this cast with
     * a ClassCastException.
     */
    OperationRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (OperationColumnInfo) columnInfo;
    }

    /**
     * Each accessor has the same shape: realm.e() first, then one row call keyed by this field's
     * cached column index.
     */
    @Override
    public String realmGet$action() {
        realm.e();
        return row.k(columnInfo.actionIndex);
    }

    @Override
    public void realmSet$action(String value) {
        realm.e();
        // A null never reaches row.a, which therefore only ever gets a non-null String; null takes
        // the separate row.c call.
        if (value == null) {
            row.c(columnInfo.actionIndex);
            return;
        }
        row.a(columnInfo.actionIndex, value);
    }

    @Override
    public String realmGet$value() {
        realm.e();
        return row.k(columnInfo.valueIndex);
    }

    @Override
    public void realmSet$value(String value) {
        realm.e();
        if (value == null) {
            row.c(columnInfo.valueIndex);
            return;
        }
        row.a(columnInfo.valueIndex, value);
    }

    @Override
    public String realmGet$extra() {
        realm.e();
        return row.k(columnInfo.extraIndex);
    }

    @Override
    public void realmSet$extra(String value) {
        realm.e();
        if (value == null) {
            row.c(columnInfo.extraIndex);
            return;
        }
        row.a(columnInfo.extraIndex, value);
    }

    /**
     * The three columns are added only when schema.a reports no "class_Operation" table, in the
     * order action, value, extra; for an existing table it returns it as is, without checking its
     * columns, so a second call adds nothing.
     */
    public static Table initTable(ImplicitTransaction schema) {
        if (!schema.a("class_Operation")) {
            Table table = schema.b("class_Operation");
            table.a(RealmFieldType.STRING, "action", true);
            table.a(RealmFieldType.STRING, "value", true);
            table.a(RealmFieldType.STRING, "extra", true);
            table.b("");
            return table;
        }
        return schema.b("class_Operation");
    }

    /**
     * Runs checks in a fixed order and throws RealmMigrationNeededException at the first one that
     * fails: the table exists, it has exactly three columns, and then for each field that it is
     * present, is STRING and passes table.b on its index. On success it returns the column info
     * used to build proxies.
     */
    public static OperationColumnInfo validateTable(ImplicitTransaction schema) {
        if (!schema.a("class_Operation")) {
            throw new RealmMigrationNeededException(schema.f(), "The Operation class is missing from the schema for this Realm.");
        }
        Table table = schema.b("class_Operation");
        // A table with a fourth column fails here even if the three expected ones are fine, e.g.
        // "expected 3 but was 4".
        if (table.c() != 3) {
            throw new RealmMigrationNeededException(schema.f(), "Field count does not match - expected 3 but was " + table.c());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Reading columns 0 to 2 covers every column, because the count check above has already
        // passed.
        for (long i = 0; i < 3; i++) {
            columnTypes.put(table.c(i), table.d(i));
        }

        // Indices are resolved before the per-field checks, because the table.b checks below need
        // them.
        OperationColumnInfo columnInfo = new OperationColumnInfo(schema.f(), table);

        if (!columnTypes.containsKey("action")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'action' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("action") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'String' for field 'action' in existing Realm file.");
        }
        if (!table.b(columnInfo.actionIndex)) {
            throw new RealmMigrationNeededException(schema.f(), "Field 'action' is required. Either set @Required to field 'action' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }

        if (!columnTypes.containsKey("value")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'value' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("value") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'String' for field 'value' in existing Realm file.");
        }
        if (!table.b(columnInfo.valueIndex)) {
            throw new RealmMigrationNeededException(schema.f(), "Field 'value' is required. Either set @Required to field 'value' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }

        if (!columnTypes.containsKey("extra")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'extra' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("extra") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'String' for field 'extra' in existing Realm file.");
        }
        if (!table.b(columnInfo.extraIndex)) {
            throw new RealmMigrationNeededException(schema.f(), "Field 'extra' is required. Either set @Required to field 'extra' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }

        return columnInfo;
    }

    public static String getTableName() {
        return "class_Operation";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Always makes a fresh object through realm.a. A key that is absent leaves that field
     * untouched, and a JSON null is written as null; for example {"action":"x"} sets action only.
     */
    public static Operation createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        Operation obj = realm.a(Operation.class);
        if (json.has("action")) {
            if (json.isNull("action")) {
                ((OperationRealmProxyInterface) obj).realmSet$action(null);
            } else {
                ((OperationRealmProxyInterface) obj).realmSet$action(json.getString("action"));
            }
        }
        if (json.has("value")) {
            if (json.isNull("value")) {
                ((OperationRealmProxyInterface) obj).realmSet$value(null);
            } else {
                ((OperationRealmProxyInterface) obj).realmSet$value(json.getString("value"));
            }
        }
        if (json.has("extra")) {
            if (json.isNull("extra")) {
                ((OperationRealmProxyInterface) obj).realmSet$extra(null);
            } else {
                ((OperationRealmProxyInterface) obj).realmSet$extra(json.getString("extra"));
            }
        }
        return obj;
    }

    /**
     * Reads exactly one JSON object from the stream into a fresh object. Non-null values are read
     * with nextString, and keys other than the three fields are ignored.
     */
    public static Operation createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        Operation obj = realm.a(Operation.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("action")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token still has to be consumed, or the next nextName call would
                    // find it instead of a name.
                    reader.skipValue();
                    ((OperationRealmProxyInterface) obj).realmSet$action(null);
                } else {
                    ((OperationRealmProxyInterface) obj).realmSet$action(reader.nextString());
                }
            } else if (name.equals("value")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((OperationRealmProxyInterface) obj).realmSet$value(null);
                } else {
                    ((OperationRealmProxyInterface) obj).realmSet$value(reader.nextString());
                }
            } else if (name.equals("extra")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((OperationRealmProxyInterface) obj).realmSet$extra(null);
                } else {
                    ((OperationRealmProxyInterface) obj).realmSet$extra(reader.nextString());
                }
            } else {
                // skipValue also skips nested objects or arrays under an unknown key, so the
                // reader stays aligned on the next name.
                reader.skipValue();
            }
        }
        // Once hasNext is false the reader is at the closing brace, which endObject consumes,
        // leaving the stream after this object.
        reader.endObject();
        return obj;
    }

    /**
     * Rejects an object whose realm has a different c_3 from this realm, and returns the object
     * itself when both realms' f() strings are equal. Objects with a null realm skip both checks
     * and are always copied.
     */
    public static Operation copyOrUpdate(Realm realm, Operation object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.c_3 != realm.c_3) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        if (object.realm != null && object.realm.f().equals(realm.f())) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    /**
     * Registers the mapping from source to new object in the cache before copying the fields, so a
     * later lookup for the same source finds this copy.
     */
    public static Operation copy(Realm realm, Operation newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        Operation realmObject = realm.a(Operation.class);
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((OperationRealmProxyInterface) realmObject).realmSet$action(((OperationRealmProxyInterface) newObject).realmGet$action());
        ((OperationRealmProxyInterface) realmObject).realmSet$value(((OperationRealmProxyInterface) newObject).realmGet$value());
        ((OperationRealmProxyInterface) realmObject).realmSet$extra(((OperationRealmProxyInterface) newObject).realmGet$extra());
        return realmObject;
    }

    /**
     * Returns null once currentDepth passes maxDepth, or for a null object. For example, an object
     * first reached at depth 2 gets a new copy cached with depth 2. Reached again at depth 3, that
     * copy is returned unchanged. Reached at depth 1, the same copy is refilled and its recorded
     * depth drops to 1.
     */
    public static Operation createDetachedCopy(Operation realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<Operation> cachedObject = (CacheData) cache.get(realmObject);
        Operation unmanagedObject;
        if (cachedObject != null) {
            // a holds the shallowest depth the object was copied at, b the copy itself
            if (currentDepth >= cachedObject.a) {
                return (Operation) cachedObject.b;
            }
            unmanagedObject = (Operation) cachedObject.b;
            cachedObject.a = currentDepth;
        } else {
            // A plain Operation with no realm or row, filled through its own setters below.
            unmanagedObject = new Operation();
            cache.put(realmObject, new CacheData(currentDepth, unmanagedObject));
        }
        ((OperationRealmProxyInterface) unmanagedObject).realmSet$action(((OperationRealmProxyInterface) realmObject).realmGet$action());
        ((OperationRealmProxyInterface) unmanagedObject).realmSet$value(((OperationRealmProxyInterface) realmObject).realmGet$value());
        ((OperationRealmProxyInterface) unmanagedObject).realmSet$extra(((OperationRealmProxyInterface) realmObject).realmGet$extra());
        return unmanagedObject;
    }

    /**
     * Combines the same three values that equals compares, so equal proxies hash alike. A null
     * string adds 0, and the long is folded by XOR-ing its high and low 32 bits; for example 5
     * stays 5.
     */
    @Override
    public int hashCode() {
        String realmName = realm.f();
        String tableName = row.b().k();
        long rowIndex = row.c();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because it compares getClass, only instances of this exact proxy class can be equal; a
        // plain Operation never equals a proxy.
        if (o == null || getClass() != o.getClass()) return false;

        OperationRealmProxy aOperation = (OperationRealmProxy)o;

        String path = realm.f();
        String otherPath = aOperation.realm.f();
        // Null-safe comparison: two null strings count as equal, but null and non-null do not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.b().k();
        String otherTableName = aOperation.row.b().k();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Checked last, after the realm string and table name have matched.
        if (row.c() != aOperation.row.c()) return false;

        return true;
    }

}
