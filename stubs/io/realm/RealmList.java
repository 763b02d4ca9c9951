/*
 * Stand-in for Realm's RealmList (io.realm), part of the in-memory object store that replaces
 * Realm here: the list field of a model. Once its owner is stored, an unmanaged object added to
 * it is first copied into the store (replacing by @PrimaryKey), as Realm does.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

public class RealmList<E extends RealmModel> extends ArrayList<E> {

    transient RealmStore store;

    public RealmList() {
    }

    @SafeVarargs
    public RealmList(E... objects) {
        if (objects == null) {
            throw new IllegalArgumentException("The objects argument cannot be null");
        }
        for (E object : objects) {
            super.add(object);
        }
    }

    public boolean isManaged() {
        return store != null;
    }

    public boolean isValid() {
        return true;
    }

    private E managed(E object) {
        if (store == null || object == null) {
            return object;
        }
        RealmObject realmObject = RealmStore.asObject(object);
        if (realmObject.realmStore == store) {
            return object;
        }
        return store.copy(object, true);
    }

    @Override
    public boolean add(E object) {
        return super.add(managed(object));
    }

    @Override
    public void add(int index, E object) {
        super.add(index, managed(object));
    }

    @Override
    public E set(int index, E object) {
        return super.set(index, managed(object));
    }

    @Override
    public boolean addAll(Collection<? extends E> objects) {
        boolean changed = false;
        for (E object : objects) {
            changed |= add(object);
        }
        return changed;
    }
}
