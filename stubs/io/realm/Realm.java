/*
 * Stand-in for Realm (io.realm): an in-memory object store, because Realm's native core does not
 * run on the JVM. Data lives for the process, one store per configuration name. As with Realm, a
 * thread gets the same instance of a store back until it has closed it as often as it opened it;
 * writes happen inside a transaction, and queries read the model fields by name.
 */
package io.realm;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm implements Closeable {

    private static final Object DEFAULT_MODULE = new Object() {
        @Override
        public String toString() {
            return "DefaultRealmModule";
        }
    };

    private static final ThreadLocal<Map<String, Realm>> INSTANCES = new ThreadLocal<Map<String, Realm>>() {
        @Override
        protected Map<String, Realm> initialValue() {
            return new HashMap<>();
        }
    };

    private static volatile RealmConfiguration defaultConfiguration;

    final RealmStore store;
    private final RealmConfiguration configuration;
    private final Map<String, Realm> owner;
    private final Thread thread;
    private int references;
    private boolean closed;

    private Realm(RealmStore store, RealmConfiguration configuration, Map<String, Realm> owner) {
        this.store = store;
        this.configuration = configuration;
        this.owner = owner;
        this.thread = Thread.currentThread();
        this.references = 1;
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = defaultConfiguration;
        if (configuration == null) {
            throw new NullPointerException("No default RealmConfiguration was found. Call setDefaultConfiguration() first");
        }
        return getInstance(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        Map<String, Realm> instances = INSTANCES.get();
        Realm realm = instances.get(configuration.getPath());
        if (realm != null) {
            // Only the schema version and key are compared here. Realm also rejects a second
            // configuration for the same file that differs in its other settings.
            if (realm.configuration != configuration
                    && (realm.configuration.getSchemaVersion() != configuration.getSchemaVersion()
                    || !realm.configuration.sameKey(configuration))) {
                throw new IllegalArgumentException("This thread already has the Realm at " + configuration.getPath()
                        + " open with another schema version or encryption key.");
            }
            realm.references++;
            return realm;
        }
        realm = new Realm(RealmStore.open(configuration), configuration, instances);
        instances.put(configuration.getPath(), realm);
        return realm;
    }

    /**
     * The module of all model classes of the app.
     */
    public static Object getDefaultModule() {
        return DEFAULT_MODULE;
    }

    void checkIfValid() {
        // Only the closed state is checked here. Realm also throws IllegalStateException when an
        // instance is used from a thread other than the one that opened it.
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(this, clazz);
    }

    public boolean isInTransaction() {
        checkIfValid();
        return store.isInTransaction();
    }

    public void beginTransaction() {
        checkIfValid();
        store.beginTransaction();
    }

    public void commitTransaction() {
        checkIfValid();
        store.commitTransaction();
    }

    public void cancelTransaction() {
        checkIfValid();
        store.cancelTransaction();
    }

    /**
     * Stores copies of the objects; a @PrimaryKey value that is already stored is an error.
     */
    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects) {
        checkIfValid();
        List<E> copies = new ArrayList<>();
        if (objects != null) {
            for (E object : objects) {
                copies.add(store.copy(object, false));
            }
        }
        return copies;
    }

    /**
     * Stores a copy of the object (and of the objects it links to); an object whose @PrimaryKey
     * value is already stored is overwritten in place. Returns the stored object.
     */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkIfValid();
        return store.copy(object, true);
    }

    /**
     * Deletes every object of the class (inside a transaction).
     */
    public void delete(Class<? extends RealmModel> clazz) {
        checkIfValid();
        store.deleteAll(clazz);
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Closes this thread's instance once it has been closed as often as it was opened; an open
     * transaction is cancelled then, and the listeners registered on this thread are dropped.
     */
    @Override
    public void close() {
        // The calling thread is not checked here. Realm throws IllegalStateException when an
        // instance is closed from another thread.
        if (closed) {
            return;
        }
        references--;
        if (references > 0) {
            return;
        }
        if (store.isInTransaction()) {
            store.cancelTransaction();
        }
        closed = true;
        if (owner.get(configuration.getPath()) == this) {
            owner.remove(configuration.getPath());
        }
        store.removeListeners(thread);
    }
}
