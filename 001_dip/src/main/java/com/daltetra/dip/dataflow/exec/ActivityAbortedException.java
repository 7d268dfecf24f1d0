package com.daltetra.dip.dataflow.exec;

/** Thrown by a runner that finds its job activity aborted. */
public class ActivityAbortedException extends Exception {
    public ActivityAbortedException() {
        super("Activity aborted");
    }
}
