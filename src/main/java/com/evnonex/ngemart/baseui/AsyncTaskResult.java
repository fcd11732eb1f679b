/*
 * Carries one async task's data or its exception, along with an error flag and an id.
 */
package com.evnonex.ngemart.baseui;

public class AsyncTaskResult<T> {

    public T data;
    public Exception exception;
    public boolean isError = false;
    public String id;

    public AsyncTaskResult()
    {
        exception = null;
    }
}
