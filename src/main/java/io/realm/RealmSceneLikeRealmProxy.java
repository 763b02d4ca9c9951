/*
 * Maps the RealmSceneLike model onto a two-column table: a non-nullable Long id, which
 * validateTable requires to be the primary key and indexed, and a non-nullable boolean isLiked.
 * Instance accessors read and write the bound row through column indices resolved once in
 * RealmSceneLikeColumnInfo. Static helpers create the table or check an existing one against that
 * schema, and build or update managed objects from a JSONObject, a JsonReader stream or another
 * RealmSceneLike. copyOrUpdate picks between update, when a row with the same id exists, and copy
 * otherwise. createDetachedCopy reads a managed object back into a plain one.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.eldavik.im.db.RealmSceneLike;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.ColumnInfo;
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

public class RealmSceneLikeRealmProxy extends RealmSceneLike
    implements RealmSceneLikeRealmProxyInterface, RealmObjectProxy {

  /**
   * Resolves each field's column index by name against the table once, so accessors can index the
   * row directly instead of looking names up on every call; both indices also go into the map
   * passed to a(indicesMap).
   */
  static final class RealmSceneLikeColumnInfo extends ColumnInfo {

    public final long idColumnIndex;
    public final long isLikedColumnIndex;

    RealmSceneLikeColumnInfo(String path, Table table) {
      final Map<String, Long> indicesMap = new HashMap<String, Long>(2);
      this.idColumnIndex = a(path, table, "RealmSceneLike", "id");
      indicesMap.put("id", idColumnIndex);
      this.isLikedColumnIndex = a(path, table, "RealmSceneLike", "isLiked");
      indicesMap.put("isLiked", isLikedColumnIndex);

      a(indicesMap);
    }
  }

  private final RealmSceneLikeColumnInfo columnInfo;
  /**
   * Kept in declaration order and wrapped unmodifiable, so getFieldNames can hand out the one
   * shared list without callers changing it.
   */
  private static final List<String> FIELD_NAMES;
  static {
    List<String> fieldNames = new ArrayList<String>();
    fieldNames.add("id");
    fieldNames.add("isLiked");
    FIELD_NAMES = Collections.unmodifiableList(fieldNames);
  }

  /**
   * The cast means the ColumnInfo passed in must be a RealmSceneLikeColumnInfo, such as the one
   * validateTable returns; any other subclass fails here with ClassCastException.
   */
  RealmSceneLikeRealmProxy(ColumnInfo columnInfo) {
    this.columnInfo = (RealmSceneLikeColumnInfo) columnInfo;
  }

  @Override
  @SuppressWarnings("cast")
  public Long realmGet$id() {
    realm.e();
    return row.f(columnInfo.idColumnIndex);
  }

  @Override
  public void realmSet$id(Long value) {
    realm.e();
    // The id column is created non-nullable, so a null Long is rejected with a clear message;
    // without this check the (long) unboxing below would throw NullPointerException instead.
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field id to null.");
    }
    row.a(columnInfo.idColumnIndex, (long) value);
  }

  @Override
  @SuppressWarnings("cast")
  public boolean realmGet$isLiked() {
    realm.e();
    return (boolean) row.g(columnInfo.isLikedColumnIndex);
  }

  @Override
  public void realmSet$isLiked(boolean value) {
    realm.e();
    row.a(columnInfo.isLikedColumnIndex, value);
  }

  /**
   * Only a missing table is built here, with both columns created non-nullable; an existing table
   * is returned as is, without its columns being checked, which is left to validateTable.
   */
  public static Table initTable(io.realm.internal.e sharedRealm) {
    if (!sharedRealm.a("class_RealmSceneLike")) {
      Table table = sharedRealm.b("class_RealmSceneLike");
      table.a(RealmFieldType.INTEGER, "id", false);
      table.a(RealmFieldType.BOOLEAN, "isLiked", false);
      table.l(table.a("id"));
      table.b("id");
      return table;
    }
    return sharedRealm.b("class_RealmSceneLike");
  }

  /**
   * Checks run in a fixed order: table present, exactly two columns, then for each field presence,
   * type and nullability, plus primary key and index for id. The first failing check throws
   * RealmMigrationNeededException, so a table with a third column is reported by the count check
   * even when id and isLiked are correct.
   */
  public static RealmSceneLikeColumnInfo validateTable(io.realm.internal.e sharedRealm) {
    if (!sharedRealm.a("class_RealmSceneLike")) {
      throw new RealmMigrationNeededException(sharedRealm.f(), "The RealmSceneLike class is missing from the schema for this Realm.");
    }
    Table table = sharedRealm.b("class_RealmSceneLike");
    final long columnCount = table.c();
    if (columnCount != 2) {
      throw new RealmMigrationNeededException(sharedRealm.f(), "Field count does not match - expected 2 but was " + columnCount);
    }
    // Column types are collected by name, so the checks below do not depend on the order of the
    // columns in the table.
    Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
    for (long i = 0; i < columnCount; i++) {
      columnTypes.put(table.c(i), table.d(i));
    }

    // Built before the per-field checks because the nullability checks below need its column
    // indices.
    final RealmSceneLikeColumnInfo columnInfo = new RealmSceneLikeColumnInfo(sharedRealm.f(), table);

    if (!columnTypes.containsKey("id")) {
      throw new RealmMigrationNeededException(sharedRealm.f(), "Missing field 'id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
    }
    if (columnTypes.get("id") != RealmFieldType.INTEGER) {
      throw new RealmMigrationNeededException(sharedRealm.f(), "Invalid type 'Long' for field 'id' in existing Realm file.");
    }
    if (table.b(columnInfo.idColumnIndex)) {
      throw new RealmMigrationNeededException(sharedRealm.f(), "Field 'id' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'id' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
    }
    if (table.e() != table.a("id")) {
      throw new RealmMigrationNeededException(sharedRealm.f(), "Primary key not defined for field 'id' in existing Realm file. Add @PrimaryKey.");
    }
    if (!table.n(table.a("id"))) {
      throw new RealmMigrationNeededException(sharedRealm.f(), "Index not defined for field 'id' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
    }
    if (!columnTypes.containsKey("isLiked")) {
      throw new RealmMigrationNeededException(sharedRealm.f(), "Missing field 'isLiked' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
    }
    if (columnTypes.get("isLiked") != RealmFieldType.BOOLEAN) {
      throw new RealmMigrationNeededException(sharedRealm.f(), "Invalid type 'boolean' for field 'isLiked' in existing Realm file.");
    }
    if (table.b(columnInfo.isLikedColumnIndex)) {
      throw new RealmMigrationNeededException(sharedRealm.f(), "Field 'isLiked' does support null values in the existing Realm file. Use corresponding boxed type for field 'isLiked' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
    }

    return columnInfo;
  }

  public static String getTableName() {
    return "class_RealmSceneLike";
  }

  public static List<String> getFieldNames() {
    return FIELD_NAMES;
  }

  /**
   * With update set and a non-null id, the row whose primary key equals the JSON id is looked up
   * and a new proxy is bound to it; if none matches, an object is created instead. Only keys
   * present in the JSON are then written, so with update true, {"id":5} and an existing row 5,
   * isLiked keeps its stored value.
   */
  public static RealmSceneLike createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
      throws JSONException {
    RealmSceneLikeRealmProxy obj = null;
    if (update) {
      Table table = realm.d(RealmSceneLike.class);
      long pkColumnIndex = table.e();
      // -1 means no row matched the primary key
      long rowIndex = -1L;
      if (!json.isNull("id")) {
        rowIndex = table.b(pkColumnIndex, json.getLong("id"));
      }
      if (rowIndex != -1L) {
        final ColumnInfo columnInfo = realm.g.a(RealmSceneLike.class);
        obj = new RealmSceneLikeRealmProxy(columnInfo);
        obj.realm = realm;
        obj.row = table.i(rowIndex);
      }
    }
    if (obj == null) {
      // The object is created in one of three ways, depending on whether the id key is absent,
      // null or a number; only in the last case is the parsed id passed along.
      if (json.has("id")) {
        if (json.isNull("id")) {
          obj = (RealmSceneLikeRealmProxy) realm.a(RealmSceneLike.class, null);
        } else {
          obj = (RealmSceneLikeRealmProxy) realm.a(RealmSceneLike.class, (Long) json.getLong("id"));
        }
      } else {
        obj = (RealmSceneLikeRealmProxy) realm.a(RealmSceneLike.class);
      }
    }
    // A JSON null id reaches realmSet$id(null), which throws IllegalArgumentException, so
    // {"id":null} fails after the object has already been obtained.
    if (json.has("id")) {
      if (json.isNull("id")) {
        obj.realmSet$id(null);
      } else {
        obj.realmSet$id((long) json.getLong("id"));
      }
    }
    // isLiked is stored as a non-nullable boolean, so an explicit JSON null is rejected, while a
    // missing key leaves the current value alone.
    if (json.has("isLiked")) {
      if (json.isNull("isLiked")) {
        throw new IllegalArgumentException("Trying to set non-nullable field isLiked to null.");
      } else {
        obj.realmSet$isLiked((boolean) json.getBoolean("isLiked"));
      }
    }
    return obj;
  }

  /**
   * Reads exactly one JSON object, creating the object before the first name is read and setting
   * each known field as it arrives; there is no update flag and no primary-key lookup here.
   */
  public static RealmSceneLike createUsingJsonStream(Realm realm, JsonReader reader)
      throws IOException {
    RealmSceneLike obj = realm.a(RealmSceneLike.class);
    reader.beginObject();
    while (reader.hasNext()) {
      String name = reader.nextName();
      if (name.equals("id")) {
        if (reader.peek() == JsonToken.NULL) {
          // The null token is consumed before the setter is called so the reader is not left on an
          // unread value.
          reader.skipValue();
          ((RealmSceneLikeRealmProxyInterface) obj).realmSet$id(null);
        } else {
          ((RealmSceneLikeRealmProxyInterface) obj).realmSet$id((long) reader.nextLong());
        }
      } else if (name.equals("isLiked")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          throw new IllegalArgumentException("Trying to set non-nullable field isLiked to null.");
        } else {
          ((RealmSceneLikeRealmProxyInterface) obj).realmSet$isLiked((boolean) reader.nextBoolean());
        }
      } else {
        // Unknown property names are skipped so extra JSON fields do not break parsing.
        reader.skipValue();
      }
    }
    reader.endObject();
    return obj;
  }

  /**
   * The two guards compare the object's Realm with this one: a different c_3 throws, and a
   * matching path from f() returns the object itself, since it is already managed there.
   */
  public static RealmSceneLike copyOrUpdate(Realm realm, RealmSceneLike object, boolean update,
      Map<RealmObject, RealmObjectProxy> cache) {
    if (object.realm != null && object.realm.c_3 != realm.c_3) {
      throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
          " threads cannot be copied into this Realm instance.");
    }
    if (object.realm != null && object.realm.f().equals(realm.f())) {
      return object;
    }
    RealmSceneLikeRealmProxy realmObject = null;
    if (update) {
      Table table = realm.d(RealmSceneLike.class);
      long pkColumnIndex = table.e();
      long rowIndex = table.b(pkColumnIndex, ((RealmSceneLikeRealmProxyInterface) object).realmGet$id());
      if (rowIndex != -1L) {
        final ColumnInfo columnInfo = realm.g.a(RealmSceneLike.class);
        realmObject = new RealmSceneLikeRealmProxy(columnInfo);
        realmObject.realm = realm;
        realmObject.row = table.i(rowIndex);
        // Caching the source-to-managed pair before update runs lets later copies in the same
        // operation reuse this managed object.
        cache.put(object, (RealmObjectProxy) realmObject);
      } else {
        // No row holds this id, so the call falls through to copy, which creates a new object
        // instead of updating.
        update = false;
      }
    }

    if (update) {
      return update(realm, realmObject, object, cache);
    } else {
      return copy(realm, object, update, cache);
    }
  }

  public static RealmSceneLike copy(Realm realm, RealmSceneLike newObject, boolean update,
      Map<RealmObject, RealmObjectProxy> cache) {
    RealmSceneLike realmObject = realm.a(RealmSceneLike.class, ((RealmSceneLikeRealmProxyInterface) newObject).realmGet$id());
    // The pair is cached before the fields are set, matching copyOrUpdate, so other copies in the
    // same operation can find this object.
    cache.put(newObject, (RealmObjectProxy) realmObject);
    ((RealmSceneLikeRealmProxyInterface) realmObject).realmSet$id(((RealmSceneLikeRealmProxyInterface) newObject).realmGet$id());
    ((RealmSceneLikeRealmProxyInterface) realmObject).realmSet$isLiked(((RealmSceneLikeRealmProxyInterface) newObject).realmGet$isLiked());
    return realmObject;
  }

  /**
   * Returns null once currentDepth exceeds maxDepth or for a null input. The cache is keyed by the
   * managed object and records the depth it was met at in cachedObject.a: met again at the same or
   * a deeper depth, the cached copy is returned untouched; met shallower, for example first at 2
   * and then at 1, the depth is lowered to 1 and the fields are copied again.
   */
  public static RealmSceneLike createDetachedCopy(RealmSceneLike realmObject, int currentDepth, int maxDepth, Map<RealmObject, RealmObjectProxy.CacheData<RealmObject>> cache) {
    if (currentDepth > maxDepth || realmObject == null) {
      return null;
    }
     RealmObjectProxy.CacheData<RealmObject> cachedObject = cache.get(realmObject);
    RealmSceneLike unmanagedObject;
    if (cachedObject != null) {
      // Reuse cached object or recreate it because it was encountered at a lower depth.
      if (currentDepth >= cachedObject.a) {
        return (RealmSceneLike) cachedObject.b;
      } else {
        unmanagedObject = (RealmSceneLike) cachedObject.b;
        cachedObject.a = currentDepth;
      }
    } else {
      unmanagedObject = new RealmSceneLike();
      cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, unmanagedObject));
    }
    ((RealmSceneLikeRealmProxyInterface) unmanagedObject).realmSet$id(((RealmSceneLikeRealmProxyInterface) realmObject).realmGet$id());
    ((RealmSceneLikeRealmProxyInterface) unmanagedObject).realmSet$isLiked(((RealmSceneLikeRealmProxyInterface) realmObject).realmGet$isLiked());
    return unmanagedObject;
  }

  /**
   * Only isLiked is copied, because the row was found by matching id and so already holds the same
   * id.
   */
  static RealmSceneLike update(Realm realm, RealmSceneLike realmObject, RealmSceneLike newObject, Map<RealmObject, RealmObjectProxy> cache) {
    ((RealmSceneLikeRealmProxyInterface) realmObject).realmSet$isLiked(((RealmSceneLikeRealmProxyInterface) newObject).realmGet$isLiked());
    return realmObject;
  }

  @Override
  public String toString() {
    // An object that is no longer valid cannot be read, so a fixed text is returned instead of
    // touching the row.
    if (!isValid()) {
      return "Invalid object";
    }
    StringBuilder stringBuilder = new StringBuilder("RealmSceneLike = [");
    stringBuilder.append("{id:");
    stringBuilder.append(realmGet$id() != null ? realmGet$id() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{isLiked:");
    stringBuilder.append(realmGet$isLiked());
    stringBuilder.append("}");
    stringBuilder.append("]");
    return stringBuilder.toString();
  }

  /**
   * Hashes the same three values that equals compares, namely the Realm path, the table name and
   * row.c(), so equal proxies get equal hashes. The long is folded to an int by XOR-ing its high
   * and low halves; a value of 1 gives 1.
   */
  @Override
  public int hashCode() {
    String realmName = realm.f();
    String tableName = row.b().k();
    long columnIndex = row.c();

    int result = 17;
    result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
    result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
    result = 31 * result + (int) (columnIndex ^ (columnIndex >>> 32));
    return result;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // An exact class match is required, so a plain RealmSceneLike is never equal to a proxy, even
    // when it holds the same values.
    if (o == null || getClass() != o.getClass()) return false;

    RealmSceneLikeRealmProxy aRealmSceneLike = (RealmSceneLikeRealmProxy)o;

    String path = realm.f();
    String otherPath = aRealmSceneLike.realm.f();
    if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

    String tableName = row.b().k();
    String otherTableName = aRealmSceneLike.row.b().k();
    if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

    if (row.c() != aRealmSceneLike.row.c()) return false;

    return true;
  }

}
