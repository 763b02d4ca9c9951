/*
 * Stand-in for Realm's RealmMigration (io.realm), part of the in-memory object store that replaces
 * Realm here: called when a store is opened with a newer schema version than it holds.
 */
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
