/*
 * Binds a report record with the fields id, source, state and updateTime to rows of the Realm
 * table class_RealmReportHaveTalk. Each proxy instance pairs a row with column indexes that the
 * nested column-info class resolves once, and its accessors read and write that row directly.
 * Static helpers first create or check the table schema. They then turn JSON objects, JSON streams
 * or unmanaged instances into managed ones, merging by id when asked to update. Managed rows can
 * also be copied back out into plain instances, and equality follows row identity rather than
 * field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.eldavik.im.db.RealmReportHaveTalk;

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
 * Managed form of the record. It extends the model class, so it can stand wherever that class is
 * expected. Its realm and row fields are not declared here and are set by the static factories;
 * they decide which stored row the accessors touch.
 */
@SuppressWarnings("all")
public class RealmReportHaveTalkRealmProxy extends com.eldavik.im.db.RealmReportHaveTalk
    implements RealmObjectProxy, RealmReportHaveTalkRealmProxyInterface {

    /**
     * Holds the table's column index for each of the four fields, looked up by name once in the
     * constructor. Accessors then use a stored number rather than the field name.
     */
    static final class RealmReportHaveTalkColumnInfo extends ColumnInfo {
        public final long idColumn;
        public final long sourceColumn;
        public final long stateColumn;
        public final long updateTimeColumn;

        RealmReportHaveTalkColumnInfo(String path, Table table) {
            // Sized for the four entries put below. The name-to-index pairs are handed to
            // setIndicesMap only after all four are resolved.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(4);
            this.idColumn = getValidColumnIndex(path, table, "RealmReportHaveTalk", "id");
            indicesMap.put("id", this.idColumn);

            this.sourceColumn = getValidColumnIndex(path, table, "RealmReportHaveTalk", "source");
            indicesMap.put("source", this.sourceColumn);

            this.stateColumn = getValidColumnIndex(path, table, "RealmReportHaveTalk", "state");
            indicesMap.put("state", this.stateColumn);

            this.updateTimeColumn = getValidColumnIndex(path, table, "RealmReportHaveTalk", "updateTime");
            indicesMap.put("updateTime", this.updateTimeColumn);

            setIndicesMap(indicesMap);
        }
    }

    /**
     * Cast once in the constructor. Every getter and setter reads its column number from here.
     */
    private final RealmReportHaveTalkColumnInfo columnInfo;

    /**
     * Field names in the same order as the columns initTable creates. The list is wrapped
     * unmodifiable, so the shared list handed out by getFieldNames throws
     * UnsupportedOperationException on any change.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("id");
        fieldNames.add("source");
        fieldNames.add("state");
        fieldNames.add("updateTime");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Accepts the base type but casts immediately. Column info for another class therefore fails
     * here with ClassCastException rather than at the first field access.
     */
    RealmReportHaveTalkRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (RealmReportHaveTalkColumnInfo) columnInfo;
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$id() {
        // All eight accessors in this class call realm.e() before they touch row.
        realm.e();
        return (java.lang.String) row.k(columnInfo.idColumn);
    }

    @Override
    public void realmSet$id(String value) {
        realm.e();
        // id is the value the update paths search rows by, and initTable creates its column with
        // false where source gets true. Null is therefore refused here, before row is touched.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field id to null.");
        }
        row.a(columnInfo.idColumn, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$source() {
        realm.e();
        return (java.lang.String) row.k(columnInfo.sourceColumn);
    }

    @Override
    public void realmSet$source(String value) {
        realm.e();
        // Unlike id, source accepts null. A null value takes the row.c branch and returns early
        // instead of writing through row.a.
        if (value == null) {
            row.c(columnInfo.sourceColumn);
            return;
        }
        row.a(columnInfo.sourceColumn, value);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$state() {
        realm.e();
        // state and updateTime are both read with row.f; only the cast differs, int here and long
        // for updateTime.
        return (int) row.f(columnInfo.stateColumn);
    }

    @Override
    public void realmSet$state(int value) {
        realm.e();
        // The primitive int parameter cannot be null. JSON nulls for state are rejected by the
        // factories before this setter is reached.
        row.a(columnInfo.stateColumn, value);
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$updateTime() {
        realm.e();
        return (long) row.f(columnInfo.updateTimeColumn);
    }

    @Override
    public void realmSet$updateTime(long value) {
        realm.e();
        row.a(columnInfo.updateTimeColumn, value);
    }

    /**
     * Takes the creating branch only when sharedRealm.a gives false for the table name, the same
     * test validateTable fails on. An existing table is returned without any column checks.
     */
    public static Table initTable(io.realm.internal.e sharedRealm) {
        if (!sharedRealm.a("class_RealmReportHaveTalk")) {
            Table table = sharedRealm.b("class_RealmReportHaveTalk");
            // Columns are added in FIELD_NAMES order. The third argument is true only for source,
            // the one column validateTable fails on when table.b is false.
            table.a(RealmFieldType.STRING, "id", false);
            table.a(RealmFieldType.STRING, "source", true);
            table.a(RealmFieldType.INTEGER, "state", false);
            table.a(RealmFieldType.INTEGER, "updateTime", false);
            // Both calls take the id column, which validateTable later expects to equal table.e()
            // and to pass table.n.
            table.l(table.a("id"));
            table.b("id");
            return table;
        }
        return sharedRealm.b("class_RealmReportHaveTalk");
    }

    /**
     * Checks an existing table against the four expected fields and returns column info only if
     * every check passes. The first mismatch throws RealmMigrationNeededException, so later
     * problems stay unreported until earlier ones are resolved. Example: a table with five columns
     * fails on the count before any name or type is checked.
     */
    public static RealmReportHaveTalkColumnInfo validateTable(io.realm.internal.e sharedRealm) {
        if (!sharedRealm.a("class_RealmReportHaveTalk")) {
            throw new RealmMigrationNeededException(sharedRealm.f(), "The RealmReportHaveTalk class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.b("class_RealmReportHaveTalk");
        if (table.c() != 4) {
            throw new RealmMigrationNeededException(sharedRealm.f(), "Field count does not match - expected 4 but was " + table.c());
        }
        // Builds a name-to-type map from columns 0 to 3. The count check above guarantees there
        // are exactly four to read.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < 4; i++) {
            columnTypes.put(table.c(i), table.d(i));
        }

        // Built before the per-field checks, because the nullability tests below need its column
        // indexes.
        final RealmReportHaveTalkColumnInfo columnInfo = new RealmReportHaveTalkColumnInfo(sharedRealm.f(), table);

        if (!columnTypes.containsKey("id")) {
            throw new RealmMigrationNeededException(sharedRealm.f(), "Missing field 'id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("id") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.f(), "Invalid type 'String' for field 'id' in existing Realm file.");
        }
        // After the presence and String type checks, id goes through three more tests in order:
        // table.b must be false, table.e() must equal its column, and table.n must be true.
        if (table.b(columnInfo.idColumn)) {
            throw new RealmMigrationNeededException(sharedRealm.f(), "Field 'id' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'id' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (table.e() != table.a("id")) {
            throw new RealmMigrationNeededException(sharedRealm.f(), "Primary key not defined for field 'id' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.n(table.a("id"))) {
            throw new RealmMigrationNeededException(sharedRealm.f(), "Index not defined for field 'id' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("source")) {
            throw new RealmMigrationNeededException(sharedRealm.f(), "Missing field 'source' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("source") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.f(), "Invalid type 'String' for field 'source' in existing Realm file.");
        }
        // This test is inverted compared with the other fields. source fails when table.b is
        // false, whereas id, state and updateTime fail when it is true.
        if (!table.b(columnInfo.sourceColumn)) {
            throw new RealmMigrationNeededException(sharedRealm.f(), "Field 'source' is required. Either set @Required to field 'source' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("state")) {
            throw new RealmMigrationNeededException(sharedRealm.f(), "Missing field 'state' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("state") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.f(), "Invalid type 'int' for field 'state' in existing Realm file.");
        }
        if (table.b(columnInfo.stateColumn)) {
            throw new RealmMigrationNeededException(sharedRealm.f(), "Field 'state' does support null values in the existing Realm file. Use corresponding boxed type for field 'state' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("updateTime")) {
            throw new RealmMigrationNeededException(sharedRealm.f(), "Missing field 'updateTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("updateTime") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.f(), "Invalid type 'long' for field 'updateTime' in existing Realm file.");
        }
        if (table.b(columnInfo.updateTimeColumn)) {
            throw new RealmMigrationNeededException(sharedRealm.f(), "Field 'updateTime' does support null values in the existing Realm file. Use corresponding boxed type for field 'updateTime' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        return columnInfo;
    }

    /**
     * The same string that initTable and validateTable look up.
     */
    public static String getTableName() {
        return "class_RealmReportHaveTalk";
    }

    /**
     * Returns the shared unmodifiable list, not a copy.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * With update true and a stored row whose id matches the JSON id, that row is wrapped and
     * overwritten; otherwise a new object keyed by the JSON id is created. Keys absent from the
     * JSON leave stored values unchanged. Example: {"id":"a1","state":2} against an existing row
     * a1 sets state to 2 and keeps source and updateTime.
     */
    @SuppressWarnings("cast")
    public static com.eldavik.im.db.RealmReportHaveTalk createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        com.eldavik.im.db.RealmReportHaveTalk obj = null;
        if (update) {
            Table table = realm.d(com.eldavik.im.db.RealmReportHaveTalk.class);
            long pkColumnIndex = table.e();
            // -1 means no row with this primary key exists
            long rowIndex = -1;
            // JSONObject.isNull is true both for a JSON null and for a missing key. In either case
            // no search runs, rowIndex stays -1 and a new object is created below.
            if (!json.isNull("id")) {
                rowIndex = table.a(pkColumnIndex, json.getString("id"));
            }
            if (rowIndex != -1) {
                // The found row gets a fresh proxy wired with this realm and row, the same wiring
                // copyOrUpdate uses.
                RealmReportHaveTalkRealmProxy proxy = new io.realm.RealmReportHaveTalkRealmProxy(realm.g.a(com.eldavik.im.db.RealmReportHaveTalk.class));
                proxy.realm = realm;
                proxy.row = table.i(rowIndex);
                obj = proxy;
            }
        }
        if (obj == null) {
            // There are three creation cases. A string id is passed as the key. An explicit JSON
            // null is passed through, and later refused by realmSet$id. No id key at all uses the
            // overload without a key.
            if (json.has("id")) {
                if (json.isNull("id")) {
                    obj = (io.realm.RealmReportHaveTalkRealmProxy) realm.a(com.eldavik.im.db.RealmReportHaveTalk.class, null);
                } else {
                    obj = (io.realm.RealmReportHaveTalkRealmProxy) realm.a(com.eldavik.im.db.RealmReportHaveTalk.class, json.getString("id"));
                }
            } else {
                obj = (io.realm.RealmReportHaveTalkRealmProxy) realm.a(com.eldavik.im.db.RealmReportHaveTalk.class);
            }
        }
        // id is written again even on an object just created with that id or found by it, so the
        // stored value equals the JSON string.
        if (json.has("id")) {
            if (json.isNull("id")) {
                ((RealmReportHaveTalkRealmProxyInterface) obj).realmSet$id(null);
            } else {
                ((RealmReportHaveTalkRealmProxyInterface) obj).realmSet$id((String) json.getString("id"));
            }
        }
        if (json.has("source")) {
            if (json.isNull("source")) {
                ((RealmReportHaveTalkRealmProxyInterface) obj).realmSet$source(null);
            } else {
                ((RealmReportHaveTalkRealmProxyInterface) obj).realmSet$source((String) json.getString("source"));
            }
        }
        // A null state or updateTime throws only after the object was obtained and the earlier
        // keys were applied, so those writes have already run when the exception leaves.
        if (json.has("state")) {
            if (json.isNull("state")) {
                throw new IllegalArgumentException("Trying to set non-nullable field state to null.");
            } else {
                ((RealmReportHaveTalkRealmProxyInterface) obj).realmSet$state((int) json.getInt("state"));
            }
        }
        // getLong, like getInt for state, accepts numeric strings such as "100" and throws
        // JSONException for a non-numeric value.
        if (json.has("updateTime")) {
            if (json.isNull("updateTime")) {
                throw new IllegalArgumentException("Trying to set non-nullable field updateTime to null.");
            } else {
                ((RealmReportHaveTalkRealmProxyInterface) obj).realmSet$updateTime((long) json.getLong("updateTime"));
            }
        }
        return obj;
    }

    /**
     * Creates the object before reading any key, using the overload without an id, then applies
     * keys in stream order. A key repeated in the stream keeps its last value.
     */
    @SuppressWarnings("cast")
    public static com.eldavik.im.db.RealmReportHaveTalk createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        com.eldavik.im.db.RealmReportHaveTalk obj = realm.a(com.eldavik.im.db.RealmReportHaveTalk.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                // The null token is consumed with skipValue before the setter runs, so the reader
                // is already past it.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmReportHaveTalkRealmProxyInterface) obj).realmSet$id(null);
                } else {
                    ((RealmReportHaveTalkRealmProxyInterface) obj).realmSet$id((String) reader.nextString());
                }
            } else if (name.equals("source")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmReportHaveTalkRealmProxyInterface) obj).realmSet$source(null);
                } else {
                    ((RealmReportHaveTalkRealmProxyInterface) obj).realmSet$source((String) reader.nextString());
                }
            } else if (name.equals("state")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // skipValue has consumed the null, so the reader is past the value when the
                    // exception leaves.
                    throw new IllegalArgumentException("Trying to set non-nullable field state to null.");
                } else {
                    ((RealmReportHaveTalkRealmProxyInterface) obj).realmSet$state((int) reader.nextInt());
                }
            } else if (name.equals("updateTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field updateTime to null.");
                } else {
                    ((RealmReportHaveTalkRealmProxyInterface) obj).realmSet$updateTime((long) reader.nextLong());
                }
            } else {
                // JsonReader.skipValue also skips whole nested objects or arrays, so unknown keys
                // with any value leave the reader on the next name.
                reader.skipValue();
            }
        }
        // Closes the object opened by beginObject. Tokens after it are left for the caller.
        reader.endObject();
        return obj;
    }

    /**
     * Ends in one of three outcomes: throw, return the object unchanged, or produce a managed
     * object through update or copy. Example with update true: an object with id "a1" and a stored
     * row a1 goes to update; with no row a1, canUpdate turns false and copy inserts a new row.
     */
    public static com.eldavik.im.db.RealmReportHaveTalk copyOrUpdate(Realm realm, com.eldavik.im.db.RealmReportHaveTalk object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // Objects whose realm has a c_3 differing from the target's are rejected outright. A null
        // object.realm skips both tests.
        if (object.realm != null && object.realm.c_3 != realm.c_3) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        } else if (object.realm != null && object.realm.f().equals(realm.f())) {
            return object;
        } else {
            com.eldavik.im.db.RealmReportHaveTalk realmObject = null;
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.d(com.eldavik.im.db.RealmReportHaveTalk.class);
                long pkColumnIndex = table.e();
                long rowIndex = -1;
                // The key is read from the source object first, and null is refused before any
                // table search.
                Object primaryKeyValue = ((RealmReportHaveTalkRealmProxyInterface) object).realmGet$id();
                if (primaryKeyValue == null) {
                    throw new IllegalArgumentException("Primary key value must not be null.");
                }
                rowIndex = table.a(pkColumnIndex, ((RealmReportHaveTalkRealmProxyInterface) object).realmGet$id());
                if (rowIndex != -1) {
                    RealmReportHaveTalkRealmProxy proxy = new io.realm.RealmReportHaveTalkRealmProxy(realm.g.a(com.eldavik.im.db.RealmReportHaveTalk.class));
                    proxy.realm = realm;
                    proxy.row = table.i(rowIndex);
                    realmObject = proxy;
                    // Records the source-to-managed pairing before update runs, so callers sharing
                    // the cache can see the existing row.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } else {
                    // Falls through to copy, which still receives the original update flag.
                    canUpdate = false;
                }
            }
            if (canUpdate) {
                return update(realm, realmObject, object, cache);
            } else {
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates the managed object with the source id as key, caches it immediately, then copies all
     * four fields, id included.
     */
    public static com.eldavik.im.db.RealmReportHaveTalk copy(Realm realm, com.eldavik.im.db.RealmReportHaveTalk newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        com.eldavik.im.db.RealmReportHaveTalk realmObject = realm.a(com.eldavik.im.db.RealmReportHaveTalk.class, ((RealmReportHaveTalkRealmProxyInterface) newObject).realmGet$id());
        // Added before the field copies, so the mapping exists even if a later setter throws.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((RealmReportHaveTalkRealmProxyInterface) realmObject).realmSet$id(((RealmReportHaveTalkRealmProxyInterface) newObject).realmGet$id());
        ((RealmReportHaveTalkRealmProxyInterface) realmObject).realmSet$source(((RealmReportHaveTalkRealmProxyInterface) newObject).realmGet$source());
        ((RealmReportHaveTalkRealmProxyInterface) realmObject).realmSet$state(((RealmReportHaveTalkRealmProxyInterface) newObject).realmGet$state());
        ((RealmReportHaveTalkRealmProxyInterface) realmObject).realmSet$updateTime(((RealmReportHaveTalkRealmProxyInterface) newObject).realmGet$updateTime());
        return realmObject;
    }

    /**
     * currentDepth above maxDepth, or a null input, gives null; with maxDepth 1, depths 0 and 1
     * copy and depth 2 returns null. A cached entry reached at a depth no lower than its minDepth
     * is returned as is. Reached at a shallower depth, its fields are refilled and minDepth is
     * lowered.
     */
    public static com.eldavik.im.db.RealmReportHaveTalk createDetachedCopy(com.eldavik.im.db.RealmReportHaveTalk realmObject, int currentDepth, int maxDepth, Map<RealmObject, RealmObjectProxy.CacheData<RealmObject>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmObject> cachedObject = cache.get(realmObject);
        com.eldavik.im.db.RealmReportHaveTalk unmanagedObject;
        if (cachedObject != null) {
            // Example: an entry cached with minDepth 2 is returned directly at depth 3. At depth 1
            // it is refilled and its minDepth becomes 1.
            if (currentDepth >= cachedObject.minDepth) {
                return (com.eldavik.im.db.RealmReportHaveTalk)cachedObject.object;
            } else {
                unmanagedObject = (com.eldavik.im.db.RealmReportHaveTalk)cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        } else {
            // The new plain instance is cached with the current depth before its fields are
            // filled.
            unmanagedObject = new com.eldavik.im.db.RealmReportHaveTalk();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, unmanagedObject));
        }
        ((RealmReportHaveTalkRealmProxyInterface) unmanagedObject).realmSet$id(((RealmReportHaveTalkRealmProxyInterface) realmObject).realmGet$id());
        ((RealmReportHaveTalkRealmProxyInterface) unmanagedObject).realmSet$source(((RealmReportHaveTalkRealmProxyInterface) realmObject).realmGet$source());
        ((RealmReportHaveTalkRealmProxyInterface) unmanagedObject).realmSet$state(((RealmReportHaveTalkRealmProxyInterface) realmObject).realmGet$state());
        ((RealmReportHaveTalkRealmProxyInterface) unmanagedObject).realmSet$updateTime(((RealmReportHaveTalkRealmProxyInterface) realmObject).realmGet$updateTime());
        return unmanagedObject;
    }

    /**
     * Copies every field except id. copyOrUpdate found realmObject by that same id, so the key
     * already matches.
     */
    static com.eldavik.im.db.RealmReportHaveTalk update(Realm realm, com.eldavik.im.db.RealmReportHaveTalk realmObject, com.eldavik.im.db.RealmReportHaveTalk newObject, Map<RealmObject, RealmObjectProxy> cache) {
        ((RealmReportHaveTalkRealmProxyInterface) realmObject).realmSet$source(((RealmReportHaveTalkRealmProxyInterface) newObject).realmGet$source());
        ((RealmReportHaveTalkRealmProxyInterface) realmObject).realmSet$state(((RealmReportHaveTalkRealmProxyInterface) newObject).realmGet$state());
        ((RealmReportHaveTalkRealmProxyInterface) realmObject).realmSet$updateTime(((RealmReportHaveTalkRealmProxyInterface) newObject).realmGet$updateTime());
        return realmObject;
    }

    @Override
    public String toString() {
        // An invalid object prints a fixed text, and no getter is called.
        if (!isValid()) {
            return "Invalid object";
        }
        // For id a1, null source, state 2 and updateTime 100 the result is RealmReportHaveTalk =
        // [{id:a1},{source:null},{state:2},{updateTime:100}].
        StringBuilder stringBuilder = new StringBuilder("RealmReportHaveTalk = [");
        stringBuilder.append("{");
        stringBuilder.append("id:");
        stringBuilder.append(realmGet$id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("source:");
        // A null source is written as the text null.
        stringBuilder.append(realmGet$source() != null ? realmGet$source() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("state:");
        stringBuilder.append(realmGet$state());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("updateTime:");
        stringBuilder.append(realmGet$updateTime());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * The hash is built from the same three values equals compares, so equal proxies hash alike.
     * Field contents play no part.
     */
    @Override
    public int hashCode() {
        String realmName = realm.f();
        String tableName = row.b().k();
        long rowIndex = row.c();

        // Uses the 17 and 31 combining scheme; a null string adds 0.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row value into 32 bits by xor of its high and low halves. For example,
        // 5 gives 5, and 2^32 + 5 gives 1 ^ 5 = 4.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when their path, table name and row.c() values match; field contents
     * are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because getClass must match, a proxy never equals a plain model instance, even one with
        // identical fields.
        if (o == null || getClass() != o.getClass()) return false;

        RealmReportHaveTalkRealmProxy aRealmReportHaveTalk = (RealmReportHaveTalkRealmProxy)o;

        String path = realm.f();
        String otherPath = aRealmReportHaveTalk.realm.f();
        // The comparison is null-safe: two null paths count as equal, while one null path counts
        // as different.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.b().k();
        String otherTableName = aRealmReportHaveTalk.row.b().k();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.c() != aRealmReportHaveTalk.row.c()) return false;

        return true;
    }

}
