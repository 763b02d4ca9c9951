/*
 * Backs a RealmStringTag object with a row of the class_RealmStringTag table, which has the single
 * STRING column tagString. The accessor pair calls realm.e() and then reads or writes that column
 * through the value held in RealmStringTagColumnInfo. initTable creates the table when it is
 * absent, and validateTable accepts an existing table only if it has exactly one STRING column
 * named tagString whose table.b flag is true. The static factories fill a new managed object from
 * a JSONObject, a JsonReader or another RealmStringTag, while createDetachedCopy copies into a
 * plain RealmStringTag; equals and hashCode use realm.f(), the table's k() value and row.c(),
 * never tagString.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.eldavik.im.db.RealmStringTag;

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

public class RealmStringTagRealmProxy extends RealmStringTag
        implements RealmStringTagRealmProxyInterface, RealmObjectProxy {

    /**
     * Holds the single column value from a(path, table, "RealmStringTag", "tagString"); here the
     * field and the column share one spelling.
     */
    static final class RealmStringTagColumnInfo extends ColumnInfo {
        public final long tagString;

        RealmStringTagColumnInfo(String path, Table table) {
            // Capacity 1 for the one entry, which is filled before it is passed to a(indicesMap).
            final Map<String, Long> indicesMap = new HashMap<String, Long>(1);
            this.tagString = a(path, table, "RealmStringTag", "tagString");
            indicesMap.put("tagString", this.tagString);

            a(indicesMap);
        }
    }

    /**
     * Set once in the constructor and read by both accessors.
     */
    private final RealmStringTagColumnInfo columnInfo;

    private static final List<String> FIELD_NAMES;
    static {
        // A single-element list kept in step with the one column that initTable adds, and made
        // unmodifiable so callers cannot change it.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("tagString");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    RealmStringTagRealmProxy(ColumnInfo columnInfo) {
        // Throws ClassCastException for any ColumnInfo other than RealmStringTagColumnInfo.
        this.columnInfo = (RealmStringTagColumnInfo) columnInfo;
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$tagString() {
        // The getter and the setter both call realm.e() before any row access.
        realm.e();
        return (java.lang.String) row.k(columnInfo.tagString);
    }

    @Override
    public void realmSet$tagString(String value) {
        realm.e();
        // Null goes through row.c(column) and returns early, so row.a(column, String) only
        // receives non-null strings.
        if (value == null) {
            row.c(columnInfo.tagString);
            return;
        }
        row.a(columnInfo.tagString, (String) value);
    }

    public static Table initTable(io.realm.internal.e sharedRealm) {
        // Adds the column only when the table is new; an existing table comes back unchanged even
        // if its columns differ.
        if (!sharedRealm.a("class_RealmStringTag")) {
            Table table = sharedRealm.b("class_RealmStringTag");
            table.a(RealmFieldType.STRING, "tagString", true);
            table.b("");
            return table;
        }
        return sharedRealm.b("class_RealmStringTag");
    }

    public static RealmStringTagColumnInfo validateTable(io.realm.internal.e sharedRealm) {
        if (sharedRealm.a("class_RealmStringTag")) {
            Table table = sharedRealm.b("class_RealmStringTag");
            final long columnCount = table.c();
            // Any count other than 1 fails before the name is checked, e.g. two columns gives
            // "expected 1 but was 2".
            if (columnCount != 1) {
                throw new RealmMigrationNeededException(sharedRealm.f(), "Field count does not match - expected 1 but was " + columnCount);
            }
            Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
            // Maps each column name to its type so the checks below can find tagString by name.
            for (long i = 0; i < columnCount; i++) {
                columnTypes.put(table.c(i), table.d(i));
            }

            // Created before the checks because the table.b call below needs its column value.
            final RealmStringTagColumnInfo columnInfo = new RealmStringTagColumnInfo(sharedRealm.f(), table);

            if (!columnTypes.containsKey("tagString")) {
                throw new RealmMigrationNeededException(sharedRealm.f(), "Missing field 'tagString' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("tagString") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(sharedRealm.f(), "Invalid type 'String' for field 'tagString' in existing Realm file.");
            }
            // A STRING column whose table.b flag is false is rejected; initTable passes true for
            // this column.
            if (!table.b(columnInfo.tagString)) {
                throw new RealmMigrationNeededException(sharedRealm.f(), "Field 'tagString' is required. Either set @Required to field 'tagString' or migrate using io.realm.internal.Table.convertColumnToNullable().");
            }
            return columnInfo;
        } else {
            throw new RealmMigrationNeededException(sharedRealm.f(), "The RealmStringTag class is missing from the schema for this Realm.");
        }
    }

    /**
     * The same name is used by initTable and validateTable, so all three must change together.
     */
    public static String getTableName() {
        return "class_RealmStringTag";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    @SuppressWarnings("cast")
    public static com.eldavik.im.db.RealmStringTag createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        // Starts from a new managed object and writes tagString only if json has that key; JSON
        // null is stored through the null path of the setter.
        com.eldavik.im.db.RealmStringTag obj = realm.a(com.eldavik.im.db.RealmStringTag.class);
        if (json.has("tagString")) {
            if (json.isNull("tagString")) {
                ((RealmStringTagRealmProxyInterface) obj).realmSet$tagString(null);
            } else {
                ((RealmStringTagRealmProxyInterface) obj).realmSet$tagString((String) json.getString("tagString"));
            }
        }
        return obj;
    }

    @SuppressWarnings("cast")
    public static com.eldavik.im.db.RealmStringTag createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        // Walks one object's keys in stream order and reads only tagString.
        com.eldavik.im.db.RealmStringTag obj = realm.a(com.eldavik.im.db.RealmStringTag.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("tagString")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before the setter runs, so that the next
                    // nextName() sees a name.
                    reader.skipValue();
                    ((RealmStringTagRealmProxyInterface) obj).realmSet$tagString(null);
                } else {
                    ((RealmStringTagRealmProxyInterface) obj).realmSet$tagString((String) reader.nextString());
                }
            } else {
                // Any other key is skipped whole, so the reader stays in step.
                reader.skipValue();
            }
        }
        // Consumes the closing brace so the caller can continue after this object.
        reader.endObject();
        return obj;
    }

    public static com.eldavik.im.db.RealmStringTag copyOrUpdate(Realm realm, com.eldavik.im.db.RealmStringTag object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // The c_3 values are compared by reference first and a mismatch throws. A matching f()
        // returns the object as it is, and an object with a null realm goes to copy.
        if (object.realm != null && object.realm.c_3 != realm.c_3) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        } else if (object.realm != null && object.realm.f().equals(realm.f())) {
            return object;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    public static com.eldavik.im.db.RealmStringTag copy(Realm realm, com.eldavik.im.db.RealmStringTag newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        com.eldavik.im.db.RealmStringTag realmObject = realm.a(com.eldavik.im.db.RealmStringTag.class);
        // Records the input against its new managed counterpart before tagString is copied.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((RealmStringTagRealmProxyInterface) realmObject).realmSet$tagString(((RealmStringTagRealmProxyInterface) newObject).realmGet$tagString());
        return realmObject;
    }

    public static com.eldavik.im.db.RealmStringTag createDetachedCopy(com.eldavik.im.db.RealmStringTag realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        com.eldavik.im.db.RealmStringTag unmanagedObject;
        // Returns null past maxDepth or for null input; e.g. depth 2 with maxDepth 1 gives null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmObject> cachedObject = cache.get(realmObject);
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.a) {
                // Met again at or below the cached depth, e.g. at depth 3 when the cached depth is
                // 1, the cached copy is returned without being refilled.
                return (com.eldavik.im.db.RealmStringTag) cachedObject.b;
            } else {
                unmanagedObject = (com.eldavik.im.db.RealmStringTag) cachedObject.b;
                // Met at a shallower depth, e.g. 0 when the cached depth is 2, the same instance
                // is reused, its depth is lowered to 0 and tagString is copied again.
                cachedObject.a = currentDepth;
            }
        } else {
            unmanagedObject = new com.eldavik.im.db.RealmStringTag();
            // Cached before tagString is filled, together with the depth at which it was made.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, unmanagedObject));
        }
        ((RealmStringTagRealmProxyInterface) unmanagedObject).realmSet$tagString(((RealmStringTagRealmProxyInterface) realmObject).realmGet$tagString());
        return unmanagedObject;
    }

    @Override
    public String toString() {
        // An invalid object yields "Invalid object" without reading the column.
        if (!isValid()) {
            return "Invalid object";
        }
        // The output looks like RealmStringTag = [{tagString:work}], or {tagString:null} for a
        // null value.
        StringBuilder stringBuilder = new StringBuilder("RealmStringTag = [");
        stringBuilder.append("{tagString:");
        stringBuilder.append(realmGet$tagString() != null ? realmGet$tagString() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        String realmName = realm.f();
        String tableName = row.b().k();
        long rowIndex = row.c();

        // Starts at 17 and folds in each value as 31 * result + h, where a null string gives 0.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // XOR-ing the high half into the low half turns the long into an int; e.g. 7 gives 7.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only another RealmStringTagRealmProxy can be equal, whatever the tag text.
        if (o == null || getClass() != o.getClass()) return false;

        RealmStringTagRealmProxy aRealmStringTag = (RealmStringTagRealmProxy)o;

        String realmName = realm.f();
        String otherRealmName = aRealmStringTag.realm.f();
        // Null-safe: two null names count as equal.
        if (realmName != null ? !realmName.equals(otherRealmName) : otherRealmName != null) return false;

        String tableName = row.b().k();
        String otherTableName = aRealmStringTag.row.b().k();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Proxies that match on realm.f() and the table's k() value still differ when their
        // row.c() values differ.
        if (row.c() != aRealmStringTag.row.c()) return false;

        return true;
    }

}
