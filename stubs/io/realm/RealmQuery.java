/*
 * Stand-in for Realm's RealmQuery (io.realm), part of the in-memory object store that replaces
 * Realm here. Conditions name model fields (a dotted name follows links and lists, matching when
 * any linked value matches) and are read by reflection; they are joined with AND, or() joins the
 * next one with OR (AND binds tighter), groups nest. Unknown fields and values of the wrong type
 * fail as in Realm.
 */
package io.realm;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RealmQuery<E extends RealmModel> {

    interface Condition {
        boolean test(Object object);
    }

    /** OR of branches, each an AND of conditions. */
    private static final class Group implements Condition {
        final List<List<Condition>> branches = new ArrayList<>();

        Group() {
            branches.add(new ArrayList<Condition>());
        }

        List<Condition> current() {
            return branches.get(branches.size() - 1);
        }

        @Override
        public boolean test(Object object) {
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
    }

    private interface ValueTest {
        boolean test(Object value);
    }

    final Realm realm;
    final Class<E> clazz;
    private final Group root = new Group();
    private final ArrayDeque<Group> open = new ArrayDeque<>();
    private boolean negateNext;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        RealmStore.model(clazz);
        open.push(root);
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

    private static String typeName(Class<?> type) {
        return type.getSimpleName();
    }

    private static boolean isIntegral(Class<?> type) {
        return type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class;
    }

    private static boolean isNumeric(Class<?> type) {
        return isIntegral(type) || type == float.class || type == Float.class || type == double.class || type == Double.class;
    }

    private static boolean isBoolean(Class<?> type) {
        return type == boolean.class || type == Boolean.class;
    }

    private void checkType(Field leaf, String fieldName, boolean ok, String expected) {
        if (!ok) {
            throw new IllegalArgumentException("Field '" + fieldName + "': type mismatch. Was "
                    + typeName(leaf.getType()) + ", expected " + expected + ".");
        }
    }

    private RealmQuery<E> add(String fieldName, final ValueTest test) {
        final Field[] path = path(fieldName);
        final boolean negate = negateNext;
        negateNext = false;
        open.peek().current().add(new Condition() {
            @Override
            public boolean test(Object object) {
                List<Object> found = new ArrayList<>();
                values(object, path, 0, found);
                boolean any = false;
                for (Object value : found) {
                    if (test.test(value)) {
                        any = true;
                        break;
                    }
                }
                return negate != any;
            }
        });
        return this;
    }

    private Field leaf(String fieldName) {
        Field[] path = path(fieldName);
        return path[path.length - 1];
    }

    private static int compareNumbers(Object a, Object b) {
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        Number x = (Number) a;
        Number y = (Number) b;
        if ((x instanceof Float || x instanceof Double) || (y instanceof Float || y instanceof Double)) {
            return Double.compare(x.doubleValue(), y.doubleValue());
        }
        return Long.compare(x.longValue(), y.longValue());
    }

    private RealmQuery<E> number(String fieldName, final Object value, final int wantMin, final int wantMax, boolean equality) {
        Field leaf = leaf(fieldName);
        if (value instanceof Date) {
            checkType(leaf, fieldName, leaf.getType() == Date.class, "Date");
        } else {
            checkType(leaf, fieldName, isNumeric(leaf.getType()), "a number");
        }
        if (value == null) {
            if (!equality) {
                throw new IllegalArgumentException("Non-null value required for comparing '" + fieldName + "'");
            }
            return isNull(fieldName);
        }
        return add(fieldName, new ValueTest() {
            @Override
            public boolean test(Object fieldValue) {
                if (fieldValue == null) {
                    return false;
                }
                int c = compareNumbers(fieldValue, value);
                return c >= wantMin && c <= wantMax;
            }
        });
    }

    private static boolean stringMatch(String fieldValue, String value, Case casing, int mode) {
        if (fieldValue == null || value == null) {
            return mode == 0 && fieldValue == null && value == null;
        }
        if (casing == Case.INSENSITIVE) {
            fieldValue = fieldValue.toLowerCase(Locale.ROOT);
            value = value.toLowerCase(Locale.ROOT);
        }
        switch (mode) {
            case 0:
                return fieldValue.equals(value);
            case 1:
                return fieldValue.contains(value);
            case 2:
                return fieldValue.startsWith(value);
            default:
                return fieldValue.endsWith(value);
        }
    }

    private RealmQuery<E> string(String fieldName, final String value, final Case casing, final int mode) {
        Field leaf = leaf(fieldName);
        checkType(leaf, fieldName, leaf.getType() == String.class, "String");
        if (mode != 0 && value == null) {
            throw new IllegalArgumentException("Non-null value required for '" + fieldName + "'");
        }
        return add(fieldName, new ValueTest() {
            @Override
            public boolean test(Object fieldValue) {
                return stringMatch((String) fieldValue, value, casing, mode);
            }
        });
    }

    // ---------------------------------------------------------------- conditions

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return string(fieldName, value, Case.SENSITIVE, 0);
    }

    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        return string(fieldName, value, casing, 0);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return number(fieldName, value, 0, 0, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return number(fieldName, value, 0, 0, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        Field leaf = leaf(fieldName);
        checkType(leaf, fieldName, isBoolean(leaf.getType()), "Boolean");
        if (value == null) {
            return isNull(fieldName);
        }
        final Boolean wanted = value;
        return add(fieldName, new ValueTest() {
            @Override
            public boolean test(Object fieldValue) {
                return wanted.equals(fieldValue);
            }
        });
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        not();
        return equalTo(fieldName, value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        not();
        return equalTo(fieldName, value);
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        return in(fieldName, values, Case.SENSITIVE);
    }

    public RealmQuery<E> in(String fieldName, String[] values, Case casing) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        }
        beginGroup().equalTo(fieldName, values[0], casing);
        for (int i = 1; i < values.length; i++) {
            or().equalTo(fieldName, values[i], casing);
        }
        return endGroup();
    }

    public RealmQuery<E> in(String fieldName, Integer[] values) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        }
        beginGroup().equalTo(fieldName, values[0]);
        for (int i = 1; i < values.length; i++) {
            or().equalTo(fieldName, values[i]);
        }
        return endGroup();
    }

    public RealmQuery<E> in(String fieldName, Long[] values) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        }
        beginGroup().equalTo(fieldName, values[0]);
        for (int i = 1; i < values.length; i++) {
            or().equalTo(fieldName, values[i]);
        }
        return endGroup();
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return string(fieldName, value, Case.SENSITIVE, 1);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        return string(fieldName, value, casing, 1);
    }

    public RealmQuery<E> beginsWith(String fieldName, String value) {
        return string(fieldName, value, Case.SENSITIVE, 2);
    }

    public RealmQuery<E> beginsWith(String fieldName, String value, Case casing) {
        return string(fieldName, value, casing, 2);
    }

    public RealmQuery<E> endsWith(String fieldName, String value) {
        return string(fieldName, value, Case.SENSITIVE, 3);
    }

    public RealmQuery<E> endsWith(String fieldName, String value, Case casing) {
        return string(fieldName, value, casing, 3);
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        return number(fieldName, value, 1, 1, false);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, long value) {
        return number(fieldName, value, 0, 1, false);
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        return number(fieldName, value, -1, -1, false);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, long value) {
        return number(fieldName, value, -1, 0, false);
    }

    public RealmQuery<E> between(String fieldName, long from, long to) {
        return beginGroup().greaterThanOrEqualTo(fieldName, from).lessThanOrEqualTo(fieldName, to).endGroup();
    }

    public RealmQuery<E> isNull(String fieldName) {
        Field leaf = leaf(fieldName);
        if (leaf.getType().isPrimitive()) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is not nullable.");
        }
        return add(fieldName, new ValueTest() {
            @Override
            public boolean test(Object fieldValue) {
                return fieldValue == null;
            }
        });
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        not();
        return isNull(fieldName);
    }

    public RealmQuery<E> isEmpty(String fieldName) {
        Field leaf = leaf(fieldName);
        checkType(leaf, fieldName, leaf.getType() == String.class || leaf.getType() == byte[].class
                || RealmStore.isListField(leaf), "String, byte[] or RealmList");
        return add(fieldName, new ValueTest() {
            @Override
            public boolean test(Object fieldValue) {
                if (fieldValue instanceof String) {
                    return ((String) fieldValue).isEmpty();
                }
                if (fieldValue instanceof byte[]) {
                    return ((byte[]) fieldValue).length == 0;
                }
                return fieldValue instanceof List && ((List<?>) fieldValue).isEmpty();
            }
        });
    }

    public RealmQuery<E> isNotEmpty(String fieldName) {
        not();
        return isEmpty(fieldName);
    }

    // ---------------------------------------------------------------- logic

    public RealmQuery<E> not() {
        negateNext = !negateNext;
        return this;
    }

    public RealmQuery<E> or() {
        Group group = open.peek();
        if (group.current().isEmpty()) {
            throw new UnsupportedOperationException("Missing left-hand side of OR");
        }
        group.branches.add(new ArrayList<Condition>());
        return this;
    }

    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> beginGroup() {
        final Group group = new Group();
        final boolean negate = negateNext;
        negateNext = false;
        open.peek().current().add(negate ? new Condition() {
            @Override
            public boolean test(Object object) {
                return !group.test(object);
            }
        } : group);
        open.push(group);
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (open.size() <= 1) {
            throw new UnsupportedOperationException("Unbalanced endGroup()");
        }
        open.pop();
        return this;
    }

    // ---------------------------------------------------------------- results

    boolean matches(Object object) {
        return root.test(object);
    }

    /** The stored objects that match, in insertion order. */
    @SuppressWarnings("unchecked")
    List<E> evaluate() {
        if (open.size() != 1) {
            throw new UnsupportedOperationException("Missing endGroup()");
        }
        List<E> result = new ArrayList<>();
        for (RealmObject object : realm.store.all(clazz)) {
            if (root.test(object)) {
                result.add((E) object);
            }
        }
        return result;
    }

    static <T> void sort(List<T> list, final Field[][] paths, final Sort[] orders) {
        Collections.sort(list, new Comparator<T>() {
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public int compare(T a, T b) {
                for (int i = 0; i < paths.length; i++) {
                    List<Object> av = new ArrayList<>();
                    List<Object> bv = new ArrayList<>();
                    values(a, paths[i], 0, av);
                    values(b, paths[i], 0, bv);
                    Object x = av.isEmpty() ? null : av.get(0);
                    Object y = bv.isEmpty() ? null : bv.get(0);
                    int c;
                    if (x == null || y == null) {
                        c = x == null ? (y == null ? 0 : -1) : 1;
                    } else if (x instanceof Number && y instanceof Number) {
                        c = compareNumbers(x, y);
                    } else {
                        c = ((Comparable) x).compareTo(y);
                    }
                    if (c != 0) {
                        return orders[i] == Sort.DESCENDING ? -c : c;
                    }
                }
                return 0;
            }
        });
    }

    Field[] sortPath(String fieldName) {
        Field[] path = path(fieldName);
        Field leaf = path[path.length - 1];
        for (Field field : path) {
            if (RealmStore.isListField(field)) {
                throw new IllegalArgumentException("Sorting by a list field is not supported: " + fieldName);
            }
        }
        if (RealmStore.isModelField(leaf)) {
            throw new IllegalArgumentException("Sorting by a link is not supported: " + fieldName);
        }
        return path;
    }

    public RealmResults<E> findAll() {
        realm.checkIfValid();
        return new RealmResults<>(this, null, null, true);
    }

    public RealmResults<E> findAllSorted(String fieldName) {
        return findAllSorted(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        realm.checkIfValid();
        return new RealmResults<>(this, new Field[][]{sortPath(fieldName)}, new Sort[]{sortOrder}, true);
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

    public Number min(String fieldName) {
        realm.checkIfValid();
        Field leaf = leaf(fieldName);
        checkType(leaf, fieldName, isNumeric(leaf.getType()), "a number");
        Field[] path = path(fieldName);
        Number min = null;
        for (E object : evaluate()) {
            List<Object> found = new ArrayList<>();
            values(object, path, 0, found);
            for (Object value : found) {
                if (value != null && (min == null || compareNumbers(value, min) < 0)) {
                    min = (Number) value;
                }
            }
        }
        return min;
    }
}
