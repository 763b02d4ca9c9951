/*
 * Stores RealmBlackListItem objects, a required string id used as primary key and a nullable
 * nickName, in the two-column table class_RealmBlackListItem. initTable creates that table when it
 * is absent, and validateTable checks an existing one and returns the column indexes each proxy
 * keeps in columnInfo for its getters and setters. JSON objects, JSON streams and plain instances
 * become managed objects through the static create, copy and update methods, which find existing
 * rows by id. createDetachedCopy turns managed objects back into plain ones. Proxy identity in
 * equals and hashCode rests on realm.f(), row.b().k() and the row position.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.eldavik.im.db.RealmBlackListItem;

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

public class RealmBlackListItemRealmProxy extends RealmBlackListItem
        implements RealmObjectProxy, RealmBlackListItemRealmProxyInterface {

    /**
     * Holds both column indexes, each from a(str, table, class name, field name), and hands them
     * to the inherited a(Map) keyed by field name.
     */
    static final class RealmBlackListItemColumnInfo extends ColumnInfo {
        public final long idIndex;
        public final long nickNameIndex;

        RealmBlackListItemColumnInfo(String str, Table table) {
            // Sized for the two fields registered below.
            HashMap hashMap = new HashMap(2);
            this.idIndex = a(str, table, "RealmBlackListItem", "id");
            hashMap.put("id", Long.valueOf(this.idIndex));
            this.nickNameIndex = a(str, table, "RealmBlackListItem", "nickName");
            hashMap.put("nickName", Long.valueOf(this.nickNameIndex));
            a(hashMap);
        }
    }

    /**
     * Unmodifiable and in the same order initTable adds the columns, so getFieldNames can return
     * the shared list directly.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List arrayList = new ArrayList();
        arrayList.add("id");
        arrayList.add("nickName");
        FIELD_NAMES = Collections.unmodifiableList(arrayList);
    }

    private final RealmBlackListItemColumnInfo columnInfo;

    /**
     * Column info built for any other class fails this cast with ClassCastException.
     */
    RealmBlackListItemRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (RealmBlackListItemColumnInfo) columnInfo;
    }

    @Override
    public String realmGet$id() {
        // Like every accessor here, the getter calls realm.e() before reading the row.
        this.realm.e();
        return this.row.k(this.columnInfo.idIndex);
    }

    @Override
    public void realmSet$id(String value) {
        this.realm.e();
        // id is the primary key, and its column is created with the false flag that validateTable
        // requires. A null value is therefore rejected before any write, leaving the row as it
        // was.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field id to null.");
        }
        this.row.a(this.columnInfo.idIndex, value);
    }

    @Override
    public String realmGet$nickName() {
        this.realm.e();
        return this.row.k(this.columnInfo.nickNameIndex);
    }

    @Override
    public void realmSet$nickName(String value) {
        this.realm.e();
        // A nullable column, so null is written through row.c rather than the string setter.
        if (value == null) {
            this.row.c(this.columnInfo.nickNameIndex);
        } else {
            this.row.a(this.columnInfo.nickNameIndex, value);
        }
    }

    public static Table initTable(io.realm.internal.e source) {
        Table table;
        // If source.a finds the table, source.b returns it unchanged. Otherwise id is added as
        // STRING with flag false and nickName as STRING with flag true, then table.l and table.b
        // are applied to id. This is the layout validateTable demands.
        if (source.a("class_RealmBlackListItem")) {
            table = source.b("class_RealmBlackListItem");
        } else {
            table = source.b("class_RealmBlackListItem");
            table.a(RealmFieldType.STRING, "id", false);
            table.a(RealmFieldType.STRING, "nickName", true);
            table.l(table.a("id"));
            table.b("id");
        }
        return table;
    }

    public static RealmBlackListItemColumnInfo validateTable(io.realm.internal.e schemaSource) {
        if (schemaSource.a("class_RealmBlackListItem")) {
            Table table = schemaSource.b("class_RealmBlackListItem");
            // A table whose column count from table.c() is not 2 fails before any name is
            // examined.
            if (table.c() != 2) {
                throw new RealmMigrationNeededException(schemaSource.f(), "Field count does not match - expected 2 but was " + table.c());
            }
            // Column names from table.c(index) become keys, and types from table.d(index) become
            // values, for the checks below.
            Map hashMap = new HashMap();
            for (long index = 0; index < 2; index++) {
                hashMap.put(table.c(index), table.d(index));
            }
            // Created ahead of the checks because the nullability tests need its indexes.
            RealmBlackListItemColumnInfo columnInfo = new RealmBlackListItemColumnInfo(schemaSource.f(), table);
            // The first failing check throws. For id: present, STRING, table.b false on its index,
            // table.e() equal to table.a("id"), and table.n true. For nickName: present, STRING,
            // and table.b true.
            if (!hashMap.containsKey("id")) {
                throw new RealmMigrationNeededException(schemaSource.f(), "Missing field 'id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            } else if (hashMap.get("id") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(schemaSource.f(), "Invalid type 'String' for field 'id' in existing Realm file.");
            } else if (table.b(columnInfo.idIndex)) {
                throw new RealmMigrationNeededException(schemaSource.f(), "Field 'id' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'id' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
            } else if (table.e() != table.a("id")) {
                throw new RealmMigrationNeededException(schemaSource.f(), "Primary key not defined for field 'id' in existing Realm file. Add @PrimaryKey.");
            } else if (!table.n(table.a("id"))) {
                throw new RealmMigrationNeededException(schemaSource.f(), "Index not defined for field 'id' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
            } else if (!hashMap.containsKey("nickName")) {
                throw new RealmMigrationNeededException(schemaSource.f(), "Missing field 'nickName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            } else if (hashMap.get("nickName") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(schemaSource.f(), "Invalid type 'String' for field 'nickName' in existing Realm file.");
            } else if (!table.b(columnInfo.nickNameIndex)) {
                throw new RealmMigrationNeededException(schemaSource.f(), "Field 'nickName' is required. Either set @Required to field 'nickName' or migrate using io.realm.internal.Table.convertColumnToNullable().");
            } else {
                return columnInfo;
            }
        }
        // Reached only when no class_RealmBlackListItem table exists.
        throw new RealmMigrationNeededException(schemaSource.f(), "The RealmBlackListItem class is missing from the schema for this Realm.");
    }

    public static String getTableName() {
        return "class_RealmBlackListItem";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * With update on and a non-null id in json, the row holding that string is wrapped in a fresh
     * proxy. Otherwise realm.a creates an object, keyed by the id when json has one. Afterwards
     * only the fields present in json are written.
     */
    public static RealmBlackListItem createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        RealmBlackListItemRealmProxy realmBlackListItem = null;
        if (update) {
            Table table = realm.d(RealmBlackListItem.class);
            long primaryKeyIndex = table.e();
            // JSONObject.isNull is true both for a JSON null and for a missing key, so either
            // skips the lookup.
            if (!json.isNull("id")) {
                long rowIndex = table.a(primaryKeyIndex, json.getString("id"));
                // -1 means no row carries this id, so realmBlackListItem stays null and a new
                // object is made below.
                if (rowIndex != -1) {
                    realmBlackListItem = new RealmBlackListItemRealmProxy(realm.g.a(RealmBlackListItem.class));
                    realmBlackListItem.realm = realm;
                    realmBlackListItem.row = table.i(rowIndex);
                }
            }
        }
        if (realmBlackListItem == null) {
            // A present, non-null id becomes the key. A present but null id passes null. A missing
            // id uses the key-less realm.a.
            realmBlackListItem = json.has("id") ? json.isNull("id") ? (RealmBlackListItemRealmProxy) realm.a(RealmBlackListItem.class, null) : (RealmBlackListItemRealmProxy) realm.a(RealmBlackListItem.class, json.getString("id")) : (RealmBlackListItemRealmProxy) realm.a(RealmBlackListItem.class);
        }
        // A JSON null id reaches realmSet$id, which throws IllegalArgumentException. A missing id
        // key skips this block.
        if (json.has("id")) {
            if (json.isNull("id")) {
                realmBlackListItem.realmSet$id(null);
            } else {
                realmBlackListItem.realmSet$id(json.getString("id"));
            }
        }
        // nickName takes null; a missing key leaves the column unchanged.
        if (json.has("nickName")) {
            if (json.isNull("nickName")) {
                realmBlackListItem.realmSet$nickName(null);
            } else {
                realmBlackListItem.realmSet$nickName(json.getString("nickName"));
            }
        }
        return realmBlackListItem;
    }

    /**
     * Creates the object through realm.a without a key, then assigns each known field as its name
     * comes up in the stream.
     */
    public static RealmBlackListItem createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        RealmBlackListItem realmBlackListItem = (RealmBlackListItem) realm.a(RealmBlackListItem.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String nextName = reader.nextName();
            if (nextName.equals("id")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before realmSet$id(null), which throws
                    // IllegalArgumentException.
                    reader.skipValue();
                    ((RealmBlackListItemRealmProxyInterface) realmBlackListItem).realmSet$id(null);
                } else {
                    ((RealmBlackListItemRealmProxyInterface) realmBlackListItem).realmSet$id(reader.nextString());
                }
            } else if (nextName.equals("nickName")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token must be consumed, since no next* call reads it here.
                    reader.skipValue();
                    ((RealmBlackListItemRealmProxyInterface) realmBlackListItem).realmSet$nickName(null);
                } else {
                    ((RealmBlackListItemRealmProxyInterface) realmBlackListItem).realmSet$nickName(reader.nextString());
                }
            } else {
                // Unknown names are skipped along with any nested value, so the loop stays on name
                // boundaries.
                reader.skipValue();
            }
        }
        // Closes the object opened by beginObject, leaving the reader positioned after it.
        reader.endObject();
        return realmBlackListItem;
    }

    /**
     * Returns object unchanged when it already belongs to a realm whose f() equals this one's.
     * With update set and a row holding the same id, that row is wrapped, cached and refreshed
     * through update. Otherwise copy inserts a new object keyed by the id.
     */
    public static RealmBlackListItem copyOrUpdate(Realm realm, RealmBlackListItem object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // Objects with no realm, or whose realm.c_3 equals this realm's c_3, proceed; any other
        // goes to the IllegalArgumentException below.
        if (object.realm == null || object.realm.c_3 == realm.c_3) {
            if (object.realm != null && object.realm.f().equals(realm.f())) {
                return object;
            }
            RealmBlackListItemRealmProxy realmBlackListItemRealmProxy = null;
            boolean canUpdate;
            if (update) {
                Table table = realm.d(RealmBlackListItem.class);
                long primaryKeyIndex = table.e();
                // A String id can be null, so it is rejected with its own message before table.a
                // is asked for a row.
                if (((RealmBlackListItemRealmProxyInterface) object).realmGet$id() == null) {
                    throw new IllegalArgumentException("Primary key value must not be null.");
                }
                long rowIndex = table.a(primaryKeyIndex, ((RealmBlackListItemRealmProxyInterface) object).realmGet$id());
                if (rowIndex != -1) {
                    realmBlackListItemRealmProxy = new RealmBlackListItemRealmProxy(realm.g.a(RealmBlackListItem.class));
                    realmBlackListItemRealmProxy.realm = realm;
                    realmBlackListItemRealmProxy.row = table.i(rowIndex);
                    // The source object is mapped to the proxy for its existing row before update
                    // runs.
                    cache.put(object, realmBlackListItemRealmProxy);
                    canUpdate = update;
                } else {
                    // No row with this id, so copy creates one.
                    canUpdate = false;
                }
            } else {
                canUpdate = update;
            }
            return canUpdate ? update(realm, realmBlackListItemRealmProxy, object, cache) : copy(realm, object, update, cache);
        } else {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
    }

    /**
     * Creates the row keyed by newObject's id through realm.a, records it in cache, then writes id
     * and nickName from the source. A null id fails in realmSet$id.
     */
    public static RealmBlackListItem copy(Realm realm, RealmBlackListItem newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        RealmBlackListItem realmBlackListItem = (RealmBlackListItem) realm.a(RealmBlackListItem.class, ((RealmBlackListItemRealmProxyInterface) newObject).realmGet$id());
        // The cache entry is made before the fields are set.
        cache.put(newObject, (RealmObjectProxy) realmBlackListItem);
        ((RealmBlackListItemRealmProxyInterface) realmBlackListItem).realmSet$id(((RealmBlackListItemRealmProxyInterface) newObject).realmGet$id());
        ((RealmBlackListItemRealmProxyInterface) realmBlackListItem).realmSet$nickName(((RealmBlackListItemRealmProxyInterface) newObject).realmGet$nickName());
        return realmBlackListItem;
    }

    /**
     * Produces a plain RealmBlackListItem from a managed one. cache pairs each source with its
     * copy and the smallest depth it was reached at. Reached at depth 1 while cached at minDepth
     * 2, the same copy is refilled and minDepth becomes 1. Reached at depth 2 while cached at
     * minDepth 1, the cached copy returns as is.
     */
    public static RealmBlackListItem createDetachedCopy(RealmBlackListItem realmObject, int currentDepth, int maxDepth, Map<RealmObject, RealmObjectProxy.CacheData<RealmObject>> cache) {
        RealmBlackListItem realmBlackListItem;
        // Null is returned past maxDepth, for example currentDepth 3 with maxDepth 2, and for a
        // null source.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmObject> cacheData = cache.get(realmObject);
        if (cacheData != null) {
            if (currentDepth >= cacheData.minDepth) {
                return (RealmBlackListItem) cacheData.object;
            }
            realmBlackListItem = (RealmBlackListItem) cacheData.object;
            cacheData.minDepth = currentDepth;
        } else {
            realmBlackListItem = new RealmBlackListItem();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, realmBlackListItem));
        }
        ((RealmBlackListItemRealmProxyInterface) realmBlackListItem).realmSet$id(((RealmBlackListItemRealmProxyInterface) realmObject).realmGet$id());
        ((RealmBlackListItemRealmProxyInterface) realmBlackListItem).realmSet$nickName(((RealmBlackListItemRealmProxyInterface) realmObject).realmGet$nickName());
        return realmBlackListItem;
    }

    /**
     * Writes only nickName, because realmObject was located by newObject's id and both already
     * share it; realm and cache are not used.
     */
    static RealmBlackListItem update(Realm realm, RealmBlackListItem realmObject, RealmBlackListItem newObject, Map<RealmObject, RealmObjectProxy> cache) {
        ((RealmBlackListItemRealmProxyInterface) realmObject).realmSet$nickName(((RealmBlackListItemRealmProxyInterface) newObject).realmGet$nickName());
        return realmObject;
    }

    @Override
    public String toString() {
        // An invalid proxy prints a fixed text instead of reading its row.
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("RealmBlackListItem = [");
        stringBuilder.append("{id:");
        stringBuilder.append(realmGet$id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{nickName:");
        // A null nickName prints as the word null.
        stringBuilder.append(realmGet$nickName() != null ? realmGet$nickName() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // The result starts at 527 (17 × 31), and each part is added after multiplying by 31: the
        // hash of realm.f(), the hash of row.b().k(), and row.c() folded as (rowIndex >>> 32) ^
        // rowIndex. For rowIndex 4294967297 (2^32 + 1), this gives 1 ^ 4294967297 = 4294967296,
        // whose low 32 bits cast to int are 0.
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
        // Equal only for the same class, matching realm.f() and row.b().k() strings (two nulls
        // count as equal), and the same row.c(); field values play no part, matching hashCode.
        boolean z = false;
        if (this != o) {
            if (o != null && getClass() == o.getClass()) {
                RealmBlackListItemRealmProxy realmBlackListItemRealmProxy = (RealmBlackListItemRealmProxy) o;
                String name = this.realm.f();
                String otherName = realmBlackListItemRealmProxy.realm.f();
                if (name == null ? otherName != null : !name.equals(otherName)) {
                    return false;
                }
                name = this.row.b().k();
                otherName = realmBlackListItemRealmProxy.row.b().k();
                if (name == null ? otherName != null : !name.equals(otherName)) {
                    return false;
                }
                if (this.row.c() == realmBlackListItemRealmProxy.row.c()) {
                    z = true;
                }
            }
            return z;
        }
        return true;
    }
}
