/*
 * Maps the RealmAvatar model, a long id and a nullable url string, onto a two-column table named
 * class_RealmAvatar. initTable creates the table when it is absent, and validateTable checks an
 * existing one and returns the column indexes that each proxy keeps in columnInfo. Every getter
 * and setter reads or writes its row through those indexes. The static create, copy and update
 * methods build managed objects from JSON, streams or plain instances, matching existing rows by
 * the id primary key, while createDetachedCopy turns a managed object back into a plain one.
 * equals and hashCode identify a proxy by realm.f(), row.b().k() and the row position, not by
 * field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.eldavik.im.db.RealmAvatar;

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

public class RealmAvatarRealmProxy extends RealmAvatar
        implements RealmObjectProxy, RealmAvatarRealmProxyInterface {

    /**
     * Keeps the column index for each field, each obtained from a(str, table, class name, field
     * name), and passes the same values keyed by field name to the inherited a(Map).
     */
    static final class RealmAvatarColumnInfo extends ColumnInfo {
        public final long idIndex;
        public final long urlIndex;

        RealmAvatarColumnInfo(String str, Table table) {
            // Sized for the two fields registered below.
            HashMap hashMap = new HashMap(2);
            this.idIndex = a(str, table, "RealmAvatar", "id");
            hashMap.put("id", Long.valueOf(this.idIndex));
            this.urlIndex = a(str, table, "RealmAvatar", "url");
            hashMap.put("url", Long.valueOf(this.urlIndex));
            a(hashMap);
        }
    }

    /**
     * Field names in the same order initTable adds the columns, wrapped unmodifiable so callers of
     * getFieldNames cannot change the shared list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List arrayList = new ArrayList();
        arrayList.add("id");
        arrayList.add("url");
        FIELD_NAMES = Collections.unmodifiableList(arrayList);
    }

    private final RealmAvatarColumnInfo columnInfo;

    /**
     * The cast means column info built for another class fails here with ClassCastException.
     */
    RealmAvatarRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (RealmAvatarColumnInfo) columnInfo;
    }

    @Override
    public long realmGet$id() {
        // Every accessor calls realm.e() before touching the row; new fields should keep that
        // order.
        this.realm.e();
        return this.row.f(this.columnInfo.idIndex);
    }

    @Override
    public void realmSet$id(long value) {
        this.realm.e();
        this.row.a(this.columnInfo.idIndex, value);
    }

    @Override
    public String realmGet$url() {
        this.realm.e();
        return this.row.k(this.columnInfo.urlIndex);
    }

    @Override
    public void realmSet$url(String value) {
        this.realm.e();
        // A null url goes through row.c instead of the string setter, which matches url being
        // created with the true flag in initTable and required to be nullable by validateTable.
        if (value == null) {
            this.row.c(this.columnInfo.urlIndex);
        } else {
            this.row.a(this.columnInfo.urlIndex, value);
        }
    }

    public static Table initTable(io.realm.internal.e source) {
        Table table;
        // Both branches get the table from source.b. Columns are added only when source.a reports
        // the name absent, so an existing table is returned unchanged. id is added as INTEGER with
        // flag false and url as STRING with flag true, then table.l and table.b are applied to id;
        // validateTable later expects exactly this layout.
        if (source.a("class_RealmAvatar")) {
            table = source.b("class_RealmAvatar");
        } else {
            table = source.b("class_RealmAvatar");
            table.a(RealmFieldType.INTEGER, "id", false);
            table.a(RealmFieldType.STRING, "url", true);
            table.l(table.a("id"));
            table.b("id");
        }
        return table;
    }

    public static RealmAvatarColumnInfo validateTable(io.realm.internal.e schemaSource) {
        if (schemaSource.a("class_RealmAvatar")) {
            Table table = schemaSource.b("class_RealmAvatar");
            // The column count from table.c() must be exactly 2, so an extra or missing column
            // fails before any name is checked.
            if (table.c() != 2) {
                throw new RealmMigrationNeededException(schemaSource.f(), "Field count does not match - expected 2 but was " + table.c());
            }
            // Keys from table.c(index) are matched below against field names, and values from
            // table.d(index) against RealmFieldType constants.
            Map hashMap = new HashMap();
            for (long index = 0; index < 2; index++) {
                hashMap.put(table.c(index), table.d(index));
            }
            // Built before the checks because the nullability tests below need its indexes.
            RealmAvatarColumnInfo columnInfo = new RealmAvatarColumnInfo(schemaSource.f(), table);
            // The checks run in a fixed order, and the first failure throws. For id: present,
            // INTEGER, table.b false on its index, table.e() equal to table.a("id"), and table.n
            // true. For url: present, STRING, and table.b true. Only a table that passes all of
            // them yields the column info.
            if (!hashMap.containsKey("id")) {
                throw new RealmMigrationNeededException(schemaSource.f(), "Missing field 'id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            } else if (hashMap.get("id") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(schemaSource.f(), "Invalid type 'long' for field 'id' in existing Realm file.");
            } else if (table.b(columnInfo.idIndex)) {
                throw new RealmMigrationNeededException(schemaSource.f(), "Field 'id' does support null values in the existing Realm file. Use corresponding boxed type for field 'id' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
            } else if (table.e() != table.a("id")) {
                throw new RealmMigrationNeededException(schemaSource.f(), "Primary key not defined for field 'id' in existing Realm file. Add @PrimaryKey.");
            } else if (!table.n(table.a("id"))) {
                throw new RealmMigrationNeededException(schemaSource.f(), "Index not defined for field 'id' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
            } else if (!hashMap.containsKey("url")) {
                throw new RealmMigrationNeededException(schemaSource.f(), "Missing field 'url' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            } else if (hashMap.get("url") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(schemaSource.f(), "Invalid type 'String' for field 'url' in existing Realm file.");
            } else if (!table.b(columnInfo.urlIndex)) {
                throw new RealmMigrationNeededException(schemaSource.f(), "Field 'url' is required. Either set @Required to field 'url' or migrate using io.realm.internal.Table.convertColumnToNullable().");
            } else {
                return columnInfo;
            }
        }
        // Reached only when source.a reports no class_RealmAvatar table.
        throw new RealmMigrationNeededException(schemaSource.f(), "The RealmAvatar class is missing from the schema for this Realm.");
    }

    public static String getTableName() {
        return "class_RealmAvatar";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * With update set and a non-null id, an existing row holding that id is wrapped in a new
     * proxy. Otherwise realm.a creates an object, keyed by the id when json has one. Only the
     * fields present in json are then written, so missing keys leave those columns as they were.
     */
    public static RealmAvatar createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        RealmAvatarRealmProxy realmAvatar = null;
        if (update) {
            Table table = realm.d(RealmAvatar.class);
            long primaryKeyIndex = table.e();
            // JSONObject.isNull is also true when the key is absent, so a missing or null id skips
            // the lookup.
            if (!json.isNull("id")) {
                long rowIndex = table.b(primaryKeyIndex, json.getLong("id"));
                // -1 means no row has this id; realmAvatar stays null and a new object is created
                // below.
                if (rowIndex != -1) {
                    realmAvatar = new RealmAvatarRealmProxy(realm.g.a(RealmAvatar.class));
                    realmAvatar.realm = realm;
                    realmAvatar.row = table.i(rowIndex);
                }
            }
        }
        if (realmAvatar == null) {
            // There are three cases. A present, non-null id becomes the key, a present but null id
            // passes null, and a missing id uses the key-less overload of realm.a.
            realmAvatar = json.has("id") ? json.isNull("id") ? (RealmAvatarRealmProxy) realm.a(RealmAvatar.class, null) : (RealmAvatarRealmProxy) realm.a(RealmAvatar.class, Long.valueOf(json.getLong("id"))) : (RealmAvatarRealmProxy) realm.a(RealmAvatar.class);
        }
        // id is a primitive long, so an explicit JSON null is refused with
        // IllegalArgumentException.
        if (json.has("id")) {
            if (json.isNull("id")) {
                throw new IllegalArgumentException("Trying to set non-nullable field id to null.");
            }

            realmAvatar.realmSet$id(json.getLong("id"));
        }
        // url accepts null, and a missing url key leaves the column untouched.
        if (json.has("url")) {
            if (json.isNull("url")) {
                realmAvatar.realmSet$url(null);
            } else {
                realmAvatar.realmSet$url(json.getString("url"));
            }
        }
        return realmAvatar;
    }

    /**
     * Creates the object through realm.a without a key, then assigns fields in the order their
     * names appear in the stream.
     */
    public static RealmAvatar createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        RealmAvatar realmAvatar = (RealmAvatar) realm.a(RealmAvatar.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String nextName = reader.nextName();
            if (nextName.equals("id")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // The null token is consumed before the exception is thrown.
                    throw new IllegalArgumentException("Trying to set non-nullable field id to null.");
                }
                ((RealmAvatarRealmProxyInterface) realmAvatar).realmSet$id(reader.nextLong());
            } else if (nextName.equals("url")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmAvatarRealmProxyInterface) realmAvatar).realmSet$url(null);
                } else {
                    ((RealmAvatarRealmProxyInterface) realmAvatar).realmSet$url(reader.nextString());
                }
            } else {
                // skipValue also consumes nested objects or arrays, which keeps the reader
                // positioned at the next name.
                reader.skipValue();
            }
        }
        // Closes the object opened by beginObject, leaving the reader positioned after it.
        reader.endObject();
        return realmAvatar;
    }

    /**
     * Returns object unchanged when its realm's f() equals this realm's f(). With update set and a
     * row already holding the same id, that row is wrapped, cached and overwritten through update.
     * In every other case copy inserts a new object.
     */
    public static RealmAvatar copyOrUpdate(Realm realm, RealmAvatar object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // Only objects with no realm, or whose realm.c_3 equals this realm's c_3, are accepted;
        // any other throws the IllegalArgumentException below.
        if (object.realm == null || object.realm.c_3 == realm.c_3) {
            if (object.realm != null && object.realm.f().equals(realm.f())) {
                return object;
            }
            RealmAvatarRealmProxy realmAvatarRealmProxy = null;
            boolean canUpdate;
            if (update) {
                Table table = realm.d(RealmAvatar.class);
                // The id is a primitive long, so no null check is needed before the lookup.
                long rowIndex = table.b(table.e(), ((RealmAvatarRealmProxyInterface) object).realmGet$id());
                if (rowIndex != -1) {
                    realmAvatarRealmProxy = new RealmAvatarRealmProxy(realm.g.a(RealmAvatar.class));
                    realmAvatarRealmProxy.realm = realm;
                    realmAvatarRealmProxy.row = table.i(rowIndex);
                    // The source object is mapped to the proxy now standing for its row before
                    // update runs.
                    cache.put(object, realmAvatarRealmProxy);
                    canUpdate = update;
                } else {
                    // No matching row means copy creates a new one with this id.
                    canUpdate = false;
                }
            } else {
                canUpdate = update;
            }
            return canUpdate ? update(realm, realmAvatarRealmProxy, object, cache) : copy(realm, object, update, cache);
        } else {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
    }

    /**
     * Creates the row through realm.a keyed by newObject's id, records it in cache, then writes id
     * and url from the source.
     */
    public static RealmAvatar copy(Realm realm, RealmAvatar newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        RealmAvatar realmAvatar = (RealmAvatar) realm.a(RealmAvatar.class, Long.valueOf(((RealmAvatarRealmProxyInterface) newObject).realmGet$id()));
        // The cache entry is made before the fields are set.
        cache.put(newObject, (RealmObjectProxy) realmAvatar);
        ((RealmAvatarRealmProxyInterface) realmAvatar).realmSet$id(((RealmAvatarRealmProxyInterface) newObject).realmGet$id());
        ((RealmAvatarRealmProxyInterface) realmAvatar).realmSet$url(((RealmAvatarRealmProxyInterface) newObject).realmGet$url());
        return realmAvatar;
    }

    /**
     * Builds a plain RealmAvatar from a managed one. cache maps each source to its result plus the
     * shallowest depth at which it was reached. At currentDepth 2 with cached minDepth 3, the
     * cached object is reused, minDepth drops to 2 and its fields are rewritten. At currentDepth 3
     * with minDepth 2, the cached object is returned untouched.
     */
    public static RealmAvatar createDetachedCopy(RealmAvatar realmObject, int currentDepth, int maxDepth, Map<RealmObject, RealmObjectProxy.CacheData<RealmObject>> cache) {
        RealmAvatar realmAvatar;
        // Past maxDepth, for example currentDepth 4 with maxDepth 3, or for a null source, the
        // result is null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmObject> cacheData = cache.get(realmObject);
        if (cacheData != null) {
            if (currentDepth >= cacheData.minDepth) {
                return (RealmAvatar) cacheData.object;
            }
            realmAvatar = (RealmAvatar) cacheData.object;
            cacheData.minDepth = currentDepth;
        } else {
            realmAvatar = new RealmAvatar();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, realmAvatar));
        }
        ((RealmAvatarRealmProxyInterface) realmAvatar).realmSet$id(((RealmAvatarRealmProxyInterface) realmObject).realmGet$id());
        ((RealmAvatarRealmProxyInterface) realmAvatar).realmSet$url(((RealmAvatarRealmProxyInterface) realmObject).realmGet$url());
        return realmAvatar;
    }

    /**
     * Only url is written, because realmObject was found by newObject's id and both already share
     * it; realm and cache are unused here.
     */
    static RealmAvatar update(Realm realm, RealmAvatar realmObject, RealmAvatar newObject, Map<RealmObject, RealmObjectProxy> cache) {
        ((RealmAvatarRealmProxyInterface) realmObject).realmSet$url(((RealmAvatarRealmProxyInterface) newObject).realmGet$url());
        return realmObject;
    }

    @Override
    public String toString() {
        // An invalid proxy prints a fixed text instead of reading its row.
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("RealmAvatar = [");
        stringBuilder.append("{id:");
        stringBuilder.append(realmGet$id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{url:");
        stringBuilder.append(realmGet$url() != null ? realmGet$url() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Starts at 527 (17 × 31) and multiplies by 31 before adding each part: the hash of
        // realm.f(), the hash of row.b().k(), and row.c() folded as high 32 bits XOR low. With
        // both strings null and row 5: 527 × 31 = 16337, 16337 × 31 = 506447, plus 5 gives 506452.
        // These are the three values equals compares.
        int i = 0;
        String path = this.realm.f();
        String tableName = this.row.b().k();
        long rowIndex = this.row.c();
        int hashCode = (path != null ? path.hashCode() : 0) + 527;
        if (tableName != null) {
            i = tableName.hashCode();
        }
        return (((hashCode * 31) + i) * 31) + ((int) ((rowIndex >>> 32) ^ rowIndex));
    }

    @Override
    public boolean equals(Object o) {
        // Two proxies of the same class are equal when their realm.f() strings match, their
        // row.b().k() strings match (two nulls count as equal), and row.c() is the same; field
        // values are never compared.
        boolean z = false;
        if (this != o) {
            if (o != null && getClass() == o.getClass()) {
                RealmAvatarRealmProxy realmAvatarRealmProxy = (RealmAvatarRealmProxy) o;
                String name = this.realm.f();
                String otherName = realmAvatarRealmProxy.realm.f();
                if (name == null ? otherName != null : !name.equals(otherName)) {
                    return false;
                }
                name = this.row.b().k();
                otherName = realmAvatarRealmProxy.row.b().k();
                if (name == null ? otherName != null : !name.equals(otherName)) {
                    return false;
                }
                if (this.row.c() == realmAvatarRealmProxy.row.c()) {
                    z = true;
                }
            }
            return z;
        }
        return true;
    }
}
