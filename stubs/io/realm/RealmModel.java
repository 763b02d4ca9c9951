/*
 * Stand-in for Realm's RealmModel (io.realm), part of the in-memory object store that replaces
 * Realm here (Realm's native core does not run on the JVM): the mark of a storable model class.
 */
package io.realm;

public interface RealmModel {
}
