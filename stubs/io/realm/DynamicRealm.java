/*
 * Stand-in for Realm's DynamicRealm (io.realm), part of the in-memory object store that replaces
 * Realm here: what a migration gets, giving the store's schema.
 */
package io.realm;

public class DynamicRealm {

    private final RealmStore store;

    DynamicRealm(RealmStore store) {
        this.store = store;
    }

    public RealmSchema getSchema() {
        return store.schema;
    }
}
