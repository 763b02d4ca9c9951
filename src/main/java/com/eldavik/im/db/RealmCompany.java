package com.eldavik.im.db;

import com.eldavik.im.function.info.company.Company;

import io.realm.RealmObject;
import io.realm.p;

/**
 * Company entry keyed by tag id. Fields are public but are still read and written by Realm through
 * the realmGet$ and realmSet$ accessors.
 */
public class RealmCompany extends RealmObject implements p {

    public int id;
    public String name;
    public String position;

    public RealmCompany() {
    }

    public RealmCompany(int id, String name, String position) {
        this.id = id;
        this.name = name;
        this.position = position;
    }

    /**
     * Takes the id from company.tag_id and the name from getName(), not from a name field.
     */
    public RealmCompany(Company company) {
        this(company.tag_id, company.getName(), company.position);
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$position() {
        return position;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$position(String position) {
        this.position = position;
    }
}
