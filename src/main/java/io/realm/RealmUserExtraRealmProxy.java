/*
 * Maps the RealmUserExtra model onto a Realm table of 31 columns: int, boolean, double and string
 * columns read and written through the row, plus twelve link lists pointing at company, school,
 * tag, string-tag and info tables. initTable creates the table and the linked tables it needs, and
 * validateTable checks an existing file against the same names, types and nullability and returns
 * the RealmUserExtraColumnInfo that the proxy constructor takes, so every accessor can address its
 * column. Objects enter the table from a JSONObject, from a streaming JsonReader, or through
 * copyOrUpdate, which routes to copy for new rows or to update for rows found by the id primary
 * key; all three paths share one cache map, so an object seen twice maps to one managed object.
 * createDetachedCopy goes the other way, into plain RealmUserExtra objects down to a depth limit.
 * hashCode and equals identify a proxy by realm.f(), its table name and its row.c() value.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.eldavik.im.db.RealmCompany;
import com.eldavik.im.db.RealmDoubanInfo;
import com.eldavik.im.db.RealmSchool;
import com.eldavik.im.db.RealmStringTag;
import com.eldavik.im.db.RealmTag;
import com.eldavik.im.db.RealmUserExtra;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.LinkView;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealmUserExtraRealmProxy extends RealmUserExtra
        implements RealmObjectProxy, RealmUserExtraProxyInterface {

    /**
     * Holds one long per persisted field, 31 in all, each named after its field with an Index
     * suffix. All are final and filled once in the constructor. Every accessor and every per-field
     * check in validateTable reads its column through these values. A field added to the model
     * needs an entry here, in FIELD_NAMES, in initTable and in validateTable, in the same position
     * in each.
     */
    static final class RealmUserExtraColumnInfo extends ColumnInfo {

        /**
         * Column of the id field. validateTable requires this column to be the one that table.e()
         * reports. That is the column createOrUpdateUsingJsonObject and copyOrUpdate use as
         * pkColumnIndex when they search for an existing row.
         */
        public final long idIndex;
        /**
         * height through drinking are five consecutive non-nullable INTEGER columns that follow id
         * in column order. Each has the same int read and write pattern.
         */
        public final long heightIndex;
        public final long weightIndex;
        public final long habitusIndex;
        public final long bloodTypeIndex;
        public final long smokingIndex;
        public final long drinkingIndex;
        /**
         * country, province and city are the only nullable columns in the table. Their setters
         * route null to row.c instead of row.a.
         */
        public final long countryIndex;
        public final long provinceIndex;
        public final long cityIndex;
        public final long jobIndex;
        public final long user_occupation_idIndex;
        public final long occupationIndex;
        /**
         * First of the list columns. From here to othersIndex, and again from booksIndex to
         * gamesIndex, the values address LIST columns. Those columns are opened with row.n instead
         * of being read as a scalar.
         */
        public final long companiesIndex;
        public final long schoolsIndex;
        public final long lifeIndex;
        public final long foodIndex;
        public final long travelIndex;
        public final long sportIndex;
        public final long petsIndex;
        public final long othersIndex;
        /**
         * Three INTEGER counters that sit in column order between the two groups of list columns.
         */
        public final long common_books_numberIndex;
        public final long common_movies_numberIndex;
        public final long common_songs_numberIndex;
        public final long booksIndex;
        public final long moviesIndex;
        public final long musicsIndex;
        public final long gamesIndex;
        /**
         * The two BOOLEAN columns, read with row.g. They are followed by certification_level, the
         * only DOUBLE column, which is read with row.i.
         */
        public final long havenot_talkIndex;
        public final long first_msgIndex;
        public final long certification_levelIndex;

        /**
         * Resolves every column by calling a(...) with the path, the table, the class name and one
         * field name. Each result is kept in its final field and also in indicesMap under the same
         * name. The map's initial capacity of 31 gives one slot per field. The calls run in
         * FIELD_NAMES order. In the shown code this object is built by validateTable, after the
         * table has been found and its column count confirmed, and before any per-field check
         * runs.
         */
        RealmUserExtraColumnInfo(String path, Table table) {
            final Map<String, Long> indicesMap = new HashMap<String, Long>(31);
            this.idIndex = a(path, table, "RealmUserExtra", "id");
            indicesMap.put("id", this.idIndex);
            this.heightIndex = a(path, table, "RealmUserExtra", "height");
            indicesMap.put("height", this.heightIndex);
            this.weightIndex = a(path, table, "RealmUserExtra", "weight");
            indicesMap.put("weight", this.weightIndex);
            this.habitusIndex = a(path, table, "RealmUserExtra", "habitus");
            indicesMap.put("habitus", this.habitusIndex);
            this.bloodTypeIndex = a(path, table, "RealmUserExtra", "bloodType");
            indicesMap.put("bloodType", this.bloodTypeIndex);
            this.smokingIndex = a(path, table, "RealmUserExtra", "smoking");
            indicesMap.put("smoking", this.smokingIndex);
            this.drinkingIndex = a(path, table, "RealmUserExtra", "drinking");
            indicesMap.put("drinking", this.drinkingIndex);
            this.countryIndex = a(path, table, "RealmUserExtra", "country");
            indicesMap.put("country", this.countryIndex);
            this.provinceIndex = a(path, table, "RealmUserExtra", "province");
            indicesMap.put("province", this.provinceIndex);
            this.cityIndex = a(path, table, "RealmUserExtra", "city");
            indicesMap.put("city", this.cityIndex);
            this.jobIndex = a(path, table, "RealmUserExtra", "job");
            indicesMap.put("job", this.jobIndex);
            this.user_occupation_idIndex = a(path, table, "RealmUserExtra", "user_occupation_id");
            indicesMap.put("user_occupation_id", this.user_occupation_idIndex);
            this.occupationIndex = a(path, table, "RealmUserExtra", "occupation");
            indicesMap.put("occupation", this.occupationIndex);
            this.companiesIndex = a(path, table, "RealmUserExtra", "companies");
            indicesMap.put("companies", this.companiesIndex);
            this.schoolsIndex = a(path, table, "RealmUserExtra", "schools");
            indicesMap.put("schools", this.schoolsIndex);
            this.lifeIndex = a(path, table, "RealmUserExtra", "life");
            indicesMap.put("life", this.lifeIndex);
            this.foodIndex = a(path, table, "RealmUserExtra", "food");
            indicesMap.put("food", this.foodIndex);
            this.travelIndex = a(path, table, "RealmUserExtra", "travel");
            indicesMap.put("travel", this.travelIndex);
            this.sportIndex = a(path, table, "RealmUserExtra", "sport");
            indicesMap.put("sport", this.sportIndex);
            this.petsIndex = a(path, table, "RealmUserExtra", "pets");
            indicesMap.put("pets", this.petsIndex);
            this.othersIndex = a(path, table, "RealmUserExtra", "others");
            indicesMap.put("others", this.othersIndex);
            this.common_books_numberIndex = a(path, table, "RealmUserExtra", "common_books_number");
            indicesMap.put("common_books_number", this.common_books_numberIndex);
            this.common_movies_numberIndex = a(path, table, "RealmUserExtra", "common_movies_number");
            indicesMap.put("common_movies_number", this.common_movies_numberIndex);
            this.common_songs_numberIndex = a(path, table, "RealmUserExtra", "common_songs_number");
            indicesMap.put("common_songs_number", this.common_songs_numberIndex);
            this.booksIndex = a(path, table, "RealmUserExtra", "books");
            indicesMap.put("books", this.booksIndex);
            this.moviesIndex = a(path, table, "RealmUserExtra", "movies");
            indicesMap.put("movies", this.moviesIndex);
            this.musicsIndex = a(path, table, "RealmUserExtra", "musics");
            indicesMap.put("musics", this.musicsIndex);
            this.gamesIndex = a(path, table, "RealmUserExtra", "games");
            indicesMap.put("games", this.gamesIndex);
            this.havenot_talkIndex = a(path, table, "RealmUserExtra", "havenot_talk");
            indicesMap.put("havenot_talk", this.havenot_talkIndex);
            this.first_msgIndex = a(path, table, "RealmUserExtra", "first_msg");
            indicesMap.put("first_msg", this.first_msgIndex);
            this.certification_levelIndex = a(path, table, "RealmUserExtra", "certification_level");
            indicesMap.put("certification_level", this.certification_levelIndex);

            // The map goes to a(...) only after all 31 names have been resolved, so that call
            // never sees a partial map. If a field is added above but left out of indicesMap, it
            // would be missing from that map while still having its own index field.
            a(indicesMap);
        }
    }

    /**
     * Set once in the constructor. Each accessor takes its column index from here, so this value
     * must describe the same table that the proxy's row belongs to.
     */
    private final RealmUserExtraColumnInfo columnInfo;
    /**
     * Lazily built list wrappers, one for each of the twelve list columns. Each stays null until
     * its realmGet$ method first runs, and is then reused for as long as this proxy lives. The
     * realmSet$ methods call row.n again and leave these fields untouched.
     */
    private RealmList<RealmCompany> companiesRealmList;
    private RealmList<RealmSchool> schoolsRealmList;
    private RealmList<RealmTag> lifeRealmList;
    private RealmList<RealmTag> foodRealmList;
    private RealmList<RealmTag> travelRealmList;
    private RealmList<RealmTag> sportRealmList;
    private RealmList<RealmTag> petsRealmList;
    private RealmList<RealmStringTag> othersRealmList;
    private RealmList<RealmDoubanInfo> booksRealmList;
    private RealmList<RealmDoubanInfo> moviesRealmList;
    private RealmList<RealmDoubanInfo> musicsRealmList;
    private RealmList<RealmDoubanInfo> gamesRealmList;
    /**
     * The 31 persisted field names, in the order initTable adds the columns and validateTable
     * checks them.
     */
    private static final List<String> FIELD_NAMES;

    static {
        // Filled in the static initializer, so the list is complete before any static method of
        // the class can run.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("id");
        fieldNames.add("height");
        fieldNames.add("weight");
        fieldNames.add("habitus");
        fieldNames.add("bloodType");
        fieldNames.add("smoking");
        fieldNames.add("drinking");
        fieldNames.add("country");
        fieldNames.add("province");
        fieldNames.add("city");
        fieldNames.add("job");
        fieldNames.add("user_occupation_id");
        fieldNames.add("occupation");
        fieldNames.add("companies");
        fieldNames.add("schools");
        fieldNames.add("life");
        fieldNames.add("food");
        fieldNames.add("travel");
        fieldNames.add("sport");
        fieldNames.add("pets");
        fieldNames.add("others");
        fieldNames.add("common_books_number");
        fieldNames.add("common_movies_number");
        fieldNames.add("common_songs_number");
        fieldNames.add("books");
        fieldNames.add("movies");
        fieldNames.add("musics");
        fieldNames.add("games");
        fieldNames.add("havenot_talk");
        fieldNames.add("first_msg");
        fieldNames.add("certification_level");
        // Wrapping the list means add, remove or set on it throws UnsupportedOperationException.
        // The backing ArrayList is referenced only inside this block, so the names cannot change
        // after class initialization.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The cast throws ClassCastException if any other ColumnInfo subclass is passed in. The realm
     * and row fields that the accessors use are not declared or set here.
     * createOrUpdateUsingJsonObject and copyOrUpdate assign both right after construction, and
     * every accessor dereferences both.
     */
    RealmUserExtraRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (RealmUserExtraColumnInfo) columnInfo;
    }

    @Override
    public String realmGet$id() {
        // Every accessor in this class calls realm.e() before touching the row, including the
        // setters and the cached list getters. On a proxy whose realm field is still null, this
        // first call fails with NullPointerException.
        this.realm.e();
        // Returns whatever row.k yields for the id column. Because realmSet$id refuses null and
        // validateTable rejects a nullable id column, the stored id is expected to be present.
        return this.row.k(this.columnInfo.idIndex);
    }

    @Override
    public void realmSet$id(String value) {
        this.realm.e();
        // id is created non-nullable in initTable, so null is refused with
        // IllegalArgumentException before the row is written. A JSON null id, from either the
        // JSONObject reader or the stream reader, ends at this check.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field id to null.");
        }
        // This write goes through the same row.a call name as the int, boolean and double setters.
        // Overload resolution on the String argument picks the string form.
        this.row.a(this.columnInfo.idIndex, value);
    }

    @Override
    public int realmGet$height() {
        this.realm.e();
        // Reads the column through row.f and narrows the result with an int cast. If row.f yields
        // a long outside the int range, only the low 32 bits are kept; for example, 4294967297
        // would read back as 1. Every int getter in this class reads its column the same way.
        return (int) this.row.f(this.columnInfo.heightIndex);
    }

    @Override
    public void realmSet$height(int value) {
        // The parameter is primitive, so there is no null case. validateTable has already refused
        // a file in which the height column is nullable.
        this.realm.e();
        this.row.a(this.columnInfo.heightIndex, value);
    }

    @Override
    public int realmGet$weight() {
        this.realm.e();
        // weight uses the same INTEGER read as height, through its own column index.
        return (int) this.row.f(this.columnInfo.weightIndex);
    }

    @Override
    public void realmSet$weight(int value) {
        this.realm.e();
        // Written as an int with no range check. Any int value, including negative ones, is stored
        // as given.
        this.row.a(this.columnInfo.weightIndex, value);
    }

    @Override
    public int realmGet$habitus() {
        this.realm.e();
        // habitus is the fourth column and a non-nullable INTEGER, so it can never read back as
        // null.
        return (int) this.row.f(this.columnInfo.habitusIndex);
    }

    @Override
    public void realmSet$habitus(int value) {
        this.realm.e();
        // The JSON readers reach this setter only for a non-null value. A JSON null for habitus
        // throws before it gets here.
        this.row.a(this.columnInfo.habitusIndex, value);
    }

    @Override
    public int realmGet$bloodType() {
        this.realm.e();
        // bloodType is stored as a plain int. Any mapping of that number to a label lives outside
        // this file.
        return (int) this.row.f(this.columnInfo.bloodTypeIndex);
    }

    @Override
    public void realmSet$bloodType(int value) {
        this.realm.e();
        // Same non-nullable INTEGER write as the other int fields. No value is rejected.
        this.row.a(this.columnInfo.bloodTypeIndex, value);
    }

    @Override
    public int realmGet$smoking() {
        this.realm.e();
        // smoking is read as an int like height, even though the setter accepts any int, not only
        // 0 or 1.
        return (int) this.row.f(this.columnInfo.smokingIndex);
    }

    @Override
    public void realmSet$smoking(int value) {
        this.realm.e();
        // Written as a plain int. A boolean-like meaning, if any, is not enforced here.
        this.row.a(this.columnInfo.smokingIndex, value);
    }

    @Override
    public int realmGet$drinking() {
        this.realm.e();
        // drinking is the last of the five INTEGER columns that follow id.
        return (int) this.row.f(this.columnInfo.drinkingIndex);
    }

    @Override
    public void realmSet$drinking(int value) {
        this.realm.e();
        // Same non-nullable INTEGER write. validateTable rejects a nullable drinking column, so
        // the column cannot hold null.
        this.row.a(this.columnInfo.drinkingIndex, value);
    }

    @Override
    public String realmGet$country() {
        this.realm.e();
        // country is created with nullable true, so realmSet$country can store null. This getter
        // returns whatever row.k gives for that state, and callers should be ready for it.
        return this.row.k(this.columnInfo.countryIndex);
    }

    @Override
    public void realmSet$country(String value) {
        this.realm.e();
        if (value == null) {
            // A null country goes to row.c(countryIndex) rather than row.a, so no exception is
            // raised, unlike realmSet$id. Only country, province and city take this branch.
            this.row.c(this.columnInfo.countryIndex);
        } else {
            // A non-null string is written through row.a. An empty string is a value like any
            // other and is not turned into null.
            this.row.a(this.columnInfo.countryIndex, value);
        }
    }

    @Override
    public String realmGet$province() {
        this.realm.e();
        // province shares the nullable STRING handling of country. The three columns are
        // independent, so any subset may be null.
        return this.row.k(this.columnInfo.provinceIndex);
    }

    @Override
    public void realmSet$province(String value) {
        this.realm.e();
        if (value == null) {
            // Null province is routed to row.c. A JSON null for province arrives here and is
            // stored instead of raising an error.
            this.row.c(this.columnInfo.provinceIndex);
        } else {
            this.row.a(this.columnInfo.provinceIndex, value);
        }
    }

    @Override
    public String realmGet$city() {
        this.realm.e();
        // city is the last of the three nullable string columns in column order.
        return this.row.k(this.columnInfo.cityIndex);
    }

    @Override
    public void realmSet$city(String value) {
        this.realm.e();
        if (value == null) {
            // Null city goes to row.c. validateTable requires this column to be nullable, so this
            // call matches the file's schema.
            this.row.c(this.columnInfo.cityIndex);
        } else {
            this.row.a(this.columnInfo.cityIndex, value);
        }
    }

    @Override
    public int realmGet$job() {
        this.realm.e();
        // job is an INTEGER column read through row.f with an int cast. It is stored separately
        // from user_occupation_id and occupation.
        return (int) this.row.f(this.columnInfo.jobIndex);
    }

    @Override
    public void realmSet$job(int value) {
        this.realm.e();
        // No validation of the value. Any int passed in is written to the job column.
        this.row.a(this.columnInfo.jobIndex, value);
    }

    @Override
    public int realmGet$user_occupation_id() {
        this.realm.e();
        // user_occupation_id is a non-nullable INTEGER. Its name and column name are spelled the
        // same in FIELD_NAMES, initTable and validateTable.
        return (int) this.row.f(this.columnInfo.user_occupation_idIndex);
    }

    @Override
    public void realmSet$user_occupation_id(int value) {
        this.realm.e();
        // Written as given. A JSON null for this field throws in both readers before reaching
        // here.
        this.row.a(this.columnInfo.user_occupation_idIndex, value);
    }

    @Override
    public int realmGet$occupation() {
        this.realm.e();
        // occupation is the last scalar column before the first list column, companies.
        return (int) this.row.f(this.columnInfo.occupationIndex);
    }

    @Override
    public void realmSet$occupation(int value) {
        this.realm.e();
        // Non-nullable INTEGER write. This completes the thirteen leading scalar columns, id
        // through occupation.
        this.row.a(this.columnInfo.occupationIndex, value);
    }

    @Override
    public RealmList<RealmCompany> realmGet$companies() {
        this.realm.e();
        // The realm.e() call above runs on every call, including calls that return the cached
        // list.
        if (this.companiesRealmList != null) {
            return this.companiesRealmList;
        } else {
            // On first use, builds the RealmList from the RealmCompany class, the LinkView from
            // row.n(companiesIndex) and this.realm, then keeps it in companiesRealmList. Later
            // calls return that same instance, so callers share one list object per proxy.
            this.companiesRealmList = new RealmList<RealmCompany>(RealmCompany.class, this.row.n(this.columnInfo.companiesIndex), this.realm);
            return this.companiesRealmList;
        }
    }

    @Override
    public void realmSet$companies(RealmList<RealmCompany> value) {
        this.realm.e();
        // Opens the column's LinkView directly rather than going through companiesRealmList. Any
        // cached list wrapper is left as it was.
        LinkView links = this.row.n(this.columnInfo.companiesIndex);
        // links.a() runs before value is looked at, so a null argument still runs it and then adds
        // nothing. createOrUpdateUsingJsonObject and createUsingJsonStream use that null call for
        // a JSON null list.
        links.a();
        if (value == null) {
            return;
        }
        // value is viewed as a list of RealmObject so that isValid, realm and row can be read on
        // each element whatever its declared element type. Elements are visited in list order.
        for (RealmObject linkedObject : (RealmList<? extends RealmObject>) value) {
            // An element that fails isValid aborts the loop with IllegalArgumentException.
            // Elements before it have already been passed to links.b, so the link list keeps them.
            if (!(linkedObject.isValid()))
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            // Compared by reference: an element from a different realm instance is refused even if
            // that instance uses the same file.
            if (linkedObject.realm != this.realm)
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            // Each link is given to links.b as the element's row.c() value. That is why only
            // elements with a row can be linked, which the two checks above require.
            links.b(linkedObject.row.c());
        }
    }

    @Override
    public RealmList<RealmSchool> realmGet$schools() {
        this.realm.e();
        // The schools list follows the companies pattern: built once from row.n(schoolsIndex) with
        // the RealmSchool class and then served from schoolsRealmList.
        if (this.schoolsRealmList != null) {
            return this.schoolsRealmList;
        } else {
            // The RealmSchool class is passed in so the list can present its links as RealmSchool
            // objects.
            this.schoolsRealmList = new RealmList<RealmSchool>(RealmSchool.class, this.row.n(this.columnInfo.schoolsIndex), this.realm);
            return this.schoolsRealmList;
        }
    }

    @Override
    public void realmSet$schools(RealmList<RealmSchool> value) {
        this.realm.e();
        LinkView links = this.row.n(this.columnInfo.schoolsIndex);
        // As with companies, links.a() runs on the schools LinkView before the null check. A null
        // argument therefore still reaches links.a().
        links.a();
        if (value == null) {
            return;
        }
        // Each school must be valid and belong to this exact realm instance. A failing element
        // throws after the earlier ones have been linked.
        for (RealmObject linkedObject : (RealmList<? extends RealmObject>) value) {
            if (!(linkedObject.isValid()))
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            if (linkedObject.realm != this.realm)
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            // Linked by the element's row.c() value, in the order the elements appear in value.
            links.b(linkedObject.row.c());
        }
    }

    @Override
    public RealmList<RealmTag> realmGet$life() {
        this.realm.e();
        // life is the first of five RealmTag lists: life, food, travel, sport and pets. All five
        // link to the same class_RealmTag table but keep separate link columns.
        if (this.lifeRealmList != null) {
            return this.lifeRealmList;
        } else {
            // The life wrapper uses lifeIndex, so even with the same element class its contents
            // are independent of the other four tag lists.
            this.lifeRealmList = new RealmList<RealmTag>(RealmTag.class, this.row.n(this.columnInfo.lifeIndex), this.realm);
            return this.lifeRealmList;
        }
    }

    @Override
    public void realmSet$life(RealmList<RealmTag> value) {
        this.realm.e();
        LinkView links = this.row.n(this.columnInfo.lifeIndex);
        // links.a() on the life column runs before value is checked, the same order used by every
        // list setter here.
        links.a();
        if (value == null) {
            return;
        }
        // Each tag is checked for validity and for the same realm instance before being linked.
        for (RealmObject linkedObject : (RealmList<? extends RealmObject>) value) {
            if (!(linkedObject.isValid()))
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            if (linkedObject.realm != this.realm)
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            // A tag already linked in another tag list can also be linked here. Nothing in this
            // method looks at the other columns.
            links.b(linkedObject.row.c());
        }
    }

    @Override
    public RealmList<RealmTag> realmGet$food() {
        this.realm.e();
        // food builds its RealmList from row.n(foodIndex) on first use and reuses it afterwards.
        if (this.foodRealmList != null) {
            return this.foodRealmList;
        } else {
            // Cached in foodRealmList. It is separate from lifeRealmList even though both hold
            // RealmTag.
            this.foodRealmList = new RealmList<RealmTag>(RealmTag.class, this.row.n(this.columnInfo.foodIndex), this.realm);
            return this.foodRealmList;
        }
    }

    @Override
    public void realmSet$food(RealmList<RealmTag> value) {
        this.realm.e();
        LinkView links = this.row.n(this.columnInfo.foodIndex);
        // links.a() runs on the food column first. A null value then leaves the method right after
        // that call.
        links.a();
        if (value == null) {
            return;
        }
        // Same two element checks as every list setter. A failure throws IllegalArgumentException
        // with one of two fixed messages.
        for (RealmObject linkedObject : (RealmList<? extends RealmObject>) value) {
            if (!(linkedObject.isValid()))
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            if (linkedObject.realm != this.realm)
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            // Elements are linked in the iteration order of value.
            links.b(linkedObject.row.c());
        }
    }

    @Override
    public RealmList<RealmTag> realmGet$travel() {
        this.realm.e();
        // travel is the third RealmTag list and follows the same lazy creation and caching.
        if (this.travelRealmList != null) {
            return this.travelRealmList;
        } else {
            // The wrapper is bound to travelIndex and this.realm at creation. It is not rebuilt if
            // realmSet$travel runs later.
            this.travelRealmList = new RealmList<RealmTag>(RealmTag.class, this.row.n(this.columnInfo.travelIndex), this.realm);
            return this.travelRealmList;
        }
    }

    @Override
    public void realmSet$travel(RealmList<RealmTag> value) {
        this.realm.e();
        LinkView links = this.row.n(this.columnInfo.travelIndex);
        // links.a() runs before value is inspected, for null and non-null arguments alike.
        links.a();
        if (value == null) {
            return;
        }
        // Each travel tag must be valid and come from this same realm instance.
        for (RealmObject linkedObject : (RealmList<? extends RealmObject>) value) {
            if (!(linkedObject.isValid()))
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            if (linkedObject.realm != this.realm)
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            // Linked through the element's row.c() value.
            links.b(linkedObject.row.c());
        }
    }

    @Override
    public RealmList<RealmTag> realmGet$sport() {
        this.realm.e();
        // sport is the fourth RealmTag list and is cached in sportRealmList after the first call.
        if (this.sportRealmList != null) {
            return this.sportRealmList;
        } else {
            // Built from row.n(sportIndex). Like the other list getters, it reads nothing else
            // from the row.
            this.sportRealmList = new RealmList<RealmTag>(RealmTag.class, this.row.n(this.columnInfo.sportIndex), this.realm);
            return this.sportRealmList;
        }
    }

    @Override
    public void realmSet$sport(RealmList<RealmTag> value) {
        this.realm.e();
        LinkView links = this.row.n(this.columnInfo.sportIndex);
        // The sport LinkView is opened and links.a() runs before the null check.
        links.a();
        if (value == null) {
            return;
        }
        // Elements are checked one at a time, so a bad element near the end still leaves all
        // earlier sport links in place.
        for (RealmObject linkedObject : (RealmList<? extends RealmObject>) value) {
            if (!(linkedObject.isValid()))
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            if (linkedObject.realm != this.realm)
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            // Each valid element is passed to links.b by its row.c() value.
            links.b(linkedObject.row.c());
        }
    }

    @Override
    public RealmList<RealmTag> realmGet$pets() {
        this.realm.e();
        // pets is the last RealmTag list in column order.
        if (this.petsRealmList != null) {
            return this.petsRealmList;
        } else {
            // The pets wrapper is created once per proxy and then returned from petsRealmList.
            this.petsRealmList = new RealmList<RealmTag>(RealmTag.class, this.row.n(this.columnInfo.petsIndex), this.realm);
            return this.petsRealmList;
        }
    }

    @Override
    public void realmSet$pets(RealmList<RealmTag> value) {
        this.realm.e();
        LinkView links = this.row.n(this.columnInfo.petsIndex);
        // links.a() on the pets column runs whether or not value is null.
        links.a();
        if (value == null) {
            return;
        }
        // Same validity and realm-identity checks as the other list setters.
        for (RealmObject linkedObject : (RealmList<? extends RealmObject>) value) {
            if (!(linkedObject.isValid()))
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            if (linkedObject.realm != this.realm)
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            // Linked through row.c() of each element.
            links.b(linkedObject.row.c());
        }
    }

    @Override
    public RealmList<RealmStringTag> realmGet$others() {
        this.realm.e();
        // others is the only list of RealmStringTag, backed by class_RealmStringTag instead of the
        // tag table.
        if (this.othersRealmList != null) {
            return this.othersRealmList;
        } else {
            // Created with the RealmStringTag class and othersIndex, then cached for later calls.
            this.othersRealmList = new RealmList<RealmStringTag>(RealmStringTag.class, this.row.n(this.columnInfo.othersIndex), this.realm);
            return this.othersRealmList;
        }
    }

    @Override
    public void realmSet$others(RealmList<RealmStringTag> value) {
        this.realm.e();
        LinkView links = this.row.n(this.columnInfo.othersIndex);
        // links.a() on the others column runs first. A null value stops the method after it.
        links.a();
        if (value == null) {
            return;
        }
        // Each string tag must pass isValid and belong to this realm instance.
        for (RealmObject linkedObject : (RealmList<? extends RealmObject>) value) {
            if (!(linkedObject.isValid()))
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            if (linkedObject.realm != this.realm)
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            // Stored by the element's row.c() value, in iteration order.
            links.b(linkedObject.row.c());
        }
    }

    @Override
    public int realmGet$common_books_number() {
        this.realm.e();
        // common_books_number is the first of three INTEGER counters placed between the tag lists
        // and the book list.
        return (int) this.row.f(this.columnInfo.common_books_numberIndex);
    }

    @Override
    public void realmSet$common_books_number(int value) {
        this.realm.e();
        // Stored as a plain int. Nothing here ties the counter to the size of the books list.
        this.row.a(this.columnInfo.common_books_numberIndex, value);
    }

    @Override
    public int realmGet$common_movies_number() {
        this.realm.e();
        // common_movies_number is read with the same int cast as the other counters.
        return (int) this.row.f(this.columnInfo.common_movies_numberIndex);
    }

    @Override
    public void realmSet$common_movies_number(int value) {
        this.realm.e();
        // Written directly. The movies list is not consulted.
        this.row.a(this.columnInfo.common_movies_numberIndex, value);
    }

    @Override
    public int realmGet$common_songs_number() {
        this.realm.e();
        // common_songs_number is the last counter column before books.
        return (int) this.row.f(this.columnInfo.common_songs_numberIndex);
    }

    @Override
    public void realmSet$common_songs_number(int value) {
        this.realm.e();
        // Non-nullable INTEGER write. A JSON null for this counter throws in both readers.
        this.row.a(this.columnInfo.common_songs_numberIndex, value);
    }

    @Override
    public RealmList<RealmDoubanInfo> realmGet$books() {
        this.realm.e();
        // books is the first of four lists (books, movies, musics and games) that share one
        // element class and one target table.
        if (this.booksRealmList != null) {
            return this.booksRealmList;
        } else {
            // Built on first use from row.n(booksIndex) and kept in booksRealmList.
            this.booksRealmList = new RealmList<RealmDoubanInfo>(RealmDoubanInfo.class, this.row.n(this.columnInfo.booksIndex), this.realm);
            return this.booksRealmList;
        }
    }

    @Override
    public void realmSet$books(RealmList<RealmDoubanInfo> value) {
        this.realm.e();
        // links.a() on the books column runs before value is checked.
        LinkView links = this.row.n(this.columnInfo.booksIndex);
        links.a();
        if (value == null) {
            return;
        }
        // Elements must be valid and belong to this same realm instance, or
        // IllegalArgumentException is thrown.
        for (RealmObject linkedObject : (RealmList<? extends RealmObject>) value) {
            if (!(linkedObject.isValid()))
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            if (linkedObject.realm != this.realm)
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            // Each book entry is linked through its row.c() value.
            links.b(linkedObject.row.c());
        }
    }

    @Override
    public RealmList<RealmDoubanInfo> realmGet$movies() {
        this.realm.e();
        // movies uses the same element class as books but its own column, so the two lists are
        // independent.
        if (this.moviesRealmList != null) {
            return this.moviesRealmList;
        } else {
            // Cached in moviesRealmList after the first build.
            this.moviesRealmList = new RealmList<RealmDoubanInfo>(RealmDoubanInfo.class, this.row.n(this.columnInfo.moviesIndex), this.realm);
            return this.moviesRealmList;
        }
    }

    @Override
    public void realmSet$movies(RealmList<RealmDoubanInfo> value) {
        this.realm.e();
        // links.a() runs on the movies column first, and only then is value checked for null.
        LinkView links = this.row.n(this.columnInfo.moviesIndex);
        links.a();
        if (value == null) {
            return;
        }
        // Same two per-element checks, applied in list order.
        for (RealmObject linkedObject : (RealmList<? extends RealmObject>) value) {
            if (!(linkedObject.isValid()))
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            if (linkedObject.realm != this.realm)
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            // Linked by row.c() of each element.
            links.b(linkedObject.row.c());
        }
    }

    @Override
    public RealmList<RealmDoubanInfo> realmGet$musics() {
        this.realm.e();
        // musics, the third of the four lists that share one element class, is built lazily from
        // musicsIndex.
        if (this.musicsRealmList != null) {
            return this.musicsRealmList;
        } else {
            // The wrapper is reused on later calls and not rebuilt by realmSet$musics.
            this.musicsRealmList = new RealmList<RealmDoubanInfo>(RealmDoubanInfo.class, this.row.n(this.columnInfo.musicsIndex), this.realm);
            return this.musicsRealmList;
        }
    }

    @Override
    public void realmSet$musics(RealmList<RealmDoubanInfo> value) {
        this.realm.e();
        // links.a() on the musics column runs before the null check.
        LinkView links = this.row.n(this.columnInfo.musicsIndex);
        links.a();
        if (value == null) {
            return;
        }
        // Each element is checked for validity and for the same realm instance.
        for (RealmObject linkedObject : (RealmList<? extends RealmObject>) value) {
            if (!(linkedObject.isValid()))
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            if (linkedObject.realm != this.realm)
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            // Linked through its row.c() value.
            links.b(linkedObject.row.c());
        }
    }

    @Override
    public RealmList<RealmDoubanInfo> realmGet$games() {
        this.realm.e();
        // games is the last list column, and the last of the four lists that share one element
        // class.
        if (this.gamesRealmList != null) {
            return this.gamesRealmList;
        } else {
            // Built once from gamesIndex and cached in gamesRealmList.
            this.gamesRealmList = new RealmList<RealmDoubanInfo>(RealmDoubanInfo.class, this.row.n(this.columnInfo.gamesIndex), this.realm);
            return this.gamesRealmList;
        }
    }

    @Override
    public void realmSet$games(RealmList<RealmDoubanInfo> value) {
        this.realm.e();
        // links.a() on the games column runs first for any argument.
        LinkView links = this.row.n(this.columnInfo.gamesIndex);
        links.a();
        if (value == null) {
            return;
        }
        // Element checks match the other list setters exactly, messages included.
        for (RealmObject linkedObject : (RealmList<? extends RealmObject>) value) {
            if (!(linkedObject.isValid()))
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            if (linkedObject.realm != this.realm)
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            // Each game entry is linked by its row.c() value.
            links.b(linkedObject.row.c());
        }
    }

    @Override
    public boolean realmGet$havenot_talk() {
        this.realm.e();
        // havenot_talk is read through row.g, the boolean counterpart of row.f used for int
        // columns.
        return this.row.g(this.columnInfo.havenot_talkIndex);
    }

    @Override
    public void realmSet$havenot_talk(boolean value) {
        this.realm.e();
        // Primitive boolean, so no null case. validateTable requires the column to be
        // non-nullable.
        this.row.a(this.columnInfo.havenot_talkIndex, value);
    }

    @Override
    public boolean realmGet$first_msg() {
        this.realm.e();
        // first_msg is the second BOOLEAN column and is read the same way as havenot_talk.
        return this.row.g(this.columnInfo.first_msgIndex);
    }

    @Override
    public void realmSet$first_msg(boolean value) {
        this.realm.e();
        // Written through row.a with the boolean value. JSON null for first_msg throws in both
        // readers.
        this.row.a(this.columnInfo.first_msgIndex, value);
    }

    @Override
    public double realmGet$certification_level() {
        this.realm.e();
        // certification_level is the only DOUBLE column. It is read through row.i and returned
        // without conversion.
        return this.row.i(this.columnInfo.certification_levelIndex);
    }

    @Override
    public void realmSet$certification_level(double value) {
        this.realm.e();
        // Written as a double through row.a. NaN and infinities are not filtered here.
        this.row.a(this.columnInfo.certification_levelIndex, value);
    }

    /**
     * When ss.a("class_RealmUserExtra") is false, creates the table with its 31 columns; otherwise
     * it returns ss.b for that name without adding or checking anything. Columns are added in
     * FIELD_NAMES order. The last argument of each scalar column is its nullable flag, true only
     * for country, province and city. Before each LIST column, the target class table is set up by
     * its own proxy's initTable when missing, and the column is then added with the Table that
     * ss.b returns for that class name.
     */
    public static Table initTable(ImplicitTransaction ss) {
        if (!ss.a("class_RealmUserExtra")) {
            // ss.b is called with the table name once ss.a has returned false, and the columns
            // below are added to the Table it returns.
            Table table = ss.b("class_RealmUserExtra");
            // id is added non-nullable. realmSet$id and validateTable both depend on that flag.
            table.a(RealmFieldType.STRING, "id", false);
            table.a(RealmFieldType.INTEGER, "height", false);
            table.a(RealmFieldType.INTEGER, "weight", false);
            table.a(RealmFieldType.INTEGER, "habitus", false);
            table.a(RealmFieldType.INTEGER, "bloodType", false);
            table.a(RealmFieldType.INTEGER, "smoking", false);
            table.a(RealmFieldType.INTEGER, "drinking", false);
            // The three nullable STRING columns. Their setters store null through row.c, and
            // validateTable rejects these columns if they are not nullable.
            table.a(RealmFieldType.STRING, "country", true);
            table.a(RealmFieldType.STRING, "province", true);
            table.a(RealmFieldType.STRING, "city", true);
            table.a(RealmFieldType.INTEGER, "job", false);
            table.a(RealmFieldType.INTEGER, "user_occupation_id", false);
            table.a(RealmFieldType.INTEGER, "occupation", false);
            // The company table must exist before the companies column is added, because the
            // column is created with the Table that ss.b returns for class_RealmCompany.
            if (!ss.a("class_RealmCompany")) {
                RealmCompanyRealmProxy.initTable(ss);
            }
            table.a(RealmFieldType.LIST, "companies", ss.b("class_RealmCompany"));
            // Same ordering for schools: the school proxy's initTable runs first when its table is
            // missing.
            if (!ss.a("class_RealmSchool")) {
                RealmSchoolRealmProxy.initTable(ss);
            }
            table.a(RealmFieldType.LIST, "schools", ss.b("class_RealmSchool"));
            // life, food, travel, sport and pets all link to class_RealmTag. The check is repeated
            // before each one, so each block stands on its own if the columns are reordered.
            if (!ss.a("class_RealmTag")) {
                RealmTagRealmProxy.initTable(ss);
            }
            table.a(RealmFieldType.LIST, "life", ss.b("class_RealmTag"));
            if (!ss.a("class_RealmTag")) {
                RealmTagRealmProxy.initTable(ss);
            }
            table.a(RealmFieldType.LIST, "food", ss.b("class_RealmTag"));
            if (!ss.a("class_RealmTag")) {
                RealmTagRealmProxy.initTable(ss);
            }
            table.a(RealmFieldType.LIST, "travel", ss.b("class_RealmTag"));
            if (!ss.a("class_RealmTag")) {
                RealmTagRealmProxy.initTable(ss);
            }
            table.a(RealmFieldType.LIST, "sport", ss.b("class_RealmTag"));
            if (!ss.a("class_RealmTag")) {
                RealmTagRealmProxy.initTable(ss);
            }
            table.a(RealmFieldType.LIST, "pets", ss.b("class_RealmTag"));
            // others links to class_RealmStringTag, a different target from the five tag lists.
            if (!ss.a("class_RealmStringTag")) {
                RealmStringTagRealmProxy.initTable(ss);
            }
            table.a(RealmFieldType.LIST, "others", ss.b("class_RealmStringTag"));
            // The three counters are non-nullable INTEGER columns, added between the others list
            // and the books list so that column order matches FIELD_NAMES.
            table.a(RealmFieldType.INTEGER, "common_books_number", false);
            table.a(RealmFieldType.INTEGER, "common_movies_number", false);
            table.a(RealmFieldType.INTEGER, "common_songs_number", false);
            // books, movies, musics and games share one target table. Its presence is checked, and
            // the table set up if needed, before each of the four columns in turn.
            if (!ss.a("class_RealmDoubanInfo")) {
                RealmDoubanInfoRealmProxy.initTable(ss);
            }
            table.a(RealmFieldType.LIST, "books", ss.b("class_RealmDoubanInfo"));
            if (!ss.a("class_RealmDoubanInfo")) {
                RealmDoubanInfoRealmProxy.initTable(ss);
            }
            table.a(RealmFieldType.LIST, "movies", ss.b("class_RealmDoubanInfo"));
            if (!ss.a("class_RealmDoubanInfo")) {
                RealmDoubanInfoRealmProxy.initTable(ss);
            }
            table.a(RealmFieldType.LIST, "musics", ss.b("class_RealmDoubanInfo"));
            if (!ss.a("class_RealmDoubanInfo")) {
                RealmDoubanInfoRealmProxy.initTable(ss);
            }
            table.a(RealmFieldType.LIST, "games", ss.b("class_RealmDoubanInfo"));
            // The two BOOLEAN columns and the DOUBLE column close the table. All three are
            // non-nullable.
            table.a(RealmFieldType.BOOLEAN, "havenot_talk", false);
            table.a(RealmFieldType.BOOLEAN, "first_msg", false);
            table.a(RealmFieldType.DOUBLE, "certification_level", false);
            // Both of these calls name the id column. validateTable later requires id to be the
            // column that table.e() reports and to pass table.n. A rename of id therefore has to
            // be carried through these calls, FIELD_NAMES, the column info and validateTable
            // together.
            table.l(table.a("id"));
            table.b("id");
            // The new table is returned after all 31 columns and the id-column calls are done.
            return table;
        }
        // Existing table: returned as found. A file whose columns do not match is reported by
        // validateTable, not here.
        return ss.b("class_RealmUserExtra");
    }

    /**
     * Checks an existing file against this model and returns the column info that the proxy
     * constructor takes. It throws RealmMigrationNeededException at the first mismatch. The order
     * is: table present, exactly 31 columns, then each field in FIELD_NAMES order, checking its
     * presence by name, its type, and either its nullability (scalars and strings) or its link
     * target (lists). ss.f() is passed as the path to every exception and to the column info.
     */
    public static RealmUserExtraColumnInfo validateTable(ImplicitTransaction ss) {
        if (ss.a("class_RealmUserExtra")) {
            Table table = ss.b("class_RealmUserExtra");
            // An exact count is required, so an extra column fails just like a missing one. For
            // example, a file without certification_level reports "expected 31 but was 30" before
            // any field is checked by name.
            if (table.c() != 31) {
                throw new RealmMigrationNeededException(ss.f(), "Field count does not match - expected 31 but was " + table.c());
            }
            // Types are collected by column name, so the per-field checks do not depend on column
            // position. Only columns 0 to 30 are read, which the count check above ensures is all
            // of them.
            Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
            for (long i = 0; i < 31; i++) {
                columnTypes.put(table.c(i), table.d(i));
            }

            // Built before the per-field checks so that each nullability and link check below can
            // use the index resolved for its own field.
            final RealmUserExtraColumnInfo columnInfo = new RealmUserExtraColumnInfo(ss.f(), table);

            // id gets the strictest checks: it must be present, be STRING, be non-nullable, be the
            // column table.e() reports, and pass table.n. Each check has its own message.
            if (!columnTypes.containsKey("id")) {
                throw new RealmMigrationNeededException(ss.f(), "Missing field 'id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            // The type is compared against the name-to-type map built above, not against the
            // column's position.
            if (columnTypes.get("id") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(ss.f(), "Invalid type 'String' for field 'id' in existing Realm file.");
            }
            // A true result from table.b fails here and for every int, boolean and double field.
            // For country, province and city it is a false result that fails, matching the
            // nullable flags in initTable.
            if (table.b(columnInfo.idIndex)) {
                throw new RealmMigrationNeededException(ss.f(), "Field 'id' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'id' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
            }
            // The primary key check compares the column number from table.e() with the position of
            // id looked up by name.
            if (table.e() != table.a("id")) {
                throw new RealmMigrationNeededException(ss.f(), "Primary key not defined for field 'id' in existing Realm file. Add @PrimaryKey.");
            }
            // The second id-specific check. It uses the same by-name lookup of id as the primary
            // key check.
            if (!table.n(table.a("id"))) {
                throw new RealmMigrationNeededException(ss.f(), "Index not defined for field 'id' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
            }
            // From here each scalar field follows the same three steps: present in columnTypes, of
            // the expected RealmFieldType, and with the expected nullability.
            if (!columnTypes.containsKey("height")) {
                throw new RealmMigrationNeededException(ss.f(), "Missing field 'height' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            // height must be INTEGER. A column of any other type throws, whatever its name.
            if (columnTypes.get("height") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(ss.f(), "Invalid type 'int' for field 'height' in existing Realm file.");
            }
            // A nullable height column is refused, because realmGet$height returns a primitive
            // int.
            if (table.b(columnInfo.heightIndex)) {
                throw new RealmMigrationNeededException(ss.f(), "Field 'height' does support null values in the existing Realm file. Use corresponding boxed type for field 'height' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
            }
            // weight is checked exactly like height, with its own messages.
            if (!columnTypes.containsKey("weight")) {
                throw new RealmMigrationNeededException(ss.f(), "Missing field 'weight' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("weight") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(ss.f(), "Invalid type 'int' for field 'weight' in existing Realm file.");
            }
            if (table.b(columnInfo.weightIndex)) {
                throw new RealmMigrationNeededException(ss.f(), "Field 'weight' does support null values in the existing Realm file. Use corresponding boxed type for field 'weight' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
            }
            // habitus: present, INTEGER and non-nullable, in that order.
            if (!columnTypes.containsKey("habitus")) {
                throw new RealmMigrationNeededException(ss.f(), "Missing field 'habitus' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("habitus") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(ss.f(), "Invalid type 'int' for field 'habitus' in existing Realm file.");
            }
            if (table.b(columnInfo.habitusIndex)) {
                throw new RealmMigrationNeededException(ss.f(), "Field 'habitus' does support null values in the existing Realm file. Use corresponding boxed type for field 'habitus' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
            }
            // bloodType follows the same three checks.
            if (!columnTypes.containsKey("bloodType")) {
                throw new RealmMigrationNeededException(ss.f(), "Missing field 'bloodType' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("bloodType") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(ss.f(), "Invalid type 'int' for field 'bloodType' in existing Realm file.");
            }
            if (table.b(columnInfo.bloodTypeIndex)) {
                throw new RealmMigrationNeededException(ss.f(), "Field 'bloodType' does support null values in the existing Realm file. Use corresponding boxed type for field 'bloodType' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
            }
            // smoking follows the same three checks, using smokingIndex for the nullability test.
            if (!columnTypes.containsKey("smoking")) {
                throw new RealmMigrationNeededException(ss.f(), "Missing field 'smoking' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("smoking") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(ss.f(), "Invalid type 'int' for field 'smoking' in existing Realm file.");
            }
            if (table.b(columnInfo.smokingIndex)) {
                throw new RealmMigrationNeededException(ss.f(), "Field 'smoking' does support null values in the existing Realm file. Use corresponding boxed type for field 'smoking' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
            }
            // drinking is the last of the five INTEGER columns after id.
            if (!columnTypes.containsKey("drinking")) {
                throw new RealmMigrationNeededException(ss.f(), "Missing field 'drinking' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("drinking") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(ss.f(), "Invalid type 'int' for field 'drinking' in existing Realm file.");
            }
            if (table.b(columnInfo.drinkingIndex)) {
                throw new RealmMigrationNeededException(ss.f(), "Field 'drinking' does support null values in the existing Realm file. Use corresponding boxed type for field 'drinking' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
            }
            // country must exist and be STRING, like id, but the nullability rule is reversed.
            if (!columnTypes.containsKey("country")) {
                throw new RealmMigrationNeededException(ss.f(), "Missing field 'country' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("country") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(ss.f(), "Invalid type 'String' for field 'country' in existing Realm file.");
            }
            // Reversed test: these string columns must be nullable, so a non-nullable country
            // column is rejected.
            if (!table.b(columnInfo.countryIndex)) {
                throw new RealmMigrationNeededException(ss.f(), "Field 'country' is required. Either set @Required to field 'country' or migrate using io.realm.internal.Table.convertColumnToNullable().");
            }
            // province gets the same reversed nullability test as country.
            if (!columnTypes.containsKey("province")) {
                throw new RealmMigrationNeededException(ss.f(), "Missing field 'province' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("province") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(ss.f(), "Invalid type 'String' for field 'province' in existing Realm file.");
            }
            if (!table.b(columnInfo.provinceIndex)) {
                throw new RealmMigrationNeededException(ss.f(), "Field 'province' is required. Either set @Required to field 'province' or migrate using io.realm.internal.Table.convertColumnToNullable().");
            }
            // city gets the same reversed nullability test, completing the three nullable columns.
            if (!columnTypes.containsKey("city")) {
                throw new RealmMigrationNeededException(ss.f(), "Missing field 'city' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("city") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(ss.f(), "Invalid type 'String' for field 'city' in existing Realm file.");
            }
            if (!table.b(columnInfo.cityIndex)) {
                throw new RealmMigrationNeededException(ss.f(), "Field 'city' is required. Either set @Required to field 'city' or migrate using io.realm.internal.Table.convertColumnToNullable().");
            }
            // job, user_occupation_id and occupation return to the non-nullable INTEGER pattern.
            if (!columnTypes.containsKey("job")) {
                throw new RealmMigrationNeededException(ss.f(), "Missing field 'job' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("job") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(ss.f(), "Invalid type 'int' for field 'job' in existing Realm file.");
            }
            if (table.b(columnInfo.jobIndex)) {
                throw new RealmMigrationNeededException(ss.f(), "Field 'job' does support null values in the existing Realm file. Use corresponding boxed type for field 'job' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
            }
            // user_occupation_id is looked up under its exact spelling in columnTypes.
            if (!columnTypes.containsKey("user_occupation_id")) {
                throw new RealmMigrationNeededException(ss.f(), "Missing field 'user_occupation_id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("user_occupation_id") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(ss.f(), "Invalid type 'int' for field 'user_occupation_id' in existing Realm file.");
            }
            if (table.b(columnInfo.user_occupation_idIndex)) {
                throw new RealmMigrationNeededException(ss.f(), "Field 'user_occupation_id' does support null values in the existing Realm file. Use corresponding boxed type for field 'user_occupation_id' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
            }
            // occupation is the last scalar checked before the list fields.
            if (!columnTypes.containsKey("occupation")) {
                throw new RealmMigrationNeededException(ss.f(), "Missing field 'occupation' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("occupation") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(ss.f(), "Invalid type 'int' for field 'occupation' in existing Realm file.");
            }
            if (table.b(columnInfo.occupationIndex)) {
                throw new RealmMigrationNeededException(ss.f(), "Field 'occupation' does support null values in the existing Realm file. Use corresponding boxed type for field 'occupation' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
            }
            // List fields skip the nullability test. Instead the column must be LIST, the target
            // class table must exist, and table.h(companiesIndex).a(companiesTable) must hold. The
            // failure message shows both table names, read through k().
            if (!columnTypes.containsKey("companies")) {
                throw new RealmMigrationNeededException(ss.f(), "Missing field 'companies'");
            }
            if (columnTypes.get("companies") != RealmFieldType.LIST) {
                throw new RealmMigrationNeededException(ss.f(), "Invalid type 'RealmCompany' for field 'companies'");
            }
            // The target table is looked up by its class_ name. Its absence is reported against
            // the field that needs it.
            if (!ss.a("class_RealmCompany")) {
                throw new RealmMigrationNeededException(ss.f(), "Missing class 'class_RealmCompany' for field 'companies'");
            }
            // Fetched only after the existence check above has passed.
            Table companiesTable = ss.b("class_RealmCompany");
            // The link check uses the resolved index from the column info, not the position in the
            // map.
            if (!table.h(columnInfo.companiesIndex).a(companiesTable)) {
                throw new RealmMigrationNeededException(ss.f(), "Invalid RealmList type for field 'companies': '" + table.h(columnInfo.companiesIndex).k() + "' expected - was '" + companiesTable.k() + "'");
            }
            // schools repeats the four list checks against class_RealmSchool.
            if (!columnTypes.containsKey("schools")) {
                throw new RealmMigrationNeededException(ss.f(), "Missing field 'schools'");
            }
            if (columnTypes.get("schools") != RealmFieldType.LIST) {
                throw new RealmMigrationNeededException(ss.f(), "Invalid type 'RealmSchool' for field 'schools'");
            }
            if (!ss.a("class_RealmSchool")) {
                throw new RealmMigrationNeededException(ss.f(), "Missing class 'class_RealmSchool' for field 'schools'");
            }
            Table schoolsTable = ss.b("class_RealmSchool");
            if (!table.h(columnInfo.schoolsIndex).a(schoolsTable)) {
                throw new RealmMigrationNeededException(ss.f(), "Invalid RealmList type for field 'schools': '" + table.h(columnInfo.schoolsIndex).k() + "' expected - was '" + schoolsTable.k() + "'");
            }
            // life is the first of five fields that expect class_RealmTag. Each of them looks that
            // table up again and runs its own link check, so a failure names the specific field.
            if (!columnTypes.containsKey("life")) {
                throw new RealmMigrationNeededException(ss.f(), "Missing field 'life'");
            }
            if (columnTypes.get("life") != RealmFieldType.LIST) {
                throw new RealmMigrationNeededException(ss.f(), "Invalid type 'RealmTag' for field 'life'");
            }
            if (!ss.a("class_RealmTag")) {
                throw new RealmMigrationNeededException(ss.f(), "Missing class 'class_RealmTag' for field 'life'");
            }
            Table lifeTable = ss.b("class_RealmTag");
            if (!table.h(columnInfo.lifeIndex).a(lifeTable)) {
                throw new RealmMigrationNeededException(ss.f(), "Invalid RealmList type for field 'life': '" + table.h(columnInfo.lifeIndex).k() + "' expected - was '" + lifeTable.k() + "'");
            }
            // food has the same target and the same four checks as life.
            if (!columnTypes.containsKey("food")) {
                throw new RealmMigrationNeededException(ss.f(), "Missing field 'food'");
            }
            if (columnTypes.get("food") != RealmFieldType.LIST) {
                throw new RealmMigrationNeededException(ss.f(), "Invalid type 'RealmTag' for field 'food'");
            }
            if (!ss.a("class_RealmTag")) {
                throw new RealmMigrationNeededException(ss.f(), "Missing class 'class_RealmTag' for field 'food'");
            }
            Table foodTable = ss.b("class_RealmTag");
            if (!table.h(columnInfo.foodIndex).a(foodTable)) {
                throw new RealmMigrationNeededException(ss.f(), "Invalid RealmList type for field 'food': '" + table.h(columnInfo.foodIndex).k() + "' expected - was '" + foodTable.k() + "'");
            }
            // travel: LIST type, tag table present, then the link check on travelIndex.
            if (!columnTypes.containsKey("travel")) {
                throw new RealmMigrationNeededException(ss.f(), "Missing field 'travel'");
            }
            if (columnTypes.get("travel") != RealmFieldType.LIST) {
                throw new RealmMigrationNeededException(ss.f(), "Invalid type 'RealmTag' for field 'travel'");
            }
            if (!ss.a("class_RealmTag")) {
                throw new RealmMigrationNeededException(ss.f(), "Missing class 'class_RealmTag' for field 'travel'");
            }
            Table travelTable = ss.b("class_RealmTag");
            if (!table.h(columnInfo.travelIndex).a(travelTable)) {
                throw new RealmMigrationNeededException(ss.f(), "Invalid RealmList type for field 'travel': '" + table.h(columnInfo.travelIndex).k() + "' expected - was '" + travelTable.k() + "'");
            }
            // sport: the same four checks, with its own field name in each message.
            if (!columnTypes.containsKey("sport")) {
                throw new RealmMigrationNeededException(ss.f(), "Missing field 'sport'");
            }
            if (columnTypes.get("sport") != RealmFieldType.LIST) {
                throw new RealmMigrationNeededException(ss.f(), "Invalid type 'RealmTag' for field 'sport'");
            }
            if (!ss.a("class_RealmTag")) {
                throw new RealmMigrationNeededException(ss.f(), "Missing class 'class_RealmTag' for field 'sport'");
            }
            Table sportTable = ss.b("class_RealmTag");
            if (!table.h(columnInfo.sportIndex).a(sportTable)) {
                throw new RealmMigrationNeededException(ss.f(), "Invalid RealmList type for field 'sport': '" + table.h(columnInfo.sportIndex).k() + "' expected - was '" + sportTable.k() + "'");
            }
            // pets is the last of the tag lists to be checked.
            if (!columnTypes.containsKey("pets")) {
                throw new RealmMigrationNeededException(ss.f(), "Missing field 'pets'");
            }
            if (columnTypes.get("pets") != RealmFieldType.LIST) {
                throw new RealmMigrationNeededException(ss.f(), "Invalid type 'RealmTag' for field 'pets'");
            }
            if (!ss.a("class_RealmTag")) {
                throw new RealmMigrationNeededException(ss.f(), "Missing class 'class_RealmTag' for field 'pets'");
            }
            Table petsTable = ss.b("class_RealmTag");
            if (!table.h(columnInfo.petsIndex).a(petsTable)) {
                throw new RealmMigrationNeededException(ss.f(), "Invalid RealmList type for field 'pets': '" + table.h(columnInfo.petsIndex).k() + "' expected - was '" + petsTable.k() + "'");
            }
            // others expects class_RealmStringTag rather than the tag table.
            if (!columnTypes.containsKey("others")) {
                throw new RealmMigrationNeededException(ss.f(), "Missing field 'others'");
            }
            if (columnTypes.get("others") != RealmFieldType.LIST) {
                throw new RealmMigrationNeededException(ss.f(), "Invalid type 'RealmStringTag' for field 'others'");
            }
            if (!ss.a("class_RealmStringTag")) {
                throw new RealmMigrationNeededException(ss.f(), "Missing class 'class_RealmStringTag' for field 'others'");
            }
            Table othersTable = ss.b("class_RealmStringTag");
            if (!table.h(columnInfo.othersIndex).a(othersTable)) {
                throw new RealmMigrationNeededException(ss.f(), "Invalid RealmList type for field 'others': '" + table.h(columnInfo.othersIndex).k() + "' expected - was '" + othersTable.k() + "'");
            }
            // The three counters are checked as non-nullable INTEGER columns, like height.
            if (!columnTypes.containsKey("common_books_number")) {
                throw new RealmMigrationNeededException(ss.f(), "Missing field 'common_books_number' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("common_books_number") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(ss.f(), "Invalid type 'int' for field 'common_books_number' in existing Realm file.");
            }
            if (table.b(columnInfo.common_books_numberIndex)) {
                throw new RealmMigrationNeededException(ss.f(), "Field 'common_books_number' does support null values in the existing Realm file. Use corresponding boxed type for field 'common_books_number' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
            }
            // common_movies_number follows the same pattern.
            if (!columnTypes.containsKey("common_movies_number")) {
                throw new RealmMigrationNeededException(ss.f(), "Missing field 'common_movies_number' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("common_movies_number") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(ss.f(), "Invalid type 'int' for field 'common_movies_number' in existing Realm file.");
            }
            if (table.b(columnInfo.common_movies_numberIndex)) {
                throw new RealmMigrationNeededException(ss.f(), "Field 'common_movies_number' does support null values in the existing Realm file. Use corresponding boxed type for field 'common_movies_number' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
            }
            // common_songs_number is the last counter checked.
            if (!columnTypes.containsKey("common_songs_number")) {
                throw new RealmMigrationNeededException(ss.f(), "Missing field 'common_songs_number' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("common_songs_number") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(ss.f(), "Invalid type 'int' for field 'common_songs_number' in existing Realm file.");
            }
            if (table.b(columnInfo.common_songs_numberIndex)) {
                throw new RealmMigrationNeededException(ss.f(), "Field 'common_songs_number' does support null values in the existing Realm file. Use corresponding boxed type for field 'common_songs_number' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
            }
            // books is the first of four fields that share one target table, each checked
            // separately.
            if (!columnTypes.containsKey("books")) {
                throw new RealmMigrationNeededException(ss.f(), "Missing field 'books'");
            }
            if (columnTypes.get("books") != RealmFieldType.LIST) {
                throw new RealmMigrationNeededException(ss.f(), "Invalid type 'RealmDoubanInfo' for field 'books'");
            }
            if (!ss.a("class_RealmDoubanInfo")) {
                throw new RealmMigrationNeededException(ss.f(), "Missing class 'class_RealmDoubanInfo' for field 'books'");
            }
            Table booksTable = ss.b("class_RealmDoubanInfo");
            if (!table.h(columnInfo.booksIndex).a(booksTable)) {
                throw new RealmMigrationNeededException(ss.f(), "Invalid RealmList type for field 'books': '" + table.h(columnInfo.booksIndex).k() + "' expected - was '" + booksTable.k() + "'");
            }
            // movies repeats the four list checks against the same table as books.
            if (!columnTypes.containsKey("movies")) {
                throw new RealmMigrationNeededException(ss.f(), "Missing field 'movies'");
            }
            if (columnTypes.get("movies") != RealmFieldType.LIST) {
                throw new RealmMigrationNeededException(ss.f(), "Invalid type 'RealmDoubanInfo' for field 'movies'");
            }
            if (!ss.a("class_RealmDoubanInfo")) {
                throw new RealmMigrationNeededException(ss.f(), "Missing class 'class_RealmDoubanInfo' for field 'movies'");
            }
            Table moviesTable = ss.b("class_RealmDoubanInfo");
            if (!table.h(columnInfo.moviesIndex).a(moviesTable)) {
                throw new RealmMigrationNeededException(ss.f(), "Invalid RealmList type for field 'movies': '" + table.h(columnInfo.moviesIndex).k() + "' expected - was '" + moviesTable.k() + "'");
            }
            // musics repeats the four list checks.
            if (!columnTypes.containsKey("musics")) {
                throw new RealmMigrationNeededException(ss.f(), "Missing field 'musics'");
            }
            if (columnTypes.get("musics") != RealmFieldType.LIST) {
                throw new RealmMigrationNeededException(ss.f(), "Invalid type 'RealmDoubanInfo' for field 'musics'");
            }
            if (!ss.a("class_RealmDoubanInfo")) {
                throw new RealmMigrationNeededException(ss.f(), "Missing class 'class_RealmDoubanInfo' for field 'musics'");
            }
            Table musicsTable = ss.b("class_RealmDoubanInfo");
            if (!table.h(columnInfo.musicsIndex).a(musicsTable)) {
                throw new RealmMigrationNeededException(ss.f(), "Invalid RealmList type for field 'musics': '" + table.h(columnInfo.musicsIndex).k() + "' expected - was '" + musicsTable.k() + "'");
            }
            // games is the last list field checked.
            if (!columnTypes.containsKey("games")) {
                throw new RealmMigrationNeededException(ss.f(), "Missing field 'games'");
            }
            if (columnTypes.get("games") != RealmFieldType.LIST) {
                throw new RealmMigrationNeededException(ss.f(), "Invalid type 'RealmDoubanInfo' for field 'games'");
            }
            if (!ss.a("class_RealmDoubanInfo")) {
                throw new RealmMigrationNeededException(ss.f(), "Missing class 'class_RealmDoubanInfo' for field 'games'");
            }
            Table gamesTable = ss.b("class_RealmDoubanInfo");
            if (!table.h(columnInfo.gamesIndex).a(gamesTable)) {
                throw new RealmMigrationNeededException(ss.f(), "Invalid RealmList type for field 'games': '" + table.h(columnInfo.gamesIndex).k() + "' expected - was '" + gamesTable.k() + "'");
            }
            // havenot_talk must be BOOLEAN and non-nullable.
            if (!columnTypes.containsKey("havenot_talk")) {
                throw new RealmMigrationNeededException(ss.f(), "Missing field 'havenot_talk' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("havenot_talk") != RealmFieldType.BOOLEAN) {
                throw new RealmMigrationNeededException(ss.f(), "Invalid type 'boolean' for field 'havenot_talk' in existing Realm file.");
            }
            if (table.b(columnInfo.havenot_talkIndex)) {
                throw new RealmMigrationNeededException(ss.f(), "Field 'havenot_talk' does support null values in the existing Realm file. Use corresponding boxed type for field 'havenot_talk' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
            }
            // first_msg must be BOOLEAN and non-nullable.
            if (!columnTypes.containsKey("first_msg")) {
                throw new RealmMigrationNeededException(ss.f(), "Missing field 'first_msg' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("first_msg") != RealmFieldType.BOOLEAN) {
                throw new RealmMigrationNeededException(ss.f(), "Invalid type 'boolean' for field 'first_msg' in existing Realm file.");
            }
            if (table.b(columnInfo.first_msgIndex)) {
                throw new RealmMigrationNeededException(ss.f(), "Field 'first_msg' does support null values in the existing Realm file. Use corresponding boxed type for field 'first_msg' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
            }
            // certification_level must be DOUBLE and non-nullable. It is the last of the 31
            // checks.
            if (!columnTypes.containsKey("certification_level")) {
                throw new RealmMigrationNeededException(ss.f(), "Missing field 'certification_level' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("certification_level") != RealmFieldType.DOUBLE) {
                throw new RealmMigrationNeededException(ss.f(), "Invalid type 'double' for field 'certification_level' in existing Realm file.");
            }
            if (table.b(columnInfo.certification_levelIndex)) {
                throw new RealmMigrationNeededException(ss.f(), "Field 'certification_level' does support null values in the existing Realm file. Use corresponding boxed type for field 'certification_level' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
            }
            // Reaching this line means all 31 fields passed. The returned object is what the proxy
            // constructor casts its argument to.
            return columnInfo;
        } else {
            // A file without this table is treated as needing migration. This method never creates
            // the table; initTable does that.
            throw new RealmMigrationNeededException(ss.f(), "The RealmUserExtra class is missing from the schema for this Realm.");
        }
    }

    /**
     * The same string that initTable and validateTable use: the class_ prefix followed by the
     * model class name.
     */
    public static String getTableName() {
        return "class_RealmUserExtra";
    }

    /**
     * Returns the shared unmodifiable list, not a copy, so every caller sees the same instance.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Fills a RealmUserExtra from a JSONObject. With update true it first searches for a row whose
     * primary key equals the JSON id and reuses it. Otherwise, or when no row matches, it creates
     * a new row through realm.a. Fields are then written one key at a time: an absent key leaves
     * the column as it is, a JSON null throws for non-nullable fields, and lists are emptied and
     * rebuilt from the array. If an exception is thrown partway, the earlier writes have already
     * been made.
     */
    public static RealmUserExtra createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        RealmUserExtra obj = null;
        if (update) {
            // The table and its primary key column come from the realm, not from this proxy's
            // column info.
            Table table = realm.d(RealmUserExtra.class);
            long pkColumnIndex = table.e();
            // org.json isNull is also true for a missing key, so the lookup runs only for an id
            // that is present and not null.
            if (!json.isNull("id")) {
                // getString converts a non-string id before the search; for example, a JSON number
                // 42 is looked up as "42". A result of -1 means no row matched.
                long rowIndex = table.a(pkColumnIndex, json.getString("id"));
                if (rowIndex != -1L) {
                    // A matched row is wrapped in a new proxy built with the column info from
                    // realm.g.a(...). realm and row are then set at once, since every accessor
                    // needs both.
                    obj = new RealmUserExtraRealmProxy(realm.g.a(RealmUserExtra.class));
                    obj.realm = realm;
                    obj.row = table.i(rowIndex);
                }
            }
        }
        // Creation path: taken when update is false, when the id is absent or null, or when no row
        // matched.
        if (obj == null) {
            // A present id is passed to realm.a at creation. A JSON null passes null, and the
            // setter below then throws if realm.a has not thrown already.
            if (json.has("id")) {
                if (json.isNull("id")) {
                    obj = realm.a(RealmUserExtra.class, null);
                } else {
                    obj = realm.a(RealmUserExtra.class, json.getString("id"));
                }
            } else {
                // With no id key at all, the row is created through the one-argument realm.a, and
                // the id column is not written by this method.
                obj = realm.a(RealmUserExtra.class);
            }
        }

        // The id is written again even for a row just found by it or created with it. Only the
        // null case has a visible effect, because realmSet$id throws on null.
        if (json.has("id")) {
            if (json.isNull("id")) {
                ((RealmUserExtraProxyInterface) obj).realmSet$id(null);
            } else {
                ((RealmUserExtraProxyInterface) obj).realmSet$id((String) json.getString("id"));
            }
        }
        // Absent keys leave their columns unchanged. On an existing row, {"id":"u1","height":180}
        // changes height only and keeps weight, bloodType and the rest. A JSON null for any int
        // field throws instead.
        if (json.has("height")) {
            if (json.isNull("height")) {
                throw new IllegalArgumentException("Trying to set non-nullable field height to null.");
            } else {
                ((RealmUserExtraProxyInterface) obj).realmSet$height((int) json.getInt("height"));
            }
        }
        // getInt accepts a number or a numeric string, such as "70". A value that cannot be read
        // as a number throws JSONException.
        if (json.has("weight")) {
            if (json.isNull("weight")) {
                throw new IllegalArgumentException("Trying to set non-nullable field weight to null.");
            } else {
                ((RealmUserExtraProxyInterface) obj).realmSet$weight((int) json.getInt("weight"));
            }
        }
        // habitus follows the same present, null and value handling as height.
        if (json.has("habitus")) {
            if (json.isNull("habitus")) {
                throw new IllegalArgumentException("Trying to set non-nullable field habitus to null.");
            } else {
                ((RealmUserExtraProxyInterface) obj).realmSet$habitus((int) json.getInt("habitus"));
            }
        }
        // bloodType follows the same handling.
        if (json.has("bloodType")) {
            if (json.isNull("bloodType")) {
                throw new IllegalArgumentException("Trying to set non-nullable field bloodType to null.");
            } else {
                ((RealmUserExtraProxyInterface) obj).realmSet$bloodType((int) json.getInt("bloodType"));
            }
        }
        // smoking follows the same handling.
        if (json.has("smoking")) {
            if (json.isNull("smoking")) {
                throw new IllegalArgumentException("Trying to set non-nullable field smoking to null.");
            } else {
                ((RealmUserExtraProxyInterface) obj).realmSet$smoking((int) json.getInt("smoking"));
            }
        }
        // drinking follows the same handling.
        if (json.has("drinking")) {
            if (json.isNull("drinking")) {
                throw new IllegalArgumentException("Trying to set non-nullable field drinking to null.");
            } else {
                ((RealmUserExtraProxyInterface) obj).realmSet$drinking((int) json.getInt("drinking"));
            }
        }
        // For the three nullable strings, a JSON null stores null instead of throwing.
        if (json.has("country")) {
            if (json.isNull("country")) {
                ((RealmUserExtraProxyInterface) obj).realmSet$country(null);
            } else {
                ((RealmUserExtraProxyInterface) obj).realmSet$country((String) json.getString("country"));
            }
        }
        // province: a JSON null goes to realmSet$province(null), which routes to row.c.
        if (json.has("province")) {
            if (json.isNull("province")) {
                ((RealmUserExtraProxyInterface) obj).realmSet$province(null);
            } else {
                ((RealmUserExtraProxyInterface) obj).realmSet$province((String) json.getString("province"));
            }
        }
        // city is handled exactly like country and province.
        if (json.has("city")) {
            if (json.isNull("city")) {
                ((RealmUserExtraProxyInterface) obj).realmSet$city(null);
            } else {
                ((RealmUserExtraProxyInterface) obj).realmSet$city((String) json.getString("city"));
            }
        }
        // job, user_occupation_id and occupation follow the int pattern.
        if (json.has("job")) {
            if (json.isNull("job")) {
                throw new IllegalArgumentException("Trying to set non-nullable field job to null.");
            } else {
                ((RealmUserExtraProxyInterface) obj).realmSet$job((int) json.getInt("job"));
            }
        }
        // user_occupation_id is read under its exact JSON key.
        if (json.has("user_occupation_id")) {
            if (json.isNull("user_occupation_id")) {
                throw new IllegalArgumentException("Trying to set non-nullable field user_occupation_id to null.");
            } else {
                ((RealmUserExtraProxyInterface) obj).realmSet$user_occupation_id((int) json.getInt("user_occupation_id"));
            }
        }
        // occupation is the last scalar before the lists.
        if (json.has("occupation")) {
            if (json.isNull("occupation")) {
                throw new IllegalArgumentException("Trying to set non-nullable field occupation to null.");
            } else {
                ((RealmUserExtraProxyInterface) obj).realmSet$occupation((int) json.getInt("occupation"));
            }
        }
        // A JSON null empties the list through realmSet$companies(null). An array first clears the
        // current list, then creates one child per element through the child proxy with the same
        // update flag, adding each in array order.
        if (json.has("companies")) {
            if (json.isNull("companies")) {
                ((RealmUserExtraProxyInterface) obj).realmSet$companies(null);
            } else {
                ((RealmUserExtraProxyInterface) obj).realmGet$companies().clear();
                // getJSONArray throws JSONException if the value is not an array, and
                // getJSONObject below does the same for an element that is not an object. In the
                // second case, the clear and any earlier elements have already taken effect.
                JSONArray array = json.getJSONArray("companies");
                // array.length() is read on each pass, and realmGet$companies() returns the cached
                // list, so the repeated getter calls in the loop create no new list.
                for (int i = 0; i < array.length(); i++) {
                    // The child is created or updated before it is added, so with update true a
                    // child matched in its own table is the one that gets linked here.
                    RealmCompany item = RealmCompanyRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((RealmUserExtraProxyInterface) obj).realmGet$companies().a(item);
                }
            }
        }
        // schools: null empties, an array clears and rebuilds in array order.
        if (json.has("schools")) {
            if (json.isNull("schools")) {
                ((RealmUserExtraProxyInterface) obj).realmSet$schools(null);
            } else {
                ((RealmUserExtraProxyInterface) obj).realmGet$schools().clear();
                // A non-array value throws JSONException after the schools list has already been
                // cleared.
                JSONArray array = json.getJSONArray("schools");
                for (int i = 0; i < array.length(); i++) {
                    RealmSchool item = RealmSchoolRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((RealmUserExtraProxyInterface) obj).realmGet$schools().a(item);
                }
            }
        }
        // life is rebuilt from its array through the tag proxy, independently of the other tag
        // lists.
        if (json.has("life")) {
            if (json.isNull("life")) {
                ((RealmUserExtraProxyInterface) obj).realmSet$life(null);
            } else {
                ((RealmUserExtraProxyInterface) obj).realmGet$life().clear();
                JSONArray array = json.getJSONArray("life");
                for (int i = 0; i < array.length(); i++) {
                    RealmTag item = RealmTagRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((RealmUserExtraProxyInterface) obj).realmGet$life().a(item);
                }
            }
        }
        // food: the same clear-then-rebuild steps as life.
        if (json.has("food")) {
            if (json.isNull("food")) {
                ((RealmUserExtraProxyInterface) obj).realmSet$food(null);
            } else {
                ((RealmUserExtraProxyInterface) obj).realmGet$food().clear();
                JSONArray array = json.getJSONArray("food");
                for (int i = 0; i < array.length(); i++) {
                    RealmTag item = RealmTagRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((RealmUserExtraProxyInterface) obj).realmGet$food().a(item);
                }
            }
        }
        // travel: the same steps, using the tag proxy.
        if (json.has("travel")) {
            if (json.isNull("travel")) {
                ((RealmUserExtraProxyInterface) obj).realmSet$travel(null);
            } else {
                ((RealmUserExtraProxyInterface) obj).realmGet$travel().clear();
                JSONArray array = json.getJSONArray("travel");
                for (int i = 0; i < array.length(); i++) {
                    RealmTag item = RealmTagRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((RealmUserExtraProxyInterface) obj).realmGet$travel().a(item);
                }
            }
        }
        // sport: the same steps, using the tag proxy.
        if (json.has("sport")) {
            if (json.isNull("sport")) {
                ((RealmUserExtraProxyInterface) obj).realmSet$sport(null);
            } else {
                ((RealmUserExtraProxyInterface) obj).realmGet$sport().clear();
                JSONArray array = json.getJSONArray("sport");
                for (int i = 0; i < array.length(); i++) {
                    RealmTag item = RealmTagRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((RealmUserExtraProxyInterface) obj).realmGet$sport().a(item);
                }
            }
        }
        // pets: the same steps, using the tag proxy.
        if (json.has("pets")) {
            if (json.isNull("pets")) {
                ((RealmUserExtraProxyInterface) obj).realmSet$pets(null);
            } else {
                ((RealmUserExtraProxyInterface) obj).realmGet$pets().clear();
                JSONArray array = json.getJSONArray("pets");
                for (int i = 0; i < array.length(); i++) {
                    RealmTag item = RealmTagRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((RealmUserExtraProxyInterface) obj).realmGet$pets().a(item);
                }
            }
        }
        // others is rebuilt through the string-tag proxy.
        if (json.has("others")) {
            if (json.isNull("others")) {
                ((RealmUserExtraProxyInterface) obj).realmSet$others(null);
            } else {
                ((RealmUserExtraProxyInterface) obj).realmGet$others().clear();
                JSONArray array = json.getJSONArray("others");
                for (int i = 0; i < array.length(); i++) {
                    RealmStringTag item = RealmStringTagRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((RealmUserExtraProxyInterface) obj).realmGet$others().a(item);
                }
            }
        }
        // The three counters follow the int pattern: a JSON null throws, and an absent key leaves
        // the value as it is.
        if (json.has("common_books_number")) {
            if (json.isNull("common_books_number")) {
                throw new IllegalArgumentException("Trying to set non-nullable field common_books_number to null.");
            } else {
                ((RealmUserExtraProxyInterface) obj).realmSet$common_books_number((int) json.getInt("common_books_number"));
            }
        }
        // common_movies_number follows the same int handling.
        if (json.has("common_movies_number")) {
            if (json.isNull("common_movies_number")) {
                throw new IllegalArgumentException("Trying to set non-nullable field common_movies_number to null.");
            } else {
                ((RealmUserExtraProxyInterface) obj).realmSet$common_movies_number((int) json.getInt("common_movies_number"));
            }
        }
        // common_songs_number follows the same int handling.
        if (json.has("common_songs_number")) {
            if (json.isNull("common_songs_number")) {
                throw new IllegalArgumentException("Trying to set non-nullable field common_songs_number to null.");
            } else {
                ((RealmUserExtraProxyInterface) obj).realmSet$common_songs_number((int) json.getInt("common_songs_number"));
            }
        }
        // books: null empties, an array clears and rebuilds through its element proxy.
        if (json.has("books")) {
            if (json.isNull("books")) {
                ((RealmUserExtraProxyInterface) obj).realmSet$books(null);
            } else {
                ((RealmUserExtraProxyInterface) obj).realmGet$books().clear();
                JSONArray array = json.getJSONArray("books");
                for (int i = 0; i < array.length(); i++) {
                    RealmDoubanInfo item = RealmDoubanInfoRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((RealmUserExtraProxyInterface) obj).realmGet$books().a(item);
                }
            }
        }
        // movies follows the same clear-then-rebuild steps.
        if (json.has("movies")) {
            if (json.isNull("movies")) {
                ((RealmUserExtraProxyInterface) obj).realmSet$movies(null);
            } else {
                ((RealmUserExtraProxyInterface) obj).realmGet$movies().clear();
                JSONArray array = json.getJSONArray("movies");
                for (int i = 0; i < array.length(); i++) {
                    RealmDoubanInfo item = RealmDoubanInfoRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((RealmUserExtraProxyInterface) obj).realmGet$movies().a(item);
                }
            }
        }
        // musics follows the same steps.
        if (json.has("musics")) {
            if (json.isNull("musics")) {
                ((RealmUserExtraProxyInterface) obj).realmSet$musics(null);
            } else {
                ((RealmUserExtraProxyInterface) obj).realmGet$musics().clear();
                JSONArray array = json.getJSONArray("musics");
                for (int i = 0; i < array.length(); i++) {
                    RealmDoubanInfo item = RealmDoubanInfoRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((RealmUserExtraProxyInterface) obj).realmGet$musics().a(item);
                }
            }
        }
        // games follows the same steps and is the last list written.
        if (json.has("games")) {
            if (json.isNull("games")) {
                ((RealmUserExtraProxyInterface) obj).realmSet$games(null);
            } else {
                ((RealmUserExtraProxyInterface) obj).realmGet$games().clear();
                JSONArray array = json.getJSONArray("games");
                for (int i = 0; i < array.length(); i++) {
                    RealmDoubanInfo item = RealmDoubanInfoRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((RealmUserExtraProxyInterface) obj).realmGet$games().a(item);
                }
            }
        }
        // getBoolean also accepts the strings "true" and "false". Any other value throws
        // JSONException.
        if (json.has("havenot_talk")) {
            if (json.isNull("havenot_talk")) {
                throw new IllegalArgumentException("Trying to set non-nullable field havenot_talk to null.");
            } else {
                ((RealmUserExtraProxyInterface) obj).realmSet$havenot_talk((boolean) json.getBoolean("havenot_talk"));
            }
        }
        // first_msg is handled like havenot_talk.
        if (json.has("first_msg")) {
            if (json.isNull("first_msg")) {
                throw new IllegalArgumentException("Trying to set non-nullable field first_msg to null.");
            } else {
                ((RealmUserExtraProxyInterface) obj).realmSet$first_msg((boolean) json.getBoolean("first_msg"));
            }
        }
        // getDouble accepts a number or a numeric string. certification_level is the last field
        // written.
        if (json.has("certification_level")) {
            if (json.isNull("certification_level")) {
                throw new IllegalArgumentException("Trying to set non-nullable field certification_level to null.");
            } else {
                ((RealmUserExtraProxyInterface) obj).realmSet$certification_level((double) json.getDouble("certification_level"));
            }
        }
        // The returned object is the proxy for the found or created row, with all present keys
        // applied.
        return obj;
    }

    /**
     * Always creates a new row through realm.a(RealmUserExtra.class) with no id and no lookup,
     * then reads one JSON object key by key and writes each known field as it arrives. Because the
     * row exists before the id is read, this path has no update mode and never searches for an
     * existing id. Keys may appear in any order, and unknown keys are skipped.
     */
    @SuppressWarnings("cast")
    public static RealmUserExtra createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        // The row is created before any key is read, so the object exists even if parsing later
        // fails.
        final RealmUserExtra obj = realm.a(RealmUserExtra.class);
        // beginObject requires the next token to be an object. The loop then runs until the reader
        // reports no more names.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                // A null id is consumed with skipValue and then passed to realmSet$id, which
                // throws.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmUserExtraProxyInterface) obj).realmSet$id(null);
                } else {
                    ((RealmUserExtraProxyInterface) obj).realmSet$id((String) reader.nextString());
                }
            } else if (name.equals("height")) {
                // For every non-nullable field, the null token is consumed before the throw, so
                // the reader has moved past that value when the exception leaves.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field height to null.");
                } else {
                    ((RealmUserExtraProxyInterface) obj).realmSet$height((int) reader.nextInt());
                }
            } else if (name.equals("weight")) {
                // weight is handled the same way: skip then throw on null, nextInt otherwise.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field weight to null.");
                } else {
                    ((RealmUserExtraProxyInterface) obj).realmSet$weight((int) reader.nextInt());
                }
            } else if (name.equals("habitus")) {
                // habitus follows the same pattern.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field habitus to null.");
                } else {
                    ((RealmUserExtraProxyInterface) obj).realmSet$habitus((int) reader.nextInt());
                }
            } else if (name.equals("bloodType")) {
                // bloodType follows the same pattern.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field bloodType to null.");
                } else {
                    ((RealmUserExtraProxyInterface) obj).realmSet$bloodType((int) reader.nextInt());
                }
            } else if (name.equals("smoking")) {
                // smoking follows the same pattern.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field smoking to null.");
                } else {
                    ((RealmUserExtraProxyInterface) obj).realmSet$smoking((int) reader.nextInt());
                }
            } else if (name.equals("drinking")) {
                // drinking follows the same pattern.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field drinking to null.");
                } else {
                    ((RealmUserExtraProxyInterface) obj).realmSet$drinking((int) reader.nextInt());
                }
            } else if (name.equals("country")) {
                // For the nullable strings, a JSON null is consumed and then stored as null.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmUserExtraProxyInterface) obj).realmSet$country(null);
                } else {
                    ((RealmUserExtraProxyInterface) obj).realmSet$country((String) reader.nextString());
                }
            } else if (name.equals("province")) {
                // province: a null is skipped and stored through realmSet$province(null).
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmUserExtraProxyInterface) obj).realmSet$province(null);
                } else {
                    ((RealmUserExtraProxyInterface) obj).realmSet$province((String) reader.nextString());
                }
            } else if (name.equals("city")) {
                // city follows the same pattern as country and province.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmUserExtraProxyInterface) obj).realmSet$city(null);
                } else {
                    ((RealmUserExtraProxyInterface) obj).realmSet$city((String) reader.nextString());
                }
            } else if (name.equals("job")) {
                // job follows the int pattern.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field job to null.");
                } else {
                    ((RealmUserExtraProxyInterface) obj).realmSet$job((int) reader.nextInt());
                }
            } else if (name.equals("user_occupation_id")) {
                // user_occupation_id follows the int pattern.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field user_occupation_id to null.");
                } else {
                    ((RealmUserExtraProxyInterface) obj).realmSet$user_occupation_id((int) reader.nextInt());
                }
            } else if (name.equals("occupation")) {
                // occupation follows the int pattern.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field occupation to null.");
                } else {
                    ((RealmUserExtraProxyInterface) obj).realmSet$occupation((int) reader.nextInt());
                }
            } else if (name.equals("companies")) {
                // Unlike the JSONObject path, the list is not cleared before the array is read. If
                // the key appears twice in one object, the second array's items go into the same
                // list without it being emptied.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmUserExtraProxyInterface) obj).realmSet$companies(null);
                } else {
                    // Each loop step hands one whole array element to the company proxy's
                    // createUsingJsonStream on the same reader. endArray then requires the reader
                    // to be at the closing bracket.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        RealmCompany item = RealmCompanyRealmProxy.createUsingJsonStream(realm, reader);
                        ((RealmUserExtraProxyInterface) obj).realmGet$companies().a(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("schools")) {
                // schools: a null clears through the setter, and an array is read element by
                // element.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmUserExtraProxyInterface) obj).realmSet$schools(null);
                } else {
                    // Each school element is read by its own proxy, which must consume exactly one
                    // value.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        RealmSchool item = RealmSchoolRealmProxy.createUsingJsonStream(realm, reader);
                        ((RealmUserExtraProxyInterface) obj).realmGet$schools().a(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("life")) {
                // life is read through the tag proxy's stream reader.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmUserExtraProxyInterface) obj).realmSet$life(null);
                } else {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        RealmTag item = RealmTagRealmProxy.createUsingJsonStream(realm, reader);
                        ((RealmUserExtraProxyInterface) obj).realmGet$life().a(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("food")) {
                // food is read the same way as life.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmUserExtraProxyInterface) obj).realmSet$food(null);
                } else {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        RealmTag item = RealmTagRealmProxy.createUsingJsonStream(realm, reader);
                        ((RealmUserExtraProxyInterface) obj).realmGet$food().a(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("travel")) {
                // travel is read the same way as life.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmUserExtraProxyInterface) obj).realmSet$travel(null);
                } else {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        RealmTag item = RealmTagRealmProxy.createUsingJsonStream(realm, reader);
                        ((RealmUserExtraProxyInterface) obj).realmGet$travel().a(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("sport")) {
                // sport is read the same way as life.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmUserExtraProxyInterface) obj).realmSet$sport(null);
                } else {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        RealmTag item = RealmTagRealmProxy.createUsingJsonStream(realm, reader);
                        ((RealmUserExtraProxyInterface) obj).realmGet$sport().a(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("pets")) {
                // pets is read the same way as life.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmUserExtraProxyInterface) obj).realmSet$pets(null);
                } else {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        RealmTag item = RealmTagRealmProxy.createUsingJsonStream(realm, reader);
                        ((RealmUserExtraProxyInterface) obj).realmGet$pets().a(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("others")) {
                // others is read through the string-tag proxy's stream reader.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmUserExtraProxyInterface) obj).realmSet$others(null);
                } else {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        RealmStringTag item = RealmStringTagRealmProxy.createUsingJsonStream(realm, reader);
                        ((RealmUserExtraProxyInterface) obj).realmGet$others().a(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("common_books_number")) {
                // nextInt also parses a numeric string. It throws NumberFormatException for a
                // value that is not an int, such as 1.5.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field common_books_number to null.");
                } else {
                    ((RealmUserExtraProxyInterface) obj).realmSet$common_books_number((int) reader.nextInt());
                }
            } else if (name.equals("common_movies_number")) {
                // common_movies_number follows the same int rules.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field common_movies_number to null.");
                } else {
                    ((RealmUserExtraProxyInterface) obj).realmSet$common_movies_number((int) reader.nextInt());
                }
            } else if (name.equals("common_songs_number")) {
                // common_songs_number follows the same int rules.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field common_songs_number to null.");
                } else {
                    ((RealmUserExtraProxyInterface) obj).realmSet$common_songs_number((int) reader.nextInt());
                }
            } else if (name.equals("books")) {
                // books is read element by element through its element proxy.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmUserExtraProxyInterface) obj).realmSet$books(null);
                } else {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        RealmDoubanInfo item = RealmDoubanInfoRealmProxy.createUsingJsonStream(realm, reader);
                        ((RealmUserExtraProxyInterface) obj).realmGet$books().a(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("movies")) {
                // movies is read the same way as books.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmUserExtraProxyInterface) obj).realmSet$movies(null);
                } else {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        RealmDoubanInfo item = RealmDoubanInfoRealmProxy.createUsingJsonStream(realm, reader);
                        ((RealmUserExtraProxyInterface) obj).realmGet$movies().a(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("musics")) {
                // musics is read the same way as books.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmUserExtraProxyInterface) obj).realmSet$musics(null);
                } else {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        RealmDoubanInfo item = RealmDoubanInfoRealmProxy.createUsingJsonStream(realm, reader);
                        ((RealmUserExtraProxyInterface) obj).realmGet$musics().a(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("games")) {
                // games is read the same way as books.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmUserExtraProxyInterface) obj).realmSet$games(null);
                } else {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        RealmDoubanInfo item = RealmDoubanInfoRealmProxy.createUsingJsonStream(realm, reader);
                        ((RealmUserExtraProxyInterface) obj).realmGet$games().a(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("havenot_talk")) {
                // nextBoolean throws IllegalStateException when the token is not a boolean, for
                // example a string "true".
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field havenot_talk to null.");
                } else {
                    ((RealmUserExtraProxyInterface) obj).realmSet$havenot_talk((boolean) reader.nextBoolean());
                }
            } else if (name.equals("first_msg")) {
                // first_msg is handled like havenot_talk.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field first_msg to null.");
                } else {
                    ((RealmUserExtraProxyInterface) obj).realmSet$first_msg((boolean) reader.nextBoolean());
                }
            } else if (name.equals("certification_level")) {
                // nextDouble also parses a numeric string.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field certification_level to null.");
                } else {
                    ((RealmUserExtraProxyInterface) obj).realmSet$certification_level((double) reader.nextDouble());
                }
            } else {
                // An unknown name has its whole value skipped, nested objects and arrays included,
                // so keys this model does not know do not stop the parse.
                reader.skipValue();
            }
        }
        // endObject requires that the closing brace is next, which holds once hasNext has returned
        // false.
        reader.endObject();
        return obj;
    }

    /**
     * Turns any RealmUserExtra into a managed one in realm. An object already in a realm with the
     * same f() value is returned as is. Otherwise, with update true, a row with the same id is
     * searched for and, if found, overwritten by update; if not found, or if update is false, copy
     * creates a new row. cache records each source object against its managed proxy so that nested
     * references reuse work already done.
     */
    public static RealmUserExtra copyOrUpdate(Realm realm, RealmUserExtra object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // The realms' c_3 values are compared by reference, and a mismatch throws before anything
        // is written. An object whose realm field is null passes both checks.
        if (object.realm != null && object.realm.c_3 != realm.c_3) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // Same f() value: no copy is made and no cache entry is added.
        if (object.realm != null && object.realm.f().equals(realm.f())) {
            return object;
        }
        RealmUserExtra realmObject = null;
        boolean canUpdate = update;
        // canUpdate starts as the caller's flag and is turned off below when no matching row
        // exists.
        if (canUpdate) {
            Table table = realm.d(RealmUserExtra.class);
            long pkColumnIndex = table.e();
            String value = ((RealmUserExtraProxyInterface) object).realmGet$id();
            // With update true a null id is refused, because it is the lookup key. With update
            // false this check does not run.
            if (value == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            // The id is read a second time for the search. A result of -1 means no matching row.
            long rowIndex = table.a(pkColumnIndex, ((RealmUserExtraProxyInterface) object).realmGet$id());
            if (rowIndex != -1L) {
                // A found row is wrapped in a new proxy with its realm and row set.
                realmObject = new RealmUserExtraRealmProxy(realm.g.a(RealmUserExtra.class));
                realmObject.realm = realm;
                realmObject.row = table.i(rowIndex);
                // It goes into the cache before update runs, so any cache lookup for object during
                // the update returns this proxy.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // No row with that id: the call falls back to copy, but the caller's update flag
                // is still passed on. With update true, the children inside copy therefore go
                // through copyOrUpdate with update true.
                canUpdate = false;
            }
        }
        // update receives the found proxy, and copy receives only the source object.
        return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
    }

    /**
     * Creates the row with the source id as its primary key through realm.a and registers it in
     * cache before any list is copied. Scalars are copied in column order. Each list element is
     * taken from the cache when present, or otherwise passed to its proxy's copyOrUpdate with the
     * same update flag and cache.
     */
    public static RealmUserExtra copy(Realm realm, RealmUserExtra newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // The id is read from the source and used when the row is created.
        RealmUserExtra realmObject = realm.a(RealmUserExtra.class, ((RealmUserExtraProxyInterface) newObject).realmGet$id());
        // Caching at this point, before the lists, lets a nested reference back to newObject
        // resolve to this row.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((RealmUserExtraProxyInterface) realmObject).realmSet$id(((RealmUserExtraProxyInterface) newObject).realmGet$id());
        ((RealmUserExtraProxyInterface) realmObject).realmSet$height(((RealmUserExtraProxyInterface) newObject).realmGet$height());
        ((RealmUserExtraProxyInterface) realmObject).realmSet$weight(((RealmUserExtraProxyInterface) newObject).realmGet$weight());
        ((RealmUserExtraProxyInterface) realmObject).realmSet$habitus(((RealmUserExtraProxyInterface) newObject).realmGet$habitus());
        ((RealmUserExtraProxyInterface) realmObject).realmSet$bloodType(((RealmUserExtraProxyInterface) newObject).realmGet$bloodType());
        ((RealmUserExtraProxyInterface) realmObject).realmSet$smoking(((RealmUserExtraProxyInterface) newObject).realmGet$smoking());
        ((RealmUserExtraProxyInterface) realmObject).realmSet$drinking(((RealmUserExtraProxyInterface) newObject).realmGet$drinking());
        ((RealmUserExtraProxyInterface) realmObject).realmSet$country(((RealmUserExtraProxyInterface) newObject).realmGet$country());
        ((RealmUserExtraProxyInterface) realmObject).realmSet$province(((RealmUserExtraProxyInterface) newObject).realmGet$province());
        ((RealmUserExtraProxyInterface) realmObject).realmSet$city(((RealmUserExtraProxyInterface) newObject).realmGet$city());
        ((RealmUserExtraProxyInterface) realmObject).realmSet$job(((RealmUserExtraProxyInterface) newObject).realmGet$job());
        ((RealmUserExtraProxyInterface) realmObject).realmSet$user_occupation_id(((RealmUserExtraProxyInterface) newObject).realmGet$user_occupation_id());
        ((RealmUserExtraProxyInterface) realmObject).realmSet$occupation(((RealmUserExtraProxyInterface) newObject).realmGet$occupation());
        // A null source list leaves the new row's list as created. The target list is fetched once
        // and reused for every element.
        RealmList<RealmCompany> companiesList = ((RealmUserExtraProxyInterface) newObject).realmGet$companies();
        if (companiesList != null) {
            RealmList<RealmCompany> companiesRealmList = ((RealmUserExtraProxyInterface) realmObject).realmGet$companies();
            for (int i = 0; i < companiesList.size(); i++) {
                // cache maps source objects to managed proxies. A hit means this element was
                // already copied in the same call tree; for example, one company listed twice is
                // copied once and added twice.
                RealmCompany companiesItem = (RealmCompany) cache.get(companiesList.b(i));
                if (companiesItem != null) {
                    companiesRealmList.a(companiesItem);
                } else {
                    // A cache miss copies or updates the company and adds the result.
                    companiesRealmList.a(RealmCompanyRealmProxy.copyOrUpdate(realm, companiesList.b(i), update, cache));
                }
            }
        }
        // schools repeats the cache-or-copy loop with the school proxy.
        RealmList<RealmSchool> schoolsList = ((RealmUserExtraProxyInterface) newObject).realmGet$schools();
        if (schoolsList != null) {
            RealmList<RealmSchool> schoolsRealmList = ((RealmUserExtraProxyInterface) realmObject).realmGet$schools();
            for (int i = 0; i < schoolsList.size(); i++) {
                RealmSchool schoolsItem = (RealmSchool) cache.get(schoolsList.b(i));
                if (schoolsItem != null) {
                    schoolsRealmList.a(schoolsItem);
                } else {
                    schoolsRealmList.a(RealmSchoolRealmProxy.copyOrUpdate(realm, schoolsList.b(i), update, cache));
                }
            }
        }
        // life copies each tag through the tag proxy unless it is already cached.
        RealmList<RealmTag> lifeList = ((RealmUserExtraProxyInterface) newObject).realmGet$life();
        if (lifeList != null) {
            RealmList<RealmTag> lifeRealmList = ((RealmUserExtraProxyInterface) realmObject).realmGet$life();
            for (int i = 0; i < lifeList.size(); i++) {
                RealmTag lifeItem = (RealmTag) cache.get(lifeList.b(i));
                if (lifeItem != null) {
                    lifeRealmList.a(lifeItem);
                } else {
                    lifeRealmList.a(RealmTagRealmProxy.copyOrUpdate(realm, lifeList.b(i), update, cache));
                }
            }
        }
        // food uses the same loop with the same cache, so a tag shared with life is copied only
        // once.
        RealmList<RealmTag> foodList = ((RealmUserExtraProxyInterface) newObject).realmGet$food();
        if (foodList != null) {
            RealmList<RealmTag> foodRealmList = ((RealmUserExtraProxyInterface) realmObject).realmGet$food();
            for (int i = 0; i < foodList.size(); i++) {
                RealmTag foodItem = (RealmTag) cache.get(foodList.b(i));
                if (foodItem != null) {
                    foodRealmList.a(foodItem);
                } else {
                    foodRealmList.a(RealmTagRealmProxy.copyOrUpdate(realm, foodList.b(i), update, cache));
                }
            }
        }
        // travel uses the same cache-or-copy loop.
        RealmList<RealmTag> travelList = ((RealmUserExtraProxyInterface) newObject).realmGet$travel();
        if (travelList != null) {
            RealmList<RealmTag> travelRealmList = ((RealmUserExtraProxyInterface) realmObject).realmGet$travel();
            for (int i = 0; i < travelList.size(); i++) {
                RealmTag travelItem = (RealmTag) cache.get(travelList.b(i));
                if (travelItem != null) {
                    travelRealmList.a(travelItem);
                } else {
                    travelRealmList.a(RealmTagRealmProxy.copyOrUpdate(realm, travelList.b(i), update, cache));
                }
            }
        }
        // sport uses the same cache-or-copy loop.
        RealmList<RealmTag> sportList = ((RealmUserExtraProxyInterface) newObject).realmGet$sport();
        if (sportList != null) {
            RealmList<RealmTag> sportRealmList = ((RealmUserExtraProxyInterface) realmObject).realmGet$sport();
            for (int i = 0; i < sportList.size(); i++) {
                RealmTag sportItem = (RealmTag) cache.get(sportList.b(i));
                if (sportItem != null) {
                    sportRealmList.a(sportItem);
                } else {
                    sportRealmList.a(RealmTagRealmProxy.copyOrUpdate(realm, sportList.b(i), update, cache));
                }
            }
        }
        // pets uses the same cache-or-copy loop.
        RealmList<RealmTag> petsList = ((RealmUserExtraProxyInterface) newObject).realmGet$pets();
        if (petsList != null) {
            RealmList<RealmTag> petsRealmList = ((RealmUserExtraProxyInterface) realmObject).realmGet$pets();
            for (int i = 0; i < petsList.size(); i++) {
                RealmTag petsItem = (RealmTag) cache.get(petsList.b(i));
                if (petsItem != null) {
                    petsRealmList.a(petsItem);
                } else {
                    petsRealmList.a(RealmTagRealmProxy.copyOrUpdate(realm, petsList.b(i), update, cache));
                }
            }
        }
        // others goes through the string-tag proxy.
        RealmList<RealmStringTag> othersList = ((RealmUserExtraProxyInterface) newObject).realmGet$others();
        if (othersList != null) {
            RealmList<RealmStringTag> othersRealmList = ((RealmUserExtraProxyInterface) realmObject).realmGet$others();
            for (int i = 0; i < othersList.size(); i++) {
                RealmStringTag othersItem = (RealmStringTag) cache.get(othersList.b(i));
                if (othersItem != null) {
                    othersRealmList.a(othersItem);
                } else {
                    othersRealmList.a(RealmStringTagRealmProxy.copyOrUpdate(realm, othersList.b(i), update, cache));
                }
            }
        }
        ((RealmUserExtraProxyInterface) realmObject).realmSet$common_books_number(((RealmUserExtraProxyInterface) newObject).realmGet$common_books_number());
        ((RealmUserExtraProxyInterface) realmObject).realmSet$common_movies_number(((RealmUserExtraProxyInterface) newObject).realmGet$common_movies_number());
        ((RealmUserExtraProxyInterface) realmObject).realmSet$common_songs_number(((RealmUserExtraProxyInterface) newObject).realmGet$common_songs_number());
        // books, movies, musics and games follow, after the three counters have been copied.
        RealmList<RealmDoubanInfo> booksList = ((RealmUserExtraProxyInterface) newObject).realmGet$books();
        if (booksList != null) {
            RealmList<RealmDoubanInfo> booksRealmList = ((RealmUserExtraProxyInterface) realmObject).realmGet$books();
            for (int i = 0; i < booksList.size(); i++) {
                RealmDoubanInfo booksItem = (RealmDoubanInfo) cache.get(booksList.b(i));
                if (booksItem != null) {
                    booksRealmList.a(booksItem);
                } else {
                    booksRealmList.a(RealmDoubanInfoRealmProxy.copyOrUpdate(realm, booksList.b(i), update, cache));
                }
            }
        }
        // movies shares the cache with books, so an entry present in both is copied once.
        RealmList<RealmDoubanInfo> moviesList = ((RealmUserExtraProxyInterface) newObject).realmGet$movies();
        if (moviesList != null) {
            RealmList<RealmDoubanInfo> moviesRealmList = ((RealmUserExtraProxyInterface) realmObject).realmGet$movies();
            for (int i = 0; i < moviesList.size(); i++) {
                RealmDoubanInfo moviesItem = (RealmDoubanInfo) cache.get(moviesList.b(i));
                if (moviesItem != null) {
                    moviesRealmList.a(moviesItem);
                } else {
                    moviesRealmList.a(RealmDoubanInfoRealmProxy.copyOrUpdate(realm, moviesList.b(i), update, cache));
                }
            }
        }
        // musics uses the same cache-or-copy loop.
        RealmList<RealmDoubanInfo> musicsList = ((RealmUserExtraProxyInterface) newObject).realmGet$musics();
        if (musicsList != null) {
            RealmList<RealmDoubanInfo> musicsRealmList = ((RealmUserExtraProxyInterface) realmObject).realmGet$musics();
            for (int i = 0; i < musicsList.size(); i++) {
                RealmDoubanInfo musicsItem = (RealmDoubanInfo) cache.get(musicsList.b(i));
                if (musicsItem != null) {
                    musicsRealmList.a(musicsItem);
                } else {
                    musicsRealmList.a(RealmDoubanInfoRealmProxy.copyOrUpdate(realm, musicsList.b(i), update, cache));
                }
            }
        }
        // games uses the same loop and is the last list copied.
        RealmList<RealmDoubanInfo> gamesList = ((RealmUserExtraProxyInterface) newObject).realmGet$games();
        if (gamesList != null) {
            RealmList<RealmDoubanInfo> gamesRealmList = ((RealmUserExtraProxyInterface) realmObject).realmGet$games();
            for (int i = 0; i < gamesList.size(); i++) {
                RealmDoubanInfo gamesItem = (RealmDoubanInfo) cache.get(gamesList.b(i));
                if (gamesItem != null) {
                    gamesRealmList.a(gamesItem);
                } else {
                    gamesRealmList.a(RealmDoubanInfoRealmProxy.copyOrUpdate(realm, gamesList.b(i), update, cache));
                }
            }
        }
        ((RealmUserExtraProxyInterface) realmObject).realmSet$havenot_talk(((RealmUserExtraProxyInterface) newObject).realmGet$havenot_talk());
        ((RealmUserExtraProxyInterface) realmObject).realmSet$first_msg(((RealmUserExtraProxyInterface) newObject).realmGet$first_msg());
        ((RealmUserExtraProxyInterface) realmObject).realmSet$certification_level(((RealmUserExtraProxyInterface) newObject).realmGet$certification_level());
        // The returned object is the managed proxy created at the top, now with every field set.
        return realmObject;
    }

    /**
     * Builds a plain RealmUserExtra from a managed one. Scalars are always copied; lists are
     * followed only while currentDepth is below maxDepth. cache is keyed by the managed source, so
     * a source reached more than once yields one detached object shared by every place that refers
     * to it.
     */
    public static RealmUserExtra createDetachedCopy(RealmUserExtra realmObject, int currentDepth, int maxDepth, Map<RealmObject, RealmObjectProxy.CacheData<RealmObject>> cache) {
        // With maxDepth 0, the result has every scalar copied and all twelve lists set to null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmObject> cachedDetachedCopy = cache.get(realmObject);
        RealmUserExtra standardObject;
        if (cachedDetachedCopy != null) {
            // Reuse a cached copy; refill it only when reached at a shallower depth.
            if (currentDepth >= cachedDetachedCopy.a) {
                // A cached copy made at the same or a shallower depth is returned without copying
                // again.
                return (RealmUserExtra) cachedDetachedCopy.b;
            } else {
                standardObject = (RealmUserExtra) cachedDetachedCopy.b;
                cachedDetachedCopy.a = currentDepth;
            }
        } else {
            // A new entry is stored before the fields are copied. If the lists lead back to this
            // source, the recursive call finds the entry at a depth no lower than this one and
            // returns it instead of recursing again.
            standardObject = new RealmUserExtra();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, standardObject));
        }
        ((RealmUserExtraProxyInterface) standardObject).realmSet$id(((RealmUserExtraProxyInterface) realmObject).realmGet$id());
        ((RealmUserExtraProxyInterface) standardObject).realmSet$height(((RealmUserExtraProxyInterface) realmObject).realmGet$height());
        ((RealmUserExtraProxyInterface) standardObject).realmSet$weight(((RealmUserExtraProxyInterface) realmObject).realmGet$weight());
        ((RealmUserExtraProxyInterface) standardObject).realmSet$habitus(((RealmUserExtraProxyInterface) realmObject).realmGet$habitus());
        ((RealmUserExtraProxyInterface) standardObject).realmSet$bloodType(((RealmUserExtraProxyInterface) realmObject).realmGet$bloodType());
        ((RealmUserExtraProxyInterface) standardObject).realmSet$smoking(((RealmUserExtraProxyInterface) realmObject).realmGet$smoking());
        ((RealmUserExtraProxyInterface) standardObject).realmSet$drinking(((RealmUserExtraProxyInterface) realmObject).realmGet$drinking());
        ((RealmUserExtraProxyInterface) standardObject).realmSet$country(((RealmUserExtraProxyInterface) realmObject).realmGet$country());
        ((RealmUserExtraProxyInterface) standardObject).realmSet$province(((RealmUserExtraProxyInterface) realmObject).realmGet$province());
        ((RealmUserExtraProxyInterface) standardObject).realmSet$city(((RealmUserExtraProxyInterface) realmObject).realmGet$city());
        ((RealmUserExtraProxyInterface) standardObject).realmSet$job(((RealmUserExtraProxyInterface) realmObject).realmGet$job());
        ((RealmUserExtraProxyInterface) standardObject).realmSet$user_occupation_id(((RealmUserExtraProxyInterface) realmObject).realmGet$user_occupation_id());
        ((RealmUserExtraProxyInterface) standardObject).realmSet$occupation(((RealmUserExtraProxyInterface) realmObject).realmGet$occupation());
        // At the depth limit the list is set to null rather than to an empty list. An empty list
        // appears in the result only when the source list is empty.
        if (currentDepth == maxDepth) {
            ((RealmUserExtraProxyInterface) standardObject).realmSet$companies(null);
        } else {
            RealmList<RealmCompany> managedcompaniesList = ((RealmUserExtraProxyInterface) realmObject).realmGet$companies();
            // A new RealmList is handed to the setter first and filled afterwards with children at
            // currentDepth + 1. This branch runs only when currentDepth is below maxDepth, so
            // nextDepth never exceeds maxDepth, and no child is dropped for depth at this level.
            RealmList<RealmCompany> standardcompaniesList = new RealmList<RealmCompany>();
            ((RealmUserExtraProxyInterface) standardObject).realmSet$companies(standardcompaniesList);
            int nextDepth = currentDepth + 1;
            // size is read once before the loop, and children are added in source order.
            int size = managedcompaniesList.size();
            for (int i = 0; i < size; i++) {
                RealmCompany item = RealmCompanyRealmProxy.createDetachedCopy(managedcompaniesList.b(i), nextDepth, maxDepth, cache);
                standardcompaniesList.a(item);
            }
        }
        // schools follows the same depth rule: null at the limit, otherwise one level deeper.
        if (currentDepth == maxDepth) {
            ((RealmUserExtraProxyInterface) standardObject).realmSet$schools(null);
        } else {
            RealmList<RealmSchool> managedschoolsList = ((RealmUserExtraProxyInterface) realmObject).realmGet$schools();
            RealmList<RealmSchool> standardschoolsList = new RealmList<RealmSchool>();
            ((RealmUserExtraProxyInterface) standardObject).realmSet$schools(standardschoolsList);
            int nextDepth = currentDepth + 1;
            int size = managedschoolsList.size();
            for (int i = 0; i < size; i++) {
                RealmSchool item = RealmSchoolRealmProxy.createDetachedCopy(managedschoolsList.b(i), nextDepth, maxDepth, cache);
                standardschoolsList.a(item);
            }
        }
        // life is detached through the tag proxy with the shared cache.
        if (currentDepth == maxDepth) {
            ((RealmUserExtraProxyInterface) standardObject).realmSet$life(null);
        } else {
            RealmList<RealmTag> managedlifeList = ((RealmUserExtraProxyInterface) realmObject).realmGet$life();
            RealmList<RealmTag> standardlifeList = new RealmList<RealmTag>();
            ((RealmUserExtraProxyInterface) standardObject).realmSet$life(standardlifeList);
            int nextDepth = currentDepth + 1;
            int size = managedlifeList.size();
            for (int i = 0; i < size; i++) {
                RealmTag item = RealmTagRealmProxy.createDetachedCopy(managedlifeList.b(i), nextDepth, maxDepth, cache);
                standardlifeList.a(item);
            }
        }
        // food is detached the same way. A tag also in life maps to the same detached object
        // through the cache.
        if (currentDepth == maxDepth) {
            ((RealmUserExtraProxyInterface) standardObject).realmSet$food(null);
        } else {
            RealmList<RealmTag> managedfoodList = ((RealmUserExtraProxyInterface) realmObject).realmGet$food();
            RealmList<RealmTag> standardfoodList = new RealmList<RealmTag>();
            ((RealmUserExtraProxyInterface) standardObject).realmSet$food(standardfoodList);
            int nextDepth = currentDepth + 1;
            int size = managedfoodList.size();
            for (int i = 0; i < size; i++) {
                RealmTag item = RealmTagRealmProxy.createDetachedCopy(managedfoodList.b(i), nextDepth, maxDepth, cache);
                standardfoodList.a(item);
            }
        }
        // travel follows the same depth rule.
        if (currentDepth == maxDepth) {
            ((RealmUserExtraProxyInterface) standardObject).realmSet$travel(null);
        } else {
            RealmList<RealmTag> managedtravelList = ((RealmUserExtraProxyInterface) realmObject).realmGet$travel();
            RealmList<RealmTag> standardtravelList = new RealmList<RealmTag>();
            ((RealmUserExtraProxyInterface) standardObject).realmSet$travel(standardtravelList);
            int nextDepth = currentDepth + 1;
            int size = managedtravelList.size();
            for (int i = 0; i < size; i++) {
                RealmTag item = RealmTagRealmProxy.createDetachedCopy(managedtravelList.b(i), nextDepth, maxDepth, cache);
                standardtravelList.a(item);
            }
        }
        // sport follows the same depth rule.
        if (currentDepth == maxDepth) {
            ((RealmUserExtraProxyInterface) standardObject).realmSet$sport(null);
        } else {
            RealmList<RealmTag> managedsportList = ((RealmUserExtraProxyInterface) realmObject).realmGet$sport();
            RealmList<RealmTag> standardsportList = new RealmList<RealmTag>();
            ((RealmUserExtraProxyInterface) standardObject).realmSet$sport(standardsportList);
            int nextDepth = currentDepth + 1;
            int size = managedsportList.size();
            for (int i = 0; i < size; i++) {
                RealmTag item = RealmTagRealmProxy.createDetachedCopy(managedsportList.b(i), nextDepth, maxDepth, cache);
                standardsportList.a(item);
            }
        }
        // pets follows the same depth rule.
        if (currentDepth == maxDepth) {
            ((RealmUserExtraProxyInterface) standardObject).realmSet$pets(null);
        } else {
            RealmList<RealmTag> managedpetsList = ((RealmUserExtraProxyInterface) realmObject).realmGet$pets();
            RealmList<RealmTag> standardpetsList = new RealmList<RealmTag>();
            ((RealmUserExtraProxyInterface) standardObject).realmSet$pets(standardpetsList);
            int nextDepth = currentDepth + 1;
            int size = managedpetsList.size();
            for (int i = 0; i < size; i++) {
                RealmTag item = RealmTagRealmProxy.createDetachedCopy(managedpetsList.b(i), nextDepth, maxDepth, cache);
                standardpetsList.a(item);
            }
        }
        // others is detached through the string-tag proxy.
        if (currentDepth == maxDepth) {
            ((RealmUserExtraProxyInterface) standardObject).realmSet$others(null);
        } else {
            RealmList<RealmStringTag> managedothersList = ((RealmUserExtraProxyInterface) realmObject).realmGet$others();
            RealmList<RealmStringTag> standardothersList = new RealmList<RealmStringTag>();
            ((RealmUserExtraProxyInterface) standardObject).realmSet$others(standardothersList);
            int nextDepth = currentDepth + 1;
            int size = managedothersList.size();
            for (int i = 0; i < size; i++) {
                RealmStringTag item = RealmStringTagRealmProxy.createDetachedCopy(managedothersList.b(i), nextDepth, maxDepth, cache);
                standardothersList.a(item);
            }
        }
        ((RealmUserExtraProxyInterface) standardObject).realmSet$common_books_number(((RealmUserExtraProxyInterface) realmObject).realmGet$common_books_number());
        ((RealmUserExtraProxyInterface) standardObject).realmSet$common_movies_number(((RealmUserExtraProxyInterface) realmObject).realmGet$common_movies_number());
        ((RealmUserExtraProxyInterface) standardObject).realmSet$common_songs_number(((RealmUserExtraProxyInterface) realmObject).realmGet$common_songs_number());
        // books, movies, musics and games follow the counters, each with the same depth rule.
        if (currentDepth == maxDepth) {
            ((RealmUserExtraProxyInterface) standardObject).realmSet$books(null);
        } else {
            RealmList<RealmDoubanInfo> managedbooksList = ((RealmUserExtraProxyInterface) realmObject).realmGet$books();
            RealmList<RealmDoubanInfo> standardbooksList = new RealmList<RealmDoubanInfo>();
            ((RealmUserExtraProxyInterface) standardObject).realmSet$books(standardbooksList);
            int nextDepth = currentDepth + 1;
            int size = managedbooksList.size();
            for (int i = 0; i < size; i++) {
                RealmDoubanInfo item = RealmDoubanInfoRealmProxy.createDetachedCopy(managedbooksList.b(i), nextDepth, maxDepth, cache);
                standardbooksList.a(item);
            }
        }
        // movies follows the same depth rule.
        if (currentDepth == maxDepth) {
            ((RealmUserExtraProxyInterface) standardObject).realmSet$movies(null);
        } else {
            RealmList<RealmDoubanInfo> managedmoviesList = ((RealmUserExtraProxyInterface) realmObject).realmGet$movies();
            RealmList<RealmDoubanInfo> standardmoviesList = new RealmList<RealmDoubanInfo>();
            ((RealmUserExtraProxyInterface) standardObject).realmSet$movies(standardmoviesList);
            int nextDepth = currentDepth + 1;
            int size = managedmoviesList.size();
            for (int i = 0; i < size; i++) {
                RealmDoubanInfo item = RealmDoubanInfoRealmProxy.createDetachedCopy(managedmoviesList.b(i), nextDepth, maxDepth, cache);
                standardmoviesList.a(item);
            }
        }
        // musics follows the same depth rule.
        if (currentDepth == maxDepth) {
            ((RealmUserExtraProxyInterface) standardObject).realmSet$musics(null);
        } else {
            RealmList<RealmDoubanInfo> managedmusicsList = ((RealmUserExtraProxyInterface) realmObject).realmGet$musics();
            RealmList<RealmDoubanInfo> standardmusicsList = new RealmList<RealmDoubanInfo>();
            ((RealmUserExtraProxyInterface) standardObject).realmSet$musics(standardmusicsList);
            int nextDepth = currentDepth + 1;
            int size = managedmusicsList.size();
            for (int i = 0; i < size; i++) {
                RealmDoubanInfo item = RealmDoubanInfoRealmProxy.createDetachedCopy(managedmusicsList.b(i), nextDepth, maxDepth, cache);
                standardmusicsList.a(item);
            }
        }
        // games follows the same depth rule and is the last list.
        if (currentDepth == maxDepth) {
            ((RealmUserExtraProxyInterface) standardObject).realmSet$games(null);
        } else {
            RealmList<RealmDoubanInfo> managedgamesList = ((RealmUserExtraProxyInterface) realmObject).realmGet$games();
            RealmList<RealmDoubanInfo> standardgamesList = new RealmList<RealmDoubanInfo>();
            ((RealmUserExtraProxyInterface) standardObject).realmSet$games(standardgamesList);
            int nextDepth = currentDepth + 1;
            int size = managedgamesList.size();
            for (int i = 0; i < size; i++) {
                RealmDoubanInfo item = RealmDoubanInfoRealmProxy.createDetachedCopy(managedgamesList.b(i), nextDepth, maxDepth, cache);
                standardgamesList.a(item);
            }
        }
        ((RealmUserExtraProxyInterface) standardObject).realmSet$havenot_talk(((RealmUserExtraProxyInterface) realmObject).realmGet$havenot_talk());
        ((RealmUserExtraProxyInterface) standardObject).realmSet$first_msg(((RealmUserExtraProxyInterface) realmObject).realmGet$first_msg());
        ((RealmUserExtraProxyInterface) standardObject).realmSet$certification_level(((RealmUserExtraProxyInterface) realmObject).realmGet$certification_level());
        // The returned object is either a new one or the cached one refilled at a shallower depth.
        return standardObject;
    }

    /**
     * Overwrites every field of the managed realmObject from newObject except id, which is the key
     * the row was found by. Each list is cleared first and then rebuilt, so a null source list
     * leaves the managed list empty, unlike copy, which leaves it as created. For example, a row
     * holding three schools, updated from an object whose schools list is null, ends with none.
     * Children are always resolved through copyOrUpdate with update true.
     */
    static RealmUserExtra update(Realm realm, RealmUserExtra realmObject, RealmUserExtra newObject, Map<RealmObject, RealmObjectProxy> cache) {
        ((RealmUserExtraProxyInterface) realmObject).realmSet$height(((RealmUserExtraProxyInterface) newObject).realmGet$height());
        ((RealmUserExtraProxyInterface) realmObject).realmSet$weight(((RealmUserExtraProxyInterface) newObject).realmGet$weight());
        ((RealmUserExtraProxyInterface) realmObject).realmSet$habitus(((RealmUserExtraProxyInterface) newObject).realmGet$habitus());
        ((RealmUserExtraProxyInterface) realmObject).realmSet$bloodType(((RealmUserExtraProxyInterface) newObject).realmGet$bloodType());
        ((RealmUserExtraProxyInterface) realmObject).realmSet$smoking(((RealmUserExtraProxyInterface) newObject).realmGet$smoking());
        ((RealmUserExtraProxyInterface) realmObject).realmSet$drinking(((RealmUserExtraProxyInterface) newObject).realmGet$drinking());
        ((RealmUserExtraProxyInterface) realmObject).realmSet$country(((RealmUserExtraProxyInterface) newObject).realmGet$country());
        ((RealmUserExtraProxyInterface) realmObject).realmSet$province(((RealmUserExtraProxyInterface) newObject).realmGet$province());
        ((RealmUserExtraProxyInterface) realmObject).realmSet$city(((RealmUserExtraProxyInterface) newObject).realmGet$city());
        ((RealmUserExtraProxyInterface) realmObject).realmSet$job(((RealmUserExtraProxyInterface) newObject).realmGet$job());
        ((RealmUserExtraProxyInterface) realmObject).realmSet$user_occupation_id(((RealmUserExtraProxyInterface) newObject).realmGet$user_occupation_id());
        ((RealmUserExtraProxyInterface) realmObject).realmSet$occupation(((RealmUserExtraProxyInterface) newObject).realmGet$occupation());
        // The source list is read before the target list is cleared.
        RealmList<RealmCompany> companiesList = ((RealmUserExtraProxyInterface) newObject).realmGet$companies();
        RealmList<RealmCompany> companiesRealmList = ((RealmUserExtraProxyInterface) realmObject).realmGet$companies();
        // Cleared even when the source list is null, so the managed list always ends up holding
        // only the source elements.
        companiesRealmList.clear();
        if (companiesList != null) {
            for (int i = 0; i < companiesList.size(); i++) {
                RealmCompany companiesItem = (RealmCompany) cache.get(companiesList.b(i));
                if (companiesItem != null) {
                    companiesRealmList.a(companiesItem);
                } else {
                    // update true is hard-coded here, whatever flag the outer call was given.
                    companiesRealmList.a(RealmCompanyRealmProxy.copyOrUpdate(realm, companiesList.b(i), true, cache));
                }
            }
        }
        RealmList<RealmSchool> schoolsList = ((RealmUserExtraProxyInterface) newObject).realmGet$schools();
        RealmList<RealmSchool> schoolsRealmList = ((RealmUserExtraProxyInterface) realmObject).realmGet$schools();
        // schools is cleared and refilled from the source, with cache hits reused.
        schoolsRealmList.clear();
        if (schoolsList != null) {
            for (int i = 0; i < schoolsList.size(); i++) {
                RealmSchool schoolsItem = (RealmSchool) cache.get(schoolsList.b(i));
                if (schoolsItem != null) {
                    schoolsRealmList.a(schoolsItem);
                } else {
                    schoolsRealmList.a(RealmSchoolRealmProxy.copyOrUpdate(realm, schoolsList.b(i), true, cache));
                }
            }
        }
        RealmList<RealmTag> lifeList = ((RealmUserExtraProxyInterface) newObject).realmGet$life();
        RealmList<RealmTag> lifeRealmList = ((RealmUserExtraProxyInterface) realmObject).realmGet$life();
        // life is cleared and refilled through the tag proxy.
        lifeRealmList.clear();
        if (lifeList != null) {
            for (int i = 0; i < lifeList.size(); i++) {
                RealmTag lifeItem = (RealmTag) cache.get(lifeList.b(i));
                if (lifeItem != null) {
                    lifeRealmList.a(lifeItem);
                } else {
                    lifeRealmList.a(RealmTagRealmProxy.copyOrUpdate(realm, lifeList.b(i), true, cache));
                }
            }
        }
        RealmList<RealmTag> foodList = ((RealmUserExtraProxyInterface) newObject).realmGet$food();
        RealmList<RealmTag> foodRealmList = ((RealmUserExtraProxyInterface) realmObject).realmGet$food();
        // food is cleared and refilled through the tag proxy.
        foodRealmList.clear();
        if (foodList != null) {
            for (int i = 0; i < foodList.size(); i++) {
                RealmTag foodItem = (RealmTag) cache.get(foodList.b(i));
                if (foodItem != null) {
                    foodRealmList.a(foodItem);
                } else {
                    foodRealmList.a(RealmTagRealmProxy.copyOrUpdate(realm, foodList.b(i), true, cache));
                }
            }
        }
        RealmList<RealmTag> travelList = ((RealmUserExtraProxyInterface) newObject).realmGet$travel();
        RealmList<RealmTag> travelRealmList = ((RealmUserExtraProxyInterface) realmObject).realmGet$travel();
        // travel is cleared and refilled through the tag proxy.
        travelRealmList.clear();
        if (travelList != null) {
            for (int i = 0; i < travelList.size(); i++) {
                RealmTag travelItem = (RealmTag) cache.get(travelList.b(i));
                if (travelItem != null) {
                    travelRealmList.a(travelItem);
                } else {
                    travelRealmList.a(RealmTagRealmProxy.copyOrUpdate(realm, travelList.b(i), true, cache));
                }
            }
        }
        RealmList<RealmTag> sportList = ((RealmUserExtraProxyInterface) newObject).realmGet$sport();
        RealmList<RealmTag> sportRealmList = ((RealmUserExtraProxyInterface) realmObject).realmGet$sport();
        // sport is cleared and refilled through the tag proxy.
        sportRealmList.clear();
        if (sportList != null) {
            for (int i = 0; i < sportList.size(); i++) {
                RealmTag sportItem = (RealmTag) cache.get(sportList.b(i));
                if (sportItem != null) {
                    sportRealmList.a(sportItem);
                } else {
                    sportRealmList.a(RealmTagRealmProxy.copyOrUpdate(realm, sportList.b(i), true, cache));
                }
            }
        }
        RealmList<RealmTag> petsList = ((RealmUserExtraProxyInterface) newObject).realmGet$pets();
        RealmList<RealmTag> petsRealmList = ((RealmUserExtraProxyInterface) realmObject).realmGet$pets();
        // pets is cleared and refilled through the tag proxy.
        petsRealmList.clear();
        if (petsList != null) {
            for (int i = 0; i < petsList.size(); i++) {
                RealmTag petsItem = (RealmTag) cache.get(petsList.b(i));
                if (petsItem != null) {
                    petsRealmList.a(petsItem);
                } else {
                    petsRealmList.a(RealmTagRealmProxy.copyOrUpdate(realm, petsList.b(i), true, cache));
                }
            }
        }
        RealmList<RealmStringTag> othersList = ((RealmUserExtraProxyInterface) newObject).realmGet$others();
        RealmList<RealmStringTag> othersRealmList = ((RealmUserExtraProxyInterface) realmObject).realmGet$others();
        // others is cleared and refilled through the string-tag proxy.
        othersRealmList.clear();
        if (othersList != null) {
            for (int i = 0; i < othersList.size(); i++) {
                RealmStringTag othersItem = (RealmStringTag) cache.get(othersList.b(i));
                if (othersItem != null) {
                    othersRealmList.a(othersItem);
                } else {
                    othersRealmList.a(RealmStringTagRealmProxy.copyOrUpdate(realm, othersList.b(i), true, cache));
                }
            }
        }
        ((RealmUserExtraProxyInterface) realmObject).realmSet$common_books_number(((RealmUserExtraProxyInterface) newObject).realmGet$common_books_number());
        ((RealmUserExtraProxyInterface) realmObject).realmSet$common_movies_number(((RealmUserExtraProxyInterface) newObject).realmGet$common_movies_number());
        ((RealmUserExtraProxyInterface) realmObject).realmSet$common_songs_number(((RealmUserExtraProxyInterface) newObject).realmGet$common_songs_number());
        RealmList<RealmDoubanInfo> booksList = ((RealmUserExtraProxyInterface) newObject).realmGet$books();
        RealmList<RealmDoubanInfo> booksRealmList = ((RealmUserExtraProxyInterface) realmObject).realmGet$books();
        // books is cleared and then refilled with update true for each element.
        booksRealmList.clear();
        if (booksList != null) {
            for (int i = 0; i < booksList.size(); i++) {
                RealmDoubanInfo booksItem = (RealmDoubanInfo) cache.get(booksList.b(i));
                if (booksItem != null) {
                    booksRealmList.a(booksItem);
                } else {
                    booksRealmList.a(RealmDoubanInfoRealmProxy.copyOrUpdate(realm, booksList.b(i), true, cache));
                }
            }
        }
        RealmList<RealmDoubanInfo> moviesList = ((RealmUserExtraProxyInterface) newObject).realmGet$movies();
        RealmList<RealmDoubanInfo> moviesRealmList = ((RealmUserExtraProxyInterface) realmObject).realmGet$movies();
        // movies is cleared and then refilled.
        moviesRealmList.clear();
        if (moviesList != null) {
            for (int i = 0; i < moviesList.size(); i++) {
                RealmDoubanInfo moviesItem = (RealmDoubanInfo) cache.get(moviesList.b(i));
                if (moviesItem != null) {
                    moviesRealmList.a(moviesItem);
                } else {
                    moviesRealmList.a(RealmDoubanInfoRealmProxy.copyOrUpdate(realm, moviesList.b(i), true, cache));
                }
            }
        }
        RealmList<RealmDoubanInfo> musicsList = ((RealmUserExtraProxyInterface) newObject).realmGet$musics();
        RealmList<RealmDoubanInfo> musicsRealmList = ((RealmUserExtraProxyInterface) realmObject).realmGet$musics();
        // musics is cleared and then refilled.
        musicsRealmList.clear();
        if (musicsList != null) {
            for (int i = 0; i < musicsList.size(); i++) {
                RealmDoubanInfo musicsItem = (RealmDoubanInfo) cache.get(musicsList.b(i));
                if (musicsItem != null) {
                    musicsRealmList.a(musicsItem);
                } else {
                    musicsRealmList.a(RealmDoubanInfoRealmProxy.copyOrUpdate(realm, musicsList.b(i), true, cache));
                }
            }
        }
        RealmList<RealmDoubanInfo> gamesList = ((RealmUserExtraProxyInterface) newObject).realmGet$games();
        RealmList<RealmDoubanInfo> gamesRealmList = ((RealmUserExtraProxyInterface) realmObject).realmGet$games();
        // games is cleared and then refilled. It is the last list.
        gamesRealmList.clear();
        if (gamesList != null) {
            for (int i = 0; i < gamesList.size(); i++) {
                RealmDoubanInfo gamesItem = (RealmDoubanInfo) cache.get(gamesList.b(i));
                if (gamesItem != null) {
                    gamesRealmList.a(gamesItem);
                } else {
                    gamesRealmList.a(RealmDoubanInfoRealmProxy.copyOrUpdate(realm, gamesList.b(i), true, cache));
                }
            }
        }
        ((RealmUserExtraProxyInterface) realmObject).realmSet$havenot_talk(((RealmUserExtraProxyInterface) newObject).realmGet$havenot_talk());
        ((RealmUserExtraProxyInterface) realmObject).realmSet$first_msg(((RealmUserExtraProxyInterface) newObject).realmGet$first_msg());
        ((RealmUserExtraProxyInterface) realmObject).realmSet$certification_level(((RealmUserExtraProxyInterface) newObject).realmGet$certification_level());
        // The same managed object that was passed in is returned, now overwritten.
        return realmObject;
    }

    /**
     * Combines realm.f(), the table name from row.b().k() and the row.c() value with the 17 and 31
     * multipliers. These are the same three values equals compares, so equal proxies hash alike.
     * The long is folded by XOR with its upper half: 5 stays 5, while 4294967297 becomes
     * 4294967296 and then 0 after the int cast.
     */
    @Override
    public int hashCode() {
        String realmName = this.realm.f();
        String tableName = this.row.b().k();
        long rowIndex = this.row.c();

        int result = 17;
        // A null name adds 0 instead of throwing.
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The unsigned shift brings the high 32 bits down so that both halves of the long affect
        // the hash.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Requires the exact same runtime class, so a proxy never equals a plain RealmUserExtra. It
     * then compares realm.f(), the table name and the row.c() value, where a null name matches
     * only another null name.
     */
    @Override
    @SuppressWarnings("RedundantIfStatement")
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is compared instead of using instanceof, so even a subclass instance is not
        // equal.
        if (o == null || getClass() != o.getClass()) return false;

        RealmUserExtraRealmProxy aRealmUserExtra = (RealmUserExtraRealmProxy) o;

        String path = this.realm.f();
        String otherPath = aRealmUserExtra.realm.f();
        // Paths are compared with equals, so two realm instances with equal f() values count as
        // the same.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = this.row.b().k();
        String otherTableName = aRealmUserExtra.row.b().k();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Two different proxy instances on the same row of the same table in the same file are
        // equal.
        if (this.row.c() != aRealmUserExtra.row.c()) return false;

        return true;
    }

}
