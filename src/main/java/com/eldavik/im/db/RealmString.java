package com.eldavik.im.db;

import io.realm.RealmObject;
import io.realm.RealmStringRealmProxyInterface;

/**
 * Wraps a single String so that it can be stored in a Realm list.
 */
public class RealmString extends RealmObject implements RealmStringRealmProxyInterface {
    /**
     * The field is public, so direct access bypasses the proxy on a managed instance.
     */
    public String string;

    public RealmString() {
    }

    public RealmString(String string) {
        this.string = string;
    }

    @Override
    public String realmGet$string() {
        return string;
    }

    @Override
    public void realmSet$string(String string) {
        this.string = string;
    }
}
