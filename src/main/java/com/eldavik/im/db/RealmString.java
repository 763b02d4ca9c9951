/*
 * Wraps one public string in a Realm object; the no-argument constructor leaves it null.
 */
package com.eldavik.im.db;

import io.realm.RealmObject;

public class RealmString extends RealmObject {
    public String string;

    public RealmString() {
    }

    public RealmString(String string) {
        this.string = string;
    }

    public String realmGet$string() {
        return string;
    }

    public void realmSet$string(String string) {
        this.string = string;
    }
}
