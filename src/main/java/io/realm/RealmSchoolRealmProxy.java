/*
 * Backs a RealmSchool object with a row of the class_RealmSchool table. Each realmGet$/realmSet$
 * accessor calls realm.e() and then reads or writes one column through row, using the column
 * values held in RealmSchoolColumnInfo. initTable creates the five-column table when it is absent.
 * validateTable checks an existing table's column count, names, types and table.b flags, and
 * returns the RealmSchoolColumnInfo that the constructor's cast expects. The static factories fill
 * a new managed object from a JSONObject, a streaming JsonReader or another RealmSchool, while
 * createDetachedCopy copies field values into a plain RealmSchool; equals and hashCode rest on
 * realm.f(), the table's k() value and row.c(), never on field contents.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.eldavik.im.db.RealmSchool;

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

public class RealmSchoolRealmProxy extends RealmSchool
        implements RealmSchoolRealmProxyInterface, RealmObjectProxy {

    /**
     * Holds one long per persisted field, each from the inherited a(path, table, "RealmSchool",
     * column) call; the Java field names are camelCase while the column names are snake_case, so
     * both spellings must stay in step with initTable and FIELD_NAMES.
     */
    static final class RealmSchoolColumnInfo extends ColumnInfo {
        public final long name;
        public final long entranceYear;
        public final long graduateYear;
        public final long profession;
        public final long educationBackground;

        RealmSchoolColumnInfo(String path, Table table) {
            // Sized for the five columns and keyed by the snake_case column names; it is passed to
            // a(indicesMap) only after all five entries are in.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(5);
            this.name = a(path, table, "RealmSchool", "name");
            indicesMap.put("name", this.name);
            this.entranceYear = a(path, table, "RealmSchool", "entrance_year");
            indicesMap.put("entrance_year", this.entranceYear);
            this.graduateYear = a(path, table, "RealmSchool", "graduate_year");
            indicesMap.put("graduate_year", this.graduateYear);
            this.profession = a(path, table, "RealmSchool", "profession");
            indicesMap.put("profession", this.profession);
            this.educationBackground = a(path, table, "RealmSchool", "education_background");
            indicesMap.put("education_background", this.educationBackground);

            a(indicesMap);
        }
    }

    /**
     * Set once in the constructor; every accessor takes its column values from here.
     */
    private final RealmSchoolColumnInfo columnInfo;

    private static final List<String> FIELD_NAMES;
    static {
        // Lists the columns in the order initTable adds them, and is wrapped unmodifiable so
        // callers of getFieldNames cannot change the shared list.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("name");
        fieldNames.add("entrance_year");
        fieldNames.add("graduate_year");
        fieldNames.add("profession");
        fieldNames.add("education_background");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    RealmSchoolRealmProxy(ColumnInfo columnInfo) {
        // The cast throws ClassCastException if it is given any ColumnInfo other than
        // RealmSchoolColumnInfo, so a wrong argument fails here rather than at the first field
        // access.
        this.columnInfo = (RealmSchoolColumnInfo) columnInfo;
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$name() {
        // Every accessor calls realm.e() before it touches row; keep that first step in any
        // accessor added later.
        realm.e();
        // Cast to String; callers such as toString treat a null result as the text null.
        return (java.lang.String) row.k(columnInfo.name);
    }

    @Override
    public void realmSet$name(String value) {
        realm.e();
        // Null takes its own path through row.c(column) and returns early, so row.a(column,
        // String) only ever receives non-null strings.
        if (value == null) {
            row.c(columnInfo.name);
            return;
        }
        row.a(columnInfo.name, (String) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$entrance_year() {
        realm.e();
        // Read back as a long and narrowed to its low 32 bits, so a stored value outside int
        // range, e.g. 4294967297, would come back as 1.
        return (int) row.f(columnInfo.entranceYear);
    }

    @Override
    public void realmSet$entrance_year(int value) {
        realm.e();
        // Widened to long for storage; there is no null branch because the parameter is a
        // primitive int.
        row.a(columnInfo.entranceYear, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$graduate_year() {
        realm.e();
        return (int) row.f(columnInfo.graduateYear);
    }

    @Override
    public void realmSet$graduate_year(int value) {
        realm.e();
        row.a(columnInfo.graduateYear, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$profession() {
        realm.e();
        return (java.lang.String) row.k(columnInfo.profession);
    }

    @Override
    public void realmSet$profession(String value) {
        realm.e();
        if (value == null) {
            row.c(columnInfo.profession);
            return;
        }
        row.a(columnInfo.profession, (String) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$education_background() {
        realm.e();
        return (int) row.f(columnInfo.educationBackground);
    }

    @Override
    public void realmSet$education_background(int value) {
        realm.e();
        row.a(columnInfo.educationBackground, (long) value);
    }

    public static Table initTable(io.realm.internal.e sharedRealm) {
        // Creates the table and its columns only when sharedRealm.a reports the name as absent; an
        // existing table is returned unchanged, leaving any column mismatch to validateTable.
        if (!sharedRealm.a("class_RealmSchool")) {
            Table table = sharedRealm.b("class_RealmSchool");
            // The boolean passed to table.a is true for the two STRING columns and false for the
            // three INTEGER ones, the same split that validateTable checks through table.b.
            table.a(RealmFieldType.STRING, "name", true);
            table.a(RealmFieldType.INTEGER, "entrance_year", false);
            table.a(RealmFieldType.INTEGER, "graduate_year", false);
            table.a(RealmFieldType.STRING, "profession", true);
            table.a(RealmFieldType.INTEGER, "education_background", false);
            table.b("");
            return table;
        }
        return sharedRealm.b("class_RealmSchool");
    }

    /**
     * Throws RealmMigrationNeededException at the first mismatch. It checks, in order, that the
     * table exists and has exactly five columns, and then each field's presence, type and table.b
     * flag. String columns must report table.b true and int columns false, so a file whose
     * entrance_year column reports true is rejected even though its name and type are right.
     */
    public static RealmSchoolColumnInfo validateTable(io.realm.internal.e sharedRealm) {
        if (sharedRealm.a("class_RealmSchool")) {
            Table table = sharedRealm.b("class_RealmSchool");
            final long columnCount = table.c();
            // The count is checked first, so an extra or dropped column is reported as a count
            // mismatch, e.g. six columns gives "expected 5 but was 6", before any per-field check
            // runs.
            if (columnCount != 5) {
                throw new RealmMigrationNeededException(sharedRealm.f(), "Field count does not match - expected 5 but was " + columnCount);
            }
            Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
            // Maps every column name to its type, so the per-field checks below can find fields by
            // name whatever the column order.
            for (long i = 0; i < columnCount; i++) {
                columnTypes.put(table.c(i), table.d(i));
            }

            // Built before the per-field checks because the table.b calls below take their column
            // values from it.
            final RealmSchoolColumnInfo columnInfo = new RealmSchoolColumnInfo(sharedRealm.f(), table);

            if (!columnTypes.containsKey("name")) {
                throw new RealmMigrationNeededException(sharedRealm.f(), "Missing field 'name' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("name") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(sharedRealm.f(), "Invalid type 'String' for field 'name' in existing Realm file.");
            }
            if (!table.b(columnInfo.name)) {
                throw new RealmMigrationNeededException(sharedRealm.f(), "Field 'name' is required. Either set @Required to field 'name' or migrate using io.realm.internal.Table.convertColumnToNullable().");
            }
            if (!columnTypes.containsKey("entrance_year")) {
                throw new RealmMigrationNeededException(sharedRealm.f(), "Missing field 'entrance_year' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("entrance_year") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(sharedRealm.f(), "Invalid type 'int' for field 'entrance_year' in existing Realm file.");
            }
            if (table.b(columnInfo.entranceYear)) {
                throw new RealmMigrationNeededException(sharedRealm.f(), "Field 'entrance_year' does support null values in the existing Realm file. Use corresponding boxed type for field 'entrance_year' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
            }
            if (!columnTypes.containsKey("graduate_year")) {
                throw new RealmMigrationNeededException(sharedRealm.f(), "Missing field 'graduate_year' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("graduate_year") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(sharedRealm.f(), "Invalid type 'int' for field 'graduate_year' in existing Realm file.");
            }
            if (table.b(columnInfo.graduateYear)) {
                throw new RealmMigrationNeededException(sharedRealm.f(), "Field 'graduate_year' does support null values in the existing Realm file. Use corresponding boxed type for field 'graduate_year' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
            }
            if (!columnTypes.containsKey("profession")) {
                throw new RealmMigrationNeededException(sharedRealm.f(), "Missing field 'profession' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("profession") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(sharedRealm.f(), "Invalid type 'String' for field 'profession' in existing Realm file.");
            }
            if (!table.b(columnInfo.profession)) {
                throw new RealmMigrationNeededException(sharedRealm.f(), "Field 'profession' is required. Either set @Required to field 'profession' or migrate using io.realm.internal.Table.convertColumnToNullable().");
            }
            if (!columnTypes.containsKey("education_background")) {
                throw new RealmMigrationNeededException(sharedRealm.f(), "Missing field 'education_background' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("education_background") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(sharedRealm.f(), "Invalid type 'int' for field 'education_background' in existing Realm file.");
            }
            if (table.b(columnInfo.educationBackground)) {
                throw new RealmMigrationNeededException(sharedRealm.f(), "Field 'education_background' does support null values in the existing Realm file. Use corresponding boxed type for field 'education_background' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
            }
            return columnInfo;
        } else {
            throw new RealmMigrationNeededException(sharedRealm.f(), "The RealmSchool class is missing from the schema for this Realm.");
        }
    }

    /**
     * initTable and validateTable use this same table name, so all three must change together.
     */
    public static String getTableName() {
        return "class_RealmSchool";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    @SuppressWarnings("cast")
    public static com.eldavik.im.db.RealmSchool createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        // Starts from a new managed object from realm.a and writes only the keys that json
        // contains; keys it lacks leave that field as the new object holds it.
        com.eldavik.im.db.RealmSchool obj = realm.a(com.eldavik.im.db.RealmSchool.class);
        if (json.has("name")) {
            if (json.isNull("name")) {
                ((RealmSchoolRealmProxyInterface) obj).realmSet$name(null);
            } else {
                ((RealmSchoolRealmProxyInterface) obj).realmSet$name((String) json.getString("name"));
            }
        }
        // JSON null is accepted for name and profession but throws for the three int fields.
        // Fields set before the throw remain written on obj. getInt also accepts numeric strings
        // such as "2015" and throws JSONException for non-numeric text.
        if (json.has("entrance_year")) {
            if (json.isNull("entrance_year")) {
                throw new IllegalArgumentException("Trying to set non-nullable field entrance_year to null.");
            } else {
                ((RealmSchoolRealmProxyInterface) obj).realmSet$entrance_year((int) json.getInt("entrance_year"));
            }
        }
        if (json.has("graduate_year")) {
            if (json.isNull("graduate_year")) {
                throw new IllegalArgumentException("Trying to set non-nullable field graduate_year to null.");
            } else {
                ((RealmSchoolRealmProxyInterface) obj).realmSet$graduate_year((int) json.getInt("graduate_year"));
            }
        }
        if (json.has("profession")) {
            if (json.isNull("profession")) {
                ((RealmSchoolRealmProxyInterface) obj).realmSet$profession(null);
            } else {
                ((RealmSchoolRealmProxyInterface) obj).realmSet$profession((String) json.getString("profession"));
            }
        }
        if (json.has("education_background")) {
            if (json.isNull("education_background")) {
                throw new IllegalArgumentException("Trying to set non-nullable field education_background to null.");
            } else {
                ((RealmSchoolRealmProxyInterface) obj).realmSet$education_background((int) json.getInt("education_background"));
            }
        }
        return obj;
    }

    @SuppressWarnings("cast")
    public static com.eldavik.im.db.RealmSchool createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        // Reads one JSON object key by key, in whatever order the stream gives the keys.
        com.eldavik.im.db.RealmSchool obj = realm.a(com.eldavik.im.db.RealmSchool.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("name")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token has to be consumed before the setter runs; otherwise the next
                    // nextName() call would meet that value instead of a name.
                    reader.skipValue();
                    ((RealmSchoolRealmProxyInterface) obj).realmSet$name(null);
                } else {
                    ((RealmSchoolRealmProxyInterface) obj).realmSet$name((String) reader.nextString());
                }
            } else if (name.equals("entrance_year")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // The null is consumed and then reading stops, so endObject is never reached
                    // and the reader is left partway through the object.
                    throw new IllegalArgumentException("Trying to set non-nullable field entrance_year to null.");
                } else {
                    ((RealmSchoolRealmProxyInterface) obj).realmSet$entrance_year((int) reader.nextInt());
                }
            } else if (name.equals("graduate_year")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field graduate_year to null.");
                } else {
                    ((RealmSchoolRealmProxyInterface) obj).realmSet$graduate_year((int) reader.nextInt());
                }
            } else if (name.equals("profession")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmSchoolRealmProxyInterface) obj).realmSet$profession(null);
                } else {
                    ((RealmSchoolRealmProxyInterface) obj).realmSet$profession((String) reader.nextString());
                }
            } else if (name.equals("education_background")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field education_background to null.");
                } else {
                    ((RealmSchoolRealmProxyInterface) obj).realmSet$education_background((int) reader.nextInt());
                }
            } else {
                // Unknown keys are skipped whole, nested values included, so the loop's next
                // nextName() lands on a name.
                reader.skipValue();
            }
        }
        // Consumes the closing brace; the caller needs this before it reads anything that follows
        // this object.
        reader.endObject();
        return obj;
    }

    public static com.eldavik.im.db.RealmSchool copyOrUpdate(Realm realm, com.eldavik.im.db.RealmSchool object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // The c_3 values of the two realms are compared by reference and checked first, so a
        // mismatch throws even when f() would match. An object whose realm has an equal f() is
        // returned as it is, and anything else, including an object with a null realm, goes to
        // copy.
        if (object.realm != null && object.realm.c_3 != realm.c_3) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        } else if (object.realm != null && object.realm.f().equals(realm.f())) {
            return object;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    public static com.eldavik.im.db.RealmSchool copy(Realm realm, com.eldavik.im.db.RealmSchool newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        com.eldavik.im.db.RealmSchool realmObject = realm.a(com.eldavik.im.db.RealmSchool.class);
        // Records newObject against its new managed counterpart before copying, and then copies
        // all five fields through the accessors.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((RealmSchoolRealmProxyInterface) realmObject).realmSet$name(((RealmSchoolRealmProxyInterface) newObject).realmGet$name());
        ((RealmSchoolRealmProxyInterface) realmObject).realmSet$entrance_year(((RealmSchoolRealmProxyInterface) newObject).realmGet$entrance_year());
        ((RealmSchoolRealmProxyInterface) realmObject).realmSet$graduate_year(((RealmSchoolRealmProxyInterface) newObject).realmGet$graduate_year());
        ((RealmSchoolRealmProxyInterface) realmObject).realmSet$profession(((RealmSchoolRealmProxyInterface) newObject).realmGet$profession());
        ((RealmSchoolRealmProxyInterface) realmObject).realmSet$education_background(((RealmSchoolRealmProxyInterface) newObject).realmGet$education_background());
        return realmObject;
    }

    public static com.eldavik.im.db.RealmSchool createDetachedCopy(com.eldavik.im.db.RealmSchool realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        com.eldavik.im.db.RealmSchool unmanagedObject;
        // Returns null past maxDepth or for null input; e.g. currentDepth 3 with maxDepth 2 gives
        // null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmObject> cachedObject = cache.get(realmObject);
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.a) {
                // A copy cached at depth 1 and met again at depth 1 or deeper is returned without
                // being refilled.
                return (com.eldavik.im.db.RealmSchool) cachedObject.b;
            } else {
                unmanagedObject = (com.eldavik.im.db.RealmSchool) cachedObject.b;
                // If it is met at a shallower depth, e.g. 0 after 2, the same instance is kept,
                // its stored depth is lowered to 0, and its fields are copied again below.
                cachedObject.a = currentDepth;
            }
        } else {
            unmanagedObject = new com.eldavik.im.db.RealmSchool();
            // The new copy is cached before its fields are filled, together with the depth at
            // which it was made.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, unmanagedObject));
        }
        ((RealmSchoolRealmProxyInterface) unmanagedObject).realmSet$name(((RealmSchoolRealmProxyInterface) realmObject).realmGet$name());
        ((RealmSchoolRealmProxyInterface) unmanagedObject).realmSet$entrance_year(((RealmSchoolRealmProxyInterface) realmObject).realmGet$entrance_year());
        ((RealmSchoolRealmProxyInterface) unmanagedObject).realmSet$graduate_year(((RealmSchoolRealmProxyInterface) realmObject).realmGet$graduate_year());
        ((RealmSchoolRealmProxyInterface) unmanagedObject).realmSet$profession(((RealmSchoolRealmProxyInterface) realmObject).realmGet$profession());
        ((RealmSchoolRealmProxyInterface) unmanagedObject).realmSet$education_background(((RealmSchoolRealmProxyInterface) realmObject).realmGet$education_background());
        return unmanagedObject;
    }

    @Override
    public String toString() {
        // An invalid object yields "Invalid object" before any column is read.
        if (!isValid()) {
            return "Invalid object";
        }
        // The output looks like RealmSchool =
        // [{name:A},{entrance_year:2010},{graduate_year:2014},{profession:null},{education_background:3}].
        StringBuilder stringBuilder = new StringBuilder("RealmSchool = [");
        stringBuilder.append("{name:");
        // A null string prints as the text null; when the value is not null the getter runs twice.
        stringBuilder.append(realmGet$name() != null ? realmGet$name() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{entrance_year:");
        stringBuilder.append(realmGet$entrance_year());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{graduate_year:");
        stringBuilder.append(realmGet$graduate_year());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{profession:");
        stringBuilder.append(realmGet$profession() != null ? realmGet$profession() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{education_background:");
        stringBuilder.append(realmGet$education_background());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        String realmName = realm.f();
        String tableName = row.b().k();
        long rowIndex = row.c();

        // Starts at 17 and folds in each value as 31 * result + h, where a null string gives h =
        // 0; equals compares the same three values, which keeps the two methods consistent.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the long into an int by XOR-ing its high half into its low half; e.g. 5 gives 5 ^
        // 0 = 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only another RealmSchoolRealmProxy can be equal; a plain RealmSchool with the same field
        // values is not.
        if (o == null || getClass() != o.getClass()) return false;

        RealmSchoolRealmProxy aRealmSchool = (RealmSchoolRealmProxy)o;

        String realmName = realm.f();
        String otherRealmName = aRealmSchool.realm.f();
        // Null-safe: two null names count as equal, and a null name never equals a non-null one.
        if (realmName != null ? !realmName.equals(otherRealmName) : otherRealmName != null) return false;

        String tableName = row.b().k();
        String otherTableName = aRealmSchool.row.b().k();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Objects that match on the first two values still differ when their row.c() values
        // differ.
        if (row.c() != aRealmSchool.row.c()) return false;

        return true;
    }

}
