/*
 * Maps an OperationMessage model onto a four-column Realm table: an int primary key messageId,
 * nullable strings targetId and objectId, and a link to a row of the Operation table. Proxy
 * instances read and write each field directly through the inherited row, using column indexes
 * held in an OperationMessageColumnInfo. Static helpers create or check the table schema, build
 * managed objects from a JSONObject or a JsonReader stream, copy unmanaged objects in (updating
 * the row with the same primary key when asked), and produce detached unmanaged copies. Nested
 * Operation values are passed to the matching OperationRealmProxy helper, and a shared cache map
 * ties each source object to one result within a single copy.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.exceptions.RealmMigrationNeededException;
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

public class OperationMessageRealmProxy extends com.eldavik.im.core.chat.model.OperationMessage implements OperationMessageRealmProxyInterface, RealmObjectProxy {

    /**
     * Field names in the same order initTable adds the columns; the list is unmodifiable, so
     * callers of getFieldNames cannot alter it.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("messageId");
        fieldNames.add("targetId");
        fieldNames.add("objectId");
        fieldNames.add("operation");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Column indexes are resolved once per table, so the accessors never look up a column by name.
     */
    private final OperationMessageRealmProxy.OperationMessageColumnInfo columnInfo;

    /**
     * The cast requires the caller to pass the ColumnInfo built for this table; any other
     * ColumnInfo subclass fails here with ClassCastException.
     */
    OperationMessageRealmProxy(io.realm.internal.ColumnInfo containerColumnInfo) {
        this.columnInfo = (OperationMessageRealmProxy.OperationMessageColumnInfo) containerColumnInfo;
    }

    @Override
    public int realmGet$messageId() {
        // Each accessor calls realm.checkIfValid() before it touches row.
        realm.checkIfValid();
        // The column holds a long, and the cast keeps only the low 32 bits; a stored 4294967297
        // would read back as 1. Values written through realmSet$messageId are ints, so they come
        // back unchanged.
        return (int) row.getLong(columnInfo.messageIdIndex);
    }

    @Override
    public void realmSet$messageId(int value) {
        realm.checkIfValid();
        // Widening int to long loses nothing, so any int round-trips through the getter.
        row.setLong(columnInfo.messageIdIndex, (long) value);
    }

    @Override
    public String realmGet$targetId() {
        realm.checkIfValid();
        return row.getString(columnInfo.targetIdIndex);
    }

    @Override
    public void realmSet$targetId(String value) {
        realm.checkIfValid();
        // A null is stored with setNull instead of being passed to setString; this relies on the
        // column being nullable, which initTable sets and validateTable insists on.
        if (value == null) {
            row.setNull(columnInfo.targetIdIndex);
            return;
        }
        row.setString(columnInfo.targetIdIndex, value);
    }

    @Override
    public String realmGet$objectId() {
        realm.checkIfValid();
        return row.getString(columnInfo.objectIdIndex);
    }

    @Override
    public void realmSet$objectId(String value) {
        realm.checkIfValid();
        // Same null handling as targetId; objectId is also a nullable string column.
        if (value == null) {
            row.setNull(columnInfo.objectIdIndex);
            return;
        }
        row.setString(columnInfo.objectIdIndex, value);
    }

    @Override
    public com.eldavik.im.core.chat.model.Operation realmGet$operation() {
        realm.checkIfValid();
        // An empty link yields null. Otherwise the stored row index is turned into an Operation
        // object through realm.get.
        if (row.isNullLink(columnInfo.operationIndex)) {
            return null;
        }
        return (com.eldavik.im.core.chat.model.Operation) realm.get(com.eldavik.im.core.chat.model.Operation.class, row.getLink(columnInfo.operationIndex));
    }

    @Override
    public void realmSet$operation(com.eldavik.im.core.chat.model.Operation value) {
        realm.checkIfValid();
        // A null value clears the link rather than raising an error.
        if (value == null) {
            row.nullifyLink(columnInfo.operationIndex);
            return;
        }
        // The link stores only the target's row index, so the value must be valid and belong to
        // this exact Realm instance. The check compares references, so another Realm instance
        // opened on the same file is also rejected.
        if (!value.isValid()) {
            throw new IllegalArgumentException("'value' is not a valid managed object.");
        }
        if (value.realm != this.realm) {
            throw new IllegalArgumentException("'value' belongs to a different Realm.");
        }
        row.setLink(columnInfo.operationIndex, value.row.getIndex());
    }

    public static Table initTable(ImplicitTransaction transaction) {
        // The table is built only when it is absent; an existing table is returned unchanged, with
        // no schema check.
        if (!transaction.hasTable("class_OperationMessage")) {
            Table table = transaction.getTable("class_OperationMessage");
            table.addColumn(RealmFieldType.INTEGER, "messageId", false);
            table.addColumn(RealmFieldType.STRING, "targetId", true);
            table.addColumn(RealmFieldType.STRING, "objectId", true);
            // The Operation table must exist before the link column can point at it, so it is
            // created first when missing.
            if (!transaction.hasTable("class_Operation")) {
                OperationRealmProxy.initTable(transaction);
            }
            table.addColumn(RealmFieldType.OBJECT, "operation", transaction.getTable("class_Operation"));
            // The primary key and search index on messageId are both required later by
            // validateTable.
            table.setPrimaryKey(table.getColumnIndex("messageId"));
            table.addSearchIndex("messageId");
            return table;
        }
        return transaction.getTable("class_OperationMessage");
    }

    public static OperationMessageRealmProxy.OperationMessageColumnInfo validateTable(ImplicitTransaction transaction) {
        // Checks run in a fixed order, and the first mismatch throws RealmMigrationNeededException
        // carrying the Realm file path. Success returns the column indexes the proxies use.
        if (!transaction.hasTable("class_OperationMessage")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The OperationMessage class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_OperationMessage");
        // The count must be exactly 4, so an extra column fails just like a missing one.
        if (table.getColumnCount() != 4) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 4 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Builds a name-to-type map of the four columns so the field checks below need no column
        // order.
        for (long i = 0; i < 4; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }
        // Built before the field checks because the nullability and link checks read their column
        // indexes.
        final OperationMessageRealmProxy.OperationMessageColumnInfo columnInfo = new OperationMessageRealmProxy.OperationMessageColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("messageId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'messageId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("messageId") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'messageId' in existing Realm file.");
        }
        // messageId is a primitive int, so its column must not accept null.
        if (table.isColumnNullable(columnInfo.messageIdIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'messageId' does support null values in the existing Realm file. Use corresponding boxed type for field 'messageId' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Besides the type, messageId must be the table's primary key and carry a search index,
        // matching initTable.
        if (table.getPrimaryKey() != table.getColumnIndex("messageId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'messageId' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("messageId"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'messageId' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("targetId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'targetId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("targetId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'targetId' in existing Realm file.");
        }
        // The String fields are nullable in the model, so a required (non-nullable) column is
        // rejected.
        if (!table.isColumnNullable(columnInfo.targetIdIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'targetId' is required. Either set @Required to field 'targetId' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("objectId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'objectId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("objectId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'objectId' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.objectIdIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'objectId' is required. Either set @Required to field 'objectId' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("operation")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'operation' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("operation") != RealmFieldType.OBJECT) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Operation' for field 'operation'");
        }
        // The link column alone is not enough; the Operation table must exist, and the link
        // target's schema must match it.
        if (!transaction.hasTable("class_Operation")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_Operation' for field 'operation'");
        }
        Table table_2 = transaction.getTable("class_Operation");
        if (!table.getLinkTarget(columnInfo.operationIndex).hasSameSchema(table_2)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'operation': '" + table.getLinkTarget(columnInfo.operationIndex).getName() + "' expected - was '" + table_2.getName() + "'");
        }
        return columnInfo;
    }

    public static String getTableName() {
        return "class_OperationMessage";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * With update true and a non-null messageId, an existing row with that key is wrapped in a
     * fresh proxy; otherwise a new row is created. Then only keys present in the JSON are written,
     * so absent fields keep their stored values. For example, with update true,
     * {"messageId":7,"targetId":null} on an existing row 7 clears targetId and leaves objectId and
     * operation as they were.
     */
    public static com.eldavik.im.core.chat.model.OperationMessage createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        com.eldavik.im.core.chat.model.OperationMessage obj = null;
        if (update) {
            Table table = realm.getTable(com.eldavik.im.core.chat.model.OperationMessage.class);
            long pkColumnIndex = table.getPrimaryKey();
            if (!json.isNull("messageId")) {
                // findFirstLong returns -1 when no row holds that key, which leaves obj null and
                // leads to creation below.
                long rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("messageId"));
                if (rowIndex != -1) {
                    obj = new OperationMessageRealmProxy(realm.schema.getColumnInfo(com.eldavik.im.core.chat.model.OperationMessage.class));
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        if (obj == null) {
            // A present messageId is passed to createObject as the primary key value. If creation
            // with a null key succeeds, the messageId step below still rejects that null.
            if (json.has("messageId")) {
                if (json.isNull("messageId")) {
                    obj = (com.eldavik.im.core.chat.model.OperationMessage) realm.createObject(com.eldavik.im.core.chat.model.OperationMessage.class, null);
                } else {
                    obj = (com.eldavik.im.core.chat.model.OperationMessage) realm.createObject(com.eldavik.im.core.chat.model.OperationMessage.class, json.getInt("messageId"));
                }
            } else {
                // Without a messageId key the row is created with no key value given.
                obj = (com.eldavik.im.core.chat.model.OperationMessage) realm.createObject(com.eldavik.im.core.chat.model.OperationMessage.class);
            }
        }
        // messageId is written again even on a row just created with that key, so the JSON value
        // always ends up in the row.
        if (json.has("messageId")) {
            if (json.isNull("messageId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field messageId to null.");
            } else {
                ((OperationMessageRealmProxyInterface)obj).realmSet$messageId((int) json.getInt("messageId"));
            }
        }
        if (json.has("targetId")) {
            if (json.isNull("targetId")) {
                ((OperationMessageRealmProxyInterface)obj).realmSet$targetId(null);
            } else {
                ((OperationMessageRealmProxyInterface)obj).realmSet$targetId((String) json.getString("targetId"));
            }
        }
        if (json.has("objectId")) {
            if (json.isNull("objectId")) {
                ((OperationMessageRealmProxyInterface)obj).realmSet$objectId(null);
            } else {
                ((OperationMessageRealmProxyInterface)obj).realmSet$objectId((String) json.getString("objectId"));
            }
        }
        if (json.has("operation")) {
            if (json.isNull("operation")) {
                ((OperationMessageRealmProxyInterface)obj).realmSet$operation(null);
            } else {
                // The nested object is built recursively with the same update flag, so an existing
                // Operation may be updated in place.
                com.eldavik.im.core.chat.model.Operation operationObj = OperationRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("operation"), update);
                ((OperationMessageRealmProxyInterface)obj).realmSet$operation(operationObj);
            }
        }
        return obj;
    }

    public static com.eldavik.im.core.chat.model.OperationMessage createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        // A new object is always created before any field is read; there is no primary-key lookup,
        // so this path never updates an existing row.
        com.eldavik.im.core.chat.model.OperationMessage obj = realm.createObject(com.eldavik.im.core.chat.model.OperationMessage.class);
        reader.beginObject();
        // Fields may appear in any order, and names that match no field are skipped.
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("messageId")) {
                // The null token is consumed before throwing so the reader is not left in the
                // middle of a value.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field messageId to null.");
                } else {
                    ((OperationMessageRealmProxyInterface) obj).realmSet$messageId((int) reader.nextInt());
                }
            } else if (name.equals("targetId")) {
                // skipValue consumes the null so the next nextName call sees the following key.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((OperationMessageRealmProxyInterface) obj).realmSet$targetId(null);
                } else {
                    ((OperationMessageRealmProxyInterface) obj).realmSet$targetId((String) reader.nextString());
                }
            } else if (name.equals("objectId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((OperationMessageRealmProxyInterface) obj).realmSet$objectId(null);
                } else {
                    ((OperationMessageRealmProxyInterface) obj).realmSet$objectId((String) reader.nextString());
                }
            } else if (name.equals("operation")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((OperationMessageRealmProxyInterface) obj).realmSet$operation(null);
                } else {
                    // The nested Operation is read from the same reader and consumes its whole
                    // object, leaving the loop at the next key.
                    com.eldavik.im.core.chat.model.Operation operationObj = OperationRealmProxy.createUsingJsonStream(realm, reader);
                    ((OperationMessageRealmProxyInterface) obj).realmSet$operation(operationObj);
                }
            } else {
                reader.skipValue();
            }
        }
        // Closes the object opened by beginObject; it must run after every key is consumed.
        reader.endObject();
        return obj;
    }

    public static com.eldavik.im.core.chat.model.OperationMessage copyOrUpdate(Realm realm, com.eldavik.im.core.chat.model.OperationMessage object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // An object managed by a Realm on another thread cannot be read here, so it is rejected
        // before any field access.
        if (object.realm != null && object.realm.threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // An object already managed by a Realm with the same file path is returned as is, with
        // nothing copied.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        com.eldavik.im.core.chat.model.OperationMessage realmObject = null;
        // canUpdate starts as the caller's flag but becomes false when no row holds the source's
        // messageId, so copy creates one.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(com.eldavik.im.core.chat.model.OperationMessage.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = table.findFirstLong(pkColumnIndex, ((OperationMessageRealmProxyInterface)object).realmGet$messageId());
            if (rowIndex != -1) {
                realmObject = new OperationMessageRealmProxy(realm.schema.getColumnInfo(com.eldavik.im.core.chat.model.OperationMessage.class));
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // The existing row is put in the cache before update runs, so links that lead back
                // to this source object reuse that row.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                canUpdate = false;
            }
        }

        if (canUpdate) {
            // Both branches share the cache, which maps each source object to the managed object
            // made for it.
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    public static com.eldavik.im.core.chat.model.OperationMessage copy(Realm realm, com.eldavik.im.core.chat.model.OperationMessage newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // The row is created with the source's messageId as its primary key. The cache entry is
        // added before the link is copied, so a path that leads back to this source reuses this
        // row instead of creating a second one with the same key.
        com.eldavik.im.core.chat.model.OperationMessage realmObject = realm.createObject(com.eldavik.im.core.chat.model.OperationMessage.class, Integer.valueOf(((OperationMessageRealmProxyInterface)newObject).realmGet$messageId()));
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((OperationMessageRealmProxyInterface)realmObject).realmSet$messageId(((OperationMessageRealmProxyInterface)newObject).realmGet$messageId());
        ((OperationMessageRealmProxyInterface)realmObject).realmSet$targetId(((OperationMessageRealmProxyInterface)newObject).realmGet$targetId());
        ((OperationMessageRealmProxyInterface)realmObject).realmSet$objectId(((OperationMessageRealmProxyInterface)newObject).realmGet$objectId());

        // A linked Operation already copied in this run is taken from the cache; otherwise it is
        // copied or updated with the same update flag.
        com.eldavik.im.core.chat.model.Operation operationObj = ((OperationMessageRealmProxyInterface)newObject).realmGet$operation();
        if (operationObj != null) {
            com.eldavik.im.core.chat.model.Operation cacheoperation = (com.eldavik.im.core.chat.model.Operation) cache.get(operationObj);
            if (cacheoperation != null) {
                ((OperationMessageRealmProxyInterface)realmObject).realmSet$operation(cacheoperation);
            } else {
                ((OperationMessageRealmProxyInterface)realmObject).realmSet$operation(OperationRealmProxy.copyOrUpdate(realm, operationObj, update, cache));
            }
        } else {
            ((OperationMessageRealmProxyInterface)realmObject).realmSet$operation(null);
        }
        return realmObject;
    }

    /**
     * A null object, or a depth past maxDepth, yields null. The cache keeps each copy with the
     * smallest depth it was made at. A later visit at that depth or deeper returns the cached
     * copy. A shallower visit refills that same copy and lowers minDepth, so its links get more
     * room. With maxDepth 1, the message (depth 0) and its operation (depth 1) are copied, and
     * links one step further come back null.
     */
    public static com.eldavik.im.core.chat.model.OperationMessage createDetachedCopy(com.eldavik.im.core.chat.model.OperationMessage realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        com.eldavik.im.core.chat.model.OperationMessage unmanagedObject = null;
        if (currentDepth <= maxDepth && realmObject != null) {
            RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
            if (cachedObject != null) {
                if (currentDepth >= cachedObject.minDepth) {
                    return (com.eldavik.im.core.chat.model.OperationMessage) cachedObject.object;
                }
                // The same unmanaged instance is reused, so earlier references to it see the
                // refilled fields.
                unmanagedObject = (com.eldavik.im.core.chat.model.OperationMessage) cachedObject.object;
                cachedObject.minDepth = currentDepth;
            } else {
                unmanagedObject = new com.eldavik.im.core.chat.model.OperationMessage();
                cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
            }
            ((OperationMessageRealmProxyInterface)unmanagedObject).realmSet$messageId(((OperationMessageRealmProxyInterface)realmObject).realmGet$messageId());
            ((OperationMessageRealmProxyInterface)unmanagedObject).realmSet$targetId(((OperationMessageRealmProxyInterface)realmObject).realmGet$targetId());
            ((OperationMessageRealmProxyInterface)unmanagedObject).realmSet$objectId(((OperationMessageRealmProxyInterface)realmObject).realmGet$objectId());

            ((OperationMessageRealmProxyInterface)unmanagedObject).realmSet$operation(OperationRealmProxy.createDetachedCopy(((OperationMessageRealmProxyInterface)realmObject).realmGet$operation(), currentDepth + 1, maxDepth, cache));
        }
        return unmanagedObject;
    }

    /**
     * Writes targetId, objectId and the operation link onto an existing row. messageId is not
     * rewritten because it is the key used to find that row.
     */
    static com.eldavik.im.core.chat.model.OperationMessage update(Realm realm, com.eldavik.im.core.chat.model.OperationMessage realmObject, com.eldavik.im.core.chat.model.OperationMessage newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((OperationMessageRealmProxyInterface)realmObject).realmSet$targetId(((OperationMessageRealmProxyInterface)newObject).realmGet$targetId());
        ((OperationMessageRealmProxyInterface)realmObject).realmSet$objectId(((OperationMessageRealmProxyInterface)newObject).realmGet$objectId());
        // A linked Operation is taken from the cache when present; otherwise it goes through
        // copyOrUpdate with update forced to true.
        com.eldavik.im.core.chat.model.Operation operationObj = ((OperationMessageRealmProxyInterface)newObject).realmGet$operation();
        if (operationObj != null) {
            com.eldavik.im.core.chat.model.Operation cacheoperation = (com.eldavik.im.core.chat.model.Operation) cache.get(operationObj);
            if (cacheoperation != null) {
                ((OperationMessageRealmProxyInterface)realmObject).realmSet$operation(cacheoperation);
            } else {
                ((OperationMessageRealmProxyInterface)realmObject).realmSet$operation(OperationRealmProxy.copyOrUpdate(realm, operationObj, true, cache));
            }
        } else {
            ((OperationMessageRealmProxyInterface)realmObject).realmSet$operation(null);
        }
        return realmObject;
    }

    /**
     * The hash combines the Realm file path, the table name and the row index, the same values
     * equals compares, so equal proxies hash alike.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int; for row 5 the high half is zero and the term is
        // 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they are the same class and point at the same row index of the
     * same table in the same Realm file, even if they are different proxy instances.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OperationMessageRealmProxy aOperationMessage = (OperationMessageRealmProxy)o;

        String realmName = realm.getPath();
        String otherRealmName = aOperationMessage.realm.getPath();
        if (realmName != null ? !realmName.equals(otherRealmName) : otherRealmName != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aOperationMessage.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aOperationMessage.row.getIndex()) return false;

        return true;
    }

    /**
     * Holds the four resolved column indexes in final fields and also registers them by field name
     * through setIndicesMap.
     */
    static final class OperationMessageColumnInfo extends io.realm.internal.ColumnInfo {

        public final long messageIdIndex;
        public final long targetIdIndex;
        public final long objectIdIndex;
        public final long operationIndex;

        OperationMessageColumnInfo(String path, Table table) {
            // The map is sized for the four fields added below.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(4);
            messageIdIndex = getValidColumnIndex(path, table, "OperationMessage", "messageId");
            indicesMap.put("messageId", messageIdIndex);

            targetIdIndex = getValidColumnIndex(path, table, "OperationMessage", "targetId");
            indicesMap.put("targetId", targetIdIndex);

            objectIdIndex = getValidColumnIndex(path, table, "OperationMessage", "objectId");
            indicesMap.put("objectId", objectIdIndex);

            operationIndex = getValidColumnIndex(path, table, "OperationMessage", "operation");
            indicesMap.put("operation", operationIndex);

            setIndicesMap(indicesMap);
        }
    }
}
