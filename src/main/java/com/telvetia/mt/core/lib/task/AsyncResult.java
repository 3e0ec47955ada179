package com.telvetia.mt.core.lib.task;

/**
 * A loader's outcome: the loaded value, or the exception that stopped it.
 */
public class AsyncResult<T> {
    private T result;
    private Exception error;

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public Exception getError() {
        return error;
    }

    public void setError(Exception error) {
        this.error = error;
    }
}
