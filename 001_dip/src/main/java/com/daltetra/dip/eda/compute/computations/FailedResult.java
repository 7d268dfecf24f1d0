package com.daltetra.dip.eda.compute.computations;

import javax.annotation.Nullable;

/** A computation that raised an error: its message and an optional error code. */
public class FailedResult extends ComputationResult {
    public static final String TYPE = "failed";

    public String message;
    @Nullable
    public String code;

    public FailedResult(String message, @Nullable String code) {
        this.message = message;
        this.code = code;
    }

    private FailedResult() {
    }
}
