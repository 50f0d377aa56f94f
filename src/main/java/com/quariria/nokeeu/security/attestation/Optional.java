/*
 * Minimal wrapper for a value that may be missing: absent() returns one shared empty instance,
 * of(null) maps to that same instance, and get() throws IllegalStateException when empty, so
 * callers test isPresent first.
 */
package com.quariria.nokeeu.security.attestation;

/**
 * A value that may be absent.
 */
public final class Optional<T> {
    /**
     * One instance serves every type parameter because it holds null, so the cast in absent()
     * never yields a value of the wrong type.
     */
    private static final Optional<?> EMPTY = new Optional<>(null);
    private final T value;

    private Optional(T value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> Optional<T> absent() {
        return (Optional<T>) EMPTY;
    }

    public static <T> Optional<T> of(T value) {
        return value == null ? Optional.<T>absent() : new Optional<>(value);
    }

    public boolean isPresent() {
        return value != null;
    }

    public T get() {
        if (value == null) {
            throw new IllegalStateException("value absent");
        }
        return value;
    }

    @Override
    public String toString() {
        return value == null ? "absent" : String.valueOf(value);
    }
}
