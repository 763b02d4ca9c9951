/*
 * Stand-in for Realm's Case (io.realm), part of the in-memory object store that replaces Realm
 * here: whether string conditions match case-sensitively.
 */
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}
