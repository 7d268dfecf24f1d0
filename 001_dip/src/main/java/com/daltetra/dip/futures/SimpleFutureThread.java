package com.daltetra.dip.futures;

import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.utils.SmartLogTail;

/**
 * Work run by {@link FutureService} in its own thread, on behalf of a user: computes one result.
 */
public abstract class SimpleFutureThread<T> {
    protected final AuthCtx authCtx;

    public SimpleFutureThread(AuthCtx authCtx) {
        this.authCtx = authCtx;
    }

    public AuthCtx getAuthCtx() {
        return authCtx;
    }

    protected abstract T compute() throws Exception;

    public abstract FuturePayload getPayload();

    /** The log of the work so far, shown with the future's state; null: none. */
    public SmartLogTail getLog() {
        return null;
    }
}
