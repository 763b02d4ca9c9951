/*
 * Stand-in for Realm's RealmMigrationNeededException (io.realm.exceptions), part of the in-memory
 * object store that replaces Realm here: a store was opened with a newer schema version and its
 * configuration gives neither deleteRealmIfMigrationNeeded nor a migration.
 */
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {

    /**
     * Unlike Realm's exception, which keeps the path apart for getPath(), this stub only appends
     * the path to the message and has no getPath().
     */
    public RealmMigrationNeededException(String canonicalRealmPath, String message) {
        super(message + " (" + canonicalRealmPath + ")");
    }
}
