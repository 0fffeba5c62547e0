// Stand-in for Play services' Task (part of the Google Sign-In stand-in), as Google Sign-In returns it: already complete,
// with either a result or the exception it failed with.
package com.google.android.gms.tasks;

public final class Task<T> {
    private final T result;
    private final Exception exception;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> forResult(T result) { return new Task<>(result, null); }

    public static <T> Task<T> forException(Exception e) { return new Task<>(null, e); }

    public boolean isSuccessful() { return exception == null; }

    public Exception getException() { return exception; }

    /** The result, or throws the failure when it is of [type]. */
    public <X extends Throwable> T getResult(Class<X> type) throws X {
        if (exception != null) {
            if (type.isInstance(exception)) throw type.cast(exception);
            throw new IllegalStateException(exception);
        }
        return result;
    }
}
