/*
 * Binds the RealmChatGuideImage model to a stored table of three string columns:
 * conversationTargetId, targetImage and myImage. conversationTargetId is the value used to find
 * existing rows. initTable creates the table when it is absent, and validateTable checks an
 * existing one and returns the ColumnInfo whose column indices each proxy instance then uses in
 * its accessors. The static helpers build managed objects from a JSONObject, a JsonReader stream
 * or a plain instance, reusing the row with a matching conversationTargetId when asked to update,
 * while createDetachedCopy goes the other way into a plain instance. equals and hashCode identify
 * a proxy by the realm's f() value, its table name and its row index, never by field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.eldavik.im.db.RealmChatGuideImage;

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

/**
 * Overrides every realmGet$ and realmSet$ accessor so that field access goes through the row at
 * the column indices held in columnInfo rather than through Java fields.
 */
public class RealmChatGuideImageRealmProxy extends RealmChatGuideImage
        implements io.realm.internal.k, q {

    /**
     * Resolves the three column indices once per table, by name, so accessors do not have to look
     * columns up on each call.
     */
    static final class ColumnInfo extends io.realm.internal.b_2 {
        public final long conversationTargetIdColumn;
        public final long targetImageColumn;
        public final long myImageColumn;

        ColumnInfo(String path, Table table) {
            // The map mirrors the three fields, name to index, and is handed to a(Map) only after
            // all three lookups are done.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(3);
            // Each assignment stores the index in its final field and in the map within one
            // expression; path and table are passed unchanged to every lookup.
            indicesMap.put("conversationTargetId", this.conversationTargetIdColumn = this.a(path, table, "RealmChatGuideImage", "conversationTargetId"));
            indicesMap.put("targetImage", this.targetImageColumn = this.a(path, table, "RealmChatGuideImage", "targetImage"));
            indicesMap.put("myImage", this.myImageColumn = this.a(path, table, "RealmChatGuideImage", "myImage"));
            this.a(indicesMap);
        }
    }

    /**
     * Set once in the constructor; every accessor reads its column index from here.
     */
    private final ColumnInfo columnInfo;
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("conversationTargetId");
        fieldNames.add("targetImage");
        fieldNames.add("myImage");
        // Wrapped unmodifiable because getFieldNames hands this one shared list to every caller.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The argument must be this class's ColumnInfo; any other b_2 subclass fails the cast with
     * ClassCastException.
     */
    RealmChatGuideImageRealmProxy(io.realm.internal.b_2 columnInfo) {
        this.columnInfo = (ColumnInfo) columnInfo;
    }

    @Override
    public String realmGet$conversationTargetId() {
        // Each getter and setter makes this call first, before any row access, and the setters
        // make it even before their null check.
        this.realm.e();
        return this.row.k(this.columnInfo.conversationTargetIdColumn);
    }

    @Override
    public void realmSet$conversationTargetId(String value) {
        this.realm.e();
        // Null is rejected here, before any write, so the row keeps its previous key value.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field conversationTargetId to null.");
        }
        this.row.a(this.columnInfo.conversationTargetIdColumn, value);
    }

    @Override
    public String realmGet$targetImage() {
        this.realm.e();
        return this.row.k(this.columnInfo.targetImageColumn);
    }

    @Override
    public void realmSet$targetImage(String value) {
        this.realm.e();
        // Unlike conversationTargetId, a null image is accepted and sent to the row's c method
        // instead of being written as a string; realmSet$myImage repeats the same pattern.
        if (value == null) {
            this.row.c(this.columnInfo.targetImageColumn);
            return;
        }
        this.row.a(this.columnInfo.targetImageColumn, value);
    }

    @Override
    public String realmGet$myImage() {
        this.realm.e();
        return this.row.k(this.columnInfo.myImageColumn);
    }

    @Override
    public void realmSet$myImage(String value) {
        this.realm.e();
        if (value == null) {
            this.row.c(this.columnInfo.myImageColumn);
            return;
        }
        this.row.a(this.columnInfo.myImageColumn, value);
    }

    /**
     * Returns the existing table unchanged when a(...) reports it present; otherwise it builds the
     * table first.
     */
    public static Table initTable(io.realm.internal.e global) {
        if (!global.a("class_RealmChatGuideImage")) {
            Table realmObjectTable = global.b("class_RealmChatGuideImage");
            // conversationTargetId is added with false as the third argument and the two image
            // columns with true; validateTable later finds these columns by name, not by position.
            realmObjectTable.a(RealmFieldType.STRING, "conversationTargetId", false);
            realmObjectTable.a(RealmFieldType.STRING, "targetImage", true);
            realmObjectTable.a(RealmFieldType.STRING, "myImage", true);
            // Both calls target conversationTargetId, which is looked up by name right after it
            // was added.
            realmObjectTable.l(realmObjectTable.a("conversationTargetId"));
            realmObjectTable.b("conversationTargetId");
            return realmObjectTable;
        }
        return global.b("class_RealmChatGuideImage");
    }

    /**
     * Every failed check throws RealmMigrationNeededException, so a returned ColumnInfo means all
     * three columns passed.
     */
    public static RealmChatGuideImageRealmProxy.ColumnInfo validateTable(io.realm.internal.e global) {
        if (global.a("class_RealmChatGuideImage")) {
            Table table = global.b("class_RealmChatGuideImage");
            // The count must be exactly 3, so a table with an extra column fails here even when
            // the three expected ones are present.
            if (table.c() != 3) {
                throw new RealmMigrationNeededException(global.f(), "Field count does not match - expected 3 but was " + table.c());
            }
            Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
            // Builds a map from name to type for columns 0 to 2, so the later checks find fields
            // by name whatever their order.
            for (long i = 0; i < 3; i++) {
                columnTypes.put(table.c(i), table.d(i));
            }

            final RealmChatGuideImageRealmProxy.ColumnInfo columnInfo = new RealmChatGuideImageRealmProxy.ColumnInfo(global.f(), table);

            if (!columnTypes.containsKey("conversationTargetId")) {
                throw new RealmMigrationNeededException(global.f(), "Missing field 'conversationTargetId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("conversationTargetId") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(global.f(), "Invalid type 'String' for field 'conversationTargetId' in existing Realm file.");
            }
            // For the key column the b check must be false, whereas for targetImage and myImage it
            // must be true.
            if (table.b(columnInfo.conversationTargetIdColumn)) {
                throw new RealmMigrationNeededException(global.f(), "Field 'conversationTargetId' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'conversationTargetId' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
            }
            // The key column must also be the one e() returns, and it must pass the n check.
            if (table.e() != table.a("conversationTargetId")) {
                throw new RealmMigrationNeededException(global.f(), "Primary key not defined for field 'conversationTargetId' in existing Realm file. Add @PrimaryKey.");
            }
            if (!table.n(table.a("conversationTargetId"))) {
                throw new RealmMigrationNeededException(global.f(), "Index not defined for field 'conversationTargetId' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
            }

            if (!columnTypes.containsKey("targetImage")) {
                throw new RealmMigrationNeededException(global.f(), "Missing field 'targetImage' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("targetImage") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(global.f(), "Invalid type 'String' for field 'targetImage' in existing Realm file.");
            }
            if (!table.b(columnInfo.targetImageColumn)) {
                throw new RealmMigrationNeededException(global.f(), "Field 'targetImage' is required. Either set @Required to field 'targetImage' or migrate using io.realm.internal.Table.convertColumnToNullable().");
            }

            if (!columnTypes.containsKey("myImage")) {
                throw new RealmMigrationNeededException(global.f(), "Missing field 'myImage' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("myImage") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(global.f(), "Invalid type 'String' for field 'myImage' in existing Realm file.");
            }
            if (!table.b(columnInfo.myImageColumn)) {
                throw new RealmMigrationNeededException(global.f(), "Field 'myImage' is required. Either set @Required to field 'myImage' or migrate using io.realm.internal.Table.convertColumnToNullable().");
            }

            // The indices resolved above are returned for building proxies.
            return columnInfo;
        } else {
            throw new RealmMigrationNeededException(global.f(), "The RealmChatGuideImage class is missing from the schema for this Realm.");
        }
    }

    /**
     * This is the same string that initTable and validateTable pass to the e object.
     */
    public static String getTableName() {
        return "class_RealmChatGuideImage";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * In update mode a row is reused only when the JSON has a non-null conversationTargetId that
     * a(...) finds. A missing or null id leaves rowIndex at -1 and falls through to creating a new
     * object.
     */
    public static RealmChatGuideImage createOrUpdateUsingJsonObject(j realm, JSONObject json, boolean update)
        throws JSONException {
        RealmChatGuideImage obj = null;
        if (update) {
            Table table = realm.d(RealmChatGuideImage.class);
            long pkColumnIndex = table.e();
            long rowIndex = -1L;
            if (!json.isNull("conversationTargetId")) {
                rowIndex = table.a(pkColumnIndex, json.getString("conversationTargetId"));
            }
            // A reused row gets a fresh proxy bound through i(rowIndex), built with the ColumnInfo
            // that realm.g returns for this class.
            if (rowIndex != -1L) {
                final io.realm.internal.b_2 columnInfo = realm.g.a(RealmChatGuideImage.class);
                obj = new RealmChatGuideImageRealmProxy(columnInfo);
                obj.realm = realm;
                obj.row = table.i(rowIndex);
            }
        }
        if (obj == null) {
            // Creation passes the JSON id, or null for a JSON null, to realm.a so the new object
            // starts with that key; without the key the one-argument form is used.
            if (json.has("conversationTargetId")) {
                if (json.isNull("conversationTargetId")) {
                    obj = (RealmChatGuideImageRealmProxy) realm.a(RealmChatGuideImage.class, null);
                } else {
                    obj = (RealmChatGuideImageRealmProxy) realm.a(RealmChatGuideImage.class, json.getString("conversationTargetId"));
                }
            } else {
                obj = (RealmChatGuideImageRealmProxy) realm.a(RealmChatGuideImage.class);
            }
        }
        // Fields are written only for keys present in the JSON, so in update mode an absent key
        // keeps the stored value. An explicit null goes to the setter's null branch: the image
        // setters accept it, while conversationTargetId's setter throws IllegalArgumentException.
        if (json.has("conversationTargetId")) {
            if (json.isNull("conversationTargetId")) {
                ((q) obj).realmSet$conversationTargetId(null);
            } else {
                ((q) obj).realmSet$conversationTargetId((String) json.getString("conversationTargetId"));
            }
        }
        if (json.has("targetImage")) {
            if (json.isNull("targetImage")) {
                ((q) obj).realmSet$targetImage(null);
            } else {
                ((q) obj).realmSet$targetImage((String) json.getString("targetImage"));
            }
        }
        if (json.has("myImage")) {
            if (json.isNull("myImage")) {
                ((q) obj).realmSet$myImage(null);
            } else {
                ((q) obj).realmSet$myImage((String) json.getString("myImage"));
            }
        }
        return obj;
    }

    /**
     * Unlike the JSONObject path, this always creates a new object with the one-argument realm.a
     * and never looks for an existing row; keys absent from the stream leave the new object's
     * values untouched.
     */
    public static RealmChatGuideImage createUsingJsonStream(j realm, JsonReader reader)
        throws IOException {
        RealmChatGuideImage obj = realm.a(RealmChatGuideImage.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("conversationTargetId")) {
                // A JSON null must be consumed with skipValue before the next nextName call; the
                // null is then passed to the setter, which throws for conversationTargetId.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((q) obj).realmSet$conversationTargetId(null);
                } else {
                    ((q) obj).realmSet$conversationTargetId((String) reader.nextString());
                }
            } else if (name.equals("targetImage")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((q) obj).realmSet$targetImage(null);
                } else {
                    ((q) obj).realmSet$targetImage((String) reader.nextString());
                }
            } else if (name.equals("myImage")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((q) obj).realmSet$myImage(null);
                } else {
                    ((q) obj).realmSet$myImage((String) reader.nextString());
                }
            } else {
                // Unknown keys are skipped as whole values, nested objects or arrays included, so
                // the reader stays positioned on the next name.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * Rejects an object whose realm differs in c_3, returns one whose realm matches in f() as it
     * is, and updates or copies all others.
     */
    public static RealmChatGuideImage copyOrUpdate(j realm, RealmChatGuideImage object, boolean update, Map<aa,io.realm.internal.k> cache) {
        // This runs before the f() comparison, so a mismatched c_3 throws even when the f() values
        // match.
        if (object.realm != null && object.realm.c_3 != realm.c_3) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        if (object.realm != null && object.realm.f().equals(realm.f())) {
            return object;
        }
        RealmChatGuideImageRealmProxy realmObject = null;
        // Falls back to a plain copy when no row with the same primary key exists.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.d(RealmChatGuideImage.class);
            long pkColumnIndex = table.e();
            // In update mode a null key is rejected here, before any lookup.
            if (((q)object).realmGet$conversationTargetId() == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            // Example: for key "abc" that a(...) finds at row 7, a proxy bound to row 7 is cached
            // and update overwrites its two image columns. If a(...) returns -1, canUpdate turns
            // false and copy creates a new row.
            long rowIndex = table.a(pkColumnIndex, ((q)object).realmGet$conversationTargetId());
            if (rowIndex != -1L) {
                final io.realm.internal.b_2 columnInfo = realm.g.a(RealmChatGuideImage.class);
                realmObject = new RealmChatGuideImageRealmProxy(columnInfo);
                realmObject.realm = realm;
                realmObject.row = table.i(rowIndex);
                // The source object is mapped to the reused proxy in cache before update runs.
                cache.put(object, (io.realm.internal.k) realmObject);
            } else {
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
     * The new object is created with the key already passed in, and then all three fields are
     * copied, the key included.
     */
    public static RealmChatGuideImage copy(j realm, RealmChatGuideImage newObject, boolean update, Map<aa,io.realm.internal.k> cache) {
        RealmChatGuideImage realmObject = realm.a(RealmChatGuideImage.class, ((q)newObject).realmGet$conversationTargetId());
        // Cached before the fields are set, mapping the source object to its managed copy.
        cache.put(newObject, (io.realm.internal.k) realmObject);
        ((q) realmObject).realmSet$conversationTargetId(((q)newObject).realmGet$conversationTargetId());
        ((q) realmObject).realmSet$targetImage(((q)newObject).realmGet$targetImage());
        ((q) realmObject).realmSet$myImage(((q)newObject).realmGet$myImage());
        return realmObject;
    }

    /**
     * Returns null past maxDepth or for a null input; otherwise it returns a plain
     * RealmChatGuideImage with all three values copied. Example: with maxDepth 0, a call at
     * currentDepth 0 copies and a call at depth 1 returns null.
     */
    public static RealmChatGuideImage createDetachedCopy(RealmChatGuideImage realmObject, int currentDepth, int maxDepth, Map<aa, io.realm.internal.k.a_2<aa>> cache) {
        RealmChatGuideImage unmanagedObject;
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        io.realm.internal.k.a_2<aa> cachedObject = cache.get(realmObject);
        // Example: an object cached at depth 2 and met again at depth 1 fails 1 >= 2, so the
        // cached instance is refilled and its depth lowered to 1; met at depth 3, it is returned
        // as it is.
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.a) {
                return (RealmChatGuideImage) cachedObject.b;
            } else {
                unmanagedObject = (RealmChatGuideImage) cachedObject.b;
                cachedObject.a = currentDepth;
            }
        } else {
            // Cached before its fields are copied, so later encounters of the same source reuse
            // this instance.
            unmanagedObject = new RealmChatGuideImage();
            cache.put(realmObject, new io.realm.internal.k.a_2<aa>(currentDepth, unmanagedObject));
        }
        // Deep copy of all fields.
        ((q) unmanagedObject).realmSet$conversationTargetId(((q) realmObject).realmGet$conversationTargetId());
        ((q) unmanagedObject).realmSet$targetImage(((q) realmObject).realmGet$targetImage());
        ((q) unmanagedObject).realmSet$myImage(((q) realmObject).realmGet$myImage());
        return unmanagedObject;
    }

    /**
     * Only the two image columns are written; conversationTargetId is left alone because the row
     * was found by that key.
     */
    static RealmChatGuideImage update(j realm, RealmChatGuideImage realmObject, RealmChatGuideImage newObject, Map<aa, io.realm.internal.k> cache) {
        ((q) realmObject).realmSet$targetImage(((q) newObject).realmGet$targetImage());
        ((q) realmObject).realmSet$myImage(((q) newObject).realmGet$myImage());
        return realmObject;
    }

    /**
     * An invalid object prints a fixed text without reading the row. A valid one prints, for
     * example, RealmChatGuideImage =
     * [{conversationTargetId:abc},{targetImage:null},{myImage:x.png}].
     */
    @Override
    public String toString() {
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("RealmChatGuideImage = [");
        stringBuilder.append("{conversationTargetId:");
        stringBuilder.append(realmGet$conversationTargetId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{targetImage:");
        stringBuilder.append(realmGet$targetImage() != null ? realmGet$targetImage() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{myImage:");
        stringBuilder.append(realmGet$myImage() != null ? realmGet$myImage() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Uses the same three values as equals, so equal proxies hash alike, and field values play no
     * part.
     */
    @Override
    public int hashCode() {
        String realmName = this.realm.f();
        String tableName = this.row.b().k();
        long rowIndex = this.row.c();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XORing its two halves; for row 5 the high half
        // is 0 and the term is 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires exactly the same class, so a RealmChatGuideImage that is not this proxy never
        // equals one.
        if (o == null || getClass() != o.getClass()) return false;

        RealmChatGuideImageRealmProxy aRealmChatGuideImage = (RealmChatGuideImageRealmProxy)o;

        String path = this.realm.f();
        String otherPath = aRealmChatGuideImage.realm.f();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = this.row.b().k();
        String otherTableName = aRealmChatGuideImage.row.b().k();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Two proxies are equal only when their f() values and table names match and both point at
        // the same row index.
        return this.row.c() == aRealmChatGuideImage.row.c();
    }

}
