package com.daltetra.dip.futures;

import java.util.ArrayList;
import java.util.List;

import com.daltetra.dip.utils.SmartLogTail;

/**
 * The state of a future: still running ({@code alive}), or finished with its result
 * ({@code hasResult}; {@code errorMessage} set and no result when the work failed), or aborted.
 */
public class FutureResponse<T> {
    public String jobId;
    public boolean alive;
    public boolean hasResult;
    public boolean aborted;
    public T result;
    public String errorMessage;
    public FuturePayload payload;
    public List<FutureProgressState> progress = new ArrayList<>();
    public SmartLogTail log;
    public long startTime;
    public long runningTime;
}
