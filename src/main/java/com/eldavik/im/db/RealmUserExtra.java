/*
 * Holds one user's extended profile as a Realm object keyed by id and builds it from server user
 * models. fromUserInfoModel copies scalar values directly. It passes the server's plain lists to
 * setters, which wrap each element in a Realm type (RealmTag, RealmStringTag, RealmCompany,
 * RealmSchool or RealmDoubanInfo) inside a fresh RealmList. The List-taking setters replace the
 * stored list rather than merging, so a second call discards earlier entries. A null input list
 * becomes an empty RealmList.
 */
package com.eldavik.im.db;

import com.eldavik.im.core.component.security.user.model.UserInfoBaseResponseModel;
import com.eldavik.im.core.component.security.user.model.UserInfoResponseModel;
import com.eldavik.im.function.info.company.Company;
import com.eldavik.im.function.info.school.School;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.List;

/**
 * Realm-persisted extra profile data for one user, keyed by id. Every public accessor goes through
 * the realmGet$/realmSet$ methods rather than the fields.
 */
public class RealmUserExtra extends RealmObject {

    /**
     * Realm primary key, so each stored extra has a distinct id. fromUserInfoModel fills it from
     * model.id.
     */
    @PrimaryKey

    private String id;

    /**
     * The life, food, travel, sport and pets lists hold RealmTag wrappers around integer codes.
     * The List<Integer> setters build them through toRealmTagList, so null server data gives an
     * empty list here, not null.
     */
    private RealmList<RealmTag> life;

    private RealmList<RealmTag> food;

    private RealmList<RealmTag> travel;

    private RealmList<RealmTag> sport;

    private RealmList<RealmTag> pets;

    /**
     * Free-text tags, one RealmStringTag per string, filled from the full model's custom list.
     */
    private RealmList<RealmStringTag> others;

    /**
     * Copied from the base model, so it is set even when only a base model is available.
     */
    private double certification_level;
    /**
     * Stores the inverse of the server's have_talk flag, so have_talk true is kept as false here.
     */
    private boolean havenot_talk;
    /**
     * first_msg, job and bloodType have only realmGet$/realmSet$ accessors in this class, with no
     * named getter or setter.
     */
    private boolean first_msg;

    private int job;

    private int bloodType;

    // 兴趣相关
    private RealmList<RealmDoubanInfo> books;

    /**
     * books, musics, movies and games are each rebuilt as RealmDoubanInfo entries by their
     * setters.
     */
    private RealmList<RealmDoubanInfo> musics;

    private RealmList<RealmDoubanInfo> movies;

    private RealmList<RealmDoubanInfo> games;

    /**
     * Counts of shared books, movies and songs, copied as-is from the full model with no check.
     */
    private int common_books_number;
    private int common_movies_number;
    private int common_songs_number;

    /**
     * Body and habit values are stored as the plain ints the server sends, with no range check.
     */
    private int height;
    private int weight;
    private int habitus;
    private int smoking;
    private int drinking;
    /**
     * The location strings are copied as given and stay null when the model has none or when only
     * a base model was used.
     */
    private String country;
    private String province;
    private String city;

    /**
     * Rebuilt by setCompanies. This class exposes no named getter for it, only realmGet$companies.
     */
    private RealmList<RealmCompany> companies;

    private RealmList<RealmSchool> schools;

    /**
     * occupation and user_occupation_id are separate ints, each copied from its own model field.
     */
    private int occupation;
    private int user_occupation_id;

    /**
     * Builds a fresh, unmanaged extra from a server model. Only id, the talk flag and the
     * certification level are copied for a plain base model. A full UserInfoResponseModel also
     * fills the profile, tag, company, school and interest lists. bloodType, job and first_msg
     * are never set here, so they keep their Java defaults of 0 and false.
     */
    public static RealmUserExtra fromUserInfoModel(UserInfoBaseResponseModel model) {
        // Created with new, so the object is not managed by any Realm until it is copied into one.
        RealmUserExtra extra = new RealmUserExtra();
        extra.setId(model.id);
        // Inverts the flag, so a model with have_talk false yields havenot_talk true.
        extra.setHavenot_talk(!model.have_talk);
        extra.setCertificationLevel(model.certification_level);
        // Base models carry no extended profile, so the returned object keeps default values and
        // null lists for everything else.
        if (!(model instanceof UserInfoResponseModel)) {
            return extra;
        }
        // The cast cannot fail after the instanceof check above.
        UserInfoResponseModel infoModel = (UserInfoResponseModel) model;
        extra.setCountry(infoModel.country);
        extra.setProvince(infoModel.province);
        extra.setCity(infoModel.city);
        extra.setHeight(infoModel.height);
        extra.setWeight(infoModel.weight);
        extra.setHabitus(infoModel.habitus);
        extra.setSmoking(infoModel.smoking);
        extra.setDrinking(infoModel.drinking);
        // Companies and schools are converted element by element, and a null server list becomes
        // an empty RealmList.
        extra.setCompanies(infoModel.user_companies);
        extra.setSchools(infoModel.user_schools);
        // Field names differ between the two sides: pets come from pet and others come from
        // custom.
        extra.setLife(infoModel.life);
        extra.setFood(infoModel.food);
        extra.setPets(infoModel.pet);
        extra.setTravel(infoModel.travel);
        extra.setSport(infoModel.sport);
        extra.setOthers(infoModel.custom);
        extra.setUser_occupation_id(infoModel.user_occupation_id);
        extra.setOccupation(infoModel.occupation);
        extra.setCommon_books_number(infoModel.common_books_number);
        extra.setCommon_movies_number(infoModel.common_movies_number);
        extra.setCommon_songs_number(infoModel.common_songs_number);
        // The interest lists map from the douban_ fields, and musics is filled from douban_songs.
        extra.setBooks(infoModel.douban_books);
        extra.setMusics(infoModel.douban_songs);
        extra.setMovies(infoModel.douban_movies);
        extra.setGames(infoModel.douban_games);

        return extra;
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public int getHeight() {
        return realmGet$height();
    }

    public void setHeight(int height) {
        realmSet$height(height);
    }

    public int getWeight() {
        return realmGet$weight();
    }

    public void setWeight(int weight) {
        realmSet$weight(weight);
    }

    public int getHabitus() {
        return realmGet$habitus();
    }

    public void setHabitus(int habitus) {
        realmSet$habitus(habitus);
    }

    public int getSmoking() {
        return realmGet$smoking();
    }

    public void setSmoking(int smoking) {
        realmSet$smoking(smoking);
    }

    public int getDrinking() {
        return realmGet$drinking();
    }

    public void setDrinking(int drinking) {
        realmSet$drinking(drinking);
    }

    public String getCountry() {
        return realmGet$country();
    }

    public void setCountry(String country) {
        realmSet$country(country);
    }

    public String getProvince() {
        return realmGet$province();
    }

    public void setProvince(String province) {
        realmSet$province(province);
    }

    public String getCity() {
        return realmGet$city();
    }

    public void setCity(String city) {
        realmSet$city(city);
    }

    public int getOccupation() {
        return realmGet$occupation();
    }

    public void setOccupation(int occupation) {
        realmSet$occupation(occupation);
    }

    public void setCompanies(List<Company> companies) {
        // The new list is set first and then read back through realmGet$companies, so every add
        // lands in the stored list. A null input leaves it empty rather than null.
        realmSet$companies(new RealmList<>());
        if (companies != null) {
            for (Company company : companies) {
                realmGet$companies().add(new RealmCompany(company));
            }
        }
    }

    /**
     * Returns the stored list itself, or null if no setter has run yet.
     */
    public RealmList<RealmSchool> getSchools() {
        return realmGet$schools();
    }

    public void setSchools(List<School> schools) {
        // Same pattern as setCompanies: a fresh list is set first, then one RealmSchool is added
        // per school, in input order.
        realmSet$schools(new RealmList<>());
        if (schools != null) {
            for (School school : schools) {
                realmGet$schools().add(new RealmSchool(school));
            }
        }
    }

    /**
     * Converts integer codes through toRealmTagList. The RealmList overload further down stores a
     * prebuilt list as-is, and Java picks between the two by the argument's static type.
     */
    public void setLife(List<Integer> life) {
        realmSet$life(toRealmTagList(life));
    }

    public void setFood(List<Integer> food) {
        realmSet$food(toRealmTagList(food));
    }

    public void setTravel(List<Integer> travel) {
        realmSet$travel(toRealmTagList(travel));
    }

    public void setSport(List<Integer> sport) {
        realmSet$sport(toRealmTagList(sport));
    }

    /**
     * May return null on an extra built from a base model, because setPets never ran for it.
     */
    public RealmList<RealmTag> getPets() {
        return realmGet$pets();
    }

    public void setPets(List<Integer> pets) {
        realmSet$pets(toRealmTagList(pets));
    }

    /**
     * Each string becomes one RealmStringTag, and a null list gives an empty one.
     */
    public void setOthers(List<String> others) {
        realmSet$others(toRealmStringTagList(others));
    }

    public void setBooks(List<UserInfoResponseModel.DoubanResponseModel> books) {
        // The list is replaced before filling, so earlier books are dropped even when the new
        // input is null.
        realmSet$books(new RealmList<>());
        if (books != null) {
            for (UserInfoResponseModel.DoubanResponseModel model : books) {
                realmGet$books().add(new RealmDoubanInfo(model));
            }
        }
    }

    public void setMusics(List<UserInfoResponseModel.DoubanResponseModel> musics) {
        // Same replace-then-fill order as setBooks, with one RealmDoubanInfo per entry.
        realmSet$musics(new RealmList<>());
        if (musics != null) {
            for (UserInfoResponseModel.DoubanResponseModel model : musics) {
                realmGet$musics().add(new RealmDoubanInfo(model));
            }
        }
    }

    public void setMovies(List<UserInfoResponseModel.DoubanResponseModel> movies) {
        // Same replace-then-fill order as setBooks, for movies.
        realmSet$movies(new RealmList<>());
        if (movies != null) {
            for (UserInfoResponseModel.DoubanResponseModel model : movies) {
                realmGet$movies().add(new RealmDoubanInfo(model));
            }
        }
    }

    public void setGames(List<UserInfoResponseModel.DoubanResponseModel> games) {
        // Same replace-then-fill order as setBooks, for games.
        realmSet$games(new RealmList<>());
        if (games != null) {
            for (UserInfoResponseModel.DoubanResponseModel model : games) {
                realmGet$games().add(new RealmDoubanInfo(model));
            }
        }
    }

    /**
     * Returns whatever count was stored, which is 0 for an extra built from a base model.
     */
    public int getCommon_books_number() {
        return realmGet$common_books_number();
    }

    public void setCommon_books_number(int common_books_number) {
        realmSet$common_books_number(common_books_number);
    }

    public int getCommon_movies_number() {
        return realmGet$common_movies_number();
    }

    public void setCommon_movies_number(int common_movies_number) {
        realmSet$common_movies_number(common_movies_number);
    }

    public int getCommon_songs_number() {
        return realmGet$common_songs_number();
    }

    public void setCommon_songs_number(int common_songs_number) {
        realmSet$common_songs_number(common_songs_number);
    }

    public int getUser_occupation_id() {
        return realmGet$user_occupation_id();
    }

    public void setUser_occupation_id(int user_occupation_id) {
        realmSet$user_occupation_id(user_occupation_id);
    }

    public RealmList<RealmTag> getLife() {
        return realmGet$life();
    }

    /**
     * Stores the given list directly without copying and accepts null, unlike the List<Integer>
     * overload, which always stores a list.
     */
    public void setLife(RealmList<RealmTag> life) {
        realmSet$life(life);
    }

    public RealmList<RealmTag> getFood() {
        return realmGet$food();
    }

    /**
     * Stores the prebuilt list as-is, so null is kept as null.
     */
    public void setFood(RealmList<RealmTag> food) {
        realmSet$food(food);
    }

    public RealmList<RealmTag> getTravel() {
        return realmGet$travel();
    }

    /**
     * Stores the prebuilt list as-is, with no element conversion.
     */
    public void setTravel(RealmList<RealmTag> travel) {
        realmSet$travel(travel);
    }

    public RealmList<RealmTag> getSport() {
        return realmGet$sport();
    }

    /**
     * Stores the prebuilt list as-is, with no element conversion.
     */
    public void setSport(RealmList<RealmTag> sport) {
        realmSet$sport(sport);
    }

    /**
     * Returns null if setOthers was never called, as on an extra built from a base model.
     */
    public RealmList<RealmStringTag> getOthers() {
        return realmGet$others();
    }

    /**
     * The interest getters return the stored lists directly, so changes to them change this
     * object's lists.
     */
    public RealmList<RealmDoubanInfo> getBooks() {
        return realmGet$books();
    }

    public RealmList<RealmDoubanInfo> getMovies() {
        return realmGet$movies();
    }

    public RealmList<RealmDoubanInfo> getMusics() {
        return realmGet$musics();
    }

    public RealmList<RealmDoubanInfo> getGames() {
        return realmGet$games();
    }

    private RealmList<RealmStringTag> toRealmStringTagList(List<String> tags) {
        // Returns a new list with one RealmStringTag per string, in order. For example, ["a", "b"]
        // gives two entries and null gives none.
        RealmList<RealmStringTag> list = new RealmList<>();
        if (tags != null) {
            for (String i : tags) {
                list.add(new RealmStringTag(i));
            }
        }
        return list;
    }

    private RealmList<RealmTag> toRealmTagList(List<Integer> tags) {
        // Each Integer is unboxed with intValue, so a null element inside the list throws
        // NullPointerException, while a null list gives an empty result. For example, [3, 7]
        // yields RealmTag(3) and RealmTag(7).
        RealmList<RealmTag> list = new RealmList<>();
        if (tags != null) {
            for (Integer i : tags) {
                list.add(new RealmTag(i.intValue()));
            }
        }
        return list;
    }

    /**
     * A true value means the server reported no conversation with this user.
     */
    public boolean getHavenot_talk() {
        return realmGet$havenot_talk();
    }

    public void setHavenot_talk(boolean havenot_talk) {
        realmSet$havenot_talk(havenot_talk);
    }


    @Override
    public String toString() {
        // Only the id is shown, and a null id prints as "userExtra: null".
        return "userExtra: " + realmGet$id();
    }

    /**
     * The level is kept as a double, exactly as the model supplies it.
     */
    public double getCertificationLevel() {
        return realmGet$certification_level();
    }

    public void setCertificationLevel(double certificationLevel) {
        realmSet$certification_level(certificationLevel);
    }

    /**
     * The realmGet$ and realmSet$ methods below read or write the fields
     * directly. The public getters and setters above go through them, so new fields need a
     * matching pair here.
     */
    public int realmGet$bloodType() {
        return bloodType;
    }

    /**
     * The list accessors use the raw RealmList type, so element types are not checked here; the
     * public getters return them typed.
     */
    public RealmList realmGet$books() {
        return books;
    }

    public double realmGet$certification_level() {
        return certification_level;
    }

    public String realmGet$city() {
        return city;
    }

    public int realmGet$common_books_number() {
        return common_books_number;
    }

    public int realmGet$common_movies_number() {
        return common_movies_number;
    }

    public int realmGet$common_songs_number() {
        return common_songs_number;
    }

    /**
     * The list-building setters read the list back through this accessor right after setting it,
     * so it must return the same field the matching realmSet$ wrote.
     */
    public RealmList realmGet$companies() {
        return companies;
    }

    public String realmGet$country() {
        return country;
    }

    public int realmGet$drinking() {
        return drinking;
    }

    /**
     * The only read path for first_msg in this class, and the value is false unless
     * realmSet$first_msg was called.
     */
    public boolean realmGet$first_msg() {
        return first_msg;
    }

    public RealmList realmGet$food() {
        return food;
    }

    public RealmList realmGet$games() {
        return games;
    }

    public int realmGet$habitus() {
        return habitus;
    }

    public boolean realmGet$havenot_talk() {
        return havenot_talk;
    }

    public int realmGet$height() {
        return height;
    }

    public String realmGet$id() {
        return id;
    }

    /**
     * The only read path for job, which fromUserInfoModel leaves at 0.
     */
    public int realmGet$job() {
        return job;
    }

    public RealmList realmGet$life() {
        return life;
    }

    public RealmList realmGet$movies() {
        return movies;
    }

    public RealmList realmGet$musics() {
        return musics;
    }

    public int realmGet$occupation() {
        return occupation;
    }

    public RealmList realmGet$others() {
        return others;
    }

    public RealmList realmGet$pets() {
        return pets;
    }

    public String realmGet$province() {
        return province;
    }

    public RealmList realmGet$schools() {
        return schools;
    }

    public int realmGet$smoking() {
        return smoking;
    }

    public RealmList realmGet$sport() {
        return sport;
    }

    public RealmList realmGet$travel() {
        return travel;
    }

    public int realmGet$user_occupation_id() {
        return user_occupation_id;
    }

    public int realmGet$weight() {
        return weight;
    }

    /**
     * The raw setters assign without conversion or null checks, so passing null here stores null,
     * unlike the public List setters.
     */
    public void realmSet$bloodType(int bloodType) {
        this.bloodType = bloodType;
    }

    public void realmSet$books(RealmList books) {
        this.books = books;
    }

    public void realmSet$certification_level(double certification_level) {
        this.certification_level = certification_level;
    }

    public void realmSet$city(String city) {
        this.city = city;
    }

    public void realmSet$common_books_number(int common_books_number) {
        this.common_books_number = common_books_number;
    }

    public void realmSet$common_movies_number(int common_movies_number) {
        this.common_movies_number = common_movies_number;
    }

    public void realmSet$common_songs_number(int common_songs_number) {
        this.common_songs_number = common_songs_number;
    }

    public void realmSet$companies(RealmList companies) {
        this.companies = companies;
    }

    public void realmSet$country(String country) {
        this.country = country;
    }

    public void realmSet$drinking(int drinking) {
        this.drinking = drinking;
    }

    /**
     * The only write path for first_msg in this class.
     */
    public void realmSet$first_msg(boolean first_msg) {
        this.first_msg = first_msg;
    }

    public void realmSet$food(RealmList food) {
        this.food = food;
    }

    public void realmSet$games(RealmList games) {
        this.games = games;
    }

    public void realmSet$habitus(int habitus) {
        this.habitus = habitus;
    }

    public void realmSet$havenot_talk(boolean havenot_talk) {
        this.havenot_talk = havenot_talk;
    }

    public void realmSet$height(int height) {
        this.height = height;
    }

    public void realmSet$id(String id) {
        this.id = id;
    }

    /**
     * The only write path for job in this class.
     */
    public void realmSet$job(int job) {
        this.job = job;
    }

    /**
     * Takes a raw RealmList, so a list of the wrong element type is not rejected here.
     */
    public void realmSet$life(RealmList life) {
        this.life = life;
    }

    public void realmSet$movies(RealmList movies) {
        this.movies = movies;
    }

    public void realmSet$musics(RealmList musics) {
        this.musics = musics;
    }

    public void realmSet$occupation(int occupation) {
        this.occupation = occupation;
    }

    public void realmSet$others(RealmList others) {
        this.others = others;
    }

    public void realmSet$pets(RealmList pets) {
        this.pets = pets;
    }

    public void realmSet$province(String province) {
        this.province = province;
    }

    /**
     * Takes a raw RealmList and replaces the field, and setSchools relies on this before adding
     * entries.
     */
    public void realmSet$schools(RealmList schools) {
        this.schools = schools;
    }

    public void realmSet$smoking(int smoking) {
        this.smoking = smoking;
    }

    public void realmSet$sport(RealmList sport) {
        this.sport = sport;
    }

    public void realmSet$travel(RealmList travel) {
        this.travel = travel;
    }

    public void realmSet$user_occupation_id(int user_occupation_id) {
        this.user_occupation_id = user_occupation_id;
    }

    /**
     * Writes the field directly. Unlike the other body values, weight has no separate validation
     * anywhere in this class.
     */
    public void realmSet$weight(int weight) {
        this.weight = weight;
    }

}
