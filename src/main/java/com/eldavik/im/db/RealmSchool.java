/*
 * Stores one education record as a Realm row built from a School: the school name, the profession,
 * the entrance and graduation years and an education level code. The School constructor copies
 * each value through the setters, which route to the realmSet$ accessors, so it uses the same path
 * as later edits.
 */
package com.eldavik.im.db;

import com.eldavik.im.function.info.school.School;

import io.realm.RealmObject;

public class RealmSchool extends RealmObject {

    public String name; // 学校名称
    public int entrance_year; // 入学时间（年）
    public int graduate_year; // 毕业时间（年）
    public String profession; // 专业名称
    /**
     * Kept as an int code copied from the School; this class gives the values no meaning.
     */
    public int education_background; // 学历

    /**
     * Realm needs a public no-argument constructor so it can create instances itself.
     */
    public RealmSchool() {
    }

    /**
     * The order of the setter calls does not matter, since each writes one independent column. No
     * field is a primary key, so storing two records for the same school keeps both.
     */
    public RealmSchool(School school) {
        setName(school.name);
        setEducation_background(school.education_background);
        setEntrance_year(school.entrance_year);
        setProfession(school.profession);
        setGraduate_year(school.graduate_year);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public int getEntrance_year() {
        return realmGet$entrance_year();
    }

    public void setEntrance_year(int entrance_year) {
        realmSet$entrance_year(entrance_year);
    }

    public int getGraduate_year() {
        return realmGet$graduate_year();
    }

    public void setGraduate_year(int graduate_year) {
        realmSet$graduate_year(graduate_year);
    }

    public String getProfession() {
        return realmGet$profession();
    }

    public void setProfession(String profession) {
        realmSet$profession(profession);
    }

    public int getEducation_background() {
        return realmGet$education_background();
    }

    public void setEducation_background(int education_background) {
        realmSet$education_background(education_background);
    }

    public int realmGet$education_background() {
        return education_background;
    }

    public int realmGet$entrance_year() {
        return entrance_year;
    }

    public int realmGet$graduate_year() {
        return graduate_year;
    }

    public String realmGet$name() {
        return name;
    }

    public String realmGet$profession() {
        return profession;
    }

    public void realmSet$education_background(int education_background) {
        this.education_background = education_background;
    }

    public void realmSet$entrance_year(int entrance_year) {
        this.entrance_year = entrance_year;
    }

    public void realmSet$graduate_year(int graduate_year) {
        this.graduate_year = graduate_year;
    }

    public void realmSet$name(String name) {
        this.name = name;
    }

    public void realmSet$profession(String profession) {
        this.profession = profession;
    }
}
