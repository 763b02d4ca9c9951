/*
 * Stand-in for Realm's RealmObject (io.realm), base of the app's model classes, part of the
 * in-memory object store that replaces Realm here. An object is valid once a store holds it, until
 * it is deleted; objects made with new stay unmanaged (and not valid, as in the Realm the app was
 * written for).
 */
package io.realm;

import java.util.Collections;

/**
 * Managed objects are plain model instances: setters need no transaction, and deleted objects keep
 * reading old values, where Realm throws IllegalStateException.
 */
public abstract class RealmObject implements RealmModel {

    transient RealmStore realmStore;
    transient boolean realmDeleted;

    protected RealmObject() {
        RealmStore.KNOWN_CLASSES.add(getClass());
    }

    public final boolean isValid() {
        return realmStore != null && !realmDeleted;
    }

    /**
     * Deletes the object from its store (inside a transaction); links to it are dropped.
     */
    public final void removeFromRealm() {
        if (!isValid()) {
            throw new IllegalStateException(realmStore == null
                    ? "This object is not managed by Realm (created outside of Realm)."
                    : "This object has been deleted from Realm and can no longer be used.");
        }
        realmStore.delete(Collections.singletonList(this));
    }

    /**
     * Tells the listener after each commit that changed this object or an object it links to.
     */
    public final void addChangeListener(RealmChangeListener listener) {
        if (realmStore == null) {
            throw new IllegalArgumentException("Cannot add change listener from this unmanaged RealmObject (created outside of Realm)");
        }
        realmStore.addListener(this, listener);
    }

    public final void removeChangeListeners() {
        if (realmStore != null) {
            realmStore.removeListener(this, null);
        }
    }
}
