/*
 * Stores RealmUser records in a Realm table through a proxy. Each instance is bound to one row by
 * the inherited realm and row fields, and it reads or writes the id string and two object links
 * (to RealmUserBase and RealmUserExtra) using column positions looked up once in
 * RealmUserColumnInfo. Static helpers create the table schema, check an existing file's schema
 * against the three expected fields, and build managed objects from a JSONObject, a streaming
 * JsonReader or another RealmUser. The copy paths share a cache map keyed by source object, so a
 * linked object that was already copied is reused instead of copied again. Equality and hashing
 * use the realm path, table name and row index, never field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.eldavik.im.db.RealmUser;
import com.eldavik.im.db.RealmUserBase;
import com.eldavik.im.db.RealmUserExtra;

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

public class RealmUserRealmProxy extends RealmUser
    implements RealmUserRealmProxyInterface, RealmObjectProxy {

    /**
     * Holds the column position of each of the three fields, each looked up by name in the given
     * table; the same positions are also gathered into a name-keyed map that is handed to the
     * parent.
     */
    static final class RealmUserColumnInfo extends ColumnInfo {

        public final long idColumnIndex;
        public final long userBaseColumnIndex;
        public final long userExtraColumnIndex;

        RealmUserColumnInfo(String path, Table table) {
            // Sized for exactly the three fields registered below.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(3);
            this.idColumnIndex = a(path, table, "RealmUser", "id");
            indicesMap.put("id", this.idColumnIndex);
            this.userBaseColumnIndex = a(path, table, "RealmUser", "userBase");
            indicesMap.put("userBase", this.userBaseColumnIndex);
            this.userExtraColumnIndex = a(path, table, "RealmUser", "userExtra");
            indicesMap.put("userExtra", this.userExtraColumnIndex);

            a(indicesMap);
        }
    }

    /**
     * The constructor casts to this type, so passing any other ColumnInfo subtype throws
     * ClassCastException there rather than at first field access.
     */
    private final RealmUserColumnInfo columnInfo;
    /**
     * Same order in which initTable creates the columns; wrapped unmodifiable because
     * getFieldNames hands out this one shared instance.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("id");
        fieldNames.add("userBase");
        fieldNames.add("userExtra");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Only the column positions are set here; callers must assign realm and row before any
     * accessor runs, as createOrUpdateUsingJsonObject and copyOrUpdate do right after
     * construction.
     */
    RealmUserRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (RealmUserColumnInfo) columnInfo;
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$id() {
        realm.e();
        return (java.lang.String) row.k(columnInfo.idColumnIndex);
    }

    @Override
    public void realmSet$id(String value) {
        realm.e();
        // id is the primary key and validateTable rejects a file whose id column accepts null, so
        // null is refused here before anything is written.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field id to null.");
        }
        row.a(columnInfo.idColumnIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public RealmUserBase realmGet$userBase() {
        realm.e();
        // An empty link yields null instead of a proxy for a nonexistent row.
        if (row.a(columnInfo.userBaseColumnIndex)) {
            return null;
        }
        // The target's row number read from this row is turned into a RealmUserBase object bound
        // to the same realm.
        return (RealmUserBase) realm.a(RealmUserBase.class, row.m(columnInfo.userBaseColumnIndex));
    }

    @Override
    public void realmSet$userBase(RealmUserBase value) {
        realm.e();
        // Null takes its own early path through row.o, so the validity and ownership checks below
        // apply only to real objects.
        if (value == null) {
            row.o(columnInfo.userBaseColumnIndex);
            return;
        }
        // Only a live managed object can be linked, because what gets stored is the target's row
        // index; an unmanaged RealmUser has no row to point at.
        if (!value.isValid()) {
            throw new IllegalArgumentException("'value' is not a valid managed object.");
        }
        // Compared by reference, so an object from another Realm instance is rejected even if that
        // instance opened the same file.
        if (value.realm != this.realm) {
            throw new IllegalArgumentException("'value' belongs to a different Realm.");
        }
        // Stores the target's row index in the link column; the read path turns it back into an
        // object.
        row.b(columnInfo.userBaseColumnIndex, value.row.c());
    }

    @Override
    @SuppressWarnings("cast")
    public RealmUserExtra realmGet$userExtra() {
        realm.e();
        if (row.a(columnInfo.userExtraColumnIndex)) {
            return null;
        }
        return (RealmUserExtra) realm.a(RealmUserExtra.class, row.m(columnInfo.userExtraColumnIndex));
    }

    @Override
    public void realmSet$userExtra(RealmUserExtra value) {
        realm.e();
        if (value == null) {
            row.o(columnInfo.userExtraColumnIndex);
            return;
        }
        if (!value.isValid()) {
            throw new IllegalArgumentException("'value' is not a valid managed object.");
        }
        if (value.realm != this.realm) {
            throw new IllegalArgumentException("'value' belongs to a different Realm.");
        }
        row.b(columnInfo.userExtraColumnIndex, value.row.c());
    }

    public static Table initTable(ImplicitTransaction source) {

        Table table;

        // Builds the table only when it is absent; an existing table is returned as is, and its
        // shape is checked separately by validateTable.
        if (!source.a("class_RealmUser")) {
            table = source.b("class_RealmUser");
            table.a(RealmFieldType.STRING, "id", false);
            // A linked table must exist before an OBJECT column can point at it, so each target
            // table is created first when missing.
            if (!source.a("class_RealmUserBase")) {
                RealmUserBaseRealmProxy.initTable(source);
            }
            table.a(RealmFieldType.OBJECT, "userBase", source.b("class_RealmUserBase"));
            if (!source.a("class_RealmUserExtra")) {
                RealmUserExtraRealmProxy.initTable(source);
            }
            table.a(RealmFieldType.OBJECT, "userExtra", source.b("class_RealmUserExtra"));
            // These calls on id run only for a new table; validateTable later requires id to be
            // the primary key and to carry a search index.
            table.l(table.a("id"));
            table.b("id");
        }
        else{
            table = source.b("class_RealmUser");
        }
        return table;
    }

    public static RealmUserColumnInfo validateTable(ImplicitTransaction source) {
        // Checks run in a fixed order and the first mismatch throws RealmMigrationNeededException,
        // so a file with several problems reports only the earliest one.
        if (!source.a("class_RealmUser")) {
            throw new RealmMigrationNeededException(source.f(),
                "The RealmUser class is missing from the schema for this Realm.");
        }
        Table table = source.b("class_RealmUser");
        final long columnCount = table.c();
        // The count must match exactly, so extra columns fail too; a table with four columns
        // throws "expected 3 but was 4".
        if (columnCount != 3) {
            throw new RealmMigrationNeededException(source.f(),
                "Field count does not match - expected 3 but was " + columnCount);
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Maps each existing column name to its type so the presence and type checks below do not
        // depend on column order.
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.c(i), table.d(i));
        }

        // Built before the per-field checks because the nullability and link-target checks below
        // need these column positions.
        final RealmUserColumnInfo columnInfo = new RealmUserColumnInfo(source.f(), table);

        if (!columnTypes.containsKey("id")) {
            throw new RealmMigrationNeededException(source.f(),
                "Missing field 'id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("id") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(source.f(),
                "Invalid type 'String' for field 'id' in existing Realm file.");
        }
        if (table.b(columnInfo.idColumnIndex)) {
            throw new RealmMigrationNeededException(source.f(),
                "Field 'id' does support null values in the existing Realm file. " +
                "Remove @Required or @PrimaryKey from field 'id' or migrate using " +
                "io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Compares the table's primary key column with the position of id; a table whose key is
        // another column, or that has none, fails here.
        if (table.e() != table.a("id")) {
            throw new RealmMigrationNeededException(source.f(),
                "Primary key not defined for field 'id' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.n(table.a("id"))) {
            throw new RealmMigrationNeededException(source.f(),
                "Index not defined for field 'id' in existing Realm file. Either set @Index or migrate using " +
                "io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("userBase")) {
            throw new RealmMigrationNeededException(source.f(),
                "Missing field 'userBase' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("userBase") != RealmFieldType.OBJECT) {
            throw new RealmMigrationNeededException(source.f(),
                "Invalid type 'RealmUserBase' for field 'userBase'");
        }
        if (!source.a("class_RealmUserBase")) {
            throw new RealmMigrationNeededException(source.f(),
                "Missing class 'class_RealmUserBase' for field 'userBase'");
        }
        Table userBaseTable = source.b("class_RealmUserBase");
        // The link column must point at exactly the RealmUserBase table; the message prints the
        // expected and actual table names.
        if (!table.h(columnInfo.userBaseColumnIndex).a(userBaseTable)) {
            throw new RealmMigrationNeededException(source.f(),
                "Invalid RealmObject for field 'userBase': '" +
                table.h(columnInfo.userBaseColumnIndex).k() +
                "' expected - was '" + userBaseTable.k() + "'");
        }
        if (!columnTypes.containsKey("userExtra")) {
            throw new RealmMigrationNeededException(source.f(),
                "Missing field 'userExtra' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("userExtra") != RealmFieldType.OBJECT) {
            throw new RealmMigrationNeededException(source.f(),
                "Invalid type 'RealmUserExtra' for field 'userExtra'");
        }
        if (!source.a("class_RealmUserExtra")) {
            throw new RealmMigrationNeededException(source.f(),
                "Missing class 'class_RealmUserExtra' for field 'userExtra'");
        }
        Table userExtraTable = source.b("class_RealmUserExtra");
        // Same target-table check as userBase, for the RealmUserExtra link.
        if (!table.h(columnInfo.userExtraColumnIndex).a(userExtraTable)) {
            throw new RealmMigrationNeededException(source.f(),
                "Invalid RealmObject for field 'userExtra': '" +
                table.h(columnInfo.userExtraColumnIndex).k() +
                "' expected - was '" + userExtraTable.k() + "'");
        }
        return columnInfo;
    }

    public static String getTableName() {
        return "class_RealmUser";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    @SuppressWarnings("cast")
    public static RealmUser createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // With update set and a non-null id, an existing row with that key is reused; otherwise a
        // new row is created below. Only keys present in the JSON are written, so absent keys
        // leave an existing row's values untouched. For example, {"id":"u1","userBase":null} with
        // update true and row u1 present clears u1's userBase link and leaves userExtra as it was.
        RealmUser obj = null;
        if (update) {
            Table table = realm.d(RealmUser.class);
            final String idField = "id";
            long pkColumnIndex = table.e();
            if (! json.isNull(idField)) {
                long rowIndex = table.a(pkColumnIndex, json.getString(idField));
                // A lookup result of -1 means no row has this key, so obj stays null and the
                // create branch runs.
                if (rowIndex != -1) {
                    // The proxy gets its column info from the realm's schema, then realm and row
                    // are attached before any accessor is called.
                    RealmObject realmObject = new RealmUserRealmProxy(realm.g.a(RealmUser.class));
                    realmObject.realm = realm;
                    realmObject.row = table.i(rowIndex);
                    obj = (RealmUserRealmProxy) realmObject;
                }
            }
        }
        if (obj == null) {
            // New rows get the key at creation when the JSON has one; an explicit null id is
            // passed through, and a missing id creates the row without a key.
            if (json.has("id")) {
                if (json.isNull("id")) {
                    obj = (RealmUserRealmProxy) realm.a(RealmUser.class, null);
                } else {
                    obj = (RealmUserRealmProxy) realm.a(RealmUser.class, json.getString("id"));
                }
            } else {
                obj = (RealmUserRealmProxy) realm.a(RealmUser.class);
            }
        }
        // id is written again even when the row was found or created with it; a JSON null here
        // reaches realmSet$id and throws IllegalArgumentException.
        if (json.has("id")) {
            if (json.isNull("id")) {
                ((RealmUserRealmProxyInterface) obj).realmSet$id(null);
            } else {
                ((RealmUserRealmProxyInterface) obj).realmSet$id((String) json.getString("id"));
            }
        }
        if (json.has("userBase")) {
            if (json.isNull("userBase")) {
                ((RealmUserRealmProxyInterface) obj).realmSet$userBase(null);
            } else {
                // The nested object is created or updated recursively with the same update flag
                // and then linked.
                RealmUserBase userBaseObj = RealmUserBaseRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("userBase"), update);
                ((RealmUserRealmProxyInterface) obj).realmSet$userBase(userBaseObj);
            }
        }
        if (json.has("userExtra")) {
            if (json.isNull("userExtra")) {
                ((RealmUserRealmProxyInterface) obj).realmSet$userExtra(null);
            } else {
                RealmUserExtra userExtraObj = RealmUserExtraRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("userExtra"), update);
                ((RealmUserRealmProxyInterface) obj).realmSet$userExtra(userExtraObj);
            }
        }
        return obj;
    }

    public static RealmUser createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {

        // Always creates a fresh row without a key and never looks up an existing one, then fills
        // fields as they stream in.
        final RealmUser obj = realm.a(RealmUser.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before the setter runs so the reader moves on;
                    // for id the setter then throws.
                    reader.skipValue();
                    ((RealmUserRealmProxyInterface) obj).realmSet$id(null);
                } else {
                    ((RealmUserRealmProxyInterface) obj).realmSet$id((String) reader.nextString());
                }
            } else if (name.equals("userBase")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmUserRealmProxyInterface) obj).realmSet$userBase(null);
                } else {
                    // The nested object is parsed from the same reader, which consumes its tokens
                    // before the loop reads the next name.
                    RealmUserBase userBaseObj = RealmUserBaseRealmProxy.createUsingJsonStream(realm, reader);
                    ((RealmUserRealmProxyInterface) obj).realmSet$userBase(userBaseObj);
                }
            } else if (name.equals("userExtra")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmUserRealmProxyInterface) obj).realmSet$userExtra(null);
                } else {
                    RealmUserExtra userExtraObj = RealmUserExtraRealmProxy.createUsingJsonStream(realm, reader);
                    ((RealmUserRealmProxyInterface) obj).realmSet$userExtra(userExtraObj);
                }
            } else {
                // Values of unknown names, nested ones included, are skipped so the next nextName
                // call stays aligned.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    public static RealmUser copyOrUpdate(Realm realm, RealmUser object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // Objects whose realm differs from the target in its c_3 value are refused; unmanaged
        // objects, whose realm is null, skip this check and the next.
        if (object.realm != null && object.realm.c_3 != realm.c_3) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // An object already stored under the same realm path is returned as is, with no copy.
        if (object.realm != null && object.realm.f().equals(realm.f())) {
            return object;
        }
        RealmUserRealmProxy realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.d(RealmUser.class);
            long pkColumnIndex = table.e();
            String value = ((RealmUserRealmProxyInterface) object).realmGet$id();
            // Updating needs the key to find the row, so a null id is refused rather than looked
            // up.
            if (value == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            long rowIndex = table.a(pkColumnIndex, value);
            if (rowIndex != -1) {
                realmObject = new RealmUserRealmProxy(realm.g.a(RealmUser.class));
                realmObject.realm = realm;
                realmObject.row = table.i(rowIndex);
                // Cached before the update so nested links that lead back to this object resolve
                // to the existing row instead of copying it again.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // With no matching row, copy runs instead; it still gets the caller's original
                // update flag, so nested objects may still be updated.
                canUpdate = false;
            }
        }

        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    public static RealmUser copy(Realm realm, RealmUser newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // The row is created with the source's id and cached at once, before the links are copied,
        // so a link cycle back to newObject reuses this row instead of recursing forever.
        RealmUser realmObject = realm.a(RealmUser.class, ((RealmUserRealmProxyInterface) newObject).realmGet$id());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((RealmUserRealmProxyInterface) realmObject).realmSet$id(((RealmUserRealmProxyInterface) newObject).realmGet$id());

        RealmUserBase userBaseObj = ((RealmUserRealmProxyInterface) newObject).realmGet$userBase();
        if (userBaseObj != null) {
            // A linked object already copied in this pass is reused; otherwise it goes through
            // copyOrUpdate with the same update flag and cache.
            RealmUserBase cachedUserBase = (RealmUserBase) cache.get(userBaseObj);
            if (cachedUserBase != null) {
                ((RealmUserRealmProxyInterface) realmObject).realmSet$userBase(cachedUserBase);
            } else {
                ((RealmUserRealmProxyInterface) realmObject).realmSet$userBase(RealmUserBaseRealmProxy.copyOrUpdate(realm, userBaseObj, update, cache));
            }
        } else {
            ((RealmUserRealmProxyInterface) realmObject).realmSet$userBase(null);
        }

        RealmUserExtra userExtraObj = ((RealmUserRealmProxyInterface) newObject).realmGet$userExtra();
        if (userExtraObj != null) {
            RealmUserExtra cachedUserExtra = (RealmUserExtra) cache.get(userExtraObj);
            if (cachedUserExtra != null) {
                ((RealmUserRealmProxyInterface) realmObject).realmSet$userExtra(cachedUserExtra);
            } else {
                ((RealmUserRealmProxyInterface) realmObject).realmSet$userExtra(RealmUserExtraRealmProxy.copyOrUpdate(realm, userExtraObj, update, cache));
            }
        } else {
            ((RealmUserRealmProxyInterface) realmObject).realmSet$userExtra(null);
        }

        return realmObject;
    }

    public static RealmUser createDetachedCopy(RealmUser realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        // Returns null past maxDepth or for a null input, which is how link fields beyond the
        // depth limit end up null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmObject> cachedObject = cache.get(realmObject);
        RealmUser unmanagedObject;
        if (cachedObject != null) {
            // A cached copy made at this depth or shallower is reused as is. One made deeper is
            // refilled at the current depth so more levels fit: with maxDepth 1, a user first
            // reached at depth 1 has null links, and reaching it again at depth 0 fills its links
            // at depth 1.
            if (currentDepth >= cachedObject.a) {
                return (RealmUser) cachedObject.b;
            }
            unmanagedObject = (RealmUser) cachedObject.b;
            cachedObject.a = currentDepth;
        } else {
            // The cache entry goes in before the links are followed, so a cycle back to this
            // object returns this instance instead of recursing.
            unmanagedObject = new RealmUser();
            cache.put(realmObject, new CacheData<RealmObject>(currentDepth, unmanagedObject));
        }
        ((RealmUserRealmProxyInterface) unmanagedObject).realmSet$id(((RealmUserRealmProxyInterface) realmObject).realmGet$id());

        ((RealmUserRealmProxyInterface) unmanagedObject).realmSet$userBase(RealmUserBaseRealmProxy.createDetachedCopy(((RealmUserRealmProxyInterface) realmObject).realmGet$userBase(), currentDepth + 1, maxDepth, cache));

        ((RealmUserRealmProxyInterface) unmanagedObject).realmSet$userExtra(RealmUserExtraRealmProxy.createDetachedCopy(((RealmUserRealmProxyInterface) realmObject).realmGet$userExtra(), currentDepth + 1, maxDepth, cache));

        return unmanagedObject;
    }

    static RealmUser update(Realm realm, RealmUser realmObject, RealmUser newObject, Map<RealmObject, RealmObjectProxy> cache) {

        // Only the links are rewritten; id is left alone because it is the key that matched this
        // row. Nested objects always go through copyOrUpdate with update true.
        RealmUserBase userBaseObj = ((RealmUserRealmProxyInterface) newObject).realmGet$userBase();
        if (userBaseObj != null) {
            RealmUserBase cachedUserBase = (RealmUserBase) cache.get(userBaseObj);
            if (cachedUserBase != null) {
                ((RealmUserRealmProxyInterface) realmObject).realmSet$userBase(cachedUserBase);
            } else {
                ((RealmUserRealmProxyInterface) realmObject).realmSet$userBase(RealmUserBaseRealmProxy.copyOrUpdate(realm, userBaseObj, true, cache));
            }
        } else {
            ((RealmUserRealmProxyInterface) realmObject).realmSet$userBase(null);
        }

        RealmUserExtra userExtraObj = ((RealmUserRealmProxyInterface) newObject).realmGet$userExtra();
        if (userExtraObj != null) {
            RealmUserExtra cachedUserExtra = (RealmUserExtra) cache.get(userExtraObj);
            if (cachedUserExtra != null) {
                ((RealmUserRealmProxyInterface) realmObject).realmSet$userExtra(cachedUserExtra);
            } else {
                ((RealmUserRealmProxyInterface) realmObject).realmSet$userExtra(RealmUserExtraRealmProxy.copyOrUpdate(realm, userExtraObj, true, cache));
            }
        } else {
            ((RealmUserRealmProxyInterface) realmObject).realmSet$userExtra(null);
        }
        return realmObject;
    }

    @Override
    public int hashCode() {
        String realmName = realm.f();
        String tableName = row.b().k();
        long rowIndex = row.c();

        // Standard 17/31 combination over the realm path, table name and row index, matching the
        // three things equals compares; the long row index is folded to an int by XOR of its high
        // and low halves.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match, so only another proxy of this class can be equal, never an unmanaged
        // RealmUser.
        if (o == null || getClass() != o.getClass()) return false;

        RealmUserRealmProxy aRealmUser = (RealmUserRealmProxy)o;

        String path = realm.f();
        String otherPath = aRealmUser.realm.f();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.b().k();
        String otherTableName = aRealmUser.row.b().k();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Two distinct proxy instances on the same realm path, table and row index are equal.
        if (row.c() != aRealmUser.row.c()) return false;

        return true;
    }

}
