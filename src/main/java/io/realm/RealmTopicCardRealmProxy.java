/*
 * Maps RealmTopicCard model objects onto a five-column Realm table. The nested column-info class
 * resolves each column's index by name. The accessors read and write the backing row through those
 * indices, and the static helpers create or check the table, build managed objects from JSON or
 * from unmanaged instances, and make detached copies. Either initTable or validateTable supplies
 * the table and column info, and a proxy then needs its column info, realm and row set before any
 * accessor runs. inviteMessageId is the string primary key with a search index, which copyOrUpdate
 * and the JSON object path use to find an existing row and overwrite it instead of inserting.
 * Equality and hashing go by Realm path, table name and row index, never by field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.eldavik.im.db.RealmTopicCard;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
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

/**
 * Managed view of a RealmTopicCard: every accessor goes to the backing row through the column
 * indices in columnInfo, so values read always reflect the row's current contents.
 */
public class RealmTopicCardRealmProxy extends com.eldavik.im.db.RealmTopicCard
    implements RealmObjectProxy, RealmTopicCardRealmProxyInterface {

    /**
     * Holds the column index of each of the five fields for one table, each looked up by field
     * name through getValidColumnIndex with the Realm path and class name.
     */
    static final class RealmTopicCardColumnInfo extends ColumnInfo {

        public final long inviteMessageIdIndex;
        public final long statusIndex;
        public final long acceptMessageIdIndex;
        public final long receiverUserIdIndex;
        public final long lastOperationTimeIndex;

        RealmTopicCardColumnInfo(String path, Table table) {
            // Sized for the five fields; the finished map goes to setIndicesMap so the same
            // indices can also be found by field name.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(5);
            this.inviteMessageIdIndex = getValidColumnIndex(path, table, "RealmTopicCard", "inviteMessageId");
            indicesMap.put("inviteMessageId", this.inviteMessageIdIndex);
            this.statusIndex = getValidColumnIndex(path, table, "RealmTopicCard", "status");
            indicesMap.put("status", this.statusIndex);
            this.acceptMessageIdIndex = getValidColumnIndex(path, table, "RealmTopicCard", "acceptMessageId");
            indicesMap.put("acceptMessageId", this.acceptMessageIdIndex);
            this.receiverUserIdIndex = getValidColumnIndex(path, table, "RealmTopicCard", "receiverUserId");
            indicesMap.put("receiverUserId", this.receiverUserIdIndex);
            this.lastOperationTimeIndex = getValidColumnIndex(path, table, "RealmTopicCard", "lastOperationTime");
            indicesMap.put("lastOperationTime", this.lastOperationTimeIndex);

            setIndicesMap(indicesMap);
        }
    }

    /**
     * Assigned once in the constructor; the cast there makes column info of any other class fail
     * with ClassCastException.
     */
    private final RealmTopicCardColumnInfo columnInfo;
    private static final List<String> FIELD_NAMES;
    static {
        // Field names in the same order as the columns initTable adds, wrapped unmodifiable so
        // callers of getFieldNames share one list they cannot change.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("inviteMessageId");
        fieldNames.add("status");
        fieldNames.add("acceptMessageId");
        fieldNames.add("receiverUserId");
        fieldNames.add("lastOperationTime");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The ColumnInfo must be a RealmTopicCardColumnInfo, such as realm.schema.getColumnInfo
     * returns for this class; the caller sets realm and row afterwards, as copyOrUpdate and
     * createOrUpdateUsingJsonObject do.
     */
    RealmTopicCardRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (RealmTopicCardColumnInfo) columnInfo;
    }

    @SuppressWarnings("cast")
    public String realmGet$inviteMessageId() {
        // Each accessor checks the owning Realm first so a bad access fails before the row is
        // touched.
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.inviteMessageIdIndex);
    }

    public void realmSet$inviteMessageId(String value) {
        realm.checkIfValid();
        // inviteMessageId is the not-nullable primary key column, so null is rejected here instead
        // of reaching the row.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field inviteMessageId to null.");
        }
        row.setString(columnInfo.inviteMessageIdIndex, value);
    }

    @SuppressWarnings("cast")
    public int realmGet$status() {
        realm.checkIfValid();
        // status sits in an INTEGER column read as long; the cast keeps the low 32 bits, so a
        // stored value outside the int range comes back wrapped.
        return (int) row.getLong(columnInfo.statusIndex);
    }

    public void realmSet$status(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.statusIndex, value);
    }

    @SuppressWarnings("cast")
    public int realmGet$acceptMessageId() {
        realm.checkIfValid();
        // Same narrowing as status: the long from the row is cut to an int.
        return (int) row.getLong(columnInfo.acceptMessageIdIndex);
    }

    public void realmSet$acceptMessageId(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.acceptMessageIdIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$receiverUserId() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.receiverUserIdIndex);
    }

    public void realmSet$receiverUserId(String value) {
        realm.checkIfValid();
        // receiverUserId is the only nullable string column, so null is written as a null cell
        // rather than rejected.
        if (value == null) {
            row.setNull(columnInfo.receiverUserIdIndex);
            return;
        }
        row.setString(columnInfo.receiverUserIdIndex, value);
    }

    @SuppressWarnings("cast")
    public long realmGet$lastOperationTime() {
        realm.checkIfValid();
        // lastOperationTime keeps the full long, so no narrowing happens here.
        return (long) row.getLong(columnInfo.lastOperationTimeIndex);
    }

    public void realmSet$lastOperationTime(long value) {
        realm.checkIfValid();
        row.setLong(columnInfo.lastOperationTimeIndex, value);
    }

    /**
     * Adds the five columns only when the table does not exist yet; an existing table is returned
     * unchanged with no column check, which is left to validateTable.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_RealmTopicCard")) {
            Table table = transaction.getTable("class_RealmTopicCard");
            table.addColumn(RealmFieldType.STRING, "inviteMessageId", Table.NOT_NULLABLE);
            table.addColumn(RealmFieldType.INTEGER, "status", Table.NOT_NULLABLE);
            table.addColumn(RealmFieldType.INTEGER, "acceptMessageId", Table.NOT_NULLABLE);
            table.addColumn(RealmFieldType.STRING, "receiverUserId", Table.NULLABLE);
            table.addColumn(RealmFieldType.INTEGER, "lastOperationTime", Table.NOT_NULLABLE);
            // Search index and primary key on inviteMessageId; validateTable demands both, so a
            // table built without either would fail it.
            table.addSearchIndex(table.getColumnIndex("inviteMessageId"));
            table.setPrimaryKey("inviteMessageId");
            return table;
        }
        return transaction.getTable("class_RealmTopicCard");
    }

    /**
     * Checks an existing table against this model and returns its resolved column indices; any
     * mismatch, and a missing table, throws RealmMigrationNeededException carrying the Realm path.
     */
    public static RealmTopicCardColumnInfo validateTable(ImplicitTransaction transaction) {
        if (transaction.hasTable("class_RealmTopicCard")) {
            Table table = transaction.getTable("class_RealmTopicCard");
            // The count is checked before any name: a table with 6 columns fails here even when
            // all five expected columns are present.
            if (table.getColumnCount() != 5) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 5 but was " + table.getColumnCount());
            }
            Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
            // Reads exactly five columns, which only holds because the count check above has
            // passed.
            for (long i = 0; i < 5; i++) {
                columnTypes.put(table.getColumnName(i), table.getColumnType(i));
            }

            // Built before the per-field checks because the nullability tests need its indices.
            final RealmTopicCardColumnInfo columnInfo = new RealmTopicCardColumnInfo(transaction.getPath(), table);

            // Each field is checked in turn for presence, type and nullability; inviteMessageId
            // must in addition be the primary key and carry a search index.
            if (!columnTypes.containsKey("inviteMessageId")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'inviteMessageId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("inviteMessageId") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'inviteMessageId' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.inviteMessageIdIndex)) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field 'inviteMessageId' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'inviteMessageId' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
            }
            if (table.getPrimaryKey() != table.getColumnIndex("inviteMessageId")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'inviteMessageId' in existing Realm file. Add @PrimaryKey.");
            }
            if (!table.hasSearchIndex(table.getColumnIndex("inviteMessageId"))) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'inviteMessageId' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
            }
            if (!columnTypes.containsKey("status")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'status' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("status") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'status' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.statusIndex)) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field 'status' does support null values in the existing Realm file. Use corresponding boxed type for field 'status' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
            }
            if (!columnTypes.containsKey("acceptMessageId")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'acceptMessageId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("acceptMessageId") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'acceptMessageId' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.acceptMessageIdIndex)) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field 'acceptMessageId' does support null values in the existing Realm file. Use corresponding boxed type for field 'acceptMessageId' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
            }
            if (!columnTypes.containsKey("receiverUserId")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'receiverUserId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("receiverUserId") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'receiverUserId' in existing Realm file.");
            }
            // The reverse of the other nullability tests: receiverUserId must allow null, matching
            // its setter which writes null cells.
            if (!table.isColumnNullable(columnInfo.receiverUserIdIndex)) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field 'receiverUserId' is required. Either set @Required to field 'receiverUserId' or migrate using io.realm.internal.Table.convertColumnToNullable().");
            }
            if (!columnTypes.containsKey("lastOperationTime")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'lastOperationTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("lastOperationTime") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'lastOperationTime' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.lastOperationTimeIndex)) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field 'lastOperationTime' does support null values in the existing Realm file. Use corresponding boxed type for field 'lastOperationTime' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
            }
            return columnInfo;
        } else {
            throw new RealmMigrationNeededException(transaction.getPath(), "The RealmTopicCard class is missing from the schema for this Realm.");
        }
    }

    public static String getTableName() {
        return "class_RealmTopicCard";
    }

    /**
     * Returns the shared unmodifiable list, not a new one.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * With update true and a non-null inviteMessageId in the JSON, the row with that key is looked
     * up and wrapped; otherwise a new object is created, keyed by the JSON value when the key is
     * present. Then every field present in the JSON is written and absent keys leave the row as it
     * was. Example: update true, an existing row "a" and {"inviteMessageId":"a","status":2} change
     * only status to 2.
     */
    @SuppressWarnings("cast")
    public static com.eldavik.im.db.RealmTopicCard createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        io.realm.RealmTopicCardRealmProxy obj = null;
        if (update) {
            Table table = realm.getTable(com.eldavik.im.db.RealmTopicCard.class);
            long pkColumnIndex = table.getPrimaryKey();
            if (!json.isNull("inviteMessageId")) {
                long rowIndex = table.findFirstString(pkColumnIndex, json.getString("inviteMessageId"));
                // NO_MATCH leaves obj null so the creation branch below runs instead.
                if (rowIndex != Table.NO_MATCH) {
                    // The proxy is assembled by hand: column info from the schema, then realm and
                    // row, all of which the accessors need.
                    obj = new io.realm.RealmTopicCardRealmProxy(realm.schema.getColumnInfo(com.eldavik.im.db.RealmTopicCard.class));
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        // Reached when update is false, the JSON key is null or missing, or no row has that key.
        if (obj == null) {
            if (json.has("inviteMessageId")) {
                if (json.isNull("inviteMessageId")) {
                    obj = (io.realm.RealmTopicCardRealmProxy) realm.createObject(com.eldavik.im.db.RealmTopicCard.class, null);
                } else {
                    obj = (io.realm.RealmTopicCardRealmProxy) realm.createObject(com.eldavik.im.db.RealmTopicCard.class, json.getString("inviteMessageId"));
                }
            } else {
                obj = (io.realm.RealmTopicCardRealmProxy) realm.createObject(com.eldavik.im.db.RealmTopicCard.class);
            }
        }
        // The key is written again even on a row that was just found or created with it.
        if (json.has("inviteMessageId")) {
            if (json.isNull("inviteMessageId")) {
                ((RealmTopicCardRealmProxyInterface) obj).realmSet$inviteMessageId(null);
            } else {
                ((RealmTopicCardRealmProxyInterface) obj).realmSet$inviteMessageId((String) json.getString("inviteMessageId"));
            }
        }
        // A JSON null for any primitive field throws IllegalArgumentException; fields set earlier
        // in this call have by then already been written to the row.
        if (json.has("status")) {
            if (json.isNull("status")) {
                throw new IllegalArgumentException("Trying to set non-nullable field status to null.");
            } else {
                ((RealmTopicCardRealmProxyInterface) obj).realmSet$status((int) json.getInt("status"));
            }
        }
        if (json.has("acceptMessageId")) {
            if (json.isNull("acceptMessageId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field acceptMessageId to null.");
            } else {
                ((RealmTopicCardRealmProxyInterface) obj).realmSet$acceptMessageId((int) json.getInt("acceptMessageId"));
            }
        }
        if (json.has("receiverUserId")) {
            if (json.isNull("receiverUserId")) {
                ((RealmTopicCardRealmProxyInterface) obj).realmSet$receiverUserId(null);
            } else {
                ((RealmTopicCardRealmProxyInterface) obj).realmSet$receiverUserId((String) json.getString("receiverUserId"));
            }
        }
        if (json.has("lastOperationTime")) {
            if (json.isNull("lastOperationTime")) {
                throw new IllegalArgumentException("Trying to set non-nullable field lastOperationTime to null.");
            } else {
                ((RealmTopicCardRealmProxyInterface) obj).realmSet$lastOperationTime((long) json.getLong("lastOperationTime"));
            }
        }
        return obj;
    }

    /**
     * Always creates a new object with no primary key lookup, then walks the name/value pairs in
     * stream order; names that never appear leave their columns at whatever createObject gave
     * them.
     */
    @SuppressWarnings("cast")
    public static com.eldavik.im.db.RealmTopicCard createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        final com.eldavik.im.db.RealmTopicCard obj = realm.createObject(com.eldavik.im.db.RealmTopicCard.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("inviteMessageId")) {
                // On a JSON null the token is consumed with skipValue before setting null or
                // throwing, so the reader does not stay on the null value.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmTopicCardRealmProxyInterface) obj).realmSet$inviteMessageId(null);
                } else {
                    ((RealmTopicCardRealmProxyInterface) obj).realmSet$inviteMessageId((String) reader.nextString());
                }
            } else if (name.equals("status")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field status to null.");
                } else {
                    ((RealmTopicCardRealmProxyInterface) obj).realmSet$status((int) reader.nextInt());
                }
            } else if (name.equals("acceptMessageId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field acceptMessageId to null.");
                } else {
                    ((RealmTopicCardRealmProxyInterface) obj).realmSet$acceptMessageId((int) reader.nextInt());
                }
            } else if (name.equals("receiverUserId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmTopicCardRealmProxyInterface) obj).realmSet$receiverUserId(null);
                } else {
                    ((RealmTopicCardRealmProxyInterface) obj).realmSet$receiverUserId((String) reader.nextString());
                }
            } else if (name.equals("lastOperationTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field lastOperationTime to null.");
                } else {
                    ((RealmTopicCardRealmProxyInterface) obj).realmSet$lastOperationTime((long) reader.nextLong());
                }
            } else {
                // Unknown names are consumed and ignored, so extra JSON properties do not stop the
                // parse.
                reader.skipValue();
            }
        }
        // endObject needs every pair consumed, which the loop guarantees by running until hasNext
        // is false.
        reader.endObject();
        return obj;
    }

    /**
     * Rejects an object owned by a Realm on another thread and returns the object itself when its
     * Realm has the same path. Otherwise, with update true, the row with the same primary key is
     * overwritten through update, and copy inserts a new row when update is false or no row
     * matches.
     */
    public static com.eldavik.im.db.RealmTopicCard copyOrUpdate(Realm realm, com.eldavik.im.db.RealmTopicCard object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }

        io.realm.RealmTopicCardRealmProxy realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(com.eldavik.im.db.RealmTopicCard.class);
            long pkColumnIndex = table.getPrimaryKey();
            // A null key cannot be looked up, so update mode rejects it before findFirstString.
            if (((RealmTopicCardRealmProxyInterface) object).realmGet$inviteMessageId() == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            long rowIndex = table.findFirstString(pkColumnIndex, ((RealmTopicCardRealmProxyInterface) object).realmGet$inviteMessageId());
            if (rowIndex != Table.NO_MATCH) {
                realmObject = new io.realm.RealmTopicCardRealmProxy(realm.schema.getColumnInfo(com.eldavik.im.db.RealmTopicCard.class));
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // Records the source object against its managed counterpart so the caller's cache
                // maps one to the other.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // No row with this key: fall back to inserting, still passing update on to copy.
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
     * Creates a row keyed by the source's inviteMessageId, records the pair in cache, then copies
     * each of the five field values across.
     */
    public static com.eldavik.im.db.RealmTopicCard copy(Realm realm, com.eldavik.im.db.RealmTopicCard newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        com.eldavik.im.db.RealmTopicCard realmObject = realm.createObject(com.eldavik.im.db.RealmTopicCard.class, ((RealmTopicCardRealmProxyInterface) newObject).realmGet$inviteMessageId());
        // Cached before the fields are set, so the mapping exists even if a setter below throws.
        cache.put(newObject, (RealmObjectProxy) realmObject);
                ((RealmTopicCardRealmProxyInterface) realmObject).realmSet$inviteMessageId(((RealmTopicCardRealmProxyInterface) newObject).realmGet$inviteMessageId());
            ((RealmTopicCardRealmProxyInterface) realmObject).realmSet$status(((RealmTopicCardRealmProxyInterface) newObject).realmGet$status());
            ((RealmTopicCardRealmProxyInterface) realmObject).realmSet$acceptMessageId(((RealmTopicCardRealmProxyInterface) newObject).realmGet$acceptMessageId());
            ((RealmTopicCardRealmProxyInterface) realmObject).realmSet$receiverUserId(((RealmTopicCardRealmProxyInterface) newObject).realmGet$receiverUserId());
            ((RealmTopicCardRealmProxyInterface) realmObject).realmSet$lastOperationTime(((RealmTopicCardRealmProxyInterface) newObject).realmGet$lastOperationTime());
        return realmObject;
    }

    /**
     * Builds an unmanaged RealmTopicCard holding the managed object's field values, or returns
     * null past maxDepth or for null input; cache maps each managed object to its copy and the
     * shallowest depth it was copied at.
     */
    public static com.eldavik.im.db.RealmTopicCard createDetachedCopy(com.eldavik.im.db.RealmTopicCard realmObject, int currentDepth, int maxDepth, Map<RealmObject, RealmObjectProxy.CacheData<RealmObject>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmObject> cachedObject = cache.get(realmObject);
        com.eldavik.im.db.RealmTopicCard unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new com.eldavik.im.db.RealmTopicCard();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // Example: a copy cached at minDepth 1 and met again at depth 2 gives 2 >= 1, so
                // the existing copy is returned untouched.
                return (com.eldavik.im.db.RealmTopicCard)cachedObject.object;
            }
            // Example: a copy cached at depth 2 and met again at depth 0 is the same instance
            // refilled below, with its minDepth lowered to 0.
            unmanagedObject = (com.eldavik.im.db.RealmTopicCard)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
            ((RealmTopicCardRealmProxyInterface) unmanagedObject).realmSet$inviteMessageId(((RealmTopicCardRealmProxyInterface) realmObject).realmGet$inviteMessageId());
            ((RealmTopicCardRealmProxyInterface) unmanagedObject).realmSet$status(((RealmTopicCardRealmProxyInterface) realmObject).realmGet$status());
            ((RealmTopicCardRealmProxyInterface) unmanagedObject).realmSet$acceptMessageId(((RealmTopicCardRealmProxyInterface) realmObject).realmGet$acceptMessageId());
            ((RealmTopicCardRealmProxyInterface) unmanagedObject).realmSet$receiverUserId(((RealmTopicCardRealmProxyInterface) realmObject).realmGet$receiverUserId());
            ((RealmTopicCardRealmProxyInterface) unmanagedObject).realmSet$lastOperationTime(((RealmTopicCardRealmProxyInterface) realmObject).realmGet$lastOperationTime());
        return unmanagedObject;
    }

    /**
     * Copies every field except the primary key onto the existing managed object; the key is left
     * as is because the row was found by it. The cache argument is not read or written here.
     */
    static com.eldavik.im.db.RealmTopicCard update(Realm realm, com.eldavik.im.db.RealmTopicCard realmObject, com.eldavik.im.db.RealmTopicCard newObject, Map<RealmObject, RealmObjectProxy> cache) {
            ((RealmTopicCardRealmProxyInterface) realmObject).realmSet$status(((RealmTopicCardRealmProxyInterface) newObject).realmGet$status());
            ((RealmTopicCardRealmProxyInterface) realmObject).realmSet$acceptMessageId(((RealmTopicCardRealmProxyInterface) newObject).realmGet$acceptMessageId());
            ((RealmTopicCardRealmProxyInterface) realmObject).realmSet$receiverUserId(((RealmTopicCardRealmProxyInterface) newObject).realmGet$receiverUserId());
            ((RealmTopicCardRealmProxyInterface) realmObject).realmSet$lastOperationTime(((RealmTopicCardRealmProxyInterface) newObject).realmGet$lastOperationTime());
        return realmObject;
    }

    /**
     * Returns "Invalid object" when isValid fails instead of reading the row; otherwise lists the
     * fields in column order, printing receiverUserId as "null" when it has no value.
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("RealmTopicCard = [");
        stringBuilder.append("{inviteMessageId:");
        stringBuilder.append(realmGet$inviteMessageId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{status:");
        stringBuilder.append(realmGet$status());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{acceptMessageId:");
        stringBuilder.append(realmGet$acceptMessageId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{receiverUserId:");
        stringBuilder.append(realmGet$receiverUserId() != null ? realmGet$receiverUserId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastOperationTime:");
        stringBuilder.append(realmGet$lastOperationTime());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Combines Realm path, table name and row index with the 17 and 31 multipliers, the same three
     * things equals compares, so two proxies for one row hash alike whatever their field values.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into an int: for rowIndex 2^32 + 3, rowIndex >>> 32 is 1, the XOR
        // gives 2^32 + 2, and the cast keeps 2.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Needs the exact same proxy class, then equal Realm paths, equal table names and the same row
     * index; field values are never compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RealmTopicCardRealmProxy aRealmTopicCard = (RealmTopicCardRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aRealmTopicCard.realm.getPath();
        // Null-safe comparison: two null paths count as equal, one null path as different.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aRealmTopicCard.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aRealmTopicCard.row.getIndex()) return false;

        return true;
    }

}
