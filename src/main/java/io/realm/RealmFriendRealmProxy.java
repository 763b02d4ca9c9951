/*
 * Binds RealmFriend objects to rows of the class_RealmFriend table through Realm, with three
 * fields: id (String, never set to null), isSynchronized (boolean) and rongId (String that may be
 * null). The static helpers set up or check that table and build the RealmFriendColumnInfo whose
 * column keys each proxy's getters and setters use on its row. Objects enter the Realm through
 * copyOrUpdate, which chooses between update on a found row and copy into a new one, or from JSON
 * through the two JSON readers. createDetachedCopy goes the other way, into plain RealmFriend
 * objects. Every accessor calls realm.checkIfValid before touching the row.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.eldavik.im.db.RealmFriend;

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

public class RealmFriendRealmProxy extends RealmFriend
    implements RealmObjectProxy, RealmFriendRealmProxyInterface
{

    /**
     * Holds the column key of each of the three fields for one table, read once and then shared by
     * proxies through their columnInfo field.
     */
    static final class RealmFriendColumnInfo extends ColumnInfo
    {

        public final long idColumn;
        public final long isSynchronizedColumn;
        public final long rongIdColumn;

        RealmFriendColumnInfo(String s, Table table)
        {
            // Each key returned by a(...) is kept twice, in its named field and in this map under
            // the field's name, and the finished map is passed to a(hashmap) last.
            Map<String, Long> hashmap = new HashMap<String, Long>(3);
            idColumn = a(s, table, "RealmFriend", "id");
            hashmap.put("id", idColumn);
            isSynchronizedColumn = a(s, table, "RealmFriend", "isSynchronized");
            hashmap.put("isSynchronized", isSynchronizedColumn);
            rongIdColumn = a(s, table, "RealmFriend", "rongId");
            hashmap.put("rongId", rongIdColumn);
            a(hashmap);
        }
    }


    private static final List<String> FIELD_NAMES;
    /**
     * Set once in the constructor; a ColumnInfo of any other subclass makes the cast there throw
     * ClassCastException.
     */
    private final RealmFriendColumnInfo columnInfo;

    RealmFriendRealmProxy(ColumnInfo columninfo)
    {
        columnInfo = (RealmFriendColumnInfo)columninfo;
    }

    /**
     * Copies isSynchronized and rongId from realmfriend1 onto realmfriend and returns realmfriend;
     * id is left alone, since copyOrUpdate only calls this after finding a row through that same
     * id.
     */
    static RealmFriend update(Realm realm, RealmFriend realmfriend, RealmFriend realmfriend1, Map<RealmObject, RealmObjectProxy> map)
    {
        ((RealmFriendRealmProxyInterface)realmfriend).realmSet$isSynchronized(((RealmFriendRealmProxyInterface)realmfriend1).realmGet$isSynchronized());
        ((RealmFriendRealmProxyInterface)realmfriend).realmSet$rongId(((RealmFriendRealmProxyInterface)realmfriend1).realmGet$rongId());
        return realmfriend;
    }

    public static String getTableName()
    {
        return "class_RealmFriend";
    }

    public static List<String> getFieldNames()
    {
        return FIELD_NAMES;
    }

    /**
     * Creates a new object keyed by the source's id, records source to new object in map before
     * any field is copied, then copies all three fields; flag is not read here.
     */
    public static RealmFriend copy(Realm realm, RealmFriend realmfriend, boolean flag, Map<RealmObject, RealmObjectProxy> map)
    {
        RealmFriend realmfriend1 = realm.createObject(RealmFriend.class, ((RealmFriendRealmProxyInterface)realmfriend).realmGet$id());
        map.put(realmfriend, (RealmObjectProxy)realmfriend1);
        ((RealmFriendRealmProxyInterface)realmfriend1).realmSet$id(((RealmFriendRealmProxyInterface)realmfriend).realmGet$id());
        ((RealmFriendRealmProxyInterface)realmfriend1).realmSet$isSynchronized(((RealmFriendRealmProxyInterface)realmfriend).realmGet$isSynchronized());
        ((RealmFriendRealmProxyInterface)realmfriend1).realmSet$rongId(((RealmFriendRealmProxyInterface)realmfriend).realmGet$rongId());
        return realmfriend1;
    }

    /**
     * Builds a plain RealmFriend from realmfriend at depth i, where j is the limit: i greater than
     * j, or a null source, yields null, so with i = 2 and j = 1 nothing is copied.
     */
    public static RealmFriend createDetachedCopy(RealmFriend realmfriend, int i, int j, Map<RealmObject, RealmObjectProxy.CacheData<RealmObject>> map)
    {
        RealmFriend realmfriend1;
label0:
        {
            if (i <= j && realmfriend != null)
            {
                RealmObjectProxy.CacheData<RealmObject> detachedcopyentry = map.get(realmfriend);
                if (detachedcopyentry != null)
                {
                    // a copy made at the same or a shallower depth is reused as is
                    if (i >= detachedcopyentry.minDepth)
                    {
                        realmfriend1 = (RealmFriend)detachedcopyentry.object;
                        break label0;
                    }
                    // Seen before but only at a deeper level, for example minDepth 3 now reached
                    // at depth 1: the same object is reused, minDepth drops to 1 and its fields
                    // are copied again below.
                    realmfriend1 = (RealmFriend)detachedcopyentry.object;
                    detachedcopyentry.minDepth = i;
                } else
                {
                    // First visit: the new object is cached with depth i, so a later visit to the
                    // same source returns this instance.
                    realmfriend1 = new RealmFriend();
                    map.put(realmfriend, new RealmObjectProxy.CacheData<RealmObject>(i, realmfriend1));
                }
                ((RealmFriendRealmProxyInterface)realmfriend1).realmSet$id(((RealmFriendRealmProxyInterface)realmfriend).realmGet$id());
                ((RealmFriendRealmProxyInterface)realmfriend1).realmSet$isSynchronized(((RealmFriendRealmProxyInterface)realmfriend).realmGet$isSynchronized());
                ((RealmFriendRealmProxyInterface)realmfriend1).realmSet$rongId(((RealmFriendRealmProxyInterface)realmfriend).realmGet$rongId());
                break label0;
            }
            realmfriend1 = null;
        }
        return realmfriend1;
    }

    /**
     * Reads one JSON object from the stream into a newly created object; names other than the
     * three fields are skipped, and the object must be closed by endObject after hasNext turns
     * false.
     */
    public static RealmFriend createUsingJsonStream(Realm realm, JsonReader jsonreader)
        throws IOException
    {
        RealmFriend realmfriend = realm.createObject(RealmFriend.class);
        jsonreader.beginObject();
        do
        {
            if (!jsonreader.hasNext())
                break;
            String s = jsonreader.nextName();
            if (s.equals("id"))
            {
                if (jsonreader.peek() == JsonToken.NULL)
                {
                    // The null token must be consumed before the setter runs so that the reader
                    // stays on the next name.
                    jsonreader.skipValue();
                    ((RealmFriendRealmProxyInterface)realmfriend).realmSet$id(null);
                } else
                {
                    ((RealmFriendRealmProxyInterface)realmfriend).realmSet$id(jsonreader.nextString());
                }
            } else
            if (s.equals("isSynchronized"))
                if (jsonreader.peek() == JsonToken.NULL)
                {
                    jsonreader.skipValue();
                    // isSynchronized is a primitive boolean, so a JSON null is rejected rather
                    // than mapped to false; the token is still skipped first.
                    throw new IllegalArgumentException("Trying to set non-nullable field isSynchronized to null.");
                } else
                {
                    ((RealmFriendRealmProxyInterface)realmfriend).realmSet$isSynchronized(jsonreader.nextBoolean());
                }
            else
            if (s.equals("rongId"))
                if (jsonreader.peek() == JsonToken.NULL)
                {
                    jsonreader.skipValue();
                    ((RealmFriendRealmProxyInterface)realmfriend).realmSet$rongId(null);
                } else
                {
                    ((RealmFriendRealmProxyInterface)realmfriend).realmSet$rongId(jsonreader.nextString());
                }
            else
                jsonreader.skipValue();
        } while (true);
        jsonreader.endObject();
        return realmfriend;
    }

    /**
     * With flag set and a non-null id, the lookup on the table is tried first; a result of -1, a
     * null id, or flag unset all fall through to creating a new object, and the present JSON
     * fields are then written onto whichever object was chosen.
     */
    public static RealmFriend createOrUpdateUsingJsonObject(Realm realm, JSONObject jsonobject, boolean flag)
        throws JSONException
    {
        RealmFriendRealmProxy realmfriendrealmproxy = null;
        if (flag)
        {
            Table table = realm.getTable(RealmFriend.class);
            long l = table.e();
            if (!jsonobject.isNull("id"))
            {
                long l1 = table.a(l, jsonobject.getString("id"));
                if (l1 != -1L)
                {
                    // Wraps the found row in a fresh proxy with this Realm's column info instead
                    // of creating an object.
                    realmfriendrealmproxy = new RealmFriendRealmProxy(realm.schema.a(RealmFriend.class));
                    realmfriendrealmproxy.realm = realm;
                    realmfriendrealmproxy.row = table.i(l1);
                }
            }
        }
        if (realmfriendrealmproxy == null)
        {
            // A new object is keyed by the JSON id when there is one; with no "id" key at all,
            // createObject is called without a key.
            if (jsonobject.has("id"))
            {
                if (jsonobject.isNull("id"))
                    realmfriendrealmproxy = (RealmFriendRealmProxy)realm.createObject(RealmFriend.class, null);
                else
                    realmfriendrealmproxy = (RealmFriendRealmProxy)realm.createObject(RealmFriend.class, jsonobject.getString("id"));
            } else
            {
                realmfriendrealmproxy = (RealmFriendRealmProxy)realm.createObject(RealmFriend.class);
            }
        }
        // Only keys present in the JSON are written, so on an existing row any field missing from
        // the JSON keeps its stored value.
        if (jsonobject.has("id"))
            if (jsonobject.isNull("id"))
                ((RealmFriendRealmProxyInterface)realmfriendrealmproxy).realmSet$id(null);
            else
                ((RealmFriendRealmProxyInterface)realmfriendrealmproxy).realmSet$id(jsonobject.getString("id"));
        // A JSON null for isSynchronized throws even after the object has already been created or
        // found.
        if (jsonobject.has("isSynchronized"))
            if (jsonobject.isNull("isSynchronized"))
                throw new IllegalArgumentException("Trying to set non-nullable field isSynchronized to null.");
            else
                ((RealmFriendRealmProxyInterface)realmfriendrealmproxy).realmSet$isSynchronized(jsonobject.getBoolean("isSynchronized"));
        if (jsonobject.has("rongId"))
            if (jsonobject.isNull("rongId"))
                ((RealmFriendRealmProxyInterface)realmfriendrealmproxy).realmSet$rongId(null);
            else
                ((RealmFriendRealmProxyInterface)realmfriendrealmproxy).realmSet$rongId(jsonobject.getString("rongId"));
        return realmfriendrealmproxy;
    }

    /**
     * Brings realmfriend into realm: an unmanaged object or one from another Realm file on the
     * same thread is copied or, with flag set and a match on id, written over the found row. For
     * example, flag true and a lookup result other than -1 gives update; a result of -1 gives
     * copy.
     */
    public static RealmFriend copyOrUpdate(Realm realm, RealmFriend realmfriend, boolean flag, Map<RealmObject, RealmObjectProxy> map)
    {
        RealmFriend realmfriend1;
        // An object owned by a Realm on another thread goes to the throwing branch.
        if (realmfriend.realm == null || realmfriend.realm.threadId == realm.threadId)
        {
            // an object already managed by this Realm is returned unchanged
            if (realmfriend.realm == null || !realmfriend.realm.getPath().equals(realm.getPath()))
            {
                RealmFriendRealmProxy realmfriendrealmproxy = null;
                boolean flag1;
                if (flag)
                {
                    Table table = realm.getTable(RealmFriend.class);
                    long l = table.e();
                    // With flag set the id is used for the lookup, so a null id throws before the
                    // table is searched.
                    if (((RealmFriendRealmProxyInterface)realmfriend).realmGet$id() == null)
                        throw new IllegalArgumentException("Primary key value must not be null.");
                    long l1 = table.a(l, ((RealmFriendRealmProxyInterface)realmfriend).realmGet$id());
                    if (l1 != -1L)
                    {
                        realmfriendrealmproxy = new RealmFriendRealmProxy(realm.schema.a(RealmFriend.class));
                        realmfriendrealmproxy.realm = realm;
                        realmfriendrealmproxy.row = table.i(l1);
                        // The source is mapped to the found proxy before update runs, matching
                        // what copy does for new objects.
                        map.put(realmfriend, (RealmObjectProxy)realmfriendrealmproxy);
                        flag1 = flag;
                    } else
                    {
                        // Nothing found for this id, so the object is copied into a new row even
                        // though flag is true.
                        flag1 = false;
                    }
                } else
                {
                    flag1 = flag;
                }
                if (flag1)
                    realmfriend1 = update(realm, realmfriendrealmproxy, realmfriend, map);
                else
                    realmfriend1 = copy(realm, realmfriend, flag, map);
            } else
            {
                realmfriend1 = realmfriend;
            }
        } else
        {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        return realmfriend1;
    }

    /**
     * When a(...) reports no class_RealmFriend, the table is made with its three columns in the
     * order of FIELD_NAMES, and l(...) and b("id") are applied to the id column; otherwise the
     * existing table is returned unchanged.
     */
    public static Table initTable(ImplicitTransaction transaction)
    {
        Table table;
        if (!transaction.a("class_RealmFriend"))
        {
            table = transaction.b("class_RealmFriend");
            table.a(RealmFieldType.STRING, "id", false);
            table.a(RealmFieldType.BOOLEAN, "isSynchronized", false);
            // rongId alone gets true as the third argument; validateTable checks b(...) the other
            // way round for it.
            table.a(RealmFieldType.STRING, "rongId", true);
            table.l(table.a("id"));
            table.b("id");
        } else
        {
            table = transaction.b("class_RealmFriend");
        }
        return table;
    }

    /**
     * Checks an existing table against this class, step by step, and throws
     * RealmMigrationNeededException with the file path at the first mismatch; on success it
     * returns the column info that proxies then use.
     */
    public static RealmFriendColumnInfo validateTable(ImplicitTransaction transaction)
    {
        if (!transaction.a("class_RealmFriend"))
            throw new RealmMigrationNeededException(transaction.getPath(), "The RealmFriend class is missing from the schema for this Realm.");
        Table table = transaction.b("class_RealmFriend");
        // The message ties this value to the field count, which must be exactly 3, one per field
        // of this class.
        if (table.c() != 3L)
            throw new RealmMigrationNeededException(transaction.getPath(), (new StringBuilder()).append("Field count does not match - expected 3 but was ").append(table.c()).toString());
        // Maps each of the 3 column names to its type, so a missing field and a wrong type can be
        // reported separately below.
        HashMap hashmap = new HashMap();
        for (long l = 0L; l < 3L; l++)
            hashmap.put(table.c(l), table.d(l));

        RealmFriendColumnInfo columninfo = new RealmFriendColumnInfo(transaction.getPath(), table);
        if (!hashmap.containsKey("id"))
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        if (hashmap.get("id") != RealmFieldType.STRING)
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'id' in existing Realm file.");
        // id, like isSynchronized below, must get false from b(...), matching the false given to
        // both in initTable.
        if (table.b(columninfo.idColumn))
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'id' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'id' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        // id must also be what e() returns and must pass n(...), the two steps initTable applied
        // to it.
        if (table.e() != table.a("id"))
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'id' in existing Realm file. Add @PrimaryKey.");
        if (!table.n(table.a("id")))
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'id' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        if (!hashmap.containsKey("isSynchronized"))
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'isSynchronized' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        if (hashmap.get("isSynchronized") != RealmFieldType.BOOLEAN)
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'isSynchronized' in existing Realm file.");
        if (table.b(columninfo.isSynchronizedColumn))
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'isSynchronized' does support null values in the existing Realm file. Use corresponding boxed type for field 'isSynchronized' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        if (!hashmap.containsKey("rongId"))
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'rongId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        if (hashmap.get("rongId") != RealmFieldType.STRING)
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'rongId' in existing Realm file.");
        // rongId is the reverse of the other two: it passes only when b(...) returns true, as
        // initTable created it with true.
        if (!table.b(columninfo.rongIdColumn))
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'rongId' is required. Either set @Required to field 'rongId' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        return columninfo;
    }

    @Override
    public String realmGet$id()
    {
        realm.checkIfValid();
        return row.getString(columnInfo.idColumn);
    }

    @Override
    public void realmSet$id(String s)
    {
        realm.checkIfValid();
        // id can never be cleared; null throws before the row is touched.
        if (s == null)
            throw new IllegalArgumentException("Trying to set non-nullable field id to null.");
        else
            row.setString(columnInfo.idColumn, s);
    }

    @Override
    public boolean realmGet$isSynchronized()
    {
        realm.checkIfValid();
        return row.getBoolean(columnInfo.isSynchronizedColumn);
    }

    @Override
    public void realmSet$isSynchronized(boolean flag)
    {
        realm.checkIfValid();
        row.setBoolean(columnInfo.isSynchronizedColumn, flag);
    }

    @Override
    public String realmGet$rongId()
    {
        realm.checkIfValid();
        return row.getString(columnInfo.rongIdColumn);
    }

    @Override
    public void realmSet$rongId(String s)
    {
        realm.checkIfValid();
        // rongId accepts null, which is stored with setNull instead of setString.
        if (s == null)
            row.setNull(columnInfo.rongIdColumn);
        else
            row.setString(columnInfo.rongIdColumn, s);
    }

    @Override
    public String toString()
    {
        if (!isValid())
            return "Invalid object";
        // Builds text such as RealmFriend = [{id:a},{isSynchronized:true},{rongId:null}]; an
        // invalid object yields only "Invalid object".
        StringBuilder stringbuilder = (new StringBuilder()).append("RealmFriend = [").append("{id:").append(realmGet$id()).append("}").append(",").append("{isSynchronized:").append(realmGet$isSynchronized()).append("}").append(",").append("{rongId:");
        String s;
        // rongId is read twice here, once for the null test and once for the value.
        if (realmGet$rongId() != null)
            s = realmGet$rongId();
        else
            s = "null";
        return stringbuilder.append(s).append("}").append("]").toString();
    }

    @Override
    public int hashCode()
    {
        int i = 0;
        String s = realm.getPath();
        String s1 = row.getTable().getName();
        long l = row.getIndex();
        int j;
        if (s != null)
            j = s.hashCode();
        else
            j = 0;
        // Adding 527 (17 times 31) to the path's hash starts the usual 31-multiplier chain. With a
        // null path, a null table name and row index 5: 0 + 527 = 527, times 31 gives 16337, then
        // (0 + 16337) * 31 + 5 = 506452.
        j += 527;
        int k = j * 31;
        // combines the Realm path, the table name and the row index
        return ((s1 != null ? s1.hashCode() : i) + k) * 31 + (int)(l >>> 32 ^ l);
    }

    /**
     * Two proxies are equal when they are of the same class and share the Realm path, the table
     * name and the row index, so two proxy instances on one row compare equal, matching hashCode;
     * field values are not compared.
     */
    @Override
    public boolean equals(Object obj)
    {
        boolean flag = true;
        if (this != obj)
        {
            if (obj != null && getClass() == obj.getClass())
            {
                RealmFriendRealmProxy realmfriendrealmproxy = (RealmFriendRealmProxy)obj;
                String s = realm.getPath();
                String s1 = realmfriendrealmproxy.realm.getPath();
                // Two null paths count as equal, as do two null table names below.
                if (s != null ? s.equals(s1) : s1 == null)
                {
                    String s2 = row.getTable().getName();
                    String s3 = realmfriendrealmproxy.row.getTable().getName();
                    if (s2 != null ? s2.equals(s3) : s3 == null)
                    {
                        if (row.getIndex() != realmfriendrealmproxy.row.getIndex())
                            flag = false;
                    } else
                    {
                        flag = false;
                    }
                } else
                {
                    flag = false;
                }
            } else
            {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * FIELD_NAMES lists the fields in the same order initTable adds their columns, and it is
     * wrapped as unmodifiable so that getFieldNames callers cannot change it.
     */
    static 
    {
        ArrayList arraylist = new ArrayList();
        arraylist.add("id");
        arraylist.add("isSynchronized");
        arraylist.add("rongId");
        FIELD_NAMES = Collections.unmodifiableList(arraylist);
    }
}
