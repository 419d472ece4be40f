/*
 * Stand-in for Google Sign-In (Google Play services), which is a sign-in service and is not
 * rebuilt here: it signs in the one account that the system properties signin.account.id and
 * signin.account.token name, and answers SIGN_IN_REQUIRED when none is named. See README.
 */
package com.google.android.gms.tasks;

import android.app.Activity;

/** A task that is complete when made: it holds a result or the exception that failed it. */
public final class Task<T> {
    private final T result;
    private final Exception exception;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> forFailure(Exception exception) {
        return new Task<>(null, exception);
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public T getResult() {
        if (exception != null)
            throw new IllegalStateException(exception);
        return result;
    }

    public <X extends Throwable> T getResult(Class<X> type) throws X {
        if (type.isInstance(exception))
            throw type.cast(exception);
        return getResult();
    }

    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
