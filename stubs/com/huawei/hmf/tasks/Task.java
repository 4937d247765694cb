// Stand-in for the HMS Task class. Every stand-in hands back a finished task (a result or an
// exception), so a listener added to it runs at once, on the calling thread.
package com.huawei.hmf.tasks;

public class Task<T> {

    private final boolean mSuccessful;
    private final T mResult;
    private final Exception mException;

    private Task(boolean successful, T result, Exception exception) {
        mSuccessful = successful;
        mResult = result;
        mException = exception;
    }

    /** A task that has succeeded with this result. */
    public static <T> Task<T> succeeded(T result) {
        return new Task<>(true, result, null);
    }

    /** A task that has failed with this exception. */
    public static <T> Task<T> failed(Exception exception) {
        return new Task<>(false, null, exception);
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        if (mSuccessful) {
            listener.onSuccess(mResult);
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (!mSuccessful) {
            listener.onFailure(mException);
        }
        return this;
    }

    public boolean isSuccessful() {
        return mSuccessful;
    }

    /** The result, or null when the task failed. */
    public T getResult() {
        return mResult;
    }

    /** The exception, or null when the task succeeded. */
    public Exception getException() {
        return mException;
    }
}
