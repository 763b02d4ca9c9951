/*
 * Part of the in-memory object store that stands in for Realm (io.realm) here, because Realm's
 * native core does not run on the JVM. One store per configuration path, for the life of the
 * process: tables of model objects per class, write transactions (one writer at a time; cancel
 * restores every object and table as it was at begin), copy and update by @PrimaryKey, deletes that
 * also drop links to the deleted object, and change listeners told after each commit that changed
 * what they watch.
 */
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmMigrationNeededException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {

    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, Model> MODELS = new ConcurrentHashMap<>();
    /** Every model class instantiated so far, for schema look-ups by class name. */
    static final Set<Class<?>> KNOWN_CLASSES = Collections.newSetFromMap(new ConcurrentHashMap<Class<?>, Boolean>());

    final String path;
    private RealmConfiguration configuration;
    private long schemaVersion;
    final RealmSchema schema;

    private final Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();
    private final Map<Class<?>, Map<Object, RealmObject>> primaryKeys = new HashMap<>();
    private final ReentrantLock writeLock = new ReentrantLock();
    private volatile long version;

    private IdentityHashMap<RealmObject, Object[]> snapshot;
    private Map<Class<?>, List<RealmObject>> tablesAtBegin;

    private final List<Entry> listeners = new CopyOnWriteArrayList<>();

    private RealmStore(RealmConfiguration configuration) {
        this.path = configuration.getPath();
        this.configuration = configuration;
        this.schemaVersion = configuration.getSchemaVersion();
        this.schema = new RealmSchema(this);
    }

    // ---------------------------------------------------------------- opening

    /**
     * The store of this configuration's path, created empty on first use. Opening it again with a
     * newer schema version empties the store when deleteRealmIfMigrationNeeded is set, or else runs
     * the configuration's migration, or else fails with RealmMigrationNeededException.
     */
    static RealmStore open(RealmConfiguration configuration) {
        RealmStore store;
        synchronized (STORES) {
            store = STORES.get(configuration.getPath());
            if (store == null) {
                store = new RealmStore(configuration);
                STORES.put(configuration.getPath(), store);
                return store;
            }
        }
        store.writeLock.lock();
        try {
            if (!store.configuration.sameKey(configuration)) {
                throw new IllegalArgumentException("Wrong encryption key for the Realm at " + store.path);
            }
            long oldVersion = store.schemaVersion;
            long newVersion = configuration.getSchemaVersion();
            if (newVersion < oldVersion) {
                throw new IllegalArgumentException(String.format(
                        "Provided schema version %d is less than last set version %d.", newVersion, oldVersion));
            }
            // Only a higher version counts; Realm also needs a migration, or deletes the file,
            // when model classes no longer match the stored schema.
            if (newVersion > oldVersion) {
                if (configuration.shouldDeleteRealmIfMigrationNeeded()) {
                    store.clearAll();
                } else if (configuration.getMigration() != null) {
                    store.migrate(configuration.getMigration(), oldVersion, newVersion);
                } else {
                    throw new RealmMigrationNeededException(store.path,
                            "Realm on disk need to migrate from v" + oldVersion + " to v" + newVersion);
                }
                store.schemaVersion = newVersion;
            }
            store.configuration = configuration;
            return store;
        } finally {
            store.writeLock.unlock();
        }
    }

    private void migrate(RealmMigration migration, long oldVersion, long newVersion) {
        synchronized (this) {
            takeSnapshot();
        }
        boolean done = false;
        try {
            migration.migrate(new DynamicRealm(this), oldVersion, newVersion);
            done = true;
        } finally {
            synchronized (this) {
                if (!done) {
                    restoreSnapshot();
                }
                snapshot = null;
                tablesAtBegin = null;
                version++;
            }
        }
    }

    long version() {
        return version;
    }

    // ---------------------------------------------------------------- models

    static final class Model {
        final Class<?> type;
        final Field[] fields;
        final Map<String, Field> byName = new HashMap<>();
        final Field primaryKey;

        Model(Class<?> type) {
            this.type = type;
            List<Field> found = new ArrayList<>();
            Field key = null;
            // Every non-static, non-transient, non-synthetic field is stored, copied and compared,
            // including @Ignore fields, which Realm leaves out.
            for (Class<?> k = type; k != null && k != RealmObject.class && k != Object.class; k = k.getSuperclass()) {
                for (Field field : k.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                            || byName.containsKey(field.getName())) {
                        continue;
                    }
                    field.setAccessible(true);
                    found.add(field);
                    byName.put(field.getName(), field);
                    if (key == null && field.isAnnotationPresent(PrimaryKey.class)) {
                        key = field;
                    }
                }
            }
            fields = found.toArray(new Field[0]);
            primaryKey = key;
        }

        Field field(String name) {
            Field field = byName.get(name);
            if (field == null) {
                throw new IllegalArgumentException("Field '" + name + "' does not exist in '" + type.getSimpleName() + "'");
            }
            return field;
        }
    }

    static Model model(Class<?> type) {
        Model model = MODELS.get(type);
        if (model == null) {
            if (!RealmObject.class.isAssignableFrom(type)) {
                throw new IllegalArgumentException(type.getName() + " is not a RealmObject subclass");
            }
            model = new Model(type);
            MODELS.put(type, model);
            KNOWN_CLASSES.add(type);
        }
        return model;
    }

    static boolean isModelField(Field field) {
        return RealmModel.class.isAssignableFrom(field.getType());
    }

    static boolean isListField(Field field) {
        return RealmList.class.isAssignableFrom(field.getType());
    }

    static Object get(Field field, Object target) {
        try {
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field field, Object target, Object value) {
        try {
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E> E newInstance(Class<E> type) {
        try {
            Constructor<E> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not create an instance of " + type.getName(), e);
        }
    }

    // ---------------------------------------------------------------- reading

    /** The objects of the class, in insertion order (a copy). */
    synchronized List<RealmObject> all(Class<?> type) {
        // Insertion order survives deletes, whereas Realm's unsorted results can reorder, since a
        // delete moves the table's last row into the freed slot.
        model(type);
        List<RealmObject> table = tables.get(type);
        return table == null ? new ArrayList<RealmObject>() : new ArrayList<>(table);
    }

    // ---------------------------------------------------------------- transactions

    boolean isInTransaction() {
        return writeLock.isHeldByCurrentThread();
    }

    void beginTransaction() {
        if (writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + path);
        }
        writeLock.lock();
        synchronized (this) {
            takeSnapshot();
        }
    }

    void commitTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Not in a transaction.");
        }
        Set<RealmObject> changed;
        synchronized (this) {
            changed = changedSinceSnapshot();
            snapshot = null;
            tablesAtBegin = null;
            version++;
        }
        writeLock.unlock();
        notifyListeners(changed);
    }

    void cancelTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Not in a transaction.");
        }
        synchronized (this) {
            restoreSnapshot();
            snapshot = null;
            tablesAtBegin = null;
            version++;
        }
        writeLock.unlock();
    }

    private void requireWrite() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private void takeSnapshot() {
        snapshot = new IdentityHashMap<>();
        tablesAtBegin = new LinkedHashMap<>();
        for (Map.Entry<Class<?>, List<RealmObject>> entry : tables.entrySet()) {
            tablesAtBegin.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            for (RealmObject object : entry.getValue()) {
                snapshot.put(object, state(object, true));
            }
        }
    }

    /**
     * The stored values of the object. With keepLists, a list field is kept as {list, elements}
     * so that it can be put back; otherwise as its elements.
     */
    private static Object[] state(RealmObject object, boolean keepLists) {
        Model model = model(object.getClass());
        Object[] values = new Object[model.fields.length];
        for (int i = 0; i < model.fields.length; i++) {
            Field field = model.fields[i];
            Object value = get(field, object);
            if (value instanceof RealmList) {
                Object[] elements = ((RealmList<?>) value).toArray();
                value = keepLists ? new Object[]{value, elements} : elements;
            }
            values[i] = value;
        }
        return values;
    }

    private static boolean sameState(Object[] before, Object[] now) {
        for (int i = 0; i < before.length; i++) {
            Object a = before[i];
            Object b = now[i];
            if (a instanceof Object[] && b instanceof Object[]) {
                Object[] listBefore = (Object[]) ((Object[]) a)[1];
                if (!sameElements(listBefore, (Object[]) b)) {
                    return false;
                }
            } else if (a instanceof RealmModel || b instanceof RealmModel) {
                if (a != b) {
                    return false;
                }
            } else if (a instanceof byte[] && b instanceof byte[]) {
                if (!Arrays.equals((byte[]) a, (byte[]) b)) {
                    return false;
                }
            } else if (!Objects.equals(a, b)) {
                return false;
            }
        }
        return true;
    }

    private static boolean sameElements(Object[] a, Object[] b) {
        if (a.length != b.length) {
            return false;
        }
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                return false;
            }
        }
        return true;
    }

    private Set<RealmObject> changedSinceSnapshot() {
        Set<RealmObject> changed = Collections.newSetFromMap(new IdentityHashMap<RealmObject, Boolean>());
        for (Map.Entry<RealmObject, Object[]> entry : snapshot.entrySet()) {
            RealmObject object = entry.getKey();
            if (object.realmDeleted || !sameState(entry.getValue(), state(object, false))) {
                changed.add(object);
            }
        }
        for (List<RealmObject> table : tables.values()) {
            for (RealmObject object : table) {
                if (!snapshot.containsKey(object)) {
                    changed.add(object);
                }
            }
        }
        return changed;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void restoreSnapshot() {
        for (List<RealmObject> table : tables.values()) {
            for (RealmObject object : table) {
                if (!snapshot.containsKey(object)) {
                    object.realmDeleted = true;
                }
            }
        }
        for (Map.Entry<RealmObject, Object[]> entry : snapshot.entrySet()) {
            RealmObject object = entry.getKey();
            Model model = model(object.getClass());
            Object[] values = entry.getValue();
            for (int i = 0; i < model.fields.length; i++) {
                Object value = values[i];
                if (value instanceof Object[] && isListField(model.fields[i])) {
                    RealmList list = (RealmList) ((Object[]) value)[0];
                    list.clear();
                    list.addAll(Arrays.asList((Object[]) ((Object[]) value)[1]));
                    value = list;
                }
                set(model.fields[i], object, value);
            }
            object.realmDeleted = false;
            object.realmStore = this;
        }
        tables.clear();
        tables.putAll(tablesAtBegin);
        rebuildPrimaryKeys();
    }

    private void rebuildPrimaryKeys() {
        primaryKeys.clear();
        for (Map.Entry<Class<?>, List<RealmObject>> entry : tables.entrySet()) {
            Model model = model(entry.getKey());
            if (model.primaryKey == null) {
                continue;
            }
            Map<Object, RealmObject> index = new HashMap<>();
            for (RealmObject object : entry.getValue()) {
                index.put(get(model.primaryKey, object), object);
            }
            primaryKeys.put(entry.getKey(), index);
        }
    }

    // ---------------------------------------------------------------- writing

    /**
     * Stores a managed copy of the object (and of the objects it links to). With update, an
     * object whose @PrimaryKey value is already stored is overwritten in place; without, that is
     * an error. Objects of classes without a primary key are always added.
     */
    synchronized <E extends RealmModel> E copy(E object, boolean update) {
        // With update, a class without @PrimaryKey is simply added, where Realm's
        // copyToRealmOrUpdate throws IllegalArgumentException for it.
        requireWrite();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        E copy = copy(object, update, new IdentityHashMap<Object, Object>());
        version++;
        return copy;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private <E extends RealmModel> E copy(E source, boolean update, IdentityHashMap<Object, Object> done) {
        RealmObject from = asObject(source);
        if (from.realmStore == this && !from.realmDeleted) {
            return source;
        }
        if (from.realmDeleted) {
            throw new IllegalStateException("The object has been deleted from Realm and can no longer be copied.");
        }
        Object seen = done.get(from);
        if (seen != null) {
            return (E) seen;
        }
        Model model = model(from.getClass());
        RealmObject target = null;
        Object key = null;
        if (model.primaryKey != null) {
            key = get(model.primaryKey, from);
            Map<Object, RealmObject> index = primaryKeys.get(model.type);
            target = index == null ? null : index.get(key);
            if (target != null && !update) {
                throw new IllegalArgumentException("Primary key value already exists: " + key
                        + " (" + model.type.getSimpleName() + "." + model.primaryKey.getName() + ")");
            }
        }
        boolean inserted = target == null;
        if (inserted) {
            target = (RealmObject) newInstance(model.type);
        }
        done.put(from, target);
        for (Field field : model.fields) {
            Object value = get(field, from);
            if (isListField(field)) {
                RealmList list = inserted ? null : (RealmList) get(field, target);
                if (list == null) {
                    list = new RealmList();
                }
                list.store = this;
                List<Object> copies = new ArrayList<>();
                if (value != null) {
                    for (Object element : (List<?>) value) {
                        copies.add(element == null ? null : copy((RealmModel) element, update, done));
                    }
                }
                list.clear();
                list.addAll(copies);
                value = list;
            } else if (value instanceof RealmModel) {
                value = copy((RealmModel) value, update, done);
            }
            set(field, target, value);
        }
        if (inserted) {
            target.realmStore = this;
            target.realmDeleted = false;
            List<RealmObject> table = tables.get(model.type);
            if (table == null) {
                table = new ArrayList<>();
                tables.put(model.type, table);
            }
            table.add(target);
            if (model.primaryKey != null) {
                Map<Object, RealmObject> index = primaryKeys.get(model.type);
                if (index == null) {
                    index = new HashMap<>();
                    primaryKeys.put(model.type, index);
                }
                index.put(key, target);
            }
        }
        return (E) target;
    }

    static RealmObject asObject(RealmModel model) {
        if (!(model instanceof RealmObject)) {
            throw new IllegalArgumentException("Only RealmObject subclasses can be stored: " + model.getClass().getName());
        }
        return (RealmObject) model;
    }

    /** Deletes the objects and removes every link to them from the other objects. */
    synchronized void delete(List<? extends RealmObject> objects) {
        requireWrite();
        if (objects.isEmpty()) {
            return;
        }
        Set<RealmObject> gone = Collections.newSetFromMap(new IdentityHashMap<RealmObject, Boolean>());
        for (RealmObject object : objects) {
            if (object.realmStore != this || object.realmDeleted) {
                throw new IllegalStateException("Object is not managed by this Realm or has already been deleted.");
            }
            gone.add(object);
        }
        for (RealmObject object : gone) {
            List<RealmObject> table = tables.get(object.getClass());
            for (int i = table.size() - 1; i >= 0; i--) {
                if (table.get(i) == object) {
                    table.remove(i);
                }
            }
            Model model = model(object.getClass());
            if (model.primaryKey != null && primaryKeys.containsKey(model.type)) {
                primaryKeys.get(model.type).remove(get(model.primaryKey, object));
            }
            object.realmDeleted = true;
        }
        unlink(gone);
        version++;
    }

    @SuppressWarnings("rawtypes")
    private void unlink(Set<RealmObject> gone) {
        for (List<RealmObject> table : tables.values()) {
            for (RealmObject object : table) {
                for (Field field : model(object.getClass()).fields) {
                    Object value = get(field, object);
                    if (value instanceof RealmList) {
                        List list = (List) value;
                        for (int i = list.size() - 1; i >= 0; i--) {
                            if (gone.contains(list.get(i))) {
                                list.remove(i);
                            }
                        }
                    } else if (value instanceof RealmObject && gone.contains(value)) {
                        set(field, object, null);
                    }
                }
            }
        }
    }

    synchronized void deleteAll(Class<?> type) {
        requireWrite();
        delete(all(type));
    }

    private synchronized void clearAll() {
        for (List<RealmObject> table : tables.values()) {
            for (RealmObject object : table) {
                object.realmDeleted = true;
            }
        }
        tables.clear();
        primaryKeys.clear();
        version++;
    }

    // ---------------------------------------------------------------- listeners

    static final class Entry {
        final Object target;
        final RealmChangeListener listener;
        final Handler handler;
        final Thread thread;
        Object[] lastResult;

        Entry(Object target, RealmChangeListener listener) {
            Looper looper = Looper.myLooper();
            if (looper == null) {
                throw new IllegalStateException("You can't register a listener from a non-Looper thread or IntentService thread.");
            }
            this.target = target;
            this.listener = listener;
            this.handler = new Handler(looper);
            this.thread = Thread.currentThread();
        }
    }

    void addListener(Object target, RealmChangeListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        for (Entry entry : listeners) {
            if (entry.target == target && entry.listener == listener) {
                return;
            }
        }
        Entry entry = new Entry(target, listener);
        if (target instanceof RealmResults) {
            entry.lastResult = ((RealmResults<?>) target).currentElements();
        }
        listeners.add(entry);
    }

    void removeListener(Object target, RealmChangeListener listener) {
        for (Entry entry : listeners) {
            if (entry.target == target && (listener == null || entry.listener == listener)) {
                listeners.remove(entry);
            }
        }
    }

    /** Drops the listeners registered on this thread (its last Realm instance of the store closed). */
    void removeListeners(Thread thread) {
        for (Entry entry : listeners) {
            if (entry.thread == thread) {
                listeners.remove(entry);
            }
        }
    }

    private void notifyListeners(Set<RealmObject> changed) {
        // A commit that changed no object tells nobody, whereas Realm tells its Realm-level
        // listeners after every commit.
        if (changed.isEmpty()) {
            return;
        }
        for (final Entry entry : listeners) {
            boolean fire;
            if (entry.target instanceof RealmObject) {
                fire = reaches((RealmObject) entry.target, changed);
            } else if (entry.target instanceof RealmResults) {
                Object[] now = ((RealmResults<?>) entry.target).currentElements();
                fire = !sameElements(entry.lastResult, now);
                for (int i = 0; !fire && i < now.length; i++) {
                    fire = reaches((RealmObject) now[i], changed);
                }
                entry.lastResult = now;
            } else {
                fire = true;
            }
            if (fire) {
                entry.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listeners.contains(entry)) {
                            entry.listener.onChange();
                        }
                    }
                });
            }
        }
    }

    /** Async results have loaded: their listeners are told now (on their looper). */
    void notifyLoaded(RealmResults<?> results) {
        for (Entry entry : listeners) {
            if (entry.target == results) {
                entry.lastResult = results.currentElements();
                entry.listener.onChange();
            }
        }
    }

    /** Whether the object, or an object it links to, is among the changed ones. */
    private synchronized boolean reaches(RealmObject start, Set<RealmObject> changed) {
        Set<RealmObject> visited = Collections.newSetFromMap(new IdentityHashMap<RealmObject, Boolean>());
        ArrayDeque<RealmObject> queue = new ArrayDeque<>();
        queue.add(start);
        while (!queue.isEmpty()) {
            RealmObject object = queue.poll();
            if (!visited.add(object)) {
                continue;
            }
            if (changed.contains(object)) {
                return true;
            }
            if (object.realmDeleted) {
                continue;
            }
            for (Field field : model(object.getClass()).fields) {
                Object value = get(field, object);
                if (value instanceof RealmObject) {
                    queue.add((RealmObject) value);
                } else if (value instanceof RealmList) {
                    for (Object element : (List<?>) value) {
                        if (element instanceof RealmObject) {
                            queue.add((RealmObject) element);
                        }
                    }
                }
            }
        }
        return false;
    }
}
