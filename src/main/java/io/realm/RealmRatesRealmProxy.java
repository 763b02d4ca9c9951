/*
 * Maps the RealmRates model onto a Realm table with a non-null string primary key id, a non-null
 * integer rate and a nullable string tag. Static helpers create or check that table (initTable,
 * validateTable), build managed objects from a JSONObject or a JsonReader stream, copy unmanaged
 * objects in (copyOrUpdate, copy, update) and make unmanaged copies back out (createDetachedCopy).
 * Instances are managed proxies whose accessors read and write their bound row through the column
 * indices held in a RealmRatesColumnInfo. The inherited realm and row fields must be set before
 * any accessor runs, and each accessor first checks that the realm is still valid.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.eldavik.im.db.RealmRates;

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

public class RealmRatesRealmProxy extends RealmRates
    implements RealmRatesRealmProxyInterface, RealmObjectProxy
{
    /**
     * Holds the resolved column index of each RealmRates field in a given table, so accessors can
     * reach a cell without looking it up by name each time.
     */
    static final class RealmRatesColumnInfo extends ColumnInfo
    {

        public final long idColumnIndex;
        public final long rateColumnIndex;
        public final long tagColumnIndex;

        /**
         * Each index is resolved by field name against the table, using the path s. The same
         * values also go into a name-to-index map handed to setIndicesMap.
         */
        RealmRatesColumnInfo(String s, Table table)
        {
            Map<String, Long> map = new HashMap<>(3);
            idColumnIndex = getValidColumnIndex(s, table, "RealmRates", "id");
            map.put("id", Long.valueOf(idColumnIndex));
            rateColumnIndex = getValidColumnIndex(s, table, "RealmRates", "rate");
            map.put("rate", Long.valueOf(rateColumnIndex));
            tagColumnIndex = getValidColumnIndex(s, table, "RealmRates", "tag");
            map.put("tag", Long.valueOf(tagColumnIndex));
            setIndicesMap(map);
        }
    }


    private static final List<String> FIELD_NAMES;
    /**
     * Shared column indices used by every getter and setter. The constructor casts its argument,
     * so passing any other ColumnInfo subclass throws ClassCastException.
     */
    private final RealmRatesColumnInfo columnInfo;

    RealmRatesRealmProxy(ColumnInfo columnInfo)
    {
        this.columnInfo = (RealmRatesColumnInfo)columnInfo;
    }

    /**
     * Copies a managed or unmanaged object into a plain RealmRates; i is the current depth and j
     * the maximum depth. A null source, or i greater than j, yields null. The map ties each source
     * object to its copy, so a source reached twice gives one shared copy.
     */
    public static RealmRates createDetachedCopy(RealmRates realmrates, int i, int j, Map<RealmObject, RealmObjectProxy.CacheData<RealmObject>> map)
    {
label0:
        {
            RealmRates realmrates1 = null;
            if (i <= j)
            {
                if (realmrates == null)
                {
                    break label0;
                }
                RealmObjectProxy.CacheData<RealmObject> cachedObject = map.get(realmrates);
                if (cachedObject != null)
                {
                    // A copy made at the same or a shallower depth is already complete enough, so
                    // it is returned as it is. For example, a copy cached at minDepth 1 is reused
                    // when it is reached again at depth 2.
                    if (i >= cachedObject.minDepth)
                    {
                        return (RealmRates)cachedObject.object;
                    }
                    // The source was cached only at a greater depth, so the cached copy is reused,
                    // its minDepth is lowered to i, and its fields are filled again below.
                    realmrates1 = (RealmRates)cachedObject.object;
                    cachedObject.minDepth = i;
                } else
                {
                    realmrates1 = new RealmRates();
                    map.put(realmrates, new RealmObjectProxy.CacheData<RealmObject>(i, realmrates1));
                }
                ((RealmRatesRealmProxyInterface)realmrates1).realmSet$id(((RealmRatesRealmProxyInterface)realmrates).realmGet$id());
                ((RealmRatesRealmProxyInterface)realmrates1).realmSet$rate(((RealmRatesRealmProxyInterface)realmrates).realmGet$rate());
                ((RealmRatesRealmProxyInterface)realmrates1).realmSet$tag(((RealmRatesRealmProxyInterface)realmrates).realmGet$tag());
            }
            return realmrates1;
        }
        return null;
    }

    /**
     * A new table gets id as a non-null string with a search index and primary key, rate as a
     * non-null integer, and tag as a nullable string. A table that already exists is returned
     * unchanged, and its columns are not checked here.
     */
    public static Table initTable(ImplicitTransaction transaction)
    {
        if (!transaction.hasTable("class_RealmRates"))
        {
            Table table1 = transaction.getTable("class_RealmRates");
            table1.addColumn(RealmFieldType.STRING, "id", false);
            table1.addColumn(RealmFieldType.INTEGER, "rate", false);
            table1.addColumn(RealmFieldType.STRING, "tag", true);
            table1.addSearchIndex(table1.getColumnIndex("id"));
            table1.setPrimaryKey("id");
            return table1;
        } else
        {
            return transaction.getTable("class_RealmRates");
        }
    }

    /**
     * The new managed object is created with the source's id as its primary key. The
     * source-to-copy entry is recorded before the fields are copied, and id is then written again
     * with the same value.
     */
    public static RealmRates copy(Realm realm, RealmRates realmrates, boolean update, Map<RealmObject, RealmObjectProxy> map)
    {
        RealmRates realmrates1 = (RealmRates)realm.createObject(RealmRates.class, ((RealmRatesRealmProxyInterface)realmrates).realmGet$id());
        map.put(realmrates, (RealmObjectProxy)realmrates1);
        ((RealmRatesRealmProxyInterface)realmrates1).realmSet$id(((RealmRatesRealmProxyInterface)realmrates).realmGet$id());
        ((RealmRatesRealmProxyInterface)realmrates1).realmSet$rate(((RealmRatesRealmProxyInterface)realmrates).realmGet$rate());
        ((RealmRatesRealmProxyInterface)realmrates1).realmSet$tag(((RealmRatesRealmProxyInterface)realmrates).realmGet$tag());
        return realmrates1;
    }

    /**
     * Objects from the same Realm file are returned unchanged. Any other object is copied in, or,
     * when update is true and a stored row has the same id, merged into that row.
     */
    public static RealmRates copyOrUpdate(Realm realm, RealmRates realmrates, boolean update, Map<RealmObject, RealmObjectProxy> map)
    {
        // A Realm object may only be used on the thread that owns its Realm, so an object from
        // another thread is rejected before any of its fields are read.
        if (realmrates.realm != null && realmrates.realm.threadId != realm.threadId)
        {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        if (realmrates.realm != null && realmrates.realm.getPath().equals(realm.getPath()))
        {
            return realmrates;
        }
        RealmRatesRealmProxy realmratesrealmproxy = null;
        boolean canUpdate = update;
        if (canUpdate)
        {
            Table table = realm.getTable(RealmRates.class);
            long pkColumnIndex = table.getPrimaryKey();
            // With update on, the id must exist so it can be searched for in the primary key
            // column, and a null id is rejected.
            if (((RealmRatesRealmProxyInterface)realmrates).realmGet$id() == null)
            {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            long rowIndex = table.findFirstString(pkColumnIndex, ((RealmRatesRealmProxyInterface)realmrates).realmGet$id());
            if (rowIndex != -1L)
            {
                // Binds a fresh proxy straight to the found row, so update writes into the stored
                // object instead of creating a new one.
                realmratesrealmproxy = new RealmRatesRealmProxy(realm.schema.getColumnInfo(RealmRates.class));
                realmratesrealmproxy.realm = realm;
                realmratesrealmproxy.row = table.getUncheckedRow(rowIndex);
                map.put(realmrates, (RealmObjectProxy)realmratesrealmproxy);
            } else
            {
                // no stored row with this primary key, so a new copy is made
                canUpdate = false;
            }
        }
        if (canUpdate)
            return update(realm, realmratesrealmproxy, realmrates, map);
        else
            return copy(realm, realmrates, update, map);
    }

    /**
     * With update true and a non-null id, an existing row with that id is reused. Otherwise a new
     * object is created, keyed by the JSON id when the key is present. Each field present in the
     * JSON is then written, and missing fields keep their current or default values.
     */
    public static RealmRates createOrUpdateUsingJsonObject(Realm realm, JSONObject jsonobject, boolean update)
        throws JSONException
    {
        RealmRatesRealmProxy realmratesrealmproxy = null;
        if (update)
        {
            Table table = realm.getTable(RealmRates.class);
            long pkColumnIndex = table.getPrimaryKey();
            if (!jsonobject.isNull("id"))
            {
                long rowIndex = table.findFirstString(pkColumnIndex, jsonobject.getString("id"));
                if (rowIndex != -1L)
                {
                    realmratesrealmproxy = new RealmRatesRealmProxy(realm.schema.getColumnInfo(RealmRates.class));
                    realmratesrealmproxy.realm = realm;
                    realmratesrealmproxy.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        if (realmratesrealmproxy == null)
        {
            if (jsonobject.has("id"))
            {
                // A JSON id of null is passed to createObject as a null primary key. The same key
                // is later sent to realmSet$id, which rejects null.
                if (jsonobject.isNull("id"))
                    realmratesrealmproxy = (RealmRatesRealmProxy)realm.createObject(RealmRates.class, null);
                else
                    realmratesrealmproxy = (RealmRatesRealmProxy)realm.createObject(RealmRates.class, jsonobject.getString("id"));
            } else
            {
                realmratesrealmproxy = (RealmRatesRealmProxy)realm.createObject(RealmRates.class);
            }
        }
        if (jsonobject.has("id"))
        {
            if (jsonobject.isNull("id"))
                ((RealmRatesRealmProxyInterface)realmratesrealmproxy).realmSet$id(null);
            else
                ((RealmRatesRealmProxyInterface)realmratesrealmproxy).realmSet$id(jsonobject.getString("id"));
        }
        if (jsonobject.has("rate"))
        {
            // rate maps to a primitive int column, so a JSON null cannot be stored and is rejected
            // before getInt is called.
            if (jsonobject.isNull("rate"))
                throw new IllegalArgumentException("Trying to set non-nullable field rate to null.");
            ((RealmRatesRealmProxyInterface)realmratesrealmproxy).realmSet$rate(jsonobject.getInt("rate"));
        }
        if (jsonobject.has("tag"))
        {
            if (jsonobject.isNull("tag"))
                ((RealmRatesRealmProxyInterface)realmratesrealmproxy).realmSet$tag(null);
            else
                ((RealmRatesRealmProxyInterface)realmratesrealmproxy).realmSet$tag(jsonobject.getString("tag"));
        }
        return realmratesrealmproxy;
    }

    /**
     * The object is created before any field is read, without a primary key value. The id is then
     * written as the stream supplies it, and properties are applied in the order they appear.
     */
    public static RealmRates createUsingJsonStream(Realm realm, JsonReader jsonreader)
        throws IOException
    {
        RealmRates realmrates = (RealmRates)realm.createObject(RealmRates.class);
        jsonreader.beginObject();
        while (jsonreader.hasNext())
        {
            String s = jsonreader.nextName();
            if (s.equals("id"))
            {
                if (jsonreader.peek() == JsonToken.NULL)
                {
                    jsonreader.skipValue();
                    ((RealmRatesRealmProxyInterface)realmrates).realmSet$id(null);
                } else
                {
                    ((RealmRatesRealmProxyInterface)realmrates).realmSet$id(jsonreader.nextString());
                }
            } else if (s.equals("rate"))
            {
                // The null token is consumed before the exception, so the reader stays positioned
                // past this value.
                if (jsonreader.peek() == JsonToken.NULL)
                {
                    jsonreader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field rate to null.");
                }
                ((RealmRatesRealmProxyInterface)realmrates).realmSet$rate(jsonreader.nextInt());
            } else if (s.equals("tag"))
            {
                if (jsonreader.peek() == JsonToken.NULL)
                {
                    jsonreader.skipValue();
                    ((RealmRatesRealmProxyInterface)realmrates).realmSet$tag(null);
                } else
                {
                    ((RealmRatesRealmProxyInterface)realmrates).realmSet$tag(jsonreader.nextString());
                }
            } else
            {
                // Unknown property names have their values skipped, so extra JSON fields are
                // ignored and parsing continues.
                jsonreader.skipValue();
            }
        }
        jsonreader.endObject();
        return realmrates;
    }

    public static String getTableName()
    {
        return "class_RealmRates";
    }

    public static List<String> getFieldNames()
    {
        return FIELD_NAMES;
    }

    /**
     * Checks that an existing table matches the model exactly and returns its column indices. Any
     * mismatch throws RealmMigrationNeededException carrying the file path, and the checks stop at
     * the first mismatch found.
     */
    public static RealmRatesColumnInfo validateTable(ImplicitTransaction transaction)
    {
        if (!transaction.hasTable("class_RealmRates"))
            throw new RealmMigrationNeededException(transaction.getPath(), "The RealmRates class is missing from the schema for this Realm.");
        Table table = transaction.getTable("class_RealmRates");
        // Exactly three columns are required, so an extra column fails here even when id, rate and
        // tag are all correct.
        if (table.getColumnCount() != 3L)
            throw new RealmMigrationNeededException(transaction.getPath(), (new StringBuilder()).append("Field count does not match - expected 3 but was ").append(table.getColumnCount()).toString());
        // Builds a column-name-to-type map, so each field can be checked by name whatever its
        // column position is.
        Map<String, RealmFieldType> hashmap = new HashMap<>();
        for (long l = 0L; l < 3L; l++)
            hashmap.put(table.getColumnName(l), table.getColumnType(l));

        // The indices are resolved before the per-field checks, because the nullability checks
        // below need them.
        RealmRatesColumnInfo realmratescolumninfo = new RealmRatesColumnInfo(transaction.getPath(), table);
        if (!hashmap.containsKey("id"))
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        if (hashmap.get("id") != RealmFieldType.STRING)
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'id' in existing Realm file.");
        // id must be non-nullable, must be the primary key and must carry a search index, matching
        // what initTable creates.
        if (table.isColumnNullable(realmratescolumninfo.idColumnIndex))
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'id' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'id' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        if (table.getPrimaryKey() != table.getColumnIndex("id"))
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'id' in existing Realm file. Add @PrimaryKey.");
        if (!table.hasSearchIndex(table.getColumnIndex("id")))
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'id' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        if (!hashmap.containsKey("rate"))
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'rate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        if (hashmap.get("rate") != RealmFieldType.INTEGER)
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'rate' in existing Realm file.");
        if (table.isColumnNullable(realmratescolumninfo.rateColumnIndex))
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'rate' does support null values in the existing Realm file. Use corresponding boxed type for field 'rate' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        if (!hashmap.containsKey("tag"))
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'tag' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        if (hashmap.get("tag") != RealmFieldType.STRING)
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'tag' in existing Realm file.");
        // Unlike id and rate, tag must be nullable, which mirrors the true flag passed for it in
        // initTable.
        if (!table.isColumnNullable(realmratescolumninfo.tagColumnIndex))
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'tag' is required. Either set @Required to field 'tag' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        return realmratescolumninfo;
    }

    /**
     * Copies rate and tag from the unmanaged source realmrates1 into the managed row realmrates.
     * id is not written, because the row was found by that same id.
     */
    static RealmRates update(Realm realm, RealmRates realmrates, RealmRates realmrates1, Map<RealmObject, RealmObjectProxy> map)
    {
        ((RealmRatesRealmProxyInterface)realmrates).realmSet$rate(((RealmRatesRealmProxyInterface)realmrates1).realmGet$rate());
        ((RealmRatesRealmProxyInterface)realmrates).realmSet$tag(((RealmRatesRealmProxyInterface)realmrates1).realmGet$tag());
        return realmrates;
    }

    @Override
    public String realmGet$id()
    {
        realm.checkIfValid();
        return row.getString(columnInfo.idColumnIndex);
    }

    @Override
    public int realmGet$rate()
    {
        realm.checkIfValid();
        // The column stores a long, and the cast keeps only its low 32 bits. realmSet$rate writes
        // int values, so any value it stored comes back unchanged.
        return (int)row.getLong(columnInfo.rateColumnIndex);
    }

    @Override
    public String realmGet$tag()
    {
        realm.checkIfValid();
        return row.getString(columnInfo.tagColumnIndex);
    }

    @Override
    public void realmSet$id(String s)
    {
        realm.checkIfValid();
        // id is the primary key column and is non-nullable, so null is refused before the row is
        // touched.
        if (s == null)
            throw new IllegalArgumentException("Trying to set non-nullable field id to null.");
        row.setString(columnInfo.idColumnIndex, s);
    }

    @Override
    public void realmSet$rate(int i)
    {
        realm.checkIfValid();
        row.setLong(columnInfo.rateColumnIndex, i);
    }

    @Override
    public void realmSet$tag(String s)
    {
        realm.checkIfValid();
        // tag is nullable, so null is stored as a real null cell with setNull rather than as a
        // string.
        if (s == null)
        {
            row.setNull(columnInfo.tagColumnIndex);
            return;
        } else
        {
            row.setString(columnInfo.tagColumnIndex, s);
            return;
        }
    }

    @Override
    public String toString()
    {
        // Reading fields of a deleted or closed object would fail, so invalid objects print a
        // fixed text instead.
        if (!isValid())
        {
            return "Invalid object";
        } else
        {
            StringBuilder stringbuilder = new StringBuilder();
            stringbuilder.append("RealmRates = [").append("{id:").append(realmGet$id()).append("}").append(",").append("{rate:").append(realmGet$rate()).append("}").append(",").append("{tag:").append(realmGet$tag() != null ? realmGet$tag() : "null").append("}").append("]");
            return stringbuilder.toString();
        }
    }

    /**
     * Combines the Realm path, table name and row index, the same three values equals compares, so
     * equal proxies always hash alike. A null path or name counts as 0, and the index is folded
     * into an int with l ^ (l >>> 32). For example, a null path, a null name and row 5 give
     * (527*31+0)*31+5 = 506452.
     */
    @Override
    public int hashCode()
    {
        String s = realm.getPath();
        String s1 = row.getTable().getName();
        long l = row.getIndex();
        int i = 0;
        int j;
        if (s != null)
            j = s.hashCode();
        else
            j = 0;
        if (s1 != null)
            i = s1.hashCode();
        return ((j + 527) * 31 + i) * 31 + (int)(l ^ l >>> 32);
    }

    /**
     * Two proxies are equal when they are the same class and point at the same row index of the
     * same-named table in a Realm file with the same path, whatever their field values are.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        RealmRatesRealmProxy other = (RealmRatesRealmProxy)obj;
        String s = realm.getPath();
        String s1 = other.realm.getPath();
        if (s != null ? !s.equals(s1) : s1 != null)
            return false;
        s = row.getTable().getName();
        s1 = other.row.getTable().getName();
        if (s != null ? !s.equals(s1) : s1 != null)
            return false;
        return row.getIndex() == other.row.getIndex();
    }

    /**
     * Field names are listed in declaration order, and the list is wrapped so that callers of
     * getFieldNames cannot change it.
     */
    static 
    {
        List<String> arraylist = new ArrayList<>();
        arraylist.add("id");
        arraylist.add("rate");
        arraylist.add("tag");
        FIELD_NAMES = Collections.unmodifiableList(arraylist);
    }
}
