/*
 * Stand-in for Realm's RealmSchema (io.realm), part of the in-memory object store that replaces
 * Realm here: the object schemas of the model classes, found by class name.
 */
package io.realm;

import java.util.HashMap;
import java.util.Map;

public class RealmSchema {

    private final RealmStore store;
    private final Map<String, RealmObjectSchema> schemas = new HashMap<>();

    RealmSchema(RealmStore store) {
        this.store = store;
    }

    /**
     * The schema of the model class of that simple name, or null when there is no such class.
     */
    public synchronized RealmObjectSchema get(String className) {
        RealmObjectSchema schema = schemas.get(className);
        if (schema != null) {
            return schema;
        }
        Class<?> type = findClass(className);
        if (type == null) {
            return null;
        }
        schema = new RealmObjectSchema(this, type);
        schemas.put(className, schema);
        return schema;
    }

    /** Model classes are looked for among the known ones and in the packages they are in. */
    private static Class<?> findClass(String className) {
        // Realm knows every schema class; here one is found only among constructed or modelled
        // classes or in their packages, else get gives null.
        for (Class<?> known : RealmStore.KNOWN_CLASSES) {
            if (known.getSimpleName().equals(className)) {
                return known;
            }
        }
        for (Class<?> known : RealmStore.KNOWN_CLASSES) {
            Package pkg = known.getPackage();
            String name = (pkg == null ? "" : pkg.getName() + ".") + className;
            try {
                Class<?> type = Class.forName(name, false, known.getClassLoader());
                if (RealmObject.class.isAssignableFrom(type)) {
                    RealmStore.KNOWN_CLASSES.add(type);
                    return type;
                }
            } catch (ClassNotFoundException ignored) {
                // not in this package
            }
        }
        return null;
    }
}
