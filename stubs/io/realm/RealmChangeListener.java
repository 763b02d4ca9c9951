/*
 * Stand-in for Realm's RealmChangeListener (io.realm), in the no-argument form the app implements;
 * part of the in-memory object store that replaces Realm here. Called on the registering thread's
 * looper after a commit that changed what it listens to.
 */
package io.realm;

public interface RealmChangeListener {
    void onChange();
}
