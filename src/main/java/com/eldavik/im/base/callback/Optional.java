/*
 * Holds a value that may be absent, with a single shared instance standing for absence, so
 * `of(null)` and `empty()` return the same object.
 */
package com.eldavik.im.base.callback;

public class Optional<T> {

    private static final Optional<?> EMPTY = new Optional<>(null);

    public static <T> Optional<T> of(T value){
        return null == value ? empty() : new Optional<>(value);
    }

    @SuppressWarnings("unchecked")
    public static <T> Optional<T> empty() {
        // The cast is sound because the empty instance never holds a value of any type.
        return (Optional<T>) EMPTY;
    }

    private final T value;

    private Optional(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public boolean isEmpty() {
        // Identity check works because `of` never builds a new instance around null.
        return this == EMPTY;
    }
}
