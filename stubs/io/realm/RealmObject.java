/*
 * Stand-in for Realm's RealmObject (io.realm), base of the app's model classes, part of the
 * in-memory object store that replaces Realm here. An object is managed (valid) once a store
 * holds it, until it is deleted; objects made with new stay unmanaged.
 */
package io.realm;

public abstract class RealmObject implements RealmModel {

    transient RealmStore realmStore;
    transient boolean realmDeleted;

    protected RealmObject() {
        RealmStore.KNOWN_CLASSES.add(getClass());
    }

    public final boolean isManaged() {
        return realmStore != null;
    }

    /**
     * True while a store holds the object; false for unmanaged and deleted objects.
     */
    public final boolean isValid() {
        return realmStore != null && !realmDeleted;
    }

    public final boolean isLoaded() {
        return true;
    }

    public final boolean load() {
        return true;
    }

    private void checkManaged() {
        if (!isValid()) {
            throw new IllegalStateException(realmStore == null
                    ? "This object is not managed by Realm (created outside of Realm)."
                    : "This object has been deleted from Realm and can no longer be used.");
        }
    }

    public final void deleteFromRealm() {
        checkManaged();
        realmStore.delete(java.util.Collections.singletonList(this));
    }

    public final void removeFromRealm() {
        deleteFromRealm();
    }

    /**
     * Tells the listener after each commit that changed this object or an object it links to.
     */
    public final <E extends RealmModel> void addChangeListener(RealmChangeListener<E> listener) {
        if (realmStore == null) {
            throw new IllegalArgumentException("Cannot add change listener from this unmanaged RealmObject (created outside of Realm)");
        }
        realmStore.addListener(this, listener);
    }

    public final <E extends RealmModel> void removeChangeListener(RealmChangeListener<E> listener) {
        if (realmStore != null) {
            realmStore.removeListener(this, listener);
        }
    }

    public final void removeChangeListeners() {
        if (realmStore != null) {
            realmStore.removeListener(this, null);
        }
    }
}
