package com.daltetra.dip.futures;

/**
 * The state of a long-running job as answered to a caller: its id to poll with, whether it has
 * finished (hasResult) or was aborted, and its result once finished.
 */
public class FutureResponse<T> {
    public String jobId;
    public boolean hasResult;
    public boolean aborted;
    public T result;
}
