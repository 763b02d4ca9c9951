/*
 * Stand-in for Realm's RealmQuery (io.realm), part of the in-memory object store that replaces
 * Realm here. Conditions name model fields (a dotted name follows links and lists, matching when
 * any linked value matches) and are read by reflection; they are joined with AND, and or() joins
 * the next one with OR (AND binds tighter). Unknown fields and values of the wrong type fail as in
 * Realm.
 */
package io.realm;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class RealmQuery<E extends RealmModel> {

    private interface ValueTest {
        boolean test(Object value);
    }

    private static final class Condition {
        final Field[] path;
        final ValueTest test;

        Condition(Field[] path, ValueTest test) {
            this.path = path;
            this.test = test;
        }

        boolean test(Object object) {
            List<Object> found = new ArrayList<>();
            values(object, path, 0, found);
            for (Object value : found) {
                if (test.test(value)) {
                    return true;
                }
            }
            return false;
        }
    }

    final Realm realm;
    private final Class<E> clazz;
    /** OR of branches, each an AND of conditions. */
    private final List<List<Condition>> branches = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        RealmStore.model(clazz);
        branches.add(new ArrayList<Condition>());
    }

    // ---------------------------------------------------------------- fields

    private static Class<?> elementType(Field field) {
        Type type = field.getGenericType();
        if (type instanceof ParameterizedType) {
            Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (argument instanceof Class) {
                return (Class<?>) argument;
            }
        }
        throw new IllegalArgumentException("Cannot tell the element type of list field '" + field.getName() + "'");
    }

    /** The fields along a dotted field name, checked against the model classes. */
    private Field[] path(String fieldName) {
        if (fieldName == null || fieldName.isEmpty()) {
            throw new IllegalArgumentException("Non-empty field name required.");
        }
        String[] names = fieldName.split("\\.");
        Field[] fields = new Field[names.length];
        Class<?> type = clazz;
        for (int i = 0; i < names.length; i++) {
            Field field = RealmStore.model(type).field(names[i]);
            fields[i] = field;
            if (i < names.length - 1) {
                if (RealmStore.isListField(field)) {
                    type = elementType(field);
                } else if (RealmStore.isModelField(field)) {
                    type = field.getType();
                } else {
                    throw new IllegalArgumentException("Invalid query: '" + names[i] + "' in '" + fieldName + "' is not a link");
                }
            }
        }
        return fields;
    }

    private static void values(Object object, Field[] path, int index, List<Object> out) {
        Object value = RealmStore.get(path[index], object);
        if (index == path.length - 1) {
            out.add(value);
            return;
        }
        if (value instanceof RealmList) {
            for (Object element : (List<?>) value) {
                if (element != null) {
                    values(element, path, index + 1, out);
                }
            }
        } else if (value != null) {
            values(value, path, index + 1, out);
        } else {
            out.add(null);
        }
    }

    private static boolean isIntegral(Class<?> type) {
        return type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class;
    }

    private static boolean isNumeric(Class<?> type) {
        return isIntegral(type) || type == float.class || type == Float.class || type == double.class || type == Double.class;
    }

    /**
     * Any numeric field passes a number test, so an Integer equalTo accepts a float field, where
     * Realm requires an integer field.
     */
    private static Field checkType(Field[] path, String fieldName, boolean string) {
        Field leaf = path[path.length - 1];
        boolean ok = string ? leaf.getType() == String.class : isNumeric(leaf.getType());
        if (!ok) {
            throw new IllegalArgumentException("Field '" + fieldName + "': type mismatch. Was "
                    + leaf.getType().getSimpleName() + ", expected " + (string ? "String" : "a number") + ".");
        }
        return leaf;
    }

    private static int compareNumbers(Number x, Number y) {
        if (x instanceof Float || x instanceof Double || y instanceof Float || y instanceof Double) {
            return Double.compare(x.doubleValue(), y.doubleValue());
        }
        return Long.compare(x.longValue(), y.longValue());
    }

    private RealmQuery<E> add(Field[] path, ValueTest test) {
        branches.get(branches.size() - 1).add(new Condition(path, test));
        return this;
    }

    private RealmQuery<E> number(String fieldName, final Number value) {
        Field[] path = path(fieldName);
        checkType(path, fieldName, false);
        return add(path, new ValueTest() {
            @Override
            public boolean test(Object fieldValue) {
                if (value == null || fieldValue == null) {
                    return value == null && fieldValue == null;
                }
                return compareNumbers((Number) fieldValue, value) == 0;
            }
        });
    }

    // ---------------------------------------------------------------- conditions

    public RealmQuery<E> equalTo(String fieldName, String value) {
        Field[] path = path(fieldName);
        checkType(path, fieldName, true);
        final String wanted = value;
        return add(path, new ValueTest() {
            @Override
            public boolean test(Object fieldValue) {
                return wanted == null ? fieldValue == null : wanted.equals(fieldValue);
            }
        });
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return number(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return number(fieldName, value);
    }

    public RealmQuery<E> contains(String fieldName, String value, final Case casing) {
        Field[] path = path(fieldName);
        checkType(path, fieldName, true);
        if (value == null) {
            throw new IllegalArgumentException("Non-null value required for '" + fieldName + "'");
        }
        final String wanted = casing == Case.INSENSITIVE ? value.toLowerCase(Locale.ROOT) : value;
        return add(path, new ValueTest() {
            @Override
            public boolean test(Object fieldValue) {
                if (fieldValue == null) {
                    return false;
                }
                String text = (String) fieldValue;
                return (casing == Case.INSENSITIVE ? text.toLowerCase(Locale.ROOT) : text).contains(wanted);
            }
        });
    }

    public RealmQuery<E> or() {
        if (branches.get(branches.size() - 1).isEmpty()) {
            throw new UnsupportedOperationException("Missing left-hand side of OR");
        }
        branches.add(new ArrayList<Condition>());
        return this;
    }

    // ---------------------------------------------------------------- results

    private boolean matches(Object object) {
        for (List<Condition> branch : branches) {
            boolean all = true;
            for (Condition condition : branch) {
                if (!condition.test(object)) {
                    all = false;
                    break;
                }
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    /** The stored objects that match, in insertion order. */
    @SuppressWarnings("unchecked")
    List<E> evaluate() {
        if (branches.get(branches.size() - 1).isEmpty() && branches.size() > 1) {
            throw new UnsupportedOperationException("Missing right-hand side of OR");
        }
        List<E> result = new ArrayList<>();
        for (RealmObject object : realm.store.all(clazz)) {
            if (matches(object)) {
                result.add((E) object);
            }
        }
        return result;
    }

    static <T> void sort(List<T> list, final Field[] path, final Sort order) {
        Collections.sort(list, new Comparator<T>() {
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public int compare(T a, T b) {
                List<Object> av = new ArrayList<>();
                List<Object> bv = new ArrayList<>();
                values(a, path, 0, av);
                values(b, path, 0, bv);
                Object x = av.get(0);
                Object y = bv.get(0);
                int c;
                if (x == null || y == null) {
                    c = x == null ? (y == null ? 0 : -1) : 1;
                } else if (x instanceof Number && y instanceof Number) {
                    c = compareNumbers((Number) x, (Number) y);
                } else {
                    c = ((Comparable) x).compareTo(y);
                }
                return order == Sort.DESCENDING ? -c : c;
            }
        });
    }

    public RealmResults<E> findAll() {
        realm.checkIfValid();
        return new RealmResults<>(this, null, null, true);
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        realm.checkIfValid();
        Field[] path = path(fieldName);
        for (Field field : path) {
            if (RealmStore.isListField(field)) {
                throw new IllegalArgumentException("Sorting by a list field is not supported: " + fieldName);
            }
        }
        if (RealmStore.isModelField(path[path.length - 1])) {
            throw new IllegalArgumentException("Sorting by a link is not supported: " + fieldName);
        }
        return new RealmResults<>(this, path, sortOrder, true);
    }

    /**
     * Results that load on the next turn of this thread's looper; their listeners are told then.
     */
    public RealmResults<E> findAllAsync() {
        realm.checkIfValid();
        RealmResults<E> results = new RealmResults<>(this, null, null, false);
        results.loadLater();
        return results;
    }

    public E findFirst() {
        realm.checkIfValid();
        List<E> result = evaluate();
        return result.isEmpty() ? null : result.get(0);
    }

    public long count() {
        realm.checkIfValid();
        return evaluate().size();
    }

    /**
     * The largest value of the numeric field among the matches, or null when nothing matches.
     */
    public Number max(String fieldName) {
        realm.checkIfValid();
        Field[] path = path(fieldName);
        checkType(path, fieldName, false);
        // The largest value keeps the field's boxed type, so an int field gives an Integer, where
        // Realm gives a Long for integer fields.
        Number max = null;
        for (E object : evaluate()) {
            List<Object> found = new ArrayList<>();
            values(object, path, 0, found);
            for (Object value : found) {
                if (value != null && (max == null || compareNumbers((Number) value, max) > 0)) {
                    max = (Number) value;
                }
            }
        }
        return max;
    }
}
