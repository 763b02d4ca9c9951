/*
 * Stand-in for Realm's RealmList (io.realm), part of the in-memory object store that replaces
 * Realm here: the list field of a model. Once its owner is stored, an unmanaged object added to
 * it is first copied into the store (replacing by @PrimaryKey), as Realm does.
 */
package io.realm;

import java.util.ArrayList;

/**
 * addAll and set skip managed(), unlike Realm's managed list, which copies unmanaged objects in.
 */
public class RealmList<E extends RealmModel> extends ArrayList<E> {

    transient RealmStore store;

    public RealmList() {
    }

    private E managed(E object) {
        if (store == null || object == null) {
            return object;
        }
        if (RealmStore.asObject(object).realmStore == store) {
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
}
