/*
 * Stand-in for Realm's Sort (io.realm), part of the in-memory object store that replaces Realm
 * here.
 */
package io.realm;

public enum Sort {
    ASCENDING(true),
    DESCENDING(false);

    private final boolean ascending;

    Sort(boolean ascending) {
        this.ascending = ascending;
    }

    public boolean getValue() {
        return ascending;
    }
}
