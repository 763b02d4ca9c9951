/*
 * Stand-in for Realm's RealmResults (io.realm), part of the in-memory object store that replaces
 * Realm here. Results are live: they run their query again whenever the store has changed since
 * they last looked. Results of findAllAsync stay empty until they have loaded on the looper.
 * As in the Realm the app was written for, clear() deletes the matching objects from the store.
 */
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * remove(int) falls to AbstractList and throws UnsupportedOperationException, where Realm's
 * RealmResults deletes that object.
 */
public class RealmResults<E extends RealmModel> extends AbstractList<E> {

    private final RealmQuery<E> query;
    private final Field[] sortPath;
    private final Sort sortOrder;
    private List<E> elements = new ArrayList<>();
    private long evaluatedAt = -1;
    private boolean loaded;

    RealmResults(RealmQuery<E> query, Field[] sortPath, Sort sortOrder, boolean loaded) {
        this.query = query;
        this.sortPath = sortPath;
        this.sortOrder = sortOrder;
        this.loaded = loaded;
    }

    void loadLater() {
        if (Looper.myLooper() == null) {
            throw new IllegalStateException("Async queries need a thread with a Looper to deliver their results.");
        }
        new Handler(Looper.myLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!loaded && !query.realm.isClosed()) {
                    loaded = true;
                    query.realm.store.notifyLoaded(RealmResults.this);
                }
            }
        });
    }

    /**
     * Another thread's commit shows at the next read, where Realm's results see it only after
     * their Realm refreshes.
     */
    private List<E> current() {
        query.realm.checkIfValid();
        if (!loaded) {
            return elements;
        }
        long version = query.realm.store.version();
        if (version != evaluatedAt) {
            List<E> found = query.evaluate();
            if (sortPath != null) {
                RealmQuery.sort(found, sortPath, sortOrder);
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

    /**
     * Deletes every matching object from the store (inside a transaction).
     */
    @Override
    public void clear() {
        List<RealmObject> objects = new ArrayList<>();
        for (E element : current()) {
            objects.add((RealmObject) element);
        }
        query.realm.store.delete(objects);
    }

    /**
     * Tells the listener after each commit that changed which objects match, or one of them, and
     * (for findAllAsync) once the results have loaded.
     */
    public void addChangeListener(RealmChangeListener listener) {
        query.realm.checkIfValid();
        query.realm.store.addListener(this, listener);
    }
}
