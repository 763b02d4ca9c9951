/*
 * Stores a company entry, an id with a name and a position, as a Realm row. The Company
 * constructor takes the company's tag_id as the id and reads the name through getName().
 */
package com.eldavik.im.db;

import com.eldavik.im.function.info.company.Company;

import io.realm.RealmObject;

public class RealmCompany extends RealmObject {

    public int id;
    public String name;
    public String position;

    /**
     * Realm needs a public no-argument constructor so it can create instances itself.
     */
    public RealmCompany() {
    }

    public RealmCompany(int id, String name, String position) {
        this.id = id;
        this.name = name;
        this.position = position;
    }

    public RealmCompany(Company company) {
        this(company.tag_id, company.getName(), company.position);
    }

    public int realmGet$id() {
        return id;
    }

    public String realmGet$name() {
        return name;
    }

    public String realmGet$position() {
        return position;
    }

    public void realmSet$id(int id) {
        this.id = id;
    }

    public void realmSet$name(String name) {
        this.name = name;
    }

    public void realmSet$position(String position) {
        this.position = position;
    }
}
