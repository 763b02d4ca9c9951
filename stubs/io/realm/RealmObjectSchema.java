/*
 * Stand-in for Realm's RealmObjectSchema (io.realm), part of the in-memory object store that
 * replaces Realm here. The stored fields are those of the model class; a migration adds the
 * fields the class has gained (a field the class does not declare cannot be stored and is refused).
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public class RealmObjectSchema {

    private final Class<?> type;
    private final Set<String> added = new HashSet<>();

    RealmObjectSchema(RealmSchema schema, Class<?> type) {
        this.type = type;
    }

    String getClassName() {
        return type.getSimpleName();
    }

    private Field declared(String fieldName) {
        Field field = RealmStore.model(type).byName.get(fieldName);
        if (field == null) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is not declared in " + type.getSimpleName());
        }
        if (!added.add(fieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + type.getSimpleName() + "': " + fieldName);
        }
        return field;
    }

    /**
     * Realm adds a column of any name and type; here only a declared field of matching or boxed
     * type passes, and nothing is stored.
     */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        Field field = declared(fieldName);
        Class<?> declaredType = field.getType();
        boolean same = declaredType == fieldType
                || (declaredType.isPrimitive() && boxed(declaredType) == fieldType)
                || (fieldType.isPrimitive() && boxed(fieldType) == declaredType);
        if (!same) {
            added.remove(fieldName);
            throw new IllegalArgumentException("Field '" + fieldName + "' is declared as "
                    + declaredType.getSimpleName() + ", not " + fieldType.getSimpleName());
        }
        return this;
    }

    /**
     * Unlike Realm, the element class of objectSchema is never compared with the list's.
     */
    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        Field field = declared(fieldName);
        if (!RealmStore.isListField(field) || objectSchema == null) {
            added.remove(fieldName);
            throw new IllegalArgumentException("Field '" + fieldName + "' is not a RealmList of "
                    + (objectSchema == null ? "null" : objectSchema.getClassName()));
        }
        return this;
    }

    private static Class<?> boxed(Class<?> primitive) {
        if (primitive == int.class) return Integer.class;
        if (primitive == long.class) return Long.class;
        if (primitive == boolean.class) return Boolean.class;
        if (primitive == double.class) return Double.class;
        if (primitive == float.class) return Float.class;
        if (primitive == short.class) return Short.class;
        if (primitive == byte.class) return Byte.class;
        return primitive;
    }
}
