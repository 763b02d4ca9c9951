/*
 * Stand-in for Realm's Sort (io.realm), part of the in-memory object store that replaces Realm
 * here.
 */
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
