/*
 * Stand-in for Realm's RealmResults (io.realm), part of the in-memory object store that replaces
 * Realm here. Results are live: they run their query again whenever the store has changed since
 * they last looked. Results of findAllAsync stay empty until they have loaded on the looper.
 */
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {

    private final RealmQuery<E> query;
    private final Field[][] sortPaths;
    private final Sort[] sortOrders;
    private List<E> elements = new ArrayList<>();
    private long evaluatedAt = -1;
    private boolean loaded;

    RealmResults(RealmQuery<E> query, Field[][] sortPaths, Sort[] sortOrders, boolean loaded) {
        this.query = query;
        this.sortPaths = sortPaths;
        this.sortOrders = sortOrders;
        this.loaded = loaded;
    }

    void loadLater() {
        if (Looper.myLooper() == null) {
            throw new IllegalStateException("Your Realm is opened from a thread without a Looper. Async queries need a Handler to send results of your query");
        }
        new Handler(Looper.myLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!loaded && !query.realm.isClosed()) {
                    load();
                    query.realm.store.notifyLoaded(RealmResults.this);
                }
            }
        });
    }

    private List<E> current() {
        query.realm.checkIfValid();
        if (!loaded) {
            return elements;
        }
        long version = query.realm.store.version();
        if (version != evaluatedAt) {
            List<E> found = query.evaluate();
            if (sortPaths != null) {
                RealmQuery.sort(found, sortPaths, sortOrders);
            }
            elements = found;
            evaluatedAt = version;
        }
        return elements;
    }

    Object[] currentElements() {
        return query.realm.isClosed() ? new Object[0] : current().toArray();
    }

    @Override
    public E get(int location) {
        return current().get(location);
    }

    @Override
    public int size() {
        return current().size();
    }

    public E first() {
        List<E> list = current();
        if (list.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return list.get(0);
    }

    public E last() {
        List<E> list = current();
        if (list.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return list.get(list.size() - 1);
    }

    public boolean isValid() {
        return !query.realm.isClosed();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean load() {
        loaded = true;
        current();
        return true;
    }

    /**
     * Results sorted by the field, as new live results of the same query.
     */
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        query.realm.checkIfValid();
        RealmResults<E> sorted = new RealmResults<>(query, new Field[][]{query.sortPath(fieldName)}, new Sort[]{sortOrder}, loaded);
        return sorted;
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public void deleteAllFromRealm() {
        List<RealmObject> objects = new ArrayList<>();
        for (E element : current()) {
            objects.add((RealmObject) element);
        }
        query.realm.store.delete(objects);
    }

    public void deleteFromRealm(int location) {
        List<RealmObject> objects = new ArrayList<>();
        objects.add((RealmObject) current().get(location));
        query.realm.store.delete(objects);
    }

    /**
     * Tells the listener after each commit that changed which objects match, or one of them.
     */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        query.realm.checkIfValid();
        query.realm.store.addListener(this, listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        query.realm.store.removeListener(this, listener);
    }

    public void removeChangeListeners() {
        query.realm.store.removeListener(this, null);
    }
}
